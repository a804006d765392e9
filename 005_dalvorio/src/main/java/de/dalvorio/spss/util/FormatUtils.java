package de.dalvorio.spss.util;

import java.nio.charset.Charset;

/**
 * Utility class with functionality related to 
 * format of nummeric and string values.
 */
public class FormatUtils {

	/** field for characters in cut mark (= '..') **/
	public static final int CUT_MARK_LENGTH = 2;
	/** character for cut mark (= '.') **/
	public static final char CUT_MARK = '.';
	/** single-byte charset of the file's texts: one byte a character, so lengths count the bytes written **/
	public static final Charset CHARSET = Charset.forName("windows-1252");
	
	
	/**
	 * The text as the file holds it: a character the charset lacks becomes one '?'.
	 * @return <code>String</code> whose length is the number of bytes written, null for null
	 */
	public static String toFileText(String pString) {
		return pString == null ? null : new String(pString.getBytes(CHARSET), CHARSET);
	}
	
	
	/**
	 * Check if an object implements <code>Number</code> and is an Integer value
	 * (e.g. <code>Integer</code>,  <code>Double</code> with <code>doubleValue == intValue</code>).
	 * For NULL returns <code>false</code>.
	 *  
	 * @return  <i>true</i> or <i>false</i>
	 */
	public static boolean isIntValue(Number pNumber) {
		// True only for integral values inside the int range: Long 3000000000 fails because
		// intValue() wraps. NaN gives false.
		if ((pNumber != null) && (pNumber.doubleValue() == pNumber.intValue())) {
			return true;
		}
		return false;
	}


	/**
	 * Convert information object to String, depending on it's type.
	 * 
	 * @return String representation of object
	 */
	public static String convertToString(Object pInfo) {
		String ret = "";
		if (pInfo != null) {
			if (pInfo instanceof Number) {
				if (isIntValue((Number) pInfo)) {
					// Integral numbers print without a fraction, so Double 10.0 gives "10". Other
					// numbers use Double.toString, so 10.5 gives "10.5".
					ret = String.valueOf(((Number) pInfo).intValue());
				}
				else {
					ret = String.valueOf(((Number) pInfo).doubleValue());
				}
			}
			else {
				ret = pInfo.toString();				
			}
		}
		return ret;
	}


	/**
	 * Convert an Object to a Double value. For typical number formats like
	 * <code>Integer</code> this works, for <code>String</code> it works
	 * if it is a numeric representation. Otherwise the method throws
	 * a <code>NumberFormatException</code>.
	 * 
	 * @param pNumber  Object with number annotation
	 * @return <code>Double</code> representation
     * @throws NumberFormatException if the String does not contain a parsable <code>Double</code>
     *                               or the argument is null.
	 */
	public static Double convertToDouble (Object pNumber) throws NumberFormatException{
		// Null becomes a NumberFormatException, so callers catch a single exception type.
		if (pNumber == null)
			throw new NumberFormatException ("input object is null");
			
		if (pNumber instanceof Number) {
			Double result;
			// Other Numbers are widened, so a Long above 2^53 may lose its low digits.
			if(pNumber instanceof Double) 
				result=(Double) pNumber;
			else
				result = new Double (((Number)pNumber).doubleValue());
			return result;
		} else {
			// Double.valueOf trims surrounding whitespace and also accepts "NaN" and "Infinity".
			return Double.valueOf(pNumber.toString());
		}
	}


	/**
	 * Convert an Object to an <code>Integer</code> value. For typical number formats like
	 * <code>Double</code> this works, for <code>String</code> it works
	 * if it is a numeric representation. Otherwise the method throws
	 * a <code>NumberFormatException</code>.
	 * 
	 * @param pNumber  Object with number annotation
	 * @return <code>Integer</code> representation
     * @throws NumberFormatException if string does not contain a parsable <code>Double</code>
     *                               or the argument is null.
	 */
	public static Integer convertToInteger (Object pNumber) throws NumberFormatException{
		if (pNumber != null && pNumber instanceof Integer)
			return (Integer) pNumber;
		
		Double double_value = convertToDouble (pNumber);
		// Truncates toward zero (12.5 gives 12, -4.6 gives -4). NaN gives 0, and values beyond the
		// int range clamp to its limits.
		Integer integer_value = new Integer (double_value.intValue());
		return integer_value;
	}


	/**
	 * Get string with character representation of cut mark.
	 * @return <code>String</code> version of cut mark
	 */
	public static String getCutMark() {
		return padRight("", CUT_MARK, CUT_MARK_LENGTH);
	}


