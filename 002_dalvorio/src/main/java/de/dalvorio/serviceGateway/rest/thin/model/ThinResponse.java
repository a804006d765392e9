package de.dalvorio.serviceGateway.rest.thin.model;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Thin client responsobject for a answer to a question.
 */
@XmlRootElement(name="ThinResponse")
public class ThinResponse implements Serializable {
	// **********************************************************************************************
	// SERIEL VERSION UID
	// **********************************************************************************************
	/**
	 * generated serialVersionUID 
	 */
	private static final long serialVersionUID = 1L;

	// **********************************************************************************************
	// MEMBER VARIABLES
	// **********************************************************************************************
	@XmlElement
	private int persistId;
	
	/**
	 * persistId and resultPersistId are plain int, so both read as 0 when their elements are
	 * absent.
	 */
	@XmlElement
	private int resultPersistId;
	
	/**
	 * composite reads as false when its element is absent.
	 */
	@XmlElement
	private boolean composite;
	
	/**
	 * Of which question are these answers/values ?
	 */
	@XmlElement
	private int questionId;
	
	/**
	 * Die Antwort
	 */
	@XmlElement
	private String responseText;
	
	/**
	 * Answers for Single- und Multi-Choice questions
	 */
	@XmlElement 
	private ThinChoiceAnswer[] choiceAnswers;
	
	/**
	 * choiceType, like questionId above, reads as 0 when absent.
	 */
	@XmlElement
	private int choiceType;
	
	/**
	 * Diese Liste enthält die ids aller Antworten zu einer {@link RankingQuestion} 
	 */
	@XmlElement
	private int[] rankAnswerIds;

	/**
	 * Iteration ID of {@link DynamicChapterContainer}
	 */
	@XmlElement
	private long dynamicChapterIterationId;
	
	// **********************************************************************************************
	// Constructor
	// **********************************************************************************************
	public ThinResponse() { }
	/**
	 * questionId, persistId, resultPersistId and choiceType are all int parameters, so swapped
	 * positions compile without error.
	 */
	public ThinResponse(
		int questionId,
		String responseText,
		ThinChoiceAnswer[] choiceAnswers,
		int persistId,
		int resultPersistId,
		boolean composite,
		int choiceType,
		int[] rankAnswerIds,
		long dynamicChapterIterationId) {
		this.questionId = questionId;
		this.responseText = responseText;
		// choiceAnswers and rankAnswerIds are kept by reference, not copied.
		this.choiceAnswers = choiceAnswers;
		this.persistId = persistId;
		this.resultPersistId = resultPersistId;
		this.composite = composite;
		this.choiceType = choiceType;
		this.rankAnswerIds = rankAnswerIds;
		this.dynamicChapterIterationId = dynamicChapterIterationId;
	}
	
	// **********************************************************************************************
	// Methods
	// **********************************************************************************************
	public int getQuestionId() {
		return questionId;
	}
	
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
	
	public String getResponseText() {
		return responseText;
	}
	
	public void setResponseText(String responseText) {
		this.responseText = responseText;
	}
	
	public ThinChoiceAnswer[] getChoiceAnswers() {
		return choiceAnswers;
	}
	
	public void setChoiceAnswers(ThinChoiceAnswer[] choiceAnswers) {
		this.choiceAnswers = choiceAnswers;
	}
	
	public int getPersistId() {
		return persistId;
	}
	
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}
	
	public int getResultPersistId() {
		return resultPersistId;
	}
	
	public void setResultPersistId(int resultPersistId) {
		this.resultPersistId = resultPersistId;
	}
	
	public void setComposite(boolean composite) {
		this.composite = composite;
	}
	
	public boolean isComposite() {
		return this.composite;
	}
	
	public int getChoiceType() {
		return this.choiceType;
	}
	
	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}
	
	/**
	 * Gibt die Ids der Choices in der richtigen reihenfolge zurück
	 */
	public int[] getRankAnswerIds() {
		// Returns the stored array itself, or null when no ranking was sent.
		return this.rankAnswerIds;
	}
	
	/**
	 * Setzt ein Array mit den Ids der Choices in der korrekten reihenfolge
	 * @param rankAnswerIds
	 */
	public void setRankAnswerIds(int[] rankAnswerIds) {
		// The array is kept as given, so its positions carry the order.
		this.rankAnswerIds = rankAnswerIds;
	}

	/**
	 * Reads as 0 when the element was absent.
	 */
	public long getDynamicChapterIterationId() {
		return this.dynamicChapterIterationId;
	}

	/**
	 * Set the iteration Id this response belongs to, if it is part of 
	 * {@link DynamicChapterContainer}
	 * @param dynamicChapterIterationId
	 */
	public void setDynamicChapterIterationId(long dynamicChapterIterationId) {
		// This is a long, so it can hold iteration ids above Integer.MAX_VALUE (2147483647).
		this.dynamicChapterIterationId = dynamicChapterIterationId;
	}	
}
