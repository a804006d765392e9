package de.dalvorio.mQuest.server.api.result;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.server.api.result.dsl.ResultsDSLSelect;

import java.util.List;

/**
 * Result access per questionnaire, addressed by its name. In queryResults the caller's target type
 * fixes T, and nothing in the signature checks it against the list actually returned.
 */
public interface IQuestionnaireResultHandling {

	/**
	 * Metadata column names. ResultsDSL.canceled() and ResultsDSL.id() build their selectables
	 * from these exact strings, so changing a value changes what those queries select.
	 */
	public final static String CANCELED = "Canceled";
	public final static String RESULT_ID = "id";


	/**
	 * Fetch multiple columns of a questionnaire result
	 *
	 * @param resultRequest the result request
	 * @return the requested columns
	 */
	SimpleQnnaireResult fetchResultData(QnnaireResultRequest resultRequest) throws CheckedException;

	/**
	 * Update one cell of a questionnaire result.
	 *
	 * @param updateData some data
	 * @throws CheckedException when updating the cell fails
	 */
	void updateResultCell(UpdateResultCellData updateData) throws CheckedException;

	/**
	 * Get a paged list of result rows as arrays.
	 *
	 * @param qnnaireName a questionnaire id
	 * @param startGatherAtRow the start position of the resultset where to begin to gather the list of results from
	 * @param rowsMax the maximum size of the resultset
	 *
	 * @return the result list
	 *
	 * @throws CheckedException when getting the results fails
	 */
	List<Object[]> getResults(String qnnaireName, int startGatherAtRow, int rowsMax) throws CheckedException;

	/**
	 * @param qnnaireName a questionnaire id
	 *
	 * @return the count of result rows for the given questionnaire id
	 */
	int getResultCount(String qnnaireName);

	/**
	 * @param qnnaireName a questionnaire id
	 *
	 * @return the data for exporting as excel data
	 */
	byte[] exportExcelData(String qnnaireName);
	
	/**
	 * ResultsDsl query method.
	 * 
	 * @param qnnaireName the name of the questionnaire to query
	 * @param resultsDSlSelect the query
	 * @return query result
	 */
	<T extends List<?>> T queryResults(String qnnaireName, ResultsDSLSelect resultsDSlSelect);
}
