package de.dalvorio.mQuest.base.businesslogic;

/**
 * Told when a shared resource (such as the audio device) is blocked or released by a user.
 */
public interface IResourceListener {

	public void resourceBlocked(int userID);

	public void resourceReleased(int userID);
}
