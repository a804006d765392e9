package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.base.model.DeletedResultColumnHeaderTO;
import de.dalvorio.mQuest.base.model.IQuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireEntity;
import de.dalvorio.mQuest.base.model.QuestionnaireEntityWrapper;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.j2se.questioninghelper.ColumnMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant;
import de.dalvorio.mQuest.j2se.transformation.DBColumnMetaData;
import de.dalvorio.mQuest.jaxb.questioning.Answer;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.server.qnnaireManage.IQuestionnaireManagementBean;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * A specialiced table data provider which shows data about result columns for a deleted questionnaire, without a current questionnaire definition.
 *
 */
public class QnnaireDeletedResultColumnTableHeader implements ISimpleTableHeader {
	
	
    /** The number of result columns (without columns like survey ID, date etc.) */
    protected int resultColumnsCount;

	/** The total number of columns. */
    protected int totalColumnCount = 0;

    /** The questionnaire transfer object. */
    private QuestionnaireTransferObject qnnaireTo; 

    /**
     * Meta data about all columns of the table. For example the column type which can be
     * ColumnMetadata.QUEST_COLUMN, ColumnMetadata.EXPORT_COLUMN,
     * ColumnMetadata.REFERENCEDVARIABLE_COLUMN etc.
     */
    protected List<ColumnMetaData> columnMetaDataLst = new ArrayList<ColumnMetaData>();
    
    /**
     * Both caches are keyed by questionnaire version alone; the questionnaire name is not part of
     * the key, so all columns with the same version share one loaded questionnaire.
     */
    private Hashtable<Integer, QuestionnaireEntityWrapper> questionnaireEntityWrapperTable = new Hashtable<Integer, QuestionnaireEntityWrapper>();
    private Hashtable<Integer, QuestioningWrapper> questioningWrapperTable = new Hashtable<Integer, QuestioningWrapper>();
    
	/**
	 * Keyed by wrapper instance; because wrappers are cached per version, each version gets one
	 * resolver.
	 */
	private Hashtable<QuestioningWrapper, ColumnNameResolver> columnNameResolverMap = new Hashtable<QuestioningWrapper, ColumnNameResolver>();
	
    private IQuestionnaireManagementBean questionnaireManagementBean;
    
    private List<DeletedResultColumnHeaderTO> header;
    
	/**
     * Constructor.
     * 
     * @param qnnaireTo
     *            The questionnaire transfer object.
     * @param login
     *            Login data used to access the questionnaire management.
     * @param header
     *            The deleted result columns to be represented in the table.
     */
    public QnnaireDeletedResultColumnTableHeader(QuestionnaireTransferObject qnnaireTo, AbstractLoginData login, List<DeletedResultColumnHeaderTO> header) {
    	// The management bean is a QuestServerBD created from the login data.
    	this(qnnaireTo, new QuestServerBD(login), header);
    }

