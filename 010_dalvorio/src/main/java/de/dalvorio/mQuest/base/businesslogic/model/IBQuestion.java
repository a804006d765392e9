package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.businesslogic.model.conditions.Condition;
import de.dalvorio.mQuest.base.businesslogic.model.conditions.Precondition;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.base.ui.model.IQuestion;

import java.util.Hashtable;

/**
 * Extends IQuestion with conditions, answer sources, codings and the setters needed to fill a
 * question.
 */
public interface IBQuestion extends IQuestion
{
	/**
	 * Returns the conditions.
	 * @return Condition[]
	 */
	public Condition[] getConditions();

	/**
	 * Returns the precondition.
	 * @return BPrecondition
	 */
	public Precondition getPrecondition();

	/**
	 * Returns the defaultvalue
	 *
	 * @return defaultvalue
	 */
	public String getDefaultvalue();

	/**
	 * returns the textContainsLink
	 *
	 * @return have(true)/dont't have (false)
	 */
	public boolean isTextContainsLink();

	/**
	 * returns the chapterId
	 *
	 * @return chapterId The chapterId that have the question
	 */
	public int getChapterId();

	/**
	 * Is required
	 */
	public boolean isRequired();

	public boolean isRequiredMOutOfN();

	/**
	 * @return dynchoiceorder
	 */
	public int getDynchoiceorder();

	/**
	 * returns the more
	 *
	 * @return more The more that can be just String when "more" is true
	 */
	public String getMore();

	/**
	 * Returns the updateallowed.
	 * @return boolean
	 */
	public boolean isUpdateallowed();

	/**
	 * Returns whether the question is used for identification.
	 * @return boolean
	 */
	public boolean isUsedForIdent();

	/**
	 * Check if question contains answer from another question and specify that another question.
	 * @return the id of the question from which this question includes answers.
	 */
	public int getAnswersIncludeAnswersQuest();

	/**
	 * Check if question contains answer from another question, returns for including is to be active or passive.
	 * @return includetype - Include as active/passive.
	 */
	public int getAnswersIncludeAnswersType();

	/**
	 * Special setter method for setting the choice answers in combination
	 * with included choice answers.
	 * @param alternatives IChoiceAnswer[]
	 */
	public void setAllChoiceAnswers(IChoiceAnswer[] alternatives);

	/**
	 * Returns the max. number of answer characters.
	 * @return int
	 */
	public int getCharacters();

	/**
	 * Returns the direct-answers.
	 * @return IBChoiceAnswer[]
	 */
	public IBChoiceAnswer[] getDirectAnswers();

	/**
	 * Returns the included-answers.
	 * @return IBChoiceAnswer[]
	 */
	public IBChoiceAnswer[] getIncludedAnswers();

	/**
	 * Sets the the included-answers.
	 * @param includedChoiceAnswer IBChoiceAnswer[]
	 */
	public void setIncludedAnswers(final IBChoiceAnswer[] includedChoiceAnswer);

	/**
	 * Set coded answers
	 */
	public void setCodedAnswers(final IBChoiceAnswer[] codedAnswers);

	/**
	 * Set answer codings
	 */
	public void setAnswerCodings(final int[] answerCodings);

	/**
	 * Get answer codings
	 */
	public int[] getAnswerCodings();

	/**
	 * Attaches the given response to the question.
	 */
	public void setResponse(final IBResponse response);

	public void setText(final String text);

	/**
	 * returns a hashtable containing the disabled commands and their labels
	 * @return
	 */
	public Hashtable getDisabledCommands();

	/**
	 * Returns the id of the image for help text of this question.
	 * @return long
	 */
	public long getHelpImageId();

	/**
	 * Returns the id of the image of the question
	 * @return long
	 */
	public long getImageId();

	/**
	 * Returns a unique persist id
	 * @return int
	 */
	public int getPersistId();

	/**
	 * Returns the attachment of the question.
	 * @return String
	 */
	public String getAttachment();

	/**
	 * Sets the attachment for the question.
	 * @param attachment String
	 */
	public void setAttachment(final String attachment);

	public void setHeader(final String header);

	/**
	 * Returns the autoCompletionFilter.
	 * @return String
	 */
	public String getAutoCompletionFilter();

	/**
	 * Sets the auto completion filter.
	 * @param autoCompletionFilter String
	 */
	public void setAutoCompletionFilter(final String autoCompletionFilter);

	/**
	 * Returns whether the ACL-check needs to be performed before entering this question
	 */
	public boolean isAclEntryRequired();

	public void setAclEntryRequired(boolean aclEntryRequired);

	public void setCommands(Hashtable commands);

	/**
	 * Redeclared here so each getter sits next to its setter.
	 */
	@Override
	public String getHelp();

	public void setHelp(String help);

	@Override
	public String getHint();
	
	public void setHint(String hint);
}
