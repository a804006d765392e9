package de.dalvorio.mQuest.j2se.questioninghelper;

/**
 * Class representing the meta data of a column
 *
 *
 */
public class ColumnMetaData{
	
	/** Column that contains global vars */
	public final static int GLOBAL_VAR_COLUMN = 0;
	/** Column that contains answers */
	public final static int ANSWER_COLUMN = 1;
	/** Column that contains the included answers */
	public final static int INCLUDED_ANSWER_COLUMN = 2;
	/** Column that contains the editable answers */
	public final static int EDITABLE_ANSWER_COLUMN = 3;
	/** Column that contains the referenced files */
	public final static int MEDIA_FILE_COLUMN = 4;
	/** Column that contains the miscellaneous*/
	public final static int MISC_COLUMN = 5;
	/** Column that contains the comment*/
	public final static int COMMENT_COLUMN = 6;
	/** Column that contains additional data*/
	public final static int ADD_DATA_COLUMN = 7;
	/** Column that contains date info*/
	public final static int DATE_COLUMN = 8;
	/** Column that contains duration info*/
	public final static int DURATION_COLUMN = 9;
	/** Column that contains the result ident*/
	public final static int RESULT_IDENT_COLUMN = 10;
	/** Column that contains the deleted result info*/
	public final static int DELETED_RESULT_COLUMN = 11;
	
	/** Name of the column*/
	private final String columnName;
	
	/** Type of the column*/
	private final int columnType;
	
	/** Idx of a column*/
	private int columnIdx;
	
	/**Object representing the quantum column */
	private IQuantumColumn quantumColumn = null;
	
	/**
	 * Creates a new column with normal columns (i.e. no global vars)
	 * @param cType The type of the column
	 * @param columnName column Name
	 */
	public ColumnMetaData(final int cType, final String columnName){
		super();
		// Only the QuestionWrapper constructor overrides this index. Every other column keeps 0,
		// so 0 can mean either "first question" or "no question".
		columnType = cType;
		columnIdx = 0;
		this.columnName = columnName;
	}
	
	/**
	 * Creates a new column with global var
	 * @param cType The type of the column
	 * @param columnName Name of the column
	 * @param quantumColumn Quantum column
	 */
	public ColumnMetaData(int cType, String columnName, IQuantumColumn quantumColumn) {
		this(cType, columnName);
		// The attached object may be a GlobalvarWrapper or another IQuantumColumn, not only a
		// question. The question-specific getters return -1 or null for it.
		this.quantumColumn = quantumColumn;
	}
	
	/**
	 * Creates a new column with a question wrapper
	 * @param cType The type of the column
	 * @param idx Index of the question column
	 * @param columnName Name of the column 
	 * @param qWrapper Wrapper of the question for that column 
	 */
	public ColumnMetaData(final int cType, final int idx, final String columnName, final QuestionWrapper qWrapper) {
		this(cType, columnName);
		// This is the value later returned by getQuestionColumnIdx.
		columnIdx = idx;
		this.quantumColumn = qWrapper;
	}
	
	/**
	 * Returns the name of the column 
	 * @return The name of the column
	 */
	public String getColumnName(){
		return columnName;
	}

	/**
	 * Returns the type of the column 
	 * @return The type of the column 
	 */
	public int getColumnType(){
		return columnType;
	}
	
	/**
	 * Returns the question type if the column is connected to a question
	 * @return The question type if the column is connected to a question. -1 otherwise 
	 */
	public int getQuestionType(){
		if (quantumColumn != null){
			// Any attached object that is not a QuestionWrapper, such as a global var, yields -1
			// just like having no object at all.
			if (quantumColumn instanceof QuestionWrapper) {
				QuestionWrapper questionWrapper = (QuestionWrapper)quantumColumn;
				return questionWrapper.getQuestionType();
			}
		}
		return -1;
		
	}
	
