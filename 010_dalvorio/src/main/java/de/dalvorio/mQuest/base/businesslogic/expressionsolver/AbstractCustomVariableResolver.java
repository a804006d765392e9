package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.impl.ExpressionBL;
import de.dalvorio.mQuest.base.businesslogic.impl.ResponseValueBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;

/**
 * Deklariert unterschiedliche Methoden, die für unterschiedliche Funktionen
 * wahlweise benutzt werden.
 */
public abstract class AbstractCustomVariableResolver implements IVariableResolver {

	/**
	 * These context fields stay null until the matching setter is called, and subclasses read them
	 * directly, so the setters must run before resolving.
	 */
	protected IBQuestionnaire bQuestionnaire;

	protected IBResult bResult;

	protected ExpressionBL expressionBL;

	protected ResponseValueBL responseValueBL;

	/**
	 * Stays 0 unless setQuestionId is called.
	 */
	protected int questionId;

	/**
	 * Identifiziert den Variablenlocator (Parameter) in den UserDefined d_
	 * Variablen.
	 * @return element-name (gleichzeitig die bei $d_ verwendete Bezeichnung)
	 */
	public abstract String getVarResolverDescriptorName();

	public void setBQuestionnaire(IBQuestionnaire questionnaire) {
		this.bQuestionnaire = questionnaire;
	}

	public void setBResult(IBResult result) {
		this.bResult = result;
	}

	public void setExpressionBL(ExpressionBL expressionBL) {
		this.expressionBL = expressionBL;
	}

	public void setResponseValueBL(ResponseValueBL responseValueBL) {
		this.responseValueBL = responseValueBL;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

}
