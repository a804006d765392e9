/*
 * Accepts a formula variable when it names a system variable or a custom formula variable
 * resolver, but only while the static extended-expression switch on ExpressionHelper is on; with
 * the switch off every name is refused. Only the var argument is consulted.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.base.businesslogic.expressionsolver.AbstractCustomVariableResolver;
import de.dalvorio.mQuest.custom.AbstractCustModuleFactory;
import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionValidator;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.mese.types.VarDefinitions;

import java.util.Hashtable;

public class CustomVarReferenceManager  implements IFormulaExpressionValidator {

	public CustomVarReferenceManager() {
	}

	@Override
	public boolean isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper,
			Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible, boolean isInPrintoutFormula) {
		if (ExpressionHelper.expression_ext) {
			// test the system variables
			String[] varDefs = VarDefinitions.getAllDefinedVars();
			for (int ii = 0; ii < varDefs.length; ii++) {
				// Exact, case-sensitive comparison; the first hit ends the search with true.
				if (varDefs[ii].equals(var)) {
					return true;
				}
			}
			AbstractCustomVariableResolver[] custVars = AbstractCustModuleFactory.getCustomFormulaVariableResolverModules();
			// A null resolver array skips this search, so the method falls through to false.
			if (custVars != null) {
				for (int ii = 0; ii < custVars.length; ii++) {
					// Resolvers without a descriptor name are skipped before comparing, so a null
					// name can never match.
					if (custVars[ii].getVarResolverDescriptorName() != null && custVars[ii].getVarResolverDescriptorName().equals(var)) {
						return true;
					}
				}
			}
		}

		return false;
	}

}
