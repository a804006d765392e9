/*
 * Receives a wait label, which can be read back, and an integer progress value.
 */
package de.dalvorio.mQuest.base.businesslogic;

public interface IProgressCallbackClient {
	public void setWaitLabel(String label);
	
	public String getWaitLabel();
	
	public void setProgressValue(int progress);
}
