package de.dalvorio.mQuest.base.businesslogic.exception;

/**
 * Business exception of a service call (sync, upload, attachments) with an error code, the
 * questionnaire it concerns and flags telling the caller how to go on.
 */
public class MQuestServiceException extends MQuestBusinessException {

	private static final long serialVersionUID = 1L;

	protected int errorCode;

	private boolean stopMultipleServiceCall;

	private String concearnedQuestionnaire;

	private boolean detailsPossible;

	public MQuestServiceException(String title, String messageText) {
		super(title, messageText);
	}

	public MQuestServiceException(String title, String messageText, int errorCode) {
		super(title, messageText);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean isStopMultipleServiceCall() {
		return stopMultipleServiceCall;
	}

	public void setStopMultipleServiceCall(boolean stopMultipleServiceCall) {
		this.stopMultipleServiceCall = stopMultipleServiceCall;
	}

	public String getConcearnedQuestionnaire() {
		return concearnedQuestionnaire;
	}

	public void setConcernedQuestionnaire(String concearnedQuestionnaire) {
		this.concearnedQuestionnaire = concearnedQuestionnaire;
	}

	public boolean isDetailsPossible() {
		return detailsPossible;
	}

	public void setDetailsPossible(boolean detailsPossible) {
		this.detailsPossible = detailsPossible;
	}
}
