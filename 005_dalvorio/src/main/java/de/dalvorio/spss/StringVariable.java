package de.dalvorio.spss;

import de.dalvorio.spss.util.FormatUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;

/**
 * String variable of up to 32767 characters. Missing values and value labels are accepted only
 * while the width is at most 8.
 */
public class StringVariable extends Variable {

  private static final int DEFAULT_WIDTH = 8; // 8 is default string variable
  private static final int DEFAULT_DECIMAL = 0;
  private static final int USE_MISSING_VALUE_SIZE = 8; // 8 is current MAX for missing values
  private static final int USE_VALUE_LABEL_SIZE = 8;   // 8 is current MAX string-input for value labels
  private static final int MAX_WIDTH = 32767;  // for string type-value 32767 is the maximum lenght of the variable. length > 255 Multipel lines.
  /**
   * create a StringVariable instance.
   *
   * @param name unique SPSSName (String)
   * @param width of the variable
   * @param label a label for the variable
   */
  public StringVariable(String name,int width,String label){
    super(name,width,DEFAULT_DECIMAL,label);
  }

  /**
   * add missing values
	 * <p>SPSS allows missing values for string variables with width less than or equals 8
   *
   * @param v array of missing values (strings); null or empty clears the missing values
   *
   * @return succes, if missingvalue(s) added -- otherwise false
   */
  public boolean setMissingValues(String[] v){
    // A wider variable rejects missing values without changing the current ones.
    if(width > USE_MISSING_VALUE_SIZE)
      return false;
    else {

    if(v == null || v.length < 1){
      clearMissingValues();
      return true;
    }

    // Values are trimmed, blanks dropped and each cut to 8 characters. The set drops values that
    // are equal after cutting and keeps input order. If nothing is left, false is returned and the
    // existing missing values stay.
    LinkedHashSet set = new LinkedHashSet();

    String tmp = null;
    for(int i = 0; i < v.length; i++){
    tmp = (v[i] != null ? v[i].trim() : null);
    if((tmp != null) && tmp.length() > 0)
      set.add(FormatUtils.cut(tmp,USE_MISSING_VALUE_SIZE));
    }

    if(set.size() > 0)
      return setMissingValues(set,0);   // only one missing value type for strings

   return false;
  }
  }

  /**
   * override for initialation
   * width is limited to MAX_WIDTH.
   *
   * @param width the width of the variable
   **/

  public void setWidth(int width){
    super.setWidth(width);
    if(this.width > MAX_WIDTH)
      this.width = MAX_WIDTH;
  }

  /**
   * check keys of hashtable, whether valid value keys for the typ of variable
   *
   * @param value enumeration with keys
   * @return valid -- true (else false)
   * type check
   */

  public boolean validValueKeys(Enumeration value){
    // When the width is over 8, every key set is rejected, so fitValueLabelKeys cannot make the
    // labels acceptable.
    if(width > USE_VALUE_LABEL_SIZE)
      return false;
    else {
      return( Variable.validTypes(value, new String().getClass()));
    }
  }

  /**
   * fits key of Hashtable with respect to keys for the typ of variable
   *
   * @param h Hashtable with value keys and labels
   * @return keys converted (if necessary)  (else same hashtable as input)
   */
  public Hashtable fitValueLabelKeys(Hashtable h){

    if(validValueKeys(h.keys()))
      return h;
    else{
      Hashtable result = new Hashtable();
      Enumeration e = h.keys();
      while(e.hasMoreElements()){
        Object actKey = e.nextElement();
        Object actVal = h.get(actKey);
      // Keys that convert to the same string overwrite each other; which label survives depends on
      // Hashtable enumeration order. The input table is not changed.
      result.put(FormatUtils.convertToString(actKey), actVal);
      }
      h = result;
    }
    return h;
  }

  /**
   * @return converted and checked value -- FixSize passed value to actual maximum witdh
   * @throws SPSSFormatException if illegal datatype
   */
  public Object checkData(Object value) throws SPSSFormatException{

       String result = FormatUtils.convertToString(value);
       // Longer values get the cut mark before fixSize brings them to the width.
       if(result.length() > width) // autocut if above width, default structure SPSS,
         result = FormatUtils.markedCut(result, width);
        return FormatUtils.fixSize(result, width);

	 }

}
