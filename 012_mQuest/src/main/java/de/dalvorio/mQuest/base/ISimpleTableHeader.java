package de.dalvorio.mQuest.base;

/**
 * Minimal header read access: column count and column names.
 */
public interface ISimpleTableHeader {
	
	public int getColumnCount();
	
	public String getColumnName(int col);
	
}
