/*
 * Shows the Integer -1 as the all-elements text and any other value through toString, so a null
 * value throws NullPointerException.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

public class MofNResolver implements IValueResolver {

	@Override
	public String getStringValue(Object value) {
		if (value instanceof Integer && ((Integer)value).intValue() == -1) {
			return CXResourceBundleEnumApp.questEditorI18N.getString("all_elements");
		}
		return value.toString();
	}

}
