/*
 * Builds a ResultTableColumnEntity straight from thirteen flat column and table values by
 * assigning the inherited fields directly.
 */
package de.dalvorio.mQuest.base.model;

public class LazyResultColumnTO extends ResultTableColumnEntity {
	
	public LazyResultColumnTO(int persistId, int columnIndex, String columnName,
			int columnType, int questionId, int tablePersistId,
			boolean subResultTable, String subChapterVarname,
			String tableName, int tableIndex, int qnnaireColumnStart,
			int qnnaireColumnFinish, int qnnaireVersion) {
		this.persistId = persistId;
		this.columnIndex = columnIndex;
		this.columnName = columnName;
		this.columnType = columnType;
		this.questionId = questionId;
		// The last eight arguments are not kept on the column itself; they go to a
		// LazyResultTableDescTO, which becomes this column's table description.
		this.resultTableDescEntity = new LazyResultTableDescTO(
				tablePersistId, subResultTable, subChapterVarname, tableName,
				tableIndex, qnnaireColumnStart, qnnaireColumnFinish, qnnaireVersion);
	}
	
}
