/*
 * Answers report queries about a questionnaire's results by delegating to an IResultReportingBean.
 * The constructor wraps the questionnaire entity, configures the shared number formatter, and
 * initializes the bean with an optional base filter that excludes canceled results. Every public
 * query first passes its filter string to initFilter, which reparses the string and pushes the
 * result to the bean only when it differs from the last one. The query then resolves chapter and
 * variable names to a question id through the QuestioningWrapper and reads the bean's report for
 * that id. Because the applied filter persists in the bean between calls, each query's result
 * depends on the most recent filter string.
 */
package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportCanceledResultFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.ReportFilterParser;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Provider to access firstly the result reporting beans and secondly the
 * result reports.
 */
public class ResultDataReportingProvider implements IResultsDataReportingProvider
{
	/**
	 * Static, so it is shared by all instances; NumberFormat is not thread-safe, which is why both
	 * its configuration and each format call run inside synchronized blocks. The default locale
	 * decides the decimal separator.
	 */
	private static final NumberFormat NUMBER_FORMATTER = NumberFormat.getNumberInstance(Locale.getDefault());

	/**
	 * The result reporting class
	 */
	public IResultReportingBean qnnaireResultReportingBean;

	/**
	 * Last filter string pushed to the bean; it starts as null, so a first query with a null
	 * filter triggers no refresh.
	 */
	private String currentFilterString = null;
	private boolean excludeCancelResultEnabled;

	private QuestionnaireEntityWrapper questionnaireEntityWrapper;
	private QuestioningWrapper questioningWrapper;

	private static Logger logger = Logger.getLogger(ResultDataReportingProvider.class);

	public ResultDataReportingProvider(IResultReportingBean qnnaireResultReportingBean, QuestionnaireEntity questionnaireEntity, boolean excludeCancelResultEnabled)
	{
		this.qnnaireResultReportingBean = qnnaireResultReportingBean;
		this.excludeCancelResultEnabled = excludeCancelResultEnabled;
		this.questionnaireEntityWrapper = new QuestionnaireEntityWrapper(questionnaireEntity);
		this.questioningWrapper = new QuestioningWrapper(questionnaireEntityWrapper.getQuestioning());

		// Each construction reconfigures the shared formatter to at most one fraction digit,
		// rounded half up, e.g. 33.333 becomes "33.3" and 66.666 becomes "66.7".
		synchronized (NUMBER_FORMATTER) {
			NUMBER_FORMATTER.setMaximumFractionDigits(1);
			NUMBER_FORMATTER.setRoundingMode(RoundingMode.HALF_UP);
		}
		// The base filter stays null when exclusion is disabled; otherwise it is the single-group
		// list from getCanceledFilter.
		List<List<AbstractQuestReportFilter>> baseFilter =null;
		if(excludeCancelResultEnabled){
			baseFilter=getCanceledFilter();
		}
		// The bean must be initialized here, before any query method reads reports or result
		// counts from it.
		qnnaireResultReportingBean.initializeQuestionnaireResultReport(questionnaireEntity.getQuestionnaireTransferObject(),baseFilter);

	}
	/**
	 * Exclude canceled FIlter
	 * @return
	 */
	private List<List<AbstractQuestReportFilter>> getCanceledFilter(){
		// Builds a nested list whose only inner list holds one filter that excludes canceled
		// results.
		List<AbstractQuestReportFilter> canceledAND = null;
			canceledAND = new ArrayList<AbstractQuestReportFilter>();
			canceledAND.add(new QuestReportCanceledResultFilter(QuestReportCanceledResultFilter.CanceledResultFilterType.CANCELED_RESULT_EXCLUDE));
			
			List<List<AbstractQuestReportFilter>> canceledOR = new ArrayList<List<AbstractQuestReportFilter>>();
			canceledOR.add(canceledAND);
			return canceledOR;


	}
	/**
	 * Initializes the filter
	 * @param newFilterString
	 */
	void initFilter(String newFilterString) {

		// True when exactly one of the two strings is null or both are non-null and unequal. For
		// example, "a" followed by "a" skips reparsing, while "a" followed by null reparses and
		// clears the filter.
		if ((newFilterString == null && this.currentFilterString != null)
			|| (newFilterString != null && this.currentFilterString == null)
			|| (newFilterString != null && !newFilterString.equals(this.currentFilterString))
			|| (this.currentFilterString != null && !this.currentFilterString.equals(newFilterString))) {
				
			AbstractReportFilterNodeEntity filter = refreshFilter(newFilterString);
			qnnaireResultReportingBean.setResultFilter(filter);
			// Stored only after the bean accepts the filter; if parsing throws, the old string is
			// kept and the next call compares against it.
			this.currentFilterString = newFilterString;
		}		
	}

