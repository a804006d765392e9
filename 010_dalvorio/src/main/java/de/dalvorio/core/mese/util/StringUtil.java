package de.dalvorio.core.mese.util;

import de.dalvorio.mQuest.base.GeoLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This <code>StringUtil</code> class contains several methods for working with
 * <code>String</code>s. All methods are static.
 */
public abstract class StringUtil {

    /**
     * Parsing delimiters for string2Hashtable. Keys or values that contain either character do not
     * survive a round trip through hashtable2String.
     */
    protected final static char HASHTABLE_DELIM = ';';

    protected final static char KEY_VALUE_DELIM = '=';

    /**
     * Wraps a <code>String</code> with an element, i.e. converts
     * "MyString" into "&lt;myDescription&gt;MyString&lt;/myDescription&gt;".
     * If the parameter <code>value</code> is <code>null</code>, the data
     * is converted to "&lt;myDescription&gt;&lt;/myDescription&gt;".
     * 
     * @param element
     *            The name of the element that is to be created.
     * @param value
     *            The data that is to be written into the element.
     * @return The wrapped data or an empty element if the data was
     *         <code>null</code>. If the element <code>String</code> is
     *         <code>null</code>, the returnvalue will start with "<>".
     */
    public static String wrapWithElement(String element, String value) {
        if (value == null) {
            value = "";
        }

        if (element == null) {
            element = "";
        }

        return "<" + element + ">" + value + "</" + element + ">";
    }

    /**
     * Wraps a <code>long</code> value with quotation marks, i.e. 42
     * becomes ""42"".
     * 
     * @param value
     *            The value that is to be wrapped.
     * @return The wrapped <code>String</code>.
     */
    public static String wrapWithQuotationMarks(long value) {
        return "\"" + value + "\"";
    }

    /**
     * Wraps a <code>String</code> with quotation marks. If the parameter
     * <code>value</code> is <code>null</code>, == "" (two quotation marks)
     * is returned.
     * 
     * @param value
     *            The <code>String</code> that is to be wrapped.
     * @return The wrapped <code>String</code>, "" if the parameter
     *         <code>value</code> is <code>null</code>.
     */
    public static String wrapWithQuotationMarks(String value) {
        if (value == null) {
            value = "";
        }

        return "\"" + value + "\"";
    }

    /**
     * Converts a <code>Hashtable</code> into a <code>String</code>.
     * Example: Hashtable{ 1="one", "three"="3" } -->
     * "1=one; three=3"<br>
     * A <code>Hashtable</code> === <code>null</code> is treated as an
     * empty <code>Hashtable<code>.
     * 
     * @param hashtable
     *        A <code>Hashtable</code>
     * @return A <code>String</code>.
     */
    public static String hashtable2String(Hashtable hashtable) {
        StringBuffer s = new StringBuffer("");
        if(hashtable != null) {
            // Entries come in the table's keys() order, which is insertion order for a
            // SortedHashtable.
            Enumeration e = hashtable.keys();
            while (e.hasMoreElements()) {
                Object key = e.nextElement();
                s.append(key);
                s.append('=');
                s.append(hashtable.get(key));
                if(e.hasMoreElements()) {
                    s.append("; ");
                }                
            }    
        }      
        return s.toString();
    }
    
    /**
     * Parses the form written by hashtable2String. Pairs are split at ';' and then at the first
     * '=', with both sides trimmed. Pairs without '=' are skipped and a later duplicate key
     * overwrites an earlier one. For example, " a = 1;b=x=y; c" gives {a=1, b=x=y}. Null or empty
     * input gives an empty table.
     */
    public static Hashtable string2Hashtable(String string) {
        Hashtable hashtable = new Hashtable();
        Vector keyValuePairs = string2Vector(string, StringUtil.HASHTABLE_DELIM);
        
        String keyValue = null;
        String key = null;
        String value = null;
        
        if (null != keyValuePairs) {
            for (int i=0; i < keyValuePairs.size(); i++) {
                keyValue = (String)keyValuePairs.elementAt(i);
                if (keyValue.indexOf(StringUtil.KEY_VALUE_DELIM) >=0) {
                    key = keyValue.substring(0,keyValue.indexOf(StringUtil.KEY_VALUE_DELIM)).trim();
                    value = keyValue.substring(keyValue.indexOf(StringUtil.KEY_VALUE_DELIM)+1,keyValue.length()).trim();
                    hashtable.put(key, value);
                }
            }
        }
        
        return hashtable;
        
    }
    
