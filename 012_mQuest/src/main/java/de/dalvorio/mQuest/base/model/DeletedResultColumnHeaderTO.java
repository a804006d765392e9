package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

/**
 * Transfer object for a deleted result column header.
 * 
 */
public class DeletedResultColumnHeaderTO implements Serializable {

	/**
	 * Serialized instances are tied to this id, so field changes that break compatibility need a
	 * new value.
	 */
	private static final long serialVersionUID = 1L;

	private String columnName;
	private int qnId;
	private String qnnaireName;
	private int qnnaireVersion;
	
	/**
	 * @return the columnName
	 */
	public String getColumnName() {
		return columnName;
	}
	
	/**
	 * @return the qnId
	 */
	public int getQnId() {
		return qnId;
	}
	
	/**
	 * @return the qnnaireName
	 */
	public String getQnnaireName() {
		return qnnaireName;
	}
	
	/**
	 * @return the qnnaireVersion
	 */
	public int getQnnaireVersion() {
		return qnnaireVersion;
	}
	
	/**
	 * @param columnName the columnName to set
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	/**
	 * @param qnId the qnId to set
	 */
	public void setQnId(int qnId) {
		this.qnId = qnId;
	}

	/**
	 * @param qnnaireName the qnnaireName to set
	 */
	public void setQnnaireName(String qnnaireName) {
		this.qnnaireName = qnnaireName;
	}

	/**
	 * @param qnnaireVersion the qnnaireVersion to set
	 */
	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}
	
	@Override
	public String toString() {
		// For example, column "Q1", id 7, name "Survey", version 3 gives "[Q1]-#7 - Survey V3"; a
		// null name prints as "null".
		return "[" + columnName + "]-#" + qnId + " - " 
			+ qnnaireName + " V" + qnnaireVersion;
	}
	
}
