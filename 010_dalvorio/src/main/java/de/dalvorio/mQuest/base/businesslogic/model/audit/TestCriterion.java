package de.dalvorio.mQuest.base.businesslogic.model.audit;

import de.dalvorio.mQuest.base.SurveyModel;
import de.dalvorio.mQuest.base.businesslogic.model.impl.IBChapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Represents a criterion to be audited, and holds some derived meta information, such as the criterion's state.
 */
public class TestCriterion {
	/**
	 * Criterion states
	 */
	public static class State {
		/** Criterion is in initial state. Nothing evaluated yet. */
		public static final int NONE = 0;
		/** Criterion has been marked as not conducted. */
		public static final int NOT_CONDUCTED = 1 << 0;
		/** Criterion has been marked as conducted. No deviation occurred. */
		public static final int NO_DEVIATION = 1 << 1;
		/** Criterion has been marked as conducted. Deviation occurred. */
		public static final int WITH_DEVIATION = 1 << 2;
	}
	
	// Fields
	// ***
	
	/** Unique ID (in audit) of the criterion (NOT the criterion chapter ID) */
	public String id;
	/** Unique ID (in audit) of the topic question the criterion is connected to */ 
	public String topicId;
	
	/** Flag, whether this criterion is critical. */
	public boolean isCritical;
	
	/** IDs of base data of which values can be provided as "affected BD ids" */
	public Set<String> availableBaseData;
	/** IDs of base data for which values are selected as "affected BD ids" */
	public Set<String> affectedBaseData;
	
	/**
	 * Holds one of the State values. Each is a separate bit, so a mask such as NO_DEVIATION |
	 * WITH_DEVIATION tests for "conducted" in one check.
	 */
	public int state;
	
	// Builders
	// ***
	
	/** 
	 * Snapshots a criterion chapter. Derived meta data is stored separately (e.g. state).
	 */
	public static TestCriterion build(String critId, String topicId, IBChapter critChap, boolean critCommonCriterion) {
		TestCriterion c = new TestCriterion();
		c.id = critId;
		c.topicId = topicId;
		// Either source alone makes the criterion critical.
		c.isCritical = critCommonCriterion || SurveyModel.Audit.isCriticalCriterion(critChap);
		// The IDs are copied into a fresh set, so later changes here leave the chapter's
		// collection untouched, and duplicate IDs collapse into one.
		c.availableBaseData = new HashSet<String>(SurveyModel.Audit.getCriterionBaseData(critChap));
		c.affectedBaseData = new HashSet<String>(); // starts empty, not pre-populated with all available base data
		c.state = TestCriterion.State.NONE;
		
		return c;
	}
}
