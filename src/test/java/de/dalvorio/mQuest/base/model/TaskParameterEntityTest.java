/*
 * Checks that the TreeSet ordering of TaskParameterEntity keeps keys and values that differ only
 * in case apart; a comparison that ignored case would return 0 for them and the set would drop the
 * second.
 */
package de.dalvorio.mQuest.base.model;

import static org.junit.Assert.assertEquals;

import java.util.TreeSet;

import org.junit.Test;

public class TaskParameterEntityTest {

	@Test
	public void sortedParameterListKeepsParametersDifferingInCase() {
		TreeSet<TaskParameterEntity> parameters = new TreeSet<TaskParameterEntity>();
		parameters.add(parameter("City", "Berlin"));
		parameters.add(parameter("city", "berlin"));

		assertEquals(2, parameters.size());
	}

	private static TaskParameterEntity parameter(String key, String value) {
		TaskParameterEntity parameter = new TaskParameterEntity();
		parameter.setKey(key);
		parameter.setValue(value);
		return parameter;
	}
}
