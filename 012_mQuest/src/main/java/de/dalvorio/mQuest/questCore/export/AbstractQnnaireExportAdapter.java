package de.dalvorio.mQuest.questCore.export;

import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.j2se.questioninghelper.ChapterWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.QuestVarReferenceManager;
import de.dalvorio.mQuest.j2se.util.StringUtil;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Condition;
import de.dalvorio.mQuest.jaxb.questioning.I18Ntext;
import de.dalvorio.mQuest.jaxb.questioning.Includeanswers;
import de.dalvorio.mQuest.jaxb.questioning.Loop;
import de.dalvorio.mQuest.jaxb.questioning.Loops;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Rotationitem;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.jaxb.questioning.Textproperty;
import de.dalvorio.mQuest.mese.types.OrderType;
import de.dalvorio.mQuest.mese.types.QuestionType;
import de.dalvorio.mQuest.questCore.conversion.QuestioningRawChapterMaker;
import de.dalvorio.mQuest.questCore.persistence.MQFModel;
import de.dalvorio.mQuest.questCore.util.AbstractLocaleSetterWrapper;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import javax.xml.bind.JAXBException;

import org.apache.log4j.Logger;

/**
 * Base for questionnaire report exports. doReport builds one list of maps, one map per question,
 * chapter, battery or chapter end, in questionnaire order. Subclasses turn the nested lists into
 * their own format and write the file.
 */
public abstract class AbstractQnnaireExportAdapter implements IQnnaireExportConstants {

	/**
	 * points to the directory which contains the TTF Fonts.
	 */
	protected static String FONT_DIR_PATH;

	protected static final ICXResourceBundleEnum REPORT_BUNDLE = CXResourceBundleEnumCore.questReportExportI18N;

	private static final String PATH_SEPERATOR = "/";

	private static final Logger LOGGER = Logger.getLogger(AbstractQnnaireExportAdapter.class);

	private static final String MATRIX = "MATRIX";

	private static final String BOCKORDER_LABEL_I18N = "bockorderLabel";

	private static final String NOT_REPEAT_ANSERS_OPTION = "notrepeatanswers";

	static {
		// An unset or empty work dir, or the literal "user.dir", falls back to the user directory.
		if (MQUEST_WORK_DIR == null || MQUEST_WORK_DIR.isEmpty() || MQUEST_WORK_DIR.equals("user.dir")) {
			FONT_DIR_PATH = MQUEST_WORK_USER_DIR + FONTSSUBDIRECTORYPATH;
		} else {
			FONT_DIR_PATH = MQUEST_WORK_DIR + FONTSSUBDIRECTORYPATH;
		}
	}

	/**
	 * Hashtable representing the map of the extern IDs of the questions (in the
	 * ReportText) or internal IDs (in the XML representation), see
	 * <code>QuestioningWrapper.getIdMap</code>
	 */
	protected Hashtable<String, String> qnIdMap;

	/**
	 * Hashtable<String, Hashtable<String, String>> representing the map of the
	 * extern IDs of the answers (in the ReportText) or internal IDs (in the XML
	 * representation), see <code>QuestioningWrapper.getAnswIdMap</code>
	 */
	protected Hashtable<String, Hashtable<String, String>> answIdMap;

	/**
	 * Reference to questioning wrapper for additional Questioning functions.
	 */
	private QuestioningWrapper qningWrapper;

	/**
	 * the optimizer for removing unnecessary elements for the questionnaire report
	 */
	private QuestioningOptimizerForExport optimizer;

	/**
	 * contains all chapters as key and their path as value for the report
	 * ("TreePath")
	 */
	private Map<Chapter, String> chapterPathMap;

	/**
	 * holds all chapters or loops that were processed without any subelements of
	 * the chapter or loop itself being processed after the chapter or loop itself.
	 * This is needed for creating the path of chapters.
	 */
	private Stack<Chapter> chapterInfoStack;

	/**
	 * default locale on System
	 */
	private Locale systemLocale;

	/**
	 * Generate a singular report file (depending on the export adapter) from the
	 * input.
	 * 
	 * @param mqfFileName         The generated PDF file's name.
	 * @param outputFileName
	 * @param formatExt           The file's format extension
	 * @param qningInput          The input questioning from which the report shall
	 *                            be generated
	 * @param langId              The language of the report to generate
	 * @param optionsFromXML      Options from the .questGen xml file
	 * @param mqfModel            The model for the questioning, access e.g. to
	 *                            non-Questioning artifacts
	 * @param mqrtModel
	 * @param optimizationChanges The tips that should optimize the Questioning
	 * @throws Exception
	 */
	public void doReport(String mqfFileName, String outputFileName, String formatExt, Questioning qningInput,
			int langId, Map<String, Boolean> optionsFromXML, MQFModel mqfModel, MQRTModel mqrtModel,
			List<String> optimizationChanges) throws Exception {
		Questioning qning = null;

		// An option that is absent counts as false.
		if (optionsFromXML.containsKey("expandedLoops")
				&& optionsFromXML.get("expandedLoops").booleanValue()) {
			QuestioningRawChapterMaker questMaker = new QuestioningRawChapterMaker();
			questMaker.setIdPositionMap(mqfModel.getIdPositionMap());
			qning = questMaker.getRawQuestioning(qningInput, null);
		}
		optimizer = new QuestioningOptimizerForExport();
		optimizer.setModified(optimizationChanges);
		// qning is null only when the raw questioning was not built above. After this line it is
		// never null.
		if (qning == null) {
			qning = MQFModel.copyQuestioning(qningInput);
		}
		if (optionsFromXML.containsKey("removeUnnecessaryElements")
				&& optionsFromXML.get("removeUnnecessaryElements").booleanValue()) {
			try {
				optimizer.removeUnnecessaryElements(qning);
			} catch (JAXBException e) {
				LOGGER.error("JAXB Exception while optimizing questioning", e);
			}
		}
		File outputFile = new File(outputFileName);
		// An existing output file whose timestamp cannot be updated aborts the run before any data
		// is built.
		if (outputFile.exists() && (!outputFile.setLastModified(System.currentTimeMillis()))) {
			throw new FileNotFoundException();
		}
		// The system locale is saved so that finally can restore it and so that createDataMap can
		// word its optimization notes with it.
		systemLocale = Locale.getDefault();
		try {
			// set Java locale to requested language to get local-specific date formatting
			// etc.
			String lang = qning.getLanguages().get(langId);
			// Only the language part of the locale is set, taken from the questioning's language
			// list at langId.
			Locale.setDefault(new Locale(lang));

			List<Map<String, Object>> dataSource = createDataMap(qning, langId, mqfModel, optionsFromXML,
					optimizationChanges);

			Map<String, Object> parameterMap = createParameters(mqfFileName, qning, langId, dataSource, optionsFromXML,
					mqrtModel.getSubreportPathList(), mqfModel.getImageHashtable(), formatExt);
			generateReport(outputFileName, formatExt, dataSource, parameterMap, mqrtModel.getReportPath());
		} finally {
			Locale.setDefault(systemLocale);
		}
	}

	/**
	 * Replace all internal IDs in the given text by the visible (extern) ids
	 * 
	 * @param text           the text in which the ids shall be replaced
	 * @param qnIdMap
	 * @param answIdMap
	 * @param optionsFromXML 
	 * @return the question text containing visible ids instead of internal ones
	 */
	protected String enhanceQnText4Report(String text, Hashtable<String, String> qnIdMap,
			Hashtable<String, Hashtable<String, String>> answIdMap, Question question, int langID,
			Map<String, Boolean> optionsFromXML) {
		
		// Both maps are filled by createDataMap. Calling this method before that throws
		// IllegalArgumentException.
		if (qnIdMap != null && answIdMap != null) {
			// IDs are replaced first so that simplification and prose text work on extern IDs.
			String textWithExternIDs = ExpressionHelper.replaceIdsInText(text, qnIdMap, answIdMap, false, false);

			//simplifies expression by inserting values of questions that have commands in its answers (for the given answer)
			if (optionsFromXML.containsKey("simplify")
					&& optionsFromXML.get("simplify")) {
				ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance(qningWrapper, langID, false);
				textWithExternIDs = jep.simplifyText(textWithExternIDs);
			}

			// Replace questIDs like "{1005}" with prose text .
			boolean proseText = optionsFromXML.containsKey("proseText")
					&& optionsFromXML.get("proseText");
			boolean shortProseText = optionsFromXML.containsKey("shortProseText")
					&& optionsFromXML.get("shortProseText");
			// Question numbers are shown unless the option is present and false.
			boolean showQuestionNumbers = !optionsFromXML.containsKey("questionNumbers")
			||  (optionsFromXML.containsKey("questionNumbers")
					&& optionsFromXML.get("questionNumbers"));
			if (proseText || shortProseText) {
				ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance(qningWrapper, langID, shortProseText);
				textWithExternIDs = jep.getProseText4Text(textWithExternIDs, question, showQuestionNumbers);
			}

			// Later steps may yield null, which the caller receives as "".
			if (textWithExternIDs == null) {
				return "";
			}
			return textWithExternIDs;
		} else {
			throw new IllegalArgumentException("AbstractQnnaireExportAdapter.replaceIdsInQnText");
		}
	}

