package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;

/**
 * Extends IChoiceAnswer with the setters and the more, missing and attachment properties used when
 * building answers.
 */
public interface IBChoiceAnswer extends IChoiceAnswer
{
	void setText(final String text);

	/**
	 * Sets the choiceAnswerId
	 * @param choiceAnswerId The choiceAnswerId to set.
	 */
	public abstract void setChoiceAnswerId(final int choiceAnswerId);

	/**
	 * Sets the questionId
	 * @param questionId The questionId to set.
	 */
	public abstract void setQuestionId(final int questionId);

	/**
	 * returns the more
	 *
	 * @return more The more that can be just String when "more" is true
	 */
	public String getMore();

	/**
	 * Returns the missing.
	 * @return boolean
	 */
	public abstract boolean isMissing();

	/**
	 * Sets the missing.
	 * @param missing The missing to set
	 */
	public abstract void setMissing(final boolean missing);

	/**
	 * Sets the the isSingleChoice
	 * @param singleChoice True if the answer is exclusive.
	 */
	public abstract void setSingleAnswer(final boolean singleChoice);

	/**
	 * Set fixed position attribute
	 * @param fp true if any other choices should be sorted around this choice
	 */
	public void setFixedPosition(final boolean fp);

	/**
	 * Sets the attachment of the choice answer.
	 */
	public void setAttachment(final String attachment);
}
