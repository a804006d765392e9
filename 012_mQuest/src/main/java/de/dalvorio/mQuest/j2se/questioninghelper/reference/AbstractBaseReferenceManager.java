package de.dalvorio.mQuest.j2se.questioninghelper.reference;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.jep.BooleanFormulaOperator;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextReferenceChecker;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager.FormulaReferenceManager;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.questCore.conversion.LoopQuestIDMemory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Abstract base implementation. Over ridden methods descriptions see
 * {@link ITextReferenceChecker} or subclasses of it
 *
 */
public abstract class AbstractBaseReferenceManager implements
		ITextReferenceChecker {

	protected static CXResourceBundleEnumCore bundleI18n = CXResourceBundleEnumCore.questEditorI18N;

	private static final Logger LOGGER = Logger.getLogger(AbstractBaseReferenceManager.class);
	
	/**
	 * @see #setQuestion(Question)
	 */
	protected Question currentQuestion;
	
	/**
	 * @see #setShowQuestionNumbers(boolean)
	 */
	protected boolean showQuestionNumbers;
	
	/**
	 * @return The <code>ICXResourceBundleEnum</code> to use to generate Prose. 
	 */
	protected static ICXResourceBundleEnum getBundle4ProsaGeneration() {
		return CXResourceBundleEnumCore.ReferenceToProseTextI18N;
	}
	
	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * 
	 * @throws  VarNotAllowed4FormulaException if the var is not allowed and the var is a formulaVar
	 * 					(if it is a print Out formula the message given by {@link #isVar4PrintOutFormulaAllowed()})
	 * 
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager#isVar4FormulaAllowed(java.lang.String, de.dalvorio.mQuest.jaxb.questioning.Question, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, boolean)
	 */
	public boolean isVar4FormulaAllowed(String var, Question question,
			QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible,
			boolean isInPrintoutFormula) throws VarNotAllowed4FormulaException {
		
		// is it a var at all?
		String formulaRegEx = getFormulaVarRegEx();
		// Managers without formula references never claim a var.
		if (formulaRegEx != null) {
			
			// is it a formula var at all?
			Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef(formulaRegEx));
			Matcher m = p.matcher(var);
			// find(), not matches(): a pattern match anywhere in var is enough, and only the first
			// match's groups reach the subclass.
			if (m.find()) {
				
				// The print-out restriction is checked before the subclass test, so its message
				// wins even for a var the subclass would allow.
				String result = isInPrintoutFormula ? isVar4PrintOutFormulaAllowed() : null;
				if(result!= null) throw new VarNotAllowed4FormulaException(result);
				
				// This map is null when getFormulaGroupIndexes() returns null, so the subclass
				// must accept a null groupMapping.
				Map<Integer, String> groupMapping = createGroupingMap(m, getFormulaGroupIndexes());
				result = isVar4FormulaAllowed(var, question, qningWrapper, posMap, acls, selfReferencePossible, groupMapping);
				if(result!= null) throw new VarNotAllowed4FormulaException(result);
				
				return true;
			}
		}
		// false means the var is not this manager's kind at all. A thrown exception means it is
		// this manager's kind but not allowed.
		return false;
	}
	
	/**
	 * The default puts no restriction on print-out formulas. Subclasses return a message to forbid
	 * their vars there.
	 */
	protected String isVar4PrintOutFormulaAllowed() {
		return null;
	}
	
	/**
	 * Called by default implementation of {@link #isVar4FormulaAllowed(String, Question, QuestioningWrapper, Hashtable, Hashtable, boolean, boolean)}
	 * once the var matched the formula var pattern. The specific test must be done in this method.
	 * @param var the var to test if it is allowed in a formula or not
	 * @param question the question where the formula containing the var is in
	 * @param qningWrapper
	 * @param posMap
	 * @param acls
	 * @param selfReferencePossible
	 * @param groupMapping
	 * @return <code>null</code> if the var is allowed in a formula or some message why the var is not allowed in a formula
	 */
	protected abstract String isVar4FormulaAllowed(String var,
			Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible,
			Map<Integer, String> groupMapping);
	

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @param text the text to search for Text references
	 * @return A {@link List} of all found text references in the given String or an empty <code>List</code>.
	 * 
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#collectTextRefs(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper)
	 */
	public List<Reference> collectTextRefs(String text, QuestionWrapper questWrapper) {
		List<Reference> refs = new ArrayList<Reference>();
		
		String regEx = getTextRegEx();
		// With no text pattern, an empty list is returned. Otherwise text must not be null.
		if (regEx != null) {
			
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			
			// Each match is handed over on its own. Results keep text order and are not
			// deduplicated, and a null result is simply skipped.
			while (m.find()) {
				
				List<Reference> localRefs = createTextReferences(createGroupingMap(m, getTextGroupIndexes()), questWrapper);
				if(localRefs!= null)refs.addAll(localRefs);
			}
		}
		return refs;
	}
	
	/**
	 * Called by {@link #collectTextRefs(String, QuestionWrapper)}.
	 * 
	 * @param groupMapping a {@link Map} between the found groups defined by {@link #getTextRegEx()}
	 * 						and there id in the declared returns of {@link #getTextGroupIndexes()}.
	 * @param questWrapper The wrapper object which contains the list of questions to find 
	 * 						references in. This list contains the question where the text reference to 
	 * 						find lies in.
	 * @return A {@link List} containing only references created by the given values in this call or null 
	 * 						for no reference found. Never create the references outside this method!!
	 */
	protected abstract List<Reference> createTextReferences(Map<Integer, String> groupMapping,
			QuestionWrapper questWrapper);
	

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @param formula the formula to search for Formula references
	 * @return A {@link List} of all found formula references in the given String or an empty <code>List</code>.
	 * 
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager#collectFormulaRefs(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper, boolean)
	 */
	public List<Reference> collectFormulaRefs(String formula,
			QuestionWrapper questWrapper, boolean isCondition, boolean isSelfReferenceAllowed) {
		List<Reference> refs = new ArrayList<Reference>();
		
		String regEx = getFormulaVarRegEx();
		if (regEx != null) {
			
			Pattern p = Pattern.compile(ExpressionHelper.getRegExp4VarDef(regEx));
			Matcher m = p.matcher(formula);
			
			while (m.find()) {
				
				// getFormulaGroupIndexes() is applied here to the wrapped pattern, but at 434 and
				// 500 to the raw one. The same indexes must be valid for both.
				List<Reference> localRefs = createFormulaReferences(createGroupingMap(m, getFormulaGroupIndexes()), questWrapper, isCondition, isSelfReferenceAllowed);
				if(localRefs!= null)refs.addAll(localRefs);
				
			}
		}
		return refs;
	}
	
	/**
	 * Called by {@link #collectFormulaRefs(String, QuestionWrapper, boolean, boolean)}.
	 * 
	 * @param groupMapping a {@link Map} between the found groups defined by {@link #getFormulaVarRegEx()}
	 * 						and there id in the declared returns of {@link #getFormulaGroupIndexes()}.
	 * @param questWrapper The wrapper object which contains the list of questions to find 
	 * 						references in. This list contains the question where the formula reference to 
	 * 						find lies in.
	 * @param isCondition indicates if the found reference exists in a condition or a printOut
	 * @param isSelfReferenceAllowed indicats if a self reference is allowed or not
	 * @return a {@link List} containing only references created by the given values in this call or null 
	 * 						for no reference found. Never create the references outside this method!!
	 */
	protected abstract List<Reference> createFormulaReferences(Map<Integer, String> groupMapping,
			QuestionWrapper questWrapper, boolean isCondition, boolean isSelfReferenceAllowed);
	
	/**
	 * Use this only to pass the groupings of a {@link Matcher} to {@link #createTextReferences(Map, QuestionWrapper)}
	 * or {@link #createFormulaReferences(Map, QuestionWrapper, boolean, boolean)} to create the necessary
	 * references.
	 * @param matcher the matcher over which to create a {@link Map}.
	 * @param groupIndexes the indexes of groups in the matcher.
	 * 			If <code>null</code> <code>null</code> is returned. 
	 * @return a {@link Map} for the given {@link Matcher} between the group indexes and the found groups.
	 */
	public static Map<Integer, String> createGroupingMap(Matcher matcher, Integer[] groupIndexes) {
		// null indexes give a null map, not an empty one.
		if(groupIndexes == null)return null;
		Map<Integer, String> groupMap = new HashMap<Integer, String>();
		for(Integer index: groupIndexes) {
			// Optional groups that did not take part are stored with a null value. An index above
			// the pattern's group count throws IndexOutOfBoundsException.
			groupMap.put(index, matcher.group(index));
		}
		return groupMap;
	}
	
	/**
	 * @return an array containing the group indexes to find the necessary values for the translation.<br>
	 * If there is no groupIndex necessary just return null.
	 */
	protected abstract Integer[] getFormulaGroupIndexes();
	
	/**
	 * Same as {@link #getFormulaGroupIndexes()} but for text references
	 */
	protected abstract Integer[] getTextGroupIndexes();

	/**
	 * @return The regEx pattern for formula references or <code>null</code> if 
	 * 			there fore no formula references
	 */
	protected abstract String getFormulaVarRegEx();

	/**
	 * @return The regEx pattern for text references or <code>null</code> if 
	 * 			there fore no Text references
	 */
	protected abstract String getTextRegEx();

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @return <code>true</code> If there is at least one text reference in the given text
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#hasTextReferences(java.lang.String)
	 */
	public boolean hasTextReferences(String text) {

		String regEx = getTextRegEx();
		if (regEx != null) {
			
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(text);
			
			// Only checks that the pattern occurs. Subclass checks are not applied, so a match
			// that createTextReferences would reject still counts as true.
			return m.find();
		}
		return false;
	}

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#replaceIdsInText(java.lang.String, java.util.Hashtable, java.util.Hashtable, boolean, String)
	 */
	public String replaceIdsInText(final String text,
			final Hashtable<String, String> questionIdMap,
			final Hashtable<String, String> answerIdMap,
			final boolean externToIntern,
			final boolean includeLoopVarIds,
			final String replaceTextOnError) {
		
		// failed replacements are logged as a warning and replaced by replaceTextOnError if given
		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				try {
					replaceIdInText(questionIdMap, answerIdMap, externToIntern, includeLoopVarIds, sb, matcher);
				} catch (IllegalStateException e) {
					// Text errors never propagate. Without replaceTextOnError, nothing is appended
					// here for the failed match.
					LOGGER.warn(e.getMessage() + ". Tryed to replace the IDS in this text: '" + matcher.group() + "'. On paste Action the reference should be removed automatically.");
					if (replaceTextOnError != null) {
						// replaceTextOnError is quoted, so '$' and '\' in it are inserted
						// literally.
						matcher.appendReplacement(sb, Matcher.quoteReplacement(replaceTextOnError));
					}
				}
			};		
		}.find(text);
	}
	
	/**
	 * @return returns a String which simulates no content in the expression type.
	 */
	protected abstract String getEmptyTextExpression(Matcher matcher);
	
	/**
	 * Signal an id that cannot be mapped by throwing IllegalStateException. That is the only
	 * exception replaceIdsInText catches.
	 */
	protected abstract void replaceIdInText(Hashtable<String, String> questionIdMap,
			Hashtable<String, String> answerIdMap,
			boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb,
			Matcher matcher);

	public String replaceIdsInFormula(final Hashtable<String, String> questionIdMap,
			final Hashtable<String, Hashtable<String, String>> answerIdMap,
			final boolean externToIntern, final String formula, 
			final boolean includeLoopVarIds, final String replaceTextOnError) 
	{	
		// failed replacements are logged as a warning and rethrown unless replaceTextOnError is given
		return new RegularExpressionPartReplacer(getFormulaVarRegEx()) {
			protected void found(StringBuffer sb, Matcher matcher) {
				try {
					replaceIdInFormulaVar(questionIdMap, answerIdMap, externToIntern, includeLoopVarIds, sb, matcher);
				} catch (IllegalStateException e) {
					LOGGER.warn(e.getMessage() + ". Tryed to replace the IDS in this formula: '" + matcher.group() + "'. On paste Action the reference should be removed automatically.");
					// Formula errors, unlike text errors, reach the caller when no replacement
					// text is given.
					if (replaceTextOnError == null) throw e;
					matcher.appendReplacement(sb, Matcher.quoteReplacement(replaceTextOnError));
				}
			};		
		}.find(formula);
	}

	/**
	 * An IllegalStateException thrown here is caught by replaceIdsInFormula and rethrown unless
	 * replaceTextOnError is set.
	 */
	protected abstract void replaceIdInFormulaVar(
			Hashtable<String, String> questionIdMap,
			Hashtable<String, Hashtable<String, String>> answerIdMap,
			boolean externToIntern, boolean includeLoopVarIds, StringBuffer sb,
			Matcher matcher);

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#removeTextReference(de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference, java.lang.String)
	 */
	public String removeTextReference(final Reference reference,
			final String text, final List<String> modified, final QuestioningWrapper qningWrapper, final Question question) {

		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				removeTextReference(reference, sb, matcher, modified, qningWrapper, question);
			}
		}.find(text);
	}

	
	/**
	 * Called for every match of the text pattern, not only matches naming the reference, so the
	 * implementation must decide which matches to drop.
	 */
	protected abstract void removeTextReference(Reference reference,
			StringBuffer sb, Matcher matcher, List<String> modifyMessage, QuestioningWrapper qningWrapper, Question question);

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#resolveLoopTextReferences(Question, java.lang.String, java.lang.String, LoopQuestIDMemory)
	 */
	public String resolveLoopTextReferences(final Question question, String text, final String lang, final LoopQuestIDMemory loopQuestIdMemory) {
		
		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				resolveLoopTextReference(question, lang, loopQuestIdMemory, sb, matcher);
			}
		}.find(text);
	}
	
	public String resolveLoopTextReferences(final Chapter chapter, String text, final String lang, final LoopQuestIDMemory loopQuestIdMemory) {
		
		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				resolveLoopTextReference(chapter, lang, loopQuestIdMemory, sb, matcher);
			}
		}.find(text);
		
	}

	protected abstract void resolveLoopTextReference(Question question,
			final String lang, final LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
			Matcher matcher);
	
	protected abstract void resolveLoopTextReference(Chapter chapter,
			final String lang, final LoopQuestIDMemory loopQuestIdMemory, StringBuffer sb,
			Matcher matcher);

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager#resolveLoopFormulaReferences(Question, java.lang.String, java.lang.String, LoopQuestIDMemory)
	 */
	public String resolveLoopFormulaReferences(final Question question, String formula, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory) {
		
		return new RegularExpressionPartReplacer(getFormulaVarRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				resolveLoopFormulaReference(question, lang, loopQuestIdMemory, sb, matcher);
			}
		}.find(formula);
	}

	protected abstract void resolveLoopFormulaReference(Question question,
			final String lang, final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb,
			Matcher matcher);

	public String resolveLoopFormulaReferences(final Chapter chapter, String formula, final String lang,
			final LoopQuestIDMemory loopQuestIdMemory) {
		
		return new RegularExpressionPartReplacer(getFormulaVarRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				resolveLoopFormulaReference(chapter, lang, loopQuestIdMemory, sb, matcher);
			}
		}.find(formula);
	}
	
	protected abstract void resolveLoopFormulaReference(Chapter chapter,
			final String lang, final LoopQuestIDMemory loopQuestIdMemory, final StringBuffer sb,
			Matcher matcher);
	
	
	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager#getProseText4SingleFormulaVar(java.lang.String, int, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, boolean)
	 */
	public String getProseText4SingleFormulaVar(String formulaVar,
			final int langId, final QuestioningWrapper qningWrapper,
			final boolean doNegate, final boolean shortProseText) {
		
		// Uses the wrapped var pattern, whereas getProseText4FormulaPart at 431 matches the raw
		// formula pattern.
		return new RegularExpressionPartReplacer(ExpressionHelper.getRegExp4VarDef(getFormulaVarRegEx())) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				replaceFormulaVarWithProseText(qningWrapper, langId, doNegate, shortProseText, sb, matcher);
			}
		}.find(formulaVar);
	}

	protected abstract void replaceFormulaVarWithProseText(
			final QuestioningWrapper qningWrapper, final int langId,
			final boolean doNegate, final boolean shortProseText, StringBuffer sb, Matcher matcher);

	
	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.IFormulaExpressionManager#getProseText4FormulaPart(java.lang.String, java.lang.Object, int, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper)
	 */
	public String getProseText4FormulaPart(String formulaVar, 
			final BooleanFormulaOperator op,
			final Object formulaConst, final int langId,
			final QuestioningWrapper qningWrapper, final boolean shortProseText) {
		
		return new RegularExpressionReplacer(getFormulaVarRegEx()) {
			
			protected String getReplacement(Matcher matcher) {
				return getProseText4FormulaPart(createGroupingMap(matcher,getFormulaGroupIndexes()), op, formulaConst, qningWrapper, langId, shortProseText);
			}
		}.find(formulaVar);
	}
	
	
	protected abstract String getProseText4FormulaPart(
			Map<Integer, String> groupMapping,
			BooleanFormulaOperator op,
			Object formulaConst, QuestioningWrapper qningWrapper,
			int langId, boolean shortProseText);

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#getProseText4Text(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, int)
	 */
	public String getProseText4Text(String text, 
			final QuestioningWrapper qningWrapper, 
			final Question question,
			final int langId, final boolean shortProseText) {
		
		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				replaceTextWithProseText(qningWrapper, question, langId, shortProseText, sb, matcher);
			}
		}.find(text);
	}

	
	protected abstract void replaceTextWithProseText(
			final QuestioningWrapper qningWrapper, final Question question,
			final int langId, final boolean shortProseText, StringBuffer sb, Matcher matcher);
	
	

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 * @see de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc.ITextExpressionManager#simplifyText(java.lang.String, de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper, int)
	 */
	public String simplifyText(String text, 
			final QuestioningWrapper qningWrapper, final int langId) {
		
		return new RegularExpressionPartReplacer(getTextRegEx()) {
			
			protected void found(StringBuffer sb, Matcher matcher) {
				replaceTextWithSimplifyedText(qningWrapper, langId, sb, matcher);
			}
		}.find(text);
	}

	
	protected abstract void replaceTextWithSimplifyedText(
			final QuestioningWrapper qningWrapper,
			final int langId, StringBuffer sb, Matcher matcher);
	

	/**
	 * For basic descriptions see {@link ITextReferenceChecker}
	 */
	public String getTextvar4printoutFormula(String printoutFormulaVar, 
			final QuestioningWrapper qningWrapper) {
		
		return new RegularExpressionReplacer(getFormulaVarRegEx()) {
			
			protected String getReplacement(Matcher matcher) {
				return getTextvar4printoutFormula(createGroupingMap(matcher,getFormulaGroupIndexes()), qningWrapper);
			}
			
		}.find(printoutFormulaVar);
	}
	
	
	protected abstract String getTextvar4printoutFormula(
			Map<Integer, String> groupMapping,
			QuestioningWrapper qningWrapper);
	
	/**
	 * State lives on the instance, so every later call through the same manager sees the last
	 * question set.
	 */
	public void setQuestion(Question question) {
		this.currentQuestion = question;
	}
	
	
	public void setShowQuestionNumbers(boolean showQuestionNumbers) {
		this.showQuestionNumbers = showQuestionNumbers;
	}
	

	/**
	 * {@inheritDoc}
	 * 
	 * <p> 
	 * If the formula is null false is returned.
	 * Searches the references in the original formula without parsing it.
	 * <p>
	 */
	public boolean formulaContainsReference(String formula,
			String referenceDescriptor, final int referenceGroupIndex) {
		// A null formula is treated as containing no reference.
		if (formula == null) {
			return false;
		}

		// Unlike the collect methods, this has no guard for a null getFormulaVarRegEx(). The
		// pattern is used raw, not wrapped by getRegExp4VarDef, so referenceGroupIndex counts
		// groups of the raw pattern.
		Pattern pf = Pattern.compile(getFormulaVarRegEx());
		Matcher mf = pf.matcher(formula);

		while (mf.find()) {
			// An optional group that did not take part yields null, and that match is skipped.
			String foundGVName = mf.group(referenceGroupIndex);
			if (foundGVName != null && foundGVName.equals(referenceDescriptor)) {
				return true;
			}
		}
		return false;
	}

	
	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * @see java.util.regex.Pattern
	 */	
	public boolean textContainsReference(String text, String referenceDecriptor, int referenceGroupIndex) {
		// A null text is treated as containing no reference.
		if(text != null) {
			Pattern pR = Pattern.compile(getTextRegEx());
			Matcher mR = pR.matcher(text);
			
			while (mR.find()) {
				// Only matches where group 1 took part are compared. For those, the group at
				// referenceGroupIndex is dereferenced without a null check, so the text pattern
				// must set it whenever group 1 is set.
				if(mR.group(1) != null) {
					if(mR.group(referenceGroupIndex).equals(referenceDecriptor)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	

	/**
	 * {@inheritDoc}
	 * 
	 * <p>
	 * @see java.util.regex.Pattern
	 */	
	public boolean textContainsFormulaWithReference(String text, String referenceDescriptor, int referenceGroupIndex) {
		if(text != null) {
			// Each embedded expression is checked with the formula pattern, and the first hit ends
			// the search.
			for(String expression: FormulaReferenceManager.getExpressions(text)) {
				if (formulaContainsReference(expression, referenceDescriptor, referenceGroupIndex)){
					return true;
				}
			}	
		}
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * <p> 
	 * @see java.util.regex.Pattern
	 */		
	public boolean textContainsPrintFormulaWithReference(String text, String referenceDescriptor, int referenceGroupIndex) {
		if(text != null) {
			// Matches print formulas of the form $P{(condition)->printout}. Group 1 is the
			// condition; because it is greedy, it runs to the last ")->" inside the braces. Group
			// 5 is only the text inside the first parentheses of the printout part, and stops at
			// the first ')'. Example: "$P{(x>1)->fn(a+b)}" gives group 1 "x>1" and group 5 "a+b";
			// "fn(g(a))" gives group 5 "g(a".
			Pattern p = Pattern
			.compile("\\$P\\{\\(([^\\{\\}]*)\\)->(([^\\{\\}\\(\\)]*)(\\(([^\\)]*)\\))?([^\\{\\}]*))\\}");
			Matcher m = p.matcher(text);
			
			while (m.find()) {
				//search in condition
				String condition = m.group(1);
				
				if (condition != null) {
					if (formulaContainsReference(condition, referenceDescriptor, referenceGroupIndex)) {
						return true;
					}
				}
				
				//search in printout
				String printout = m.group(5);

				if (printout != null) {
					if (formulaContainsReference(printout, referenceDescriptor, referenceGroupIndex)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
