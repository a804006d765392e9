/*
 * Converts raw result rows, each an Object array of 29 positional values, into rows of
 * ResultVariant values for export. The constructor does all the work: it casts each position to
 * its expected type, wraps it, and stores the row under the next free index. The positions line up
 * by index with the 29 names in TrafficResultTableHeaderImpl, so reordering either side puts
 * values under the wrong names.
 */
package de.dalvorio.mQuest.server.qning.traffic.export;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrafficResultTableDataImpl implements IResultTableData {

	private Map<Integer,List<ResultVariant>> data = new HashMap<Integer, List<ResultVariant>>();

	public TrafficResultTableDataImpl(List<Object[]> trafficCountData) {
		// A null list is accepted and leaves the table with zero rows.
		if(trafficCountData!=null)
			for (Object[] trafficCount : trafficCountData) {
				// each raw row holds 29 columns, converted one by one by position
				List<ResultVariant> row = new ArrayList<ResultVariant>();
				// Positions 0 and 1 must arrive as BigInteger, and longValue keeps only the low 64
				// bits of a larger value. A value of another type throws ClassCastException, and
				// an array shorter than 29 elements throws ArrayIndexOutOfBoundsException, which
				// aborts the whole constructor.
				row.add(new ResultVariant(((BigInteger)trafficCount[0]).longValue()));
				row.add(new ResultVariant(((BigInteger)trafficCount[1]).longValue()));
				row.add(new ResultVariant((String)trafficCount[2]));
				row.add(new ResultVariant((String)trafficCount[3]));
				row.add(new ResultVariant((String)trafficCount[4]));
				row.add(new ResultVariant((Integer)trafficCount[5]));
				row.add(new ResultVariant((Integer)trafficCount[6]));
				row.add(new ResultVariant((String)trafficCount[7]));
				row.add(new ResultVariant((String)trafficCount[8]));
				row.add(new ResultVariant((Integer)trafficCount[9]));
				row.add(new ResultVariant((String)trafficCount[10]));
				row.add(new ResultVariant((String)trafficCount[11]));
				// Positions 12 and 13 must be java.sql.Timestamp; they appear under "Hst Start"
				// and "Hst End".
				row.add(new ResultVariant((Timestamp)trafficCount[12]));
				row.add(new ResultVariant((Timestamp)trafficCount[13]));
				// Positions 14 to 28 are five groups of three integers, matching the In, Out and
				// Manning headers for groups 1 to 5.
				row.add(new ResultVariant((Integer)trafficCount[14]));
				row.add(new ResultVariant((Integer)trafficCount[15]));
				row.add(new ResultVariant((Integer)trafficCount[16]));
				row.add(new ResultVariant((Integer)trafficCount[17]));
				row.add(new ResultVariant((Integer)trafficCount[18]));
				row.add(new ResultVariant((Integer)trafficCount[19]));
				row.add(new ResultVariant((Integer)trafficCount[20]));
				row.add(new ResultVariant((Integer)trafficCount[21]));
				row.add(new ResultVariant((Integer)trafficCount[22]));
				row.add(new ResultVariant((Integer)trafficCount[23]));
				row.add(new ResultVariant((Integer)trafficCount[24]));
				row.add(new ResultVariant((Integer)trafficCount[25]));
				row.add(new ResultVariant((Integer)trafficCount[26]));
				row.add(new ResultVariant((Integer)trafficCount[27]));
				row.add(new ResultVariant((Integer)trafficCount[28]));
				// Rows are only ever added, so the current size is the next free key: the first
				// row goes to 0 and the second to 1.
				data.put(data.size(), row);
			}

	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	public ResultVariant getVariantAt(int row, int col) {
		return data.get(row).get(col);
	}

	@Override
	public List<ResultVariant> getRowValues(int row) {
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
