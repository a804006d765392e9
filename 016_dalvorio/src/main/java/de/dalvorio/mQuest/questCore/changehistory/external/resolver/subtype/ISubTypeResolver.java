package de.dalvorio.mQuest.questCore.changehistory.external.resolver.subtype;

import de.dalvorio.mQuest.questCore.changehistory.model.Difference;

/**
 * SubTypeResolverFactory picks an implementation for each difference by its ElementPathType.
 */
public interface ISubTypeResolver {

	/**
	 * Returns the string representation of the sub type of the
	 * difference. This representation can be a simple string (like from the bundle) or a combination
	 * of string objects. The exact way depends on the resource bundle and the implementing resolver.
	 *
	 * @param difference
	 *            the difference, which sub type should be resolved.
	 * @return the string representation of the sub type (or just the sub type).
	 */
	String getStringValue(Difference difference);

}
