// Stand-in for the Quest server's result reporting bean (IQuestionnaireResultReportingFacade), which is
// not part of this code base: counts the answers of the results the clients uploaded, per question,
// into 002's question reports for the admin's Excel and PowerPoint reports.
package de.dalvorio.stubs.questserver;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questiontype;
import de.dalvorio.mQuest.mese.types.ResultStatusTypes;
import de.dalvorio.mQuest.server.fassade.IQuestionnaireResultReportingFacade;
import de.dalvorio.mQuest.server.fassade.QSUserRoles;
import de.dalvorio.mQuest.server.resultReporting.BaseQuestionReport;
import de.dalvorio.mQuest.server.resultReporting.MCQnReport;
import de.dalvorio.mQuest.server.resultReporting.RankQnReport;
import de.dalvorio.mQuest.server.resultReporting.UIQuestionReport;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractQuestReportFilter.QuestReportFilterOperator;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportCanceledResultFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportDateFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.QuestReportQuestionFilter;
import de.dalvorio.mQuest.server.resultReporting.filter.ReportFilterCompositeNodeEntity;
import de.dalvorio.mQuest.server.resultReporting.filter.ReportFilterLeafNodeEntity;
import de.dalvorio.mQuest.services.sync.to.ChoiceAnswerSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResponseSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.codehaus.jackson.map.ObjectMapper;

/**
 * Dispatches the calls on {@link IQuestionnaireResultReportingFacade} by method name and argument
 * count. The bean is stateful: a report begun by a user (initialize) holds the questionnaire and its
 * results until it is finished; the filter set last chooses the results that count.
 */
public class ReportingHandler {

	/** A report a user has begun. */
	private static class Report {
		QuestioningWrapper questioning;
		QuestionnaireTransferObject questionnaire;
		List<ResultSyncTO> results = new ArrayList<ResultSyncTO>();
		/** the node filter or the legacy filter lists; null for all results */
		Object filter;
	}

	private final QuestServerStore store;
	private final SessionFacadeHandler session;
	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, Report> reports = new ConcurrentHashMap<String, Report>();
	private final Map<String, SessionFacadeHandler.Handler> handlers = new HashMap<String, SessionFacadeHandler.Handler>();

	public ReportingHandler(QuestServerStore store, SessionFacadeHandler session) {
		this.store = store;
		this.session = session;
		handlers.put("initializeQuestionnaireResultReport/2", args -> begin((QuestionnaireTransferObject) args[0], args[1]));
		handlers.put("initializeQuestionnaireResultReport/3", args -> begin((QuestionnaireTransferObject) args[0], args[1]));
		handlers.put("setResultFilter/1", args -> {
			report().filter = args[0];
			return null;
		});
		handlers.put("finishQuestionnaireResultReport/0", args -> {
			reports.remove(callerKey());
			return null;
		});
		handlers.put("getResultCount/0", args -> filtered().size());
		handlers.put("getResultCanceledCount/0", args -> {
			int canceled = 0;
			for (ResultSyncTO result : filtered()) {
				canceled += result.getResultStatus() == ResultStatusTypes.CANCELED ? 1 : 0;
			}
			return canceled;
		});
		handlers.put("getQuestionReport/1", args -> questionReport((Integer) args[0]));
		handlers.put("getResponseValues/2", args -> responseValues(null, (String) args[0]));
		handlers.put("getResponseValues/3", args -> responseValues((String) args[0], (String) args[1]));
	}

	/** @return the facade the HTTP invoker endpoint serves */
	public IQuestionnaireResultReportingFacade createFacade() {
		return SessionFacadeHandler.facade(IQuestionnaireResultReportingFacade.class, handlers);
	}


	private static String callerKey() {
		return QuestServerStandIn.currentCaller().getMandator() + "/" + QuestServerStandIn.currentCaller().getUser();
	}

	private Object begin(QuestionnaireTransferObject questionnaire, Object filter) throws Exception {
		session.checkRole(QSUserRoles.GET_RESULTS);
		String mandator = QuestServerStandIn.currentCaller().getMandator();
		QuestionnaireEntity entity = store.getQuestionnaire(mandator, questionnaire.getName(),
				questionnaire.getVersion() > 0 ? questionnaire.getVersion() : store.getHeadVersion(mandator, questionnaire.getName()));
		if (entity == null) {
			throw new CheckedException(QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST, null, questionnaire.getName());
		}
		Report report = new Report();
		report.questioning = new QuestioningWrapper(new QuestionnaireEntityWrapper(entity).getQuestioning());
		report.questionnaire = entity.getQuestionnaireTransferObject();
		report.filter = filter;
		for (byte[] json : store.getResults(mandator, questionnaire.getName())) {
			report.results.add(mapper.readValue(json, ResultSyncTO.class));
		}
		reports.put(callerKey(), report);
		return null;
	}

