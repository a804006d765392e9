/*
 * Supplies values for Excel report cell replacements by dispatching each ReportReplaceMatcher on
 * its ReportType. CNT, AVG, TOP and LIST requests go to a results reporting provider created in
 * the constructor. VAL requests go to a single-result row provider that is only built on the first
 * VAL request. Non-null answers are cached under a key built from the matcher's fields, and any
 * failure or null answer yields the matcher's fallback. finish ends the reporting session and
 * closes the result management session only if a VAL request created it.
 */
package de.dalvorio.mQuest.questReport.excel;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.AbstractRemoteResultTableDataSourceBase;
import de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.QuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.QuestionnaireResultReportingBD;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.ResultManagementBD;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.server.fassade.IQuestionnaireResultReportingFacade;
import de.dalvorio.mQuest.server.fassade.IResultManagementFacade;
import de.dalvorio.mQuest.server.resultReporting.IResultRowDataProvider;
import de.dalvorio.mQuest.server.resultReporting.IResultsDataReportingProvider;
import de.dalvorio.mQuest.server.resultReporting.ResultDataReportingProvider;
import de.dalvorio.mQuest.server.resultReporting.SingleResultRowDataProvider;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.Hashtable;

/**
 * Quest server implementation the ExcelReportSource.
 */
public class QuestServerExcelReportSourceImpl implements IExcelReportDataSource{

    /**
     * The constructor always overwrites this default with its argument.
     */
    private String qnnaireLanguage = "de";
	private IQuestionnaireResultReportingFacade questionnaireResultReportingBD;
	private QuestionnaireEntityWrapper questionnaireEntityWrapper;
	/**
	 * The cache lives as long as this instance and holds only non-null values, because Hashtable
	 * rejects null values.
	 */
	private Hashtable<String,Object> cachedExpressions;
	private AbstractLoginData loginData;
	private IQuestionnaireResultMultipleTableDataSource  valueDataSource;
	private IResultManagementFacade resultManagementBD;
	private IResultRowDataProvider singleResultReportingDataProvider;
	private IResultsDataReportingProvider resultsDataReportingProvider;


	/**
	 * Instantiates a new quest server excel report source impl.
	 *
	 * @param loginData the login data
	 * @param questionnaireEntity the qe
	 * @param qnnaireLanguage the language of the questionnaire
	 * @param excludeCancelResultEnabled flag to avoid cancelled results to affect some reporting method calculations
	 */
	public QuestServerExcelReportSourceImpl(AbstractLoginData loginData, QuestionnaireEntity questionnaireEntity, String qnnaireLanguage, boolean excludeCancelResultEnabled) throws CheckedException{

		this.questionnaireResultReportingBD = new QuestionnaireResultReportingBD(loginData,true);
		this.questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
		this.loginData = loginData;
		this.qnnaireLanguage = qnnaireLanguage;
		this.cachedExpressions = new Hashtable<String, Object>();
		// This provider answers every request type except VAL.
		this.resultsDataReportingProvider = new ResultDataReportingProvider(this.questionnaireResultReportingBD, questionnaireEntity,excludeCancelResultEnabled);
	}

