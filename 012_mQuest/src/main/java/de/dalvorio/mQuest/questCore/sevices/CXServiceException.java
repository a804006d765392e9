/*
 * Checked exception that adds a numeric code and a detail text to the usual message. Constructors
 * without these leave the code at 0 and the detail empty.
 */
package de.dalvorio.mQuest.questCore.sevices;

import java.io.Serializable;

/**
 * Exception thrown by the quest services.
 * 
 */
public class CXServiceException extends Exception implements Serializable {
	private static final long serialVersionUID = 1L;
	protected String detailMsg = "";
	protected int id = 0;

	public CXServiceException(String msg) {
		super(msg);
	}

	/**
	 * A null detail passed here replaces the empty default, so getDetailMsg can then return null.
	 */
	public CXServiceException(String msg, String detailMsg) {
		super(msg);
		this.detailMsg = detailMsg;
	}

	public CXServiceException(int id, String msg, String detailMsg) {
		super(msg);
		this.id = id;
		this.detailMsg = detailMsg;
	}

	/**
	 * @return Returns the detailMsg.
	 */
	public String getDetailMsg() {
		return detailMsg;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}
}
