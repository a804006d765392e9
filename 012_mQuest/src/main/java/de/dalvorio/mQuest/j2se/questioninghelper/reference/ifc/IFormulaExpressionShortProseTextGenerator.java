/*
 * Builds a short prose text for a list of formula parts joined by one boolean operator, in a given
 * language, using the inherited question and numbering settings.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.FormulaPart;

import java.util.List;

public interface IFormulaExpressionShortProseTextGenerator extends IProseTextPropertiesSetter {
	public String getShortProseText4FormulaVarList(List<FormulaPart> formulaParts, BooleanFormulaOperator formulaOp, int langId, QuestioningWrapper questioningWrapper);
}
