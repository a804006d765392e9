/*
 * Quota-variable reference manager that declares seven formula and text interfaces but forwards
 * none of them explicitly. The public interface methods it does not override are taken from
 * AbstractBaseReferenceManager or a subclass. Every protected hook shown is empty or returns null,
 * covering text reference creation and removal, id replacement, loop resolution, prose and
 * simplified text, and printout text variables. Its one public override, validateText, returns
 * null whatever it receives.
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
 * The formula pattern, group indexes and formula reference creation are not overridden here, so
 * those steps rely entirely on inherited or subclass code.
 */
public abstract class AbstractQuotaVarReferenceManager extends AbstractBaseReferenceManager implements
		IFormulaExpressionValidator, IFormulaExpressionReferenceCollector, ITextExpressionReferenceCollector,
		ITextExpressionValidator, IFormulaExpressionProseTextGenerator, ITextExpressionProseTextGenerator, IFormulaExpressionToTextVarGenerator {


	/**
	 * Returns null rather than an empty list for any group map.
	 */
	@Override
	protected List<Reference> createTextReferences(final Map<Integer, String> groupValues,
			final QuestionWrapper questWrapper) {
		return null;
	}

	/**
	 * Both id hooks, for text and for formula variables, leave sb unchanged regardless of the
	 * mapping direction.
	 */
	@Override
	protected void replaceIdInText(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, String> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void replaceIdInFormulaVar(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, Hashtable<String, String>> answerIdMap, final boolean externToIntern,
			final boolean includeLoopVarIds, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * A matched reference is neither removed from sb nor recorded in the modified list.
	 */
	@Override
	protected void removeTextReference(final Reference reference, final StringBuffer sb, final Matcher matcher,
			final List<String> modified, final QuestioningWrapper qningWrapper, final Question question) {
	}

	/**
	 * All four loop hooks (text and formula, Question and Chapter) are empty, so loop ids in
	 * matches are not rewritten by this layer.
	 */
	@Override
	protected void resolveLoopTextReference(final Question question, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void resolveLoopTextReference(final Chapter chapter, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb, final Matcher matcher) {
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
	 * Formula prose and text prose replacement both write nothing, regardless of the doNegate and
	 * shortProseText flags.
	 */
	@Override
	protected void replaceFormulaVarWithProseText(final QuestioningWrapper qningWrapper, final int langId,
			final boolean doNegate, final boolean shortProseText, final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * Returns null for any group map, operator and constant.
	 */
	@Override
	protected String getProseText4FormulaPart(final Map<Integer, String> groupMap, final BooleanFormulaOperator op,
			final Object formulaConst, final QuestioningWrapper qningWrapper, final int langId,
			final boolean shortProseText) {
		return null;
	}

	@Override
	protected void replaceTextWithProseText(final QuestioningWrapper qningWrapper, final Question question,
			final int langId, final boolean shortProseText, final StringBuffer sb, final Matcher matcher) {
	}

	@Override
	protected void replaceTextWithSimplifyedText(final QuestioningWrapper qningWrapper, final int langId,
			final StringBuffer sb, final Matcher matcher) {
	}

	/**
	 * Returns null for any printout group map.
	 */
	@Override
	protected String getTextvar4printoutFormula(final Map<Integer, String> groupingMap,
			final QuestioningWrapper qningWrapper) {
		return null;
	}

	/**
	 * Ignores every argument and returns null for any text, question, position map or acl table,
	 * null ones included.
	 */
	@Override
	public String validateText(final String text2Validate, final Question question,
			final QuestioningWrapper qningWrapper, final Hashtable<String, String> posMap,
			final Hashtable<String, String> acls) {
		return null;
	}	
}