	private Report report() {
		Report report = reports.get(callerKey());
		if (report == null) {
			throw new IllegalStateException("no result report begun");
		}
		return report;
	}

	/** @return the results the filter set last accepts */
	private List<ResultSyncTO> filtered() {
		Report report = report();
		List<ResultSyncTO> accepted = new ArrayList<ResultSyncTO>();
		for (ResultSyncTO result : report.results) {
			if (report.filter == null || accepts(report, report.filter, result)) {
				accepted.add(result);
			}
		}
		return accepted;
	}

	/** @param filter a filter node, or the legacy lists: any inner list whose filters all accept */
	private boolean accepts(Report report, Object filter, ResultSyncTO result) {
		if (filter instanceof ReportFilterCompositeNodeEntity) {
			ReportFilterCompositeNodeEntity composite = (ReportFilterCompositeNodeEntity) filter;
			boolean and = composite.getCompositeType() == ReportFilterCompositeNodeEntity.CompositeType.AND;
			for (AbstractReportFilterNodeEntity child : composite.getChildNodes()) {
				if (accepts(report, child, result) != and) {
					return !and;
				}
			}
			return and;
		}
		if (filter instanceof ReportFilterLeafNodeEntity) {
			ReportFilterLeafNodeEntity leaf = (ReportFilterLeafNodeEntity) filter;
			String value = ReportFilterLeafNodeEntity.CANCELED_VARNAME.equals(leaf.getVarname())
					? String.valueOf(result.getResultStatus() == ResultStatusTypes.CANCELED) : value(report, leaf.getVarname(), result);
			return compare(value, leaf.getOperator(), leaf.getValue());
		}
		if (filter instanceof QuestReportQuestionFilter) {
			QuestReportQuestionFilter question = (QuestReportQuestionFilter) filter;
			return compare(value(report, question.getVarname(), result), question.getOperator(), question.getValue());
		}
		if (filter instanceof QuestReportCanceledResultFilter) {
			return result.getResultStatus() != ResultStatusTypes.CANCELED;
		}
		if (filter instanceof QuestReportDateFilter) {
			QuestReportDateFilter date = (QuestReportDateFilter) filter;
			return compare(String.valueOf(result.getEndtime()), date.getOperator(), String.valueOf(date.getDate().getTime()));
		}
		for (Object and : (List<?>) filter) {
			boolean all = true;
			for (Object single : (List<?>) and) {
				all &= accepts(report, (AbstractQuestReportFilter) single, result);
			}
			if (all) {
				return true;
			}
		}
		return ((List<?>) filter).isEmpty();
	}

	/** Compares numbers as numbers, other values as text. */
	private static boolean compare(String value, QuestReportFilterOperator operator, String with) {
		if (value == null) {
			return operator == QuestReportFilterOperator.NOT_EQUAL;
		}
		int comparison;
		try {
			comparison = Double.compare(Double.parseDouble(value), Double.parseDouble(with));
		} catch (NumberFormatException e) {
			comparison = value.compareTo(with);
		}
		switch (operator) {
		case EQUAL:
			return comparison == 0;
		case NOT_EQUAL:
			return comparison != 0;
		case GREATER_THAN:
			return comparison > 0;
		case GREATER_OR_EQUAL_THAN:
			return comparison >= 0;
		case LESSER_THAN:
			return comparison < 0;
		default:
			return comparison <= 0;
		}
	}

	/** @return the answer given to the question of that variable: its text, else the codes (or ids) chosen; null if not asked */
	private static String value(Report report, String varname, ResultSyncTO result) {
		return value(report.questioning.getQuestionWrapperByVarName(varname), result);
	}

	private static String value(QuestionWrapper question, ResultSyncTO result) {
		ResponseSyncTO response = question == null ? null : response(result, question.getId());
		if (response == null) {
			return null;
		}
		if (response.getResponseText() != null && response.getResponseText().length() > 0) {
			return response.getResponseText();
		}
		StringBuilder codes = new StringBuilder();
		for (ChoiceAnswerSyncTO chosen : chosen(response)) {
			Answer answer = answer(question.getQuestion(), chosen.getChoiceId());
			codes.append(codes.length() > 0 ? "," : "").append(answer != null && answer.getCode() != null ? answer.getCode() : chosen.getChoiceId());
		}
		return codes.toString();
	}

