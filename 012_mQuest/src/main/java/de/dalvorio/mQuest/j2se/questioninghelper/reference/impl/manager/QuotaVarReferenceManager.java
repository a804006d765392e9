/*
 * Handles references to quota variables, written as $QV{name} in texts and as QV_name in formulas.
 * Both patterns capture the name in group 1, which the group index getters expose. For each
 * formula match, createFormulaReferences records one Reference carrying the name.
 * isVar4FormulaAllowed rejects names that the questioning wrapper does not accept as quota
 * variables. hasFormulaReference2QuotaVar is a static check that needs no instance.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractQuotaVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuotaVarReferenceManager extends AbstractQuotaVarReferenceManager 
{
	//********************************************************************************
	//DEFINE ACCEPTABLE CHARACTERS / CONSTANTS FOR VAR-DEFINITION	
	//********************************************************************************
	public static final String REGEXP_QUOTAVAR = "([a-zA-Z0-9]+)";
	/**
	 * Escaped so that, when used as a Matcher replacement string, it yields the literal text $QV{}
	 * with an empty name.
	 */
	public static final String EMPTY_QUOTAVAR_REF = "\\$QV{}";
	public static final String FORMULA_REGEXP_QUOTA_REFVAR = "QV_" + REGEXP_QUOTAVAR;
	public static final String REF_QUOTAVAR_REGEXP     = "\\$QV\\{" + REGEXP_QUOTAVAR + "\\}";
	public static final int REF_QUOTAVAR_GROUPIDX_QVNAME = 1;
	
	
	//********************************************************************************
	//GET GROUP INDIZES
	//********************************************************************************
	private static final Integer[] FORMULA_GROUP_INDEXES   = new Integer[]{REF_QUOTAVAR_GROUPIDX_QVNAME};
	/**
	 * The text and formula patterns share this index array because each has the name as its only
	 * capturing group.
	 */
	@Override
	protected Integer[] getFormulaGroupIndexes() {
		return FORMULA_GROUP_INDEXES;
	}
	
	//********************************************************************************
	//GET REGULAR EXPRESSIONS
	//********************************************************************************	
	@Override
	protected String getFormulaVarRegEx() {
		return FORMULA_REGEXP_QUOTA_REFVAR;
	}	
	
	@Override
	protected Integer[] getTextGroupIndexes() {
		return FORMULA_GROUP_INDEXES;
	}
	
	@Override
	protected String getTextRegEx() {
		return REF_QUOTAVAR_REGEXP;
	}
	
	//the replace text that should be used if the variable cannot be found
	@Override
	protected String getEmptyTextExpression(Matcher matcher) {
		return EMPTY_QUOTAVAR_REF;
	}



	@Override
	protected List<Reference> createFormulaReferences(
			Map<Integer, String> groupingMap,
			QuestionWrapper questionWrapper, boolean isCondition,
			boolean isSelfReferenceAllowed) 
	{
		List<Reference> refs = new Vector<Reference>();
		
		// Stays -1 when no wrapper or no wrapped question is given.
		int questId = -1;
		if (questionWrapper != null && questionWrapper.getQuestion() != null)
			questId = questionWrapper.getId();
		
		String gvName = groupingMap.get(REF_QUOTAVAR_GROUPIDX_QVNAME);
		
		int type = -1;
		
		// The reference type depends only on whether the formula is a condition, 28 if so and 15
		// otherwise; exactly one reference is returned per match.
		if (isCondition)
		{
			type = 28;
		}
		else
		{
			type = 15;
		}
		refs.add (new Reference (type, gvName, questId, isSelfReferenceAllowed));
		return refs;
	}
	
	@Override
	protected String isVar4FormulaAllowed(String var, Question question, QuestioningWrapper qningWrapper, Hashtable<String, String> posMap, Hashtable<String, String> acls, boolean selfReferencePossible, Map<Integer,String> groupHash) 
	{
		// Returns the localized error with the name filled in when the name is not a valid quota
		// variable; a null return means the variable is allowed.
		String quoteVarname = groupHash.get(REF_QUOTAVAR_GROUPIDX_QVNAME);
			
		if (!qningWrapper.isQuotaVarValid(quoteVarname))
		{
			return bundleI18n.getString("quotas_variable_invalid_usage", quoteVarname);
		}
	
		return null;
	}
	
	//********************************************************************************
	
	/**
	 * Returns whether this formula contains a reference to the given quota variable.
	 * @param quotaVarName Name of the quota variable.
	 * @param formula The formula.
	 * @return true The formula contains a reference to the given quota variable.
	 */
	public static boolean hasFormulaReference2QuotaVar(String quotaVarName, String formula) 
	{
		// A null formula holds no reference.
		if (formula == null)
			return false;
		
		Pattern pattern = Pattern.compile(FORMULA_REGEXP_QUOTA_REFVAR);
		Matcher matcher = pattern.matcher(formula);
		
	    // Every occurrence is checked because other quota variables may come first. The greedy
	    // name group takes all following letters and digits, so for quotaVarName "ab" the text
	    // QV_abc does not count while QV_ab_x does; the comparison is case-sensitive.
	    while (matcher.find() == true) // check all occurrences
	    {   
	    	String foundGVName = matcher.group(REF_QUOTAVAR_GROUPIDX_QVNAME);
	    	
	    	if (foundGVName != null && foundGVName.equals(quotaVarName))
	    		return true;
	    }
		
		return false;
	}
	
}
