/*
 * Checks that an integer field with minimum 10 holding "5" throws a validation exception on two
 * validations in a row.
 */
package de.dalvorio.core.gui;

import static org.junit.Assert.fail;

import org.junit.Test;

import de.dalvorio.core.exception.CXValidationException;

/** 003's text field refuses a value below its minimum every time. */
public class CXTextFieldTest {

	@Test
	public void valueBelowMinimumFailsAgainOnTheNextValidation() throws Exception {
		CXComponentMetaData meta = new CXComponentMetaData();
		meta.setType(CXTextField.INTEGER_FIELD);
		meta.setMinimumValue(10L);
		CXTextField field = new CXTextField(meta);
		field.getDocument().insertString(0, "5", null);
		// Two passes, so a validation that fails only the first time is caught.
		for (int i = 0; i < 2; i++) {
			try {
				field.validate2ndLevel();
				fail("5 is below the minimum 10");
			} catch (CXValidationException expected) {
			}
		}
	}
}
