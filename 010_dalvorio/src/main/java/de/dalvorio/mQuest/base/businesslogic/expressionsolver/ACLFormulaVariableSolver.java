/*
 * Lets formulas read ACL entries: a variable such as A1.myacl has its leading A removed and its
 * dots turned into commas, giving 1,myacl, which a new ACLResolver resolves to the entry's string
 * value. The questionnaire, result, iteration id and dependency container given to the constructor
 * are passed through unchanged to that resolver.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

public class ACLFormulaVariableSolver implements IVariableResolver {
	
	private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.ACLFormulaVariableSolver");

	private final IBQuestionnaire qnnaire;
	private final IBResult result;
	private final int subContextId;
	private final DependencyInjection di;

	public ACLFormulaVariableSolver(IBQuestionnaire qnnaire, IBResult result, int subContextId, DependencyInjection dependencyInjection) {
		this.qnnaire = qnnaire;
		this.result = result;
		this.subContextId = subContextId;
		this.di = dependencyInjection;
	}

	@Override
	public Object solveVar(String var) {
		// Only names starting with A are accepted; a null or any other name is logged and throws
		// IllegalStateException.
		if (null != var && var.startsWith("A")) {
			String modifiedVar = var.substring(1);
			// replace the '.' with ',' to suit the ACLResolver API
			modifiedVar = modifiedVar.replace('.', ',');
			// A fresh resolver is built for each variable, and its string result becomes the
			// variable's value.
			return new ACLResolver(qnnaire, result, subContextId, di).solve("A", modifiedVar);
		} else {
			cat.error("Expected A.. for solving GV in Formulas.");
			throw new IllegalStateException();
		}
	}
}
