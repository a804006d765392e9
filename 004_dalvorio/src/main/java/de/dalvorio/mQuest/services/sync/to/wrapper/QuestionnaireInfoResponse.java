/*
 * Response type carrying a single QuestionnaireInfoContainer as content on top of
 * MQuestClientResponse; it is null until setContent runs.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.services.sync.to.QuestionnaireInfoContainer;

public class QuestionnaireInfoResponse extends MQuestClientResponse {
	
	private QuestionnaireInfoContainer content;

	public QuestionnaireInfoContainer getContent() {
		return content;
	}

	public void setContent(QuestionnaireInfoContainer content) {
		this.content = content;
	}

}