	/**
	 * creates the datamap to fill the report
	 * 
	 * @param optionsFromXML
	 * @param optimizationChanges
	 */
	protected List<Map<String, Object>> createDataMap(Questioning qning, int langId, MQFModel mqfModel,
			Map<String, Boolean> optionsFromXML, List<String> optimizationChanges) {

		qningWrapper = new QuestioningWrapper(qning);
		chapterPathMap = new HashMap<Chapter, String>();
		chapterInfoStack = new Stack<Chapter>();
		List<Map<String, Object>> questionsMap = new ArrayList<Map<String, Object>>();

		// the map for saving the position of specific questions in the questionsMap
		// list. For later insertation of the matrix data.
		Map<Question, Integer> internalObjectList = new HashMap<Question, Integer>();

		// a List with a sublist for every chapter
		List<List<QuestionnaireElement>> qeList = qningWrapper.getElementSequence();

		// get the needed maps
		answIdMap = qningWrapper.getAnswIdMap();
		qnIdMap = qningWrapper.getIdMap();

		// the List Object to contain all the questions that belong to a specific
		// battery:
		List<Question> statementBatteryQuestList = new Vector<Question>();
		QuestionWrapper firstQuestionWrapper = null;

		// Fill the maps for the datatables
		for (List<QuestionnaireElement> innerlist : qeList) {
			for (QuestionnaireElement element : innerlist) {

				// create a new empty questionMap for every element
				Map<String, Object> questionMap = new HashMap<String, Object>();

				// Type 1 is handled as a question and type 2 as a chapter. Type 3 ends the current
				// sublist. Any other type adds nothing.
				if (element.getType() == 1) {
					boolean isInStatementBatteryChapter = false;
					Question question = (Question) element.getUserObject();
					QuestionWrapper actualQuestionWrapper = new QuestionWrapper(qningWrapper, question);
					// effectively final copy for use in the anonymous classes below
					QuestionWrapper qWrapper = actualQuestionWrapper;

					Chapter parentChapter = qningWrapper.getChapter(question.getChapterid().intValue());

					// The name check uses the chapter text in the report language and ignores
					// case, so "Brand matrix" matches.
					boolean isMatrixKeywordInChapterName = parentChapter.getI18Ntext().get(langId).getContent()
							.toUpperCase().indexOf(MATRIX) >= 0;

					// chapters can also be marked as matrix by an element property
					ElementPropertiesReader epr = new ElementPropertiesReader(parentChapter.getElementproperties());
					boolean isMarkedAsMatrix = epr.getElementProperty("export_asMatrix", false)
							|| isMatrixKeywordInChapterName;

					boolean validForStatement = isValidForStatement(actualQuestionWrapper, firstQuestionWrapper,
							isMarkedAsMatrix);

					// we have to differentiate between the case that question X
					// finished the current statement battery and directly starts
					// a new one and the case that the current statement battery is
					// finished and another separate question finishes the battery
					// (which therefore does not start a new battery!)
					boolean finishStatementBatteryAndDirectlyStartNewOne = false;
					// A question that does not fit the open battery is tested again as if no
					// battery were open. If it passes, it closes the old battery and starts a new
					// one in the same step.
					if (!validForStatement && firstQuestionWrapper != null) {
						// Check whether the question finishes the previous battery
						// and directly starts a new one.
						validForStatement = isValidForStatement(actualQuestionWrapper, null, isMarkedAsMatrix);
						finishStatementBatteryAndDirectlyStartNewOne = validForStatement;
					}

					if (statementBatteryQuestList.isEmpty() && validForStatement) {
						// first question matching battery criteria becomes a
						// battery question
						firstQuestionWrapper = actualQuestionWrapper;
					}

					ChapterWrapper chapterWrapper = new ChapterWrapper(qningWrapper,
							actualQuestionWrapper.getChapter());
					String parentLoopChapterName = null;
					if (actualQuestionWrapper.getParentChapterThatHasLoops() != null) {
						parentLoopChapterName = chapterWrapper.getParentChapterThatHasLoops().getI18Ntext().get(langId)
								.getContent();
						questionMap.put("parentloopchapter", parentLoopChapterName);
					}
					// Chapters that have ended are closed before this question is appended, so
					// their end markers come before it.
					addChapterEnds(questionsMap, parentChapter, langId);

					// add all the needed data to the questionmap
					addQuestionWrapperData(actualQuestionWrapper, questionMap, langId, optionsFromXML);

					if (isMarkedAsMatrix) {
						isInStatementBatteryChapter = validForStatement;
						if (!isValidAmountOfAnswers(actualQuestionWrapper)) {
							// The message is built under the saved system locale, because doReport
							// has switched the default locale to the report language. systemLocale
							// must therefore be set before createDataMap runs.
							String change = new AbstractLocaleSetterWrapper(systemLocale) {
								@Override
								protected String executeWithLocaleSet() {
									return REPORT_BUNDLE.getString("invalid_amount_of_answers_for_statement",
											QuestVarReferenceManager.getProseText4Question(
													String.valueOf(qWrapper.getExternId()), qWrapper.getQuestion()),
											String.valueOf(30));
								}
							}.wrap();
							optimizationChanges.add(change);
						}
					}

					// Invisible questions are never collected. A question that starts a new
					// battery is also skipped here, because it is added only after the old battery
					// has been emitted below.
					if (isInStatementBatteryChapter && !optimizer.isInvisibleQuestion(question) && validForStatement
							&& (!finishStatementBatteryAndDirectlyStartNewOne)) {
						statementBatteryQuestList.add(question);
					}

					// all questions are shown in TOC now
					questionMap.put("hideQuestion", optimizer.isInvisibleQuestion(question));
					questionMap.put("showOnlyInTOC", false);
					questionMap.put("id", actualQuestionWrapper.getExternId());

					addQuestionData(actualQuestionWrapper.getQuestion(), questionMap, langId, optionsFromXML);
					questionMap.put("path", getPath(parentChapter, langId));

					// if there are battery questions, add a statement battery to
					// the first question of the battery.

					if (showStatementBattery(question) || (!validForStatement)
							|| (finishStatementBatteryAndDirectlyStartNewOne)) {

						if (!statementBatteryQuestList.isEmpty()
								&& (!validForStatement || finishStatementBatteryAndDirectlyStartNewOne)) {

							String change = new AbstractLocaleSetterWrapper(systemLocale) {
								@Override
								protected String executeWithLocaleSet() {
									return REPORT_BUNDLE.getString("invalid_question_for_statement",
											QuestVarReferenceManager.getProseText4Question(
													String.valueOf(qWrapper.getExternId()), qWrapper.getQuestion()));
								}
							}.wrap();
							optimizationChanges.add(change);
						}

						// The battery entry goes into questionsMap before this question's own map,
						// which is appended further down. So the table appears ahead of the
						// question that ended the battery.
						createStatementMap(langId, optionsFromXML, actualQuestionWrapper, questionsMap,
								internalObjectList, statementBatteryQuestList, firstQuestionWrapper, chapterWrapper,
								questionMap);
						// reset the members for the next battery:
						statementBatteryQuestList = new Vector<Question>();
						if (finishStatementBatteryAndDirectlyStartNewOne) {
							statementBatteryQuestList.add(question);
							firstQuestionWrapper = actualQuestionWrapper;
						} else {
							firstQuestionWrapper = null;// no battery
						}
					}

					// check if question is marked as hidden
					ElementPropertiesReader questionProperties = new ElementPropertiesReader(
							question.getElementproperties());
					boolean hasHiddenProperty = questionProperties
							.getElementProperty("questioning_questionHidden", false);
					questionMap.put("isHiddenQuestion", hasHiddenProperty);
					questionsMap.add(questionMap);
					// The position is recorded so that createStatementMap can later flag this
					// entry as shown only in the table of contents.
					internalObjectList.put(question, questionsMap.indexOf(questionMap));

				} else if (element.getType() == 2) {

					// a chapter ends the current battery
					statementBatteryQuestList = new Vector<Question>();

					Chapter chapter = (Chapter) element.getUserObject();

					addChapterEnds(questionsMap, chapter, langId);
					questionMap.put("showOnlyInTOC", false);

					ElementPropertiesReader epr = new ElementPropertiesReader(chapter.getElementproperties());
					questionMap.put("showChapterAlways",
							epr.getElementProperty("export_showChapterAlways", false));
					questionMap = addChapterData(qningWrapper, chapter, questionMap, langId, true,
							optionsFromXML);
					questionMap.put("path", getPath(chapter, langId));
					questionsMap.add(questionMap);
				} else if (element.getType() == 3) {
					// This break leaves only the loop over the current sublist. The outer loop
					// goes on with the next sublist.
					break;
				}
			}
		}

		// close all chapters that are still open
		addChapterEnds(questionsMap, qningWrapper.getChapter(0), langId);
		return questionsMap;
	}

	private boolean isValidAmountOfAnswers(QuestionWrapper actualQuestionWrapper) {
		// Exactly 30 answers is still valid. From 31 the question cannot start a battery.
		if(actualQuestionWrapper.getAllAnswers().size() > 30) {
			return false;
		}
		return true;
	}

