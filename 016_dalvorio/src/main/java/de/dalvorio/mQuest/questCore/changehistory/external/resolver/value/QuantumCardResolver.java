/*
 * Shows a quantum card as its id via String.valueOf; any other value, including null, yields "-".
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

import de.dalvorio.mQuest.jaxb.questioning.QuantumCard;

public class QuantumCardResolver implements IValueResolver {

	public String getStringValue(Object value) {
		if (value instanceof QuantumCard) {
			QuantumCard quantumCard = (QuantumCard) value;
			return String.valueOf(quantumCard.getId());
		}
		return "-";
	}

}
