/*
 * Response type whose content is a list of QuestionnaireInfoContainer entries; the list is stored
 * and returned as given and is null until set.
 */
package de.dalvorio.mQuest.services.sync.to.wrapper;

import de.dalvorio.mQuest.services.sync.to.QuestionnaireInfoContainer;

import java.util.List;

public class QuestionnaireInfoListResponse extends MQuestClientResponse {
		
	private List<QuestionnaireInfoContainer> content;

	public List<QuestionnaireInfoContainer> getContent() {
		return content;
	}

	public void setContent(List<QuestionnaireInfoContainer> content) {
		this.content = content;
	}
}
