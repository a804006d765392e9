/*
 * Four questioning states, each carrying a display label that toString returns instead of the
 * constant name.
 */
package de.dalvorio.mQuest.server.qning.model;

public enum QningStateEnum {
	RUNNING_QNING("Running"), QNING_FINISHED("Finished"), QNING_CANCELED("Canceled"), QNING_AUTO_CANCELED("AutoCanceled");

	private String name;

	private QningStateEnum(String name) {
		this.name = name;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
	
}
