/*
 * Checks user-supplied names against fixed patterns. Each public check passes its own regex to
 * checkPattern, which wraps the regex in \A and \z anchors so that the whole string must match. A
 * null value returns false.
 */
package de.dalvorio.mQuest.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputStringValidator {
	public static final String INPUT_BEGIN        = "\\A";
    public static final String INPUT_END          = "\\z";
    public static final String QNNAIRE_NAME_REGEX = "[A-Za-z0-9\\u0020\\u002D\\u005F\\u002E]+"; // at least one ASCII letter or digit or blank or a dash or an underscore or a dot
    /**
     * Allows 3 to 100 characters, so "ab" fails while "a.b" passes.
     */
    public static final String MANDATOR_REGEX     = "[\\w\\d@\\.\\-_]{3,100}";
    public static final String USERNAME_REGEX     = "[\\w\\d@\\.\\-_]{3,100}";
    /**
     * Needs at least one character, so an empty version fails.
     */
    public static final String VERSION_REGEX      = "[\\.\\-@\\w]+";
    
    
    
    public boolean checkMandatorname(String mandatorname) {
    	return checkPattern(mandatorname,MANDATOR_REGEX);
    }
    
    private boolean checkPattern(String value,String regexToCheck) {
        if (value!=null && regexToCheck!=null) {
            // With the anchors, find() acts as a full match; without them, "ab!" would pass the
            // name pattern on its "ab" prefix.
            Pattern p = Pattern.compile(INPUT_BEGIN + regexToCheck + INPUT_END);
            Matcher m = p.matcher(value);
            return m.find();
        } else {
            return false;
        }
    }

    public boolean checkQnnaireName(String qnnaireName) {
    	return checkPattern(qnnaireName,QNNAIRE_NAME_REGEX);
    }

    public boolean checkUsername(String username) {
    	return checkPattern(username,USERNAME_REGEX);
    }
    
	public boolean checkVersion(String version) {
		return checkPattern(version,VERSION_REGEX);
	}
}
