/*
 * Joins the formula and text expression interfaces on top of the regex-driven base manager, and
 * each public operation here hands its arguments unchanged to the base class. That base compiles
 * the subclass's formula or text pattern, turns each match into a map from the subclass's group
 * indexes to group values, and passes it to an abstract hook. Subclasses supply the patterns,
 * group indexes and hooks. Only replaceTextWithSimplifyedText gets a default here, an empty one.
 * The two setters store state in base fields that later hook calls on the same instance can read.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Abstract base implementation. Over ridden methods descriptions see
 * {@link ITextReferenceChecker} or subclasses of it
 *
 */
public abstract class AbstractFormulaAndTextExpressionManager extends AbstractBaseReferenceManager implements
	IFormulaExpressionManager, ITextExpressionManager {
	
	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#collectFormulaRefs(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper, boolean, boolean)
	 */
	@Override
	public List<Reference> collectFormulaRefs(String formula,
			QuestionWrapper questWrapper, boolean isCondition, boolean isSelfReferenceAllowed) {
		// The base returns an empty list when getFormulaVarRegEx is null. It wraps the pattern
		// with ExpressionHelper.getRegExp4VarDef and gives each match's group map to
		// createFormulaReferences, skipping null results, so the list returned is never null.
		return super.collectFormulaRefs(formula, questWrapper, isCondition, isSelfReferenceAllowed);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#collectTextRefs(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper)
	 */
	@Override
	public List<Reference> collectTextRefs(String text,
			QuestionWrapper questWrapper) {
		// Unlike the formula variant, the base matches the raw getTextRegEx pattern without
		// wrapping it; null hook results are skipped the same way.
		return super.collectTextRefs(text, questWrapper);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#isVar4FormulaAllowed(java.lang.String, de.dalvorio.mQuest.jaxb.questioning.Question, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, java.util.Hashtable, java.util.Hashtable, boolean, boolean)
	 */
	@Override
	public boolean isVar4FormulaAllowed(String var, Question question,
			QuestioningWrapper qningWrapper, Hashtable<String, String> posMap,
			Hashtable<String, String> acls, boolean selfReferencePossible,
			boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		// The base returns false when there is no formula pattern or the var does not match. For a
		// printout formula, a message from isVar4PrintOutFormulaAllowed is thrown before the
		// subclass check runs. A non-null message from the subclass hook is also thrown, so true
		// means both checks passed.
		return super.isVar4FormulaAllowed(var, question, qningWrapper, posMap, acls, selfReferencePossible,
				isInPrintoutFormula);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#removeTextReference(de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference, java.lang.String, java.util.List, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, de.dalvorio.mQuest.jaxb.questioning.Question)
	 */
	@Override
	public String removeTextReference(Reference reference, String text,
			List<String> modified, QuestioningWrapper qningWrapper,
			Question question) {
		// Each text-pattern match goes to the protected removeTextReference hook together with the
		// output StringBuffer; the modified list is passed through as that hook's modifyMessage.
		return super.removeTextReference(reference, text, modified, qningWrapper, question);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#replaceIdsInFormula(java.util.Hashtable, java.util.Hashtable, boolean, java.lang.String, boolean, java.lang.String)
	 */
	@Override
	public String replaceIdsInFormula(
			Hashtable<String, String> questionIdMap,
			Hashtable<String, Hashtable<String, String>> answerIdMap,
			boolean externToIntern, String formula,
			boolean includeLoopVarIds, String replaceTextOnError) {
		// The formula comes fourth here, while replaceIdsInText takes the text first. In the base
		// an IllegalStateException from replaceIdInFormulaVar is logged, then rethrown when
		// replaceTextOnError is null; otherwise the match is replaced by that text, quoted so '$'
		// and '\' stay literal.
		return super.replaceIdsInFormula(questionIdMap, answerIdMap, externToIntern, formula,
				includeLoopVarIds, replaceTextOnError);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#replaceIdsInText(java.lang.String, java.util.Hashtable, java.util.Hashtable, boolean, boolean, String)
	 */
	@Override
	public String replaceIdsInText(String text,
			Hashtable<String, String> questionIdMap,
			Hashtable<String, String> answerIdMap, boolean externToIntern,
			boolean includeLoopVarIds, String replaceTextOnError) {
		// Unlike the formula variant, a failed match with a null replaceTextOnError is only
		// logged. Nothing is appended for it and the exception is not rethrown, so later matches
		// are still processed.
		return super.replaceIdsInText(text, questionIdMap, answerIdMap, externToIntern,
				includeLoopVarIds, replaceTextOnError);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#resolveLoopFormulaReferences(de.dalvorio.mQuest.jaxb.questioning.Question, java.lang.String, java.lang.String, de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory)
	 */
	@Override
	public String resolveLoopFormulaReferences(Question question,
			String formula, String lang,
			LoopQuestIDMemory loopQuestIdMemory) {
		// Matches go to the Question overload of resolveLoopFormulaReference; the overload is
		// fixed at compile time by the first parameter's static type.
		return super.resolveLoopFormulaReferences(question, formula, lang, loopQuestIdMemory);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#resolveLoopFormulaReferences(de.dalvorio.mQuest.jaxb.questioning.Chapter, java.lang.String, java.lang.String, de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory)
	 */
	@Override
	public String resolveLoopFormulaReferences(Chapter chapter,
			String formula, String lang,
			LoopQuestIDMemory loopQuestIdMemory) {
		// Same as the Question variant, but the Chapter overload of the hook receives each match.
		return super.resolveLoopFormulaReferences(chapter, formula, lang, loopQuestIdMemory);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#resolveLoopTextReferences(de.dalvorio.mQuest.jaxb.questioning.Question, java.lang.String, java.lang.String, de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory)
	 */
	@Override
	public String resolveLoopTextReferences(Question question, String text,
			String lang, LoopQuestIDMemory loopQuestIdMemory) {
		// Uses the raw text pattern and the Question overload of resolveLoopTextReference.
		return super.resolveLoopTextReferences(question, text, lang
				, loopQuestIdMemory);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#resolveLoopTextReferences(de.dalvorio.mQuest.jaxb.questioning.Chapter, java.lang.String, java.lang.String, de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory)
	 */
	@Override
	public String resolveLoopTextReferences(Chapter chapter, String text,
			String lang, LoopQuestIDMemory loopQuestIdMemory) {
		// Uses the raw text pattern and the Chapter overload of resolveLoopTextReference.
		return super.resolveLoopTextReferences(chapter, text, lang
				, loopQuestIdMemory);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#getProseText4SingleFormulaVar(java.lang.String, int, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, boolean, boolean)
	 */
	@Override
	public String getProseText4SingleFormulaVar(String formulaVar,
			int langId, QuestioningWrapper qningWrapper, boolean doNegate, boolean shortProseText) {
		// The base wraps the formula pattern with getRegExp4VarDef and lets
		// replaceFormulaVarWithProseText write into the buffer; doNegate is passed to that hook
		// unchanged.
		return super.getProseText4SingleFormulaVar(formulaVar, langId, qningWrapper, doNegate, shortProseText);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#getProseText4FormulaPart(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator, java.lang.Object, int, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, boolean)
	 */
	@Override
	public String getProseText4FormulaPart(String formulaVar,
			BooleanFormulaOperator op, Object formulaConst, int langId,
			QuestioningWrapper qningWrapper, boolean shortProseText) {
		// Unlike the single-var variant, the raw formula pattern is used. The string returned by
		// getProseText4FormulaPart for each match's group map becomes that match's replacement.
		return super.getProseText4FormulaPart(formulaVar, op, formulaConst, langId, qningWrapper, shortProseText);
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#getProseText4Text(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, de.dalvorio.mQuest.jaxb.questioning.Question, int, boolean)
	 */
	@Override
	public String getProseText4Text(String text,
			QuestioningWrapper qningWrapper, Question question, int langId, boolean shortProseText) {
		// The question is passed through to replaceTextWithProseText next to the wrapper, for each
		// text-pattern match.
		return super.getProseText4Text(text, qningWrapper, question, langId, shortProseText);
	}
	
	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#getTextvar4printoutFormula(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper)
	 */
	@Override
	public String getTextvar4printoutFormula(String printoutFormulaVar,
			QuestioningWrapper qningWrapper) {
		// Each formula-pattern match is replaced by the string the Map-based
		// getTextvar4printoutFormula hook returns for its group map.
		return super.getTextvar4printoutFormula(printoutFormulaVar, qningWrapper);
	}
	
	/**
	 * With this empty default, simplifyText calls a hook that writes nothing to the buffer for
	 * each match; subclasses override it to produce the simplified text.
	 */
	@Override
	protected void replaceTextWithSimplifyedText(
			QuestioningWrapper qningWrapper, int langId, StringBuffer sb, Matcher matcher) {
		// to be overridden by subclasses
		
	}

	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#setQuestion(Question)
	 */
	public void setQuestion(Question question) {
		// Stored in the base currentQuestion field, which stays in effect for every later call on
		// this manager until set again.
		super.setQuestion(question);
	}
	
	/**
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractBaseReferenceManager#setShowQuestionNumbers(boolean)
	 */
	public void setShowQuestionNumbers(boolean showQuestionNumbers) {
		// Stored in the base showQuestionNumbers field; it keeps its value across calls until set
		// again.
		super.setShowQuestionNumbers(showQuestionNumbers);
	}
	
}
