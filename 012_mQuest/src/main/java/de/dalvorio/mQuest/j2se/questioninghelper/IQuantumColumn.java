/*
 * Shared contract for anything mapped to columns and cards, with begin and aux columns, their
 * counts, a card id and a sub card.
 */
package de.dalvorio.mQuest.j2se.questioninghelper;

import java.util.ResourceBundle;

public interface IQuantumColumn {
	static final int DEFAULT_QUANTUM_CARD_NUMBER = -1;
	static final int PREFIX_CARD = -2;
	/**
	 * Loaded from the questEditorI18N bundle when the interface initializes, so a missing bundle
	 * or key fails that initialization.
	 */
	static final String PREFIX_CARD_NAME = ResourceBundle.getBundle("questEditorI18N").getString("Prefix");
	static final int NO_SUBCARD = 1;
	static final int MAX_CARD_VALUE = 99;
	static final int MIN_VALUE = 1;
	static final int MAX_VALUE = 1000000;
	/**
	 * Same value as DEFAULT_QUANTUM_CARD_NUMBER.
	 */
	static final int ALL_CARDS = -1;
	static final int MIN_VALUE_CARD_FOR_NO_PREFIX = 10;
	static final int MAX_VALUE_CARD_FOR_PREFIX = 5;
	static final int CARD_SPLIT = 1000;
	int getBeginColumn();
	int getColumnNum();
	int getAuxColumn();
	int getAuxNum();
	String getReferencedCDL();
	String getIdentString();
	int getCardId();
	void deleteQuantumMapping();
	String getName();
	int getSubCard();
}
