/*
 * Holds one record made of several string columns: one column becomes the inherited key and
 * another is reported as the value. The columns are written to and read from a binary stream
 * through the base class's externalize and internalize hooks. The base class handles the key
 * first, then this class writes the value index, the column count and each column, and reading
 * must follow that same order.
 */
package de.dalvorio.mQuest.mese.persist.strlst;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SLMultiColumnObject extends StrListRSObj implements IAclMultiValueObject {
	private String[] columns;
	
	private int valueIdxOfColumns;

	/**
	 * Leaves columns null. getNewObj uses this constructor so that internalize can fill in the
	 * columns, and calling getValue before that fails with a NullPointerException.
	 */
	public SLMultiColumnObject() {
		
	}
	
	public SLMultiColumnObject(String[] columns, int keyIdxOfColumns, int valueIdxOfColumns) {
		if(columns == null || columns.length < 1) {
			throw new IllegalArgumentException("A multi column object must not be null and the size of the array must be greater than zero");
		}
		// Both indexes must lie in 0..length-1, so for three columns an index of 3 or -1 is
		// rejected. Only the key column is copied, and the key index itself is not kept.
		if(keyIdxOfColumns < 0 || columns.length <= keyIdxOfColumns || valueIdxOfColumns < 0 || columns.length <= valueIdxOfColumns) {
			throw new IllegalArgumentException("A multi column object index must be between zero and (array.length - 1)");
		}
		this.columns = columns;
		strKey = columns[keyIdxOfColumns];
		this.valueIdxOfColumns = valueIdxOfColumns;
	}

	public StrListRSObj getNewObj() {
		return new SLMultiColumnObject();
	}

	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeInt(valueIdxOfColumns);
		// The count is written as a short, and internalizeObject reads it back with readShort to
		// size the array.
		out.writeShort(columns.length);
		for(int i = 0 ; i < columns.length ; i++) {
			out.writeUTF(columns[i]);
		}
	}

	protected void internalizeObject(DataInput in) throws IOException {
		valueIdxOfColumns = in.readInt();
		short colSize = in.readShort();
		columns = new String[colSize];
		for(int i = 0 ; i < colSize ; i++) {
			columns[i] = in.readUTF();
		}
	}

	public String[] getColumns() {
		return columns;
	}

	public void setColumns(String[] columns) {
		this.columns = columns;
	}

	public int getValueIdxOfColumns() {
		return valueIdxOfColumns;
	}

	public void setValueIdxOfColumns(int valueIdxOfColumns) {
		this.valueIdxOfColumns = valueIdxOfColumns;
	}

	/**
	 * For example, columns {"A","B","C"} with value index 2 return "C".
	 */
	public String getValue() {
		return columns[valueIdxOfColumns];
	}

	/**
	 * The type code is 102, which tells this class apart from the plain string object's 101.
	 */
	public int getType() {
		return 102;
	}

}
