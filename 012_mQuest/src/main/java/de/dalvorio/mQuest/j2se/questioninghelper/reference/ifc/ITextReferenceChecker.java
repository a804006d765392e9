package de.dalvorio.mQuest.j2se.questioninghelper.reference.ifc;

/**
 * A true result says nothing about whether the references are valid.
 */
public interface ITextReferenceChecker extends IReferenceManager {

	/**
	 * Tests if the text contains this TYPE of reference, without regard of the contained reference links
	 */
	public boolean hasTextReferences(String text);
}
