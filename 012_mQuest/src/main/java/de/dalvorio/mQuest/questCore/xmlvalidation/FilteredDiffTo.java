/*
 * Mutable value object that pairs a schema difference type with a question name and that
 * question's current and new types. equals, hashCode and toString cover all four fields, and each
 * field may be null.
 */
package de.dalvorio.mQuest.questCore.xmlvalidation;

public class FilteredDiffTo {

	private SchemaDifference.SchemaDiffType schemaDiffType;
	private String questionName;
	private String currentQuestionType;
	private String newQuestionType;

	public SchemaDifference.SchemaDiffType getSchemaDiffType() {
		return schemaDiffType;
	}

	public String getQuestionName() {
		return questionName;
	}

	public String getCurrentQuestionType() {
		return currentQuestionType;
	}

	public String getNewQuestionType() {
		return newQuestionType;
	}

	/**
	 * @param schemaDiffType the schemaDiffType to set
	 */
	public void setSchemaDiffType(SchemaDifference.SchemaDiffType schemaDiffType) {
		this.schemaDiffType = schemaDiffType;
	}

	/**
	 * @param questionName the questionName to set
	 */
	public void setQuestionName(String questionName) {
		this.questionName = questionName;
	}

	/**
	 * @param currentQuestionType the currentQuestionType to set
	 */
	public void setCurrentQuestionType(String currentQuestionType) {
		this.currentQuestionType = currentQuestionType;
	}

	/**
	 * @param newQuestionType the newQuestionType to set
	 */
	public void setNewQuestionType(String newQuestionType) {
		this.newQuestionType = newQuestionType;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof FilteredDiffTo))
			return false;
		FilteredDiffTo other = (FilteredDiffTo) o;
		// Asking the other object whether it accepts this one lets a subclass that overrides
		// canEqual refuse equality with a plain FilteredDiffTo, which keeps equals symmetric.
		if (!other.canEqual(this))
			return false;
		Object this$schemaDiffType = getSchemaDiffType(), other$schemaDiffType = other.getSchemaDiffType();
		// Two null fields count as equal; a null field and a non-null field do not.
		if (this$schemaDiffType == null ? other$schemaDiffType != null : !this$schemaDiffType.equals(other$schemaDiffType))
			return false;
		Object this$questionName = getQuestionName(), other$questionName = other.getQuestionName();
		if (this$questionName == null ? other$questionName != null : !this$questionName.equals(other$questionName))
			return false;
		Object this$currentQuestionType = getCurrentQuestionType(), other$currentQuestionType = other.getCurrentQuestionType();
		if (this$currentQuestionType == null ? other$currentQuestionType != null
				: !this$currentQuestionType.equals(other$currentQuestionType))
			return false;
		Object this$newQuestionType = getNewQuestionType(), other$newQuestionType = other.getNewQuestionType();
		if (this$newQuestionType == null ? other$newQuestionType != null
				: !this$newQuestionType.equals(other$newQuestionType))
			return false;
		return true;
	}

	/**
	 * A subclass that adds state would override this to accept only its own type.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof FilteredDiffTo;
	}

	@Override
	public int hashCode() {
		// Each field is folded in as result * 59 plus its hash, with 43 standing in for null. With
		// all four fields null the result is 21100921. Objects that are equal under equals get
		// equal hashes.
		int PRIME = 59;
		int result = 1;
		Object $schemaDiffType = getSchemaDiffType();
		result = result * 59 + ($schemaDiffType == null ? 43 : $schemaDiffType.hashCode());
		Object $questionName = getQuestionName();
		result = result * 59 + ($questionName == null ? 43 : $questionName.hashCode());
		Object $currentQuestionType = getCurrentQuestionType();
		result = result * 59 + ($currentQuestionType == null ? 43 : $currentQuestionType.hashCode());
		Object $newQuestionType = getNewQuestionType();
		result = result * 59 + ($newQuestionType == null ? 43 : $newQuestionType.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "FilteredDiffTo(schemaDiffType=" + getSchemaDiffType() + ", questionName=" + getQuestionName()
				+ ", currentQuestionType=" + getCurrentQuestionType() + ", newQuestionType=" + getNewQuestionType()
				+ ")";
	}

}
