/*
 * A schema difference that also carries a result table header, passed in as storedTableHeader and
 * returned by getStoredTableHeader.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

import de.dalvorio.mQuest.base.IResultTableHeader;

public class IncompatibleSchemaDifference extends SchemaDifference {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Holds the storedTableHeader constructor argument, despite the field's name.
	 */
	private IResultTableHeader currentTableHeader;

	public IncompatibleSchemaDifference(SchemaDiffType type, String columnName, int oldColumnIdx, int newColumnIdx, IResultTableHeader storedTableHeader, String subHeaderVarname){
		super(type, columnName, oldColumnIdx, newColumnIdx, subHeaderVarname);
		
		this.currentTableHeader = storedTableHeader;
	}

	public IResultTableHeader getStoredTableHeader() {
		return currentTableHeader;
	}
}
