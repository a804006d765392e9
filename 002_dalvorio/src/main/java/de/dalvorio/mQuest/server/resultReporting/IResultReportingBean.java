package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;

import java.util.Date;
import java.util.List;

import javax.ws.rs.core.StreamingOutput;

/**
 * Stateful: call an initialize method, load the results, call finishQuestionnaireResultReport, and
 * only then call getQuestionReport.
 */
public interface IResultReportingBean {


	/**
	 * This method inits the IResultReportingBean to generate a new report for the given questionnaire. <br>
	 * <b>When using this method please remember to:</b>
	 * <ol>
	 * <li>Use the method to load the result data for this questionnaire id (from a CSV file or DB)</li>
	 * <li>Finally call "finishQuestionnaireResultReport()".</li>
	 * <li>Only after "finishQuestionnaireResultReport()" the use of "getQuestionReport(int questionId)" is allowed</li>
	 * </ol>
	 * @param qn
	 * @param resultFilter
	 * @param questions
	 */
	public void initializeQuestionnaireResultReport(QuestionnaireTransferObject qn, AbstractReportFilterNodeEntity resultFilter, List<QuestionWrapper> questions);
	
	/**
	 * This method inits the IResultReportingBean to generate a new report for the given questionnaire. <br>
	 * <b>When using this method please remember to:</b>
	 * <ol>
	 * <li>Load for the project the responses for the given qnnaire.</li>
	 * <li>Finally call "finishQuestionnaireResultReport()".</li>
	 * <li>Only after "finishQuestionnaireResultReport" the use of "getQuestionReport(int questionId)" is allowed</li>
	 * </ol>
	 * @param qnnaireTO
	 * @param filters
	 */
	@Deprecated
	public void initializeQuestionnaireResultReport(QuestionnaireTransferObject qnnaireTO, List<List<AbstractQuestReportFilter>> filters);
	
	/**
	 * Only generates the ProjectSummary report.
	 * @param projectId
	 * @param resultFilter
	 */
	public void initializeOnlyProjectSummary(String projectId, AbstractReportFilterNodeEntity resultFilter);
	
	/**
	 * 
	 * @return the ProjectSummary statistic-report
	 */
	public ProjectSummary getProjectSummary();

	/**
	 * 
	 * @param resultFilters
	 */
	@Deprecated
	public void setResultFilter(List<List<AbstractQuestReportFilter>> resultFilters);
	
		
	/**
	 * Sets the filter that will be applied by "initializeQuestionnaireResultReport(...)".
	 * @param resultFilter
	 */
	public void setResultFilter(AbstractReportFilterNodeEntity resultFilter);
	
	
	
	
	/**
	 * 
	 * @param qId - The id of the question
	 * @return
	 */
	public BaseQuestionReport getQuestionReport(int qId);


	/**
	 * Addresses the project by caption. The other overload takes mandator and project directly.
	 */
	public List<Object> getResponseValues(String questionId, String projectCaption);


	public List<Object> getResponseValues(String mandator, String project, String questionId);


	/**
	 * Must follow an initialize method. getQuestionReport is valid only after this call.
	 */
	public void finishQuestionnaireResultReport();

	
	public int getResultCount();

	public int getResultCanceledCount();

	/**
	 * 
	 * @return - The last handover date (= sync date of one result handed over)
	 */
	public Date getLastHandover();

	/**
	 * 
	 * @return - The average interview duration for this questionnaire procedure IN MILISECONDS
	 */
	public int getAverageInterviewDuration();

	public long getFirstInterviewDate();

	public long getLastInterviewDate();

	public long getLastSyncDate();

	public int getAllResultsCount();

	/**
	 * Streams the media of the given results. The ids are passed untyped as Object.
	 */
	public StreamingOutput getStreamingOutputForMediaArchive(List<Object> resultIds);

	/**
	 * Get the asked count for the given question variable.
	 * @param varName
	 * @return askedCount - The number of results where this question was asked.
	 */
	public int getAskedCountForQuestion(String varName);
	
	/**
	 * @param projectId - The project to load/filter
	 * @param resolution - The resolution of the timestamps to use.
	 * @return - the counts 
	 */
	public ResultCountPerTimestampTO getResultCountsByTimestamp(String projectId, TimestampResolution resolution);


}
