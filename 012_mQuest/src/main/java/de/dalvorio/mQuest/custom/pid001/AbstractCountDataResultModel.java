/*
 * Converts CountData records into a table of ResultVariant cells served through
 * ResultModelInterface. A subclass supplies the column keys in initColumnNames and its own cells
 * through getAdditionalResultVariant. setCountDatas then turns every record into one fixed row
 * array, and getRowCount and getVariantAt read those rows back, with bounds checks that return 0
 * or null. Each cell is resolved by the base mapping first, then the subclass hook, then an
 * empty-string default.
 */
package de.dalvorio.mQuest.custom.pid001;

import de.dalvorio.mQuest.j2se.questioninghelper.ResultModelInterface;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;

import java.util.Date;
import java.util.Vector;

public abstract class AbstractCountDataResultModel implements
		ResultModelInterface {

	// all possible columnNames

	protected String HANDOVER = "Handover";

	protected String BEGIN = "Begin";

	protected String END = "End";

	protected String DEVICEID = "DeviceID";

	protected String RIDENUMBER = "Ridenumber";

	protected String STOPNUMBER = "Stopnumber";

	protected String COUNTIN = "CountIn";

	protected String COUNTOUT = "CountOut";

	protected String ADDIN = "AddIn"; // additionalIn

	protected String ADDOUT = "AddOut"; // additionalOut

	/**
	 * Vector containing ResultVariant[]
	 */
	protected Vector countDataVector = null;

	/**
	 * Column keys in table order, filled by the subclass's initColumnNames; this must happen
	 * before setCountDatas, getResultVariants or getColumnCount run, since each of them reads its
	 * length.
	 */
	protected String[] columnNames = null;

	public abstract String getTableName();

	protected abstract void initColumnNames();

	/**
	 * Rebuilds the row store from scratch: null gives zero rows, each CountData becomes one
	 * ResultVariant[] row, and any other element type aborts with IllegalArgumentException.
	 */
	public void setCountDatas(Vector countDatas) {
		countDataVector = new Vector();
		if (null != countDatas) {
			for (int i = 0; i < countDatas.size(); i++) {
				if (!(countDatas.get(i) instanceof CountData)) {
					throw new IllegalArgumentException();
				}
				CountData countData = (CountData) countDatas.get(i);
				countDataVector.add(getResultVariants(countData));
			}
		}
	}

	/**
	 * get result variant by column name.
	 */
	private ResultVariant getResultVariant(CountData countData, int idx) {
		ResultVariant variant = null;
		// Keys are matched with ==, so by reference, and columnNames entries must be the same
		// String objects as these fields; a column not listed here returns null so the subclass
		// hook can handle it.
		if (columnNames[idx] == HANDOVER) {
			// Handover is stamped with the time of conversion, not taken from the record.
			variant = new ResultVariant(new Date(System.currentTimeMillis()));
		} else if (columnNames[idx] == BEGIN) {
			variant = new ResultVariant(new Date(countData.startTimestamp));
		} else if (columnNames[idx] == END) {
			variant = new ResultVariant(new Date(countData.finishTimestamp));
		} else if (columnNames[idx] == DEVICEID) {
			variant = new ResultVariant(countData.deviceId);
		} else if (columnNames[idx] == RIDENUMBER) {
			variant = new ResultVariant(countData.rideNr);
		} else if (columnNames[idx] == STOPNUMBER) {
			variant = new ResultVariant(Integer.valueOf(countData.stopNr));
		} else if (columnNames[idx] == COUNTIN) {
			variant = new ResultVariant(Integer.valueOf(countData.countIn));
		} else if (columnNames[idx] == COUNTOUT) {
			variant = new ResultVariant(Integer.valueOf(countData.countOut));
		} else if (columnNames[idx] == ADDIN) {
			variant = new ResultVariant(Integer.valueOf(countData.bikeDogsIn));
		} else if (columnNames[idx] == ADDOUT) {
			variant = new ResultVariant(Integer.valueOf(countData.bikeDogsOut));
		}
		return variant;
	}

	protected abstract ResultVariant getAdditionalResultVariant(
			CountData countData, int idx);

	protected ResultVariant[] getResultVariants(CountData countData) {
		ResultVariant[] variants = new ResultVariant[columnNames.length];
		for (int i = 0; i < columnNames.length; i++) {
			ResultVariant variant = getResultVariant(countData, i);
			if (null == variant) {
				variant = getAdditionalResultVariant(countData, i);
			}
			if (null != variant) {
				variants[i] = variant;
			} else {
				// Unmatched columns still get a cell, so each row holds exactly columnNames.length
				// non-null variants.
				variants[i] = new ResultVariant("");
			}
		}
		return variants;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public int getRowCount() {
		return countDataVector == null ? 0 : countDataVector.size();
	}

	public int getColumnDataType(int col) {
		// Types come from converting a blank CountData, so they describe the column mapping rather
		// than any stored row; out-of-range columns give -1.
		ResultVariant[] cVariants = getResultVariants(new CountData());
		if (col >= 0 && col < cVariants.length) {
			return cVariants[col].getType();
		}
		return -1;
	}

	public int getMaxLength(int col) {
		ResultVariant[] cVariants = getResultVariants(new CountData());
		if (col >= 0 && col < cVariants.length) {
			ResultVariant rvariant = cVariants[col];
			// type 0: string column
			if (null != rvariant
					&& rvariant.getType() == 0) {
				return 255;
			}
		}
		return -1;
	}

	public ResultVariant getVariantAt(int row, int col) {
		if (col >= 0 && col < getColumnCount() && row >= 0
				&& row < getRowCount()) {
			ResultVariant[] rowVariants = (ResultVariant[]) countDataVector
					.get(row);
			return rowVariants[col];
		} else
			return null;
	}

	public abstract String getColumnName(int col);

	public void cleanUp() {
	}
}