	private void createStatementMap(int langId, Map<String, Boolean> optionsFromXML,
			QuestionWrapper actualQuestionWrapper, List<Map<String, Object>> questionsMap,
			Map<Question, Integer> internalObjectList, List<Question> statementBatteryQuestList,
			QuestionWrapper firstQuestionWrapper, ChapterWrapper chapterWrapper, Map<String, Object> questionMap) {
		// Batteries of one or two questions produce no table. Their questions stay as normal
		// entries.
		if (statementBatteryQuestList.size() > 2) {
			StringBuffer matrixDetails = new StringBuffer();
			// Also add these questions to the toc
			// questions are only hidden in the questionnaire (part) and shown
			// in the table of contents.
			for (Question quest : statementBatteryQuestList) {
				// take care, the internal list can miss entries!
				// otherwise it will raise a java.lang.NullPointerException
				if (internalObjectList.containsKey(quest)) {
					int idx = internalObjectList.get(quest);
					Map<String, Object> map = questionsMap.get(idx);
					map.put("showOnlyInTOC", true);
				}
			}
			// The current question is not in questionsMap yet, so its own map is flagged directly.
			if (statementBatteryQuestList.contains(actualQuestionWrapper.getQuestion())) {
				questionMap.put("showOnlyInTOC", true);
			}

			Map<String, Object> statementMap = new HashMap<String, Object>();
			statementMap.put("id", firstQuestionWrapper.getExternId());
			statementMap.put("hideQuestion", false);
			statementMap.put("showOnlyInTOC", false);// => question printed
			// normal
			if (actualQuestionWrapper.getParentChapterThatHasLoops() != null) {
				statementMap.put("parentloopchapter",
						chapterWrapper.getParentChapterThatHasLoops().getI18Ntext().get(langId).getContent());
			}

			// add matrix parameters into the matrix array
			String chapterpermutation = chapterWrapper.getChapter().getChapterpermutation();
			if (chapterpermutation != null) {
				switch (OrderType.matchType(chapterpermutation)) {
				case 2: {
					matrixDetails.append(CXResourceBundleEnumCore.questEditorI18N.getString(BOCKORDER_LABEL_I18N) + ": "
							+ REPORT_BUNDLE.getString("random"));
					break;
				}
				case 3: {
					matrixDetails.append(CXResourceBundleEnumCore.questEditorI18N.getString(BOCKORDER_LABEL_I18N) + ": "
							+ REPORT_BUNDLE.getString("rotate"));
					break;
				}
				}
			}

			statementMap.put("matrixdetails", matrixDetails.toString());
			statementMap = addStatementBatteryModel(statementBatteryQuestList, statementMap, langId, optionsFromXML,
					firstQuestionWrapper);

			questionsMap.add(statementMap);
		}
	}

	/**
	 * Find out if a question is valid for ASMATRIX
	 * 
	 * @param actualQuestionWrapper
	 * @param firstQuestionWrapper
	 * @param isMarkedAsMatrix
	 * @return true for valid ASMATRIX questions
	 */
	private boolean isValidForStatement(QuestionWrapper actualQuestionWrapper,
			QuestionWrapper firstQuestionWrapper, boolean isMarkedAsMatrix) {
		int questType = actualQuestionWrapper.getQuestionType();
		boolean isMCSSOrMCMS = (questType == 1 || questType == 2);
		// Only MCSS or MCMS questions with at most 30 answers can start a battery. Once a battery
		// is open, types 5 and 8 also join it without an answer check.
		if (isMarkedAsMatrix
				&& (null != firstQuestionWrapper || (isMCSSOrMCMS && isValidAmountOfAnswers(actualQuestionWrapper)))) {
			// only set MATRIX Battery for the following question types:
			// 1,2,5,8 = MCSS, MCMS, Ratingscale and Ranking resp. (see
			// QuestionType)
			// MCSS and MCMS, but only if MCMS and MCMS are of the same
			// length! i.e. have same number of answers.
			switch (questType) {
			case 1:
			case 2:
				// Inside an open battery, MCSS and MCMS must match the first question's answer
				// count. Example: after a first question with 5 answers, a 5-answer MCMS joins and
				// a 6-answer MCSS does not.
				if (firstQuestionWrapper == null || actualQuestionWrapper.getAllAnswers().size() == firstQuestionWrapper
						.getAllAnswers().size()) {
					return true;
				}
				break;
			case 5:
			case 8:
				return true;
			}
		}
		return false;
	}

	/**
	 * determines if a statement battery for the current battery of questions shall
	 * be shown at this question
	 * 
	 * @param question the last question of the current battery
	 * @return true if the battery shall be shown at this question, false otherwise
	 */
	private boolean showStatementBattery(Question question) {
		// A missing next element, or -1, counts as the end of the battery.
		if (question.getNextelement() == null || question.getNextelement() == -1) {
			// just in case
			return true;
		}
		QuestionnaireElement nextQuestionnaireElement = qningWrapper.getElementHashtable()
				.get(question.getNextelement());
		if (nextQuestionnaireElement.getType() != 1) {
			// the next element is a chapter or containerelement
			return true;
		}
		// If the next question sits in another chapter, loops ignored, the battery ends here.
		if (question.getChapterid().intValue() != nextQuestionnaireElement.getDirectParentWithOutLoops()) {
			return true;
		}
		return false;
	}

	/**
	 * returns a statement battery map
	 * 
	 * @param statementBatteryQuestList the list of questions that are part of the
	 *                                  current battery
	 * @param questionMap               the map already containing data pertinent to
	 *                                  the current question
	 * @param langId                    the current language
	 * @param optionsFromXML
	 * @param firstQuestionWrapper
	 * @return
	 */
	private Map<String, Object> addStatementBatteryModel(List<Question> statementBatteryQuestList,
			Map<String, Object> questionMap, int langId, Map<String, Boolean> optionsFromXML,
			QuestionWrapper firstQuestionWrapper) {
		// inform the result table about the header columns first and the questions
		// afterwards
		// extract answers
		List<Answer> answers = firstQuestionWrapper.getAllAnswers();
		// The shared header is used only when every MCSS and MCMS question in the battery has the
		// same answers as the first one. Other question types are not checked.
		boolean printAnswersInHeader = allAnswersAreEqual(firstQuestionWrapper, statementBatteryQuestList, langId);
		// prepare object that contain the header of the statement battery

		boolean showFilterColumn = false;
		// Row 0 is the header row. Battery question n goes to row n + 1.
		StatementBatteryModel sbm = new StatementBatteryModel(statementBatteryQuestList.size() + 1);// +1
		// for
		// the
		// header
		// columns
		// if necessary

		if (printAnswersInHeader) {
			// add answers as header
			addHeader2StatementBattery(langId, optionsFromXML, firstQuestionWrapper, answers, sbm);
		}
		sbm.setValue(printAnswersInHeader, 0, StatementBatteryModel.PropertyColumnNames.PRINT_HEADER);
		sbm.setValue(answers.size(), 0, StatementBatteryModel.PropertyColumnNames.COUNT_ANSWERS);
		// Example: 5 battery questions give 6 rows, so the header row gets 5.
		sbm.setValue(sbm.getRowCount() - 1, 0, StatementBatteryModel.PropertyColumnNames.COUNT_QUESTIONS);

		for (int rowNum = 0; rowNum < statementBatteryQuestList.size(); rowNum++) {
			Question quest = statementBatteryQuestList.get(rowNum);
			QuestionWrapper questWrapper = new QuestionWrapper(qningWrapper, quest);
			boolean isMCSSOrMCMS = (questWrapper.getQuestionType() == 1
					|| questWrapper.getQuestionType() == 2);

			if (isMCSSOrMCMS) {
				sbm.setValue(true, rowNum + 1, StatementBatteryModel.PropertyColumnNames.IS_VALID);
			} else {
				sbm.setValue(false, rowNum + 1, StatementBatteryModel.PropertyColumnNames.IS_VALID);
			}
			// Every row reports the answer count of the first question, not its own.
			sbm.setValue(answers.size(), rowNum + 1, StatementBatteryModel.PropertyColumnNames.COUNT_ANSWERS);
			sbm.setValue(statementBatteryQuestList.size(), rowNum + 1,
					StatementBatteryModel.PropertyColumnNames.COUNT_QUESTIONS);
			sbm.setValue(rowNum + 1, rowNum + 1, StatementBatteryModel.PropertyColumnNames.ROW_NUMBER);
			sbm.setValue(qningWrapper.getExternQnID(quest), rowNum + 1, StatementBatteryModel.PropertyColumnNames.ID);
			sbm.setValue(quest.getType(), rowNum + 1, StatementBatteryModel.PropertyColumnNames.QUESTION_TYPE);

			// fill the line
			String value;
			int lastColumn = 32;
			boolean showQuestionNumbers = !optionsFromXML.containsKey("questionNumbers")
			||  (optionsFromXML.containsKey("questionNumbers")
					&& optionsFromXML.get("questionNumbers"));

			// Columns run from 0 to 32. Column 0 holds the prose name, 1 the question text, 2 to
			// 31 one answer each and 32 the filter text. That gives 30 answer slots, the same
			// limit isValidAmountOfAnswers enforces. With 4 answers printed per row, columns 2 to
			// 5 get answer texts and 6 to 31 get a blank.
			for (int columnNum = 0; columnNum <= lastColumn; columnNum++) {
				if (columnNum == 0) {
					// the question prose text
					value = StringUtil.capitalize(
							QuestVarReferenceManager.getProseText4Question(String.valueOf(qningWrapper.getExternQnID(quest)),
									quest, showQuestionNumbers));
				} else if (columnNum == 1) {
					// write question text
					String text = quest.getText().getI18Ntext().get(langId).getContent();
					value = enhanceQnText4Report(text, qnIdMap, answIdMap, quest, langId, optionsFromXML);
				} else if (columnNum == lastColumn) {
					// Filter dependencies
					value = getFilterText(quest, langId, optionsFromXML);
					// The filter column is shown as soon as any row has filter text.
					if(!value.isEmpty()) {
						showFilterColumn = true;
					}
				} else if (isMCSSOrMCMS && !printAnswersInHeader && columnNum - 2 < answers.size()) {
					// write those cols for that values exist
					value = getAnswerText(questWrapper.getAllAnswers(), columnNum - 2, quest, langId, optionsFromXML);
				} else {
					// write ' ' for cell that does not contain values
					value = " ";
				}
				sbm.setValueAt(value, rowNum + 1, columnNum);
			}// for column
		}// for row

		questionMap.put("showFilterColumn" , showFilterColumn);
		questionMap.put("statementBattery", createSpecificStatementBatteryData(sbm));
		// add battery to the a given question
		return questionMap;
	}

