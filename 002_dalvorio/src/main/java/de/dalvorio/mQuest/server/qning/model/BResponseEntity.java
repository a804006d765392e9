/*
 * Persists one answer to one question as part of a result, together with its timing and the
 * dynamic-chapter iteration it belongs to. resultPersistId ties a response to its result. The
 * named delete query removes all responses of one result at once. The comment, the update count
 * and the ACL key are transient, so they are lost on reload.
 */
package de.dalvorio.mQuest.server.qning.model;

import de.dalvorio.mQuest.base.businesslogic.model.IBResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Transient;

@Entity
@NamedQueries({
		// This is a JPQL bulk delete: it runs directly in the database and does not update
		// entities already loaded in the persistence context.
		@NamedQuery(name = "deleteByResultPersistId",
				query = "DELETE FROM BResponseEntity WHERE resultPersistId = :resultPersistId") })
public class BResponseEntity implements IBResponse, Serializable {
	private static final long serialVersionUID = 1L;

	@Column
	@Lob
	private String answerText = "";

	private IChoiceAnswer[] choosen = null; // zur Verwendung im BL-Layer

	private int questionId = -1;

	@Transient
	private String comment = "";

	// Start and end times are -1 until they are set.
	private long starttime = -1;

	private long endtime = -1;

	// -1 marks an instance that has not been persisted yet; the provider assigns the real id.
	@Id
	@GeneratedValue
	private int persistId = -1;

	@Transient
	private int updateCount = 0;

	@Transient
	private String responseAclKey;

	// Foreign value that the bulk delete query matches on.
	private int resultPersistId;

	// identifies the iteration of a dynamic chapter this response belongs to
	private long dynamicChapterIterationId;

	public void setResponseText(String text) {
		answerText = text;
	}

	@Override
	public String getResponseText() {
		return answerText;
	}

	// Each element is copied into a new IChoiceAnswer array. An element that is not an
	// IChoiceAnswer throws ClassCastException, and a null argument throws NullPointerException.
	public void setSelectedChoices(IChoice[] choosen) {
		this.choosen = new IChoiceAnswer[choosen.length];
		for (int i = 0; i < choosen.length; i++) {
			this.choosen[i] = (IChoiceAnswer) choosen[i];
		}
	}

	@Override
	public IChoice[] getSelectedChoices() {
		// Returns the stored array itself, or null if setSelectedChoices was never called.
		return (IChoice[]) (Object) choosen;
	}

	@Override
	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	@Override
	public int getQuestionId() {
		return questionId;
	}

	@Override
	public void setResponseComment(String comment) {
		this.comment = comment;
	}

	@Override
	public String getResponseComment() {
		return comment;
	}

	@Override
	public void setStarttime(long time) {
		this.starttime = time;
	}

	public long getStarttime() {
		return starttime;
	}

	@Override
	public void setEndtime(long time) {
		this.endtime = time;
	}

	public long getEndtime() {
		return endtime;
	}

	public int getPersistId() {
		return persistId;
	}

	public void setPersistId(int id) {
		this.persistId = id;
	}

	public int getUpdateCount() {
		return updateCount;
	}

	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}

	public String getResponseAclKey() {
		return responseAclKey;
	}

	public void setResponseAclKey(String key) {
		this.responseAclKey = key;
	}

	public void setResultPersistId(int resultPersistId) {
		this.resultPersistId = resultPersistId;
	}

	public int getResultPersistId() {
		return resultPersistId;
	}

	// Same value as getQuestionId.
	public int getSurveyElementId() {
		return this.questionId;
	}

	@Override
	public long getDynamicChapterIterationId() {
		return dynamicChapterIterationId;
	}

	public void setDynamicChapterIterationId(long dynChapterIterationId) {
		this.dynamicChapterIterationId = dynChapterIterationId;
	}
}
