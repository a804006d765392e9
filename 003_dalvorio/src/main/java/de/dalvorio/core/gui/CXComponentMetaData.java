/*
 * Stores a GUI component's display and validation settings as entries in one untyped map, so a
 * whole settings set can be read, copied or compared at once. Each setter boxes its argument and
 * stores it under a fixed string key. Only the maximum length has a getter. clone and equals both
 * work on the map contents rather than on separate fields.
 */
package de.dalvorio.core.gui;

import java.util.HashMap;

public class CXComponentMetaData {

	/**
	 * Public and untyped: the keys are the string literals used by the setters below, and any
	 * caller may read or replace entries directly.
	 */
	public HashMap properties = new HashMap();

	public int getMaxLength() {
			// A missing entry, or one cleared by a negative length, yields -1, meaning no limit is
			// set.
			Integer returnValue = (Integer) properties.get("maxLength");
			if (null == returnValue) return -1;
			return returnValue.intValue();
	}
	
	public void setMaxLength(int maxLength) {
		// A negative length stores a null value under the key instead of removing it, so
		// getMaxLength still reports -1.
		if (0 > maxLength) {
			properties.put("maxLength",null);
		} else {
			properties.put("maxLength",new Integer(maxLength));
		}
	}
	

	public void setUppercase(boolean uppercase) {
		properties.put("uppercase",new Boolean(uppercase));
	}

	public void setSigned(boolean signed) {
		properties.put("signed",new Boolean(signed));
	}

	public void setScale(int scale) {
		properties.put("scale",new Integer(scale));
	}

	/**
	 * Both type setters write the same key, so the later call wins and a Class and an Integer are
	 * never stored together.
	 */
	public void setType(Class type) {
		properties.put("type",type);
	}
	
	public void setType(int type) {
			properties.put("type",new Integer(type));
	}
			

	public void setEditable(boolean editable) {
		properties.put("editable",new Boolean(editable));
	}
	
	public void setNullable(boolean nullable) {
		properties.put("nullable",new Boolean(nullable));
	}

	public void setMinimumValue(long minValue) {
		properties.put("minimum",new Long(minValue));
	}

	public void setMaximumValue(long maxValue) {
		properties.put("maximum",new Long(maxValue));
	}

	public void setValidateRegExp(String regExp) {
		properties.put("validationRegExp",regExp);
	}
	
	public void setDateInputStyle(int dateStyle) {
		properties.put("dateInputStyle", new Integer(dateStyle));
	}
	
	public void setDateDisplayStyle(int dateStyle) {
		properties.put("dateDisplayStyle", new Integer(dateStyle));
	}
	
	public void setHorizontalAlignmentByType(boolean alignByType) {
		properties.put("alignByType", new Boolean(alignByType));
	}
	
	public void setHighlightEditedComponent(boolean highligthEdited) {
		properties.put("highligthEdited", new Boolean(highligthEdited));
	}
	
	public void setGroupingUsed(boolean useGrouping) {
		properties.put("useGrouping", new Boolean(useGrouping));
	}
	
	public void setMaxFractionDigits(int maxFractionDigits) {
		properties.put("maxFractionDigits", new Integer(maxFractionDigits));
	}

	public Object clone() throws CloneNotSupportedException {

		CXComponentMetaData m = new CXComponentMetaData();
		// The new map is separate from this one, but HashMap.clone is shallow, so the value
		// objects themselves are shared.
		m.properties = (HashMap)properties.clone();

		return m;	
	}
	
	public boolean equals(Object anObject){
		
		if(this == anObject )
			return true;
		// Two instances are equal when their maps hold equal entries, for example both with
		// maxLength 10 and uppercase true.
		if(anObject instanceof CXComponentMetaData)
			if(((CXComponentMetaData)anObject).properties.equals(properties))
				return true;
		return  false;
	}

}
