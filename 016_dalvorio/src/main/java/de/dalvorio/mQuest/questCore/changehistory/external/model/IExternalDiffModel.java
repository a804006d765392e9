/*
 * Read contract for the change-history table. It offers a per-row accessor for each displayed
 * column plus header data, and it combines ISimpleTableData and ISimpleTableHeader so that one
 * object can feed both the Swing table and the CSV export.
 */
package de.dalvorio.mQuest.questCore.changehistory.external.model;

import de.dalvorio.mQuest.base.ISimpleTableData;
import de.dalvorio.mQuest.base.ISimpleTableHeader;

import java.util.Date;

public interface IExternalDiffModel extends ISimpleTableData, ISimpleTableHeader
{
	/**
	 * Placeholder shown when a row has no old or new value.
	 */
	String NO_VALUE = "-";
	public Date getDate(int row);
	public String getI18nElementType(int row);
	public String getSubType(int row);
	public Object getID(int row);
	public String getNewValue(int row);
	public String getOldValue(int row);
	public String getDifferenceType(int row);
	public int getRowCount();
	public String getColumnName(int col);
	public int getColumnCount();
	public String[] getColumnNames();
}
