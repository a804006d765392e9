package de.dalvorio.mQuest.mese.types;

/**
 * Int status codes of a Questionnaire result. NEW through TO_REVIEW run from 1 to 10 without gaps,
 * and 0 is unused. UNASSIGNED (-1) marks a missing status and is deliberately absent from
 * ALL_STATES, so iterating ALL_STATES never yields it.
 */
public class ResultStatusTypes {
    
    /** Unassigned Status of a Questionnaire. */
    public static final int UNASSIGNED = -1;
    
    /** New state (ie. Status) of a Questionnaire. */
    public static final int NEW = 1;
    
    /** Old state (ie. Status) of a Questionnaire. */
    public static final int OLD = 2;
    
    /** Modified state (ie. Status) of a Questionnaire. */ 
    public static final int MODIFIED = 3;
    
    /** Paused state (ie. Status) of a Questionnaire. */
    public static final int PAUSED = 4;
    
    /** Interrupted state (ie. Status) of a Questionnaire. */ 
    public static final int INTERRUPTED = 5;
    
    /** Training Questionnaire's state (ie. Status). */
    public static final int TRAINING = 6;
    
    /** Copied state (ie. Status) of a Questionnaire. */
    public static final int COPIED = 7;
    
    /** Canceled state (ie. Status) of a Questionnaire. */
    public static final int CANCELED = 8;
    
    /** Synchronized state (ie. Status) of a Questionnaire. */
    public static final int SYNCHRONIZED = 9;
    
    /** Review state (ie. Status) of a Questionnaire. */
    public static final int TO_REVIEW = 10;
    
    /** All possible states (ie. Status) of a Questionnaire (from <code>NEW</code> to <code>TO_REVIEW</code>). */
    public static final int[] ALL_STATES = {
    	NEW,
        OLD,
        MODIFIED,
        PAUSED,
        INTERRUPTED,
        TRAINING,
		COPIED,
		CANCELED,
		SYNCHRONIZED,
		TO_REVIEW
    };

}
