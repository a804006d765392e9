package de.dalvorio.mQuest.j2se.questioninghelper.reference;

/**
 * The referenced object is the question id, which the superclass boxes as an Integer. The answer
 * id is kept here and, unlike the other fields, can be changed later.
 */
public class LoopAnswerReference  extends LoopQuestReference {

	private String answerId;

	/**
	 * 
	 * @param type Representing a simpleType of {@link ReferenceType}
	 * @param loopId the id of the affected loop which must be replaced
	 * @param refQnID the id of the referenced question
	 * @param answerId the id of the referenced answer
	 * @param qnId the question id in that the reference occurs
	 * @param isSelfReferenceAllowed flag to determine if loops may refer to themselves
	 */
	public LoopAnswerReference (int type, int loopId, int refQnID, String answerId, int qnId, boolean isSelfReferenceAllowed) {
		super (type , loopId, refQnID, qnId, isSelfReferenceAllowed);
		this.answerId = answerId;
	}

	public String getAnswerId() {
		return answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

}