	/**
	 * Returns the choice type if the column is connected to a question
	 * @return The question choice type if the column is connected to a question. -1 otherwise 
	 */
	public int getChoiceType(){
		if (quantumColumn != null){
			if (quantumColumn instanceof QuestionWrapper) {
				QuestionWrapper questionWrapper = (QuestionWrapper)quantumColumn;
				return questionWrapper.getChoiceType();
			}
		}
		return -1;
	}
	
	/**
	 * Returns the wrapper object of the question 
	 * @return The wrapper of the question connected to this column. Null if no question is connected 
	 */
	public QuestionWrapper getQuestionWrapper(){
		// instanceof is false for null, so a column without an attached object also returns null
		// here.
		if (quantumColumn instanceof QuestionWrapper) {
			return (QuestionWrapper)quantumColumn;
		}		
		return null;
	}
	
	/**
	 * Returns the wrapper for a global var
	 * @return The wrapper object for a global var
	 */
	public GlobalvarWrapper getGlobalvarWrapper(){
		if (quantumColumn instanceof GlobalvarWrapper) {
			return (GlobalvarWrapper)quantumColumn;
		}		
		return null;
	}
	
	/**
	 * Returns the object with the reference infos 
	 * @return the question which represents this column 
	 */
	private IQuantumColumn getQuantumColumnObject(){
		return quantumColumn;
	}
	
	/**
	 * Returns the id of the card, referenced by the wrapped question
	 * 
	 * @return the id or an empty string, if the ColumnMetaData does not know 
	 *         about a referenced CDL
	 */
	public String getReferencedCDL() {
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getReferencedCDL();
		}
		// An empty string rather than null is returned when nothing is attached. Callers can test
		// isEmpty() without a null check.
		return "";
	}
	
	/**
	 * Returns the begin of the of the column in a row 
	 * @return The begin of the of the column in a row or -1 
	 */
	public int getBeginColumn(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getBeginColumn();
		}
		// -1 means there is no position. The getters for the column count, aux column and aux
		// count below use the same sentinel.
		return -1;
	}
	
	/**
	 * Returns the number of columns referenced by the represented question 
	 * @return the number of columns referenced by the represented question 
	 */
	public int getColumnNum(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getColumnNum();
		}
		return -1;
	}
	
	/**
	 * Returns the auxiliary begin column of the of the column in a row 
	 * @return The begin of the of the column in a row or -1 
	 */
	public int getAuxColumn(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getAuxColumn();
		}
		return -1;
	}
	
	/**
	 * Returns the auxiliary number of columns referenced by the represented question 
	 * @return the number of columns referenced by the represented question 
	 */
	public int getAuxNum(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getAuxNum();
		}
		return -1;
	}
	
	/**
	 * Returns the id of the card, referenced by the wrapped question or -1
	 * @return the id of the card, referenced by the wrapped question or -1
	 */
	public int getCardId(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getCardId();
		}
		return -1;
	}
	
	/**
	 * Returns the sub card of a question 
	 * @return The sub card of a question 
	 */
	public int getSubCard(){
		IQuantumColumn quantumObject = getQuantumColumnObject();
		if (quantumObject != null) {
			return quantumObject.getSubCard();
		}
		// Unlike the other getters, the fallback here is 1, not -1. This value cannot tell an
		// unattached column apart, so use hasQuantumColumns for that.
		return 1;
	}
	
	/**
	 * Index to reference the question from the internal question vector 
	 * @return Index to reference the question from the internal question vector
	 */
	public int getQuestionColumnIdx() {
		return columnIdx;
	}

	/**
	 * To string representation 
	 * @return To string representation 
	 */
	@Override
	public String toString(){
		StringBuffer sb = new StringBuffer();
		// The name is followed by a newline, so concatenated columns print one per line.
		sb.append(columnName);
		sb.append("\n");
		return sb.toString();
	}
	
	/**
	 * Returns true if the column is associated with quantum columns
	 * @return true if the column is associated with quantum columns
	 */
	public boolean hasQuantumColumns() {
		// This is true for both question and global var columns, since any attached object counts.
		return getQuantumColumnObject() != null;
	}
}
