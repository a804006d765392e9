/*
 * Supplies text-expression handling by passing every public text operation, from collecting and
 * removing references through id replacement, loop resolution, prose rendering and simplification,
 * straight to the inherited AbstractBaseReferenceManager code with the same arguments in the same
 * order. The formula hooks it inherits get bodies that do nothing. The void ones append nothing to
 * the supplied StringBuffer and never touch the Matcher, and the others return null. So behaviour
 * differs from the base class only through those formula hooks, never through the text methods.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public abstract class AbstractTextExpressionManager extends AbstractBaseReferenceManager implements ITextExpressionManager {

	/**
	 * Both setters store nothing here; the value goes only to the base class.
	 */
	@Override
	public void setQuestion(Question question) {
		super.setQuestion(question);
	}

	@Override
	public void setShowQuestionNumbers(boolean showQuestionNumbers) {
		super.setShowQuestionNumbers(showQuestionNumbers);
	}

	/**
	 * Whatever list the base collection yields reaches the caller unchanged.
	 */
	@Override
	public List<Reference> collectTextRefs(String input, QuestionWrapper questWrapper) {
		return super.collectTextRefs(input, questWrapper);
	}

	@Override
	public String removeTextReference(Reference reference,
			String input, List<String> doNotRemoveQuestionIds,
			QuestioningWrapper qningWrapper, Question curQuestion) {
		return super.removeTextReference(reference, input, doNotRemoveQuestionIds, qningWrapper, curQuestion);
	}

	/**
	 * Takes flat question and answer id maps, unlike the formula hook below whose answer map is
	 * nested one level deeper, and hands both maps to the base unchanged.
	 */
	@Override
	public String replaceIdsInText(String input,
			Hashtable<String, String> questionIdMap,
			Hashtable<String, String> answerIdMap, boolean externToIntern,
			boolean doReplEveryAnswerId, String replacementOnError) {
		return super.replaceIdsInText(input, questionIdMap, answerIdMap, externToIntern, doReplEveryAnswerId, replacementOnError);
	}

	@Override
	public String resolveLoopTextReferences(Question parentQuestion,
			String input, String lang, LoopQuestIDMemory loopQuestIDMem) {
		return super.resolveLoopTextReferences(parentQuestion, input, lang, loopQuestIDMem);
	}

	/**
	 * Same forwarding as the Question overload; only the loop context passed on is a Chapter.
	 */
	@Override
	public String resolveLoopTextReferences(Chapter parentChapter,
			String input, String lang, LoopQuestIDMemory loopQuestIDMem) {
		return super.resolveLoopTextReferences(parentChapter, input, lang, loopQuestIDMem);
	}

	@Override
	public String getProseText4Text(String inputText,
			QuestioningWrapper questioning, Question curQuest, int indexOfManagedElement,
			boolean abortOnGV) {
		return super.getProseText4Text(inputText, questioning, curQuest, indexOfManagedElement, abortOnGV);
	}

	@Override
	public String simplifyText(String input, QuestioningWrapper questioning,
			int currentExportLanguageId) {
		return super.simplifyText(input, questioning, currentExportLanguageId);
	}

	/**
	 * Empty body: nothing is appended to result for the current match, and var is neither read nor
	 * advanced.
	 */
	@Override
	protected void replaceFormulaVarWithProseText(
			QuestioningWrapper questWrapper, int langPos, boolean isTextVar,
			boolean shortProseText, StringBuffer result, Matcher var) {
	}

	@Override
	protected void replaceIdInFormulaVar(
			Hashtable<String, String> questionIdMap,
			Hashtable<String, Hashtable<String, String>> answerIdMap,
			boolean externToIntern, boolean doReplEveryAnswerId,
			StringBuffer result, Matcher var) {
	}

	/**
	 * Both loop formula overloads, for a Question or a Chapter parent, leave result unchanged.
	 */
	@Override
	protected void resolveLoopFormulaReference(Question parentQuestion,
			String globalVar, LoopQuestIDMemory loopQuestIDMem,
			StringBuffer result, Matcher formulaReference) {
	}

	@Override
	protected void resolveLoopFormulaReference(Chapter parentChapter,
			String globalVar, LoopQuestIDMemory loopQuestIDMem,
			StringBuffer result, Matcher formulaReference) {
	}

	/**
	 * These six hooks all return null, so a caller receives null rather than an empty list, array
	 * or string.
	 */
	@Override
	protected List<Reference> createFormulaReferences(Map<Integer, String> groupingMap,
			QuestionWrapper questionWrapper, boolean isCondition, boolean isCheckRequired) {
		// unused
		return null;
	}

	@Override
	protected Integer[] getFormulaGroupIndexes() {
		// unused
		return null;
	}

	@Override
	protected String getFormulaVarRegEx() {
		// unused
		return null;
	}

	@Override
	protected String isVar4FormulaAllowed(String var, Question questionWithFormula,
			QuestioningWrapper qningWrapper, Hashtable<String, String> refedElements,
			Hashtable<String, String> refedElementProse, boolean isCondition,
			Map<Integer, String> groupingMap) {
		// unused
		return null;
	}

	@Override
	protected String getProseText4FormulaPart(Map<Integer, String> groupingMap,
			BooleanFormulaOperator booleanFormulaOperator,
			Object formulaConstTypedObj, QuestioningWrapper qningWrapper,
			int currentExportLanguageId, boolean isProseText) {
		// unused
		return null;
	}

	@Override
	protected String getTextvar4printoutFormula(Map<Integer, String> groupingMap,
			QuestioningWrapper qningWrapper) {
		// unused
		return null;
	}
	
}
