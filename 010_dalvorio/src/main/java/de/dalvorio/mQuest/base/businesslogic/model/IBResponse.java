package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.ui.model.IResponse;

/**
 * Answer to one question, with its start and end time, persist id and update count. The dynamic
 * chapter iteration id is a long, while the other ids here are ints.
 */
public interface IBResponse extends IResponse {

	/**
	 * Setter for the questionId
	 * @param questionId questionId for the response
	 */
	void setQuestionId(int questionId);
	
	/**
	 * Getter for the questionId
	 * @return questionId for the response
	 */
	int getQuestionId();
	
	/**
	 * Setter for the start date.
	 * @param starttime start date
	 */
	void setStarttime(long starttime);
	
	/**
	 * Getter for the start date.
	 * @return start date
	 */
	long getStarttime();
	
	/**
	 * Setter for the end date.
	 * @param endtime end date
	 */
	void setEndtime(long endtime);
	
	/**
	 * Getter for the end date.
	 * @return end date
	 */
	long getEndtime();

	/**
	 * Getter for persistId
	 * @return persistId of this BResponse
	 */
	int getPersistId();
	
	/**
	 * Setter for persistId
	 * @param persistId persistId of this BResponse
	 */
	void setPersistId(int persistId);
	
	/**
	 * Set the number of updates done on this response. 
	 * @param updateCount Number of updates. 
	 */
	void setUpdateCount(int updateCount);	
	
	/**
	 * Get the number of updates done on this response. 
	 * @return Number of updates.
	 */
	int getUpdateCount();
	
	/**
	 * Getter for the (dynamic) chapter iteration id.
	 * @return The chapter iteration id.
	 */
	long getDynamicChapterIterationId();
	
	/**
	 * Setter for the (dynamic) chapter iteration id
	 * @param dynamicChapterIterationId The chapter iteration id to set.
	 */
	void setDynamicChapterIterationId(long dynamicChapterIterationId);	
}
