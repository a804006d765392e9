package de.dalvorio.mQuest.tasks;

import java.io.Serializable;
import java.util.Map;

/**
 * A task's preset for one iteration of a dynamic chapter as the server sends it: the iteration
 * index, the label per language and the parameters.
 */
public class PresetEntryTransferObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer index;

	private Map<String, String> label;

	private Map<String, String> parameters;

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Map<String, String> getLabel() {
		return label;
	}

	public void setLabel(Map<String, String> label) {
		this.label = label;
	}

	public Map<String, String> getParameters() {
		return parameters;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}
}
