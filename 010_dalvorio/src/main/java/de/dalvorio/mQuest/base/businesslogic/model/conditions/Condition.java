/*
 * Serializable bean holding a condition's formula, conditionType, a gotoQuest target,
 * validationTextDe and validationTextEn. The setters store values as given, with no checks. Until
 * they are set, the strings are null and gotoQuest is 0.
 */
package de.dalvorio.mQuest.base.businesslogic.model.conditions;

import java.io.Serializable;

public class Condition implements Serializable {
	
	private String formula;
	private String conditionType;
	private int gotoQuest;
	private String validationTextDe;
	private String validationTextEn;


	public void setFormula(String formula) {
		this.formula = formula;
	}

	public String getFormula() {
		return formula;
	}
	
	public void setConditionType(String conditionType) {
		this.conditionType = conditionType;
	}

	public String getConditionType() {
		return conditionType;
	}
	
	public void setGotoQuest(int gotoQuest) {
		this.gotoQuest = gotoQuest;
	}

	public int getGotoQuest() {
		return gotoQuest;
	}
	
	public void setValidationTextDe(String validationTextDe) {
		this.validationTextDe = validationTextDe;
	}

	public String getValidationTextDe() {
		return validationTextDe;
	}
	
	public void setValidationTextEn(String validationTextEn) {
		this.validationTextEn = validationTextEn;
	}

	public String getValidationTextEn() {
		return validationTextEn;
	}
}
