/*
 * Hides every value, including null, behind the placeholder "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

public class HideValueResolver implements IValueResolver {

	public String getStringValue(Object value) {
		return "-";
	}

}
