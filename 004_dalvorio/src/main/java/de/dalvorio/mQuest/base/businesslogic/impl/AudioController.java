/*
 * Plays one audio file at a time on a background thread and tracks whether the player is stopped,
 * playing or recording. startPlaying runs only from the stopped state. It first sets the playing
 * state, which blocks a shared audio resource and notifies the listener, and then starts a thread
 * that plays the file. That thread's finally block sets the stopped state, which releases the
 * resource and notifies the listener again. stopPlaying and cleanUp ask the media adapter to halt,
 * and waitForStop joins the thread. Every read and write of the state goes through mutex, which
 * MultipleAudioFileController also locks.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.MediaException;
import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;

/**
 * Controls the audio functions for a state listener
 */
public class AudioController {

	private static AudioController instance;

	/**
	 * Package-visible so that MultipleAudioFileController can take this lock before its own queue
	 * lock; it guards actState.
	 */
	Object mutex = new Object();

	public static final int STATE_PLAYING = 0;
	public static final int STATE_STOPPED = 1;
	public static final int STATE_RECORDING = 2;

	private int actState = STATE_STOPPED;
	
	/**
	 * Holds the last thread started and is never cleared, so joining it after it has finished
	 * returns at once.
	 */
	private Thread playingThread; 

	private AudioController() {
	}

	public static AudioController getInstance() {
		if (instance == null) {
			instance = new AudioController();
		}
		return instance;
	}

	public void startPlaying(String file, String qnnaireName,
			IAudioStateListener callback) {
		// A call made while playing or recording is ignored; nothing is queued.
		if (checkState(STATE_STOPPED)) {
			AbstractEnvAdaptorFactory.getMediaAdapter().initMediaDevice(12);
			try {
				// Set the state before the thread exists: if the audio resource cannot be blocked,
				// setState throws, the catch below cleans the device and no thread is started.
				setState(STATE_PLAYING, callback);
				playingThread = new Thread() {
					public void run() {
						try {
							AbstractEnvAdaptorFactory.getMediaAdapter()
									.playExternMedia(
											file,
											qnnaireName,
											12);
						} catch (MediaException e) {
							// the device is released in the finally block
						} finally {
							// Runs whether playback returned normally or threw MediaException. If
							// releasing the resource fails, setState throws before
							// cleanMediaDevice, and the exception is swallowed.
							try {
								// The listener's playingStopped runs here on the playing thread
								// while mutex is held; MultipleAudioFileController starts its next
								// file from inside that call.
								setState(AudioController.STATE_STOPPED,
										callback);
								AbstractEnvAdaptorFactory.getMediaAdapter()
										.cleanMediaDevice(12);
							} catch (IllegalStateException ex) {
							}
						}
					}
				};
				playingThread.start();
			} catch (IllegalStateException e) {
				AbstractEnvAdaptorFactory.getMediaAdapter().cleanMediaDevice(12);
			}
		}
	}
	
	public void stopPlaying() {
		if (checkState(STATE_PLAYING)) {
			
			AbstractEnvAdaptorFactory.getMediaAdapter().stopPlaying(12);
		}
	}
	
	public void waitForStop () {
		if (playingThread != null) {
			try {
				// Returns only after run, including its finally block, has finished; an interrupt
				// ends the wait early without notice.
				playingThread.join();
			} catch (InterruptedException e) {
				// ignored
			}
		}
	}

	private boolean checkState(int state) {
		synchronized (mutex) {
			return state == actState;
		}
	}

	private void setState(int newState, IAudioStateListener callback)
			throws IllegalStateException {
		synchronized (mutex) {
			// The state is written before the resource check, so a failed block reverts to stopped
			// before throwing, and the controller can be started again.
			actState = newState;
			switch (actState) {
			case STATE_PLAYING:
				if ( !ResourceManager.getAudioResourceManagerInstance().blockResource(2)) {
					actState = STATE_STOPPED;
					throw new IllegalStateException();
				}
				if (callback != null) {
					callback.playingStarted();
				}
				break;
			case STATE_STOPPED:
				if (!ResourceManager.getAudioResourceManagerInstance()
						.releaseResource(2)) {
					throw new IllegalStateException();
				}
				if (callback != null) {
					callback.playingStopped();
				}
			}
		}
	}

	/**
	 * Skips resource handling and listener calls; this is the only shown way to reach
	 * STATE_RECORDING.
	 */
	public void setManualAudioState(int audioState) {
		synchronized(mutex) {
			actState = audioState;
		}
	}
	
	public void cleanUp() {
		if (checkState(AudioController.STATE_PLAYING)) {
			AbstractEnvAdaptorFactory.getMediaAdapter().stopPlaying(12);
		} else if (checkState(AudioController.STATE_RECORDING)) {
			AbstractEnvAdaptorFactory.getMediaAdapter().stopRecording(12);
		}
	}
}