	@Override
	public Object getReplaceCellValue(ReportReplaceMatcher match) {

		// The key joins the type, the optional dynamic chapter variable, the variable name, the
		// condition and the optional iteration index with "!!!". For example, AVG with no chapter,
		// variable "q1" and condition "x" gives "AVG!!!q1!!!x".
		String resultCacheKey = match.getType().name()+"!!!";
		resultCacheKey += (match.getDynChapterVarName()!=null?match.getDynChapterVarName()+"!!!":"");
		resultCacheKey += match.getVarName()+"!!!"+match.getCondtion();
		resultCacheKey += match.getIterationIndex()!=null ? "!!!"+match.getIterationIndex() : "";

		// A cache hit returns without contacting any provider.
		if(cachedExpressions.containsKey(resultCacheKey))
			return cachedExpressions.get(resultCacheKey);
		try{

			Object value = null;

			// Those operations which require concrete variables of the tags varname or varname with iteration
			if(match.getType() == ReportReplaceMatcher.ReportType.VAL ){
				value = this.getValue(match);
				// A VAL string recognised as an NMEA string is replaced by a Google Maps link to
				// that position.
				if(value instanceof String && StringUtil.isNMEAString((String)value))
					value = de.dalvorio.mQuest.j2se.util.StringUtil.getGoogleMapsLink((String)value);
			}else if(match.getType() == ReportReplaceMatcher.ReportType.CNT){
				value =  resultsDataReportingProvider.getAskedCount(match.getDynChapterVarName(), match.getVarName(), match.getCondtion());
			}else if(match.getType() == ReportReplaceMatcher.ReportType.AVG){
				value = resultsDataReportingProvider.getAverage(match.getDynChapterVarName(), match.getVarName(), match.getCondtion());
			}else if(match.getType() == ReportReplaceMatcher.ReportType.TOP){
				value = resultsDataReportingProvider.getTopAnswerString(match.getDynChapterVarName(), match.getVarName(), match.getCondtion(),qnnaireLanguage);
			}else if(match.getType() == ReportReplaceMatcher.ReportType.LIST  || match.getType() == ReportReplaceMatcher.ReportType.LIST_OW){
				value = resultsDataReportingProvider.getResponseValues(match.getDynChapterVarName(), match.getVarName(), match.getCondtion());
			}

			// Null answers are not cached, so the same request is computed again next time.
			if(value!= null){
				cachedExpressions.put(resultCacheKey, value);
				return value;
			}

		}catch(Exception e){
			// Failures return the fallback without caching it, so a later identical request
			// retries.
			return match.getFallback();
		}
		// This also covers a null answer and any type not handled above.
		return match.getFallback();
	}


	/**
	 *   Calculate the correct result index and result iteration index according to the condition and iteration index of {@link ReportReplaceMatcher}.
	 * Only the  <b> Replacement logic </b> is responsible for the condition and iterationIndex content.
	 * @param match match specific condition to cache the value
	 * @return the value
	 */
	private Object getValue(ReportReplaceMatcher match) {
		// The condition holds a 1-based result number. For example, "3" becomes index 2, and a
		// non-numeric condition throws, which yields the fallback.
		int singleResultIdx = Integer.parseInt(match.getCondtion());
		singleResultIdx--;
		// A missing iteration index becomes 0 and then -1 after the decrement below.
		int iterationIndex = match.getIterationIndex()==null?0:Integer.parseInt(match.getIterationIndex());
		iterationIndex--;

		// This makes sure singleResultReportingDataProvider exists before it is used.
		initValueSource();
		return singleResultReportingDataProvider.getResponse4VarAsString(match.getDynChapterVarName(), match.getVarName(), singleResultIdx, iterationIndex, qnnaireLanguage);
	}

	private void initValueSource() {
		// This builds the value source and its providers only once, and it is the only place where
		// resultManagementBD gets set.
		if(this.valueDataSource == null){
			this.resultManagementBD = new ResultManagementBD(loginData, true);
			QuestionnnaireResultTableHeader qnnaireResultTableHeader = new QuestionnnaireResultTableHeader(this.questionnaireEntityWrapper);
			this.valueDataSource = new QuestionnaireResultMultipleTableDataSource(qnnaireResultTableHeader,AbstractRemoteResultTableDataSourceBase.RemoteResultDataSourceMode.MODE_TABLE_VIEW, resultManagementBD,loginData,false);
			this.singleResultReportingDataProvider = new SingleResultRowDataProvider(this.valueDataSource,this.questionnaireEntityWrapper,-1);
		}
	}

	@Override
	public void finish() {
		// The null checks let finish run even if construction or VAL initialisation never created
		// these objects.
		if(this.questionnaireResultReportingBD!= null )
			this.questionnaireResultReportingBD.finishQuestionnaireResultReport();
		if(this.resultManagementBD !=null )
			this.resultManagementBD.closeSession();
	}

}