    /**
     * Converts a <code>Vector</code> into a <code>String</code>.
     * Example: ["one", "two", "three"] --> "one, two, three"
     * 
     * @param vector
     *        A <code>Vector</code> of strings.
     * @return A <code>String</code>.
     */
    public static String vector2String(Vector vector, String delimiter) {
        StringBuffer s = new StringBuffer("");
        if(vector != null) {
            for (int i = 0; i<vector.size(); i++) {            
                if(i>0) {
                    s.append(delimiter);
                }
                s.append(vector.elementAt(i));                               
            }    
        }      
        return s.toString();
    }
    
    /**
     * Converts a <code>String</code> to a <code>Vector</code>.
     * 
     * @param string
     *        A <code>String</code> to split.
     * @param delimiter
     *        The seperator that was used in the <code>String</code>.
     * @return A <code>Vector</code>.
     */
    public static Vector string2Vector(String string, char delimiter) {
        // Splits at every delimiter and keeps empty pieces: "a;;b" gives [a, "", b] and "a;" gives
        // [a, ""]. Null or empty input returns null.
        Vector strings = null;
        if( string != null && string.length() != 0) {
            strings = new Vector();
            int i = 0;
            int start = 0;
            String singleString = null; 
            
            do {
                singleString = null;
                i = string.indexOf(delimiter, start);
                if (i != -1) {
                    
                    singleString = string.substring(start, i);
                } else {
                    // On the last piece the remainder after the final delimiter is taken. With no
                    // delimiter at all, lastIndexOf is -1 and the whole string becomes the one
                    // piece.
                    start = string.lastIndexOf(delimiter);
                    singleString = string.substring(start +1);
                }
                strings.addElement(singleString);        
                start = i + 1;
            } while (i != -1);
           
            singleString = null;
            
            strings.trimToSize();
            
            //returns null if there is nothing of interest (except of empty strings 
            //or string "delimiter" in it
            if( strings.size() == 1) {
                if (((String)strings.elementAt(0)).equals("")) {
                    strings = null;
                }
            }
        }
        return strings;
    }
    
    /**
     * Creates a <code>String</code> out of an <code>int</code>-array and
     * the "; " semicolon as seperators.
     * 
     * @param objects
     *        An <code>int-array</code>.
     * @return A <code>String</code> consisting of the <code>int</code>s of
     *         the <code>int</code>-array, concatenated by the delimiter "; ".
     */
    public static String array2String(int[] objects) {
        return array2String(objects, "; ");
    }
    /**
     * Creates a <code>String</code> out of an <code>int</code>-array.
     * 
     * @param objects
     *        An <code>int-array</code>.
     * @return A <code>String</code> consisting of the <code>int</code>s of
     *         the <code>int</code>-array, concatenated by the delimiter.
     */
    public static String array2String(int[] objects, String delimiter) {
        StringBuffer s = new StringBuffer("");
        if(objects != null) {
            for (int i = 0; i < objects.length; i++) {     
                if(i>0) {
                    s.append(delimiter);
                }
                s.append(objects[i]);                               
            }    
        }         
        
        return s.toString();
    }

    /**
     * Creates a <code>String</code> out of an <code>Object</code>-array and
     * the "; " semicolon as seperators.
     * 
     * @param objects
     *        An <code>Object-array</code>.
     * @return A <code>String</code> consisting of the <code>Objects</code> of
     *         the <code>Object</code>-array, concatenated by the delimiter "; ".
     */
    public static String array2String(Object[] objects) {
        return array2String(objects, "; ");
    }
    
