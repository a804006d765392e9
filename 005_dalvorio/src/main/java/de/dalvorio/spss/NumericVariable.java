package de.dalvorio.spss;

import de.dalvorio.spss.util.FormatUtils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedHashSet;

/**
 * <code>NumericVariable</code> is a special kind of a spss 
 * variable which will hold numbers as values.
 *
 */
public class NumericVariable extends Variable {
  
  private static final int DEFAULT_WIDTH = 8;
  private static final int DEFAULT_DECIMAL = 2;

  /**
   * Upper bound for numeric widths, applied in setWidth after the superclass has handled the
   * value.
   */
  private static final int MAX_WIDTH = 40;


  /**
   * constructor of numeric variable to create a fresh spss variable with the 
   * given configuration.
   *
   * @param name
   *          the variable name as it will appear in the spss file
   * @param width
   *          SPSS variables with the variable type numeric can have a width
   *          range from 1 to 40.
   * @param decimals
   *          the number of decimals in this numeric SPSS variable.
   * @param varLabel
   *          the variable label as it will appear in the spss file
   */
  public NumericVariable(String name, int width, int decimals, String varLabel ){
    super(name, width, decimals, varLabel);
  }
  
  /**
   * Sets the missing values in the variable.
   * 
   * @param missingValueCode
   *          SPSSConstants codes only MISSING_VALUE(0) is allowed.
   * @param missingValues
   *          an array of doubles containing the values to be marked as
   *          missing values.
   * @return true if no missing values were given, otherwise the result
   *         of setting the missing values
   */
  public boolean setMissingValues(int missingValueCode, double[] missingValues) {
    boolean result = false;
    if(missingValues != null && missingValues.length >= 1){
      // Duplicate missing values collapse into one entry, and the order of the array is kept.
      LinkedHashSet missingValueSet = new LinkedHashSet();
      for (int i = 0; i < missingValues.length; i++) 
        missingValueSet.add(new Double(missingValues[i]));
      result = setMissingValues(missingValueSet, missingValueCode);
    }else{
      // A null or empty array changes nothing and counts as success.
      result = true;  //empty parameter stands correct
    }
    return result;
  }
  
  /**
   * modified supeclass method
   */
  public void setWidth(int width) {
    super.setWidth(width);
    // Widths above 40 are cut to 40, e.g. 50 becomes 40.
    if(this.width>MAX_WIDTH)
      this.width = MAX_WIDTH;
  }

  /**
   * Checks if given keys of the hashtable can be part of a numeric variable.
   * 
   * @param keys
   * @return
   */
  public boolean validValueKeys(Enumeration keys) {
    // All keys must be Double instances for the table to be used unchanged.
    return validTypes(keys, new Double(1d).getClass());
  }

  /** see mother class
   */
  public Hashtable fitValueLabelKeys(Hashtable valueLabels) {
    // The original table is returned when every key is already a Double; otherwise a new table is
    // built.
    if(validValueKeys(valueLabels.keys())) return valueLabels;
    Hashtable result = new Hashtable();
    Enumeration keys = valueLabels.keys();
    while(keys.hasMoreElements()){
      Object key = keys.nextElement();
      Object value = valueLabels.get(key);
      try {
        // A key that convertToDouble rejects with a RuntimeException is kept unchanged. If two
        // keys convert to the same Double, only one label survives, and Hashtable order decides
        // which one.
        key = FormatUtils.convertToDouble(key);
      } catch (RuntimeException e) {
      }
      result.put(key, value);
    }   
    return result;
  }

  /** see mother class
   */
  public Object checkData(Object value) throws SPSSFormatException {
    try {
      // A null or blank string is stored as SYSTEM_MISSING_VALUE instead of being rejected.
      if(value == null || (value instanceof String && ((String)value).trim().length()<1)){
        value = SYSTEM_MISSING_VALUE;
      }else{
        value = FormatUtils.convertToDouble(value);
      }
    } catch (NullPointerException e) {
      throw new SPSSFormatException("numeric value should not be null");
    }catch (NumberFormatException e) {
      throw new SPSSFormatException("double convertion failed for \""+value+"\"");
    }      
    return value;
  }
  
  /** see mother class
   */
  public boolean isCorrectDataType(Object data) {
    try {
      // The converted value is discarded; only whether checkData throws matters here.
      data = checkData(data);
    } catch (Exception e) {
      return false;
    }
    return true;
  }
  
}
