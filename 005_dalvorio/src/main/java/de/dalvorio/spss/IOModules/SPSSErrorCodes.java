package de.dalvorio.spss.IOModules;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 
 * Class to map integer error codes of the SPSSIO implementation to a string error.
 *
 *
 */
public class SPSSErrorCodes {
	
	/**
	 * The array index is the error code. Empty strings hold the positions of codes without a name,
	 * so later entries keep their numbers.
	 */
	private static final String[] ErrorCodes = {
		"SPSS_OK",
		"SPSS_FILE_OERROR",
		"SPSS_FILE_WERROR",
		"SPSS_FILE_RERROR",
		"SPSS_FITAB_FULL",
		"SPSS_INVALID_HANDLE",
		"SPSS_INVALID_FILE",
		"SPSS_NO_MEMORY",
		"SPSS_OPEN_RDMODE",
		"SPSS_OPEN_WRMODE",
		"SPSS_INVALID_VARNAME",
		"SPSS_DICT_EMPTY",
		"SPSS_VAR_NOTFOUND",
		"SPSS_DUP_VAR",
		"SPSS_NUME_EXP",
		"SPSS_STR_EXP",
		"SPSS_SHORTSTR_XP",
		"SPSS_INVALID_VARTYPE",
		"SPSS_INVALID_MISSFOR",
		"SPSS_INVALID_COMPSW",
		"SPSS_INVALID_PRFOR",
		"SPSS_INVALID_WRFOR",
		"SPSS_INVALID_DATE",
		"SPSS_INVALID_TIME",
		"SPSS_NO_VARIABLES",
		"SPSS_MIXED_TYPES",
		"",
		"SPSS_DUP_VALUE",
		"SPSS_INVALID_CASEWGT",
		"SPSS_INCOMPATIBLE_DICT",
		"SPSS_DICT_COMMIT",
		"SPSS_DICT_NOTCOMMIT",
		"",
		"SPSS_NO_TYPE2",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"SPSS_NO_TYPE73",
		"",
		"",
		"",
		"SPSS_INVALID_DATEINFO",
		"SPSS_NO_TYPE999",
		"SPSS_EXC_STRVALUE",
		"SPSS_CANNOT_FREE",
		"SPSS_BUFFER_SHORT",
		"SPSS_INVALID_CASE",
		"SPSS_INTERNAL_VLABS",
		"SPSS_INCOMPAT_APPEND",
		"SPSS_INTERNAL_D_A",
		"SPSS_FILE_BADTEMP",
		"SPSS_DEW_NOFIRST",
		"SPSS_INVALID_MEASURELEVEL",
		"SPSS_INVALID_7SUBTYPE",
		"SPSS_INVALID_VARHANDLE",
		"SPSS_INVALID_ENCODING",
		"SPSS_FILES_OPEN",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"",
		"SPSS_INVALID_MRSETDEF",
		"SPSS_INVALID_MRSETNAME",
		"SPSS_DUP_MRSETNAME",
		"SPSS_BAD_EXTENSION",
		"SPSS_INVALID_EXTENDEDSTRING",
		"SPSS_INVALID_ATTRNAME",
		"SPSS_INVALID_ATTRDEF",
		"SPSS_INVALID_MRSETINDEX",
		"SPSS_INVALID_VARSETDEF",
		"SPSS_INVALID_ROLE",
		"SPSS_INVALID_PASSWORD",
		"SPSS_EMPTY_PASSWORD"
	};
	
	/**
	 * Codes listed here are not reported as errors by isErrorCode.
	 */
	private static final Set<String> ignoredErrors = new HashSet<String>(
			Arrays.asList("SPSS_FILES_OPEN")
	);
	
	/**
	 * Indexed by the absolute value of a negative code. Index 0 is unused because negative codes
	 * start at -1.
	 */
	private static final String[] WarningCodes = {
		"",
		"SPSS_EXC_LEN64",
		"SPSS_EXC_LEN120",
		"SPSS_EXC_VARLABEL",
		"SPSS_EXC_LEN60",
		"SPSS_EXC_VALLABEL",
		"SPSS_FILE_END",
		"SPSS_NO_VARSETS",
		"SPSS_EMPTY_VARSETS",
		"SPSS_NO_LABELS",
		"SPSS_NO_LABEL",
		"SPSS_NO_CASEWGT",
		"SPSS_NO_DATEINFO",
		"SPSS_NO_MULTRESP",
		"SPSS_EMPTY_MULTRESP",
		"SPSS_NO_DEW",
		"SPSS_EMPTY_DEW"
	};
	

	
	/**
	 * Gets a string encoded error message for the given error code number.
	 * In case the integer is negativ the corresponding warning is returned.
	 * The code 0 means everything is ok and returns "SPSS_OK".
	 * 
	 * @param i The integer error code read from the IOLib
	 * @return An error string
	 */
	public static String getError(int i) {
	  // Codes must lie within the tables; otherwise indexing throws
	  // ArrayIndexOutOfBoundsException. This includes Integer.MIN_VALUE, whose Math.abs stays
	  // negative.
	  if (i < 0) {
	    return WarningCodes[Math.abs(i)];
	  }
		return ErrorCodes[i];
	}
	
	/**
	 * Tests if a result code is a warning
	 * 
	 * @param i
	 * @return <code>true</code> if warning is given
	 */
	public static boolean isWarningCode(int i) {
		return i < 0;
	}

	/**
   * Tests if a result code is an errorcode
   * 
   * @param i
   * @return <code>true</code> if error code is given
   */
  public static boolean isErrorCode(int i) {
    // Any positive code counts as an error unless ignored, including codes whose table entry is
    // empty.
    return i > 0 && !ignoredErrors.contains(getError(i));
  }
}