    public QnnaireDeletedResultColumnTableHeader(QuestionnaireTransferObject qnnaireTo, IQuestionnaireManagementBean questionnaireManagementBean, List<DeletedResultColumnHeaderTO> header) {
    	this.qnnaireTo = qnnaireTo;
    	this.questionnaireManagementBean = questionnaireManagementBean;
    	this.header = header;
    	
    	// init column meta data
    	initColumnMetaDataForResults();
    }

    
	/**
	 * Returns the length of the question if it is a textrfield or textarea question.
	 * If it is a number field, the length of the question is equivalent to the maximal allowed length 
	 * 
	 * @param col column number
	 * @return the maximal number of characters, or -1 if the column has no question.
	 */
	public int getMaxLength(int col){
		QuestionWrapper qWrapper = getQuestionWrapper(col);
		return qWrapper != null ? qWrapper.getMaxChars() : -1;
	}
 
  
	/**
     * Initializes the columns meta data.
     */
	private void initColumnMetaDataForResults() {
		// header is read before the null test below, so it must not be null. Both counts equal the
		// number of deleted columns, because this table adds no survey ID or date columns.
		resultColumnsCount = header.size();
		totalColumnCount = resultColumnsCount;
		
		if (null != header && header.size() > 0){
			for (int colIndex = 0; colIndex < header.size(); colIndex++) {
				DeletedResultColumnHeaderTO deletedColumn = header.get(colIndex);
				
				QuestioningWrapper qningWrapper = getQuestioningWrapper(deletedColumn.getQnnaireName(), deletedColumn.getQnnaireVersion());
				// The question id may be missing from the loaded version. That column then gets
				// meta data without a question wrapper, and isResultColumn reports false for it.
				Question question = qningWrapper.getQuestion(deletedColumn.getQnId());
				
				ColumnMetaData columnMetaData = null;
				
				if (question != null){
					ColumnNameResolver cnr = this.getColumnNameResolver(qningWrapper);
					
					QuestionWrapper qnWrapper = new QuestionWrapper(qningWrapper, question);
					List<String> columnNames4Question = cnr.getColumnNames4Question(question.getId());
					// Position of the deleted column among the question's own columns. An unknown
					// name falls back to 0 and is treated as the question's first column.
					int relativeQnColIdx = columnNames4Question.indexOf(deletedColumn.getColumnName());
					if (relativeQnColIdx < 0)
						relativeQnColIdx = 0;
	
					columnMetaData = new ColumnMetaData(11, relativeQnColIdx, deletedColumn.getColumnName(), qnWrapper); 
				}else{
					columnMetaData = new ColumnMetaData(11, deletedColumn.getColumnName());
				}
				columnMetaDataLst.add(columnMetaData);
			}
		}
	}
	
	/**
	 * The questionnaire is fetched from the management bean only on the first request for a
	 * version. Both the entity wrapper and the questioning wrapper are cached afterwards.
	 */
	private QuestioningWrapper getQuestioningWrapper(String qnnaireName, int qnnaireVersion){
		if (!questioningWrapperTable.containsKey(qnnaireVersion)){
			QuestionnaireEntity questionnaire = questionnaireManagementBean.getQuestionnaire(qnnaireName, qnnaireVersion);
			QuestionnaireEntityWrapper wrapper = new QuestionnaireEntityWrapper(questionnaire);
			
			questionnaireEntityWrapperTable.put(qnnaireVersion, wrapper);
			questioningWrapperTable.put(qnnaireVersion, new QuestioningWrapper(wrapper.getQuestioning()));
		}
		return questioningWrapperTable.get(qnnaireVersion);
	}

	private ColumnNameResolver getColumnNameResolver(QuestioningWrapper qningWrapper) {
		if (!columnNameResolverMap.containsKey(qningWrapper)){
			columnNameResolverMap.put(qningWrapper, new ColumnNameResolver(qningWrapper, false));
		}
		return columnNameResolverMap.get(qningWrapper);
	}

		
    /**
     * Returns the column meta data for the specified column.
     * 
     * @param col
     *            the column number.
     * @return the column meta data for this column.
     */
    public ColumnMetaData getColumnMetaData(int col) {
        // An out-of-range col yields null, which getColumnName and getColumnType turn into "" and
        // -1.
        if (col >= 0 && col < columnMetaDataLst.size()) {
            return columnMetaDataLst.get(col);
        } else {
            return null;
        }
    }

    /**
     * Returns the CDL-File Name from which a "referenced variable"-column is generated.
     * 
     * @param col
     *            the column number
     * @return CDL-File Name from which the referenced variable values are taken. If the column is
     *         not a "referenced variable"-column returns <code>null</code>
     */
    public String getReferencedCDL(int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata.getReferencedCDL();
    }

    /**
     * Checks if the specified column is a <CODE>result column</CODE> column.
     * 
     * @param col
     *            the column number.
     * @return <CODE>true</CODE> if this column displays the result of a question.
     */
    public boolean isResultColumn(int col) {
        // Unlike getColumnMetaData, this has no range check: col must lie between 0 and
        // getColumnCount() - 1.
        return columnMetaDataLst.get(col).getQuestionWrapper() != null;
    }

    /**
     * Returns the number of columns.
     * 
     * @return the number of columns.
     */
    public int getColumnCount() {
        return totalColumnCount;
    }

