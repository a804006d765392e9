package de.dalvorio.mQuest.mese.persist.strlst;

/**
 * Autocompletion list entry with a single value and a priority.
 */
public interface IAclPrioValueObject extends IAclValueObject {

	public int getPriority();
}
