package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

/*
 * TO to store a quota base value for a specific question varname
 */
public class QuotaBaseValueTO implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The varname stays null and the base value 0 until set; nothing ties the two together beyond
	 * this object.
	 */
	private String quotaVarname;
	private int quotaBaseValue;
	
	
	public void setQuotaVarname(String quotaVarname){
		this.quotaVarname = quotaVarname;
	}
	
	public String getQuotaVarname(){
		return quotaVarname;
	}
	
	public void setQuotaBaseValue(int quotaBaseValue){
		this.quotaBaseValue = quotaBaseValue;
	}
	
	public int getQuotaBaseValue(){
		return quotaBaseValue;
	}
	
}
