/*
 * Exception whose error code is fixed to the app-update-required constant 99999.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class AppUpdateRequiredException extends MQuestServiceException {

	public static final int SYNC_CONFLICT_APP_UPDATE_REQUIRED = 99999;

	public AppUpdateRequiredException(String title, String messageText) {
		super(title, messageText);
		// Set after super(), so every instance carries 99999.
		this.errorCode = SYNC_CONFLICT_APP_UPDATE_REQUIRED;
	}
}
