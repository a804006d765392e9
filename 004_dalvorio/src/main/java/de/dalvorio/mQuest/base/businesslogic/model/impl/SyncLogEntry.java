package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.mese.types.IMQuestClientSyncTypes;

/**
 * Class which stores a single event of a defined type which is 
 * to be displayed within a sync log.
 * 
 */
public class SyncLogEntry implements IMQuestClientSyncTypes {

	private int syncType;
	/**
	 * Set to -1 by the constructors that take no amount.
	 */
	private int amount;
	private String subject;
	private IMQuestPropertiesDAO propertyDAO;
	
	/**
	 * Constructs a new SyncLogEntry with the given syncType and subject and the PropertyDAO is filled by the default implementation.
	 * @param syncType constant defined in IMQuestClientSyncTypes
	 * @param subject message body for the entry
	 */
	public SyncLogEntry(int syncType, String subject){
		// The default DAO is fetched from the factory when the entry is constructed.
		this(syncType, -1, subject, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}

	/**
	 * Constructs a new SyncLogEntry with the given syncType and subject and the PropertyDAO implemented by the given IMQuestPropertiesDAO
	 * @param syncType constant defined in IMQuestClientSyncTypes
	 * @param subject message body for logging
	 */
	public SyncLogEntry(int syncType, String subject, IMQuestPropertiesDAO propertyDAO){
		this(syncType, -1, subject, propertyDAO);
	}
	
	/**
	 * Constructs a new SyncLogEntry with the given syncType, amount and subject and the PropertyDAO is filled by the default implementation.
	 * @param syncType constant defined in IMQuestClientSyncTypes
	 * @param amount number of elements associated with this entry
	 * @param subject message body for logging
	 */
	public SyncLogEntry(int syncType, int amount, String subject){
		this(syncType, amount, subject, AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}

	/**
	 * Constructs a new SyncLogEntry with the given syncType, amount and subject and the PropertyDAO implemented by the given IMQuestPropertiesDAO
	 * @param syncType constant defined in IMQuestClientSyncTypes
	 * @param amount number of elements associated with this entry
	 * @param subject message body for logging
	 */
	public SyncLogEntry(int syncType, int amount, String subject, IMQuestPropertiesDAO propertyDAO){
		this.syncType = syncType;
		this.amount = amount;
		this.subject = subject;
		this.propertyDAO = propertyDAO;
	}
	
	/**
	 * @return synctype of this entry as a constant defined in IMQuestClientSyncTypes.
	 */
	public int getSyncType() {
		return syncType;
	}
	
	/**
	 * @return number of elements associated with this entry.
	 */
	public int getAmount() {
		return amount;
	}
	
	/**
	 * Detailed message that can be displayed for logging purposes.
	 */
	public String getSubject() {
		return subject;
	}
	
	/**
	 * Creates a String corresponding to the synctype of this entry, which can be used for logging.
	 */
	public String getLoggingString(){
		return toString(true);
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return toString(false);
	}
	
	/**
	 * Only the display branches read propertyDAO. The logging branches never do, so
	 * getLoggingString also works for an entry built with a null DAO.
	 */
	private String toString(boolean logging) {
		// In the display text, types 0, 5, 6, 8 and 10 put the subject on a new line under a
		// title. Types 1, 2, 4 and 7 wrap it in quotes, and type 9 shows no subject. Any other
		// type, such as 3, gives an empty string.
		switch (getSyncType()) {
		case 0:
			return (logging ? " result(s) of ": propertyDAO.getI18NText("SYNCED_DATA_RECORDS_TITLE")) + "\n" + this.subject;
		case 1:
			return logging ? "Questionnaire updated: " + this.subject : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_QNNAIRE_UPDATE") + "\"" + this.subject + "\"";
		case 2:
			return logging ? "New questionnaire loaded: " + this.subject : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_NEW_QNNAIRE_LOADED") + "\"" + this.subject + "\"";
		case 4:
			return logging ? "Questionnaire deleted (no results contained): " + this.subject : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_QNNAIRE_DELETED") + "\"" + this.subject + "\"";
		case 5:
			return logging ? "Quota update for: " + this.subject : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_QUOTA_UPDATE") + "\n" + this.subject;
		case 6:
			return (logging ? " ride(s) uploaded: " : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_RIDES_UPLOADED")) + "\n" + this.subject;
		case 7:
			return logging ? "Results have not been synchronized because the questionnaire is not available " +
									"on the QuestServer - Questionnaire: " + this.subject : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_RESULTS_NOT_SYNCED_QNNAIRE_NA_1") + "\"" + this.subject + "\" - " + propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_RESULTS_NOT_SYNCED_QNNAIRE_NA_2");
		case 8:
			return logging ? " new task(s) loaded" : propertyDAO.getI18NText("SYNCED_PROJECTS_TITLE") + "\n" + this.subject;
		case 9:
			return logging ? " the service " + this.subject + " is not supported by the used QuestServer version" : propertyDAO.getI18NText("SYNC_LOG_ENTRY_TYPE_SERVICE_NOT_AVAILABLE");
		case 10: 
			return logging ? "synced media-files: " + this.subject : propertyDAO.getI18NText("SYNC_EVENT_TYPE_REMAINING_MEDIA") + "\n" + this.subject;
		default:
			return "";
		}	
	}
}