	private static ResponseSyncTO response(ResultSyncTO result, int questionId) {
		for (ResponseSyncTO response : result.getResponseList() == null ? new ArrayList<ResponseSyncTO>() : result.getResponseList()) {
			if (response.getQuestionId() == questionId) {
				return response;
			}
		}
		return null;
	}

	/** @return the choices of the response that were chosen, in their order (a response also lists choices shown but not chosen) */
	private static List<ChoiceAnswerSyncTO> chosen(ResponseSyncTO response) {
		List<ChoiceAnswerSyncTO> chosen = new ArrayList<ChoiceAnswerSyncTO>();
		for (ChoiceAnswerSyncTO choice : response.getChoosenAnswerList() == null ? chosen : response.getChoosenAnswerList()) {
			if (choice.isSelected()) {
				chosen.add(choice);
			}
		}
		return chosen;
	}

	private static List<Answer> answers(Question question) {
		return question.getAnswers() == null ? new ArrayList<Answer>() : question.getAnswers().getAnswer();
	}

	private static Answer answer(Question question, int id) {
		for (Answer answer : answers(question)) {
			if (answer.getId() != null && answer.getId() == id) {
				return answer;
			}
		}
		return null;
	}

	/**
	 * @return the report of the question over the filtered results: how often each answer was chosen
	 *         (by rank for ranking questions), or each value typed; the average of the numbers typed
	 */
	private BaseQuestionReport questionReport(int questionId) {
		Report report = report();
		Question question = report.questioning.getQuestion(questionId);
		if (question == null) {
			return null;
		}
		Questiontype type = Questiontype.fromValue(question.getType());
		LinkedHashMap<Answer, Integer> chosenCounts = new LinkedHashMap<Answer, Integer>();
		LinkedHashMap<Answer, Integer[]> rankCounts = new LinkedHashMap<Answer, Integer[]>();
		LinkedHashMap<Object, Integer> inputCounts = new LinkedHashMap<Object, Integer>();
		int ranks = Math.max(question.getMaxchoice() == null ? 0 : question.getMaxchoice(), answers(question).size());
		for (Answer answer : answers(question)) {
			chosenCounts.put(answer, 0);
			Integer[] counts = new Integer[ranks];
			java.util.Arrays.fill(counts, 0);
			rankCounts.put(answer, counts);
		}
		int asked = 0;
		int numbers = 0;
		double sum = 0;
		for (ResultSyncTO result : filtered()) {
			ResponseSyncTO response = response(result, questionId);
			if (response == null) {
				continue;
			}
			asked++;
			List<ChoiceAnswerSyncTO> chosen = chosen(response);
			for (int rank = 0; rank < chosen.size(); rank++) {
				Answer answer = answer(question, chosen.get(rank).getChoiceId());
				if (answer != null) {
					chosenCounts.put(answer, chosenCounts.get(answer) + 1);
					if (rank < ranks) {
						rankCounts.get(answer)[rank]++;
					}
				}
			}
			String text = response.getResponseText();
			if (text != null && text.length() > 0) {
				Object input = text;
				try {
					double number = Double.parseDouble(text.replace(',', '.'));
					sum += number;
					numbers++;
					input = type == Questiontype.UIN ? (Object) number : text;
				} catch (NumberFormatException e) {
					// no number: counted as text
				}
				inputCounts.merge(input, 1, Integer::sum);
			}
		}
		BaseQuestionReport questionReport;
		if (type == Questiontype.MCSS || type == Questiontype.MCMS) {
			questionReport = new MCQnReport();
			((MCQnReport) questionReport).setAnswerChoosenMap(chosenCounts);
		} else if (type == Questiontype.RANK) {
			questionReport = new RankQnReport();
			((RankQnReport) questionReport).setRankDataMatrix(rankCounts);
		} else {
			questionReport = new UIQuestionReport();
			((UIQuestionReport) questionReport).setUiInputMap(inputCounts);
		}
		questionReport.setQnId(questionId);
		questionReport.setVarName(question.getVarname());
		questionReport.setQnnaireTO(report.questionnaire);
		questionReport.setAskedCount(asked);
		questionReport.setAverage(numbers > 0 ? sum / numbers : null);
		return questionReport;
	}

	/** @return the answers given to the question of that variable in the filtered results that asked it */
	private List<Object> responseValues(String dynChapterVarname, String varname) {
		Report report = report();
		QuestionWrapper question = report.questioning.getQuestionWrapperByVarName(dynChapterVarname, varname);
		List<Object> values = new ArrayList<Object>();
		for (ResultSyncTO result : question == null ? new ArrayList<ResultSyncTO>() : filtered()) {
			String value = value(question, result);
			if (value != null) {
				values.add(value);
			}
		}
		return values;
	}
}
