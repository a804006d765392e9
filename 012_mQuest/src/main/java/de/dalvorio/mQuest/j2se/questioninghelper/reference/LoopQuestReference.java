package de.dalvorio.mQuest.j2se.questioninghelper.reference;

/**
 * The loop id is kept next to the referenced object, which is always an Integer here.
 */
public class LoopQuestReference extends Reference {

	private int loopId;

	
	/**
	 * 
	 * @param type Representing a simpleType of {@link ReferenceType}
	 * @param loopId the id of the affected loop which must be replaced
	 * @param refQnID the question id that is referenced
	 * @param ownQnId the question id in that the reference occurs
	 * @param isSelfReferenceAllowed flag to determine if loops may refer to themselves
	 */
	public LoopQuestReference (int type, int loopId, int refQnID, int ownQnId, boolean isSelfReferenceAllowed) {
		super (type, Integer.valueOf(refQnID), ownQnId, isSelfReferenceAllowed);
		setLoopId(loopId);
	}

	/**
	 * In this constructor and the next, the referenced object is an answer id rather than a
	 * question id. isAnswerReferenced tells callers which one getReferncedObj holds.
	 */
	public LoopQuestReference (int type, int loopId, int refAnsID,
			int ownQnId, boolean isSelfReferenceAllowed,
			boolean isAnswerReferenced) {
		super (type, Integer.valueOf(refAnsID), ownQnId, isSelfReferenceAllowed, isAnswerReferenced);
		setLoopId(loopId);
	}

	public LoopQuestReference (int type, int loopId, int refAnsID,
			int ownQnId, boolean isSelfReferenceAllowed,
			boolean isAnswerReferenced, boolean hasDefaultValue) {
		super (type, Integer.valueOf(refAnsID), ownQnId, isSelfReferenceAllowed, isAnswerReferenced, hasDefaultValue);
		setLoopId(loopId);
	}

	private void setLoopId(int loopId) {
		this.loopId = loopId;
	}

	public int getLoopId() {
		return loopId;
	}

}
