package de.dalvorio.mQuest.base.businesslogic.model;

import java.util.Hashtable;

/**
 * Interface to access the Results for one single Questionnaire.
 */
public interface IBResults {

	/**
	 * Set the Number of aborted questionings.
	 * @param canceledquestionings Number of aborted questionings.
	 */
	void setCanceledquestionings(int canceledquestionings);

	/**
	 * Getter for the questionnaires version.
	 * @return version of the questionnaire as int.
	 */
	int getQuestionnaireVersion();

	/**
	 * Setter for the questionnaires version.
	 * @param version of the questionnaire as int.
	 */
	void setQuestionnaireVersion(int version);

	/**
	 * Getter for the Number of aborted questionings.
	 * @return Number of aborted questionings
	 */
	int getCanceledquestionings();

	/**
	 * Getter for the questionnaire ID
	 * @return Questionnaire ID
	 */
	String getQuestionnaireId();

	/**
	 * Setter for the Questionnaire ID
	 * @param id Questionnaire ID
	 */
	void setQuestionnaireId(String id);

	/**
	 * Getter for the array of all result ids.
	 */
	int[] getResultIds();

	/**
	 * Setter for the array of all result ids.
	 * @param resultIds
	 */
	void setResultIds(int[] resultIds);
	
	/**
	 * Getter for the mapping between result ids of persisted results and their status.
	 * @return Hashtable with id,status.
	 */
	Hashtable getResultsStates();
	
	/**
	 * Setter for the mapping between result ids of persisted results and their status.
	 * @param resultsStates Hashtable with id,status
	 */
	void setResultsStates(Hashtable resultsStates);

	/**
	 * Getter for persist-ID
	 * @return persist-ID
	 */
	int getId();

	/**
	 * Setter for persist-ID
	 * @param id persist-ID
	 */
	void setId(int id);

	/**
	 * The summed quota increments of the questionnaire's results (quota variable name to Integer).
	 */
	Hashtable getCumulativeQuotaVarValues();
	void setCumulativeQuotaVarValues(Hashtable cumulativeQuotaVarValues);
}
