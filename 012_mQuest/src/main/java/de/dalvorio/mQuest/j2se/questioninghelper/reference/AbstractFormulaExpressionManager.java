/*
 * Formula-expression reference manager built on AbstractBaseReferenceManager. Each public method
 * here forwards its arguments unchanged to the same-named base implementation, so collecting
 * formula references, validating variables, remapping ids, resolving loop references and producing
 * prose all behave exactly as the base defines them. The protected hooks for text expressions are
 * overridden with empty bodies or null returns, so this layer adds nothing to text handling. The
 * question and question-number setters also pass straight to the base, and any state they set is
 * held there.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * Declared abstract, so it is only used through concrete subclasses, which may still override any
 * of the forwarding methods below.
 */
public abstract class AbstractFormulaExpressionManager extends AbstractBaseReferenceManager 
	implements IFormulaExpressionManager {

	/**
	 * isCondition and isSelfReferenceAllowed reach the base untouched, so their effect on which
	 * references are collected is decided there.
	 */
	@Override
	public List<Reference>  collectFormulaRefs(final String formula, final QuestionWrapper questWrapper,
			final boolean isCondition, final boolean isSelfReferenceAllowed) {
		return super.collectFormulaRefs(formula, questWrapper, isCondition, isSelfReferenceAllowed);
	}

	/**
	 * The base result is returned as is, and a VarNotAllowed4FormulaException thrown by the base
	 * reaches the caller without being caught here.
	 */
	@Override
	public boolean isVar4FormulaAllowed(final String var, Question question, final QuestioningWrapper qningWrapper,
			final Hashtable<String, String> posMap, final Hashtable<String, String> acls,
			final boolean selfReferencePossible, boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		return super.isVar4FormulaAllowed(var, question, qningWrapper, posMap, acls, selfReferencePossible, isInPrintoutFormula);
	}

	/**
	 * All six arguments go to the base in the same order, so externToIntern and replaceTextOnError
	 * mean exactly what the base makes of them.
	 */
	@Override
	public String replaceIdsInFormula(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, Hashtable<String, String>> answerIdMap, final boolean externToIntern,
			final String formula, final boolean includeLoopVarIds, final String replaceTextOnError) {
		return super.replaceIdsInFormula(questionIdMap, answerIdMap, externToIntern, formula, includeLoopVarIds, replaceTextOnError);
	}

	/**
	 * Question overload of loop resolution; the Chapter overload below forwards to its own base
	 * counterpart in the same way.
	 */
	@Override
	public String resolveLoopFormulaReferences(final Question question, final String formula, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory) {
		return super.resolveLoopFormulaReferences(question, formula, lang, loopQuestIdMemory);
	}

	@Override
	public String resolveLoopFormulaReferences(final Chapter chapter, final String formula, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory) {
		return super.resolveLoopFormulaReferences(chapter, formula, lang, loopQuestIdMemory);
	}

	@Override
	public String getProseText4SingleFormulaVar(final String formulaVar, final int langId,
			final QuestioningWrapper qningWrapper, final boolean doNegate, final boolean shortProseText) {
		return super.getProseText4SingleFormulaVar(formulaVar, langId, qningWrapper, doNegate, shortProseText);
	}

	@Override
	public String getProseText4FormulaPart(final String formulaVar, final BooleanFormulaOperator op,
			final Object formulaConst, final int langId, final QuestioningWrapper qningWrapper,
			final boolean shortProseText) {
		return super.getProseText4FormulaPart(formulaVar, op, formulaConst, langId, qningWrapper, shortProseText);
	}

	@Override
	public String getTextvar4printoutFormula(final String printoutFormulaVar, final QuestioningWrapper qningWrapper) {
		return super.getTextvar4printoutFormula(printoutFormulaVar, qningWrapper);
	}

	@Override
	public void setShowQuestionNumbers(final boolean showQuestionNumbers) {
		super.setShowQuestionNumbers(showQuestionNumbers);
	}

	@Override
	public void setQuestion(final Question question) {
		super.setQuestion(question);
	}

	/**
	 * Both loop-text overloads (Question and Chapter) have empty bodies, so they append nothing to
	 * sb for a match found by the base.
	 */
	@Override
	protected void resolveLoopTextReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * Empty body: the reference, the buffer and the modified list are all left unchanged by this
	 * hook.
	 */
	@Override
	protected void removeTextReference(final Reference reference, final StringBuffer sb, final Matcher matcher,
			final List<String> modified, final QuestioningWrapper qningWrapper, final Question question) {
	}

	/**
	 * Returns null rather than an empty list, so anything reading this result must check for null
	 * before iterating.
	 */
	@Override
	protected List<Reference> createTextReferences(final Map<Integer, String> groupValues,
			final QuestionWrapper questWrapper) {
		return null;
	}

	@Override
	protected void replaceIdInText(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, String> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * This hook and the next two all return null, so this layer supplies no empty-text expression,
	 * no group indexes and no text pattern.
	 */
	@Override
	protected String getEmptyTextExpression(final Matcher matcher) {
		return null;
	}

	@Override
	protected Integer[] getTextGroupIndexes() {
		return null;
	}

	@Override
	protected String getTextRegEx() {
		return null;
	}

	/**
	 * Both text-replacement hooks (prose and simplified) leave sb and the matcher as they were.
	 */
	@Override
	protected void replaceTextWithProseText(final QuestioningWrapper qningWrapper, final Question question,
			final int langId, final boolean shortProseText, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void replaceTextWithSimplifyedText(final QuestioningWrapper qningWrapper, final int langId,
			final StringBuffer sb, final Matcher matcher) {
	}	
}
