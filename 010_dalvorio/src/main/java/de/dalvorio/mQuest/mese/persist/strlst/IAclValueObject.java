package de.dalvorio.mQuest.mese.persist.strlst;

/**
 * Autocompletion list entry with a single value.
 */
public interface IAclValueObject extends IAclBaseObject {

	public String getString();
}
