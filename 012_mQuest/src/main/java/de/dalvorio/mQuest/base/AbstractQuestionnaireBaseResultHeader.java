/*
 * Builds and answers queries about the column layout of a questionnaire result table.
 * initColumnMetaDataForResults walks questionSequence, wraps each question in a QuestionWrapper,
 * and turns every question that can take a response into one or more ColumnMetaData entries
 * appended to columnMetaDataLst in question order. Column queries such as getColumnType,
 * getQuestionWrapper and getColumnName read that list through getColumnMetaData, so a column index
 * is a position in it, and an index outside it yields -1, null or an empty string. Every column
 * name is produced by the ColumnNameResolver given to the constructor, and comment columns are
 * added only when resultCommentsEnabled is set.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.QuestionType;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Base class for implementations of {@link IResultTableHeader}.
 *
 */
public abstract class AbstractQuestionnaireBaseResultHeader implements IResultTableHeader {

    /**
     * Initial value of resultCommentsEnabled; the constructor always overwrites it with its own
     * argument.
     */
    public static final boolean DEFAULT_COMMENTS_ENABLED = false;

    /** Special dimension index for an attached find (add new) choice. */
    protected static final int ADD_CHOICE_ALLOWED_INDEX_TYPE = -1;
    /** Special dimension index for an attached comment. */
    protected static final int ADD_COMMENT_ENABLED_INDEX_TYPE = -2;

    /** Defines the ordered sequence of questions. */
    protected List<Question> questionSequence = null;
    /** IDs of questions that can be answered. */
    protected List<Integer> questionIdList;

    /**
     * Number of real result columns.
     */
    protected int resultColumnsCount;
    /** List of columns to be used for overview and export. */
    protected ArrayList<ColumnMetaData> columnMetaDataLst = new ArrayList<ColumnMetaData>();
    /** Reference to the questionnaire to get questions from. */
    protected IQuestionnaireEntityWrapper questionnaireEntityWrapper;
    /** Column name resolver. */
    protected ColumnNameResolver columnNameResolver;
    /** Wrapper around the questioning. */
    protected QuestioningWrapper qningWrapper = null;

    /** Indicates, if comment columns are added for results. */
    private boolean resultCommentsEnabled = DEFAULT_COMMENTS_ENABLED;

    /**
     * Only stores its arguments; questionSequence stays null here, so initColumnMetaDataForResults
     * yields no columns until the sequence is set.
     */
    public AbstractQuestionnaireBaseResultHeader(final IQuestionnaireEntityWrapper questionnaireEntityWrapper,
            final QuestioningWrapper qningWrapper, final ColumnNameResolver columnNameResolver,
            final boolean resultCommentsEnabled) {
        this.qningWrapper = qningWrapper;
        this.questionnaireEntityWrapper = questionnaireEntityWrapper;
        this.columnNameResolver = columnNameResolver;
        this.resultCommentsEnabled = resultCommentsEnabled;
    }

