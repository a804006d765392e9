package de.dalvorio.mQuest.base.businesslogic;

/**
 * Told when audio playback starts and stops.
 */
public interface IAudioStateListener {

	public void playingStarted();

	public void playingStopped();
}
