/*
 * Response type whose content is an array of task wrappers, added to what MQuestClientResponse
 * carries; the array is stored and returned as given.
 */
package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;
import de.dalvorio.mQuest.services.sync.to.wrapper.TaskTransferObjectWrapper;

public class TasksResponseTO extends MQuestClientResponse {

	private TaskTransferObjectWrapper[] content;

	public TaskTransferObjectWrapper[] getContent() {
		return content;
	}

	public void setContent(TaskTransferObjectWrapper[] content) {
		this.content = content;
	}
}
