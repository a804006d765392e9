/*
 * Formats a card id with ResolverHelper.getCardIdString; a non-Integer value makes the cast throw
 * ClassCastException.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.questCore.changehistory.external.resolver.ResolverHelper;

public class ColumnMappingCardIdResolver implements IValueResolver {

	public String getStringValue(Object value) {
		return ResolverHelper.getCardIdString((Integer) value);
	}

}
