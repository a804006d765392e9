package de.dalvorio.mQuest.j2se.questioninghelper;

import de.dalvorio.mQuest.jaxb.questioning.Condition;

/**
 * Wrapper class for condition id offset manipulation, depending on where
 * the condition is placed.
 * 
 *
 */
public class ConditionWrapper {
	
	/** Number of the offset, represented in the id of a condition */
	private static final int ID_OFFSET = 1000000;
	
	/** Wrapped condition */
	private Condition condition = null;
	
	/**
	 * Creates Condition wrapper
	 * @param idWithoutOffset id of the condition, without the offset
	 * @param conditionsType Condition type
	 */
	public ConditionWrapper(int idWithoutOffset, int conditionsType){
		// The type is encoded in the millions, e.g. id 42 with type 3 gives 3000042. This
		// round-trips only while the id is below 1000000.
		this(idWithoutOffset + ID_OFFSET * conditionsType);
	}
	
	/**
	 * Creates Condition wrapper
	 * @param conditionId id of the condition. WITH OFFSET
	 */
	public ConditionWrapper(int conditionId){
		super();
		condition = new Condition();
		condition.setId(conditionId);
	}
	
	
	/**
	 * Creates Condition wrapper
	 * @param condition the wrapped condition
	 */
	public ConditionWrapper(Condition condition){
		super();
		this.condition = condition;
	}

	
	/**
	 * Returns the id of the condition without the type offset
	 * @return the id of the condition without the type offset
	 */
	public int getIdWithoutOffset(){
		// Using the example above, 3000042 % 1000000 gives 42.
		return condition.getId() % ID_OFFSET;
	}
	
	/**
	 * Returns the offset type of the conditions id. -1 if no offset type was found 
	 * @return the offset type of the conditions id. -1 if no offset type was found 
	 */
	public int getConditionType() {
		// Ids below the offset have type 0 encoded, but that is reported as -1.
		if (condition.getId() < ID_OFFSET) {
			return -1;
		}
		// 3000042 / 1000000 gives 3.
		return condition.getId() / ID_OFFSET;
	}	
	
	/**
	 * Returns the id of the of the condition. WITH OFFSET
	 * @return the id of the of the condition. WITH OFFSET
	 */
	public int getId(){
		return condition.getId();
	}
	
	
	
	
	
	
	
}
