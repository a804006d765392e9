package de.dalvorio.mQuest.server.resultReporting;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.AbstractQuestionnaireBaseResultHeader;
import de.dalvorio.mQuest.base.IQuestionnaireResultMultipleTableDataSource;
import de.dalvorio.mQuest.base.QuestionnnaireResultTableHeader;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.I18NXMLHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Responscible for getting values from given single result set.
 *
 *
 */
public class SingleResultRowDataProvider implements IResultRowDataProvider {

	/**
	 * singleResultIdx selects the result row that every read uses unless a caller passes its own
	 * index. It stays -1 only until a constructor sets it.
	 */
	private IQuestionnaireResultMultipleTableDataSource valueDataSource;
	private HashMap<String, String> answerCodesMap;
	private QuestionnaireEntityWrapper questionnaireEntityWrapper = null;
	private QuestioningWrapper questioningWrapper = null;
	private int singleResultIdx = -1;

	private static Logger logger = Logger.getLogger(SingleResultRowDataProvider.class);
	/**
	 * The default language
	 */
	private String defaultLanguage = null;

	/**
	 * Constructor
	 *
	 * @param valueDataSource
	 * @param questionnaireEntityWrapper
	 * @param singleResultIdx
	 */
	public SingleResultRowDataProvider(IQuestionnaireResultMultipleTableDataSource valueDataSource,
			QuestionnaireEntityWrapper questionnaireEntityWrapper, int singleResultIdx) {
		// The questioning wrapper is taken from the entity wrapper, so questionnaireEntityWrapper
		// must not be null here.
		this(valueDataSource, questionnaireEntityWrapper, questionnaireEntityWrapper.getQuestioningWrapper(),
				singleResultIdx);
	}

	/**
	 * Constructor with questionnaireEntityWrapper and a separately given questioningWrapper.
	 *
	 * @param valueDataSource
	 * @param questionnaireEntityWrapper
	 * @param questioningWrapper
	 * @param singleResultIdx
	 */
	public SingleResultRowDataProvider(IQuestionnaireResultMultipleTableDataSource valueDataSource,
			QuestionnaireEntityWrapper questionnaireEntityWrapper, QuestioningWrapper questioningWrapper,
			int singleResultIdx) {
		this.valueDataSource = valueDataSource;
		this.questionnaireEntityWrapper = questionnaireEntityWrapper;
		this.questioningWrapper = questioningWrapper;
		this.singleResultIdx = singleResultIdx;
	}

	/**
	 * Get the response value code for the given variable.
	 *
	 * @param var
	 *            the variable of the question of the questionnaire to look
	 *            for. Can be null if question has no empirical variable
	 *            name.
	 * @return the response value code. Null if the variable is empty or cannot be found in questionnaire
	 */
	@Override
	public List<String> getResponseValueCodes4Var(String var) {
		// A null or empty variable gives null, not an empty list, the same as an unknown variable.
		if (var == null || var.equals("")) {
			return null;
		}
		// The lookup always uses the questionnaire's default language, whatever language the
		// caller later renders in.
		String language = getCachedDefaultLanguage();
		QuestionWrapper question = questioningWrapper.getQuestionWrapperByVarName(
				null, var, language);
		return getResponseValueCodes4Var(question);
	}

	/**
	 * Simple helper for getting the default language. Keeps it in variable
	 * "defaultLanguage" and only looks it up once.
	 *
	 * @return the default language
	 */
	private String getCachedDefaultLanguage() {
		// Only a non-null result is cached, so a questioning with no default language is asked
		// again on every call.
		if (this.defaultLanguage == null) {
			this.defaultLanguage = this.questioningWrapper.getDefaultLanguage();
		}
		return this.defaultLanguage;
	}

	/**
	 * Get the response value code for the question in the non repeatable chapter
	 *
	 * @param question
	 * @return the response value code
	 */
	public List<String> getResponseValueCodes4Var(QuestionWrapper question) {
		// Iteration 0 is used. For a question inside a dynamic chapter this reads only the first
		// iteration.
		return getResponseValueCodes4Var(question, 0);
	}