	private boolean allAnswersAreEqual(QuestionWrapper firstQuestWrapper, List<Question> statementBatteryQuestList,
			int langId) {
		List<Answer> answers = firstQuestWrapper.getAllAnswers();
		for (Question quest : statementBatteryQuestList) {
			QuestionWrapper questWrapper = new QuestionWrapper(qningWrapper, quest);
			boolean isMCSSOrMCMS = (questWrapper.getQuestionType() == 1
					|| questWrapper.getQuestionType() == 2);

			if (isMCSSOrMCMS && !answersAreEqual(questWrapper.getAllAnswers(), answers, langId)) {
				return false;
			}
		}
		return true;
	}

	private boolean answersAreEqual(List<Answer> answers1, List<Answer> answers2, int langId) {
		if (answers1.size() != answers2.size()) {
			return false;
		}
		for (int i = 0; i < answers1.size(); i++) {
			if (!answersAreEqual(answers1.get(i), answers2.get(i), langId)) {
				return false;
			}
		}
		return true;
	}

	private boolean answersAreEqual(Answer answer1, Answer answer2, int langId) {
		// Answers are compared by position, so the same answers in another order count as
		// different.
		boolean answerI18nTextIsEqual = answer1.getI18Ntext().get(langId).equals(answer2.getI18Ntext().get(langId));
		// Two non-null codes must be equal. A null code and an empty one count as equal. A null
		// code against a non-empty one never matches.
		if ((answer1.getCode() != null) && (answer2.getCode() != null)) {
			return answerI18nTextIsEqual && answer1.getCode().equals(answer2.getCode());
		} else if (isNullOrEmpty(answer1.getCode()) && isNullOrEmpty(answer2.getCode())) {
			return answerI18nTextIsEqual;
		} else {
			return false;
		}

	}

	private boolean isNullOrEmpty(String str) {
		return de.dalvorio.core.mese.util.StringUtil.isNullOrEmptyString(str);
	}

	private void addHeader2StatementBattery(int langId, Map<String, Boolean> optionsFromXML,
			QuestionWrapper firstQuestionWrapper, List<Answer> answers, StatementBatteryModel sbm) {
		Question firstQuestion = firstQuestionWrapper.getQuestion();

		for (int i = 0; i < answers.size(); i++) {
			String answerText = getAnswerText(answers, i, firstQuestion, langId, optionsFromXML);
			// Header answers start at column 2 to line up with the per-row answer columns.
			sbm.setValueAt(answerText, 0, i + 2);
		}
		sbm.setValue(true, 0, StatementBatteryModel.PropertyColumnNames.IS_VALID);
		sbm.setValue(0, 0, StatementBatteryModel.PropertyColumnNames.ROW_NUMBER);
	}

	private String getAnswerText(List<Answer> answers, int answerIndex, Question question, int langId,
			Map<String, Boolean> optionsFromXML) {
		StringBuffer answerText = new StringBuffer();

		Answer answer = answers.get(answerIndex);
		String text = answer.getI18Ntext().get(langId).getContent();
		answerText.append(enhanceQnText4Report (text, qnIdMap, answIdMap, 
				question, langId, optionsFromXML));
		String code = getDisplayedAnswerCode4Export(optionsFromXML, answerIndex, answer);
		if (!isNullOrEmpty(code)) {
			// The code goes on its own line in brackets below the answer text.
			answerText.append("\n[" + code + "]");
		}
		return answerText.toString();
	}

	private String getFilterText(Question question, int langId, Map<String, Boolean> optionsFromXML) {
		StringBuffer result = new StringBuffer();
		List<List<Map<String, Object>>> conditionDataSourceList = 
				createConditionData(question, langId, optionsFromXML);
		for (List<Map<String, Object>> conditionData4OneType : conditionDataSourceList) {
			for (Map<String, Object> conditionMap : conditionData4OneType) {
				// Conditions are joined one per line as "type text: condition text".
				if (result.length() > 0) {
					result.append("\n");
				}
				result.append(conditionMap.get("i18nTypeText"));
				result.append(": "); 
				result.append(conditionMap.get("conditionText"));
			}			
		}
		return result.toString();
	}

	/**
	 * Adds the information about the ending chapters / loops In case there are
	 * chapters or loops for been ended they are added to the following position in
	 * the questionMap.
	 * 
	 * @param questionsMap   the map containing the objects of the questions /
	 *                       chapters for the report
	 * @param currentChapter the current chapter in the model
	 * @param langId         the language id
	 */
	private void addChapterEnds(List<Map<String, Object>> questionsMap, Chapter currentChapter, int langId) {

		// the comparison of parent chapters is extended to compare only parent
		// chapters. Otherwise parent check fails if only two chapters are open
		// and the chapter number is used as parent:
		Chapter parentOfCurrentChapter = qningWrapper.getChapter(currentChapter.getParent());

		if (!chapterInfoStack.isEmpty()) {
			Chapter chapter = chapterInfoStack.peek();
			Chapter parentOfChapter = qningWrapper.getChapter(chapter.getParent());

			// check if the chapter has been ended
			while (!chapterInfoStack.isEmpty() && !parentOfChapter.equals(parentOfCurrentChapter)
					&& !chapter.equals(parentOfCurrentChapter)) {
				questionsMap.add(createEndChapterMap(chapter, langId));
				chapterInfoStack.pop();
				if (!chapterInfoStack.isEmpty()) {
					chapter = chapterInfoStack.peek();
					parentOfChapter = qningWrapper.getChapter(chapter.getParent());
				}
			}
			// A chapter on top of the stack that is the current chapter itself stays open.
			if (!chapterInfoStack.isEmpty() && parentOfChapter.equals(parentOfCurrentChapter)
					&& !chapter.equals(currentChapter)) {
				questionsMap.add(createEndChapterMap(chapterInfoStack.pop(), langId));
			}
		}
	}

	/**
	 * Creates the end chapter map.
	 * 
	 * @param chapter the chapter
	 * @param langId  the language id
	 * @return the map
	 */
	private Map<String, Object> createEndChapterMap(Chapter chapter, int langId) {
		ChapterWrapper chapterWrapper = new ChapterWrapper(qningWrapper, chapter);
		String parentLoopChapterName = null;
		if (chapterWrapper.getParentChapterThatHasLoops() != null) {
			parentLoopChapterName = chapterWrapper.getParentChapterThatHasLoops().getI18Ntext().get(langId)
					.getContent();
		}
		String chapterName = chapter.getI18Ntext().get(langId).getContent();

		// A loop chapter whose name equals its loop parent's name gets no end entry. The empty map
		// is still appended to the list as an entry without keys.
		if (chapterName.equals(parentLoopChapterName)) {
			/*
			 * Avoid endchapter for loops (e.g. End chapter Loop because of ..loop) in the
			 * path.
			 */
			return new HashMap<String, Object>();
		}

		Map<String, Object> chapterEndMap = new HashMap<String, Object>();
		chapterEndMap.put("path", getPath(chapter, langId));
		chapterEndMap.put("chapterend", chapterName);
		chapterEndMap.put("parentloopchapter", parentLoopChapterName);
		ElementPropertiesReader epr = new ElementPropertiesReader(chapter.getElementproperties());
		chapterEndMap.put("showChapterAlways", epr.getElementProperty("export_showChapterAlways", false));
		boolean overview = isParentElementChapterOverview(chapter);
		chapterEndMap.put("parentchapteroverview", overview);
		chapterEndMap.put("chapteroverview", chapter.getChapteroverview());
		chapterEndMap.put("dynamicchapteroverview", chapter.getDynamicChapter());
		return chapterEndMap;
	}

	/**
	 * Gets the path (for the given chapter settings). All parent chapters will be
	 * added ideally connected with "/" between each other. Caches created values to
	 * avoid long processing times. The cache is only valid during the creation of
	 * the report.
	 * 
	 * @param chapter the chapter
	 * @param langId  the language id
	 * @return the path from the root chapter to the given chapter
	 */
	private String getPath(Chapter chapter, int langId) {
		// Paths are cached per chapter. The cache is recreated in createDataMap, so it holds for a
		// single report run only.
		if (!chapterPathMap.containsKey(chapter)) {
			String path = "";
			// The walk stops at the first chapter with a negative parent, so that chapter's name
			// never appears. Example: root, then "Intro", then "Block A" gives "Intro/Block A".
			for (Chapter localChapter = chapter; localChapter.getParent() >= 0; localChapter = qningWrapper
					.getChapter(localChapter.getParent())) {
				String chapterName = localChapter.getI18Ntext().get(langId).getContent();
				if (path.isEmpty()) {
					path = chapterName;
				} else {
					path = chapterName + PATH_SEPERATOR + path;
				}
			}
			chapterPathMap.put(chapter, path);
		}
		return chapterPathMap.get(chapter);
	}

