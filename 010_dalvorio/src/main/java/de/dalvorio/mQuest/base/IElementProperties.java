package de.dalvorio.mQuest.base;

import java.util.Set;

/**
 * The properties of a questionnaire element, read from its properties text.
 */
public interface IElementProperties {

	public String getProperty(String key);

	public String getProperty(String key, String defaultValue);

	/**
	 * @return the property entries (Map.Entry of key and value)
	 */
	public Set getEntries();
}
