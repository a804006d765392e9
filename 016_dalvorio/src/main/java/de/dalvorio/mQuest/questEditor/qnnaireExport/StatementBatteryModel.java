/*
 * A Swing table model whose rows each hold one record of 87 cells: the cells in columns 80 to 86
 * carry row properties named by PropertyColumnNames, and all others get generic names; getDataList
 * turns the whole table into one name-to-value map per row.
 */
package de.dalvorio.mQuest.questEditor.qnnaireExport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class StatementBatteryModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	
	public static final int MIN_QUEST_COUNT = 2;
	public static final int MAX_ANSWERS_COUNT = 30;
	
	private static final String COLUMN_NAME_PREFIX = "COLUMN_";
	/**
	 * Columns 0 to 79 hold generic data and 80 to 86 hold the properties listed in
	 * PropertyColumnNames, so the count must stay above the highest property column.
	 */
	private static final int COLUMN_COUNT = 87;
	
	/**
	 * Columns holding the properties of a row.
	 */
public enum PropertyColumnNames {
		IS_VALID(80),
		ROW_NUMBER(81),
		COUNT_ANSWERS(82),
		COUNT_QUESTIONS(83),
		PRINT_HEADER(84),
		ID(85),
		QUESTION_TYPE(86);
		
		private int column;
		private PropertyColumnNames(int column) {
			this.column = column;
		}
		
		public int getColumn() {return this.column;}
	}
	
	public StatementBatteryModel(int maxRowCount) {
		super(maxRowCount, COLUMN_COUNT);
	}
	
	@Override
	public String getColumnName(int column) {
		// Property columns get the constant's name and all others a numbered name: column 83 gives
		// "COUNT_QUESTIONS", column 5 gives "COLUMN_5".
		for (PropertyColumnNames columnName : PropertyColumnNames.values()) {
			if (columnName.getColumn() == column) {
				return columnName.toString();
			}
		}
		return COLUMN_NAME_PREFIX + column;
	}
	
	public void setValue (Object value, int row, PropertyColumnNames columnName) {
		super.setValueAt(value, row, columnName.getColumn());
	}
	
	/**
	 * Keys come from getColumnName, so each row map has one entry per column, including cells that
	 * are still null.
	 */
	public List<Map<String, Object>> getDataList() {
		List<Map<String, Object>> result = new Vector<Map<String, Object>>();
		for (int row = 0; row < this.getRowCount(); row++) {
			Map<String, Object> rowMap = new HashMap<String, Object>();
			for (int col = 0; col < this.getColumnCount(); col++) {
				rowMap.put(this.getColumnName(col), this.getValueAt(row, col));
			}
			result.add(rowMap);
		}
		return result;
	}
}