    /**
     * Initialises the column meta data for the result table.
     *
     * @return Number of columns to be presented for results.
     */
    protected int initColumnMetaDataForResults() {
        int resultColumnCounter = 0;
        // A null or empty sequence skips everything, returns 0 and leaves questionIdList as it
        // was.
        if (null != questionSequence && questionSequence.size() > 0) {
            QuestionWrapper qWrapper = null;
            // Rebuilt on each call, it ends up holding the ids of the responding questions in
            // sequence order.
            questionIdList = new ArrayList<Integer>();
            DynChapterSubResultTableHeader currentDynChpSubHeader = null;

            for (Question question : questionSequence) {
                // Columns of one question are gathered here first; qIdx tracks the next
                // per-question index, which goes both into ColumnMetaData and to the name
                // resolver.
                List<ColumnMetaData> colMetaDatasOfQuestion = new ArrayList<ColumnMetaData>();
                qWrapper = new QuestionWrapper(qningWrapper, question);
                if (qWrapper.canHaveResponse()) {
                    questionIdList.add(Integer.valueOf(question.getId()));
                    int qType = qWrapper.getQuestionType();
                    ColumnMetaData columnMetaData = null;
                    String columnNameForResults = null;
                    int qIdx = 0;
                    // These three types get exactly one column of column type 1 at index 0.
                    if (qType == 4 || qType == 3 || qType == 10) {
                        columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), 0);
                        columnMetaData = new ColumnMetaData(1, 0, columnNameForResults, qWrapper);
                        colMetaDatasOfQuestion.add(columnMetaData);
                        qIdx++;
                    } else if (qType == 8) {
                        colMetaDatasOfQuestion.add(getColumnMetaDataForMedia(qWrapper));
                        qIdx = colMetaDatasOfQuestion.size();
                    } else if (QuestionType.isTypeMC(qType)) {
                        colMetaDatasOfQuestion.addAll(getColumnMetaDataForMC(qWrapper));
                        qIdx = colMetaDatasOfQuestion.size();
                    } else if (qType == 7) {
                        colMetaDatasOfQuestion.addAll(getColumnMetaDataForRANK(qWrapper));
                        qIdx = colMetaDatasOfQuestion.size();
                    } else if (qType == 11) {
                        colMetaDatasOfQuestion.addAll(getColumnMetaDataForDragAndDrop(qWrapper));
                        qIdx = colMetaDatasOfQuestion.size();
                    }

                    // The add-choice column follows the answer columns at index qIdx but is named
                    // with ADD_CHOICE_ALLOWED_INDEX_TYPE instead of that index; its column type 5
                    // is what isMiscColumn tests for.
                    if (qWrapper.hasAddChoice()) {
                        columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), AbstractQuestionnaireBaseResultHeader.ADD_CHOICE_ALLOWED_INDEX_TYPE);
                        columnMetaData = new ColumnMetaData(5, qIdx, columnNameForResults, qWrapper);
                        colMetaDatasOfQuestion.add(columnMetaData);
                        qIdx++;
                    }

