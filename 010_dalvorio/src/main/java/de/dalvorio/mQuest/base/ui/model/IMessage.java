package de.dalvorio.mQuest.base.ui.model;

import java.io.Serializable;

/**
 * Interimsschnittstelle für einen Message.
 */

public interface IMessage extends Serializable {
	/**
	 * Key under which the questionnaire name can be stored with putString and read with getString.
	 */
	String DATA_QUESTIONNAIRE_NAME="data_questionnaire_name";
	
	/**
	 * @return Liefert den Message zurück
	 */
	public String getMessage();

	/**
	 * @return Liefert den Typ des Messages zurück
	 */
	public int getMessageType();

	/**
	 * @return Liefert den Titel des Messages zurück
	 */
	public String getTitle();
	
	/**
	 * @return Liefert den Teilstring aus dem Message zurück der auf gültigkeit überprüft werden soll
	 */
	
	public String getPwToCheck();
	
	/**
	 * Indicates if the message contains details
	 */
	public boolean isDetailsPossible();
	
	/**
	 * Returns the error code of the message
	 * @return the error code
	 */
	public int getErrorCode();
	
	/**
	 * Typed key/value data carried with the message. Read a value back with the getter of the same
	 * type and key.
	 */
	public void putString(String key, String value);
	
	public String getString(String key, String defaultValue);
	
	public void putInt(String key, int value);
	
	public int getInt(String key, int defaultValue);
}
