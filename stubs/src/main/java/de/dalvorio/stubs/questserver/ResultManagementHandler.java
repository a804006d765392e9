// Stand-in for the Quest server's result management bean (IResultManagementFacade), which is not part
// of this code base: turns the results the clients uploaded into the rows of the admin's result table
// with 002's own ResultSyncSource, deletes results, and exports the review data and traffic counts the
// clients sent as CSV through 002's review and traffic export tables.
// For the session facade it also writes the admin's result cell edits into the stored results and lists the
// media files the clients uploaded (IEditResultCellBean, IMediaResultsManagementBean).
package de.dalvorio.stubs.questserver;

import de.dalvorio.cxcommons.elf.common.exception.CheckedException;
import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.ResultSyncSource;
import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BChoiceAnswer;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResponse;
import de.dalvorio.mQuest.base.businesslogic.model.impl.BResults;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.model.ResultContainer;
import de.dalvorio.mQuest.base.model.ResultMetaDataEntity;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.IResultTableData;
import de.dalvorio.mQuest.base.IResultTableHeader;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.TransformationHelper;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.server.model.ReviewEntity;
import de.dalvorio.mQuest.server.qning.resultreview.export.ReviewDataTableHeader;
import de.dalvorio.mQuest.server.qning.resultreview.export.ReviewResultTableData;
import de.dalvorio.mQuest.server.qning.traffic.export.TrafficResultTableDataImpl;
import de.dalvorio.mQuest.server.qning.traffic.export.TrafficResultTableHeaderImpl;
import de.dalvorio.mQuest.services.sync.to.wrapper.CountWrapper;
import de.dalvorio.mQuest.services.sync.to.wrapper.RideWrapper;
import de.dalvorio.mQuest.server.fassade.IResultManagementFacade;
import de.dalvorio.mQuest.server.fassade.QSUserRoles;
import de.dalvorio.mQuest.services.sync.to.ChoiceAnswerSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResponseSyncTO;
import de.dalvorio.mQuest.services.sync.to.ResultSyncTO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Dispatches the calls on {@link IResultManagementFacade} by method name and argument count; a call
 * without handler is refused.
 */
public class ResultManagementHandler {

	private final QuestServerStore store;
	private final SessionFacadeHandler session;
	private static final ObjectMapper MAPPER = new ObjectMapper().configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private final Map<String, SessionFacadeHandler.Handler> handlers = new HashMap<String, SessionFacadeHandler.Handler>();

	public ResultManagementHandler(QuestServerStore store, SessionFacadeHandler session) {
		this.store = store;
		this.session = session;
		handlers.put("closeSession/0", args -> null);
		handlers.put("isalive/0", args -> null);
		handlers.put("setSingleQnnaireVersion/1", args -> null);
		handlers.put("getResultCount/1", args -> results(name(args[0])).size());
		handlers.put("getCanceledResultCount/1", args -> canceled(results(name(args[0]))));
		handlers.put("getResultData/4", args -> {
			List<ResultSyncTO> results = results(name(args[0]));
			ResultSyncSource source = source((QuestionnaireTransferObject) args[0], results);
			int columns = source.getResultTableHeader().getColumnCount();
			ArrayList<Object[]> rows = new ArrayList<Object[]>();
			for (int row = (Integer) args[2]; row < results.size() && rows.size() < (Integer) args[3]; row++) {
				Object[] values = new Object[columns];
				for (int col = 0; col < columns; col++) {
					ResultVariant value = source.getValue(row, col);
					values[col] = value == null ? null : value.getValue();
				}
				rows.add(values);
			}
			return rows;
		});
		handlers.put("getResultMetaDataEntityList/2", args -> {
			ArrayList<ResultMetaDataEntity> list = new ArrayList<ResultMetaDataEntity>();
			for (ResultSyncTO result : results(name(args[0]))) {
				ResultMetaDataEntity metaData = new ResultMetaDataEntity();
				metaData.setPersistId(result.getServersideGeneratedId());
				metaData.setQnnaireName(result.getQuestionnaireId());
				metaData.setQnnaireVersion(result.getQuestionnaireVersion());
				metaData.setResponseSequence(result.getResultSequence());
				list.add(metaData);
			}
			return list;
		});
		handlers.put("getDeletedResultsColumns/1", args -> new ArrayList<Object>());
		handlers.put("deleteResults/1", args -> deleteResults(args[0], null, null));
		handlers.put("deleteResultsInTimePeriod/3", args -> deleteResults(args[0], (Date) args[1], (Date) args[2]));
		handlers.put("getReviewDataCSV/1", args -> reviewDataCSV((String) args[0]));
		handlers.put("getTrafficCountCSV/1", args -> trafficCountCSV((String) args[0]));
		// the session facade's cell edit and media list, on the results and media the clients uploaded
		session.serve("setEditableResultCell/6", args -> editResultCell((QuestionnaireTransferObject) args[0], (Long) args[1], (String) args[2],
				args[4], args[5]));
		session.serve("setEditableResultCellWithoutSequenceCheck/5", args -> editResultCell((QuestionnaireTransferObject) args[0], (Long) args[1],
				(String) args[2], args[3], args[4]));
		session.serve("getNotIgnoredAvailableMediaFiles/1", args -> mediaFiles((String) args[0], null, null));
		session.serve("getNotIgnoredAvailableMediaFiles/3", args -> mediaFiles((String) args[0], (Date) args[1], (Date) args[2]));
	}

