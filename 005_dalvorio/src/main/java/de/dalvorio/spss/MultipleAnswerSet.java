package de.dalvorio.spss;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;

/**
 * <code>MultipleAnswerSet</code> containes all informations about a multiple
 * answer set in SPSS ( defined variable group).
 * The multiple answer set is defined in SPSS with the MRSETS Command:
 * Example: <br>MRSETS /MCGROUP NAME=$SetName LABEL=&quot;Description&quot; VARIABLES=VAR0001 VAR0002
 * <br>
 * A multiple response set MUST reference variables! All variables in a set must 
 * have the same data type.
 * <p>
 * The indices of the referenced variables are saved in a set.
 *
 */
public class MultipleAnswerSet implements SPSSConstants {

  //final declaration
  /** The charaters a MR Set Prefix starts with */
  public static final String SET_PREFIX = "$";
  /** Expression to verify the variable name*/
  protected static final String SET_NAME_EXPRESSION =
    "(\\" + SET_PREFIX + "[A-Z@]){1}([A-Z0-9@#_$.]{0," + (SET_NAME_LEN - 2) + "}[A-Z0-9@#$]{1})?";
  /** Pattern to verify the variable name*/
  public static final Pattern SET_NAME_PATTERN = Pattern.compile(SET_NAME_EXPRESSION);
  
  //class members
  /** the name of the set (example: $Age)*/
  private String name;
  /** a little more information about the set*/
  private String description;
  /** the type of the mr group (category or dichotomy)*/
  private String type;
  /** the number of the mr group (if dichotomy)*/
  private int countValue;
  /** the indices for the specific independend variables, which belongs to the group variable */
  private LinkedHashSet varIndices;
  
  /** 
   * Constructor of a category <code>MultipleAnswerSet</code>
   * 
   * @param name
   *          the set name as it will appear in the spss file with the
   *          leading &quot;$&quot;.
   * @param description
   *          a description about the set.
   */
  public MultipleAnswerSet(String name, String description){
    super();
    // The name is trimmed, upper-cased and stored without its leading "$"; getName adds the prefix
    // back.
    setName(name);
    this.description = description;
    // Every set starts as a category set; the dichotomy constructor overwrites type after chaining
    // here.
    this.type = CATEGORY;
    this.varIndices = new LinkedHashSet();
  }
  
  /** 
   * Constructor of a dichotomy <code>MultipleAnswerSet</code>
   * 
   * @param name
   *          the set name as it will appear in the spss file with the
   *          leading &quot;$&quot;.
   * @param description
   *          a description about the set.
   * @param countValue
   *          value so set the visible value of the mrset variables     
   */
  public MultipleAnswerSet(String name, String description, int countValue){
    this(name,description);
    this.type = DICHOTOMY;
    // countValue is only reported for dichotomy sets; category sets leave it at 0 and
    // getCountValue hides it.
    this.countValue = countValue;
  }
  
  /**
   * static method to verify a set name. Names are usually max. 63 Characters.
   * 
   * To keep the risk low only the limit of 63 characters is checked.
   * enabled Characters (for first letter after the prefix): @ A-Z
   */
  public static boolean isValidName(String name) {
    if (name == null) return false;
    // Upper-casing first lets lower-case input pass, because the pattern only allows upper-case
    // letters, e.g. " $age " becomes "$AGE".
    name = name.trim().toUpperCase();
    // The pattern needs "$", then a letter or "@", then up to 61 more characters with a restricted
    // last one. That allows at most 1 + 1 + 61 + 1 = 64 characters with the prefix, or 63 without
    // it.
    if (SET_NAME_PATTERN.matcher(name).matches()) {
      return true;
    }
    return false;
  }
  
  /**
   * add allready known Indices of former added independent variables to the set
   * @param newArray
   * @return true if all values were added
   */
  public boolean addVarIdx(int[] newArray) {
    // A null array gives false, and an empty array gives true.
    boolean result = false;
    if(newArray != null) {
      result = true;
      for(int i = 0; i < newArray.length; i++){
        // Each index is still added after an earlier one fails. A negative or duplicate index only
        // makes the overall result false.
        if(!addVarIdx(newArray[i])) result = false;  
      }
    }
    return result;
  }
  
  /**
   * add allready known Index of a former added independent variables to the set
   * @param newInt
   * @return true if the value was added
   */
  public boolean addVarIdx(int newInt) {
    // Negative indices are refused. A duplicate makes LinkedHashSet.add return false, and
    // insertion order is kept.
    if(newInt >= 0)
      return varIndices.add(new Integer(newInt));
    else return false;
  }
  
  /**
   * getName of the MultipleAnswerSet
   *
   * @return Returns the name of the set
   */
  public String getName() {
    return SET_PREFIX + name;
  }
  
  /**
   * get the set name without the prefix
   * 
   * @return the name without the leading &quot;$&quot;
   */
  public String getNameWithoutPrefix(){
    return name;
  }
  
  /**
   * Get the Description of the MultipleAnswerSet
   *
   * @return a little description
   */
  public String getDescription() {
    return description;
  }
  
  /** get the spss internal type (dichotomy or category)*/
  public String getType(){
    return type;
  }

  /**
   * Returns the indices of the variables which belong to the set.
   *
   * @return LinkedHashSet with Integer objects
   */
  public LinkedHashSet getVarIndices() {
    // This returns the set itself, so callers that modify it change this MultipleAnswerSet.
    return varIndices;
  }

  /**
   * Returns true, if the type of variable is "category"
   * 
   * @return
   */
  public boolean isCategory() {
    return CATEGORY.equals(type);
  }
  
  /**
   * Returns true, if the type of variable is "dichotomy"
   * 
   * @return
   */
  public boolean isDichotomy() {
    return DICHOTOMY.equals(type);
  }

  
  /**
   * get the dichotomy value of the set
   * @return the count value, or Integer.MIN_VALUE if the set is no dichotomy
   */
  public int getCountValue() {
    // Integer.MIN_VALUE marks "no count value", so callers must check isDichotomy rather than test
    // for a particular number.
    if(isDichotomy())
      return countValue;
    else 
      return Integer.MIN_VALUE;
  }
  
  /**
   * Set the name of the set
   * @param newName
   */
  public void setName(String newName) {
    // A null name leaves the current name unchanged.
    if(newName != null){
      newName = newName.trim().toUpperCase();
      // Only one leading "$" is removed.
      if(newName.startsWith(SET_PREFIX)){
        name = newName.substring(1);
      }else{
        name = newName;
      }
      // A name that fails the pattern is rewritten by Variable.getVarname with the 63-character
      // set name limit.
      if(name.length()<1) throw new IllegalArgumentException();
      else if(!isValidName(SET_PREFIX+name))
        name = Variable.getVarname(name,SET_NAME_LEN);
    }
  }
  
}