	/**
	 * @see IResultsDataReportingProvider #getAskedCount()
	 */
	@Override
	public long getAskedCount(String dynChapVar, String var, String filter) {
		this.initFilter(filter);
		BaseQuestionReport questionReport = getQuestionReport(dynChapVar, var);

		// Returns 0 when the variable is unknown or the bean has no report for it.
		return (questionReport != null) ? questionReport.getAskedCount() : 0;
	}

	/**
	 * @see IResultsDataReportingProvider #getAverage()
	 */
	@Override
	public Object getAverage(String dynChapVar, String var, String filter) {
		this.initFilter(filter);
		BaseQuestionReport questionReport = getQuestionReport(dynChapVar, var);

		// An empty string stands in for a missing report or missing average, so callers receive
		// either the average or "".
		return ((questionReport != null) && (questionReport.getAverage() != null)) ? questionReport.getAverage() : "";
	}

	/**
	 * @see IResultsDataReportingProvider #getAnswerChoosenMap()
	 */
	@Override
	public LinkedHashMap<String, Integer> getAnswerChoosenMap(String dynChapVar, String var, String filter, String qnnaireLanguage) {
		this.initFilter(filter);
		BaseQuestionReport questionReport = getQuestionReport(dynChapVar, var);
		// Returns null for unknown variables and for reports that are not MCQnReport.
		if (questionReport != null && questionReport instanceof MCQnReport) {
			LinkedHashMap<Answer, Integer> answerChoosenMap = ((MCQnReport) questionReport).getAnswerChoosenMap();

			LinkedHashMap<String, Integer> map = new LinkedHashMap<String, Integer>();
			// each answer text gets translated into language parameter
			for (Iterator<Map.Entry<Answer, Integer>> iter = answerChoosenMap.entrySet().iterator(); iter.hasNext();) {
				Map.Entry<Answer, Integer> set = iter.next();
				// Keys are translated answer texts. If two answers translate to the same text, the
				// later count overwrites the earlier one, but the key keeps its first insertion
				// position.
				map.put(I18NXMLHelper.getStringOutofI18NText(set.getKey().getI18Ntext(), qnnaireLanguage), set.getValue());
			}

			return map;
		} else
			return null;
	}

	/**
	 * @see IResultsDataReportingProvider #getResultCount()
	 */
	@Override
	public long getResultCount(String filter) {
		this.initFilter(filter);
		return qnnaireResultReportingBean.getResultCount();
	}

	/**
	 * @see IResultsDataReportingProvider #getTopAnswerString(String
	 *      dynChapVar, String varName)
	 */
	@Override
	public String getTopAnswerString(String dynChapVar, String var, String filter, String qnnaireLanguage) {
		this.initFilter(filter);
		return getTopAnswerString(this.questioningWrapper.getQuestionWrapperByVarName(dynChapVar, var), qnnaireLanguage);
	}

	/**
	 * Extracts the Top answers as a String
	 * 
	 * @param requestQn
	 * @param qnnaireLanguage
	 * @return
	 */
	private String getTopAnswerString(QuestionWrapper requestQn, String qnnaireLanguage) {
		// Only question types 1 and 2 are handled: type 1 yields the single top answer and type 2
		// up to three. Any other type returns null.
		if (requestQn != null && (requestQn.getQuestionType() == 1 || requestQn.getQuestionType() == 2)) {

			BaseQuestionReport questionReport = this.qnnaireResultReportingBean.getQuestionReport(requestQn.getId());
			// Requiring askedCount > 0 keeps getTopString from dividing by zero. The cast below
			// assumes that reports for these question types are MCQnReport.
			if (questionReport != null && questionReport.getAskedCount() > 0) {
				LinkedHashMap<Answer, Integer> answerChoosenMap = ((MCQnReport) questionReport).getAnswerChoosenMap();

				List<Map.Entry<Answer, Integer>> answerChoosenList = convertMapToList(answerChoosenMap);
				// sort the choosen list by value desc
				Collections.sort(answerChoosenList, new Comparator<Map.Entry<Answer, Integer>>() {

					// Collections.sort is stable, so answers with equal counts keep the map's
					// insertion order.
					@Override
					public int compare(Map.Entry<Answer, Integer> e1, Map.Entry<Answer, Integer> e2) {
						// higher count goes first
						if ((e1.getValue()).intValue() > (e2.getValue()).intValue())
							return -1;

						else if ((e1.getValue()).intValue() < (e2.getValue()).intValue())
							return 1;

						// if equal, leave order
						else
							return 0;
					}
				});

				// get the top three answers
				if (answerChoosenList.size() > 0) {

					if (requestQn.getQuestionType() == 1) {

						Map.Entry<Answer, Integer> topFirst = answerChoosenList.get(0);
						String value = getTopString(questionReport, topFirst, qnnaireLanguage);

						return value;
					} else if (requestQn.getQuestionType() == 2) {

						// Example: counts 5, 3, 3, 1 with askedCount 8 give "A (62.5%), B (37.5%),
						// C (37.5%)". The fourth answer is dropped.
						String value = getTopString(questionReport, answerChoosenList.get(0), qnnaireLanguage);
						if (answerChoosenList.size() > 1)
							value += ", " + getTopString(questionReport, answerChoosenList.get(1), qnnaireLanguage);
						if (answerChoosenList.size() > 2)
							value += ", " + getTopString(questionReport, answerChoosenList.get(2), qnnaireLanguage);

						return value;
					}
				}
			}
		}
		// Reached for unknown or unsupported questions, zero asked count, or an empty answer map.
		return null;
	}

