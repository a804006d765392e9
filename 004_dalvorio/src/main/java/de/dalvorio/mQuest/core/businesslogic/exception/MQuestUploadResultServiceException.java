package de.dalvorio.mQuest.core.businesslogic.exception;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;

/***
 * <p>
 * Exception holding the amount of already synchronized results, so that the user
 * can be notified about results that were uploaded although an exception occurred.
 * </p>
 ***/
public class MQuestUploadResultServiceException extends MQuestServiceException {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Counts results already uploaded before the failure, so the user can be told of the partial
	 * upload.
	 */
	private int amountOfSyncedResults;
	
	/***
	 * Constructor taking the title and the message which will be retrieved later on through the {@link #getMessage()} and {@link #getTitle()}
	 * methods, along with the concerned questionnaire and the flags for details and stopping multiple service calls.
	 * @param amountOfSyncedResults amount of results already synchronized
	 ***/
	public MQuestUploadResultServiceException(String title, String message, String concearnedQuestionnaire, boolean detailsPossible, boolean stopMultipleServiceCall, int amountOfSyncedResults)
	{
		// Uses the title-and-message constructor, so no error code is passed. The questionnaire
		// and both flags are set afterwards through the inherited setters.
		super(title, message);
		super.setConcernedQuestionnaire(concearnedQuestionnaire);
		super.setDetailsPossible(detailsPossible);
		super.setStopMultipleServiceCall(stopMultipleServiceCall);
		this.amountOfSyncedResults = amountOfSyncedResults;
	}//..constructor(...)
	
	/***
	 * Accessor for the (relevant) amount of imported results
	 * @return the amountOfSyncedResults
	 ***/
	public int getAmountOfSyncedResults() {
		return this.amountOfSyncedResults;
	}//..method getAmountOfSyncedResults()

}//..class
