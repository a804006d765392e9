/*
 * Turns a single formula variable, or one formula part with its operator and compare value, into
 * readable prose text for a language and questioning, with the question and numbering settings
 * coming through the inherited setters.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;

public interface IFormulaExpressionProseTextGenerator extends IProseTextPropertiesSetter {
	
	/**
	 * Square-bracket delimiters for variable names, separate from the angle brackets declared for
	 * text expressions.
	 */
	public static final String BEGIN_BRACKET_VARNAME = "[";
	public static final String END_BRACKET_VARNAME = "]";
	
	public String getProseText4SingleFormulaVar(String formulaVar, int langId, QuestioningWrapper questioningWrapper, boolean showQuestCommentAsQuestionText, boolean fullText);

	public String getProseText4FormulaPart(String formulaPart, BooleanFormulaOperator formulaOp, Object formulaCompare, int langId, QuestioningWrapper questioningWrapper, boolean fullText);
}