	/**
	 * Cut String to the given length or pad it to the length with spaces. 
	* 
	 * @param pString  String value
	 * @param pLength  length of the final output string
	 * @return <code>String</code> fixed to size
	 */
	public static String fixSize(String pString, int pLength) {
		if (null == pString) {
			pString = new String("");
		}
		// Cut, then pad, so the result is exactly pLength long. A negative pLength makes substring
		// throw StringIndexOutOfBoundsException.
		String cut_string = cut (pString, pLength);
		String result = padRight(cut_string, ' ', pLength);
		return result;
	}


	/**
	 * Cut String to the given length (only). 
	* 
	 * @param pString  String value
	 * @param pLength  length of the final output string 
	 * @return <code>String</code> cut to size
	 */
	public static String cut(String pString, int pLength) {
		String result = pString;
		// Only shortens. Null and strings not longer than pLength come back unchanged, never
		// padded.
		if (result != null && result.length() > pLength) {
			result = result.substring(0, pLength); 
		}
		return result;
	}
	
	
	/**
	 * Cut String to the given length with a marker at the end, if it was
	 * cutted (much simpler that '&crarr;' but very useful). 
	* 
	 * @param pString  String value
	 * @param pLength  length of the final output string 
	 * @return <code>String</code> cut to size (with a marker at the end)
	 */
	public static String markedCut(String pString, int pLength) {
		String result = pString;
		// Keeps pLength - 2 characters and fills up with cut marks: ("TestString", 4) gives
		// "Te..". For 1 or 2 only marks remain, and a negative pLength gives "" instead of
		// throwing.
		if (result != null && result.length() > pLength) {
			String ending = "";
			if (pLength > CUT_MARK_LENGTH) {
				ending = result.substring(0, pLength - CUT_MARK_LENGTH);
			}
			result = padRight(ending, CUT_MARK, pLength);
		}
		return result;
	}
	
	
	/**
	 * Compute length for a byte size (round up to a multiple of a Byte count). 
	* 
	 * @param pLength      length of the input
	 * @param pByteAlign   factor to round the length to (if the length is already seted, the result has the same)
	 * @return rounded up length, 0 for invalid arguments
	 */
	public static int getRoundUpLength(int pLength, int pByteAlign) {
		int result = 0;
		if (pByteAlign >= 1 && pLength >= 0) {
			// Zero length still takes one full block: (0, 8) gives 8.
			if (pLength == 0) {
				result = pByteAlign;
			}
			else {
				int remainder = pLength % pByteAlign;
				if (remainder == 0) {
					result = pLength;
				}
				else {
					// (9, 8): remainder 1, so 9 + 7 = 16.
					result = pLength + (pByteAlign - remainder);
				}
			}
		}
		return result;
	}


	/**
	 * Round up a string to a multiple of a Byte count. 
	* 
	 * @param pWord        String value
	 * @param pByteAlign   factor to round the string to (if the string length is already seted, the result has the same length)
	 * @return <code>String</code> padded to the rounded up size
	 */
	public static String roundUp(String pWord, int pByteAlign) {
		if (null == pWord) {
			pWord = new String("");
		}
		// Null and "" become pByteAlign spaces, since zero length rounds up to a full block. An
		// align below 1 gives length 0 and so "".
		int result_length = getRoundUpLength(pWord.length(), pByteAlign);
		String result = fixSize(pWord, result_length);
		return result;
	}


	/**
	 * Create padded <code>String<code> with padding character on the left side.
	 * 
	 * @param pString  String value to pad
	 * @param pChar    Character to use for the padding
	 * @param pLength  the final length of the String
	 * @return String  padded <code>String<code>
	 */
	public static String padLeft(String pString, char pChar, int pLength) {
		if (null == pString) {
			pString =  new String("");
		}
		// Never truncates; longer strings come back unchanged.
		if (pLength <= pString.length()) {
			return pString;
		}
		while (pString.length() < pLength) {
			pString = pChar + pString;
		}
		return pString;
	}


	/**
	 * Create padded <code>String<code> with padding character on the right side.
	 * 
	 * @param pString  String value to pad
	 * @param pChar    Character to use for the padding
	 * @param pLength  the final length of the String
	 * @return String  padded <code>String<code>
	 */
	public static String padRight(String pString, char pChar, int pLength) {
		if (null == pString) {
			pString =  new String("");
		}
		if (pLength <= pString.length()) {
			return pString;
		}
		while (pString.length() < pLength) {
			pString = pString + pChar;
		}
		return pString;
	}


}