	/**
	 * checks, if navigable or not
	 * 
	 * @param chapter
	 * @return true if navigable false otherwise
	 */
	private boolean isParentElementChapterOverview(Chapter chapter) {
		QuestionnaireElement questionnaireElement = new QuestionnaireElement(chapter);
		List<QuestionnaireElement> directParentsWithLoops = questionnaireElement
				.getDirectParentsWithLoops(qningWrapper.getElementHashtable());
		boolean overview = false;
		for (QuestionnaireElement qe : directParentsWithLoops) {
			if (qe.isChapteroverview()) {
				overview = true;
				break;
			}
		}
		return overview;
	}

	/**
	 * Add chapter data to a data map
	 * 
	 * @param qningWrapper
	 * @param chapter
	 * @param questionMap
	 * @param langId
	 * @param isLoopIdPrinted
	 * @param optionsFromXML 
	 * @return
	 */
	protected Map<String, Object> addChapterData(QuestioningWrapper qningWrapper, Chapter chapter,
			Map<String, Object> questionMap, int langId, boolean isLoopIdPrinted, 
			Map<String, Boolean> optionsFromXML) {
		ChapterWrapper chapterWrapper = new ChapterWrapper(qningWrapper, chapter);
		QuestionnaireElement chapterElement = new QuestionnaireElement(chapter);
		Chapter parent = null;
		// Only chapters with a positive parent get a "parent" entry, so a chapter directly under
		// chapter 0 has none.
		if (chapter.getParent() > 0) {
			parent = qningWrapper.getChapter(chapter.getParent());
			questionMap.put("parent", parent.getI18Ntext().get(langId).getContent());
		}
		Loops loops = chapter.getLoops();
		if (loops != null && loops.getLoop() != null && loops.getLoop().size() > 0) {
			questionMap.put("parentloopchapter", chapter.getI18Ntext().get(langId).getContent());
			List<Loop> loopList = loops.getLoop();
			ArrayList<Map<String, Object>> loopDataSource = createLoopData(loopList, langId);
			questionMap.put("loop", createSpecificLoopData(loopDataSource));
			boolean showVarName = !optionsFromXML.containsKey("varname")
					|| optionsFromXML.get("varname");
			questionMap.put("parentloops",
					getLoopsString(langId , showVarName, chapter, optionsFromXML));
			// add the current chapter to the stack
			chapterInfoStack.push(chapter);
		} else {
			// Chapters are pushed so that addChapterEnds can later emit their end marker. Chapter
			// 0 is pushed only when it has loops.
			if (chapter.getId() > 0) {
				// write parent text only; use chaptertext as index for index
				// shifting
				questionMap.put("chaptername", chapter.getI18Ntext().get(langId).getContent());

				// add the current chapter to the stack
				chapterInfoStack.push(chapter);
			}
			if (chapterWrapper.getParentChapterThatHasLoops() != null) {
				questionMap.put("parentloopchapter",
						chapterWrapper.getParentChapterThatHasLoops().getI18Ntext().get(langId).getContent());
			}
		}
		if (chapter.getChapteroverview() != null) {
			questionMap.put("chapteroverview", chapter.getChapteroverview());
			if (chapter.getChapterText() != null) {
				questionMap.put("chaptertext", chapter.getChapterText().getI18Ntext().get(langId).getContent());
			}
		}
		if (chapter.getDynamicChapter() != null) {
			questionMap.put("dynamicchapteroverview", chapter.getDynamicChapter());
			if (chapter.getDynamicChapter() && chapter.getDynChpIterPrefix() != null) {
				questionMap.put("dynamicchapterprefix",
						chapter.getDynChpIterPrefix().getI18Ntext().get(langId).getContent());
			}
		}
		String chapterdetailsText = getChapterOrLoopDetails(qningWrapper, chapterElement);
		questionMap.put("chapterdetails", chapterdetailsText);
		boolean overview = isParentElementChapterOverview(chapter);
		questionMap.put("parentchapteroverview", overview);

		Rotationschedule schedule = qningWrapper.getRotationSchedule4Chapter(chapter.getId());
		if (schedule != null) {
			ArrayList<Map<String, Object>> rotationDataSource = createRotationData(chapter, langId, questionMap);
			questionMap.put("rotationschedule", createSpecificRotationData(rotationDataSource));
			questionMap.put("rotationtype", schedule.getRotationtype());
		}
		return questionMap;
	}

	/**
	 * Get details about chapter or loop
	 * 
	 * @param qningWrapper
	 * @param chapterElement
	 * @return
	 */
	// CHECKSTYLE:OFF AvoidNestedBlocks
	// Reason: differentiation between loop element and chapter element is
	// required in this case
	private String getChapterOrLoopDetails(QuestioningWrapper qningWrapper, QuestionnaireElement chapterElement) {
		List<String> details = new ArrayList<String>();
		// Permutation value 2 yields the "random" text and 3 yields "rotate". Any other value adds
		// no order detail.
		switch (chapterElement.getChapterpermutation()) {
		case 2: {
			details.add(CXResourceBundleEnumCore.questEditorI18N.getString(BOCKORDER_LABEL_I18N) + ": "
					+ REPORT_BUNDLE.getString("random"));
			break;
		}
		case 3: {
			details.add(CXResourceBundleEnumCore.questEditorI18N.getString(BOCKORDER_LABEL_I18N) + ": "
					+ REPORT_BUNDLE.getString("rotate"));
			break;
		}
		}
		if (chapterElement.isRequiredMOutOfN()) {
			// Element type 2 uses the chapter texts and type 3 the loop texts. Other types add
			// nothing.
			switch (chapterElement.getType()) {
			case 2: {
				details.add(REPORT_BUNDLE.getString("requiredmoutofn"));
				break;
			}
			case 3: {
				details.add(REPORT_BUNDLE.getString("requiredmoutofnloop"));
				break;
			}
			}
		}
		if (chapterElement.isComplete()) {
			switch (chapterElement.getType()) {
			case 2: {
				details.add(REPORT_BUNDLE.getString("complete"));
				break;
			}
			case 3: {
				details.add(REPORT_BUNDLE.getString("completeloop"));
				break;
			}
			}
		}
		if (chapterElement.isChapteroverview()) {
			switch (chapterElement.getType()) {
			case 2: {
				details.add(REPORT_BUNDLE.getString("chapteroverview"));
				break;
			}
			case 3: {
				details.add(REPORT_BUNDLE.getString("chapteroverviewloop"));
				break;
			}
			}
		}
		// A count of -1 means no random selection. Example: a count of 2 and 5 direct children,
		// loops included, gives the text for 2 out of 5.
		if (chapterElement.getCount() != -1) {
			int m = chapterElement.getCount();
			int n = chapterElement.getDirectChildListWithLoops(qningWrapper.getElementHashtable()).size();
			String mOfNRandomly = REPORT_BUNDLE.getString("moutofnrandomly", String.valueOf(m), String.valueOf(n));
			details.add(mOfNRandomly);
		}
		return getCommaSeperatedDetailsString(details);
	}
	// CHECKSTYLE:ON

	private String getCommaSeperatedDetailsString(List<String> details) {
		// Example: ["a", "b"] becomes "a, b". An empty list gives "".
		StringBuffer detailsText = new StringBuffer();
		int listSize = details.size();
		for (int i = 0; i < listSize; i++) {
			detailsText.append(details.get(i));
			if (i < listSize - 1) {
				detailsText.append(", ");
			}
		}
		return detailsText.toString();
	}

	/**
	 * Create loop data
	 * 
	 * @param loopList
	 * @param langId
	 * @return
	 */
	protected ArrayList<Map<String, Object>> createLoopData(List<Loop> loopList, int langId) {
		ArrayList<Map<String, Object>> loopMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> loopMap = new HashMap<String, Object>();
		for (Loop loop : loopList) {
			loopMap = new HashMap<String, Object>();
			loopMap.put("id", loop.getId());
			loopMap.put("text", loop.getI18Ntext().get(langId).getContent());
			loopMap.put("prefix", loop.getVarnamesuffix());
			loopMapList.add(loopMap);
		}
		return loopMapList;
	}

	/**
	 * Create rotation data
	 * 
	 * @param chapter
	 * @param langId
	 * @param questionMap
	 * @return
	 */
	protected ArrayList<Map<String, Object>> createRotationData(Chapter chapter, int langId,
			Map<String, Object> questionMap) {
		// create rotationschedule table
		Rotationschedule schedule = qningWrapper.getRotationSchedule4Chapter(chapter.getId());
		ArrayList<Map<String, Object>> rotationMapList = new ArrayList<Map<String, Object>>();
		for (int j = 0; j < schedule.getRotationitem().size(); j++) {
			Rotationitem item = schedule.getRotationitem().get(j);
			Map<String, Object> rotationMap = new HashMap<String, Object>();
			// Rotation ids are numbered from 1 in schedule order.
			rotationMap.put("id", j + 1);
			ArrayList<Map<String, Object>> rotationElementDataSource = createRotationElementData(item.getSequence(),
					langId);
			rotationMap.put("rotation", createSpecificRotationElementData(rotationElementDataSource));
			rotationMapList.add(rotationMap);
		}
		return rotationMapList;
	}

