/*
 * Turns a list of review entities into export rows of eight values each, stored in a map under
 * consecutive row indexes starting at 0. The value order matches the column names in
 * ReviewDataTableHeader, and getRowValues and getVariantAt read rows back by that index.
 */
package de.dalvorio.mQuest.server.qning.resultreview.export;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.server.model.ReviewEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReviewResultTableData implements IResultTableData {

	private Map<Integer,List<ResultVariant>> data = new HashMap<Integer, List<ResultVariant>>();
	
	public ReviewResultTableData(List<ReviewEntity> reviewData) {
		createData(reviewData);
	}

	private void createData(List<ReviewEntity> reviewData) {
		// The counter yields keys 0 to n-1 in list order, so getRowCount equals the entity count;
		// an empty list gives zero rows.
		int index = 0;
		for (ReviewEntity reviewEntity : reviewData) {
			List<ResultVariant> row = new ArrayList<ResultVariant>();
			row.add(new ResultVariant(reviewEntity.getId()));
			row.add(new ResultVariant(reviewEntity.getQuestionnaireName()));
			row.add(new ResultVariant(reviewEntity.getQuestionnaireVersion()));
			row.add(new ResultVariant(reviewEntity.getResultId()));
			row.add(new ResultVariant(reviewEntity.getCorrectedVariableName()));
			// Date(long) reads the value as milliseconds since the epoch, so 0 becomes the epoch
			// start itself.
			row.add(new ResultVariant(new Date(reviewEntity.getLastChanged())));
			row.add(new ResultVariant(reviewEntity.getUsername()));
			row.add(new ResultVariant(reviewEntity.getDeviceId()));
			data.put(index++, row);
		}
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	public ResultVariant getVariantAt(int row, int col) {
		// A row index with no map entry yields null, and the following get(col) then throws
		// NullPointerException.
		return data.get(row).get(col);
	}

	@Override
	public List<ResultVariant> getRowValues(int row) {
		// Returns the stored list itself, so changes made by a caller show up in later reads of
		// the same row.
		return data.get(row);
	}

	public IResultTableHeader getResultTableHeader() {
		return null;
	}

	@Override
	public long getResultId(int row) {
		return 0;
	}

	public String setResultCellValue(Object newValue, Object curValue, int row, int col) throws CheckedException {
		return null;
	}

	@Override
	public boolean isResultRowIgnored(int rowIdx) {
		return false;
	}

	@Override
	public int[] getRowSequence(int rowIdx) {
		return null;
	}

}
