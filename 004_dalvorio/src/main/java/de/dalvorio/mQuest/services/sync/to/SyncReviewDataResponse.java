package de.dalvorio.mQuest.services.sync.to;

import de.dalvorio.mQuest.services.sync.to.wrapper.MQuestClientResponse;

/**
 * Answer to the upload of review data.
 */
public class SyncReviewDataResponse extends MQuestClientResponse {

	private int[] content;

	public int[] getContent() {
		return content;
	}

	public void setContent(int[] content) {
		this.content = content;
	}
}
