/*
 * Serializable record of one schema difference: its kind, the affected column name, the old and
 * new column indices, and a sub-header variable name. Every field is set in the constructor, and
 * only subHeaderVarname can change afterwards.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

import java.io.Serializable;

public class SchemaDifference implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	private SchemaDiffType type;
	private String columnName;
	private String subHeaderVarname;
	/**
	 * Both indices are stored exactly as passed, with no range check.
	 */
	private int oldColumnIdx;
	private int newColumnIdx;
	
	/**
	 * Enum constants serialize by name, so renaming one, including INCOMPATIPLE_COLUMN_TYPE_CHANGE
	 * as spelled, changes what stored instances must match.
	 */
	public enum SchemaDiffType {
		ADDITIONAL_COLUMN, INCOMPATIPLE_COLUMN_TYPE_CHANGE, COLUMN_ORDER_CHANGE, DELETED_COLUMN, QUESTION_TYPE_CHANGED, HEATMAP_IMAGE_CHANGED;
	}
	
	public SchemaDifference(SchemaDiffType type, String columnName, int oldColumnIdx, int newColumnIdx, String subHeaderVarname){
		this.type = type;
		this.columnName = columnName;
		this.oldColumnIdx = oldColumnIdx;
		this.newColumnIdx = newColumnIdx;
		this.subHeaderVarname = subHeaderVarname;
	}

	/**
	 * @return the type
	 */
	public SchemaDiffType getType() {
		return type;
	}

	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * @return the oldColumnIdx
	 */
	public int getOldColumnIdx() {
		return oldColumnIdx;
	}

	/**
	 * @return the newColumnIdx
	 */
	public int getNewColumnIdx() {
		return newColumnIdx;
	}

	/**
	 * @return the subHeaderVarname
	 */
	public String getSubHeaderVarname() {
		return subHeaderVarname;
	}

	/**
	 * @param subHeaderVarname the subHeaderVarname to set
	 */
	public void setSubHeaderVarname(String subHeaderVarname) {
		this.subHeaderVarname = subHeaderVarname;
	}
	
	
}
