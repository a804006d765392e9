/*
 * A persisted queue entry naming one result by questionnaire name, questionnaire version and
 * result id, with its creation time and a flag marking it as a delete message. The named query
 * selects the entries matching all three identifying values. Callers bind these values through the
 * NQP_ constants, and the query text is built from those same constants, so placeholder names and
 * binding names cannot drift apart.
 */
package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.validation.constraints.NotNull;

@NamedQueries({
		// Nothing here makes the name, version and result id triple unique, so this query can
		// return more than one entry.
		@NamedQuery(name = UpdateQueueMessageEntity.NQ_GET_ENTITY_BY_QNAME_QVERSION_RESULT_ID, query = "SELECT e FROM UpdateQueueMessageEntity e "
		+ "WHERE e.questionnaireName=:" + UpdateQueueMessageEntity.NQP_QNNAIRE_NAME
		+ " AND e.questionnaireVersion=:" + UpdateQueueMessageEntity.NQP_QNNAIRE_VERSION
		+ " AND e.resultId=:" + UpdateQueueMessageEntity.NQP_RESULT_ID) })
@Entity
public class UpdateQueueMessageEntity implements Serializable {

	private static final long serialVersionUID = 1775842542304146721L;
	
	public static final String NQ_GET_ENTITY_BY_QNAME_QVERSION_RESULT_ID = "UpdateQueueMessageEntity.getEntityByQNameAndQVersionAndResultId";
	public static final String NQP_QNNAIRE_NAME = "questionnaireName";
	public static final String NQP_QNNAIRE_VERSION = "questionnaireVersion";
	public static final String NQP_RESULT_ID = "resultId";
	
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private long persistId;
	
	@Column
	@NotNull
	private String questionnaireName;
	
	// A primitive int cannot be null, so an unset version is stored as 0.
	@Column
	@NotNull
	private int questionnaireVersion;
	
	@Column
	@NotNull
	private long resultId;
	
	@Column
	@NotNull
	private Date created;
	
	// Defaults to false.
	@Column
	private boolean deleteMessage; 
	
	// The argument becomes the persistence id, not the result id.
	public void setPersistId(long resultId) {
		this.persistId = resultId;
	}
	
	public long getPersistId() {
		return persistId;
	}
	
	public void setQuestionnaireName(String questionnaireName) {
		this.questionnaireName = questionnaireName;
	}
	
	public String getQuestionnaireName() {
		return questionnaireName;
	}
	
	public void setCreated(Date created) {
		this.created = created;
	}
	
	public Date getCreated() {
		return created;
	}

	public boolean isDeleteMessage() {
		return deleteMessage;
	}

	public void setDeleteMessage(boolean deleteMessage) {
		this.deleteMessage = deleteMessage;
	}

	public int getQuestionnaireVersion() {
		return questionnaireVersion;
	}

	public void setQuestionnaireVersion(int questionnaireVersion) {
		this.questionnaireVersion = questionnaireVersion;
	}

	public long getResultId() {
		return resultId;
	}

	public void setResultId(long resultId) {
		this.resultId = resultId;
	}	
	
}
