/*
 * Holds one counter value keyed by task id, namespace and name. The three keys are final and set
 * only by the constructor, so only the double value can change afterwards, through setValue.
 */
package de.dalvorio.mQuest.base.businesslogic.model;

import java.io.Serializable;

/**
 * A named counter of a task, in a namespace, with its value.
 */
public class Counter implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String taskId;

	private final String namespace;

	private final String name;

	private double value;

	public Counter(String taskId, String namespace, String name, double value) {
		this.taskId = taskId;
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public double getValue() {
		return value;
	}

	/**
	 * Overwrites the value; the keys stay as constructed.
	 */
	public void setValue(double value) {
		this.value = value;
	}
}
