/*
 * Maps each constant to the resource bundle of the same name, fetched from CXResourceBundleFactory
 * on every call, and looks up message strings in it; getString with arguments also uses the
 * default-language bundle.
 */
package de.dalvorio.mQuest.questReport.util;

import de.dalvorio.core.util.CXResourceBundle;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleFactory;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

public enum CXResourceBundleEnumReport implements ICXResourceBundleEnum {

	warningprotocolJava, warningprotocolCsharp, reportWizard;
	private String name;

	private CXResourceBundleEnumReport() // Constructor
	{
		// Keeps the constant's own name as the bundle key for both getBundle methods.
		name = this.name(); // returns the name of the enum object
	}

	public String getString(String key) {
		return getBundle().getString(key);
	}

	public String getString(String key, String[] args) {
		return getBundle().getString(key, args);
	}

	public CXResourceBundle getBundle() {
		return CXResourceBundleFactory.getBundle(name);
	}

	public CXResourceBundle getBundle(String lang) {
		return CXResourceBundleFactory.getBundle(name, lang);
	}

}
