/*
 * Rewrites question and answer IDs inside text or paste-text variables through lookup tables,
 * either from external to internal or back.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

import java.util.Hashtable;

public interface ITextExpressionReplaceIDs extends IReferenceManager {

	/**
	 * replaces ID within text-variables or paste-text-varaibles
	 */
	public String replaceIdsInText(String text, 
			Hashtable<String, String> questionIdMap, 
			Hashtable<String, String> answerIdMap, 
			boolean externToIntern, 
			boolean fullId,
			String questionMaxIdX);
}
