/*
 * Parses a "key;value;priority" string and persists the value and then the priority after the base
 * key. It extends the plain string object with an integer priority that defaults to 1.
 */
package de.dalvorio.mQuest.mese.persist.strlst;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class StrListStringPrioRSObj extends StrListStringRSObj implements IAclPrioValueObject {

	private int priority;
	
	public StrListStringPrioRSObj() {
		
	}
	
	/**
	 * The delim field is set to ';' before this body runs. "K;V;5" gives key K, value V and
	 * priority 5. "K;;x" gives value K and priority 1, because an empty value falls back to the
	 * key and a non-number falls back to 1. "K;V" gives priority 1, and "K" alone gives key and
	 * value K.
	 */
	public StrListStringPrioRSObj(String keyDelimValue) {
		if(null != keyDelimValue) {
			int idx = keyDelimValue.indexOf(delim);
			if(idx > -1) {
				strKey = keyDelimValue.substring(0, idx);
				String strRest = keyDelimValue.substring(idx+1, keyDelimValue.length());
				idx = strRest.indexOf(delim);
				if(idx > -1) {
					this.value = strRest.substring(0, idx);
					if("".equals(this.value)) {
						this.value = this.strKey;
					}
					try {
						String strPrio = strRest.substring(idx+1, strRest.length());
						priority = Integer.parseInt(strPrio);
					}
					catch(NumberFormatException ex) {
						priority = 1;
					}
				}
				else {
					this.value = strRest;
					priority = 1;
				}
			}
			else {
				strKey = keyDelimValue;
				value = keyDelimValue;
				priority = 1;
			}
		}
		else {
			strKey = null;
			value = null;
			priority = 1;
		}
	}
	
	public int getPriority() {
		return priority;
	}

	public StrListRSObj getNewObj() {
		return new StrListStringPrioRSObj();
	}

	/**
	 * The order here, value then int, must match internalizeObject.
	 */
	protected void externalizeObject(DataOutput out) throws IOException {
		out.writeUTF(value);
		out.writeInt(priority);
	}

	protected void internalizeObject(DataInput in) throws IOException {
		this.value = in.readUTF();
		this.priority = in.readInt();
	}

	
}
