package de.dalvorio.mQuest.mobileCore.core.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.MediaException;
import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.impl.ResourceManager;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import java.io.File;

/**
 * Singleton that tracks playback/recording state in actState, guarded by mutex, and ties it to the
 * audio resource (type 2).
 */
public class AudioController {
	/** the instance of this singleton. */
	private static AudioController instance;

	/** mutex object for ensure atomic operation. */
	Object mutex = new Object();

	/** The following constants defines states for the audio playing and recording. */
	public final static int STATE_PLAYING = 0;

	public final static int STATE_STOPPED = 1;

	public final static int STATE_RECORDING = 2;

	/** The actual state for the playing or the recording. */
	private int actState = STATE_STOPPED;

	/** The thread object for the extern playing thread. */
	private Thread playingThread;

	/**
	 * @return the only instance of this singleton. If first called create the
	 *         instance
	 */
	public static AudioController getInstance() {
		if (instance == null) {
			instance = new AudioController();
		}
		return instance;
	}

	/**
	 * Private constructor for singleton.
	 */
	private AudioController() {

	}

	/**
	 * This method starts an extern thread for the audio playing. If the state
	 * is not correct nothing happened.
	 * 
	 * @param file
	 *            the name of the file, which should played.
	 * @param qnnaireName
	 * @param callback
	 *            the callback interface called back if the status (playing,
	 *            stopped) changed.
	 */
	public void startPlaying(final String file, final String qnnaireName,
			final IAudioStateListener callback) {
		// Playback starts only from STOPPED. A call while playing or recording does nothing.
		if (checkState(STATE_STOPPED)) {
			// media type 12: audio
			initMediaDevice(12);
			try {
				// Blocking the resource happens before the thread is created. If blocking fails,
				// the IllegalStateException skips thread creation and nothing plays.
				setState(STATE_PLAYING, callback);
				playingThread = new Thread() {
					@Override
					public void run() {
						try {
							playExternMedia(file, qnnaireName, 12);
						} catch (MediaException e1) {
							// clean up is done in the finally block
						} finally {
							// clean up
							try {
								// Runs whether playback ended normally or with MediaException. It
								// releases the resource and notifies the callback, then cleans the
								// device.
								setState(STATE_STOPPED, callback);
								cleanMediaDevice(12);
							} catch (IllegalStateException e2) {
								// ignore exception, the audio resource could
								// not be released
							}
						}
					}
				};
				playingThread.start();

			} catch (IllegalStateException e1) {
				// the audio resource was blocked, so restore the stopped state and clean the device
				setManualAudioState(STATE_STOPPED);
				cleanMediaDevice(12);
			}
		}
	}

	/**
	 * This Method stops the audio playing. If the state is not correct
	 * nothing happened.
	 */
	public void stopPlaying() {
		if (checkState(STATE_PLAYING)) {
			// Only tells the adaptor to stop. actState is not changed here; the playing thread's
			// finally block resets it.
			stopPlaying(12);
		}
	}

	/**
	 * Waits until the playing thread has terminated.
	 */
	public void waitForStop() {
		// Joins the most recently started thread and returns at once if none was ever started. An
		// interrupt ends the wait early.
		if (playingThread != null) {
			try {
				playingThread.join();
			} catch (InterruptedException e) {
				// is must be ignored, because the join waits for the termination of the playingThread
			}
		}
	}

	/**
	 * This method checks the state of playing
	 * 
	 * @param state
	 *            the state to check
	 * @return true if the handed state equals the actual state
	 */
	private boolean checkState(int state) {
		synchronized (mutex) {
			return state == actState;
		}
	}

	/**
	 * This method set the actual state of the playing.
	 * 
	 * @param newState
	 *            the new state
	 * @param callback
	 *            the callback interface where the status changed called back.
	 * @throws IllegalStateException
	 *             if the audio resource cold not blocked
	 */
	private void setState(int newState, IAudioStateListener callback)
			throws IllegalStateException {
		synchronized (mutex) {
			// The state is assigned before the resource call, so it holds even when
			// IllegalStateException is thrown below.
			actState = newState;
			switch (actState) {
			// The callback fires only after blocking or releasing succeeded.
			case AudioController.STATE_PLAYING: {
				// resource type 2: audio
				boolean blocked = ResourceManager.getAudioResourceManagerInstance().blockResource(
						2);
				if (!blocked) {
					throw new IllegalStateException();
				} else if (callback != null) {
					callback.playingStarted();
				}
				break;
			}
			case AudioController.STATE_STOPPED: {
				boolean released = ResourceManager.getAudioResourceManagerInstance().releaseResource(
						2);
				if (!released) {
					throw new IllegalStateException();
				}
				else if (callback != null) {
					callback.playingStopped();
				}
				break;
			}
			}
		}
	}

	/**
	 * This method allows a setting of the audio playing state without entering
	 * the AudioRessourceManager. Please care about the correct using, because
	 * nobody check this method!
	 */
	public void setManualAudioState(int audioState) {
		// Bypasses the resource manager: nothing is blocked or released and no callback fires.
		synchronized (mutex) {
			actState = audioState;
		}
	}

	/**
	 * This method should called from environment cleanup to stop playing if
	 * this is needed.
	 */
	public void cleanUp() {
		// In STOPPED state this does nothing.
		if (checkState(STATE_PLAYING)) {
			stopPlaying(12);
		} else if (checkState(STATE_RECORDING)) {
			stopRecording(12);
		}
	}

	public static void initMediaDevice(int mediaType) {
		// Only media type 12 is handled; any other type is ignored.
		if (12 == mediaType) {
			AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter().initAudioRecorder();
		}
	}

	/**
	 * Returns -1 for any type other than 12, otherwise the adaptor's result.
	 */
	public static int stopPlaying(int mediaType) {
		if (mediaType == 12) {
			return AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter().stopPlayAudio();
		}
		return -1;
	}
	
	public static int stopRecording(int mediaType) {
		if (mediaType == 12) {
			return AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter().stopRecordAudio();
		}
		return -1;
	}

	public static void cleanMediaDevice(int mediaType) {
		if (12 == mediaType) {
			AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter().cleanAudioRecorder();
		}
	}

	public static void playExternMedia(String name, String qnnaireName, int mediaType)
			throws MediaException {
		// derive base directory from attachment file base + mqAttach/questionnaire name
		String attachmentFileBase = AbstractEnvAdaptorFactory.getAttachmentFileAdaptor()
				.getAttachmentFileBase();
		// Example with "/" as separator: base "/data" and questionnaire "Q1" give
		// "/data/mqAttach/Q1".
		if (attachmentFileBase != null) {
			attachmentFileBase = attachmentFileBase + System.getProperty("file.separator")
					+ "mqAttach" + System.getProperty("file.separator") + qnnaireName;
		}
		if (attachmentFileBase != null) {
			File mediaFile = new File(attachmentFileBase, name);
			int maxDuration = -1;
			// maxDuration -1 is passed for this playback.
			LegacyMedia.playMedia(mediaFile, mediaType, maxDuration);
		} else {
			throw new MediaException(5);
		}

	}
}
