package de.dalvorio.mQuest.questCore.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text document that takes no more than a given number of characters; longer input is cut.
 */
public class BoundedPlainDocument extends PlainDocument {

	private static final long serialVersionUID = 1L;

	private final int maxLength;

	public BoundedPlainDocument(int maxLength) {
		this.maxLength = maxLength;
	}

	@Override
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
		if (str == null) {
			return;
		}
		int room = maxLength - getLength();
		if (room > 0) {
			super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
		}
	}
}
