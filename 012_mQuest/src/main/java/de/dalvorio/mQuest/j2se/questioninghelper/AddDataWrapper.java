/*
 * Adapts a non-null AddData to IQuantumColumn so it can be handled like other quantum-mapped
 * columns. Absent begin column, column count or card id come back as -1, the aux fields are always
 * -1, the referenced CDL is empty and the subcard is fixed at 1. Display text comes from the
 * editor resource bundle.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.AddData;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

public class AddDataWrapper implements IQuantumColumn {

	private AddData addData;
	static CXResourceBundleEnumCore coreBundle = CXResourceBundleEnumCore.QuestCoreI18N;
	static CXResourceBundleEnumCore bundle = CXResourceBundleEnumCore.questEditorI18N;

	public AddDataWrapper(AddData addData) {
		// Rejecting null here lets every getter dereference addData without further checks.
		if (addData == null) {
			throw new IllegalStateException("AddData cannot be null!");
		}
		this.addData = addData;
	}

	@Override
	public int getBeginColumn() {
		// A null Integer would throw on unboxing to int, so the missing value becomes -1.
		if (addData.getBegincolumn() != null) {
			return addData.getBegincolumn();
		}
		return -1;
	}

	@Override
	public int getColumnNum() {
		if (addData.getColumnnum() != null) {
			return addData.getColumnnum();
		}
		return -1;
	}
	
	@Override
	public int getAuxColumn(){
		return -1;
	}
	
	@Override
	public int getAuxNum(){
		
		return -1;
	}
	
	@Override
	public String getReferencedCDL(){
		
		return "";
	}


	public String getDataName() {
		return addData.getDataname();
	}


	public String getText() {
		// Key is "AddData" plus the data name, e.g. data name "X" gives key "AddDataX".
		return bundle.getString("AddData" + getDataName());
	}

	public AddData getAddData() {
		return addData;
	}

	@Override
	public String getIdentString() {
		return coreBundle.getString("addData", getText());
	}

	@Override
	public int getCardId() {
		if (addData.getCardId() != null) {
			return addData.getCardId();
		}
		return -1;
	}

	@Override
	public void deleteQuantumMapping() {
		// Clearing both fields makes getBeginColumn and getColumnNum return -1 afterwards.
		addData.setBegincolumn(null);
		addData.setColumnnum(null);
	}

	@Override
	public String getName() {
		return addData.getDataname();
		 
	}

	@Override
	public int getSubCard() {
		return 1;
	}

}