	protected ArrayList<Map<String, Object>> createRotationElementData(List<String> sequence, int langId) {
		ArrayList<Map<String, Object>> rotationElementList = new ArrayList<Map<String, Object>>();
		Map<String, Object> rotationElementMap = null;
		for (String id : sequence) {
			if (id != null) {
				rotationElementMap = new HashMap<String, Object>();
				// A non-numeric id throws NumberFormatException. Null ids are skipped above.
				int itemId = Integer.parseInt(id);
				// Lookup order is loop, chapter, question. An id that exists in more than one
				// table is shown as the first match. Ids found nowhere are dropped.
				if (qningWrapper.getLoop(itemId) != null) {
					String loop = qningWrapper.getLoop(itemId).getI18Ntext().get(langId).getContent();
					rotationElementMap.put("element", loop);
				} else if (qningWrapper.getChapter(itemId) != null) {
					String chapt = qningWrapper.getChapter(itemId).getI18Ntext().get(langId).getContent();
					rotationElementMap.put("element", chapt);
				} else if (qningWrapper.getQuestion(itemId) != null) {
					int qnid = qningWrapper.getExternQnID(qningWrapper.getQuestion(itemId));
					rotationElementMap.put("element", REPORT_BUNDLE.getString("question") + qnid);
				} else {
					// corruption: item is neigher a loop, a chapter nor a
					// question; might happen
					// when importing broken questionings. Just ignore he
					// element.
					continue;
				}
				rotationElementList.add(rotationElementMap);
			}
		}
		return rotationElementList;
	}

	/**
	 * Generate the subreport data and add it to the questionMap-HashMap
	 * <ul>
	 * <li>Question / Answer data</li>
	 * <li>INCLUDEANSWERS information</li>
	 * </ul>
	 * 
	 * @param actualQuestionWrapper the wrapper of the current question
	 * @param questionMap           the HashMap for filling the report
	 * @param langId
	 * @param optionsFromXML
	 */
	protected void addQuestionWrapperData(QuestionWrapper actualQuestionWrapper, Map<String, Object> questionMap,
			int langId, Map<String, Boolean> optionsFromXML) {
		Question question = actualQuestionWrapper.getQuestion();

		I18Ntext questiontext = question.getText().getI18Ntext().get(langId);
		questionMap.put("text",
				enhanceQnText4Report(questiontext.getContent(), qnIdMap, answIdMap, question, langId, optionsFromXML));
		boolean showQuestionNumbers = !optionsFromXML.containsKey("questionNumbers")
				||  (optionsFromXML.containsKey("questionNumbers")
						&& optionsFromXML.get("questionNumbers").booleanValue());
		String proseText = StringUtil.capitalize(
				QuestVarReferenceManager.getProseText4Question(String.valueOf(actualQuestionWrapper.getExternId()),
						question, actualQuestionWrapper.getParentChapterThatIsDynamic(), showQuestionNumbers));
		questionMap.put("questionProseText", proseText);
		if (question.getHeader() != null) {
			String headerContent = question.getHeader().getI18Ntext().get(langId).getContent();
			questionMap.put("header",
					enhanceQnText4Report(headerContent, qnIdMap, answIdMap, question, langId, optionsFromXML));
		}

		ArrayList<Map<String, Object>> answerDataSource = createAnswerData(actualQuestionWrapper, langId,
				optionsFromXML);
		questionMap.put("answers", createSpecificAnswerData(answerDataSource));
		questionMap.put("countanswers", actualQuestionWrapper.getAllAnswers().size());
		addIncludedAnswersData(actualQuestionWrapper, questionMap, showQuestionNumbers, optionsFromXML);

		questionMap.put("missingvalue", actualQuestionWrapper.getMissingValue());
		questionMap.put("varname", actualQuestionWrapper.getVarnameInDynamicContext());
		questionMap.put("maxChars", actualQuestionWrapper.getMaxChars());
		questionMap.put("maxDecimals", actualQuestionWrapper.getMaxDecimals());
		questionMap.put("autoCompletionList", actualQuestionWrapper.getReferencedACL());

		Chapter parentChapterThatHasLoops = actualQuestionWrapper.getParentChapterThatHasLoops();
		if (parentChapterThatHasLoops != null) {
			questionMap.put("parentloopchapter",
					parentChapterThatHasLoops.getI18Ntext().get(langId).getContent());
			ChapterWrapper chapterWrapper = new ChapterWrapper(qningWrapper, parentChapterThatHasLoops);
			boolean showVarName = !optionsFromXML.containsKey("varname")
					|| optionsFromXML.get("varname");
			questionMap.put("parentloops",
					getLoopsString(langId , showVarName, chapterWrapper.getChapter(), optionsFromXML));
		}
		if (actualQuestionWrapper.getChapter() != null) {
			Chapter parentChapter = actualQuestionWrapper.getChapter();
			questionMap.put("parent", parentChapter.getI18Ntext().get(langId).getContent());
			Chapter parentParentChapter = qningWrapper.getChapter(parentChapter.getParent());
			if (parentParentChapter != null) {
				questionMap.put("parentparent", parentParentChapter.getI18Ntext().get(langId).getContent());
			}
		}
		if (question.getImage() != null && !question.getImage().isEmpty()) {
			questionMap.put("image", actualQuestionWrapper.getReferencedImage());
		}
	}

	private void addIncludedAnswersData(QuestionWrapper actualQuestionWrapper, Map<String, Object> questionMap,
			boolean showQuestionNumbers, Map<String, Boolean> optionsFromXML) {
		// Nothing is added unless the question includes answers from another question.
		if (actualQuestionWrapper.getIncludedAnswers().size() != 0) {
			Includeanswers includeanswers = actualQuestionWrapper.getQuestion().getAnswers().getIncludeanswers();
			Integer questId = includeanswers.getQuest();
			Question question = qningWrapper.getQuestion(questId);
			int extQuestIdString = qningWrapper.getExternQnID(questId);

			// add some text information about the includeanswers property
			ICXResourceBundleEnum inclAnswTypeBundle = CXResourceBundleEnumCore.includedAnswerTypeI18N;
			String ofString = inclAnswTypeBundle.getString("of");

			String notrepeatanswersText = "";

			if (optionsFromXML.containsKey(NOT_REPEAT_ANSERS_OPTION)
					&& optionsFromXML.get(NOT_REPEAT_ANSERS_OPTION)) {

				
				notrepeatanswersText = inclAnswTypeBundle.getString(includeanswers.getType(), ofString + " "
						+ QuestVarReferenceManager.getProseText4Question(String.valueOf(extQuestIdString), question, showQuestionNumbers));

				// When every answer comes from the included question, the text ends with a period.
				// Otherwise "and..." shows that the question's own answers follow.
				if (actualQuestionWrapper.getAllAnswers().size() - actualQuestionWrapper.getIncludedAnswersCount() == 0) {
					notrepeatanswersText += ".";
				} else {
					notrepeatanswersText += " " + CXResourceBundleEnumCore.questReportExportI18N.getString("and") + "...";
				}
				
			} else if (optionsFromXML.containsKey(NOT_REPEAT_ANSERS_OPTION) && !optionsFromXML.get(NOT_REPEAT_ANSERS_OPTION)) {
				// Type "all" needs no "only_" hint, so the text stays empty.
				if (includeanswers.getType() != null && !includeanswers.getType().equals("all")) {
					notrepeatanswersText = new String(inclAnswTypeBundle.getString(
							"only_" + includeanswers.getType(),
							ofString + " "
									+ QuestVarReferenceManager.getProseText4Question(String.valueOf(extQuestIdString), question, showQuestionNumbers)));
				}
			}
			questionMap.put("includeanswerstext", notrepeatanswersText);
			questionMap.put("includeanswers", extQuestIdString);
			questionMap.put("includeanswerstype", includeanswers.getType());
		}
	}

	/**
	 * Add the question data into the questionMap
	 * 
	 * @param actualQuestion
	 * @param questionMap
	 * @param langID
	 */
	protected void addQuestionData(Question actualQuestion, Map<String, Object> questionMap, int langID,
			Map<String, Boolean> optionsFromXML) {

		String type = actualQuestion.getType();
		
		// For media elements getString(type) is not possible. The following logic solves this 
		// problem
		questionMap.put("type", type);
		String choicetype = actualQuestion.getChoicetype();
		
		// Media types look up the key type + "_" + choicetype, because the plain type key is not
		// used for them.
		if (QuestionType.isTypeMedia(type)) {
			String choicetypeI18N = REPORT_BUNDLE.getString(type + "_" + choicetype);
			questionMap.put("typeText", choicetypeI18N);
			questionMap.put("editresults", actualQuestion.getEditresults());
		} else {
			questionMap.put("typeText",
					CXResourceBundleEnumCore.questiontypesI18N.getString(type));
		}

		if (actualQuestion.getMaxchoice() != null) {
			questionMap.put("maxchoice", actualQuestion.getMaxchoice());
		}
		if (actualQuestion.getMinchoice() != null) {
			questionMap.put("minchoice", actualQuestion.getMinchoice());
		}
		if (actualQuestion.getBegincolumn() != null) {
			questionMap.put("begincolumn", actualQuestion.getBegincolumn());
		}
		if (actualQuestion.getColumnnum() != null) {
			questionMap.put("columnnum", actualQuestion.getColumnnum());
		}
		if (actualQuestion.getAddchoiceallowed() != null) {
			questionMap.put("addchoiceallowed", actualQuestion.getAddchoiceallowed());
		}
		if (actualQuestion.getRequired() != null) {
			questionMap.put("required", actualQuestion.getRequired());
		}
		if (actualQuestion.getRequiredMOutOfN() != null) {
			questionMap.put("requiredmoutofn", actualQuestion.getRequiredMOutOfN());
		}
		if (actualQuestion.getQuickclick() != null) {
			questionMap.put("quickclick", actualQuestion.getQuickclick());
		}
		if (actualQuestion.getHint() != null) {
			questionMap.put("hint", actualQuestion.getHint().getI18Ntext().get(langID).getContent());
		}
		if (actualQuestion.getHelp() != null) {
			questionMap.put("help", actualQuestion.getHelp().getI18Ntext().get(langID).getContent());
		}
		if (actualQuestion.getDefaultvalue() != null) {
			String defaultValue = actualQuestion.getDefaultvalue().getI18Ntext().get(langID).getContent();
			questionMap.put("defaultvalue",
					enhanceQnText4Report(defaultValue, qnIdMap, answIdMap, actualQuestion, langID, optionsFromXML));
		}
		questionMap.put("maxvalue", actualQuestion.getMaxvalue());
		questionMap.put("minvalue", actualQuestion.getMinvalue());
		questionMap.put("choicetype", choicetype);
		questionMap.put("dynchoiceorder", actualQuestion.getDynchoiceorder());

		List<List<Map<String, Object>>> conditionDataSourceList = createConditionData(actualQuestion, langID, optionsFromXML);
		Object[] conditions = createSpecificConditionData(conditionDataSourceList);

		// The indices follow the fixed list order from createConditionData: precondition,
		// prebranching, postvalidation, postbranching.
		questionMap.put("precondition", conditions[0]);
		questionMap.put("prebranching", conditions[1]);
		questionMap.put("postvalidation", conditions[2]);
		questionMap.put("postbranching", conditions[3]);
	}

