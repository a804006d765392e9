/*
 * Holds a key-value string pair. The constructor that takes one string splits it at the first
 * delimiter, and the value is persisted after the key as one UTF string. The type code is 101.
 */
package de.dalvorio.mQuest.mese.persist.strlst;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StrListStringRSObj extends StrListRSObj implements IAclValueObject {

	/**
	 * Only the parsing constructors here and in the priority subclass read this field. They run
	 * before any setDELIM call is possible, so parsing always uses ';'.
	 */
	protected char delim = ';';
	protected String value;

	public StrListStringRSObj() {

	}

	public StrListStringRSObj(String key, String value) {
		strKey = key;
		this.value = value;
	}

	/**
	 * The split happens at the first delimiter only, so "a;b;c" gives key "a" and value "b;c".
	 * Input without a delimiter uses the whole string as both key and value.
	 */
	public StrListStringRSObj(String keyDelimValue) {
		if (null != keyDelimValue) {
			int idx = keyDelimValue.indexOf(delim);
			if (idx > -1) {
				strKey = keyDelimValue.substring(0, idx);
				this.value = keyDelimValue.substring(idx + 1, keyDelimValue
						.length());
			} else {
				strKey = keyDelimValue;
				value = keyDelimValue;
			}
		} else {
			strKey = null;
			value = null;
		}
	}

	public String getString() {
		return this.value;
	}

	public void setString(String value) {
		this.value = value;
	}

	public StrListRSObj getNewObj() {
		return new StrListStringRSObj();
	}

	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeUTF(value);
	}

	protected void internalizeObject(DataInput in) throws IOException {
		this.value = in.readUTF();
	}

	/**
	 * @return Returns the dELIM.
	 */
	public char getDELIM() {
		return delim;
	}

	/**
	 * @param delim
	 *            The dELIM to set.
	 */
	public void setDELIM(char delim) {
		this.delim = delim;
	}

	public int getType() {
		return 101;
	}

}
