package de.dalvorio.mQuest.tasks;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * TaskTransferObject
 */
public class TaskTransferObjectV922 implements Serializable {
	
	/**
	 * Each key equals the name of the field it stands for, e.g. "startTimestamp" for
	 * startTimestamp.
	 */
	public static final String JSON_KEY_ID = "id";
	public static final String JSON_KEY_NAME = "name";
	public static final String JSON_KEY_VERSION = "version";
	public static final String JSON_KEY_QUESTIONNAIRE_NAME = "questionnaireName";
	public static final String JSON_KEY_START_TIMESTAMP = "startTimestamp";
	public static final String JSON_KEY_DUE_TIMESTAMP = "dueTimestamp";
	public static final String JSON_KEY_END_TIMESTAMP = "endTimestamp";
	public static final String JSON_KEY_FINISH_TYPE = "finishType";
	public static final String JSON_KEY_REJECT_ABORT_ENABLED = "rejectAbortEnabled";
	public static final String JSON_KEY_SHORT_DESCRIPTION = "shortDescription";
	public static final String JSON_KEY_DETAIL_DESCRIPTION = "detailDescription";
	public static final String JSON_KEY_PARAMETER = "parameter";
	
	/**
	 * Changing this makes earlier serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -7053318080170080075L;
	
	/**
	 * Null until set; no setter here checks its argument.
	 */
	private String id;
	private String name;
	private long version;
	private String questionnaireName;
	/**
	 * Timestamps are 0 until set. TaskTransferObject.localTime tells whether start, due and end
	 * are local time.
	 */
	private long startTimestamp;
	private long dueTimestamp;
	private long endTimestamp;
	private long finishType;
	private boolean rejectAbortEnabled;
	
	/**
	 * Hashtables cannot hold null keys or values. All entries need Serializable content for this
	 * object to serialize.
	 */
	private Hashtable shortDescription;
	private Hashtable detailDescription;
	private Hashtable parameter;


	/**
	 * Get the value of the id
	 * @return id 
	 */
	public String getId() {
		return this.id;
	}
	/**
	 * Set the value of the id
	 *@param id set the value of id
	 */
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Get the value of the name
	 * @return name 
	 */
	public String getName() {
		return this.name;
	}
	/**
	 * Set the value of the name
	 *@param name set the value of name
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Get the value of the version
	 * @return version 
	 */
	public long getVersion() {
		return version;
	}
	/**
	 * Set the value of the version
	 *@param version set the value of version
	 */
	public void setVersion(long version) {
		this.version = version;
	}
	/**
	 * Get the value of the questionnaireName
	 * @return questionnaireName 
	 */
	public String getQuestionnaireName() {
		return this.questionnaireName;
	}
	/**
	 * Set the value of the questionnaireName
	 *@param questionnaireName set the value of questionnaireName
	 */
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	/**
	 * Get the value of the startTimestamp
	 * @return startTimestamp 
	 */
	public long getStartTimestamp() {
		return this.startTimestamp;
	}
	/**
	 * Set the value of the startTimestamp
	 *@param startTimeStamp set the value of startTimestamp
	 */
	public void setStartTimestamp(long startTimeStamp) {
		this.startTimestamp = startTimeStamp;
	}
	/**
	 * Get the value of the dueTimestamp
	 * @return dueTimestamp 
	 */
	public long getDueTimestamp() {
		return this.dueTimestamp;
	}
	/**
	 * Set the value of the dueTimestamp
	 *@param dueTimestamp set the value of dueTimestamp
	 */
	public void setDueTimestamp(long dueTimestamp) {
		this.dueTimestamp = dueTimestamp;
	}
	/**
	 * Get the value of the endTimestamp
	 * @return endTimestamp 
	 */
	public long getEndTimestamp() {
		return this.endTimestamp;
	}
	/**
	 * Set the value of the endTimestamp
	 *@param endTimeStamp set the value of endTimestamp
	 */
	public void setEndTimestamp(long endTimeStamp) {
		this.endTimestamp = endTimeStamp;
	}
	/**
	 * Get the value of the finishType
	 * @return finishType 
	 */
	public long getFinishType() {
		return this.finishType;
	}
	/**
	 * Set the value of the finishType
	 *@param finishType set the value of finishType
	 */
	public void setFinishType(long finishType) {
		this.finishType = finishType;
	}
	/**
	 * Get the value of the rejectAbortEnabled
	 * @return rejectAbortEnabled 
	 */
	public boolean isRejectAbortEnabled() {
		return this.rejectAbortEnabled;
	}
	/**
	 * Set the value of the rejectAbortEnabled
	 *@param rejectAbortEnabled set the value of rejectAbortEnabled
	 */
	public void setRejectAbortEnabled(boolean rejectAbortEnabled) {
		this.rejectAbortEnabled = rejectAbortEnabled;
	}
	/**
	 * Get the value of the shortDescription
	 * @return shortDescription 
	 */
	public Hashtable getShortDescription() {
		// Returns the stored table itself, so changes through it alter this object.
		return this.shortDescription;
	}
	/**
	 * Set the value of the shortDescription
	 *@param shortDescription set the value of shortDescription
	 */
	public void setShortDescription(Hashtable shortDescription) {
		// Keeps the given instance; the caller's later changes show here.
		this.shortDescription = shortDescription;
	}
	/**
	 * Get the value of the detailDescription
	 * @return detailDescription 
	 */
	public Hashtable getDetailDescription() {
		return this.detailDescription;
	}
	/**
	 * Set the value of the detailDescription
	 *@param detailDescription set the value of detailDescription
	 */
	public void setDetailDescription(Hashtable detailDescription) {
		this.detailDescription = detailDescription;
	}
	/**
	 * Get the value of the parameter
	 * @return parameter 
	 */
	public Hashtable getParameter() {
		return this.parameter;
	}
	/**
	 * Set the value of the parameter
	 *@param parameter set the value of parameter
	 */
	public void setParameter(Hashtable parameter) {
		this.parameter = parameter;
	}


}
