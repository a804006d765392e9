package de.dalvorio.mQuest.server.resultReporting;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Provider interface for loading core statistical data. <br>
 * The methods stay the same for all implementations (based at
 * CSV-Reports or DB-Requests)
 * 
 * 
 */
public interface IResultsDataReportingProvider {

	/**
	 * 
	 * @param variableName
	 * @return The number of questionnaire results that have <b>this</b> question asked
	 */
	public long getAskedCount(final String mandator, final String project, final String variableName);

	/**
	 * Returns Object, so callers must check the numeric type themselves. getAskedCount and
	 * getResultCount return long, while the report classes store int counts. getResultCount takes
	 * only a project UUID, unlike the mandator and project pair used by the other methods.
	 */
	public Object getAverage(final String mandator, final String project, final String variableName);

	/**
	 * 
	 * @param variableName
	 * @param qualifier
	 *            a String that expresses the qualifier for this question
	 *            ("Antworten" die hier gezählt werden sollen): <br>
	 *            <ul>
	 *            <li>Value -> Numeric or String to choose from</li>
	 *            <li>Coding -> Coding to choose from
	 *            <li>
	 *            <li>Label -> Label value to choose from (ALTERNATIVE TO CODING
	 *            BASED FOR MULTIPLE CHOICE!)</li>
	 *            </ul>
	 *            - the labels/codings/values differ per question -> see the
	 *            specific report questions.
	 * @return A Map with Answer - Times choosen entries
	 */
	public LinkedHashMap<String, Integer> getAnswerChoosenMap(
			final String mandator, final String project,
			final String variableName, final String qualifier);

	/**
	 * Returns the completed interviews count for the given project.
	 * 
	 * @param projectUuid
	 * @return
	 */
	public long getResultCount(final String projectUuid);

	/**
	 * 
	 * @param variableName
	 * @param resolution
	 * @return A String that describes the forced eventnum that was given the most times as answer.
	 */
	public String getTopAnswerString(final String mandator, final String project, final String variableName, String resolution);

	/**
	 * Returns all Response (Objects) of one question as List, so that the
	 * calling code can convert the type on its own and use it
	 * 
	 * @param questionId
	 * @return
	 */
	public List<Object> getResponseValues(final String mandator, final String project,
			final String questionId);

}
