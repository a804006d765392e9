package de.dalvorio.mQuest.base.ui.model;

/**
 * An entry of an autocompletion list as the questioning UI shows it: its key and value.
 */
public interface IAclEntry {

	public String getKey();

	public String getValue();
}
