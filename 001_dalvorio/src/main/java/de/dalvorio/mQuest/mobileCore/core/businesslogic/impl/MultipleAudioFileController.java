package de.dalvorio.mQuest.mobileCore.core.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;

import java.util.Vector;

/**
 * This class controls the sequential playing of multiple audio files, using the <code>AudioController</code>.
 * In addition to the interface <code>IAudioStateListener</code> this class defines the method <code>waitForStop()</code>.
 * <br><b>Note:</b>
 * This class does not check if an established playback is finished before 
 * <code>startPlaying</code> is called.
 */
public class MultipleAudioFileController implements IAudioStateListener {

	/**
	 * Private copy of the queue. Its first element is the file playing now, and it is removed only
	 * when that file stops.
	 */
	private Vector files;
	private String qnnaireName;
	private IAudioStateListener callback;
	/**
	 * For each playback, the listener gets at most one start and one stop, and a stop only after a
	 * start.
	 */
	private boolean alreadyStarted = false;
	private boolean alreadyStopped = false;
	
	private static MultipleAudioFileController instance;
	
	private MultipleAudioFileController() {
		super();
	}
	
	public static MultipleAudioFileController getInstance() {
		if (instance == null) {
			instance = new MultipleAudioFileController();
		}
		return instance;
	}

	public void startPlaying(Vector files, String qnnaireName, IAudioStateListener callback) {
		if (files != null) {
			this.files = (Vector) files.clone();
		}
		this.qnnaireName = qnnaireName;
		this.callback = callback;
		alreadyStarted = false;
		alreadyStopped = false;
		playNextFile();
	}
	
	/**
	 * Does not care if playback was established before, so that it is important that the callback respects that...
	 */
	public void stopPlaying() {
		if (files != null) {
			synchronized (files) {
				// The queue is emptied under the lock, so the following playingStopped finds no
				// next file and reports the stop instead of advancing.
				files.removeAllElements();
			}
		}
		AudioController.getInstance().stopPlaying();
	}
	
	public void waitForStop() {
		//hint: use only if you really need to wait in this thread!
		AudioController.getInstance().waitForStop();
		// Reports the stop only if it has not been reported yet.
		callStopCallbackExactlyOnce();
	}
	
	public void cleanUp() {
		stopPlaying();
		AudioController.getInstance().cleanUp();
		waitForStop();
	}
	
	private void playNextFile() {
		if (files != null) {
			// The player's mutex is taken first, as the playing thread holds it when it calls
			// playingStopped, so both threads lock in the same order.
			synchronized (AudioController.getInstance().mutex) {
			synchronized (files) {
				if (files.isEmpty()) {
					callStopCallbackExactlyOnce();
				} else {
					String actFile = (String) files.firstElement();
					AudioController.getInstance().startPlaying(actFile, qnnaireName, this);
				}
			}
			}
		}
	}
	
	private void callStopCallbackExactlyOnce() {
		if (alreadyStarted && !alreadyStopped) {
			alreadyStopped = true;
			if (callback != null) {
				callback.playingStopped();
			}
		}
	}
	
	private void callStartCallbackExactlyOnce() {
			if (!alreadyStarted && !alreadyStopped) {
			alreadyStarted = true;
			if (callback != null) {
				callback.playingStarted();
			}
		}
	}
	
	@Override
	public void playingStarted() {
		callStartCallbackExactlyOnce();
	}
	
	@Override
	public void playingStopped() {
		if (files != null) {
			synchronized (files) {
				if (!files.isEmpty()) {
					// The finished file is dropped, then the next one starts. The queue advances
					// only through this callback.
					files.removeElementAt(0);
				}
			}
		}
		playNextFile();		
	}
}
