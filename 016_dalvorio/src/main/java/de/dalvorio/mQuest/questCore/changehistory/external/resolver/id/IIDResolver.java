package de.dalvorio.mQuest.questCore.changehistory.external.resolver.id;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

/**
 * This interface describes an IDResolver.
 * Just call getValue() with the difference as parameter.
 * 
 *
 */
public interface IIDResolver {
	
	
	/**
	 * Resolves the ID value of a difference.
	 * 
	 * @param difference It's the object containing the different objects and all parameters for the different object.
	 * @return The IDRowObject in readable form.
	 */
	IDRowObject getValue(Difference difference);

}
