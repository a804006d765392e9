/*
 * Stores one file attachment: its name, raw bytes, a long hash, a type string and an updated flag,
 * linked lazily to a QuestionnaireEntity or a TaskEntity. The named queries read the hash or id,
 * replace the data, hash and flag in one bulk UPDATE, and build name-and-hash transfer objects
 * without selecting the bytes. Others load whole attachments by questionnaire, type, name and
 * update status, or by task caller, task id and name, and bulk-delete all attachments of a
 * questionnaire or a task. Callers pass the NQ_ constants as query names and bind parameters with
 * the NQP_ constants.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.QueryHint;

/**
 * The {@link QnnaireAttachmentEntity} represents file attachments belonging
 * to a {@link QuestionnaireEntity} or a {@link TaskEntity}.
 */
@NamedQueries({
	// NQ_GET_ATTACHMENT_HASH and NQ_UPDATE_ATTACHMENT match the attachment's own persistId, bound
	// under NQP_TASK_PERSIST_ID. Its value "persistId" equals NQP_ATTACHMENT_ID, so either
	// constant binds the same parameter.
	@NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_ATTACHMENT_HASH,
                query="SELECT attachment.hash FROM QnnaireAttachmentEntity attachment WHERE attachment.persistId = :" + 
				QnnaireAttachmentEntity.NQP_TASK_PERSIST_ID),
    @NamedQuery(name=QnnaireAttachmentEntity.NQ_UPDATE_ATTACHMENT,
			    query="UPDATE QnnaireAttachmentEntity attachment SET attachment.data = :" + 
                      QnnaireAttachmentEntity.NQP_ATTACHMENT_DATA + 
                      ", attachment.hash = :" + QnnaireAttachmentEntity.NQP_ATTACHMENT_HASH + 
                      ", attachment.updated = :" + QnnaireAttachmentEntity.NQP_ATTACHMENT_UPDATE_STATUS + 
                      " WHERE attachment.persistId = :" + QnnaireAttachmentEntity.NQP_TASK_PERSIST_ID),
    @NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_QUESTIONNAIRE_ATTACHMENTS_META_DATA,
			    query="SELECT new de.dalvorio.mQuest.questCore.persistence.QuestionnaireAttachmentTo(attachment.name, attachment.hash) " +
			    "FROM QnnaireAttachmentEntity attachment WHERE attachment.qnnaireEntity=:" +
			    QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY + " AND attachment.type=:" + 
			    QnnaireAttachmentEntity.NQP_ATTACHMENT_TYPE, 
			    hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
	@NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_ATTACHMENTS_BY_QUESTIONNAIRE,
			    query="SELECT attachment "+ /* do not use left side join fetches here => Cartesian join! */
			    "FROM QnnaireAttachmentEntity attachment " +
			    "WHERE attachment.qnnaireEntity.persistId=:" + QnnaireAttachmentEntity.NQP_QNNAIRE_PERSIST_ID),
    @NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_ATTACHMENTS_BY_QUESTIONNAIRE_AND_TYPE,
			    query="SELECT attachment "+
			    "FROM QnnaireAttachmentEntity attachment " +
			    "WHERE attachment.qnnaireEntity=:" + QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY +
			    " AND attachment.type=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_TYPE, 
			    hints = @QueryHint(name = "org.hibernate.readOnly", value = "true")),
	@NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_QUESTIONNAIRE_ATTACHMENT,						    
			    query=    "SELECT attachment "+
			    "FROM QnnaireAttachmentEntity attachment " +
			    "WHERE attachment.name=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_NAME + " AND " +
			    "attachment.type=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_TYPE +
			    " AND attachment.qnnaireEntity=:" + QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY),
    @NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_ATTACHMENTS_BY_NAME_AND_UPDATE_STATUS,						    
	            query="SELECT attachment "+
                "FROM QnnaireAttachmentEntity attachment " +
                "WHERE attachment.name=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_NAME + " AND " +
                "attachment.type=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_TYPE + " AND " +
                "attachment.updated=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_UPDATE_STATUS +
                " AND attachment.qnnaireEntity=:" + QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY),
    @NamedQuery(name=QnnaireAttachmentEntity.NQ_GET_QUESTIONNAIRE_ATTACHMENT_ID,						    
			    query=    "SELECT attachment.persistId "+
			    "FROM QnnaireAttachmentEntity attachment " +
			    "WHERE attachment.qnnaireEntity=:" + QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY + " AND " +
			    "attachment.name=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_NAME + " AND " +
			    "attachment.type=:" + QnnaireAttachmentEntity.NQP_ATTACHMENT_TYPE),
	@NamedQuery(name=QnnaireAttachmentEntity.NQ_DELETE_QUESTIONNAIRE_ATTACHMENTS,
			    query="DELETE FROM QnnaireAttachmentEntity attachment WHERE " +
			    "attachment.qnnaireEntity=:" + QnnaireAttachmentEntity.NQP_QUESTIONNAIRE_ENTITY),
    @NamedQuery(name = QnnaireAttachmentEntity.NQ_GET_TASK_ATTACHMENTS_META_DATA,
                query = "SELECT new de.dalvorio.mQuest.attachments.AttachmentInfoContainer(a.name, a.hash) "
                        + "FROM QnnaireAttachmentEntity a WHERE a.taskEntity.persistId = :"
                        + QnnaireAttachmentEntity.NQP_TASK_PERSIST_ID),
    @NamedQuery(name = QnnaireAttachmentEntity.NQ_GET_TASK_ATTACHMENT,
                query = "SELECT a FROM QnnaireAttachmentEntity a "
                        + "WHERE a.taskEntity.caller = :" + QnnaireAttachmentEntity.NQP_TASK_CALLER + " "
                        + "AND a.taskEntity.id = :" + QnnaireAttachmentEntity.NQP_TASK_ID + " "
                        + "AND a.name = :" + QnnaireAttachmentEntity.NQP_ATTACHMENT_NAME),
    @NamedQuery(name = QnnaireAttachmentEntity.NQ_DELETE_TASK_ATTACHMENTS,
                query = "DELETE FROM QnnaireAttachmentEntity attachment WHERE attachment.taskEntity=:taskEntity")
})
@Entity
public class QnnaireAttachmentEntity implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	// Query NAMES:
	public final static String NQ_GET_ATTACHMENT_HASH = "QnnaireAttachmentEntity.getAttachmentHash";
	// Sets data, hash and updated in a single statement. Instances already loaded keep their old
	// values until they are refreshed, because bulk updates bypass the persistence context.
	public final static String NQ_UPDATE_ATTACHMENT = "QnnaireAttachmentEntity.updateAttachment";
	// Selects only name and hash into a QuestionnaireAttachmentTo for each row, so the bytes are
	// not read. The readOnly hint tells Hibernate not to track the results.
	public final static String NQ_GET_QUESTIONNAIRE_ATTACHMENTS_META_DATA = "QnnaireAttachmentEntity.getQuestionnaireAttachmentsMetaData";
	// Returns whole entities. The data column has no lazy setting, so each row brings its bytes
	// along.
	public final static String NQ_GET_ATTACHMENTS_BY_QUESTIONNAIRE = "QnnaireAttachmentEntity.getAttachmentsByQuestionnaire";
	// The read-only hint stops Hibernate from dirty-checking these entities, so changes made to
	// them are not flushed.
	public final static String NQ_GET_ATTACHMENTS_BY_QUESTIONNAIRE_AND_TYPE = "QnnaireAttachmentEntity.getAttachmentsByQuestionnaireAndType";
	public final static String NQ_GET_QUESTIONNAIRE_ATTACHMENT = "QnnaireAttachmentEntity.getQuestionnaireAttachment";
	// Adds the updated flag to the name, type and questionnaire filter. For example,
	// updateStatus=true returns only attachments that are marked updated.
	public final static String NQ_GET_ATTACHMENTS_BY_NAME_AND_UPDATE_STATUS = "QnnaireAttachmentEntity.getQuestionnaireAttachmentByNameAndUpdateStatus";
	// Returns just the id for the same questionnaire, name and type, which avoids loading the
	// bytes.
	public final static String NQ_GET_QUESTIONNAIRE_ATTACHMENT_ID = "QnnaireAttachmentEntity.getQuestionnaireAttachmentId";
	// Deletes every row tied to the given questionnaire entity in one statement. Rows tied only to
	// a task are left alone.
	public final static String NQ_DELETE_QUESTIONNAIRE_ATTACHMENTS = "QnnaireAttachmentEntity.deleteQuestionnaireAttachments";
	// Finds rows by the task's persistId and builds an AttachmentInfoContainer(name, hash) for
	// each.
	public final static String NQ_GET_TASK_ATTACHMENTS_META_DATA = "QnnaireAttachmentEntity.getTaskAttachmentsMetaData";
	// Identifies the task by its caller and id pair, not by persistId, plus the attachment name.
	public static final String NQ_GET_TASK_ATTACHMENT = "QnnaireAttachmentEntity.getTaskAttachment";
	// The query binds a parameter named literally "taskEntity", which has no NQP_ constant.
	public static final String NQ_DELETE_TASK_ATTACHMENTS = "QnnaireAttachmentEntity.deleteTaskAttachments";
	
	// Query PARAMETERS:
	public final static String NQP_QNNAIRE_PERSIST_ID = "qnnairePersistId";
	public final static String NQP_TASK_CALLER = "caller";
	public final static String NQP_TASK_ID = "taskId";
	// Used for the task's persistId in the task metadata query and for the attachment's own
	// persistId in the hash and update queries.
	public final static String NQP_TASK_PERSIST_ID = "persistId";
	public final static String NQP_ATTACHMENT_NAME = "attachmentName";
	public final static String NQP_QUESTIONNAIRE_ENTITY = "questionnaireEntity";
	public final static String NQP_ATTACHMENT_TYPE = "attachmentType";
	public final static String NQP_ATTACHMENT_DATA = "attachmentData";
	public final static String NQP_ATTACHMENT_HASH = "attachmentHash";
	public final static String NQP_ATTACHMENT_ID = "persistId";
	public final static String NQP_ATTACHMENT_UPDATE_STATUS = "updateStatus";
	
	// With @Id on a field, JPA uses field access, so query paths such as attachment.qnnaireEntity
	// name fields.
	@Id
	@GeneratedValue
	private int persistId;
	// The cascade excludes REMOVE, so EntityManager.remove on an attachment leaves its
	// questionnaire in place. The bulk DELETE queries above do not cascade.
	@ManyToOne(fetch=FetchType.LAZY, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name = "qnnaireEntity")
	private QuestionnaireEntity qnnaireEntity;
	// Uses the same cascade set and lazy loading as the questionnaire link. Reading it after the
	// session has closed can fail with a lazy-initialisation error.
	@ManyToOne(fetch=FetchType.LAZY, cascade={CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH})
	@JoinColumn(name = "taskEntity")
	private TaskEntity taskEntity;
	// Together with type and the owning questionnaire or task, the name selects a single
	// attachment in the lookup queries.
	@Column(nullable=false)
	private String name;
	// This field has no @Lob and no lazy setting, so the bytes load with the entity.
	// NQ_UPDATE_ATTACHMENT can replace them without loading.
	@Column
	private byte[] data;
	// A primitive, so it reads 0 until set. The hash and metadata queries return it so callers can
	// compare content without fetching the bytes.
	@Column
	private long hash;
	/**
	 * The type of attachment as {@code String}.
	 */
	@Column
	private String type;
	/**
	 * The update-status of the attachment.
	 */
	@Column
	private boolean updated;
	
	// Returns the stored array itself, so writing into it changes the entity's data.
	public byte[] getData() {
		return data;
	}
	public void setData(byte[] data) {
		this.data = data;
	}
	public int getPersistId() {
		return persistId;
	}
	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setQnnaireEntity(QuestionnaireEntity qnnaireEntity) {
		this.qnnaireEntity = qnnaireEntity;
	}
	public QuestionnaireEntity getQnnaireEntity() {
		return qnnaireEntity;
	}
	public TaskEntity getTaskEntity() {
		return taskEntity;
	}
	public void setTaskEntity(TaskEntity taskEntity) {
		this.taskEntity = taskEntity;
	}
	public long getHash() {
		return hash;
	}
	public void setHash(long hash) {
		this.hash = hash;
	}

	/**
	 * @return The type of attachment as {@code String}
	 */
	public String getType() {
		return type;
	}
	/**
	 * Set the type of attachment as {@code String}
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return {@code true} if the current attachment is marked as updated.
	 */
	public boolean isUpdated() {
		return updated;
	}

	/**
	 * Use to define whether this instance of the {@link QnnaireAttachmentEntity} was updated or not.
	 * @param updated - the status to be set
	 */
	public void setUpdated(boolean updated) {
		// Only changes this instance. NQ_UPDATE_ATTACHMENT writes the flag for a stored row in
		// bulk.
		this.updated = updated;
	}
}