	/**
	 * @param actualQuestion
	 * @param langID
	 * @param optionsFromXML
	 * @return
	 */
	protected ArrayList<Map<String, Object>> createAnswerData(QuestionWrapper actualQuestion, int langID,
			Map<String, Boolean> optionsFromXML) {
		ArrayList<Map<String, Object>> answersMap = new ArrayList<Map<String, Object>>();
		List<Answer> answerList;
		
		//if NotRepeateInChild option chosen then answers from include answers should not be repeated
		if (optionsFromXML.containsKey(NOT_REPEAT_ANSERS_OPTION)
				&& optionsFromXML.get(NOT_REPEAT_ANSERS_OPTION)) {
			// With the option set, only the question's own answers are listed, and included
			// answers are left out.
			answerList = actualQuestion.getAnswers();
		} else {
			answerList = actualQuestion.getAllAnswers();
		}

		int i = 0;
		for (Answer answer : answerList) {
			Map<String, Object> answerMap = new HashMap<String, Object>();
			String answerText = enhanceQnText4Report(answer.getI18Ntext().get(langID).getContent(), qnIdMap, answIdMap,
					actualQuestion.getQuestion(), langID, optionsFromXML);

			// number the answers consecutively if the option is chosen
			if (optionsFromXML.containsKey("numberAnswersConsecutively")
					&& optionsFromXML.get("numberAnswersConsecutively")) {
				// Numbering starts at 1 and is followed by two spaces, e.g. "(3)  text".
				answerText = "(" + (i + 1) + ")  " + answerText;

			}
			answerMap.put("answertext", answerText);
			String code = getDisplayedAnswerCode4Export(optionsFromXML, i, answer);
			answerMap.put("code", code);
			answerMap.put("answerdetails", getAnswerDetails(answer, optionsFromXML, code));
			answersMap.add(answerMap);
			i++;
		}
		return answersMap;
	}

	// CHECKSTYLE:OFF AvoidNestedBlocks, illegal Statements
	// Reason: differentiation between IF branches is required in this case.
	private String getDisplayedAnswerCode4Export(Map<String, Boolean> optionsFromXML, int answerIndex, Answer answer) {
		boolean isAllCodesSelected = optionsFromXML.containsKey("allcodes")
				&& optionsFromXML.get("allcodes");
		String code = "";

		// check if conditions apply to add codes
		// if selected all codes it doesn't matter whether the code is
		// generated or not.
		if (isAllCodesSelected) {
			// With allcodes set, a generated code is shown as it is, and any other answer falls
			// back to its position + 1. Example: index 2 gives "3".
			if (answer.getGeneratedCode()) {
				code = answer.getCode();
			} else {
				code = String.valueOf(answerIndex + 1); // online and csv
											// export also work with
											// position + 1
			}
		}

		// A non-empty code that was not generated always wins, with or without allcodes. Without
		// allcodes, generated codes are never shown.
		if (!answer.getGeneratedCode()) { // ! query ckecks if code is null
											// before using getCode
			if (!isNullOrEmpty(answer.getCode())) {
				code = answer.getCode();
			}
		}
		return code;
	}
	// CHECKSTYLE:ON

	private String getAnswerDetails(Answer answer, Map<String, Boolean> optionsFromXML,
			String code) {
		List<String> details = new ArrayList<String>();
		if (!isNullOrEmpty(code)) {
			details.add(REPORT_BUNDLE.getString("code") + code);
		}
		if (answer.getSingleAnswer()) {
			details.add(REPORT_BUNDLE.getString("single_answer"));
		}
		if (answer.getFixedPosition()) {
			details.add(REPORT_BUNDLE.getString("fixed_position"));
		}
		String detailsString;
		if (details.size() > 0) {
			// Example: a code and fixed position give " [code text, fixed text]". With no details
			// the result is "".
			detailsString = " [" + getCommaSeperatedDetailsString(details) + "]";
		} else {
			detailsString = "";
		}
		return detailsString;
	}

	/**
	 * @param question
	 * @param langID
	 * @param optionsFromXML 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected List<List<Map<String, Object>>> createConditionData(Question question, int langID, 
			Map<String, Boolean> optionsFromXML) {
		List<Condition> conditions = null;
		if (question.getConditions() != null) {
			conditions = question.getConditions().getCondition();
		}
		List<Map<String, Object>> preConditionList = createPreconditionData(question.getPrecondition(), question,
				langID, optionsFromXML);
		List<Map<String, Object>> preBranchingList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> postBranchingList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> postValidationList = new ArrayList<Map<String, Object>>();

		if (conditions != null) {
			for (Condition condition : conditions) {
				Map<String, Object> conditionMap = new HashMap<String, Object>();

				conditionMap.put("type", condition.getType());
				conditionMap.put("i18nTypeText", REPORT_BUNDLE.getString(condition.getType()));
				String lang = qningWrapper.getQuestioning().getLanguages().get(langID);
				String valMsg = null;
				// The German validation message is used only when the report language is German.
				// Every other language gets the English one.
				if (lang != null && lang.equals(Locale.GERMAN.getLanguage())) {
					valMsg = condition.getDe();
				} else {
					valMsg = condition.getEn();
				}
				String conditionText;
				boolean simplify = optionsFromXML.containsKey("simplify")
				&& optionsFromXML.get("simplify");
				boolean generateProseText = 
						optionsFromXML.containsKey("proseText")
						&& optionsFromXML.get("proseText");
				boolean shortProseText = 
						optionsFromXML.containsKey("shortProseText")
						&& optionsFromXML.get("shortProseText");
				boolean showQuestionNumbers = !optionsFromXML.containsKey("questionNumbers")
				||  (optionsFromXML.containsKey("questionNumbers")
						&& optionsFromXML.get("questionNumbers"));
				ConditionEnhancer conditionEnhancer = new ConditionEnhancer(qningWrapper, question, showQuestionNumbers);
				// The goto value is parsed as an int, so a null or non-numeric goto throws
				// NumberFormatException.
				conditionText = conditionEnhancer.getText4Condition(condition.getType(), condition.getFormula(), 
						valMsg, Integer.parseInt(condition.getGoto()), langID, simplify, 
						generateProseText, shortProseText);
				
				 Integer gotoQuestId = Integer.parseInt(condition.getGoto());
				conditionMap.put("conditionText",
						 conditionText);

				if (conditionMap.get("type").equals("prebranching")) {
					preBranchingList.add(conditionMap);
				} else if (conditionMap.get("type").equals("postbranching")) {
					postBranchingList.add(conditionMap);
				} else if (conditionMap.get("type").equals("postvalidation")) {
					postValidationList.add(conditionMap);
				} else {
					// Condition types other than the three branches are dropped.
					continue;
				}
			}
		}

		// The four lists are always returned in this order, even when empty.
		// createSpecificConditionData relies on the positions.
		return Arrays.asList(preConditionList, preBranchingList, postValidationList, postBranchingList);
	}

	protected List<Map<String, Object>> createPreconditionData(Precondition precondition, Question question,
			int langID, Map<String, Boolean> optionsFromXML) {
		List<Map<String, Object>> preConditionList = new ArrayList<Map<String, Object>>();
		Map<String, Object> conditionMap = new HashMap<String, Object>();
		if (precondition != null) {
			// -1 is passed when the precondition has no else target.
			Integer internTargetQuestId = -1;
			if (precondition.getElsegotoquest() != null) {
				internTargetQuestId = (int) precondition.getElsegotoquest();
			}
			
			boolean simplify = optionsFromXML.containsKey("simplify")
					&& optionsFromXML.get("simplify");
			boolean shortProseText = 
					optionsFromXML.containsKey("shortProseText")
					&& optionsFromXML.get("shortProseText");
			boolean showQuestionNumbers = !optionsFromXML.containsKey("questionNumbers")
			||  (optionsFromXML.containsKey("questionNumbers")
					&& optionsFromXML.get("questionNumbers"));
			ConditionEnhancer conditionEnhancer = new ConditionEnhancer(qningWrapper, question, showQuestionNumbers);
			String formula = conditionEnhancer.getFormula4Precondition(precondition);
			
			// Prose text is always requested for preconditions, whatever the proseText option
			// says.
			String conditionText = conditionEnhancer.getText4Condition("precondition", 
					formula, null, 
					internTargetQuestId, langID, simplify, true, shortProseText);
			conditionMap.put("conditionText", conditionText);

			conditionMap.put("type", "precondition");
			conditionMap.put("i18nTypeText", REPORT_BUNDLE.getString("precondition"));
			preConditionList.add(conditionMap);

		}
		return preConditionList;
	}

	/**
	 * Create parameter for the report. The parameter become available via fields /
	 * quest:param[@name='<name>'] for the PDF file
	 * 
	 * @param qning        The questioning for which the report should be generated
	 * @param langID       The selected language
	 * @param dataSource
	 * @param optionsFromXML
	 * @param formatExt
	 * @return
	 * 
	 * @throws Exception
	 */
	protected Map<String, Object> createParameters(String mqfFileName, Questioning qning, int langID,
			List<Map<String, Object>> dataSource, Map<String, Boolean> optionsFromXML,
			List<String> subreportPathList, Hashtable<String, Object> imageHashtable, String formatExt) throws Exception {

		Map<String, Object> parameter = new HashMap<String, Object>();
		parameter.put("mqfFileName", mqfFileName);
		parameter.put("questioningname", qning.getProjectName());
		// This relies on qnIdMap and answIdMap, so createDataMap must have run first, as it does
		// in doReport.
		String qningDesc = enhanceQnText4Report(
				qning.getQuestioningdesc().getI18Ntext().get(langID).getContent(), qnIdMap, answIdMap, null, langID, optionsFromXML);
		parameter.put("questioningdesc", qningDesc);
		parameter.put("questioningtype", qning.getType());
		parameter.put("questioningchangenum", qning.getChangenum());
		// The format uses the default locale, which doReport set to the report language.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		Date timeHolder = new Date();
		timeHolder.setTime(qning.getCreated());

		parameter.put("questioningcreated", dateFormat.format(timeHolder));
		// A lastsaved value of 0 or less is shown as empty text.
		if (qning.getLastsaved() > 0L) {
			timeHolder.setTime(qning.getLastsaved());
			parameter.put("questioninglastsaved", dateFormat.format(timeHolder));
		} else {
			parameter.put("questioninglastsaved", "");
		}
		if (qningWrapper.getGlobalVarNames() != null) { 

			String[] globalVarNames = qningWrapper.getGlobalVarNames();
			List<String> globalVarNamesList = Arrays.asList(globalVarNames);
			parameter.put("questioningglobalvars", globalVarNamesList);
		}
		if (qning.getLanguages() != null) {
			parameter.put("questioninglanguages", qning.getLanguages());
		}
		parameter.put("questioningkeepcanceledresult", qning.getKeepCanceledResult());
		parameter.put("imageHashtable", imageHashtable);

		if (qning.getQuestionDefaultHeader() != null) {
			String content = qning.getQuestionDefaultHeader().getI18Ntext().get(langID).getContent();
			parameter.put("questiondefaultheader",
					enhanceQnText4Report(content, qnIdMap, answIdMap, null, langID, optionsFromXML));
		}

		SimpleDateFormat formatter = new SimpleDateFormat(
				CXResourceBundleEnumCore.QuestCoreI18N.getString("date") + " "//$NON-NLS-1$
						+ CXResourceBundleEnumCore.QuestCoreI18N.getString("time")); //$NON-NLS-1$
		parameter.put("time", formatter.format(new Date()));//$NON-NLS-1$

		// put the given document Title into the report
		Textproperty docTitleProperty = (new QuestioningWrapper(qning)).getTextProperty("exportDocumentTitle");
		if (docTitleProperty != null) {
			String documentTitle = docTitleProperty.getI18Ntext().get(langID).getContent();
			if (documentTitle != null && documentTitle.length() > 0) {
				parameter.put("documentHeader", documentTitle);
			}
		}
		// transfer selected options
		parameter.putAll(optionsFromXML);

		return parameter;
	}

