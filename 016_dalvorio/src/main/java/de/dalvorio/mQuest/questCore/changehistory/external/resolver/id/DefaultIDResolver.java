package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

/**
 * Returns an empty string as default for the IIDResolver - Interface
 *
 */
class DefaultIDResolver implements IIDResolver {

	/**
	 * Used for element types without an extid. Always yields an empty string, never null.
	 */
	public IDRowObject getValue(Difference difference) {
		return new IDRowObject("");
	}

}
