package de.dalvorio.mQuest.services.sync.to;

import java.util.List;

/**
 * A list of strings, such as task ids, as a JSON request body.
 */
public class SimpleStringListContainer {

	private List<String> content;

	public SimpleStringListContainer() {
	}

	public SimpleStringListContainer(List<String> content) {
		this.content = content;
	}

	public List<String> getContent() {
		return content;
	}

	public void setContent(List<String> content) {
		this.content = content;
	}
}
