/*
 * A service exception for uploading results whose constructor sets title, message, questionnaire
 * and both flags in one call, and which also stores a synced-results count supplied by the caller,
 * available through getAmountOfSyncedResults.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class MQuestUploadResultServiceException extends MQuestServiceException {


	private static final long serialVersionUID = 1L;
	private int amountOfSyncedResults;
	
	public MQuestUploadResultServiceException(String title, String message, String concearnedQuestionnaire, boolean detailsPossible, boolean stopMultipleServiceCall, int amountOfSyncedResults){
		super(title, message);
		super.setConcernedQuestionnaire(concearnedQuestionnaire);
		super.setDetailsPossible(detailsPossible);
		super.setStopMultipleServiceCall(stopMultipleServiceCall);
		this.amountOfSyncedResults = amountOfSyncedResults;
	}

	public int getAmountOfSyncedResults() {
		return amountOfSyncedResults;
	}
	
	
}
