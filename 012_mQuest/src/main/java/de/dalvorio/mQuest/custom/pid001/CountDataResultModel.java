package de.dalvorio.mQuest.custom.pid001;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**
 * ResultModel to store CountData results in table. Creates the columns and data
 * columns depends on the contents of the last columns {@link CountData}.
 * 
 */
public class CountDataResultModel extends AbstractCountDataResultModel {

	private static final String COUNTDATA_TABLENAME = "COUNTDATA";

	private final String INTERVIEWER = "Interviewer";

	private final String COUNTBACKIN = "CountBackIn";

	private final String COUNT_LOC_OPTION = "LocationOpt";

	private final String COUNT_LOC_FREE_INPUT = "LocationFreeInput";

	private final String MANNING = "Manning";

	/**
	 * This is the base column order. COUNT_LOC_OPTION expands to 18 columns and MANNING to 5,
	 * giving 15 - 2 + 18 + 5 = 36 columns.
	 */
	private final String[] COLUMN_SEQUENCE = new String[] { HANDOVER, BEGIN,
			END, DEVICEID, INTERVIEWER, RIDENUMBER, STOPNUMBER, COUNTIN,
			COUNTOUT, ADDIN, ADDOUT, COUNTBACKIN, COUNT_LOC_OPTION,
			COUNT_LOC_FREE_INPUT, MANNING };

	/**
	 * Column index of the first MANNING column, equal to number of columns
	 * predefined in {@link COLUMN_SEQUENCE} until this MANNING column. all
	 * columns with index>=firstManningColIdx and lesser
	 * firstManningColIdx+manninglength will be interpreted as MANNING columns
	 * and will be labeled with names starting with MANNING with short
	 * increasing. Only valid if column name given in COLUMN_SEQUENCE.
	 */
	private final int firstManningColIdx;

	/**
	 * Column index of the first COUNT_LOC_OPTION column, equal to number of
	 * columns predefined in {@link COLUMN_SEQUENCE} until this
	 * COUNT_LOC_OPTION column. all columns with index>=firstCountLocOptionColIdx
	 * and lesser firstCountLocOptionColIdx+locoptlength will be interpreted as
	 * COUNT_LOC columns and will be labeled with names starting with Location
	 * with short increasing. Only valid if column name given in
	 * COLUMN_SEQUENCE.
	 */
	private final int firstCountLocOptionColIdx;

	private int getFirstCountLocOptionColIdx() {
		for (int i = 0; i < COLUMN_SEQUENCE.length; i++) {
			if (COLUMN_SEQUENCE[i] == COUNT_LOC_OPTION) {
				return i;
			}
		}
		return -1;
	}

	private int getFirstManningColIdx() {
		for (int i = 0; i < COLUMN_SEQUENCE.length; i++) {
			if (COLUMN_SEQUENCE[i] == MANNING) {
				// 18 location option columns replace the single entry before it
				return i + 18 - 1;
			}
		}
		return -1;
	}

	private String[] createColumnNames() {
		List columnSeq = new LinkedList();
		for (int i = 0; i < COLUMN_SEQUENCE.length; i++) {
			// Expansion happens only where the list has reached the precomputed start index, which
			// keeps the offsets used for reading and labelling in step with actual positions.
			if (COLUMN_SEQUENCE[i] == COUNT_LOC_OPTION
					&& firstCountLocOptionColIdx == columnSeq.size()) {
				// one column per count location
				for (int j = 0; j < 18; j++) {
					columnSeq.add(COUNT_LOC_OPTION);
				}
			} else if (COLUMN_SEQUENCE[i] == MANNING
					&& firstManningColIdx == columnSeq.size()) {
				// one column per manning field
				for (int j = 0; j < 5; j++) {
					columnSeq.add(MANNING);
				}
			} else {
				columnSeq.add(COLUMN_SEQUENCE[i]);
			}
		}
		String[] colNames = new String[columnSeq.size()];
		for (int j = 0; j < columnSeq.size(); j++) {
			colNames[j] = (String) columnSeq.get(j);
		}
		return colNames;
	}

	public CountDataResultModel(final Vector countDatas) {
		super();
		// Both indices must be set before initColumnNames, because createColumnNames reads them;
		// columnNames in turn must exist before setCountDatas.
		firstManningColIdx = getFirstManningColIdx();
		firstCountLocOptionColIdx = getFirstCountLocOptionColIdx();
		initColumnNames();
		setCountDatas(countDatas);
	}

	public String getTableName() {
		return COUNTDATA_TABLENAME;
	}

	protected void initColumnNames() {
		columnNames = createColumnNames();

	}

	protected ResultVariant getAdditionalResultVariant(CountData countData,
			int idx) {
		ResultVariant variant = null;
		if (INTERVIEWER == columnNames[idx]) {
			variant = new ResultVariant(countData.interviewer);
		} else if (COUNTBACKIN == columnNames[idx]) {
			variant = new ResultVariant(Integer.valueOf(countData.countBackIn));
		} else if (COUNT_LOC_FREE_INPUT == columnNames[idx]) {
			variant = new ResultVariant(countData.countedLocationExt);
		} else if (COUNT_LOC_OPTION == columnNames[idx]) {
		    // The offset here runs from 0 to 17, so countedLocations needs at least 18 entries.
		    // true maps to 1 and false to 0.
		    if(countData.countedLocations[idx - firstCountLocOptionColIdx]){
		        variant = new ResultVariant(Integer.valueOf(1));
		    } else {
		        variant = new ResultVariant(Integer.valueOf(0));
		    }
		} else if (MANNING == columnNames[idx]) {
			// The offset here runs from 0 to 4, so manningFields needs at least 5 entries.
			variant = new ResultVariant(Integer.valueOf(
					countData.manningFields[idx - firstManningColIdx]));
		}
		return variant;
	}

	public String getColumnName(int col) {
		if (col >= 0 && col < columnNames.length) {
			if (COUNT_LOC_OPTION == columnNames[col]) {
				// Labels are 1-based: column 12 gives "LocationOpt1", column 29 "LocationOpt18"
				// and column 31 "Manning1".
				return columnNames[col]
						+ String.valueOf(col - firstCountLocOptionColIdx + 1);
			} else if (MANNING == columnNames[col]) {
				return columnNames[col]
						+ String.valueOf(col - firstManningColIdx + 1);
			} else {
				return columnNames[col];
			}
		}
		return null;
	}

}
