/*
 * Shows plain java.lang values as text, translates booleans through the compare bundle, and shows
 * "-" for any other type.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

class DefaultValueResolver implements IValueResolver {

	/**
	 * Bundle used to get the text, which should be displayed for boolean
	 * values.
	 */
	private ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questionnaireCompareI18N;

	@Override
	public String getStringValue(Object value) {
		String result = "-";
		// Compares the value's package with String's, so only java.lang types pass; a null value
		// throws NullPointerException here.
		if (value.getClass().getPackage().equals(String.class.getPackage())) {

			if (value instanceof Boolean) {
				result = bundle.getString(value.toString());
			} else {
				result = value.toString();
			}
		}
		return result;
	}

}
