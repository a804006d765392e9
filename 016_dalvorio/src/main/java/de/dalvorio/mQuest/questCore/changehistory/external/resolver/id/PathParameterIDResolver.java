/*
 * Uses one path parameter of a difference, chosen by its 1-based position, as the row label.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

public class PathParameterIDResolver implements IIDResolver {
	
	private final int argPosition;
	
	/**
	 * @param argPosition Beginning with 1 - this should be a String argument
	 */
	public PathParameterIDResolver(int argPosition) {
		this.argPosition = argPosition;
	}

	public IDRowObject getValue(Difference difference) {
		String returnValue = "";
		String[] params = difference.getPathParameter();
		// Position 1 reads index 0; with fewer parameters than the position, the label is empty.
		if (params.length >= argPosition) {
			returnValue = params[argPosition-1];
		}
		return new IDRowObject(returnValue);
	}

}
