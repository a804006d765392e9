/*
 * Adapts a Globalvar to the IQuantumColumn contract by turning each absent Integer column setting
 * into -1 and a missing export coding list into an empty string, so callers never see null there.
 * Getters read the wrapped object on every call, and deleteQuantumMapping writes to it directly,
 * so anyone else holding the same Globalvar sees the change.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Globalvar;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

public class GlobalvarWrapper implements IQuantumColumn {
	Globalvar gvar;

	/**
	 * Rejecting null here lets every getter dereference gvar without its own check.
	 */
	public GlobalvarWrapper(Globalvar gvar) {
		if(gvar == null) {
			throw new IllegalStateException("Globalvar cannot be null!");
		}
		this.gvar = gvar;
	}
	
	public int getBeginColumn() {
		if(gvar.getBegincolumn() != null)  {
			return gvar.getBegincolumn();
		}
		else {
			return -1;
		}
	}
	public int getColumnNum() {
		if(gvar.getColumnnum()!= null) return gvar.getColumnnum();
		else return -1;
	}
	public int getAuxColumn() {
		if(gvar.getAuxcolumn() != null) {
			return gvar.getAuxcolumn();
		}
		else { 
			return -1;
		}
	}
	public int getAuxNum() {
		if(gvar.getAuxnum() != null) {
			return gvar.getAuxnum();
		}
		else { 
			return -1;
		}
	}
	public String getReferencedCDL() {
		if(gvar.getExportCodingList() != null) {
			return gvar.getExportCodingList();
		}
		else {
			return "";
		}
	}
	public String getVarname() {
		return gvar.getVarname();
	}
	
	public Globalvar getGlobalvar() {
		return this.gvar;
	}
	public String getIdentString() {
		// Fills the variable name into the "global_variable" text of the core bundle.
		return CXResourceBundleEnumCore.QuestCoreI18N.getString("global_variable", this.getVarname());
	}
	public int getCardId() {
		return (gvar.getCardId() == null) ? -1 : gvar.getCardId();
	}
	/**
	 * After this call, the four column getters return -1.
	 */
	public void deleteQuantumMapping() {
		gvar.setBegincolumn(null);
		gvar.setColumnnum(null);
		gvar.setAuxcolumn(null);
		gvar.setAuxnum(null);
	}
	
	public String getName() {
		return gvar.getVarname();
	}
	
	public int getSubCard() {
		return NO_SUBCARD;
	}
}
