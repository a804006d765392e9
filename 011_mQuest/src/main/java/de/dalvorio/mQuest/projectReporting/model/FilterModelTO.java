/*
 * Describes one filterable question: its label, variable name, numeric question type and string
 * type. It also holds the operators allowed on that question as FilterOperatorTO and its answer
 * choices as FilterChoiceTO.
 */
package de.dalvorio.mQuest.projectReporting.model;

import java.util.List;

public class FilterModelTO {
	
	private String label;
	
	private String varname;
	
	/**
	 * This primitive int reads 0 until set and is kept apart from the String type field.
	 */
	private int questionType;
	
	private String type;

	private List<FilterOperatorTO> operators;

	private List<FilterChoiceTO> answers;

	public String getVarname() {
		return varname;
	}

	public void setVarname(String varname) {
		this.varname = varname;
	}

	public int getQuestionType() {
		return questionType;
	}

	public void setQuestionType(int questionType) {
		this.questionType = questionType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<FilterOperatorTO> getOperators() {
		return operators;
	}

	public void setOperators(List<FilterOperatorTO> operators) {
		this.operators = operators;
	}

	public List<FilterChoiceTO> getAnswers() {
		return answers;
	}

	/**
	 * Stores the passed list itself, so later changes to that list show through getAnswers.
	 */
	public void setAnswers(List<FilterChoiceTO> values) {
		this.answers = values;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

}
