package de.dalvorio.mQuest.j2se.util;

import de.dalvorio.mQuest.base.GeoLocation;

public class StringUtil
{

  /**
   * Replace all Umlauts and 'sz'-characters by an ASCII-Character
   * ü by u, ö by o und sz by ss
   * @param toReplace string to convert
   * @return converted string
   */
  public static String replaceUmlautsToAscii(String toReplace)
  {
	  // Null and the empty string both give null. Each character maps one to one except ß, which
	  // becomes "ss", so the result can be longer.
	  if (toReplace != null && !"".equals(toReplace))
	  {
		  StringBuffer buffer = new StringBuffer();
		  
		  for (int i=0; i < toReplace.length(); i++)
		  {
			  if (toReplace.charAt(i) == 'Ä'){
				  buffer.append('A');
			  }
			  else if (toReplace.charAt(i) == 'ä')
			  {
				  buffer.append('a');
			  }
			  else if (toReplace.charAt(i) == 'Ö')
			  {
				  buffer.append('O');
			  }
			  else if (toReplace.charAt(i) == 'ö')
			  {
				  buffer.append('o');
			  }
			  else if (toReplace.charAt(i) == 'Ü')
			  {
				  buffer.append('U');
			  }
			  else if (toReplace.charAt(i) == 'ü')
			  {
				  buffer.append('u');
			  }
			  else if (toReplace.charAt(i) == 'ß')
			  {
				  buffer.append("ss");
			  }
			  else
			  {
				  buffer.append(toReplace.charAt(i));
			  }
		  }
		  
		  return buffer.toString();
	  }

	  return null;
  }

  public static String maskHtmlChars(String stringObject)
  {
    if (stringObject == null)
      return null;

    String strResult = stringObject;
    // & must be the first to mask, cause the masked Umlaute do contain &
    strResult = StringUtil.replaceAll(strResult, "&", ";;;amp;");
    strResult = StringUtil.replaceAll(strResult, ";;;amp;", "&amp;");
    strResult = StringUtil.replaceAll(strResult, "<", "&lt;");
    strResult = StringUtil.replaceAll(strResult, ">", "&gt;");
    strResult = StringUtil.replaceAll(strResult, "\"", "&quot;");
    strResult = StringUtil.replaceAll(strResult, "Ä", "&Auml;");
    strResult = StringUtil.replaceAll(strResult, "ä", "&auml;");
    strResult = StringUtil.replaceAll(strResult, "Ö", "&Ouml;");
    strResult = StringUtil.replaceAll(strResult, "ö", "&ouml;");
    strResult = StringUtil.replaceAll(strResult, "Ü", "&Uuml;");
    strResult = StringUtil.replaceAll(strResult, "ü", "&uuml;");
    strResult = StringUtil.replaceAll(strResult, "ß", "&szlig;");

    return strResult;
  }

  /**
   * Replace every occurencing substring. Task is finished, when there isn't
   * any strOld substring in string.
   * 
   * @param string parent string
   * @param strOld substring to replace in string
   * @param strNew the substitute string
   * @return the resulting string
   * @throws NullPointerException
   * @throws IndexOutOfBoundsException
   */
  public static String replaceAll(String string, String strOld, String strNew)
  throws NullPointerException, IndexOutOfBoundsException
  {
    // Precondition: strNew must not contain strOld, or the loop never ends; an empty strOld
    // matches at index 0 in every round. Each round searches from the start, so replacements can
    // form new matches. For example, "aab" with "ab"→"b" gives "ab", then "b".
    String strResult = string;
    String orgString = null;
    do
    {
      orgString = new String(strResult);
      strResult = StringUtil.replace(strResult, strOld, strNew);
    }
    while(!StringUtil.isEqual(strResult,orgString));

    return strResult;
  }
  
  /**
   * Null-safe equality: two nulls are equal, and a single null is not.
   */
  private static boolean isEqual(String s1, String s2) {
      boolean res = false;
      if(s1==null) {
        if(s2==null)
          res = true;
        else
          res = false;
      }
      else // s1 != null
        if(s2==null)
          res = false;
        else // s2 != null
          if(0==s1.compareTo(s2))
            res = true;
      
      return res;
    }

