/*
 * Declares checks that report whether a text, paste text or formula refers to a named reference
 * variable, in the context of a given question ID.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

public interface IContainsReference extends IReferenceManager {

	public boolean textContainsReference(String textOrPasteText, String refVarName, int qnID);

	public boolean formulaContainsReference(String formula, String refVarName, int qnID);

	public boolean textContainsFormulaWithReference(String textOrPasteText, String refVarName, int qnID);
	
	public boolean textContainsPrintFormulaWithReference(String textOrPasteText, String refVarName, int qnID);
}
