/*
 * Bundles the current questioning state with the result set, for handing to workflow listener
 * callbacks. Every getter except getResults and getQningState reads through the stored state
 * object, so each call asks that state anew.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.ui.model.ISurveyElement;
import de.dalvorio.mQuest.base.ui.model.ISurveyElementResponse;

/**
 * Encapsulates all necessary data for a questioning event.
 * These are:
 * <ul>
 * <li>The IBQuestionnaire model</li>
 * <li>The current IBResult model</li>
 * <li>The current ISurveyElementResponse</li>
 * </ul>
 */

public class QningWorkflowEvent
{

	/**
	 * Kept as the reference passed to the constructor; never null-checked, so the getters that
	 * read through it need it non-null.
	 */
	protected IQuestioningState qningState;
	protected IBResults bResults;
	
	public QningWorkflowEvent(IQuestioningState qningState, IBResults bResults)
	{
		this.qningState = qningState;
		this.bResults = bResults;
	}
	
	public IBQuestionnaire getQuestionnaire()
	{
		return this.qningState.getBQuestionnaire();
	}
	
	public ISurveyElement getCurrentSurveyElement()
	{
		return this.qningState.getCurrentSurveyElement();
	}
	
	public IBResult getResult()
	{
		return this.qningState.getBResult();	
	}
	
	public IBResults getResults()
	{
		return this.bResults;	
	}
	
	
	public ISurveyElementResponse getResponse()
	{
		// Reads the response via the current survey element, so it needs the state to have a
		// current element.
		return this.qningState.getCurrentSurveyElement().getResponse();
	}

	public IQuestioningState getQningState()
	{
		return this.qningState;
	}
	
}
