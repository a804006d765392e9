/*
 * Rewrites question and answer IDs inside a formula through lookup tables, either from external to
 * internal or back, per language.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import java.util.Hashtable;

public interface IFormulaExpressionReplaceIDs extends IReferenceManager {

	public String replaceIdsInFormula(
	Hashtable<String, String> questionIdMap, 
	Hashtable<String, Hashtable<String, String>> answersIdMap,
	boolean externToIntern, 
	String question, 
	boolean fullId, 
	String language);
}