	/**
	 * Get the response value code for the question.
	 *
	 * @param question
	 * @param row
	 *            the iteration index
	 * @return the response value code
	 */
	public List<String> getResponseValueCodes4Var(QuestionWrapper question, Integer row) {
		if (question == null) {
			return null;
		}
		// A dynamic parent chapter means the values live in that chapter's sub-table. Both the
		// header and the getValue overload must follow this choice.
		Chapter dynamicParentChapter = question.getParentChapterThatIsDynamic();
		List<String> givenAnswerCodeList = new ArrayList<String>();
		AbstractQuestionnaireBaseResultHeader resultTableHeader = null;
		if (dynamicParentChapter == null) {
			resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource.getResultTableHeader());
		} else {
			resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource.getResultTableHeader()
				.getSubResultTableHeaderByVarname(dynamicParentChapter.getVarname()));
		}

		// The i-th column of the question belongs to the i-th entry of getAllAnswers(). colIdxInQn
		// relies on this when it maps a selected column to its answer.
		List<String> questionColumnNameList = resultTableHeader.getQuestionColumnNameList4Question(question
				.getQuestion());
		List<Answer> allAnswers = question.getAllAnswers();
		int colIdxInQn = 0;
		ResultVariant resultVariant;
		for (String qnCol : questionColumnNameList) {
			int col = resultTableHeader.getColumnIdx(qnCol);
			if (dynamicParentChapter == null) {
				resultVariant = this.valueDataSource.getValue(this.singleResultIdx, col);
			} else {
				resultVariant = this.valueDataSource.getValue(this.singleResultIdx, dynamicParentChapter.getVarname(),
					row, col);
			}
			// An empty string counts as unanswered. Those columns are skipped, so the list can be
			// shorter than the column list, except for type 11.
			if (resultVariant != null && resultVariant.getStringValue() != null
				&& !resultVariant.getStringValue().isEmpty()) {
				// only return answer if question was answered
				if (question.getQuestionType() == 2) {
					// selected answers are stored as int 1 in their own column
					if (resultVariant.getType() == 2 && resultVariant.getIntValue() != null
						&& resultVariant.getIntValue().intValue() == 1) {
						// The column position picks the answer, so the code added is the answer's
						// code, not the stored int.
						Answer answer = allAnswers.get(colIdxInQn);
						givenAnswerCodeList.add(answer.getCode());
					} else if (resultVariant.getType() == 0
						&& resultVariant.getStringValue() != null) {
						givenAnswerCodeList.add(resultVariant.getStringValue());
					}
				} else {
					// no multiple choice
					givenAnswerCodeList.add(resultVariant.getStringValue());
				}
			} else if (question.getQuestionType() == 11) {
				// unanswered columns are kept as null entries for this question type
				givenAnswerCodeList.add(null);
			}
			// This advances for every column, answered or not, so the index stays aligned with
			// allAnswers.
			colIdxInQn++;
		}
		// Never null once a question was found. An unanswered question gives an empty list.
		return givenAnswerCodeList;
	}

	/**
	 * Get the interviewer that is representing the result set value.
	 *
	 * @return - the name of the interviewer who recorded this result set or
	 *         null if none is stored
	 */
	public String getInterviewer() {
		// Null when the interviewer cell is absent, and also when the cell holds no string.
		String interviewer = null;
		AbstractQuestionnaireBaseResultHeader resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource
				.getResultTableHeader());
		int column = resultTableHeader.getInterviewerColumn();
		ResultVariant interviewerResultVariant = this.valueDataSource.getValue(this.singleResultIdx, column);
		if (interviewerResultVariant != null) {
			interviewer = interviewerResultVariant.getStringValue();
		}
		return interviewer;
	}

	/**
	 * @return the start time of the questioning
	 */
	public Long getStartTime() {
		// Returned as epoch milliseconds from Date.getTime(). Null when no start time is stored.
		Date startTime = null;
		AbstractQuestionnaireBaseResultHeader resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource
				.getResultTableHeader());
		int column = resultTableHeader.getStartTimeColumn();
		ResultVariant startTimeResultVariant = this.valueDataSource.getValue(this.singleResultIdx, column);
		if (startTimeResultVariant != null) {
			startTime = startTimeResultVariant.getDateValue();
		}
		return startTime == null ? null : startTime.getTime();
	}

	/**
	 * @return the end time of the questioning
	 */
	public Long getEndTime() {
		Date endTime = null;
		AbstractQuestionnaireBaseResultHeader resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource
				.getResultTableHeader());
		int column = resultTableHeader.getStopTimeColumn();
		ResultVariant stopTimeResultVariant = this.valueDataSource.getValue(this.singleResultIdx, column);
		if (stopTimeResultVariant != null) {
			endTime = stopTimeResultVariant.getDateValue();
		}
		return endTime == null ? null : endTime.getTime();
	}

	/**
	 * @return the handover time of the questioning
	 */
	public Long getHandover() {
		Date handover = null;
		AbstractQuestionnaireBaseResultHeader resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource
				.getResultTableHeader());
		int column = resultTableHeader.getHandoverColumn();
		ResultVariant handoverTimeResultVariant = this.valueDataSource.getValue(this.singleResultIdx, column);
		if (handoverTimeResultVariant != null) {
			handover = handoverTimeResultVariant.getDateValue();
		}
		return handover == null ? null : handover.getTime();
	}

	/**
	 * @return whether the questioning was canceled
	 */
	public Boolean isCanceled() {
		// The cancel flag is read from fixed column 2, not through a header lookup. BooleanUtils
		// maps null to null, 0 to false and any other int to true.
		Boolean canceled = null;
		ResultVariant canceledResultVariant = this.valueDataSource
				.getValue(this.singleResultIdx, 2);
		if (canceledResultVariant != null) {
			canceled = BooleanUtils.toBooleanObject(canceledResultVariant.getIntValue());
		}
		return canceled;
	}

	/**
	 * @return the id of the result.
	 */
	public Long getId() {
		return this.valueDataSource.getResultId(this.singleResultIdx);
	}

	/**
	 * Get the response value code for the given variable.
	 *
	 * @param var
	 *            the variable of the question of the questionnaire to look
	 *            for. Can be null if question has no empirical variable
	 *            name.
	 * @return the response value code
	 */
	@Override
	public String getResponseValueCode4Var(String var) {
		if (var == null || var.equals("")) {
			return null;
		}
		// Unlike the unknown-variable cases, a missing cell gives "" here. A cell with no string
		// can still give null.
		String responseValueCode = "";
		String language = getCachedDefaultLanguage();
		QuestionWrapper question = questioningWrapper.getQuestionWrapperByVarName(null, var, language);
		if (question == null) {
			return null;
		}
		// The column is found by question id in the main table, and singleResultIdx is read
		// without any chapter iteration.
		int col = ((QuestionnnaireResultTableHeader) this.valueDataSource.getResultTableHeader())
				.getCol4QuestionId(question
						.getId());
		ResultVariant resultVariant = this.valueDataSource.getValue(this.singleResultIdx, col);
		if (resultVariant != null) {
			responseValueCode = resultVariant.getStringValue();
		}
		return responseValueCode;
	}


	@Override
	public String getResponse4VarAsString(String var, String qnnaireLanguage) {
		return getResponseValue(var, qnnaireLanguage, this.singleResultIdx);
	}

	@Override
	public String getResponse4VarAsString(String var, String qnnaireLanguage, int singleResultIdx) {
		// The index passed in overrides the one given at construction.
		return getResponseValue(var, qnnaireLanguage, singleResultIdx);
	}

	@Override
	public String getResponse4VarAsString(String dynChapterVar, String questionVar,
			int resultIdx, int iterationIdx, String qnnaireLanguage) {
		return getResponseValue(dynChapterVar, questionVar, resultIdx, iterationIdx, qnnaireLanguage);
	}

	/**
	 * @return whether the given variable is part of the result set sequence for
	 *         the default language
	 */
	@Override
	public boolean isVarInResultSequence(String var) {
		// The row sequence holds the ids of the questions recorded for this result. Membership is
		// checked by a linear scan.
		int[] responseSequence = this.valueDataSource
				.getRowSequence(this.singleResultIdx);
		String language = getCachedDefaultLanguage();
		QuestionWrapper question = this.questioningWrapper
				.getQuestionWrapperByVarName(null, var, language);
		if (question == null) {
			return false;
		}
		for (int id : responseSequence) {
			if (question.getId() == id) {
				return true;
			}
		}
		return false;
	}

	private String getResponseValue(String var, String qnnaireLanguage, int singleResultIdx) {
		// A null chapter makes getResponseValue read the main table. The iteration index is then
		// ignored.
		return getResponseValue(null, var, singleResultIdx, null, qnnaireLanguage);
	}

	private String getResponseValue(String dynChapterVar, String questionVar, int resultIdx, Integer iterationIdx,
			String qnnaireLanguage) {
		// A chapter name switches every header lookup and every getValue call to that chapter's
		// sub-table for iterationIdx.
		boolean getResponseForDynChapterIteration = dynChapterVar != null;
		String responseValue = "";
		AbstractQuestionnaireBaseResultHeader resultTableHeader = null;
		if (getResponseForDynChapterIteration) {
			resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource.getResultTableHeader()
					.getSubResultTableHeaderByVarname(dynChapterVar));
			if (resultTableHeader == null) {
				logger.warn("Dynamic chapter with name " + dynChapterVar + " does not exist.");
				// An unknown chapter or column gives null with a warning. An unanswered known
				// column gives "" in the branches below.
				return null;
			}
		} else {
			resultTableHeader = ((AbstractQuestionnaireBaseResultHeader) this.valueDataSource.getResultTableHeader());
		}
		int col = resultTableHeader.getColumnIdx(questionVar);
		if (col < 0) {
			// var cannot be found
			String column = getResponseForDynChapterIteration ? dynChapterVar + "." + questionVar : questionVar;
			logger.warn("The column " + column +
					" does not exist.");
			return null;
		}
		// Result columns are rendered as answer text. Other columns are returned as their raw
		// string.
		if (resultTableHeader.isResultColumn(col)) {
			// einzelne antwort zu variable suchen

			QuestionWrapper requestQn = resultTableHeader.getQuestionWrapper(col, qnnaireLanguage);
			if (requestQn == null) {
				return null;
			}
			List<Answer> allAnswers = requestQn.getAllAnswers();
			ResultVariant resultVariant;
			// Created lazily and kept for this instance's lifetime. It caches code-to-text lookups
			// across calls.
			if (this.answerCodesMap == null) {
				this.answerCodesMap = new HashMap<String, String>();
			}

			if (getResponseForDynChapterIteration) {
				resultVariant = this.valueDataSource.getValue(resultIdx, dynChapterVar, iterationIdx, col);
			} else {
				resultVariant = this.valueDataSource.getValue(resultIdx, col);
			}
			// Type 1 stores one answer code. It is shown as that answer's text in qnnaireLanguage,
			// or as the raw value if no answer code matches. A missing cell gives "".
			if (requestQn.getQuestionType() == 1) {
				if (resultVariant != null) {
					// antwort als text suchen
					String value = resultVariant.getStringValue();
					if (StringUtil.isNullOrEmptyString(value)) {
						// kein wert
						return "";
					}
					// mögliche antworten (answers) durchsuchen und auf code vergleich triffer landen
					// caching map um ranges über die antworten nicht immer wieder durchsuchen zu müssen
					String answerCodeMapKey = requestQn.getId() + "!" + qnnaireLanguage + "->" + value;
					// Key format is "<questionId>!<language>-><value>". For example, question 12 in
					// language "de" with value "3" gives "12!de->3". Unmatched values are never cached
					// and are scanned again on each call.
					if (this.answerCodesMap.containsKey(answerCodeMapKey)) {
						return this.answerCodesMap.get(answerCodeMapKey);
					} else {
						for (Answer ans : allAnswers) {
							if (ans.getCode().equals(value)) {
								String answerText = I18NXMLHelper.getStringOutofI18NText(ans.getI18Ntext(),
										qnnaireLanguage);
								this.answerCodesMap.put(answerCodeMapKey, answerText);
								return answerText;
							}
						}
					}
					// no matching answer: use the raw value
					responseValue = value;
				}
			} else if (requestQn.getQuestionType() == 2
				|| requestQn.getQuestionType() == 7) {

				// Selected answers are joined with ", ".
				StringBuffer theValue = new StringBuffer();
				// der einfachheit halber suchen wir alle anworten (jede einzelne ausgewählte möglichkeit).
				List<String> questionColumnNameList = resultTableHeader.getQuestionColumnNameList4Question(requestQn
						.getQuestion());
				int selectedAnswerCnt = 0;
				String selectedAnswerText;
				int colIdxInQn = 0;
				for (String qnCol : questionColumnNameList) {
					col = resultTableHeader.getColumnIdx(qnCol);

					if (getResponseForDynChapterIteration) {
						resultVariant = this.valueDataSource.getValue(resultIdx, dynChapterVar, iterationIdx, col);
					} else {
						resultVariant = this.valueDataSource.getValue(resultIdx, col);
					}

					// Type 2 has one column per answer, and int 1 marks it selected. A string cell
					// is appended as stored text but does not increase selectedAnswerCnt.
					if (requestQn.getQuestionType() == 2) {
						if (resultVariant != null && resultVariant.getType() == 2 &&
								resultVariant.getIntValue() != null && resultVariant.getIntValue().intValue() == 1) {
							Answer answer = allAnswers.get(colIdxInQn);
							selectedAnswerText = I18NXMLHelper.getStringOutofI18NText(answer.getI18Ntext(),
									qnnaireLanguage);
							if (selectedAnswerCnt > 0) {
								theValue.append(", ");
							}
							theValue.append(selectedAnswerText);
							selectedAnswerCnt++;
						} else if (resultVariant != null && resultVariant.getType() == 0) {

							// Antworttext nutzen zur Anzeige
							if (selectedAnswerCnt > 0) {
								theValue.append(", ");
							}
							theValue.append(resultVariant.getStringValue());
						}
						colIdxInQn++;
					} else if (requestQn.getQuestionType() == 7) {

						// Type 7 columns each hold an answer code. Matches are numbered in column
						// order: codes for A then B give "1.) A, 2.) B". Codes with no matching
						// answer are dropped.
						String temp = "";
						if (resultVariant != null && resultVariant.getStringValue() != null) {
							for (Answer ans : allAnswers) {
								if (ans.getCode().equals(resultVariant.getStringValue())) {
									// numbered entry: "<n>.) <answer text>"
									temp = selectedAnswerCnt + 1 + ".) ";
									temp += (I18NXMLHelper.getStringOutofI18NText(ans.getI18Ntext(), qnnaireLanguage));
									if (selectedAnswerCnt > 0) {
										theValue.append(", ");
									}
									theValue.append(temp);
									selectedAnswerCnt++;
								}
							}
						}
					}
				}
				responseValue = theValue.toString();

			} else {
				// Any other question type yields the stored string, or "" when there is none.
				responseValue = resultVariant != null && resultVariant.getStringValue() != null ? resultVariant
						.getStringValue() : "";
			}
		} else {
			ResultVariant resultVariant;
			if (getResponseForDynChapterIteration) {
				resultVariant = this.valueDataSource.getValue(resultIdx, dynChapterVar, iterationIdx, col);
			} else {
				resultVariant = this.valueDataSource.getValue(resultIdx, col);
			}
			if (resultVariant != null) {

				responseValue = resultVariant.getStringValue();
			} else {
				String column = getResponseForDynChapterIteration ? dynChapterVar + "." + questionVar : questionVar;
				logger.warn("No matching column with name " + column + " and index " + col + ".");
				// For a non-result column, a missing cell gives null with a warning rather than
				// "".
				return null;
			}
		}
		return responseValue;
	}

	@Override
	public List<QuestionWrapper> getAllDirectChildChapterQuestionsFromChapter(String chapterName, String language) {
		// Returns null when the chapter is unknown. Only type 1 elements are included, wrapped
		// afresh on every call, in child order.
		Chapter chapter = this.questioningWrapper.getChapter(chapterName, language);
		if (chapter != null) {
			List<QuestionWrapper> questionList = new ArrayList<QuestionWrapper>();
			ChapterWrapper chapterWrapper = new ChapterWrapper(this.questioningWrapper, chapter);
			QuestionWrapper questionWrapper = null;
			for (QuestionnaireElement qnaireElement : chapterWrapper.getAllChildElements()) {
				// element type 1 holds a question
				if (qnaireElement.getType() == 1) {
					Question question = (Question) qnaireElement.getUserObject();
					questionWrapper = new QuestionWrapper(this.questioningWrapper, question, language);
					questionList.add(questionWrapper);
				}
			}
			return questionList;
		}
		return null;
	}

	@Override
	public String encodeStringToHTML(String stringToEncode) {
		// Commons Lang escapes HTML special characters as entities and returns null for null
		// input.
		return StringEscapeUtils.escapeHtml(stringToEncode);
	}

	/**
	 * @return the questioningWrapper
	 */
	public QuestioningWrapper getQuestioningWrapper() {
		return this.questioningWrapper;
	}

	/**
	 * @return the questionnaireEntityWrapper
	 */
	public QuestionnaireEntityWrapper getQuestionnaireEntityWrapper() {
		return this.questionnaireEntityWrapper;
	}

	/**
	 * @return the valueDataSource
	 */
	public IQuestionnaireResultMultipleTableDataSource getDataSource() {
		return this.valueDataSource;
	}
}
