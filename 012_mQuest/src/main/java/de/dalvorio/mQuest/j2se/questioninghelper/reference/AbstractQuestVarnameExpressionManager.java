/*
 * Question-varname expression manager that takes on only the text prose and text validation
 * interfaces. Its one public behaviour is getProseText4Text, which forwards unchanged to the base,
 * plus the two setters, which also forward. All formula hooks are empty or null here, including
 * the formula pattern and group indexes, and so are the text hooks for creating references,
 * removing references, replacing ids, simplifying and resolving loops. The text pattern, text
 * group indexes, empty-text expression and prose replacement for text are not overridden, so they
 * come from the base class or a subclass.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionValidator;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Only two interfaces are declared, so none of the formula collector or validator contracts apply
 * to this type.
 */
public abstract class AbstractQuestVarnameExpressionManager extends AbstractBaseReferenceManager implements
		ITextExpressionProseTextGenerator, ITextExpressionValidator {


	/**
	 * The text, question, language id and short-prose flag all pass to the base in their given
	 * order.
	 */
	@Override
	public String getProseText4Text(final String text, final QuestioningWrapper qningWrapper, final Question question,
			final int langId, final boolean shortProseText) {
		return super.getProseText4Text(text, qningWrapper, question, langId, shortProseText);
	}

	/**
	 * The question is stored by the base, where it can be read when later text is processed.
	 */
	@Override
	public void setQuestion(final Question question) {
		super.setQuestion(question);
	}

	@Override
	public void setShowQuestionNumbers(final boolean showQuestionNumbers) {
		super.setShowQuestionNumbers(showQuestionNumbers);
	}

	/**
	 * Empty formula-id hook: sb is not written and the matcher is not advanced.
	 */
	@Override
	protected void replaceIdInFormulaVar(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, Hashtable<String, String>> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopFormulaReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopFormulaReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * Returns null for any group map, condition flag or self-reference flag; no formula references
	 * are built here.
	 */
	@Override
	protected List<Reference> createFormulaReferences(final Map<Integer, String> groupingMap,
			final QuestionWrapper questionWrapper, final boolean isCondition, final boolean isSelfReferenceAllowed) {
		return null;
	}

	/**
	 * Formula group indexes and the formula regex (next hook) are both null, so this layer defines
	 * no formula pattern.
	 */
	@Override
	protected Integer[] getFormulaGroupIndexes() {
		return null;
	}

	@Override
	protected String getFormulaVarRegEx() {
		return null;
	}

	/**
	 * This protected variant returns a String, not the boolean of the public form, and receives
	 * the regex group map; here it returns null for every variable.
	 */
	@Override
	protected String isVar4FormulaAllowed(final String var, final Question question,
			final QuestioningWrapper qningWrapper, final Hashtable<String, String> posMap,
			final Hashtable<String, String> acls, final boolean selfReferencePossible,
			final Map<Integer, String> groupHash) {
		return null;
	}

	@Override
	protected String getProseText4FormulaPart(final Map<Integer, String> groupMap, final BooleanFormulaOperator op,
			final Object formulaConst, final QuestioningWrapper qningWrapper, final int langId,
			final boolean shortProseText) {
		return null;
	}

	/**
	 * Formula variables are not replaced with prose, even when doNegate or shortProseText is set.
	 */
	@Override
	protected void replaceFormulaVarWithProseText(final QuestioningWrapper qningWrapper, final int langId,
			final boolean doNegate, final boolean shortProseText, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * Returns null for any printout group map and questioning wrapper.
	 */
	@Override
	protected String getTextvar4printoutFormula(final Map<Integer, String> groupingMap,
			final QuestioningWrapper qningWrapper) {
		return null;
	}

	/**
	 * Returns null rather than an empty list, so callers must guard against null before iterating.
	 */
	@Override
	protected List<Reference> createTextReferences(final Map<Integer, String> groupValues,
			final QuestionWrapper questWrapper) {
		return null;
	}

	@Override
	protected void removeTextReference(final Reference reference, final StringBuffer sb, final Matcher matcher,
			final List<String> modified, final QuestioningWrapper qningWrapper, final Question question) {
	}

	@Override
	protected void replaceIdInText(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, String> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * The simplified-text hook and both loop-text overloads that follow leave sb untouched.
	 */
	@Override
	protected void replaceTextWithSimplifyedText(final QuestioningWrapper qningWrapper, final int langId,
			final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}
}
