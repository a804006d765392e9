/*
 * Checks names and versions against fixed regular expressions. Each check wraps its regex in \A
 * and \z so the whole input must match, and a null input returns false.
 */
package de.dalvorio.mQuest.questCore.base;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputStringValidator {
	public static final String INPUT_BEGIN = "\\A";
	public static final String INPUT_END = "\\z";

	public static final String QNNAIRE_NAME_REGEX = "[\\w\\.\\-]+[\\w\\.\\- ]*[\\w\\.\\-]+{2,30}";
	public static final String MANDATOR_REGEX = "[\\w\\d@\\.\\-_]{3,100}";
	/**
	 * Roles and usernames share the mandator rule: 3 to 100 of word characters, @, dot, hyphen or
	 * underscore.
	 */
	public static final String ROLE_REGEX = MANDATOR_REGEX;
	public static final String GROUP_REGEX = "[\\w\\d@\\.\\-_]{1,100}";
	public static final String USERNAME_REGEX = MANDATOR_REGEX;
	public static final String VERSION_REGEX = "[\\.\\-@\\w]+";

	public boolean checkMandatorname(String mandatorname) {
		return checkPattern(mandatorname, MANDATOR_REGEX);
	}

	/**
	 * The parameter named pattern is the text being checked; the regex is compiled anew on every
	 * call, and the anchors make find() match only the full string.
	 */
	private boolean checkPattern(String pattern, String regexToCheck) {
		if (pattern == null || regexToCheck == null) {
			return false;
		} else {
			Pattern p = Pattern.compile(INPUT_BEGIN + regexToCheck + INPUT_END);
			Matcher m = p.matcher(pattern);
			return m.find();
		}
	}

	public boolean checkQnnaireName(String qnnaireName) {
		return checkPattern(qnnaireName, QNNAIRE_NAME_REGEX);
	}

	public boolean checkUsername(String username) {
		return checkPattern(username, USERNAME_REGEX);
	}

	/**
	 * Allows any non-empty run of dots, hyphens, @ and word characters, with no length limit.
	 */
	public boolean checkVersion(String version) {
		return checkPattern(version, VERSION_REGEX);
	}
}
