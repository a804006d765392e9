/*
 * Builds, once at construction, the ordered result column names for every question that can take a
 * response, keyed by question id. createColumnNames walks the questions and joins the question's
 * own columns, columns inherited through includeanswers, an optional MISC column and media edit
 * columns. getColumnNames4Question(Question, …) and getVarname do the naming.
 * getColumnNameForResults later indexes into these lists, so the order in which columns are
 * appended is part of the contract.
 */
package de.dalvorio.mQuest.questCore.base;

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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnNameResolver {
	
    /**
     * Suffixes and separators joined onto a question varname to form column names.
     */
    private static final String VARNAME_SEPERATOR = "_";
    private static final String DND_VARNAME_1D = "1";
	private static final String DND_VARNAME_2D = "2";
	private static final Logger LOGGER = LoggerFactory.getLogger(ColumnNameResolver.class);	
    private static final String MISCEXT = "_MISC";
    private static final String EDITEXT = "_E";

    /**
     * Filled only by createColumnNames; questions whose wrapper reports canHaveResponse() false
     * get no entry.
     */
    private Map<Integer, List<String>> columnNames;
	private boolean resultCommentsEnabled;

    public ColumnNameResolver(QuestioningWrapper qningWrapper, boolean resultCommentsEnabled) {
    	this.resultCommentsEnabled = resultCommentsEnabled;
    	createColumnNames(qningWrapper);
	}

	/**
	 * Per question the order is: own columns, included-answer columns, MISC, edit columns; result
	 * indices rely on this order. A second question with the same id replaces the earlier entry in
	 * the HashMap.
	 */
	private void createColumnNames(QuestioningWrapper qningWrapper) {
		this.columnNames = new HashMap<Integer, List<String>>();
        for (QuestionWrapper questWrapper : qningWrapper.getQuestWrappers()) {
            Question question = questWrapper.getQuestion();
            if (questWrapper.canHaveResponse()){
                List<String> columnNamesList4Question = new Vector<String>();                
                // Passing null for both prefix and inherited type names the columns after the
                // question itself, using its own type.
                columnNamesList4Question.addAll(getColumnNames4Question(question, null, null));
                columnNamesList4Question.addAll(getColumnNames4IncludeAnswers(qningWrapper, question));
                
                // sonderfall: wenn addchoice=true, dann MISC-Spalte hinzufügen
                if (question.getAddchoiceallowed() != null && question.getAddchoiceallowed()) {
                    // The MISC column comes after all answer columns, e.g. varname "Q7" gives
                    // "Q7_MISC".
                    columnNamesList4Question.add(question.getVarname() + MISCEXT);
                }
                // spezialfall:Edit nach Aufnahme
                if ( QuestionType.isTypeMedia(question.getType())) {                
                    // Edit columns are numbered from 1; a media question "V" with two edit results
                    // gets "V_E1" and "V_E2" right after its data column.
                    for (int j = 1;j <= QuestioningXMLHelper.getNumberOfEditResults(question); j++) {
                        columnNamesList4Question.add(question.getVarname() + EDITEXT + j);
                    }                    
                }
                columnNames.put(question.getId(), columnNamesList4Question);             
            }
        }
    }
	
	/**
	 * Only questions whose type matches 2 and whose answers carry an includeanswers reference
	 * produce columns here; all others return an empty list. A reference to a missing question, or
	 * to one without answers per QuestionType.hasAnwers, is logged and fails construction with
	 * IllegalStateException.
	 */
	private List<String> getColumnNames4IncludeAnswers(QuestioningWrapper qningWrapper, Question question) {
		List<String> columnNamesList4QuestionInclAnswers = new Vector<String>();
        Answers answers = question.getAnswers();
        // fuer MC-Fragen mit includeanswers die Spalten der eingebundenen Frage mit Praefix fuehren
        if (2 == QuestionType.matchType(question.getType())){
            if (null != answers) {
                if (null != answers.getIncludeanswers()) {
                    int quest = answers.getIncludeanswers().getQuest();
                    Question includedQuestion = qningWrapper.getQuestion(quest);
                    if (null == includedQuestion) {
                        LOGGER.error("Reference to an included question that does not exist: " + quest);
                        throw new IllegalStateException("Reference to an included question that does not exist: " + quest);
                    }
                    if (!QuestionType.hasAnwers(includedQuestion.getType())) {
                        LOGGER.error("Reference to an included question that is not a MC* || RANK question: " + quest);
                        throw new IllegalStateException("Reference to an included question that is not a MC* || RANK question: " + quest);
                    }
                    // The included question's answers are named with the including question's
                    // varname as prefix and type 2 forced, e.g. including "A" and included "B"
                    // with codes x and y give "A_B_x" and "A_B_y".
                    columnNamesList4QuestionInclAnswers.addAll(getColumnNames4Question(includedQuestion, question.getVarname(), QuestionType.matchType(question.getType())));
                    
                }
            }
        }
		return columnNamesList4QuestionInclAnswers;
	}

	/**
	 * With an inherited type, that type decides the branch instead of the question's own type. For
	 * type 2 there is one column per answer. Other types only yield columns when no type is
	 * inherited.
	 */
	private List<String> getColumnNames4Question(Question question, String superVarname, Integer superQuestionType) {
		int relevantQuestionType = superQuestionType == null ? QuestionType.matchType(question.getType()) : superQuestionType;
		List<String> columnNames4Question = new Vector<String>();
        if ( relevantQuestionType == 2 ) {
            Answers answers = question.getAnswers();
            if (null != answers) {
                if (null != answers.getAnswer()) {
                	List<Answer> answerList = answers.getAnswer();
                    for (int j = 0; j < answerList.size(); j++) {
                        Answer answer = answerList.get(j);
                        if (!StringUtil.isNullOrEmptyString(answer.getCode())) {
                            // An answer code that is not null or empty names the column, e.g. code
                            // "9" on "Q" gives "Q_9".
                            columnNames4Question.add(getVarname(question, superVarname, answer.getCode()));
                        } else {
                            // Without a code the 1-based position is used, so the third answer of
                            // "Q" becomes "Q_3".
                            columnNames4Question.add(getVarname(question, superVarname, String.valueOf(j + 1)));
                        }
                    }
                }
            }
        } else if (superQuestionType == null){
        	 if (QuestionType.isTypeMedia(question.getType())) {            
                columnNames4Question.add(question.getVarname());
                 // beim Export der Daten werden Editspalten direkt nach der Datenspalte eingefuegt
            } else if (1 == QuestionType.matchType(question.getType())) {                
                columnNames4Question.add(question.getVarname());                
            } else if (QuestionType.isTypeUI(question.getType())) {
                columnNames4Question.add(question.getVarname());
            } else if ( QuestionType.isTypeHeatmap(question.getType())) {
                columnNames4Question.add(question.getVarname());
            } else if (QuestionType.isTypeDragAndDrop(question.getType())) {
                Answers answers = question.getAnswers();
                if (null != answers) {
                    if (null != answers.getAnswer()) {
                        for (Answer answer : answers.getAnswer()) {
                            // Each drag-and-drop answer gives "<varname>_<answerId>_1", e.g.
                            // "D_4_1". When the choice type matches 32, a second column "D_4_2"
                            // follows directly after it.
                            String varname = question.getVarname() + VARNAME_SEPERATOR + answer.getId() + VARNAME_SEPERATOR + DND_VARNAME_1D;
                            columnNames4Question.add(varname);
                            // 2D drag and drop choice type
                            if ( ChoiceType.matchType(question.getChoicetype()) == 32) {
                                varname = question.getVarname() + VARNAME_SEPERATOR + answer.getId() + VARNAME_SEPERATOR + DND_VARNAME_2D;
                                columnNames4Question.add(varname);
                            }
                        }
                    }
                }
            } else if ( QuestionType.isTypeRANK(question.getType())) {
                    // A maxchoice of 3 on "R" yields "R_1", "R_2", "R_3". A value of 1 yields the
                    // bare "R", and 0 or less yields no column.
                    int maxChoice = getMaxSizeForRanking(question);
                    for (int i = 0; i < maxChoice; i++) {
                        if (maxChoice > 1) {
                            columnNames4Question.add(getVarname(question, superVarname, String.valueOf(i + 1)));
                        } else {
                            // single Value rank wird nie ein includeanswers auf dieses Varname erben
                            columnNames4Question.add(getVarname(question, superVarname, null));
                        }
                    }
            }
        }
		return columnNames4Question;
	}

	/**
	 * Falls back to 1 when the question has no maxchoice set.
	 */
	private int getMaxSizeForRanking(Question question) {
        int maxChoice = 1;        
        
        if (question.getMaxchoice() != null) {
            maxChoice = question.getMaxchoice();
        }        
        return maxChoice;
	}

	/**
	 * The answer part is appended first and the prefix prepended last, so ("B", "A", "x") gives
	 * "A_B_x". A null answerString leaves just the varname, optionally prefixed.
	 */
	private String getVarname(Question question, String superVarname, String answerString) {    
        String varname = null;
        if (answerString != null) {
            varname = question.getVarname()
                + VARNAME_SEPERATOR + answerString;
        } else {
            varname = question.getVarname();
        }
        if (null != superVarname) {
            varname = superVarname
                    + VARNAME_SEPERATOR + varname;
        }
        return varname;
	}
	
	/**
	 * Non-negative indices read the precomputed list; an index past its end throws from List.get.
	 * A question without an entry yields "". Index -1 names the MISC column only if addchoice is
	 * allowed. Index -2 names "<varname>_COMMENT" only if result comments were enabled in the
	 * constructor. Anything else yields "".
	 */
	protected String getColumnNameForResults(Question question, int index) {
		if ( index >=0) {
            List<String> columnNames4Quest = columnNames.get(question.getId());
        	if (null != columnNames4Quest) {
                return columnNames4Quest.get(index);                
            }
        } else {
			// specialfall: miscchoice => column index -1
        	if (index == -1 && question.getAddchoiceallowed() != null && question.getAddchoiceallowed()) {
                return question.getVarname() + MISCEXT;
            } else if (index == -2 &&  resultCommentsEnabled ){
				return question.getVarname() + "_COMMENT";
			}
        }
		return "";
	}

	/**
	 * Returns null for ids that have no entry, including questions that cannot take a response.
	 */
	public List<String> getColumnNames4Question(int id) {
		return columnNames.get(id);
	}

}
