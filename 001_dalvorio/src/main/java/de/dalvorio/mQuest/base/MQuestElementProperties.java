package de.dalvorio.mQuest.base;

import java.util.Properties;
import java.util.Set;

/**
 * The element properties of a survey element, as the env adaptors read them from the element's
 * properties string.
 */
public class MQuestElementProperties implements IElementProperties {

	private Properties properties;

	public MQuestElementProperties(Properties properties) {
		this.properties = properties;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public Set getEntries() {
		return properties.entrySet();
	}
}
