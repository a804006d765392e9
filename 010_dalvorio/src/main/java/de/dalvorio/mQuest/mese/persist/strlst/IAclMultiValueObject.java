package de.dalvorio.mQuest.mese.persist.strlst;

/**
 * Autocompletion list entry of a multi-column list: the value column and all columns.
 */
public interface IAclMultiValueObject extends IAclBaseObject {

	public String getValue();

	public String[] getColumns();
}