  /**
   * Replace the first occurencing substring in string by strNew.
   * 
   * @param string parent string
   * @param strOld substring to replace in string
   * @param strNew the substitute string
   * @return the resulting string
   * @throws NullPointerException
   * @throws IndexOutOfBoundsException
   */
  public static String replace(String string, String strOld, String strNew)
  throws NullPointerException, IndexOutOfBoundsException
  {
    String strResult = string;
    int startPos = 0;
    int stopPos = 0;

    try
    {
      // Only the first match is replaced. A null string or strOld throws NullPointerException.
      startPos = string.indexOf (strOld);
    }
    catch (NullPointerException ex)
    {
      throw ex;
    }

    if (startPos == -1 )
    {
      return strResult;
    }
    stopPos = startPos + strOld.length ();

    if (stopPos > string.length ())
    {
      return strResult;
    }

    try
    {
      strResult = string.substring (0, startPos);
      strResult = strResult + strNew;
      strResult = strResult + string.substring (stopPos, string.length ());
    }
    catch (IndexOutOfBoundsException ex)
    {
      throw ex;
    }
    return strResult;
  }
  
  /**
   * Adds chars to the left of a String so that the length of the String is len.
   * If the len is smaller than the length of the given String the String will not be changed. 
   * @param s String to be expanded
   * @param padchar the char to be added
   * @param len the length of the result String
   * @return expanded String (s)
   */
  public static String padLeft(String s, char padchar, int len)
  {
  	if (s == null)
    	s = "";
  	
    if (len <= s.length())
    	return s;
    
    // The pad is doubled until it covers the missing length, then cut to size. padLeft("7", '0',
    // 3) builds "00" and returns "007".
    String pading = "" + padchar;
    
    while(pading.length() + s.length() < len)
    	pading += pading;

    return StringUtil.cut(pading, (len - s.length())) + s;    
  }

  /**
   * Adds chars to the right of a String so that the length of the String is len.
   * If the len is smaller than the length of the given String the String will not be changed. 
   * @param s String to be expanded
   * @param padchar the char to be added
   * @param len the length of the result String
   * @return expanded String (s)
   */
  public static String padRight(String s, char padchar, int len)
  {
  	if (s == null)
    	s = "";
  	
    if (len <= s.length())
    	return s;
    
    String pading = "" + padchar;
    
    while(s.length() + pading.length() < len)
    	pading += pading;

    return s + StringUtil.cut(pading, (len - s.length()));
  }
  
  /**
   * Fix the size of the string by loosing the size based on size and add
   * blanks if it is neccessary.
   * @param s string
   * @param size resulting length of the string
   * @return fixed size string
   */
  public static String fixSize(String s, int size)
  {
    if(null==s)
    	s = new String();
    // Longer strings are cut and shorter ones filled with blanks: fixSize("abcdef", 4) is "abcd",
    // and fixSize("ab", 4) is "ab  ".
    s = StringUtil.cut(s,size);
    
    return padRight(s, ' ', size);   
  }
  
  /**
   * Cut the string if the length is larger than the size. 
   * @param s string
   * @param size the length of the result String
   * @return substring of the original String
   */
  public static String cut(String s, int size)
  {
    if (s != null && s.length() > size)
    	return s.substring(0, size);
    
    return s; 
  }

  /**
   * Capitalize the String. This is: The First Char will be an uppercase char.
   * 
   * @param s String that has to be capitalized.
   * @return the capitalized String.
   */
  public static String capitalize(String s)
  {
    if(s!=null&&s.length()>=1)
    {
      s=s.substring(0,1).toUpperCase()+s.substring(1);
    }
    return s;
  }
  
  /**
   * Creates a link for Google Maps from a NMEA-String to a link with its longitude and latitude
   * @param nmeaString String containing GPRMC (GP$RMC) or GPGGA (GP$GGA) of a MESE-File
   * @return a link as String to Google Maps or null
   */
  public static String getGoogleMapsLink(String nmeaString)
  {
  	GeoLocation geoLocation = de.dalvorio.core.mese.util.StringUtil.getLongitudeAndLatitudeFromNMEA(nmeaString);
  	// Returns null when no location can be read from the NMEA string.
  	if (geoLocation != null)
  	{
  		return "http://maps.google.com/maps?q=" + geoLocation.getLatitude() + "," + geoLocation.getLongitude();
  	}
  	return null;
  }
}