	/**
	 * Formats the string in lists
	 * 
	 * @param questionReport
	 * @param top
	 * @param qnnaireLanguage
	 * @return
	 */
	private String getTopString(BaseQuestionReport questionReport, Map.Entry<Answer, Integer> top, String qnnaireLanguage) {
		String value = I18NXMLHelper.getStringOutofI18NText(top.getKey().getI18Ntext(), qnnaireLanguage);
		int choosenCnt = top.getValue();
		// Float arithmetic: asked 3 and chosen 1 gives 33.333..., which the formatter prints as
		// "33.3".
		float inPercent = (100f / questionReport.getAskedCount()) * choosenCnt;
		synchronized (NUMBER_FORMATTER) {
			value += " (" + NUMBER_FORMATTER.format(inPercent) + "%)";
		}

		return value;
	}

	/**
	 * converts map into list
	 * 
	 * @param map
	 * @return
	 */
	private List<Map.Entry<Answer, Integer>> convertMapToList(Map<Answer, Integer> map) {
		// The entries are copied into a list so they can be sorted without changing the map's own
		// order.
		List<Map.Entry<Answer, Integer>> list = new ArrayList<Map.Entry<Answer, Integer>>();
		Set<Map.Entry<Answer, Integer>> entrySet = map.entrySet();

		for (Iterator<Map.Entry<Answer, Integer>> iterator = entrySet.iterator(); iterator.hasNext();) {
			Map.Entry<Answer, Integer> entry = iterator.next();
			list.add(entry);
		}

		return list;
	}

	/**
	 * @see IResultsDataReportingProvider #getResponseValues(String dynChapVar, String varName, String condtion)
	 */
	@Override
	public List<Object> getResponseValues(String dynChapVar, String varName, String condtion) {
		// The condition is applied as the bean's filter and is also passed to the bean's
		// getResponseValues call.
		this.initFilter(condtion);

		List<Object> responseValues = null;
		// A null chapter variable selects the overload that takes only the variable name.
		if (dynChapVar == null)
			responseValues = qnnaireResultReportingBean.getResponseValues(varName, condtion);
		else
			responseValues = qnnaireResultReportingBean.getResponseValues(dynChapVar, varName, condtion);
		return responseValues;
	}

	/**
	 * Retrieves a question report for a variablename.
	 * 
	 * 
	 * @param dynChapterVarName
	 * @param var
	 * @return a specific question report in dependence to the filter settings.
	 */
	private BaseQuestionReport getQuestionReport(String dynChapterVarName, String var) {
		// Returns null when no question matches the chapter and variable names.
		QuestionWrapper requestQn = this.questioningWrapper.getQuestionWrapperByVarName(dynChapterVarName, var);
		
		if(requestQn!=null){
			BaseQuestionReport questionReport = this.qnnaireResultReportingBean.getQuestionReport(requestQn.getId());
			return questionReport;
		}
		return null;

	}

	/**
	 * @param filterString
	 * @return a specific Filter for queries
	 */
	private AbstractReportFilterNodeEntity refreshFilter(String filterString) {
		// The canceled-exclusion flag is passed to the parser along with the filter string,
		// including when the string is null.
		return ReportFilterParser.parseFilter(filterString, excludeCancelResultEnabled);
	}
}
