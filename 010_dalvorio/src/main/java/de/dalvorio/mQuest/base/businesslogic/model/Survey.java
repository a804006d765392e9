/*
 * Combines the fixed identity of a running survey (id, task, questionnaire, training flag) with
 * navigation mode state: an inspection context, an adaption context and a navigation trail element
 * id. The result, the path cache and the current element are not stored here; they are read
 * through State, which QuestioningState implements. applyStateFrom copies the mode state when one
 * Survey instance replaces another.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import de.dalvorio.mQuest.base.businesslogic.model.hierarchy.HierarchyContext;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;

import java.util.Hashtable;

public class Survey {

	public interface State {
		IBResult result();
		Hashtable pathCache();
		ISurveyElement currentSurveyElement();
		long subContextId();
	}

	public static class Inspection {
		
		public int originId = -1;
		/**
		 * A new Inspection starts with a Root context, while reset() sets None. In both cases
		 * originId must be set before isActive can return true.
		 */
		public HierarchyContext hierarchyContext = HierarchyContext.Root.build();
		public Trigger trigger;

		public enum Trigger {
			none,
			on_back,
			on_enter_complete_chapter,
			on_chapter_link,
			on_fast_navigation
		}

		/**
		 * Active only when an origin element id is set and the hierarchy context reports itself
		 * valid.
		 */
		public boolean isActive() {
			return originId != -1 && hierarchyContext.isValid();
		}

		public void reset() {
			originId = -1;
			hierarchyContext = HierarchyContext.None.build();
			trigger = Trigger.none;
		}
		
	}
	
	public static class AdaptionContext {
		public int originId = -1;
		public boolean hasReferencesOutOfContext = false;
		/**
		 * Unlike Inspection, this starts with None, so a new AdaptionContext is inactive until
		 * both an origin id and a valid context are set.
		 */
		public HierarchyContext hierarchyContext = HierarchyContext.None.build();
		
		public void reset() {
			originId = -1;
			hierarchyContext = HierarchyContext.None.build();
			hasReferencesOutOfContext = false;
		}

		public boolean isActive() {
			return originId != -1 && hierarchyContext.isValid();
		}
		
	}
	
	
	private final long surveyId;
	private final IBTask task;
	private final IBQuestionnaire questionnaire;
	private final boolean training;
	private final State state;
	private Inspection inspectionContext = new Inspection();
    private AdaptionContext adaptionContext = new AdaptionContext();
    private int navigationTrailElementId = -1;

	public IMessage criticalMessage = null;
	
	
	public Survey(long surveyId, IBTask task, IBQuestionnaire questionnaire, Survey.State state) {
		this(surveyId,task,questionnaire,false,state);
	}
	
	public Survey(long surveyId, IBTask task, IBQuestionnaire questionnaire, boolean training, Survey.State state) {
		this.surveyId = surveyId;
		this.task = task;
		this.questionnaire = questionnaire;
		this.training = training;
		this.state = state;
	}

	public IBTask getTask() {
		return this.task;
	}

	public IBQuestionnaire getQuestionnaire() {
		return questionnaire;
	}

	public IBResult getResult() {
		return this.state.result();
	}

	public long getSurveyId() {
		return this.surveyId;
	}

	public boolean isTraining() {
		return training;
	}
	
	public State state() {
		return this.state;
	}

	public boolean runsInspection() {
		// Adaption takes precedence: while the adaption context is active, this returns false even
		// if the inspection context is active.
		return this.inspectionContext.isActive() && !this.adaptionContext.isActive();
	}

	public Inspection getInspectionContext() {
		return inspectionContext;
	}

	public AdaptionContext getAdaptionContext() {
		return adaptionContext;
	}

	public int getNavigationTrailElementId() {
		return navigationTrailElementId;
	}

	public void setNavigationTrailElementId(int elementId) {
		this.navigationTrailElementId = elementId;
	}

	/**
	 * Copies field values into this Survey's own context objects rather than adopting the other's
	 * objects, although the HierarchyContext references are shared. criticalMessage is not copied.
	 */
	public void applyStateFrom(final Survey other) {
		Inspection inspectionContext = other.getInspectionContext();
		this.inspectionContext.originId = inspectionContext.originId;
		this.inspectionContext.hierarchyContext = inspectionContext.hierarchyContext;
		this.inspectionContext.trigger = inspectionContext.trigger;

		AdaptionContext adaptionContext = other.getAdaptionContext();
		this.adaptionContext.originId = adaptionContext.originId;
		this.adaptionContext.hierarchyContext = adaptionContext.hierarchyContext;
		this.adaptionContext.hasReferencesOutOfContext = adaptionContext.hasReferencesOutOfContext;

		this.navigationTrailElementId = other.getNavigationTrailElementId();
	}

}
