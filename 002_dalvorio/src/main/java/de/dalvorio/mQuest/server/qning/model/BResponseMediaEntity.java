/*
 * Persists the raw bytes of one media file attached to a question in a result, together with its
 * file name. Result id, data, file name and question id are mapped as non-null columns, so all
 * four must be set before persisting. serverSideGenId is transient and exists only in memory.
 */
package de.dalvorio.mQuest.server.qning.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Transient;

@Entity
public class BResponseMediaEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * -1 until the provider generates the id on persist.
	 */
	@Id
	@GeneratedValue
	private int persistId = -1;

	@Column(nullable = false)
	private long resultPersistId;

	/**
	 * The whole file content is held in memory and stored in this single non-null column.
	 */
	@Column(nullable = false)
	private byte[] mediaFileData;

	/**
	 * Not stored, so it reads 0 after loading.
	 */
	@Transient
	private long serverSideGenId;

	@Column(nullable = false)
	private String mediaFileName;

	@Column(nullable = false)
	private int questionId;

	public int getPersistId() {
		return persistId;
	}

	public void setPersistId(int persistId) {
		this.persistId = persistId;
	}

	public byte[] getMediaFileData() {
		return mediaFileData;
	}

	public void setMediaFileData(byte[] mediaFileData) {
		this.mediaFileData = mediaFileData;
	}

	public long getServerSideGenId() {
		return serverSideGenId;
	}

	public void setServerSideGenId(long serverSideGenId) {
		this.serverSideGenId = serverSideGenId;
	}

	public String getMediaFileName() {
		return mediaFileName;
	}

	public void setMediaFileName(String mediaFileName) {
		this.mediaFileName = mediaFileName;
	}

	public long getResultPersistId() {
		return resultPersistId;
	}

	public void setResultPersistId(long resultPersistId) {
		this.resultPersistId = resultPersistId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

}
