/*
 * Exception subtype without payload; its only constructor passes empty strings for both superclass
 * arguments.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

public class UseLegacySocketSyncServiceException extends MQuestServiceException {

	private static final long serialVersionUID = 379652909761280872L;

	public UseLegacySocketSyncServiceException() {
		super("", "");
	}

}
