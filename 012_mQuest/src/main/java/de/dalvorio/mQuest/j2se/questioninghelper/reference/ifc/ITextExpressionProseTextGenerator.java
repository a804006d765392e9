/*
 * Produces prose text from a text expression for a questioning, question and language, with a
 * showQuestionNumbers argument beside the inherited setter; angle-bracket delimiter constants are
 * declared for text expressions.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Question;

public interface ITextExpressionProseTextGenerator extends IProseTextPropertiesSetter {

	public static final String BEGIN_BRACKET = "<";
	public static final String END_BRACKET= ">";

	/**
	 * produce prose text from the passed expression
	 */
	public String getProseText4Text(String textExpression, QuestioningWrapper questioningWrapper, Question question, int langId, boolean showQuestionNumbers);
	
	
}
