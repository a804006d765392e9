package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.mQuest.base.businesslogic.model.impl.DynamicChapterResults;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * Stored result of one questioning. It is Serializable, so every object it keeps, such as the
 * SurveyElementContext, must be serializable too. QuestioningState copies getPersistId in
 * setBResult, so a later setPersistId does not change the id it reports.
 */
public interface IBResult extends Serializable{
	
	/**
	 * Setter for the server side generated id.
	 * @param servergeneratedId the server side generated id
	 */
	void setServersideGeneratedId(long servergeneratedId);
	
	/**
	 * Getter for the server side generated id.
	 * @return the server side generated id
	 */
	long getServersideGeneratedId();

	/**
	 * Setter for endtime.
	 * @param endtime Endtime
	 */
	void setEndtime(long endtime);
	
	/**
	 * Getter for endtime.
	 * @return Endtime
	 */
	long getEndtime();
	
	/**
	 * Setter for starttime
	 * @param starttime Starttime
	 */
	void setStarttime(long starttime);
	
	/**
	 * Getter for starttime
	 * @return Starttime
	 */
	long getStarttime();
	
	/**
	 * Setter for interviewer
	 * @param interviewerId Interviewer
	 */
	void setInterviewer(String interviewerId);
		
	/**
	 * Getter for interviewer
	 * @return Interviewer
	 */
	String getInterviewer();
		
	/**
	 * Setter for the ResultSequence: All IDs on which the user navigated.
	 * @param sequence Integer Array of the User Navigation
	 */
	void setResultSequence(int[] sequence);
	
	/**
	 * Getter for the ResultSequence: All IDs on which the user navigated.
	 * @return Integer Array of the User Navigation
	 */
	int[] getResultSequence();
	
	/**
	 * Setter for the whole resultTree with all Chapter- and Response-Trees
	 * @param tr Sorted Hashtable
	 */
	void setResultTree(SortedHashtable tr);	
	
	/**
	 * Getter for the whole resultTree with all Chapter- and Response-Trees
	 * @return Sorted Hashtable
	 */
	SortedHashtable getResultTree();
	
	/**
	 * Setter for the globalvar values.
	 * @param globalvarValues globalvar values
	 */
	void setGlobalvarValues(String[] globalvarValues);
	
	/**
	 * Getter for the globalvar values.
	 * @return globalvar values
	 */
	String[] getGlobalvarValues();
	
	/**
	 * Setter for version.
	 * @param version Version as int
	 */
	void setVersion(int version);

	/**
	 * Getter for version.
	 */
	int getVersion();
	
	/**
	 * Getter for the Survey-Status.
	 * 
	 * @return Survey status as int.
	 */
	int getStatus();
	
	/**
	 * Setter for the Survey-Status.
	 * 
	 * @param status Survey status as int.
	 */
	void setStatus(int status);
	
	/**
	 * Setter for pausedQuestionID
	 * @param pausedQuestionID Last Question ID a paused questionnaire was left at
	 */
	void setPausedQuestionID(int pausedQuestionID);
	
	/**
	 * Getter for pausedQuestionID
	 * @return Last Question ID a paused questionnaire was left at
	 */
	int getPausedQuestionID();

	/**
	 * Getter for persistId.
	 * @return persistId of this BResult.
	 */
	int getPersistId();

	/**
	 * Getter for responseIds Hashtable <br>
	 * [ChapterId, Vector with ResponseIds]
	 * @return Hashtable with ResponseIds
	 */
	@Deprecated
	Hashtable getResponseIds();

	/**
	 * Setter for responseIds Hashtable <br>
	 * [ChapterId, Vector with ResponseIds]
	 * @param responseIds Hashtable with ResponseIds.
	 */
	void setResponseIds(Hashtable responseIds);

	/**
	 * Setter for persistId
	 * @param id persistId of this BResult.
	 */
	void setPersistId(int id);

	/**
	 * Getter for questioningResultPersistId
	 * @return questioningResultPersistId
	 */
	int getQuestioningResultPersistId();

	/**
	 * Setter for questioningResultPersistId
	 * @param persistId questioningResultPersistId
	 */
	void setQuestioningResultPersistId(int persistId);

	/**
	 * Setter for the Questioning Tree
	 * @param questioningTree Tree with all questioning done
	 */
	void setQuestioningTree(SortedHashtable questioningTree);

	/**
	 * Getter for the Questioning Tree
	 * @return Tree with all questioning done
	 */
	SortedHashtable getQuestioningTree();
	
	/**
	 * Setter for the ChapterValidation
	 * @param cV ChapterValidation
	 */
	void setChapterValidation(BChapterValidation cV);
	
	/**
	 * Getter for the ChapterValidation
	 */
	BChapterValidation getChapterValidation();
	
	/**
	 * Getter for the RemovedResultChapters
	 */
	SortedHashtable getRemovedResultChapters();
	
	/**
	 * Getter for the handovertime
	 * @return handovertime
	 */
	 long getHandovertime();
	
	 /**
	  * Setter for the handovertime
	  * @param handovertime
	  */
	 void setHandovertime (long handovertime);
	 /**
	  * Getter for the hashtable with semicompleteChapterIds
	  * @return Hashtable with semicomplete chapter ids
	  */
	 public Hashtable getSemicompleteChapterIds();

	/**
	 * QuestioningState keeps its own language field, and setting one of the two never changes the
	 * other there.
	 */
	void setLanguage(String name);
	String getLanguage();
	
	/**
	 * Returns the corresponding task ID.
	 * @return The corresponding task id.
	 */
	String getCorrespondingTaskId();
	
	/**
	 * Sets the corresponding task id.
	 * @param correspondingTaskId
	 */
	void setCorrespondingTaskId(String correspondingTaskId);
	
	/**
	 * When this is true, getSurveyContext is expected to return a context.
	 * QuestioningState.subContextId reads it without a null check, while
	 * SurveyElementContext.obtain falls back to the main context on null.
	 */
	boolean hasDynamicContext();
	SurveyElementContext getSurveyContext();
	void setSurveyContext(SurveyElementContext context);
	
	/**
	 * Uses a generic HashMap, unlike the raw Hashtables elsewhere in this interface, so keys must
	 * be Integer objects.
	 */
	HashMap<Integer, DynamicChapterResults> getDynamicChapterResults();
	void setDynamicChapterResults(HashMap<Integer, DynamicChapterResults> dynamicChapterResults);

	/**
	 * The amounts by which this result raises the questionnaire's quota variables (name to
	 * Integer).
	 */
	Hashtable getQuotaIncrements();
	void setQuotaIncrements(Hashtable quotaIncrements);
}
