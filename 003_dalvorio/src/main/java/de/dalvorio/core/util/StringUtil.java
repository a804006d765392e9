package de.dalvorio.core.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility class providing several string related features.
 */ 
public class StringUtil {

  /** 
   * Returns stringtokens from content separated by delim. If delim occurs at
   * the ending of the content an empty string will be added to the result Vector.
   * Original tokens in the source will be returned as strings in Vector of all tokens. 
   * Consecutive delimiters result in empty strings in the vector; the delimiters
   * themselves are not added.
   * @param content the content which should be tokenized
   * @param delim the delimiters
   * @return a Vector of Strings
   */
  public static Vector tokenize(String content, String delim) {
    return tokenize(content, delim, false);
  }
  
  /** 
   * Returns stringtokens from content separated by delim. If delim occurs at
   * the ending of the content an empty string will be added to the result Vector.
   * Original tokens in the source will be returned as strings in Vector of all tokens. 
   * Consecutive delimiters result in empty strings in the vector; the delimiters
   * themselves are not added.
   * @param content the content which should be tokenized
   * @param delim the delimiters
   * @param ignoreEndingDelim if true, an ending delim will be ignored
   * @return a Vector of Strings
   */
  public static Vector tokenize(String content, String delim, boolean ignoreEndingDelim) {
    if (delim == null) {
      throw new IllegalArgumentException("delim can't be null");
    }  
    Vector tokens=new Vector();
    // Null or empty content gives an empty Vector, whatever ignoreEndingDelim says.
    if (null != content && content.length()>0) {
      StringTokenizer contentTokenizer = new StringTokenizer(content, delim, true);
      // lastToken starts as delim, so a leading delimiter yields an empty first entry: ",a" gives
      // {"", "a"}.
      String token=null,
             lastToken = delim;
      while(contentTokenizer.hasMoreTokens()) {
        token = contentTokenizer.nextToken();
        // Delimiter tokens are compared with the whole delim string, so the empty-field handling
        // assumes a one-character delim. "a,,b," with "," gives {"a", "", "b", ""}.
        if (!lastToken.equals(delim) && token.equals(delim)) {
          tokens.add(lastToken);
        } else if (lastToken.equals(delim) && token.equals(delim)) {
          tokens.add(new String(""));
        }
        lastToken = token;
      }
                        
      // The last token is still pending when the loop ends. A trailing delimiter adds "" unless
      // ignoreEndingDelim is set, which gives {"a", "", "b"}.
      if (null != token && !token.equals(delim)) {
        tokens.add(token);
      } else if ( !ignoreEndingDelim ) {
        // add final empty string to also add delim at end
        tokens.add(new String(""));
      }
    }
    return tokens;
  }  
}
