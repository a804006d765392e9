/*
 * Builds, once at construction, a map from each question id to the ordered result column names for
 * that question, then answers name lookups from it. For each question that can have a response,
 * createColumnNames joins four groups in order: the question's own columns, columns taken from an
 * included question's answers, an optional misc column, and one edit-counter column per edit
 * result for media questions. getColumnNames4Question picks the naming scheme by question type,
 * and getVarname joins name parts with an underscore. getColumnNameForResults reads the map by
 * position and uses negative indexes for the misc and comment columns.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningXMLHelper;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Answers;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.ChoiceType;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ColumnNameResolver {
	private static final String VARNAME_SEPERATOR = "_";
	/**
	 * Drag-and-drop suffixes: every answer gets a "1" column, and a "2" column is added only when
	 * the choice type matches 32.
	 */
	private static final String DND_VARNAME_1D = "1";
	private static final String DND_VARNAME_2D = "2";

	private static final Logger LOGGER = Logger.getLogger(ColumnNameResolver.class);

	/** Indicator that value is a misc value */
	private static final String MISCEXT = "_MISC";
	
	/** Indicator that value is edit counter */
	private static final String EDITEXT = "_E";

	/** Key for this Map is Question id */
	private Map<Integer, List<String>> columnNames;

	private boolean resultCommentsEnabled;

	public ColumnNameResolver(QuestioningWrapper qningWrapper, boolean resultCommentsEnabled) {
		this.resultCommentsEnabled = resultCommentsEnabled;
		createColumnNames(qningWrapper);
	}

	private void createColumnNames(QuestioningWrapper qningWrapper) {
		columnNames = new HashMap<Integer, List<String>>();
		for (QuestionWrapper questWrapper : qningWrapper.getQuestWrappers()) {
			Question question = questWrapper.getQuestion();
			if (questWrapper.canHaveResponse()) {
				List<String> columnNamesList4Question = new Vector<String>();
				columnNamesList4Question.addAll(getColumnNames4Question(question, null, null));
				columnNamesList4Question.addAll(getColumnNames4IncludeAnswers(qningWrapper, question));
				// The Boolean is null-checked first so a missing flag means no misc column instead
				// of an unboxing failure.
				if ((question.getAddchoiceallowed() != null) && question.getAddchoiceallowed()) {
					columnNamesList4Question.add(question.getVarname() + MISCEXT);
				}
				if(QuestionType.isTypeMedia(question.getType())) {
					// Adds edit columns numbered from 1 up to the edit-result count, e.g. count 2
					// and varname "Q5" give "Q5_E1" and "Q5_E2"; a count of 0 adds none.
					int edits = 1;
					while (edits <= QuestioningXMLHelper.getNumberOfEditResults(question)){
						columnNamesList4Question.add(question.getVarname() + EDITEXT + edits);
						edits++;
					}
				}
				// A repeated question id replaces the list stored earlier for that id.
				columnNames.put(question.getId(), columnNamesList4Question);
			}
		}
	}

	/**
	 * Runs only for type-2 questions that have includeanswers. Throws IllegalStateException if the
	 * referenced id is unknown or if hasAnwers is false for the included question's type.
	 */
	private List<String> getColumnNames4IncludeAnswers(QuestioningWrapper qningWrapper, Question question) {
		List<String> columnNamesList4QuestionInclAnswers = new Vector<String>();
		Answers answers = question.getAnswers();
		if ((2 == QuestionType.matchType(question.getType()))
				&& (null != answers) && (null != answers.getIncludeanswers())) {
			int quest = answers.getIncludeanswers().getQuest();
			Question includedQuestion = qningWrapper.getQuestion(quest);
			if (null != includedQuestion) {
				if (QuestionType.hasAnwers(includedQuestion.getType())) {
					// Passes the including question's varname and type, so the included answers
					// are named under it, e.g. including "Q9", included "Q3" and answer code "a"
					// give "Q9_Q3_a".
					columnNamesList4QuestionInclAnswers.addAll(getColumnNames4Question(includedQuestion, question
							.getVarname(), QuestionType.matchType(question.getType())));
				} else {
					LOGGER.error("Reference to an included question that is not a MC* || RANK question: " + String.valueOf(quest));
					throw new IllegalStateException("Reference to an included question that is not a MC* || RANK question: " + String.valueOf(quest));
				}
			} else {
				LOGGER.error("Reference to an included question that does not exist: " + String.valueOf(quest));
				throw new IllegalStateException("Reference to an included question that does not exist: " + String.valueOf(quest));
			}
		}
		return columnNamesList4QuestionInclAnswers;
	}

	private List<String> getColumnNames4Question(Question question, String superVarname, Integer superQuestionType) {
		// A supplied super type overrides the question's own type; on the include path it is
		// always 2, so the included question is named answer by answer.
		int relevantQuestionType = (superQuestionType == null) ? QuestionType.matchType(question.getType())
				: superQuestionType;
		List<String> columnNames4Question = new Vector<String>();
		if (relevantQuestionType == 2) {
			Answers answers = question.getAnswers();
			if ((null != answers) && (null != answers.getAnswer())) {
				List<Answer> answerList = answers.getAnswer();
				for (int j = 0; j < answerList.size(); j++) {
					Answer answer = answerList.get(j);
					// An answer without a code is named by its 1-based position, e.g. the third
					// uncoded answer of "Q1" gives "Q1_3".
					if (!StringUtil.isNullOrEmptyString(answer.getCode())) {
						columnNames4Question.add(getVarname(question, superVarname, answer.getCode()));
					} else {
						columnNames4Question.add(getVarname(question, superVarname, String.valueOf(j + 1)));
					}
				}
			}
		} else if (superQuestionType == null) { // To solve hierarchical question
			// problem, only add normal column
			// if superQuestionType==null
			if(QuestionType.isTypeMedia(question.getType())) { // media questions
				columnNames4Question.add(question.getVarname());
			} else if (1 == QuestionType.matchType(question.getType())) {
				columnNames4Question.add(question.getVarname());
			} else if (QuestionType.isTypeUI(question.getType())) {
				columnNames4Question.add(question.getVarname());
			} else if (QuestionType.isTypeHeatmap(question.getType())) {
				columnNames4Question.add(question.getVarname());
			} else if (QuestionType.isTypeDragAndDrop(question.getType())) {
				Answers answers = question.getAnswers();
				if ((null != answers) && (null != answers.getAnswer())) {
					List<Answer> answerList = answers.getAnswer();
					for (Answer answer : answerList) {
						// Drag-and-drop names use the answer id, not its code, e.g. "D1_7_1", plus
						// "D1_7_2" under choice type 32.
						String varname = question.getVarname() + VARNAME_SEPERATOR + answer.getId() + VARNAME_SEPERATOR
								+ DND_VARNAME_1D;
						columnNames4Question.add(varname);
						if (32 == ChoiceType.matchType(question.getChoicetype())) {
							varname = question.getVarname() + VARNAME_SEPERATOR + answer.getId()
									+ VARNAME_SEPERATOR + DND_VARNAME_2D;
							columnNames4Question.add(varname);
						}
					}
				}
			} else if (QuestionType.isTypeRANK(question.getType())) {
				// Maxchoice 3 gives "R_1", "R_2", "R_3"; 1 gives the plain "R"; 0 or less adds no
				// column.
				int maxChoice = getMaxSizeForRanking(question);
				for (int i = 0; i < maxChoice; i++) {
					if (maxChoice > 1) { // ranking variante with maxchoice>1 the
						// columnnames are: "var_1", "var_2", usw.
						columnNames4Question.add(getVarname(question, superVarname, String.valueOf(i + 1)));
					} else { // ranking variante with maxchoice==1 the columname
						// is "var"
						columnNames4Question.add(getVarname(question, superVarname, null));
					}
				}
			}
		}
		
		return columnNames4Question;
	}

	/**
	 * Defaults to 1 when maxchoice is not set, which yields a single plain-named ranking column.
	 */
	private int getMaxSizeForRanking(Question question) {
		int maxChoice = 1;
		if (question.getMaxchoice() != null) {
			maxChoice = question.getMaxchoice().intValue();
		}
		return maxChoice;
	}

	/**
	 * With no answer string the varname stands alone; a super varname is prefixed, e.g. ("Q3",
	 * "Q9", "a") gives "Q9_Q3_a".
	 */
	private String getVarname(Question question, String superVarname, String answerString) {
		String varname = null;
		if (answerString != null) {
			varname = question.getVarname() + VARNAME_SEPERATOR + answerString;
		} else {
			varname = question.getVarname();
		}
		if (null != superVarname) {
			varname = superVarname + VARNAME_SEPERATOR + varname;
		}
		return varname;
	}

	/**
	 * Index 0 or more reads the stored list, and an index past its end throws from List.get; -1
	 * gives the misc name and -2 the comment name when enabled, and every other case returns "".
	 */
	protected String getColumnNameForResults(Question question, int index) {
		if (index >= 0) {
			List<String> columnNames4Quest = columnNames.get(question.getId());
			if (null != columnNames4Quest) {
				return columnNames4Quest.get(index);
			}
		} else {
			if (index == -1) {
				if ((question.getAddchoiceallowed() != null) && question.getAddchoiceallowed()) {
					return question.getVarname() + MISCEXT;
				}
			} 
			else if(index == -2) {
				if(resultCommentsEnabled) {
					return question.getVarname() + "_COMMENT";
				}				
			}			
		}
		return "";
	}

	/**
	 * Returns null for ids without a stored list.
	 */
	public List<String> getColumnNames4Question(int id) {
		return columnNames.get(id);
	}
}
