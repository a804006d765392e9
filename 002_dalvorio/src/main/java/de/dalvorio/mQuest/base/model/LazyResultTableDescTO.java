/*
 * Builds a ResultTableDescEntity from plain values by copying the id, sub-table flag, names,
 * index, questionnaire column range and version into the inherited fields.
 */
package de.dalvorio.mQuest.base.model;

public class LazyResultTableDescTO extends ResultTableDescEntity {

	private static final long serialVersionUID = 7102386762631499217L;

	public LazyResultTableDescTO(int tablePersistId,
			boolean subResultTable, String subChapterVarname,
			String tableName, int tableIndex, int qnnaireColumnStart,
			int qnnaireColumnFinish, int qnnaireVersion) {
		// tablePersistId becomes the inherited persistId, the only key this constructor sets.
		this.persistId = tablePersistId;
		this.subResultTable = subResultTable;
		this.subChapterVarname = subChapterVarname;
		this.tableName = tableName;
		this.tableIndex = tableIndex;
		this.qnnaireColumnStart = qnnaireColumnStart;
		this.qnnaireColumnFinish = qnnaireColumnFinish;
		this.qnnaireVersion = qnnaireVersion;
	}
	
	

}