                    // Type 8 then gets one column of type 3 per edit result; with an add choice
                    // and 2 edit results the indices are 0 (media), 1 (add choice), 2 and 3
                    // (edit), and qIdx ends at 4.
                    if (qType == 8) {
                        int numEditResults = qWrapper.getNumberOfEditResults();
                        if (numEditResults > 0) {
                            for (int i = 0; i < numEditResults; i++) {
                                columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), qIdx + i);
                                columnMetaData = new ColumnMetaData(3, qIdx + i, columnNameForResults, qWrapper);
                                colMetaDatasOfQuestion.add(columnMetaData);
                            }
                            qIdx += numEditResults;
                        }
                    }

                    // The comment column of type 6 always comes last at the current qIdx, is named
                    // via ADD_COMMENT_ENABLED_INDEX_TYPE, and qIdx is not advanced because nothing
                    // follows it.
                    if (resultCommentsEnabled) {
                        columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), AbstractQuestionnaireBaseResultHeader.ADD_COMMENT_ENABLED_INDEX_TYPE);
                        columnMetaData = new ColumnMetaData(6, qIdx, columnNameForResults, qWrapper);
                        colMetaDatasOfQuestion.add(columnMetaData);
                    }
                }

                // Questions that cannot take a response add nothing; an MC question other than
                // type 1 with 3 answers, 1 included answer, an add choice and comments enabled
                // gives indices 0-2 (type 1), 3 (type 2), 4 (type 5) and 5 (type 6), so 6 columns.
                resultColumnCounter += colMetaDatasOfQuestion.size();
                columnMetaDataLst.addAll(colMetaDatasOfQuestion);
            }
        }
        return resultColumnCounter;
    }

    public List<String> getQuestionColumnNameList4Answer(final Question question, final String answerCode) {
        // For a type 2 question with a non-empty answer code only that answer's column is
        // returned; otherwise all names the resolver holds for the question, and an empty list
        // when the question cannot take a response.
        final QuestionWrapper questionWrapper = new QuestionWrapper(this.qningWrapper, question);
        List<String> columns = new ArrayList<String>();
        if (questionWrapper.canHaveResponse()) {
            if (questionWrapper.getQuestionType() == 2 && StringUtils.isNotEmpty(answerCode)) {
                final List<Answer> allAnswers = questionWrapper.getAllAnswers();
                columns = getMCMSAnswerColumns(answerCode, questionWrapper, allAnswers);
            } else {
                columns.addAll(getQuestionColumnNameList4Question(question));
            }
        }
        return columns;
    }

    private List<String> getMCMSAnswerColumns(final String answerCode, final QuestionWrapper questionWrapper, final List<Answer> allAnswers) {
        List<String> columns = new ArrayList<String>();
        // The first answer whose code equals answerCode wins, and its position in getAllAnswers
        // names the column; no match gives an empty list.
        for (int i = 0; i < allAnswers.size(); i++) {
            final Answer answer = allAnswers.get(i);
            if (answerCode.equals(answer.getCode())) {
                columns.add(getColumnNameForResults(questionWrapper.getQuestion(), i));
                break;
            }
        }
        return columns;
    }

    protected List<ColumnMetaData> getColumnMetaDataForDragAndDrop(final QuestionWrapper qWrapper) {
        List<ColumnMetaData> metaDatas = new ArrayList<ColumnMetaData>();
        // Choice type 31 gets one column per answer; other choice types get two consecutive
        // columns per answer, because the loop body adds one, steps i once more and adds a second,
        // so 3 answers give indices 0-5, all of column type 1.
        if (qWrapper.getChoiceType() == 31) {
            List<Answer> answerList = qWrapper.getAnswers();
            for (int i = 0; i < answerList.size(); i++) {
                final String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), i);
                ColumnMetaData columnMetaData = new ColumnMetaData(1, i, columnNameForResults, qWrapper);
                metaDatas.add(columnMetaData);
            }
        } else {
            List<Answer> answerList = qWrapper.getAnswers();
            for (int i = 0; i < answerList.size() * 2; i++) {
                String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), i);
                ColumnMetaData columnMetaData = new ColumnMetaData(1, i, columnNameForResults, qWrapper);
                metaDatas.add(columnMetaData);
                i++;
                columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), i);
                columnMetaData = new ColumnMetaData(1, i, columnNameForResults, qWrapper);
                metaDatas.add(columnMetaData);
            }
        }
        return metaDatas;
    }

    protected List<ColumnMetaData> getColumnMetaDataForMC(final QuestionWrapper qWrapper) {
        List<ColumnMetaData> metaDatas = new ArrayList<ColumnMetaData>();
        // Type 1 gets a single column at index 0; otherwise one type 1 column per answer from
        // getAnswers, then one type 2 column per included answer numbered on after them, so 4
        // answers and 2 included answers give indices 0-3 and then 4 and 5.
        if (qWrapper.getQuestionType() == 1) {
            String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), 0);
            ColumnMetaData columnMetaData = new ColumnMetaData(1, 0, columnNameForResults, qWrapper);
            metaDatas.add(columnMetaData);
        } else {
            List<Answer> answerList = qWrapper.getAnswers();
            for (int i = 0; i < answerList.size(); i++) {
                String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), i);
                ColumnMetaData columnMetaData = new ColumnMetaData(1, i, columnNameForResults, qWrapper);
                metaDatas.add(columnMetaData);
            }
            int columnSize = answerList.size();
            List<Answer> includedAnswerList = qWrapper.getIncludedAnswers();
            for (int i = 0; i < includedAnswerList.size(); i++) {
                String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), columnSize + i);
                ColumnMetaData columnMetaData = new ColumnMetaData(2, columnSize + i, columnNameForResults, qWrapper);
                metaDatas.add(columnMetaData);
            }
        }
        return metaDatas;
    }

    protected ColumnMetaData getColumnMetaDataForMedia(final QuestionWrapper qWrapper) {
        // Always exactly one column, of type 4 (what isMediaFileColumn tests for) at index 0.
        String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), 0);
        ColumnMetaData columnMetaData = new ColumnMetaData(4, 0, columnNameForResults, qWrapper);
        return columnMetaData;
    }

    protected List<ColumnMetaData> getColumnMetaDataForRANK(final QuestionWrapper qWrapper) {
        // One column per possible choice, indices 0 to getMaxchoice()-1; a max choice of 0 or less
        // gives none.
        int numChoice = qWrapper.getMaxchoice();
        List<ColumnMetaData> metaDatas = new ArrayList<ColumnMetaData>();
        for (int i = 0; i < numChoice; i++) {
            String columnNameForResults = getColumnNameForResults(qWrapper.getQuestion(), i);
            ColumnMetaData columnMetaData = new ColumnMetaData(1, i, columnNameForResults, qWrapper);
            metaDatas.add(columnMetaData);
        }
        return metaDatas;
    }

    protected String getColumnNameForResults(final Question question, final int i) {
        // Every ColumnMetaData name built in this class comes from here; negative i values are the
        // ADD_* constants used for add-choice and comment columns.
        return this.columnNameResolver.getColumnNameForResults(question, i);
    }

    /**
     * Method for information about the data type of column <code>col</code>. See
     * {@link IResultTableHeader#getColumnDataType(int)}.
     */
    @Override
    public int getColumnDataType(final int col) {
        // Checks run in order: comment and editable columns return 0 whatever the question type,
        // then the question type decides, and only when no question-type branch matches does the
        // column type decide; getQuestionType gives -1 for columns isResultColumn rejects, so
        // those reach the last branch.
        int questionType = getQuestionType(col);
        /* Comment and editable columns always have the same data type. */
        if (isCommentColumn(col) || isEditableColumn(col)) {
            return 0;
        }
        if (4 == questionType) {
            return 1;
        } else if (8 == questionType) {
            return 0;
        } else if (3 == questionType || 10 == questionType) {
            return 0;
        } else if (2 == questionType) {
            /* misc columns are typed differently from the answer columns. */
            if (isMiscColumn(col)) {
                return 0;
            } else {
                return 2;
            }
        } else if (1 == questionType || 7 == questionType) {
            if (isMiscColumn(col)) {
                return 0;
            } else {
                /*
                 * answer codes which are not integers are typed like misc columns.
                 */
                {
                    QuestionWrapper questionWrapper = getQuestionWrapper(col);
                    // When getNonIntegerStringCodeLength is above 0, the answer columns are typed
                    // 0 like misc columns instead of 2.
                    if (questionWrapper.getNonIntegerStringCodeLength() > 0) {
                        return 0;
                    }
                }
                return 2;
            }
        } else if (11 == questionType) {
            return 2;
        } else {
            /* the type now depends on the column itself */
            int colType = getColumnType(col);
            // Column 0 returns 5 before its column type is looked at.
            if (col == 0) {
                return 5;
            } else if (colType == 0) {
                return 0;
            } else if (colType == 10) {
                return 2;
            } else if (colType == 7) {
                return 0;
            } else if (colType == 8) {
                return 3;
            } else if (colType == 9) {
                return 2;
            }
        }
        // Any combination not listed above yields -1, which getDBColumnType handles with its
        // fallback.
        return -1;
    }

    @Override
    public int getMaxLength(final int col) {
        QuestionWrapper qWrapper = getQuestionWrapper(col);
        // -1 when the column has no metadata.
        return qWrapper != null ? qWrapper.getMaxChars() : -1;
    }

    @Override
    public DBColumnMetaData getDBColumnType(final int col) {
        int columnDataType = getColumnDataType(col);
        int questionType = getQuestionType(col);
        // A data type of -1 falls back to data type 0 with length 255.
        if (columnDataType != -1) {
            int maxLength = -1;
            if (8 == questionType) {
                maxLength = 255;
            } else if (3 == questionType || 10 == questionType) {
                // getMaxChars of 1 to 255 is used as is and 0 or below becomes 255, while above
                // 255 the length stays -1: 100 gives 100, 0 gives 255, 300 gives -1.
                int maxChars = getQuestionWrapper(col).getMaxChars();
                if (maxChars <= 255) {
                    if (maxChars <= 0) {
                        maxChars = 255;
                    }
                    maxLength = maxChars;
                }
            } else if (2 == questionType) {
                if (isMiscColumn(col)) {
                    maxLength = 255;
                }
            } else if (1 == questionType) {
                // Type 1 answer columns that getColumnDataType typed 0 because of non-integer
                // codes also get 255.
                if (isMiscColumn(col) || columnDataType == 0) {
                    maxLength = 255;
                }
            } else {
                // The remaining question types get 255 only for column types 0 and 7; for the
                // others the length stays -1.
                int colType = getColumnType(col);
                if ((colType == 0) || (colType == 7)) {
                    maxLength = 255;
                }
            }
            return ResultVariant.getDBColumnMetaData(columnDataType, maxLength);
        } else {
            return ResultVariant.getDBColumnMetaData(0, 255);
        }
    }

    @Override
    public boolean isMiscColumn(final int col) {
        // The column-type predicates compare against the codes set in initColumnMetaDataForResults
        // (5 add choice, 4 media, 3 edit result, 6 comment) and return false for columns without
        // metadata, whose type is -1.
        return getColumnType(col) == 5;
    }

    @Override
    public boolean isMediaFileColumn(final int col) {
        return getColumnType(col) == 4;
    }

    @Override
    public boolean isEditableColumn(final int col) {
        return getColumnType(col) == 3;
    }

    @Override
    public ColumnMetaData getColumnMetaData(final int col) {
        // Any index outside the list gives null, which the accessors turn into -1, null or an
        // empty string.
        if (col >= 0 && col < columnMetaDataLst.size()) {
            return columnMetaDataLst.get(col);
        }
        return null;
    }

    /**
     * Method for information on the question type of the target question, to that
     * column <code>col</code> belongs to.
     *
     * @param col
     *            the result table column to check.
     * @see {@link ColumnMetaData#getQuestionType()}
     */
    @Override
    public int getQuestionType(final int col) {
        // Columns that isResultColumn rejects report -1 without their metadata being read.
        return isResultColumn(col) ? getColumnMetaData(col).getQuestionType() : -1;
    }

    /**
     * Method to get the {@link QuestionWrapper} being the question of the result
     * column <code>col</code>.
     *
     * @param col
     *            the result table column to check.
     * @return {@link QuestionWrapper} of the respective result column.
     * @see {@link ColumnMetaData#getQuestionWrapper()}
     */
    @Override
    public QuestionWrapper getQuestionWrapper(final int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getQuestionWrapper() : null;
    }

    @Override
    public int getChoiceType(final int col) {
        int choiceType = -1;
        QuestionWrapper questionWrapper = getQuestionWrapper(col);
        if (questionWrapper != null) {
            choiceType = questionWrapper.getChoiceType();
        }
        return choiceType;
    }

    @Override
    public boolean hasReferencedCDL(final int col) {
        String cdlname = getReferencedCDL(col);
        // True only for a name that is neither null nor empty.
        return cdlname != null && cdlname.length() > 0;
    }

    @Override
    public String getReferencedCDL(final int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata.getReferencedCDL();
    }

    @Override
    public List<Object> getAnswerCodes(final int col) {
        // Only types 1 and 7 produce codes, other columns give an empty list; numeric codes become
        // Double so "3" gives 3.0, a code such as "A1" stays a String, and a null or empty code
        // becomes its 1-based position as an Integer, e.g. 3 for the third answer.
        List<Object> codeLst = new ArrayList<Object>();
        if (isResultColumn(col)) {
            ColumnMetaData metaData = getColumnMetaData(col);
            if ((metaData.getQuestionType() == 1) || (metaData.getQuestionType() == 7)) {
                List<Answer> answersLst = metaData.getQuestionWrapper().getAllAnswers();
                for (int i = 0; i < answersLst.size(); i++) {
                    final Answer answer = answersLst.get(i);
                    if ((answer.getCode() != null) && (answer.getCode().length() > 0)) {
                        String value = answer.getCode();
                        try {
                            Double dvalue = new Double(value);
                            codeLst.add(dvalue);
                        } catch (NumberFormatException ex) {
                            codeLst.add(value);
                        }
                    } else {
                        codeLst.add(new Integer(i + 1));
                    }
                }
            }
        }
        return codeLst;
    }

    @Override
    public boolean isCommentColumn(final int col) {
        return getColumnType(col) == 6;
    }

    @Override
    public IQuestionnaireEntityWrapper getQuestionnaireWrapper(final int col) {
        // Ignores col, since all columns share the one questionnaire wrapper.
        return questionnaireEntityWrapper;
    }

    @Override
    public int getColumnType(final int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getColumnType() : -1;
    }

    @Override
    public QuestionWrapper getQuestionWrapper(final int col, final String lang) {
        // Sets the language on the wrapper from getQuestionWrapper(col) and returns it; null when
        // the column has no metadata.
        QuestionWrapper qWrapper = getQuestionWrapper(col);
        if (qWrapper != null) {
            qWrapper.setLanguage(lang);
        }
        return qWrapper;
    }

    @Override
    public int getColumnIdxForQuestion(final int col) {
        // Columns that isResultColumn rejects give 0 rather than -1.
        if (isResultColumn(col)) {
            return getColumnMetaData(col).getQuestionColumnIdx();
        }
        return 0;
    }

    /**
     * Returns the name of a column based on a index. If the index is invalid, an
     * empty string is returned.
     *
     * @param col
     *            Index of the column.
     * @return Column name.
     */
    @Override
    public String getColumnName(final int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getColumnName() : "";
    }

    @Override
    public int getColumnIdx(final String name) {
        // Null or empty names return -1 without a scan; otherwise the first column up to
        // getColumnCount whose name matches exactly wins, so a duplicate name resolves to the
        // lower index.
        if (name == null || name.length() < 1) {
            return -1;
        } else {
            int columnCount = getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                if (name.equals(getColumnName(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean hasExportColumns() {
        // A fresh wrapper is built per question and the scan stops at the first one with export
        // columns; a null or empty sequence gives false.
        if (null != questionSequence && questionSequence.size() > 0) {
            for (Question question : questionSequence) {
                QuestionWrapper qWrapper = new QuestionWrapper(qningWrapper, question);
                if (qWrapper.hasExportColumns()) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> getQuestionColumnNameList4Question(final Question question) {
        // Asks the resolver by question id, without looking at columnMetaDataLst.
        return this.columnNameResolver.getColumnNames4Question(question.getId());
    }

    public List<Object> getAnswerTypedCodes(final Question question) {
        List<Object> codeLst = new ArrayList<Object>();
        // Only MC and RANK types produce codes, and the SQL type of the question's column, located
        // via getCol4QuestionId, decides whether they come back as Integer or String.
        final int col = getCol4QuestionId(question.getId());
        final QuestionWrapper questionWrapper = new QuestionWrapper(this.qningWrapper, question);
        final int questionType = questionWrapper.getQuestionType();
        if ((QuestionType.isTypeMC(questionType)) || (QuestionType.isTypeRANK(questionType))) {
            List<Answer> answersLst = questionWrapper.getAllAnswers();
            DBColumnMetaData columnType = getDBColumnType(col);
            for (int i = 0; i < answersLst.size(); i++) {
                final Answer answer = answersLst.get(i);
                String value;
                if ((answer.getCode() != null) && (answer.getCode().length() > 0)) {
                    value = answer.getCode();
                } else {
                    // An empty or missing code becomes its 1-based position, e.g. "2" for the
                    // second answer.
                    value = String.valueOf(i + 1);
                }
                // With SQL type 4 each code is parsed by new Integer, so a code that is not an
                // integer throws NumberFormatException here.
                if (columnType.getSqlType() == 4) {
                    codeLst.add(new Integer(value));
                } else {
                    codeLst.add(value);
                }
            }
        }
        return codeLst;
    }

    public int getCol4QuestionId(final int questionId) {
        // Scans the resultColumnsCount columns that start at getFirstResultColumn and returns the
        // first whose wrapper has questionId; while resultColumnsCount is 0 nothing is scanned and
        // -1 is returned.
        for (int i = getFirstResultColumn(); i < (this.resultColumnsCount + getFirstResultColumn()); i++) {
            QuestionWrapper qnWrapper = getQuestionWrapper(i);
            if (qnWrapper != null && qnWrapper.getId() == questionId) {
                return i;
            }
        }
        return -1;
    }
}
