/*
 * Pairs a context id with a sub-context id. Both set to -1 (NONE) means the main context, and
 * isDynamic requires both ids to be set. obtain returns the result's stored context when the
 * result reports a dynamic context and has one; otherwise it returns a new main context.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;

public class SurveyElementContext implements Serializable {
	private static final long serialVersionUID = -5182915088095585545L;

	public static final int NONE = -1;
	
	private int contextId = -1;
	private int subContextId = -1;
	
	public void set(int contextId, int subContextId) {
		this.contextId = contextId;
		this.subContextId = subContextId;
	}
	
	public int getContextId() {
		return this.contextId ;
	}
	
	public int getSubContextId() {
		return this.subContextId;
	}
	
	public void clear() {
		this.contextId = -1;
		this.subContextId = -1;
	}
	
	public boolean isDynamic() {
		return contextId != -1 && subContextId != -1;
	}
	
	public static SurveyElementContext obtain(IBResult result) {
		if(result == null) 
			return main_context();
		
		// When a stored context is returned, it is the result's own instance, so changing it also
		// changes the result's context.
		return result.hasDynamicContext() ? from_result(result) : main_context();
	}

	private static SurveyElementContext main_context() {
		SurveyElementContext main = new SurveyElementContext();
		main.set(NONE, NONE);
		return main;
	}
	
	private static SurveyElementContext from_result(IBResult result) {
		SurveyElementContext surveyContext = result.getSurveyContext();
		return surveyContext != null ? surveyContext : main_context();
	}
}
