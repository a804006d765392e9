/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

public class VarNotAllowed4FormulaException extends Exception {
	private static final long serialVersionUID = 1L;

	public VarNotAllowed4FormulaException(String exceptionText) {
		super (exceptionText);
	}

}
