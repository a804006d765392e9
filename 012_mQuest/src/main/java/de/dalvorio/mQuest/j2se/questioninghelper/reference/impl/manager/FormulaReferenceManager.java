/*
 * Handles $F{...} formula expressions embedded in text: it supplies the pattern and group index,
 * plus protected per-match callbacks that collect references, rewrite IDs, resolve loop
 * references, remove loop references, simplify or validate the enclosed formula. Most callbacks
 * read group 1, hand the formula to ExpressionHelper or ExtendedJEPUtil, then write the result
 * back through appendReplacement wrapped again as $F{...}. A static helper lists the formulas in a
 * text.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.ExtendedJEPUtil;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractTextExpressionManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.LoopQuestReference;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormulaReferenceManager extends AbstractTextExpressionManager {

	/**
	 * Matches $F{, one or more characters other than braces, and a closing brace, capturing the
	 * body in group 1; Sum: $F{a+b} yields a+b, while $F{} and bodies containing braces are not
	 * matched.
	 */
	public static final String FORMULA_REGEXP = "\\$F\\{([^\\{\\}]+)\\}";

	public final static int FORMULA_GROUPIDX_FULL = 1;

	/**
	 * Replacement for a removed formula: the escaped dollar makes appendReplacement write the
	 * literal $F{} instead of reading a group reference.
	 */
	public static final String EMPTY_FORMULA = "\\$F{}";

	@Override
	protected Integer[] getTextGroupIndexes() {
		return new Integer[] { FORMULA_GROUPIDX_FULL };
	}

	@Override
	protected String getEmptyTextExpression(Matcher matcher) {
		return EMPTY_FORMULA;
	}

	@Override
	protected String getTextRegEx() {
		return FORMULA_REGEXP;
	}

	@Override
	protected List<Reference> createTextReferences(Map<Integer, String> groupValues, QuestionWrapper questWrapper) {
		List<Reference> refs = new Vector<Reference>();
		String formula = groupValues.get(FORMULA_GROUPIDX_FULL);
		// Collects references only from the captured formula body, with both collectFormulaRefs
		// flags set to false.
		refs.addAll(ExpressionHelper.collectFormulaRefs(formula, questWrapper, false, false));
		return refs;

	}

	@Override
	protected void replaceIdInText(Hashtable<String, String> questionIdMap, Hashtable<String, String> answerIdMap,
			boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb, Matcher matcher) {
		String expression = matcher.group(1);
		String replacedExp = ExpressionHelper.replaceIdsInFormula(questionIdMap, answerIdMap, externToIntern,
				expression, includeLoopVarIds);
		replacedExp = ExpressionHelper.escapeString(replacedExp); // in case the replaced id contain escaped special characters
		// Swapping the capture group in the pattern for the new body and letting appendReplacement
		// drop the pattern's backslashes turns body x into $F{x}.
		matcher.appendReplacement(sb, FORMULA_REGEXP.replace("([^\\{\\}]+)", String.valueOf(replacedExp)));
	}

	@Override
	protected void removeTextReference(Reference reference, StringBuffer sb, Matcher matcher, List<String> modified,
			QuestioningWrapper qningWrapper, Question question) {

		QuestionWrapper questionWrapper = new QuestionWrapper(qningWrapper, question);

		// Only loop question references are acted on here.
		if (reference instanceof LoopQuestReference) {
			// The referenced object must render as an integer question ID, or parseInt throws
			// NumberFormatException.
			int qnId = Integer.parseInt(String.valueOf(reference.getReferncedObj()));
			int loopId = ((LoopQuestReference) reference).getLoopId();
			boolean isAnswerReferenced = reference.isAnswerReferenced();

			// When the formula refers to that question in that loop, the whole match becomes an
			// empty $F{} and a localized note with the question's prose text goes into the
			// modified list.
			if (QuestVarReferenceManager.hasFormulaReference2QuestionAndLoop(loopId, matcher.group(1), qnId,
					isAnswerReferenced)) {
				matcher.appendReplacement(sb, getEmptyTextExpression(matcher));
				modified.add(bundleI18n.getString("PASTE_REM_FORMULA_IN_QNTEXT", questionWrapper.getProseText()));
			}
		}
	}

	@Override
	protected void replaceTextWithProseText(QuestioningWrapper qningWrapper, Question question, int langId,
			boolean shortProseText, StringBuffer sb, Matcher matcher) {

	}

	@Override
	protected void replaceTextWithSimplifyedText(QuestioningWrapper qningWrapper, int langId, StringBuffer sb, Matcher matcher) {

		String formula = matcher.group(1);

		// step 1 - simplify the formula to remove something like: cha2.1000gt9when(0L;@cha2.1000)
		ExtendedJEPUtil jep = ExtendedJEPUtil.getInstance(qningWrapper, langId, false);
		String simplifiedFormula = jep.simplifyFormula(formula);

		// step 2 - try to resolve (which should include a internal simplification like: resolve(@cha2.1000gt9when(0L;@cha2.1000))) 
		Double value = jep.resolveFormula(simplifiedFormula);

		// A resolvable formula replaces the whole $F{...} match with the bare simplified formula,
		// without the wrapper; otherwise it is escaped and wrapped again.
		if (value != null) {
			// if could resolve, than return it, because the result value contains no (or only one) variable
			matcher.appendReplacement(sb, simplifiedFormula);
		} else {
			// in the other case we have more variables, so just return the formula itself not the result value. But
			// in step 1 we simplified as good as possible . . . 
			simplifiedFormula = ExpressionHelper.escapeString(simplifiedFormula); // in case the replaced id contain escaped special characters
			matcher.appendReplacement(sb, FORMULA_REGEXP.replace("([^\\{\\}]+)", simplifiedFormula));
		}
	}

	/**
	 * Returns the bodies of all $F{...} formulas in order of appearance, duplicates kept;
	 * a$F{x}b$F{y} gives x and y, and a text without formulas gives an empty list.
	 */
	public static List<String> getExpressions(String text) {

		List<String> result = new Vector<String>();

		Pattern p = null;
		Matcher m = null;

		p = Pattern.compile(FORMULA_REGEXP);

		m = p.matcher(text);

		while (m.find()) {
			result.add(m.group(1));
		}
		return result;
	}

	@Override
	protected void resolveLoopTextReference(Question question, String lang, LoopQuestIDMemory loopQuestIdMemory,
			StringBuffer sb, Matcher matcher) {
		String expression = matcher.group(1);
		// Same rewrite as replaceIdInText, with the body replaced by its loop-resolved form for
		// this question.
		String replacedExp = ExpressionHelper.resolveLoopFormulaReferences(question, expression, lang,
				loopQuestIdMemory);
		replacedExp = ExpressionHelper.escapeString(String.valueOf(replacedExp));
		matcher.appendReplacement(sb, FORMULA_REGEXP.replace("([^\\{\\}]+)", replacedExp));
	}

	@Override
	protected void resolveLoopTextReference(Chapter chapter, String lang, LoopQuestIDMemory loopQuestIdMemory,
			StringBuffer sb, Matcher matcher) {
		String expression = matcher.group(1);
		// Chapter variant of the method above; only the context passed to the resolver differs.
		String replacedExp = ExpressionHelper.resolveLoopFormulaReferences(chapter, expression, lang,
				loopQuestIdMemory);
		replacedExp = ExpressionHelper.escapeString(String.valueOf(replacedExp));
		matcher.appendReplacement(sb, FORMULA_REGEXP.replace("([^\\{\\}]+)", replacedExp));
	}

	@Override
	public String validateText(String text2Validate, Question question, QuestioningWrapper qningWrapper,
			Hashtable<String, String> posMap,
			Hashtable<String, String> acls) {

		Questioning questioning = qningWrapper.getQuestioning();
		Pattern pp = Pattern.compile(FORMULA_REGEXP);
		Matcher mp = pp.matcher(text2Validate);
		// Formulas are validated in order and the first failure's message is returned at once;
		// null means every formula passed or none was found.
		while (mp.find()) {
			String formula = mp.group(1);

			String invalid = ExpressionHelper.validateFormula(question, formula, posMap, questioning, true, acls);
			if (invalid != null) {
				return invalid;
			}
		}

		return null;
	}

}
