/*
 * Carries a message to show, with its title, type, error code and flags, plus a table of extra
 * values stored by key. Each typed getter returns the stored value only when it has the asked
 * type, and otherwise returns the given default.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import java.util.Hashtable;

import de.dalvorio.mQuest.base.ui.model.IMessage;

/**
 * Model implementation of a message shown to the user.
 */
public class BMessage implements IMessage {

	private static final long serialVersionUID = 1L;

	private String message;

	private int messageType;

	private String title;

	private String pwToCheck;

	private boolean detailsPossible;

	private int errorCode;

	/**
	 * Hashtable rejects null keys and values, so putString with a null key or value throws
	 * NullPointerException, and so does a get with a null key.
	 */
	private final Hashtable data = new Hashtable();

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getMessageType() {
		return messageType;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPwToCheck() {
		return pwToCheck;
	}

	public void setPwToCheck(String pwToCheck) {
		this.pwToCheck = pwToCheck;
	}

	public boolean isDetailsPossible() {
		return detailsPossible;
	}

	public void setDetailsPossible(boolean detailsPossible) {
		this.detailsPossible = detailsPossible;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void putString(String key, String value) {
		data.put(key, value);
	}

	public String getString(String key, String defaultValue) {
		Object value = data.get(key);
		// A value stored by putInt is an Integer, so it is not returned here: putInt("n", 5) then
		// getString("n", "x") gives "x".
		return value instanceof String ? (String) value : defaultValue;
	}

	public void putInt(String key, int value) {
		data.put(key, Integer.valueOf(value));
	}

	public int getInt(String key, int defaultValue) {
		Object value = data.get(key);
		// The reverse case also falls back: putString("n", "5") then getInt("n", 0) gives 0,
		// because no parsing is done.
		return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
	}
}
