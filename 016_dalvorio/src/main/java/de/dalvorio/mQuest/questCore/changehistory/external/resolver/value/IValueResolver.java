package de.dalvorio.mQuest.questCore.changehistory.external.resolver.value;

/**
 * Turns the old or new value of a changed element into text for the change history.
 */
public interface IValueResolver {

	/**
	 * Get a string value representation for the value
	 * @param value the object to get a string representation for.
	 * @return the string representation of the object.
	 */
	public String getStringValue(Object value);

}
