/*
 * String keys for audit texts, held as final literals in the nested Audit class, so classes using
 * them get the values inlined at compile time.
 */
package de.dalvorio.mQuest.base.config;

public class MQuestTextProperties {
	
	/**
	 * The four topic states and the three audit states use different prefixes,
	 * audit_topic_contract_state_ and audit_contract_state_, so no key of one set equals a key of
	 * the other.
	 */
	public static class Audit {
		public static final String TOPIC_CONTRACT_STATE_COMPLETELY_OK 	= "audit_topic_contract_state_completely_ok";
		public static final String TOPIC_CONTRACT_STATE_PARTLY_OK 		= "audit_topic_contract_state_partly_ok";
		public static final String TOPIC_CONTRACT_STATE_NOT_OK 			= "audit_topic_contract_state_not_ok";
		public static final String TOPIC_CONTRACT_STATE_NOT_DETERMINED 	= "audit_topic_contract_state_not_determined";
		public static final String AUDIT_CONTRACT_STATE_PASSED 			= "audit_contract_state_passed";
		public static final String AUDIT_CONTRACT_STATE_NOT_PASSED 		= "audit_contract_state_not_passed";
		public static final String AUDIT_CONTRACT_STATE_UNKNOWN			= "audit_contract_state_unknown";
		/**
		 * Belongs to neither state set and has its own audit_mark_ prefix.
		 */
		public static final String MARK_CRITERIA_FULFILLED_OPTION		= "audit_mark_criteria_fulfilled_option";
	}

}