    /**
     * Creates a <code>String</code> out of an <code>Object</code>-array.
     * 
     * @param objects
     *        An <code>Object-array</code>.
     * @return A <code>String</code> consisting of the <code>Objects</code> of
     *         the <code>Object</code>-array, concatenated by the delimiter.
     */
    public static String array2String(Object[] objects, String delimiter) {
        StringBuffer s = new StringBuffer("");
        if(objects != null) {
            for (int i = 0; i < objects.length; i++) {     
                if(i>0) {
                    s.append(delimiter);
                }
                s.append(objects[i]);                               
            }    
        }          
        return s.toString();     
    }

    /**
     * Returns an empty <code>String</code> if the parameter
     * <code>string</code> is null and the passed value, if it was != null.
     * 
     * @param string
     * @return An empty <code>String</code> (or the passed one, if != null).
     */
    public static String getEmptyStringIfNull(String string) {
        if (string == null) {
            string = "";
        }

        return string;
    }

    /**
     * Check if a given String is null or empty, e.g. == "".
     * 
     * @param string
     *  A String
     * @return boolean
     *  true if the Stringis null or empty, else false.
     */
    public static boolean isNullOrEmptyString(String string) {
        if ( (string == null) || (string.length() == 0) ) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Fills up a <code>String</code> with leading zeros, so that the
     * <code>String</code> contains <code>digits</code> digits. The
     * <code>String</code> is concatenated by the <code>String</code>
     * representation of the passed <code>int</code>.
     * 
     * @param number
     *            An <code>int</code>.
     * @param digits
     *            An <code>int</code>: The number of digits the concatenated
     *            <code>String</code> should have.
     * @return A <code>String</code> that starts with i leading zeros.
     */
    public static String fillUpWithLeadingZeros(int number, int digits) {
        StringBuffer s = new StringBuffer("");
        String numberString = Integer.toString(number);
        if (numberString.length() < digits) {
            // The count is fixed because numberString does not change: (7, 3) gives "007". Longer
            // numbers are not truncated, so (1234, 2) gives "1234".
            for (int i = 0; i < digits - numberString.length(); i++) {
                s.append('0');
            }
        }

        s.append(numberString);

        return s.toString();
    }

    /**
     * Checks whether a
     * <code>String</code> contains only "*" (asterisks).
     * 
     * @param value
     *        A <code>String</code>.
     * @return <code>true</code> if the <code>String</code> contains
     *         ONLY asterisks, <code>false</code> if the <code>String</code>
     *         contains more characters besides asterisks or if the
     *         <code>String</code> === null.
     */
    public static boolean isAsterisksOnly(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }

        for (int i = 0; i < value.length(); i++) {
            if (value.charAt(i) != '*') {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether a<code>String</code> contains "*" (asterisks).
     * 
     * @param value
     *            A <code>String</code>.
     * @return <code>true</code> if the <code>String</code> contains
     *         asterisks, <code>false</code> if the <code>String</code> does
     *         not contain asterisks or if the <code>String</code> === null.
     */
    public static boolean containsAsterisks(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }

        return (value.indexOf('*') != -1);
    }

    /**
     * Checks whether a <code>String</code> only consists of digits and letters.
     * If the <code>String</code> === null or "", false is returned.
     * 
     * @param value
     *            A <code>String</code>.
     * @return <code>true</code> if the <code>String</code> only contains
     *         digits and letters, <code>false</code> if the
     *         <code>String</code> contains any characters besides digits and
     *         letters.
     */
    public static boolean isDigitsAndLettersOnly(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }

        // getBytes uses the platform default charset. Only the byte ranges for 0-9, A-Z and a-z
        // pass. Any byte of 128 or more is negative as a Java byte, so letters such as umlauts
        // return false.
        byte[] characters = value.getBytes();

        for (int i = 0; i < characters.length; i++) {
            if (((characters[i] <= 47) || (characters[i] >= 58))
                    && ((characters[i] <= 64) || (characters[i] >= 91))
                    && ((characters[i] <= 96) || (characters[i] >= 123))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether a <code>String</code> contains whitespaces.
     * 
     * @param value
     *            A <code>String</code>.
     * @return <code>true</code> if the <code>String</code> contains
     *         whitespaces, <code>false</code> if the <code>String</code>
     *         does not contain whitespaces or if the <code>String</code>
     *         === null.
     */
    public static boolean containsWhitespace(String value) {
        boolean containsWhitespace = false;
        
        // Only these five characters count as whitespace. Other Unicode spaces do not.
        char[] whitespaces = new char[]{'\n', '\r', '\t', '\f', ' '};
        
        if(value != null) {
            for(int i = 0; i < whitespaces.length; i++) {
                if (value.indexOf(whitespaces[i]) != -1) {
                    containsWhitespace = true;
                    break;
                }
            }
        }

        return containsWhitespace;
    }
    
    /**
     * Sorts and returns a copy of a <code>String</code>-array in
     * alphabetical order. The passed array does not change.
     * @param unsorted
     *        A <code>String</code>-array.
     * @param asc
     *        A flag; true for ascending order, false for descending order.
     * @param ignoreCase
     *        A flag; true to ignore the case of letters.
     * @return
     *        The sorted <code>String</code>-array or <code>null</code> if
     *        the passed one was <code>null</code>.
     */
    public static String[] sortStrings(String[] unsorted, boolean asc,
            boolean ignoreCase) {
        String[] sorted = null;

        if (unsorted != null) {
            sorted = new String[unsorted.length];

            /*
             * Copy the values to prevent the passed array from changing.
             */
            System.arraycopy(unsorted, 0, sorted, 0, unsorted.length);

            // Exchange sort with O(n^2) comparisons. Swapping only on strict inequality keeps
            // equal elements in their original order. Elements must not be null.
            for (int j = 0; j < sorted.length - 1; j++) {
                for (int i = j; i >= 0; i--) {
                    // The copies are only for case folding. The swaps move the original strings,
                    // so the result keeps its original case.
                    String first = new String(sorted[i]);
                    String second = new String(sorted[i + 1]);

                    if (ignoreCase) {
                        first = first.toLowerCase();
                        second = second.toLowerCase();
                    }
                    int comp = first.compareTo(second);
                    if (asc) {
                        if (comp > 0) {
                            String temp = sorted[i];
                            sorted[i] = sorted[i + 1];
                            sorted[i + 1] = temp;
                        }
                    } else {
                        if (comp < 0) {
                            String temp = sorted[i];
                            sorted[i] = sorted[i + 1];
                            sorted[i + 1] = temp;
                        }
                    }

                }
            }
        }

        return sorted;
    }
    
	/**
	 * Sorts an Array of Strings. The Order dependes on the <code>Compareable</code> instance you pass.
	 * 
	 * @param unsorted
	 * 		An unsorted Array of Strings
	 * @param compareable
	 * 		A Compareable Instance to control the Sorting Order
	 * @return
	 * 		The sorted <code>String</code>-array or <code>null</code> if
     *        the passed one was <code>null</code>.
	 */
	public static String[] sortStrings(String[] unsorted, CompareableInterface compareable) {
		String[] sorted = null;
		if (unsorted != null) {
			sorted = new String[unsorted.length];
			System.arraycopy(unsorted, 0, sorted, 0, unsorted.length);
			// An element moves ahead of its left neighbour when compare(left, right) < 0, so the
			// result runs from greatest to least under the comparator. Elements must not be null.
			for (int j=0; j<sorted.length-1;j++) {
				for (int i=j; i>=0; i--) {
					String first = new String(sorted[i]);
					String second = new String(sorted[i+1]);
					int comp = compareable.compare(first,second);
					if (comp < 0) {
						String temp = sorted[i];
						sorted[i] = sorted[i+1];
						sorted[i+1] = temp;
					}
				}
			}
		}
		return sorted;
	}
	
	/**
	 * Convertes a vector of strings into an array of strings
	 * 
	 * @param vec
	 *        The vector of strings
	 * @return Array of Strings
	 */
	public static String[] vector2StringArray(Vector vec){
		if(vec==null)
			return null;
		String[] ret = new String[vec.size()];
		for(int i=0;i<vec.size();i++){
			// Every element must be a String, or the cast throws ClassCastException.
			ret[i] = (String) vec.elementAt(i);
		}
		return ret;
	}
	
    // formats any non-negative integer value with leading '0' chars up to a length of n
    // i: non-negative integer value to format
    // n: length of formatted output
    public static String digits(int i, int n) {
      // (42, 5) gives "00042". Results longer than n stay as they are.
      String result = ""+i;
      while(result.length()<n)
        result = "0"+result;
      return result;
    }

    // formats any non-negative integer value with leading spaces up to a length of n
    // i: non-negative integer value to format
    // n: length of formatted output
    public static String spaces(int i, int n) {
    // (42, 5) gives "   42".
    String result = ""+i;
    while(result.length()<n)
      result = " "+result;
    return result;
    }
    
	/**
	 * Replaces all occurrences of a certain pattern within a string.
	 * @param aInput	The String to be searched
	 * @param aOldPattern	The pattern to be replaced
	 * @param aNewPattern	The pattern t be inserted
	 * @return	A new string containing the replaces pattern
	 */
    public static String replace( String aInput, String aOldPattern, String aNewPattern){
      	// An empty pattern would match at every index without advancing startIdx, so it is
      	// rejected. Matching resumes after each replacement, so matches never overlap:
      	// replace("aaa", "aa", "b") gives "ba".
      	if (aOldPattern == null || aOldPattern.equals("")) throw new IllegalArgumentException("Old pattern must have content.");

      	final StringBuffer result = new StringBuffer();
      	//startIdx and idxOld delimit various chunks of aInput; these
      	//chunks always end where aOldPattern begins
      	int startIdx = 0;
      	int idxOld = 0;
      	while ((idxOld = aInput.indexOf(aOldPattern, startIdx)) >= 0){
        	//grab a part of aInput which does not include aOldPattern
        	result.append( aInput.substring(startIdx, idxOld) );
        	//add aNewPattern to take place of aOldPattern
        	result.append( aNewPattern );

        	//reset the startIdx to just after the current match, to see
        	//if there are any further matches
        	startIdx = idxOld + aOldPattern.length();
      	}
  		//the final chunk will go to the end of aInput
      	result.append( aInput.substring(startIdx) );
      	return result.toString();
    }
    
	
	
	/**
	 * This gets the exclusive subset of firstArray in respect to secondArray. The exclusive
	 * subset of the firstArray in respect to the secondArray contains all elements of
	 * firstArray, which doesn't exist in the secondArray aswell.<br>
	 * For example:
	 * [ "a", "b", "c", "d", "e"] and  [ "a", "b", "d", "f"]
	 * will return:
	 * [ "c", "e" ]
	 * @param firstArray the array to extract the excusive subset from
	 * @param secondArray the array which is used to compare with firstArray
	 * @return a Vector containing all elements of firstArray which aren't in secondArray aswell
	 */
	public static Vector getExclusiveSubset( String[] firstArray, String[] secondArray ){
		Vector exclusiveSubsetOfFirstArray = new Vector();
		// Order and duplicates of firstArray are kept. Neither array may be null, and secondArray
		// must not contain nulls.
		for( int i=0; i<firstArray.length; i++ ){
			boolean existsOnlyInFirstArray = true;
			String elementOfArray = firstArray[i];
			
			for( int j=0; j<secondArray.length; j++ ){
				String elementOfSecondArray = secondArray[j];
				if( elementOfSecondArray.equals( elementOfArray ) ){
						existsOnlyInFirstArray = false;
						break;
				}
			}
			if( existsOnlyInFirstArray ){ //it isn't included in secondArray
				exclusiveSubsetOfFirstArray.addElement( elementOfArray );
			}
		}
		return exclusiveSubsetOfFirstArray;
	}
	
	/**
	 * Splits a String by an String delimiter.
	 * @param stringToSplit The String to split.
	 * @param splitIndicator The delimiter.
	 * @return Array of parts of the splitted String.
	 */
	public static String[] splitString( String stringToSplit, String splitIndicator ){
		Vector stringParts = new Vector();
		
		// splitIndicator is matched as plain text and must not be empty. Leading and inner empty
		// parts are kept and a trailing one is dropped: ",a,,b," split at "," gives ["", "a", "",
		// "b"].
		int index = stringToSplit.indexOf( splitIndicator );
		while( index != -1 ){
			String part = stringToSplit.substring( 0, index );
			stringParts.addElement( part );
			
			if( index <= stringToSplit.length() - 1 ){ //if there are more elements
				stringToSplit = stringToSplit.substring( index + splitIndicator.length(), stringToSplit.length() );
			}else{
				stringToSplit = "";
			}
			index = stringToSplit.indexOf( splitIndicator );
		}
		if (! stringToSplit.equals("")) {
			stringParts.addElement(stringToSplit);
		}
		
		final String[] result = new String[stringParts.size()];
		stringParts.toArray(result);
		return result;
	}

	
	public static int intFromString(String string, int defaultValue) {
		int intValue;
		try {
			// Null, blank-padded, non-numeric or out-of-int-range input all fall back to
			// defaultValue, since parseInt throws NumberFormatException for each.
			intValue = Integer.parseInt(string);
		} catch (NumberFormatException e) {
			intValue = defaultValue;
		}
		return intValue;
	}
	
	 public static List<String> split2List(final String string2Split, final String splitBy, final boolean noEmptyEntries){
	     List<String> strings = null;
	     if( string2Split == null)
	     	return Collections.EMPTY_LIST;
	     // splitBy is a regular expression for String.split, which also drops trailing empty
	     // strings. Without noEmptyEntries the list comes from Arrays.asList and is fixed-size.
	     // Null input returns the immutable EMPTY_LIST.
	     strings = Arrays.asList(string2Split.split(splitBy));
	     if (noEmptyEntries) {
	     	List<String> noEmptyEntryList = new ArrayList<String>(); 
	     	for (String string : strings) {
				if (string.length() > 0) {
					noEmptyEntryList.add(string);
				}
			}
	     	return noEmptyEntryList;
	     }
	     return strings;
	 }

	 public static String join(final List<String> strings, final String delim){
		 final StringBuffer buffer = new StringBuffer();
		 // A delimiter follows every entry and the last one is trimmed afterwards. ["a", "b"] with
		 // "," gives "a,b", and an empty list gives "".
		 for (final String string : strings) {
			buffer.append(string);
			buffer.append(delim);
		}
		 if (buffer.length() > 0) {
		 	// remove the trailing delimiter
		 	buffer.delete(buffer.length() - delim.length(), buffer.length());
		 }
		 return buffer.toString();
	 }
	 
	 public static String join(final Map<String, String> map, final String elementDelim, final String valueDelim){
		 if(map == null || map.isEmpty()){
			 return "";
		 }
		 final StringBuffer buffer = new StringBuffer();
		 // Entry order follows the map's keySet iteration.
		 for (final String key : map.keySet()) {
			 buffer.append(key).append(valueDelim).append(map.get(key)).append(elementDelim);
		 }
		 // remove the trailing delimiter
		 buffer.delete(buffer.length() - elementDelim.length(), buffer.length());
		 return buffer.toString();
	}

	/**
	 * Checks whether a text is an NMEA position sentence (GPGGA or GPRMC).
	 */
	public static boolean isNMEAString(String nmeaString) {
		return nmeaString != null && (nmeaString.startsWith("$GPGGA") || nmeaString.startsWith("$GPRMC"));
	}

	/**
	 * @return the position of an NMEA sentence, or null when it holds none
	 */
	public static GeoLocation getLongitudeAndLatitudeFromNMEA(String nmeaString) {
		return GeoLocation.fromNMEA(nmeaString);
	}
}