	/**
	 * Writes the value of a variable into a result, as the admin edits a cell of its table: a text or
	 * number question's answer, a global variable or the interviewer.
	 * 
	 * @return null once written; the stored value if it is no longer the one the admin saw
	 */
	private String editResultCell(QuestionnaireTransferObject questionnaire, long resultId, String varName, Object from, Object to)
			throws Exception {
		session.checkRole(QSUserRoles.EDIT_RESULTS);
		String mandator = QuestServerStandIn.currentCaller().getMandator();
		List<ResultSyncTO> results = results(questionnaire.getName());
		int row = 0;
		while (row < results.size() && results.get(row).getServersideGeneratedId() != resultId) {
			row++;
		}
		if (row == results.size()) {
			throw new UncheckedException(QSErrorKeys.QUESTIONNAIRE_RESULT_DOES_NOT_EXIST, null, String.valueOf(resultId));
		}
		ResultSyncSource source = source(questionnaire, results);
		QuestionnnaireResultTableHeader header = (QuestionnnaireResultTableHeader) source.getResultTableHeader();
		int col = 0;
		while (col < header.getColumnCount() && !header.getColumnName(col).equals(varName)) {
			col++;
		}
		QuestionWrapper question = header.getQuestionWrapper(col);
		boolean answer = header.isResultColumn(col) && header.getColumnMetaData(col).getColumnType() == ColumnMetaData.ANSWER_COLUMN
				&& QuestionType.isTypeUI(question.getQuestionType());
		if (!answer && !header.isGlobalVarColumn(col) && !header.isInterviewerColumn(col)) {
			throw new UncheckedException(QSErrorKeys.EDIT_RESULT_QUESTION_DOES_NOT_EXIST, null, varName);
		}
		ResultVariant stored = source.getValue(row, col);
		String storedValue = stored == null ? "" : stored.getStringValue();
		if (!storedValue.equals(from == null ? "" : from.toString())) {
			return storedValue;
		}
		String value = to == null ? "" : to.toString();
		if (header.getMaxLength(col) > 0 && value.length() > header.getMaxLength(col)) {
			throw new UncheckedException(QSErrorKeys.EDIT_RESULT_PRECISION_VIOLATION, null, String.valueOf(header.getMaxLength(col)));
		}
		ResultSyncTO result = results.get(row);
		if (header.isInterviewerColumn(col)) {
			result.setInterviewer(value);
		} else if (header.isGlobalVarColumn(col)) {
			int first = col;
			int end = col;
			while (header.isGlobalVarColumn(first - 1)) {
				first--;
			}
			while (header.isGlobalVarColumn(end)) {
				end++;
			}
			String[] values = result.getGlobalvarValues() == null || result.getGlobalvarValues().length == 0 ? new String[end - first]
					: result.getGlobalvarValues();
			values[col - first] = value;
			result.setGlobalvarValues(values);
		} else {
			ResponseSyncTO response = null;
			for (ResponseSyncTO candidate : result.getResponseList()) {
				response = candidate.getQuestionId() == question.getId() ? candidate : response;
			}
			if (response == null) {
				response = new ResponseSyncTO();
				response.setQuestionId(question.getId());
				response.setChoosenAnswerList(new ArrayList<ChoiceAnswerSyncTO>());
				response.setDynamicChapterIterationId(-1);
				result.getResponseList().add(response);
			}
			response.setResponseText(value);
		}
		byte[] original = store.getResults(mandator, questionnaire.getName()).get(row);
		store.replaceResults(mandator, questionnaire.getName(), json -> java.util.Arrays.equals(json, original), MAPPER.writeValueAsBytes(result));
		return null;
	}

