/*
 * Holds an autocompletion entry whose key is fixed at construction. The value and columns can be
 * set later; this class declares no getter for the columns.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.ui.model.IAclEntry;

/**
 * Model implementation of an autocompletion list entry; multi-column entries also keep their
 * columns.
 */
public class AclEntry implements IAclEntry {

	private final String key;

	private String value;

	private String[] columns;

	/**
	 * The value stays null until setValue is called.
	 */
	public AclEntry(String key) {
		this.key = key;
	}

	public AclEntry(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}
}