	/**
	 * Generate the transferable report object.
	 * 
	 * @param outputFileName
	 * @param formatExt
	 * @param dataSource
	 * @param parameterMap
	 * @param reportPath
	 * @throws Exception
	 */
	protected abstract void generateReport(String outputFileName, String formatExt,
			List<Map<String, Object>> dataSource, Map<String, Object> parameterMap, String reportPath)
			throws Exception;

	/**
	 * Create the specific data format for answer values.
	 * 
	 * @param answerDataSource
	 * @return
	 */
	protected abstract Object createSpecificAnswerData(List<Map<String, Object>> answerDataSource);

	/**
	 * Create the specific data format for condition values.
	 * 
	 * @param conditionDataSourceList
	 * @return
	 */
	protected abstract Object[] createSpecificConditionData(List<List<Map<String, Object>>> conditionDataSourceList);

	/**
	 * Create the specific data format for loop values.
	 * 
	 * @param loopDataSource
	 * @return
	 */
	protected abstract Object createSpecificLoopData(List<Map<String, Object>> loopDataSource);

	/**
	 * Create the specific data format for rotation element values.
	 * 
	 * @param rotationElementDataSource
	 * @return
	 */
	protected abstract Object createSpecificRotationElementData(List<Map<String, Object>> rotationElementDataSource);

	/**
	 * Create the specific data format for rotation values.
	 * 
	 * @param rotationDataSource
	 * @return
	 */
	protected abstract Object createSpecificRotationData(List<Map<String, Object>> rotationDataSource);

	/**
	 * Create the statement battery data model.
	 * 
	 * @param sbm
	 * @return
	 */
	protected abstract Object createSpecificStatementBatteryData(StatementBatteryModel sbm);

	protected abstract boolean isFormatSupported(String formatExt);

	/**
	 * finds all Fonts in the Fontsdir Path
	 * 
	 * @return a List with all filenames of the TTF-Files in the Fontdir, empty if
	 *         the fontdir can not be found.
	 */
	protected List<String> findAllFonts() {
		List<String> fontList = new ArrayList<String>();
		try {
			// A missing or invalid font directory gives an empty list, logged at debug level only.
			if (FONT_DIR_PATH == null) {
				throw new FileNotFoundException("font dir is null");
			}
			File dir = new File(FONT_DIR_PATH);
			if (dir == null || !dir.isDirectory()) {
				throw new FileNotFoundException("font dir cannot be found or is no directory");
			}
			File[] files = dir.listFiles();
			for (File file : files) {
				String fileName = file.getAbsolutePath();

				// Matching is case-insensitive, so ".TTF" also counts. The list holds absolute
				// paths.
				if (fileName.toLowerCase().endsWith(".ttf")) {
					fontList.add(fileName);
				}
			}
		} catch (FileNotFoundException e) {
			LOGGER.debug(e);
		}
		return fontList;
	}

	/**
	 * Checked exception to show font not found message to user.
	 * 
	 * 
	 */
	public class FontNotFoundException extends Exception {

		/**
		 * default serial ID
		 */
		private static final long serialVersionUID = -6331071450735156454L;

	}

	/**
	 * @param langId
	 * @param showLoopVarName
	 * @param chapter
	 * @param optionsFromXML
	 * @return
	 */
	public String getLoopsString(int langId, boolean showLoopVarName, Chapter chapter, Map<String, Boolean> optionsFromXML) {

		ChapterWrapper cw = new ChapterWrapper(chapter);
		// A chapter without loops gives "".
		if (cw.getLoopCount() == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		boolean chapterDetails = optionsFromXML.containsKey("chapterdetails")
				&& optionsFromXML.get("chapterdetails");

		Iterator<Loop> iter = chapter.getLoops().getLoop().iterator();
		while (iter.hasNext()) {
			Loop loop = iter.next();
			// The first loop is preceded by the navigable text when the chapter has an overview,
			// then the loops heading and a line break. Later loops are separated by a line break
			// with chapterdetails and by ", " without it.
			if (sb.length() == 0) {
				if (chapter.getChapteroverview() != null && chapter.getChapteroverview()) {
					sb.append(REPORT_BUNDLE.getString("navigable"));
				}
				sb.append(REPORT_BUNDLE.getString("loops"));
				sb.append("\n");
			} else {
				if (chapterDetails) {
					sb.append("\n");
				} else {
					sb.append(", ");
				}
			}
			String loopText = loop.getI18Ntext().get(langId).getContent();
			sb.append(loopText);
			sb.append(" ");
			if (showLoopVarName) {
				sb.append("[");
				sb.append(loop.getVarnamesuffix());
				sb.append("]");
				sb.append(" ");
			}
			// Example: loop 4 with suffix "c" and the var name shown gives "Color [c] (L4)".
			sb.append("(L");
			sb.append(loop.getId());
			sb.append(")");
			if (chapterDetails) {
				QuestionnaireElement qe = new QuestionnaireElement(loop, chapter.getId());
				String chapterOrLoopDetails = getChapterOrLoopDetails(qningWrapper, qe);	
				if (!de.dalvorio.core.mese.util.StringUtil.isNullOrEmptyString(chapterOrLoopDetails)) {
					sb.append(": ");
					// The details are wrapped in an italic 8-point style tag. A consumer that does
					// not render such tags shows the markup as text.
					sb.append("<style isItalic=\"true\" size='8'>");
					sb.append(chapterOrLoopDetails);
					sb.append("</style>");
				}
			}
		}
		return sb.toString();
	}

}
