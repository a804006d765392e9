/*
 * Masks a non-empty password with a fixed six-asterisk string, so its length never shows; null,
 * empty and non-String values give "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.core.mese.util.StringUtil;

public class PasswordResolver implements IValueResolver {

	private static final String PASSWORD_STRING = "******";

	public String getStringValue(Object value) {
		if (value instanceof String) {
			String stringValue = (String) value;
			if (!StringUtil.isNullOrEmptyString(stringValue)) {
				return PASSWORD_STRING;
			}
		}
		return "-";
	}

}
