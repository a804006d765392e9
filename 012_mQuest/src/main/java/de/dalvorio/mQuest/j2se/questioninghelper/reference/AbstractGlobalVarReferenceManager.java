/*
 * Global-variable reference manager that declares seven formula and text interfaces on top of
 * AbstractBaseReferenceManager. Unlike the formula manager, it forwards both collectFormulaRefs
 * and collectTextRefs, and both single-variable and whole-text prose generation, to the base, so
 * formula and text references are gathered and rendered by inherited code. The protected hooks for
 * id replacement, loop resolution, removing a text reference, simplified text and part-wise
 * formula prose are empty or return null, so this layer contributes nothing to those steps.
 * Setters for the current question and question-number display go straight to the base.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionToTextVarGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionValidator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionProseTextGenerator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionReferenceCollector;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionValidator;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Interface methods not overridden in this class, such as the remaining validator methods, have to
 * be supplied by the base class or by a concrete subclass.
 */
public abstract class AbstractGlobalVarReferenceManager extends AbstractBaseReferenceManager implements
		IFormulaExpressionValidator, IFormulaExpressionReferenceCollector, ITextExpressionReferenceCollector,
		ITextExpressionValidator, IFormulaExpressionProseTextGenerator, ITextExpressionProseTextGenerator, IFormulaExpressionToTextVarGenerator {

	/**
	 * Formula references come from the base with the condition and self-reference flags passed
	 * through unchanged.
	 */
	@Override
	public List<Reference> collectFormulaRefs(final String formula, final QuestionWrapper questWrapper,
			final boolean isCondition, final boolean isSelfReferenceAllowed) {
		return super.collectFormulaRefs(formula, questWrapper, isCondition, isSelfReferenceAllowed);
	}

	/**
	 * Text references are collected the same way, using only the text and the question wrapper.
	 */
	@Override
	public List<Reference> collectTextRefs(final String text, final QuestionWrapper questWrapper) {
		return super.collectTextRefs(text, questWrapper);
	}

	/**
	 * A VarNotAllowed4FormulaException raised by the base is not caught here and reaches the
	 * caller.
	 */
	@Override
	public boolean isVar4FormulaAllowed(final String var, final Question question, final QuestioningWrapper qningWrapper,
			final Hashtable<String, String> posMap, final Hashtable<String, String> acls,
			final boolean selfReferencePossible, boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		return super.isVar4FormulaAllowed(var, question, qningWrapper, posMap, acls, selfReferencePossible, isInPrintoutFormula);
	}

	@Override
	public String getProseText4SingleFormulaVar(final String formulaVar, final int langId,
			final QuestioningWrapper qningWrapper, final boolean doNegate, final boolean shortProseText) {
		return super.getProseText4SingleFormulaVar(formulaVar, langId, qningWrapper, doNegate, shortProseText);
	}

	/**
	 * The question argument goes to the base along with the text, so prose for text is produced
	 * relative to that question.
	 */
	@Override
	public String getProseText4Text(final String text, final QuestioningWrapper qningWrapper, final Question question,
			final int langId, final boolean shortProseText) {
		return super.getProseText4Text(text, qningWrapper, question, langId, shortProseText);
	}

	/**
	 * The printout variable is turned into a text variable by the base alone; this class adds no
	 * handling of its own.
	 */
	@Override
	public String getTextvar4printoutFormula(final String printoutFormulaVar, final QuestioningWrapper qningWrapper) {
		return super.getTextvar4printoutFormula(printoutFormulaVar, qningWrapper);
	}

	/**
	 * Both setters forward directly, so the question and the number flag are stored wherever the
	 * base keeps them.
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
	 * Empty body: a matched reference is neither removed from sb nor added to the modified list by
	 * this hook.
	 */
	@Override
	protected void removeTextReference(final Reference reference, final StringBuffer sb, final Matcher matcher,
			final List<String> modified, final QuestioningWrapper qningWrapper, final Question question) {
	}

	/**
	 * The formula and text id hooks both leave sb unchanged, whichever direction externToIntern
	 * selects.
	 */
	@Override
	protected void replaceIdInFormulaVar(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, Hashtable<String, String>> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void replaceIdInText(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, String> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * The loop-formula and loop-text overloads for Question and Chapter are all empty, so this
	 * layer writes no resolved loop text into sb.
	 */
	@Override
	protected void resolveLoopFormulaReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopFormulaReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * This protected variant takes the regex group map keyed by group index instead of a variable
	 * string, and returns null for any input.
	 */
	@Override
	protected String getProseText4FormulaPart(final Map<Integer, String> groupMap, final BooleanFormulaOperator op,
			final Object formulaConst, final QuestioningWrapper qningWrapper, final int langId,
			final boolean shortProseText) {
		return null;
	}

	/**
	 * No simplified text is produced; sb and the matcher are left as they were.
	 */
	@Override
	protected void replaceTextWithSimplifyedText(final QuestioningWrapper qningWrapper, final int langId,
			final StringBuffer sb, final Matcher matcher) {
	}

}
