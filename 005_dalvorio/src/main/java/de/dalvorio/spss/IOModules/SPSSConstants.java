package de.dalvorio.spss.IOModules;

public interface SPSSConstants {

	/**
	 * Constsnat for Numeric-Variable
	 */
	public static final int NUMERIC_TYPE = 0;

	/**
	 * Constant for String-Variable
	 */
	public static final int STRING_TYPE = 1;

	/**
	 * These three codes are the types accepted by Variable.setMissingValues.
	 */
	public static final int MISSING_VALUES = 0;

	public static final int MISSING_VALUE_RANGE = -2;

	public static final int MISSING_VALUE_RANGE_PLUS1 = -3;

	public static final String KEYWORD_EXPRESSION =
		"(ALL)|(NE)|(EQ)|(TO)|(LE)|(LT)|(BY)|(OR)|(GT)|(AND)|(NOT)|(GE)|(WITH)";

	public static final int MAX_LABEL_LENGTH = 256;

	public static final int MV_STRVAR_MAX_WIDTH = 8;

	/**
	 * The most negative finite double.
	 */
	public static final Double SYSTEM_MISSING_VALUE = new Double(-Double.MAX_VALUE);

	/**
	 * Multiple response set type: dichotomy
	 */
	public static final String DICHOTOMY = "D";

	/**
	 * Multiple response set type: category
	 */
	public static final String CATEGORY = "C";

    /**
     * The 8 and 64 lengths match the name types used in Variable.setName and getName.
     */
    public static final int SHORT_VARNAME_LEN = 8;

    public static final int LONG_VARNAME_LEN = 64;

    public static final int SET_NAME_LEN = 63;

    public static final String EMPTY_VARNAME = "VAR0001";

    public static final int SPSS_ENCODING_CODEPAGE = 0;

    public static final int SPSS_ENCODING_UTF8 = 1;

    public static final int SPSS_MAX_IDSTRING = 64;

    /**
     * Use compression in saved file
     */
    public static final int SPSS_COMPRESSION = 2;

    /**
     * Use no compression in saved file
     */
    public static final int SPSS_NO_COMPRESSION = 1;

}
