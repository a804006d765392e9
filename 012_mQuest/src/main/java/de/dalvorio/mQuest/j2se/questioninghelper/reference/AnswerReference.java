/*
 * Reference whose referenced object is the answer id string; the question id string is kept
 * separately for getRefQnId.
 */
package de.dalvorio.mQuest.j2se.questioninghelper.reference;

public class AnswerReference extends Reference {

	private String refQnID;

	public AnswerReference (int type, String qnId, String ansId, int qnID, boolean isSelfReferenceAllowed) {
		super (type, ansId, qnID, isSelfReferenceAllowed);
		refQnID=qnId;		
	}

	public String getRefQnId () {
		return refQnID;
	}
	
}
