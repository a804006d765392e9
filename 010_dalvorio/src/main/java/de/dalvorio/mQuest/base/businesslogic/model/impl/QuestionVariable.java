package de.dalvorio.mQuest.base.businesslogic.model.impl;

/**
 * Identifies a question, optionally an answer and an answer variant, and an optional default
 * value. UNASSIGNED (-1) marks each part that has not been set.
 */
public class QuestionVariable {
	/**
	 * Defines the value for unassigned entities like iterationId or answerId etc. during
	 * building this object.
	 */
	public final static int UNASSIGNED = -1;

	/*
	 * (in relation with an iteration, mark as -1 for default value) 
	 */
	private int iterationId = UNASSIGNED;
	
	/*
	 * (mark as -1 for default value)
	 */
	private int questionId = UNASSIGNED; //das ist die questions-Id

	/*
	 * (mark as -1 for default value) 
	 */
	private long answerId = UNASSIGNED;

	/*
	 * (mark as -1 for default value) 
	 */
	private int answerVariant = UNASSIGNED;
	
	/**
	 * A separate flag is needed because -1 is also a value that can be set. setDefaultValue(-1)
	 * and never setting a value differ only in defaultValueWasSet.
	 */
	private int defaultValue = UNASSIGNED;
	private boolean defaultValueWasSet = false;
	

	public int getIterationId() {
		return iterationId;
	}
	public void setIterationId(int iterationId) {
		this.iterationId = iterationId;
	}
	public int getQuestionId() {
		return questionId;
	}
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	public long getAnswerId() {
		return answerId;
	}
	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}
	public int getAnswerVariant() {
		return answerVariant;
	}
	public void setAnswerVariant(int answerVariant) {
		this.answerVariant = answerVariant;
	}
	
	@Override
	public String toString() {
		String value = "Incorrect QuestVar or not initialized!";
		
		// Output is produced only for a question id of 0 or more. For example, question 5, answer
		// 12, variant 2 and default 3 give "Q5.12.2C3". Parts at -1 are left out.
		if (questionId > -1) {
			value = "Q"+questionId;
			if (answerId > -1) {
				value += "."+answerId;
			}
			if (answerVariant > -1) {
				value += "."+answerVariant;
			}
			if (hasDefaultValue()) {
				value += "C"+getDefaultValue();
			}
		}
		
		return value;
	}

	
	/**
	 * Returns whether a defaultValue for this variable was set at all, even if zero.
	 * @return hasDefaultValue true if value was set.
	 */
	public boolean hasDefaultValue() {
		return defaultValueWasSet;
	}
	
	
	/**
	 * Resets the defaultValue for this variable to UNASSIGNED.
	 */
	public void resetDefaultValue() {
		this.defaultValueWasSet = false;
		// The value and the flag are reset together, so equals and hashCode treat a reset variable
		// like a fresh one.
		this.defaultValue = UNASSIGNED;
	}
	
	/**
	 * Where the actual defaultValue is set.
	 * @param defaultValue.
	 */
	public void setDefaultValue(int defaultValue) {
		this.defaultValueWasSet = true;
		this.defaultValue = defaultValue;
	}
	
	/**
	 * Before using this, check first whether a value was set by calling "hasDefaultValue()".
	 * @return the contained defaultValue for this variable, or UNASSIGNED if it wasn't set.
	 */
	public int getDefaultValue() {
		return defaultValue;
	}
	
	/* * (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// iterationId takes no part in hashCode or equals, so variables that differ only in
		// iteration are equal.
		final int prime = 31;
		int result = 1;
		// The xor of the high and low 32 bits folds the long answerId into the int hash.
		result = prime * result + (int) (answerId ^ (answerId >>> 32));
		result = prime * result + answerVariant;
		result = prime * result + defaultValue;
		result = prime * result + (defaultValueWasSet ? 1231 : 1237);
		result = prime * result + questionId;
		return result;
	}
	/* * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final QuestionVariable other = (QuestionVariable) obj;
		if (answerId != other.answerId)
			return false;
		if (answerVariant != other.answerVariant)
			return false;
		if (defaultValue != other.defaultValue)
			return false;
		if (defaultValueWasSet != other.defaultValueWasSet)
			return false;
		if (questionId != other.questionId)
			return false;
		return true;
	}
}