    /**
     * Returns the name of the specified column.
     * 
     * @param col
     *            the column number.
     * @return The name of the column.
     */
    public String getColumnName(int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getColumnName() : "";
    }

    /**
     * Returns the column type of the specified column.
     * 
     * @param col
     *            the column number.
     * @return The column type. Regarding sql 'numeric'.
     */
    public int getColumnType(int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getColumnType() : -1;
    }

    /**
     * Returns the appropriate column data type for the specified column index.
     * 
     * @param col
     *            the column number.
     * @return the column data type as string, integer or double according to the
     *         {@link de.dalvorio.mQuest.j2se.questioninghelper.ResultVariant} types
     */
    public int getColumnDataType(int col) {

        // Non-result columns have question type -1, so for them only the canceled test can match,
        // giving 2; anything unmatched gives -1. For type 1, a miscellaneous column or any
        // non-integer string answer code gives 0; otherwise it gives 2.
        int questionType = getQuestionType(col);

        if (4 == questionType) {
            return 1;
        }else if (7 == questionType) {
            return 2;
        }else if (8 == questionType) {
            return 0;
        }else if (3 == questionType) {
            return 0;
        }else if (2 == questionType) {
            // Reached only for result columns, so isMiscColumn finds a question wrapper here.
            if (isMiscColumn(col)) {
                return 0;
            } else {
                return 2;
            }
        }else if  (1 == questionType) {
            // check if the column is the remaining possibylities column
            if (isMiscColumn(col))
                return 0;
            // check if the answercodes are numbers only (account as double) or letters (account as string)
            else {
                QuestionWrapper qWrapper = getQuestionWrapper(col);
                if (qWrapper.getNonIntegerStringCodeLength() > 0)
                    return 0;
                else
                    return 2;
            }
        } else if (11 == questionType) {
            return 2;
        }else if (isCanceledColumn(col)) {
            return 2;
        }		
        return -1;
    }

    /**
     * Returns the question type of the specified column. This determines how the result
     * interpretation, e.g. if the result is a string or a number.
     * 
     * @param col
     *            the column number.
     * @return the question type of the specified column.
     */
    public int getQuestionType(int col) {
        return isResultColumn(col) ? getColumnMetaData(col).getQuestionType() : -1;
    }

    /**
     * <P>
     * Returns the choice type of the specified column. This determines how the result is
     * interpreted, e.g. if the result is a string or a number. This property is only relevant for
     * choice questions and addChoice columns.
     * </P>
     * 
     * @param col
     *            The column number.
     * @return The choice type of the specified column.
     */
    public int getChoiceType(int col) {
        return isResultColumn(col) ? getColumnMetaData(col).getChoiceType() : -1;
    }

    
    
    /**
     * Returns the QuestionWrapper for the question values (result) <br>
     * This method returns the questionwrapper with the default system language
     * 
     * @param col
     *            the column number.
     * @return a QuestionWrapper object.
     */
    public QuestionWrapper getQuestionWrapper(int col) {
        ColumnMetaData mdata = getColumnMetaData(col);
        return mdata != null ? mdata.getQuestionWrapper() : null;
    }

    /**
     * <P>
     * Returns the {@link QuestionWrapper} corresponding to the result values of the specified column
     * within the specified language.
     * </P>
     * 
     * @param col
     *            The column number.
     * @param lang
     *            The language to use when querying for question data.
     * @return The {@link QuestionWrapper}.
     */
    public QuestionWrapper getQuestionWrapper(int col, String lang) {
        QuestionWrapper qWrapper = getQuestionWrapper(col);
        if (qWrapper != null) {
            // The language is set on the wrapper stored in the column meta data, so later
            // getQuestionWrapper(col) calls return it with this language still set.
            qWrapper.setLanguage(lang);
        }
        return qWrapper;
    }

    /**
     * Returns the column index inside the question of the specified column.
     * . This makes sense if the column is a question result column.
     * 
     * @param col
     *            the column number.
     * @return the column index.
     */
    public int getColumnIdxForQuestion(int col) {
        if (isResultColumn(col)) {
            return getColumnMetaData(col).getQuestionColumnIdx();
        }
        // Non-result columns report 0, the same index as a question's first column.
        return 0;
    }

