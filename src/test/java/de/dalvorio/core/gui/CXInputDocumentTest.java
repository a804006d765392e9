/*
 * Feeds mixed strings into the input documents and checks which characters remain. The date and
 * decimal tests switch the default locale to English and restore it afterwards, since separators
 * and month names depend on it.
 */
package de.dalvorio.core.gui;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/** 003's input documents keep characters out of a field that its format cannot read. */
public class CXInputDocumentTest {

	@Test
	public void hexadecimalFieldTakesOnlyHexDigits() throws Exception {
		CXHexadecimalDocument doc = new CXHexadecimalDocument();
		// Of these characters only 1, a, f and 9 are hex digits. G, the minus sign, the space and
		// z are dropped, and the rest keep their order.
		doc.insertString(0, "1aG-f 9z", null);
		assertEquals("1af9", doc.getText(0, doc.getLength()));
	}

	@Test
	public void dateFieldRefusesSignsAndForeignLetters() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		try {
			CXDateDocument doc = new CXDateDocument();
			doc.insertString(0, "Dec 17, 2026 #1:05 PMx?", null);
			assertEquals("Dec 17, 2026 1:05 PM", doc.getText(0, doc.getLength()));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void decimalFieldKeepsOneSeparatorAndTheTypeRange() throws Exception {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.ENGLISH);
		try {
			CXDecimalDocument decimal = new CXDecimalDocument(Double.class);
			decimal.insertString(0, "1.5.2", null);
			assertEquals("1.52", decimal.getText(0, decimal.getLength()));

			CXDecimalDocument pasted = new CXDecimalDocument(Byte.class);
			// A byte holds at most 127, so the expected text stops at "30": only the last digit is
			// dropped, not the whole input.
			pasted.insertString(0, "300", null);
			assertEquals("30", pasted.getText(0, pasted.getLength()));

			CXDecimalDocument typed = new CXDecimalDocument(Byte.class);
			typed.insertString(0, "-", null);
			typed.insertString(1, "200", null);
			assertEquals("-20", typed.getText(0, typed.getLength()));
		} finally {
			Locale.setDefault(locale);
		}
	}
}
