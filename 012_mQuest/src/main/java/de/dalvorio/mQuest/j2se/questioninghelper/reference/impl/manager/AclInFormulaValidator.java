/*
 * Accepts a formula variable only when it is a valid ACL name in the passed ACL table; every other
 * argument is ignored. The decision is left to a static check on ACLReferenceManager, and the
 * validator itself has no fields.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.VarNotAllowed4FormulaException;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionValidator;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;

public class AclInFormulaValidator implements IFormulaExpressionValidator {

	public AclInFormulaValidator() {
	}

	@Override
	public boolean isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap,
			Hashtable<String, String> acls, boolean selfReferencePossible, boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		return ACLReferenceManager.isAclNameValid(acls, var);
	}

}