    /**
     * Returns the column index of the specified column name.
     * 
     * @param name
     *            the column name.
     * @return the column index.
     */
    public int getColumnIdx(String name) {
        // With duplicate names, the lowest matching index wins.
        if (name == null || name.length() < 1) {
            return -1;
        }
        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (name.equals(getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks if the column has a referenced CDL-File for referenced Variable Values.
     * 
     * @param col
     *            the column number.
     * @return <code>true</code> if specified result column value comes from a referenced CDL
     */
    public boolean hasReferencedCDL(int col) {
        String cdlname = getReferencedCDL(col);
        return cdlname != null && cdlname.length() > 0;
    }
    
    /**
     * Check if table dows not contain only display only columns.
     * 
     * @return <code>true</code> if there are some columns, which are not of type EXPORT_ONLY or DISPLAY_ONLY
     */
    public boolean hasExportColumns(){
		for (ColumnMetaData colmd : columnMetaDataLst) {
			// Only each question's first column (index 0) is checked, so each question is asked
			// once.
			if (colmd.getQuestionColumnIdx() == 0) {
		        QuestionWrapper qnWrapper = colmd.getQuestionWrapper();
		        
		        if (qnWrapper.hasExportColumns()){
		        	return true;
		        }
			}
		}
    	return false;
    }

    /**
     * Checks if the specified column receives values from proper questions, but from the section "Miscellaneous"
     * (Answer options without a specific corresponding answer option defined in the questionnaire).
     * @param col the column number.
     * @return <code>true</code> if corresponding symbolic name is "other" meaning <br> 
     * that a specified column value comes from the last column/"Miscellaneous"  
     */
    public boolean isMiscColumn(int col){
    	QuestionWrapper questionWrapper = getQuestionWrapper(col);

        // A column counts as miscellaneous when it is the question's last column. For example,
        // with names [Q1_1, Q1_2, Q1_other] and column Q1_other, lastIndexOf gives 2 == 3 - 1, so
        // the result is true.
        if (questionWrapper.hasAddChoice()){
        
        	ColumnNameResolver cnr = getColumnNameResolver(questionWrapper.getQuestioningWrapper());
   			List<String> columnNames4Question = cnr.getColumnNames4Question(questionWrapper.getId());

        	// header and columnMetaDataLst both have one entry per deleted column, so col indexes
        	// both alike.
        	String columnName = header.get(col).getColumnName();
            if (columnNames4Question.lastIndexOf(columnName) == columnNames4Question.size() - 1)
                return true;
        } 
        return false;
    }
    
    /**
     * Checks if the specified result column's value is a file. Regarding the columnType 'blob'.
     * 
     * @param col
     *            the column number.
     * @return <code>true</code> if the colum value is a file. Otherwise <code>false</code>
     */
    public boolean isMediaFileColumn(int col) {
        return getColumnType(col) == 4;
    }
    
    /**
     * Returns all possible answercodes for the specified column or an empty list if the column is not answers codes<br>
     * dependent (result column for open question or multiple variables question column). A Double 
     * contains the non-string answercodes, a String contains the others
     * 
     * @param col
     *            the column number.
     * @return the list of answercodes, empty if the column has no answer codes
     */
    public List<Object> getAnswerCodes(int col){
    	
        List<Object> codeLst = new ArrayList<Object>();
    	if (isResultColumn(col)) {  
            ColumnMetaData metaData  = getColumnMetaData(col);
            
            if (metaData.getQuestionType() == 1){
                List<Answer> answersLst = metaData.getQuestionWrapper().getAllAnswers();
                for(int i=0; i<answersLst.size(); i++){
                	Answer answer = answersLst.get(i);
                    // Numeric codes become Double and others stay String. Empty or missing codes
                    // use the 1-based position. Example: codes "1", "b", "" give 1.0, "b", 3.
                    if (answer.getCode() != null && answer.getCode().length()>0){
                        String value = answer.getCode();
                        try{
                        	Double dvalue = new Double(value);
                        	codeLst.add(dvalue);
                        }catch (NumberFormatException ex){
                        	codeLst.add(value);
                        }
                    }else{
                        // if there are no symbolic names we have an indexed answers. So index is the answercode
                    	codeLst.add(Integer.valueOf(i+1));
                    }
                }
            }
        }
        
        return codeLst;
    }
    
    /**
     * Returns the matching DBColumntype for the given column<br>
     * Depending on the column, the property DBColumntype has to be changed. 
     * Especially the column sizes and their maxLength depend on the columnindice and
     * the question type.
     * 
     * @param col column number
     * @return meta data relevant for a database table column (i.e. column type, max. column length)
     */
    public DBColumnMetaData getDBColumnType(int col) {
    	
        int columnDataType  = getColumnDataType(col);
        int questionType    = getQuestionType(col);
        int MAX_LENGTH_DEFAULT = 255;

        if (columnDataType != -1) {
            int maxLength = -1;
            
            if (8 == questionType) {
                maxLength = MAX_LENGTH_DEFAULT;
            }
            else if (3 == questionType) {
                // Up to 255 chars the value is used as is, and 0 or less becomes 255. Above 255,
                // maxLength stays -1. Example: 80 gives 80, 0 gives 255, 1000 gives -1.
                int maxChars = getQuestionWrapper(col).getMaxChars();
                if (maxChars <= MAX_LENGTH_DEFAULT) {
                    if (maxChars <= 0) {                     // No information about the length of 
                        maxChars = MAX_LENGTH_DEFAULT;       // answer available (like in drop-down 
                    }                                        // and multiple choice questions)
                    maxLength = maxChars;
                }
            }
            else if (2 == questionType) {
                if (isMiscColumn(col)) {
                    maxLength = MAX_LENGTH_DEFAULT;
                }
            }
            else if (1 == questionType) {
                if (isMiscColumn(col) || columnDataType == 0) {
                    maxLength = MAX_LENGTH_DEFAULT;
                }
            }
            // maxLength is still -1 for question types and columns not handled above.
            return ResultVariant.getDBColumnMetaData(columnDataType, maxLength);
        }

        // if no column data type detected we return a column of type string
        return ResultVariant.getDBColumnMetaData(0, MAX_LENGTH_DEFAULT);
    }

	public String getResultTableName() {
		return this.qnnaireTo.getName();
	}

	public boolean isGlobalVarColumn(int col) {
		DeletedResultColumnHeaderTO deletedColumn = header.get(col);
		QuestioningWrapper qningWrapper = getQuestioningWrapper(deletedColumn.getQnnaireName(), deletedColumn.getQnnaireVersion());
		
        String [] globalVarNames = qningWrapper.getGlobalVarNames();
        for (int i = 0; i < globalVarNames.length; i++) {
            if (globalVarNames[i].equals(deletedColumn.getColumnName()))
                return true;
        }
        return false;
	}

	/**
	 * Same test as isCanceledColumn: only the column named "Canceled" matches.
	 */
	public boolean isIdentColumn(int col) {
		return "Canceled".equals(header.get(col).getColumnName());
	}
	
	public boolean isCanceledColumn(int col){
		return "Canceled".equals(header.get(col).getColumnName());
	}
	
	public QuestioningWrapper getQuestioningWrapper(int col) {
		return this.getQuestioningWrapper(header.get(col).getQnnaireName(), header.get(col).getQnnaireVersion());
	}
	
	/**
	 * If the version is not cached yet, getQuestioningWrapper loads it and fills
	 * questionnaireEntityWrapperTable, which is then read.
	 */
	public IQuestionnaireEntityWrapper getQuestionnaireWrapper(int col) {
		int qnnaireVersion = header.get(col).getQnnaireVersion();
		if (questionnaireEntityWrapperTable.containsKey(qnnaireVersion))
			return questionnaireEntityWrapperTable.get(qnnaireVersion);
		else{
			this.getQuestioningWrapper(header.get(col).getQnnaireName(), qnnaireVersion);
			return questionnaireEntityWrapperTable.get(qnnaireVersion);
		}
	}

}
