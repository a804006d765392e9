package de.dalvorio.spss;

/**
 * Constants used in jasvwriter
 * 
 * 
 */
public interface SPSSConstants {

  // final declaration

  public static final int NUMERIC_TYPE = 0;
  /**
   * Type codes distinguishing numeric from string variables.
   */
  public static final int STRING_TYPE = 1;

  /**
   * Code passed by SPSSFormatWriter when a plain array of missing values is given.
   */
  public static final int MISSING_VALUES = 0;
  public static final int MISSING_VALUE_RANGE = -2;
  public static final int MISSING_VALUE_RANGE_PLUS1 = -3;

  /**
   * The alternatives have no anchors, so only a whole-string match tests for a single keyword.
   */
  public static final String KEYWORD_EXPRESSION =
      "(ALL)|(NE)|(EQ)|(TO)|(LE)|(LT)|(BY)|(OR)|(GT)|(AND)|(NOT)|(GE)|(WITH)";

  /** the maximum length for variable labels */
  public static final int MAX_LABEL_LENGTH = 256;

  /** The maximum length for missng values of string variables */
  public static final int MV_STRVAR_MAX_WIDTH = 8;

  /** SPSS represents a missing numeric value by a double value */
  public static final Double SYSTEM_MISSING_VALUE = new Double(-Double.MAX_VALUE + 1);

  /** in spss this is an dichotomy variable */
  public static final String DICHOTOMY = "D";

  /** in spss this is an category variable */
  public static final String CATEGORY = "C";

  /** Maximum length for a short variable name */
  public static final int SHORT_VARNAME_LEN = 8;

  /** Maximum length for a long variable name */
  public static final int LONG_VARNAME_LEN = 64;

  /** Maximum length for a multiple answer set name */
  public static final int SET_NAME_LEN = 63;

  /** If no variable name could be extracted set to "VAR0001" per default */
  public static final String EMPTY_VARNAME = "VAR0001";

}