	/** @return the names of the media files the clients uploaded for the questionnaire, kept within the period (open where null) */
	private ArrayList<String> mediaFiles(String questionnaire, Date from, Date to) {
		String mandator = QuestServerStandIn.currentCaller().getMandator();
		ArrayList<String> names = new ArrayList<String>();
		for (String name : store.getMediaFileNames(mandator, questionnaire)) {
			long kept = store.getMediaTime(mandator, questionnaire, name);
			if ((from == null || kept >= from.getTime()) && (to == null || kept <= to.getTime())) {
				names.add(name);
			}
		}
		return names;
	}

	/** @return the reviews the clients sent for the questionnaire, in the columns of 002's review export */
	private StringBuffer reviewDataCSV(String questionnaire) throws IOException {
		session.checkRole(QSUserRoles.GET_RESULTS);
		List<ReviewEntity> reviews = new ArrayList<ReviewEntity>();
		// numbered as they arrived, over all questionnaires
		long id = 0;
		for (byte[] json : store.getReviewData(QuestServerStandIn.currentCaller().getMandator())) {
			for (ReviewTO review : MAPPER.readValue(json, ReviewTO[].class)) {
				id++;
				if (questionnaire.equals(review.getQuestionnaireName())) {
					ReviewEntity entity = new ReviewEntity();
					entity.setId(id);
					entity.setQuestionnaireName(review.getQuestionnaireName());
					entity.setQuestionnaireVersion(review.getQuestionnaireVersion());
					entity.setResultId(review.getResultId());
					entity.setCorrectedVariableName(review.getCorrectedVariableName());
					entity.setLastChanged(review.getLastChanged());
					entity.setUsername(review.getUsername());
					entity.setDeviceId(review.getDeviceId());
					reviews.add(entity);
				}
			}
		}
		return csv(new ReviewDataTableHeader(), new ReviewResultTableData(reviews));
	}

	/** @return the counts of the rides the clients sent for the questionnaire, one row a stop, in the columns of 002's traffic export */
	private StringBuffer trafficCountCSV(String questionnaire) throws IOException {
		session.checkRole(QSUserRoles.GET_RESULTS);
		List<Object[]> rows = new ArrayList<Object[]>();
		for (byte[] json : store.getRides(QuestServerStandIn.currentCaller().getMandator(), questionnaire)) {
			RideWrapper ride = MAPPER.readValue(json, RideWrapper.class);
			for (CountWrapper count : ride.getCounts() == null ? new ArrayList<CountWrapper>() : ride.getCounts()) {
				rows.add(new Object[] { BigInteger.valueOf(ride.getRideID()), BigInteger.valueOf(ride.getServerSideID()), ride.getUniqueRideID(),
						ride.getRideName(), ride.getQuestionnaireName(), ride.getStatus(), ride.getQuestionnaireVersion(), ride.getDeviceID(),
						ride.getInterviewer(), count.getStopIdx(), count.getStopID(), count.getStopName(), new Timestamp(count.getBegin()),
						new Timestamp(count.getEnd()), count.getCat1In(), count.getCat1Out(), count.getCat1Manning(), count.getCat2In(),
						count.getCat2Out(), count.getCat2Manning(), count.getCat3In(), count.getCat3Out(), count.getCat3Manning(),
						count.getCat4In(), count.getCat4Out(), count.getCat4Manning(), count.getCat5In(), count.getCat5Out(),
						count.getCat5Manning() });
			}
		}
		return csv(new TrafficResultTableHeaderImpl(), new TrafficResultTableDataImpl(rows));
	}

	private static StringBuffer csv(IResultTableHeader header, IResultTableData data) throws IOException {
		ByteArrayOutputStream csv = new ByteArrayOutputStream();
		new TransformationHelper().exportCSVResultData(header, data, csv, TransformationHelper.DELIM, TransformationHelper.MASK, false, true,
				false, StandardCharsets.UTF_8, null);
		return new StringBuffer(new String(csv.toByteArray(), StandardCharsets.UTF_8));
	}

	/** @return the facade the HTTP invoker endpoint serves */
	public IResultManagementFacade createFacade() {
		return SessionFacadeHandler.facade(IResultManagementFacade.class, handlers);
	}


