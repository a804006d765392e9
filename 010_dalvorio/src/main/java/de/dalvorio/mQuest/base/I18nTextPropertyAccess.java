package de.dalvorio.mQuest.base;

import java.util.Hashtable;

/**
 * Texts that stand in place of the language bundle's text for a key, in every language.
 */
public class I18nTextPropertyAccess {

	private static I18nTextPropertyAccess instance;

	private final Hashtable textProperties = new Hashtable();

	public static synchronized I18nTextPropertyAccess getInstance() {
		if (instance == null) {
			instance = new I18nTextPropertyAccess();
		}
		return instance;
	}

	/**
	 * @return the text that stands for the key, or null when the bundle's text applies
	 */
	public String getI18NFromTextProperty(String key) {
		return key == null ? null : (String) textProperties.get(key);
	}
}
