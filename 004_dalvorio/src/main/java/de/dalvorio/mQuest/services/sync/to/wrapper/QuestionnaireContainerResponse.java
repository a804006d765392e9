/*
 * Response type whose content is one SimpleQuestionnaireContainer, added to what
 * MQuestClientResponse carries; content stays null until set.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.services.sync.to.SimpleQuestionnaireContainer;

public class QuestionnaireContainerResponse extends MQuestClientResponse {
	
	private SimpleQuestionnaireContainer content;

	public SimpleQuestionnaireContainer getContent() {
		return content;
	}

	public void setContent(SimpleQuestionnaireContainer content) {
		this.content = content;
	}

}
