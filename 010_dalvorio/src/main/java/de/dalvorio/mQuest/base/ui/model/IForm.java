package de.dalvorio.mQuest.base.ui.model;

/**
 * Interimsschnittstelle für eine Form.
 *
 */
public interface IForm {

	/** Konstante für einen IFORM Typ CLOSED_SINGLE. */
	public final int IFORM_TYPE_CLOSED_SINGLE = 1;
	
	/**
	 * Liefert den Typ der Form zurück.
	 * 
	 * @return Typ der Form
	 */
	int getType();

	/**
	 * Liefert den Titel der Form zurück.
	 * 
	 * @return Titel der Form
	 */
	String getTitel();

	/**
	 * Liefert die Commands der Form zurück.
	 * 
	 * @return Commands der Form.
	 */
	String[] getCommands();

	/**
	 * Liefert die Choices der Form zurück.
	 * 
	 * @return Choices der Form.
	 */
	String[] getChoices();

	/**
	 * Liefert das CommandIndex zurück.
	 * 
	 * @return CommandIndex
	 */
	int getCommandIdx();

	/**
	 * Liefert den ausgewählten Choicedindex zurück.
	 * 
	 * @return ausgewählten Choicedindex
	 */
	int getChoosenIdx();

	/**
	 * Liefert den Wert des Items bei Item zurück.
	 * 
	 * @return Wert des Items
	 */
	String getValue();

	/**
	 * Setzt den Index des ausgewählten Choicedindex zurück.
	 * 
	 * @param pChoosenIdx
	 *            Index des ausgewählten Choicedindex
	 */
	void setChoosenIdx(int pChoosenIdx);

	/**
	 * Setzt den Wert eines Items.
	 * 
	 * @param pValue
	 *            Wert des Items
	 */
	void setValue(String pValue);

	/**
	 * @return Choice kann direkt ausgewählt werden oder erst Ok-Command
	 *         notwendig ist
	 */
	boolean isQuickClick();

	/**
	 * 
	 * @return Messagetext
	 */
	String getMessageText();
}
