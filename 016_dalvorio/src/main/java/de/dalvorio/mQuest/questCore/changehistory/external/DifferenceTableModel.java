/*
 * Adapts an IExternalDiffModel to a read-only Swing table model: headers, row and column counts,
 * and cell values all come from the wrapped model, and each cell is unwrapped from the
 * ResultVariant it returns. Column classes are taken from the first non-null cell in a column and
 * cached, so a JTable can pick a type-specific renderer, for example for the date column.
 */
package de.dalvorio.mQuest.questCore.changehistory.external;

import de.dalvorio.mQuest.questCore.changehistory.external.model.IExternalDiffModel;

import java.util.HashMap;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

public class DifferenceTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;
	private IExternalDiffModel externalDiffModel;
	/**
	 * Maps a column index to the class of that column's first non-null value. Once an entry is
	 * stored it is kept for the lifetime of the model.
	 */
	private Map<Integer, Class<? extends Object>> columnClassCache = new HashMap<Integer, Class<? extends Object>>();

	public DifferenceTableModel(IExternalDiffModel externalDiffModel) {
		this.externalDiffModel = externalDiffModel;
	} 
	
	@Override
	@SuppressWarnings("unchecked")
	public Class<?> getColumnClass(int columnIndex) {
     
        if (columnClassCache.containsKey(columnIndex)) 
        {
			return columnClassCache.get(columnIndex);
		}
        // Scans rows from the top and stops at the first non-null cell. It goes through
        // getValueAt, so it sees the unwrapped variant values.
        for (int i = 0; i < getRowCount(); i++) 
        {
			Object value = getValueAt(i, columnIndex);
			if (value != null) 
			{
				Class<? extends Object> clz = value.getClass();
				this.columnClassCache.put(columnIndex, clz);
				return clz;
			}
        }
        // Reached when the table has no rows or every cell in the column is null. This fallback is
        // not cached, so the scan repeats on the next call.
        return String.class;
    }
	
	@Override
	public String getColumnName(int column)
	{
		return this.externalDiffModel.getColumnName(column);
	}
	
	@Override
	public int getRowCount()
	{
		int retVal = 0;
		if(this.externalDiffModel != null)
		{
			retVal = this.externalDiffModel.getRowCount();
		}
		return retVal;
	}

	@Override
	public int getColumnCount()
	{
		return this.externalDiffModel.getColumnCount();
	}
	
	@Override
	public Object getValueAt(int row, int column)
	{
		// With no wrapped model, every cell reads as an empty string.
		Object retVal = "";
		if (this.externalDiffModel != null)
		{
			retVal = this.externalDiffModel.getVariantAt(row, column).getValue();
		}
		return retVal;
	}
	
	
	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
	
	
	public String[] getColumnNames()
	{
		return this.externalDiffModel.getColumnNames();
	}
	
	
}
