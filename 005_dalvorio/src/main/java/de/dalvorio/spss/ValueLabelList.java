package de.dalvorio.spss;

import de.dalvorio.spss.util.FormatUtils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

/**
 * List of value label tables. The index of a table is what variables store as their value label
 * index.
 */
public class ValueLabelList extends LinkedList {

  protected static final int MAX_LEN_VALUELABEL = 60; // given from SPSS
  protected static final int MAX_LEN_VALUE_STRING = 8; // given from SPSS

  public ValueLabelList(){
  }

  public ValueLabelList(Collection p){
    super(p);
  }

  /**
   * add an Hashtable with valid value -- label pairs to the modell
   * reuses an existing identical Hashtable
   *
   * @param labels to add to set
   * @return Hashtable index which inserted  (or existend)  -- (or -1 if insert wrong or not useable values_labels)
   */
  public int addValueLabels(Hashtable labels){
  Hashtable clearf = new Hashtable();

  if((labels != null) && (labels.size() > 0)){
    Enumeration e = labels.keys();
    while(e.hasMoreElements()){
      Object key = e.nextElement();
      String value = FormatUtils.convertToString(labels.get(key));
      if(value.length() > MAX_LEN_VALUELABEL)
        value = FormatUtils.markedCut(value,MAX_LEN_VALUELABEL);
      if(key instanceof String)
        key = FormatUtils.cut((String)key,MAX_LEN_VALUE_STRING);
      // String keys are cut to 8 characters and labels to 60 with the cut mark. If two keys become
      // equal, the whole table is rejected with -1 and nothing is added.
      Object old = clearf.put(key,value);
      if(old != null){ // keys identical after cutting
        return -1;
      }
    }
    // An equal table already in the list is reused, so variables with identical labels share one
    // index and one record pair.
    int result = indexOf(clearf);
    if(result < 0){
      addLast(clearf);
      result = this.size()-1;
    }

    return result;
  }
return -1;
}

/**
 * gives the index of the identical one of the collection (LinkedList),
 * the same as super.indexOf(o) if no identical object can be found and Hashtable given
 *
 * @param o the object to search for the index
 * @return the index of the same object in the list
 */
public int indexOf(Object o){

  int result = super.indexOf(o);

  if((result < 0) && (o != null) && (o instanceof Hashtable)){
    Hashtable m = (Hashtable)o;
    int i=0;
    while((i<this.size()) && (!m.equals(get(i))))
      i++;
    result = i < this.size() ? i : result;
  }

  return result;
}

}