	private static String name(Object questionnaire) {
		return questionnaire instanceof QuestionnaireTransferObject ? ((QuestionnaireTransferObject) questionnaire).getName()
				: (String) questionnaire;
	}

	/** @return the results the clients uploaded for the questionnaire, in order of arrival */
	private List<ResultSyncTO> results(String questionnaire) throws IOException {
		return results(store, QuestServerStandIn.currentCaller().getMandator(), questionnaire);
	}

	static List<ResultSyncTO> results(QuestServerStore store, String mandator, String questionnaire) throws IOException {
		List<ResultSyncTO> results = new ArrayList<ResultSyncTO>();
		for (byte[] json : store.getResults(mandator, questionnaire)) {
			results.add(MAPPER.readValue(json, ResultSyncTO.class));
		}
		return results;
	}

	private static int canceled(List<ResultSyncTO> results) {
		int canceled = 0;
		for (ResultSyncTO result : results) {
			canceled = Math.max(canceled, result.getCanceledquestionings());
		}
		return canceled;
	}

	/** @return the results as 002's table source reads them, in the columns of the questionnaire's table header */
	private ResultSyncSource source(QuestionnaireTransferObject questionnaire, List<ResultSyncTO> results) throws CheckedException {
		return source(store, QuestServerStandIn.currentCaller().getMandator(), questionnaire, results);
	}

	static ResultSyncSource source(QuestServerStore store, String mandator, QuestionnaireTransferObject questionnaire, List<ResultSyncTO> results)
			throws CheckedException {
		QuestionnaireEntity entity = store.getQuestionnaire(mandator, questionnaire.getName(),
				questionnaire.getVersion() > 0 ? questionnaire.getVersion() : store.getHeadVersion(mandator, questionnaire.getName()));
		if (entity == null) {
			throw new CheckedException(QSErrorKeys.QUESTIONNAIRE_DOES_NOT_EXIST, null, questionnaire.getName());
		}
		List<ResultContainer> containers = new ArrayList<ResultContainer>();
		for (ResultSyncTO result : results) {
			ResultContainer container = new ResultContainer();
			container.setServersideGeneratedId(result.getServersideGeneratedId());
			container.setInterviewer(result.getInterviewer());
			container.setStatus(result.getResultStatus());
			container.setStarttime(result.getStarttime());
			container.setEndtime(result.getEndtime());
			container.setGlobalvarValues(result.getGlobalvarValues());
			container.setResultSequence(result.getResultSequence());
			container.setVersion(result.getVersion());
			container.setCorrespondingTaskId(result.getCorrespondingTaskId());
			List<IBResponse> responses = new ArrayList<IBResponse>();
			for (ResponseSyncTO responseTO : result.getResponseList()) {
				BResponse response = new BResponse();
				response.setQuestionId(responseTO.getQuestionId());
				response.setResponseText(responseTO.getResponseText());
				response.setDynamicChapterIterationId(responseTO.getDynamicChapterIterationId());
				List<ChoiceAnswerSyncTO> chosen = responseTO.getChoosenAnswerList();
				BChoiceAnswer[] choices = new BChoiceAnswer[chosen == null ? 0 : chosen.size()];
				for (int i = 0; i < choices.length; i++) {
					choices[i] = new BChoiceAnswer(chosen.get(i).getChoiceId(), responseTO.getQuestionId(), null,
							chosen.get(i).getText(), chosen.get(i).isSelected(), false, null);
				}
				response.setSelectedChoices(choices);
				responses.add(response);
			}
			container.setAndSortResponseList(responses);
			containers.add(container);
		}
		BResults bResults = new BResults();
		bResults.setQuestionnaireId(questionnaire.getName());
		bResults.setCanceledquestionings(canceled(results));
		QuestionnaireEntityWrapper wrapper = new QuestionnaireEntityWrapper(entity);
		return new ResultSyncSource(new QuestionnnaireResultTableHeader(wrapper), wrapper, bResults, containers);
	}

	private Object deleteResults(Object questionnaire, Date from, Date to) throws IOException {
		session.checkRole(QSUserRoles.DELETE_RESULTS);
		store.removeResults(QuestServerStandIn.currentCaller().getMandator(), name(questionnaire), result -> {
			long end = MAPPER.readValue(result, ResultSyncTO.class).getEndtime();
			return (from == null || end >= from.getTime()) && (to == null || end <= to.getTime());
		});
		return null;
	}
}
