/*
 * Service exception for update conflicts whose error code is set after construction.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class UpdateConflictException extends MQuestServiceException {

	public static final int SYNC_CONFLICT_CANNOT_UPDATE_QUESTIONNAIRE_DUE_TO_PAUSED_DATASETS = 50010;

	public UpdateConflictException(String title, String messageText) {
		super(title, messageText);
	}
	
	/**
	 * Callers assign the inherited errorCode here, for example the paused-datasets constant above.
	 */
	public void setErrorCode(int code){
		this.errorCode = code;
	}
}
