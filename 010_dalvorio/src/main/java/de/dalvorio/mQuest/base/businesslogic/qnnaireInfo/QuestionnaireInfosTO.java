/*
 * Carries counts and flags describing one questionnaire's results and state as a serializable
 * bean, filled through setters and read back through getters. One media flag is derived from a
 * count rather than stored, and a two-argument text form reports the version and three status
 * counts.
 */
package de.dalvorio.mQuest.base.businesslogic.qnnaireInfo;

import java.io.Serializable;

/**
 * In this class all important informations of a questionnaire are stored in.
 * This means the following informations can be meant here:
 * - number of questionnaire results with the status paused, completed or canceled
 * - informations about the questionnaire version
 */
public class QuestionnaireInfosTO implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable while the field layout is compatible;
	 * changing it makes earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1965336365215204150L;

	private int questionnaireVersion;

	private int numberOfCompletedResults;

	private int numberOfPausedResults;

	private int numberOfCanceledResults;

	private int numberOfResultsToReview;

	private int numberOfSynchronizedResults;

	private int temporaryLocalCounter;

	private int unsynchronizedMediaData;

	private boolean hasUnsynchronizedTrafficData;

	private boolean isKeepCanceledResult;

	private boolean questionnaireIsAvailable;


	/**
	 * Every count starts at 0 and every flag at false until a setter is called.
	 */
	public QuestionnaireInfosTO() {
		super();
	}

	public int getQuestionnaireVersion() {
		return questionnaireVersion;
	}

	public void setQuestionnaireVersion(final int questionnaireVersion) {
		this.questionnaireVersion = questionnaireVersion;
	}

	public int getNumberOfCompletedResults() {
		return numberOfCompletedResults;
	}

	public void setNumberOfCompletedResults(final int numberOfCompletedResults) {
		this.numberOfCompletedResults = numberOfCompletedResults;
	}

	public int getNumberOfPausedResults() {
		return numberOfPausedResults;
	}

	public void setNumberOfPausedResults(final int numberOfPausedResults) {
		this.numberOfPausedResults = numberOfPausedResults;
	}

	public int getNumberOfCanceledResults() {
		return numberOfCanceledResults;
	}

	public void setNumberOfCanceledResults(final int numberOfCanceledResults) {
		this.numberOfCanceledResults = numberOfCanceledResults;
	}

	public int getTemporaryLocalCounter() {
		return temporaryLocalCounter;
	}

	public int getUnsynchronizedMediaData() {
		return unsynchronizedMediaData;
	}

	public void setTemporaryLocalCounter(final int temporaryLocalCounter) {
		this.temporaryLocalCounter = temporaryLocalCounter;
	}

	/**
	 * Derived from the media count rather than stored: 3 yields true, while 0 or any negative
	 * value yields false.
	 */
	public boolean isHasUnsynchronizedMediaResponses() {
		return (unsynchronizedMediaData > 0);
	}

	public boolean isHasUnsynchronizedTrafficData() {
		return hasUnsynchronizedTrafficData;
	}

	public void setHasUnsynchronizedTrafficData(final boolean hasUnsynchronizedTrafficData) {
		this.hasUnsynchronizedTrafficData = hasUnsynchronizedTrafficData;
	}

	public void setUnsynchronizedMediaData(final int unsynchronizedMediaData) {
		this.unsynchronizedMediaData = unsynchronizedMediaData;
	}

	public int getNumberOfResultsToReview() {
		return numberOfResultsToReview;
	}

	public void setNumberOfResultsToReview(final int numberOfResultsToReview) {
		this.numberOfResultsToReview = numberOfResultsToReview;
	}

	/**
	 * Exposed as bean property keepCanceledResult, since the getter and setter drop the field's is
	 * prefix.
	 */
	public boolean isKeepCanceledResult() {
		return isKeepCanceledResult;
	}

	public void setKeepCanceledResult(final boolean isKeepCanceledResult) {
		this.isKeepCanceledResult = isKeepCanceledResult;
	}

	public boolean isQuestionnaireIsAvailable() {
		return questionnaireIsAvailable;
	}

	public void setQuestionnaireIsAvailable(final boolean questionnaireIsAvailable) {
		this.questionnaireIsAvailable = questionnaireIsAvailable;
	}

	/**
	 * An overload, not an override of Object.toString(), so plain toString() keeps its default
	 * form. Review, synchronized and temporary counts, media data and the flags are left out; e.g.
	 * version 2 with 5, 1 and 0 results ends in "| version: 2 | complete results: 5 | paused
	 * results: 1 | canceled results: 0".
	 */
	public String toString(final String projectId, final String qnaireName) {
		String result = "Project-ID: " + projectId;
		result += " | Questionnairename: " + qnaireName + " | version: " + questionnaireVersion + " | complete results: " + numberOfCompletedResults
				+ " | paused results: " + numberOfPausedResults + " | canceled results: " + numberOfCanceledResults;

		return result;
	}

	public int getNumberOfSynchronizedResults() {
		return numberOfSynchronizedResults;
	}

	public void setNumberOfSynchronizedResults(final int numberOfSynchronizedResults) {
		this.numberOfSynchronizedResults = numberOfSynchronizedResults;
	}
}
