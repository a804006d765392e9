package de.dalvorio.mQuest.j2se.questioninghelper.reference;

/**
 * Every constructor ends in the three-argument one, and flags that are not passed stay false. A
 * constructor always overwrites the UNASSIGNED defaults below.
 */
public class Reference {
	
	private int refType = ReferenceType.UNASSIGNED;
	private Object refrencedObj;
	
	private int ownQnId = ReferenceType.UNASSIGNED;
	
	private boolean isSelfReferenceAllowed=false;
	private boolean isAnswerReferenced=false;
	private boolean hasDefaultValue= false;
	
	/**
	 * 
	 * @param type Representing a simpleType of {@link ReferenceType}
	 * @param refObj the object that is referenced depending on the type, can be a string or an int
	 * @param ownQnId the question id in that the reference occurs
	 * @param isSelfReferenceAllowed flag to determine if loops may refer to themselves
	 * @param isAnswerReferenced flag to determine if the referenced object is an answer id
	 */
	public Reference (int type, Object refObj, int ownQnId , boolean isSelfReferenceAllowed, boolean isAnswerReferenced) {
		this (type, refObj, ownQnId);
		this.isSelfReferenceAllowed = isSelfReferenceAllowed;
		this.isAnswerReferenced=isAnswerReferenced;
	}
	
	public Reference (int type, Object refObj, int ownQnId , boolean isSelfReferenceAllowed) {
		this (type, refObj, ownQnId);
		this.isSelfReferenceAllowed = isSelfReferenceAllowed;
	}
	
	
	public Reference(int type, Object refObj, int ownQnId) {
		super ();
		
		this.refType = type;
		this.refrencedObj = refObj;
		this.ownQnId = ownQnId;
	}
	
	public Reference (int type, Object refObj, int ownQnId , boolean isSelfReferenceAllowed, boolean isAnswerReferenced, boolean hasDefaultValue) {
		this (type, refObj, ownQnId, isSelfReferenceAllowed, isAnswerReferenced);
		this.hasDefaultValue=hasDefaultValue;
	}

	/**
	 * retrieves the question id in that the reference occurs
	 */
	public int getOwnQnId () {
		return ownQnId;
	}
	/**
	 * retrieves the type of the reference.
	 * Corresponding types are found in {@link ReferenceType}
	 */
	public int getType () {
		return refType;
	}
	/**
	 * retrieves the object being referenced.
	 * type of the object depends on the reference type
	 */
	public Object getReferncedObj () {
		return refrencedObj;
	}
	
	public boolean isSelfReferenceAllowed() {
		return isSelfReferenceAllowed;
	}
	
	@Override
	/**
	 * Just returns the type and the referenced object as a way to identify the registered references
	 */
	public String toString () {
		// The own question id and the flags are left out, so references that differ only in those
		// print the same.
		return "Type = "+refType+" referencedObject = "+refrencedObj;
	}

	/**
	 * Only these four types count as loop references; TEXT_REF_CURRENT_LOOP_NAME does not. Any new
	 * loop type added to ReferenceType must also be added here.
	 */
	public boolean isReferenceToLoop () {
		switch (refType) {
		case ReferenceType.TEXT_REF_FORMULA_LOOP: 
		case ReferenceType.TEXT_REF_LOOPQUEST:
		case ReferenceType.CONDITIONS_REF_FORMULA_LOOP:
		case ReferenceType.CONDITIONS_REF_FORMULA_LOOPQUEST : 
			return true;
		default : return false;
		}
	}

	public boolean isAnswerReferenced() {
		return isAnswerReferenced;
	}
	
	public boolean getHasDefaultValue() {
		return hasDefaultValue;
	}	
	
}
