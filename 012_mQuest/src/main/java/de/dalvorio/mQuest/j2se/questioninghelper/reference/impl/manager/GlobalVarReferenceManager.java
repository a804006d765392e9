/*
 * Recognises references to global variables in two spellings, "$G{name}" in text and "G_name" in
 * formulas, and gives the inherited reference machinery the patterns and group indexes it needs.
 * Each match is turned into Reference objects: text references get type 5, but only while
 * ExpressionHelper.expression_ext is set, and formula references get type 22 inside conditions or
 * 9 otherwise. Validation checks each name with isGlobalVarValid on the questioning. Prose
 * rendering quotes the name into a bundle message. The static helpers answer whether a given text
 * or its formulas mention one named variable.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.impl.manager;

import de.dalvorio.mQuest.j2se.questioninghelper.ExpressionHelper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.AbstractGlobalVarReferenceManager;
import de.dalvorio.mQuest.j2se.questioninghelper.reference.Reference;
import de.dalvorio.mQuest.jaxb.questioning.Question;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GlobalVarReferenceManager extends AbstractGlobalVarReferenceManager
{
	// ---------------------------------------------------- Konstanten
	public static final String REGEXP_GLOBALVAR = "([a-zA-Z0-9]+)";
	public static final String EMPTY_GV_REF = "\\$G{}";
	/**
	 * There is no word boundary before the prefix, so "XG_abc" also yields the name "abc".
	 */
	public static final String FORMULA_REGEXP_GLOBALVARREFVAR = "G_" + REGEXP_GLOBALVAR;
	public static final String REF_GV_REGEXP = "\\$G\\{" + REGEXP_GLOBALVAR + "\\}";
	public static final int REF_GV_GROUPIDX_GVNAME = 1;
	/**
	 * Group 1 holds the name in both the text and formula patterns, so this one array serves both
	 * getters.
	 */
	private static final Integer[] FORMULA_GROUP_INDEXES = {REF_GV_GROUPIDX_GVNAME};
	
	// ---------------------------------------------------- Methoden
	@Override
	protected Integer[] getFormulaGroupIndexes()
	{
		return FORMULA_GROUP_INDEXES;
	}
	
	@Override
	protected Integer[] getTextGroupIndexes()
	{
		return FORMULA_GROUP_INDEXES; // hier sind die Gruppenindexe gleich...
	}
	
	@Override
	protected String getEmptyTextExpression(Matcher matcher)
	{
		return EMPTY_GV_REF;
	}
	
	@Override
	protected String getFormulaVarRegEx()
	{
		return FORMULA_REGEXP_GLOBALVARREFVAR;
	}
	
	@Override
	protected String getTextRegEx()
	{
		return REF_GV_REGEXP;
	}
	
	@Override
	protected String isVar4FormulaAllowed(
		String var,
		Question question,
		QuestioningWrapper qningWrapper,
		Hashtable<String, String> posMap,
		Hashtable<String, String> acls,
		boolean selfReferencePossible,
		Map<Integer, String> groupHash)
	{
		// groupHash is keyed by regex group index, so this reads the captured name.
		String gvName = groupHash.get(FORMULA_GROUP_INDEXES[0]);
		if (!qningWrapper.isGlobalVarValid(gvName))
			return bundleI18n.getString("Error_GV_not_exists", gvName);
		return null;
	}
	
	@Override
	protected List<Reference> createTextReferences(
		Map<Integer, String> groupValues,
		QuestionWrapper questWrapper)
	{
		List<Reference> refs = new Vector<Reference>();
		// With the flag off, the list stays empty and validateText below has nothing to check.
		if (ExpressionHelper.expression_ext)
		{
			int id = -1;
			// A null wrapper leaves the owner id at -1.
			if (questWrapper != null)
				id = questWrapper.getId();
			refs.add(new Reference(5, groupValues.get(REF_GV_GROUPIDX_GVNAME), id,
				false));
		}
		return refs;
	}
	
	@Override
	protected List<Reference> createFormulaReferences(
		Map<Integer, String> groupingMap,
		QuestionWrapper questionWrapper,
		boolean isCondition,
		boolean isSelfReferenceAllowed)
	{
		List<Reference> refs = new Vector<Reference>();
		// 1. die globale Variable referenzieren
		int questId = -1;
		if (questionWrapper != null)
			questId = questionWrapper.getId();
		// Referenztyp abhaengig davon, ob es sich um eine Bedingung oder eine Formel handelt
		String gvName = groupingMap.get(FORMULA_GROUP_INDEXES[0]);
		int type = -1;
		// The same name yields type 22 inside a condition and type 9 in a plain formula.
		if (isCondition)
			type = 22;
		else
			type = 9;
		refs.add(new Reference(type, gvName, questId, isSelfReferenceAllowed));
		
		return refs;
	}
	
	@Override
	protected void replaceFormulaVarWithProseText(
		QuestioningWrapper qningWrapper,
		int langId,
		boolean doNegate,
		boolean shortProseText,
		StringBuffer sb,
		Matcher matcher)
	{
		// For "G_total" this passes "\"total\"" as the argument of the "global_var" message.
		String globalvarString = "\"" + matcher.group(FORMULA_GROUP_INDEXES[0]) + "\"";
		String replacement = getBundle4ProsaGeneration().getString("global_var", globalvarString);
		matcher.appendReplacement(sb, replacement);
	}
	
	@Override
	protected void replaceTextWithProseText(
		QuestioningWrapper qningWrapper,
		Question question,
		int langId,
		boolean shortProseText,
		StringBuffer sb,
		Matcher matcher)
	{
		String globalVarString = "\"" + matcher.group(FORMULA_GROUP_INDEXES[0]) + "\"";
		String proseText =
			getBundle4ProsaGeneration().getString("reference_global_var", globalVarString);
		// Text references are rendered in angle brackets, unlike the formula form above.
		matcher.appendReplacement(sb, "<" + proseText + ">");
	}
	
	@Override
	protected String getTextvar4printoutFormula(
		Map<Integer, String> groupingMap,
		QuestioningWrapper qningWrapper)
	{
		String gvName = groupingMap.get(FORMULA_GROUP_INDEXES[0]);
		// Converts the formula form back to text syntax, for example "G_total" becomes
		// "$G{total}".
		return "$G{" + gvName + "}";
	}
	
	/**
	 * Prueft, ob alle im Text referenzierten globalen Variablen im Fragebogen existieren.
	 * 
	 * @param text2Validate - zu pruefender Text
	 * @param question - Question, die den Text besitzt
	 * @param qningWrapper - Questioning, das die globalen Variablen enthaelt
	 * @param posMap - Positionsmap
	 * @param acls - ACLs
	 * @return Errortext > Fehler , null sonst
	 */
	@Override
	public String validateText(
		String text2Validate,
		Question question,
		QuestioningWrapper qningWrapper,
		Hashtable<String, String> posMap,
		Hashtable<String, String> acls)
	{
		// ein Hilfs-QuestionWrapper...
		QuestionWrapper questWrapper = null;
		// Without a question, collectTextRefs is called with a null wrapper.
		if (question != null)
			questWrapper = new QuestionWrapper(qningWrapper, question);
		// Stops at the first unknown variable, so only that one is reported.
		for (Reference ref : collectTextRefs(text2Validate, questWrapper))
		{
			String gvName = (String) ref.getReferncedObj();
			if (!qningWrapper.isGlobalVarValid(gvName))
				return bundleI18n.getString("Error_GV_not_exists", gvName);
		}
		return null;
	}
	
	// ---------------------------------------------------- statische Methoden
	/**
	 * Kleiner Helfer - prueft, ob der Text eine Referenz auf die gegebene globale Variable enthaelt
	 * 
	 * @param text - der Text
	 * @param gvName - Name der globalen Variable
	 * @return true - falls der Text die globale Variable referenziert, sonst false
	 */
	public static boolean hasTextLinkedAnswer2GV(String text, String gvName)
	{
		if (text != null)
		{
			// The pattern is compiled again on every call.
			Pattern pR = Pattern.compile(REF_GV_REGEXP);
			Matcher mR = pR.matcher(text);
			while (mR.find())
			{
				// Every match is scanned and the name must match exactly and case-sensitively, so
				// "$G{Total}" does not count for "total".
				if (mR.group(REF_GV_GROUPIDX_GVNAME) != null
					&& mR.group(REF_GV_GROUPIDX_GVNAME).equals(gvName)) { return true; }
			}
		}
		return false;
	}
	
	public static boolean hasFormulaReference2GV(String gvName, String formula)
	{
		if (formula == null)
			return false;
		Pattern pf = Pattern.compile(FORMULA_REGEXP_GLOBALVARREFVAR);
		Matcher mf = pf.matcher(formula);
		while (mf.find())
		{
			String foundGVName = mf.group(FORMULA_GROUP_INDEXES[0]);
			if (foundGVName != null && foundGVName.equals(gvName))
				return true;
		}
		return false;
	}
	
	public static boolean haveContainedFormulasReference2GV(String text, String gvName)
	{
		if (text != null)
		{
			// Each expression the formula manager extracts is tested in turn, and the method stops
			// at the first hit.
			List<String> expressions =
				FormulaReferenceManager.getExpressions(text);
			for (String expression : expressions)
			{
				if (hasFormulaReference2GV(gvName, expression))
					return true;
			}
		}
		return false;
	}
}
