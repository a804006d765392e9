/*
 * Accepts a formula variable only when the whole name is the literal col followed by one or more
 * digits, such as col3 or col12; col, col3a and Col3 are refused because matches() needs the
 * entire string to fit. Only the variable string is consulted, and the compiled pattern is the
 * only state.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.VarNotAllowed4FormulaException;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionValidator;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;
import java.util.regex.Pattern;

public class ColumnReferenceValidator implements IFormulaExpressionValidator {

	private static final Pattern COL_PATTERN = Pattern.compile("col(\\d+)");

	public ColumnReferenceValidator() {
	}

	@Override
	public boolean isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap,
			Hashtable<String, String> acls, boolean selfReferencePossible, boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		return COL_PATTERN.matcher(var).matches();
	}

}
