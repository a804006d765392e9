/*
 * Plain serializable summary of one result table, filled by the constructor expression of
 * ResultTableDescEntity's query by questionnaire id. size is not part of that query; it keeps its
 * default 0 until setSize is called.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

public class ResultTableInformation implements Serializable {
	private static final long serialVersionUID = -2233036252110489588L;

	private String resultTableName;
	
	private int tableIndex;
	
	private int qnnaireVersion;
	
   	private boolean subResultTable;
    
    private String subChapterVarname;
    
    /**
     * Never set by the constructor, so it reads 0 until a caller stores a value.
     */
    private long size;
	
    /**
     * The parameter order must match the query's select list: tableName, tableIndex,
     * qnnaireVersion, subResultTable, subChapterVarname. Swapping two parameters of the same type,
     * such as the two ints, would silently store the values in the wrong fields.
     */
    public ResultTableInformation(String resultTableName, int tableIndex,int qnnaireVersion,
    		boolean subResultTable, String subChapterVarname){
    	
    	this.resultTableName=resultTableName;
    	this.tableIndex=tableIndex;
    	this.qnnaireVersion=qnnaireVersion;
    	this.subResultTable=subResultTable;
    	this.subChapterVarname = subChapterVarname;
    	
    }

	public String getResultTableName() {
		return resultTableName;
	}

	public void setResultTableName(String resultTableName) {
		this.resultTableName = resultTableName;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}

	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}

	public boolean isSubResultTable() {
		return subResultTable;
	}

	public void setSubResultTable(boolean subResultTable) {
		this.subResultTable = subResultTable;
	}

	public String getSubChapterVarname() {
		return subChapterVarname;
	}

	public void setSubChapterVarname(String subChapterVarname) {
		this.subChapterVarname = subChapterVarname;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
    
    
}
