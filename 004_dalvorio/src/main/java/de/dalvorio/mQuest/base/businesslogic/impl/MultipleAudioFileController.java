/*
 * Plays a list of files one after another through AudioController, acting as its listener. Each
 * playingStopped from the player drops the head of the queue and starts the next file, and an
 * empty queue ends the sequence. The outer callback gets one playingStarted for the first file and
 * one playingStopped at the end. The alreadyStarted and alreadyStopped flags enforce this and are
 * reset by each startPlaying. stopPlaying empties the queue, so the next playingStopped ends the
 * sequence instead of advancing.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;

import java.util.Vector;

/**
 * Controls the audio functions for  an state
 * listener
 */
public class MultipleAudioFileController implements IAudioStateListener {
	
	private static MultipleAudioFileController instance;
	
	/**
	 * A copy of the caller's list; its head is the file being played and is removed only after
	 * that file stops.
	 */
	private Vector files;
	private String qnnaireName;
	
	private IAudioStateListener callback;
	
	private boolean alreadyStarted = false;
	private boolean alreadyStopped = false;
	
	private MultipleAudioFileController () {
		
	}
	
	public static MultipleAudioFileController getInstance () {
		if (instance == null) {
			instance = new MultipleAudioFileController ();
		}
		return instance;
	}	
	
	/**
	 * Starts a serial playing of all the comitted files
	 */
	public void startPlaying (Vector files, String qnnaireName, IAudioStateListener callback) {
		// A null list keeps the previous queue.
		if (files != null) {
			this.files = (Vector)files.clone();
		}
		this.qnnaireName = qnnaireName;
		this.callback = callback;
		alreadyStarted = false;
		alreadyStopped = false;
		
		this.playNextFile();
	}
	
	public void stopPlaying () {
		if (files != null) {
			synchronized (files) {
				files.removeAllElements();
			}
		}
		AudioController.getInstance().stopPlaying();
	}
	
	public void waitForStop () {
		AudioController.getInstance().waitForStop();
		// Makes sure the end is reported even if no player callback followed; the guard keeps that
		// to one report.
		this.callStopCallbackExactlyOnce();
	}
	
	public void cleanUp() {
		this.stopPlaying();
		AudioController.getInstance().cleanUp();
		this.waitForStop();
	}
	
	private void playNextFile () {
		if (files != null) {
			// The player's mutex is taken first, as the playing thread holds it when it calls
			// playingStopped, so both threads lock in the same order.
			synchronized (AudioController.getInstance().mutex) {
			synchronized (files) {
				if (this.files.isEmpty()) {
					this.callStopCallbackExactlyOnce();
				} else {
					String actFile = (String)this.files.firstElement();
					AudioController.getInstance().startPlaying(actFile, this.qnnaireName,this);
				}
			}
			}
		}
	}
	
	private void callStopCallbackExactlyOnce () {
		// The end is reported only if the start was, so a sequence that never started reports
		// neither.
		if (this.alreadyStarted && !this.alreadyStopped) {
			this.alreadyStopped = true;
			if (this.callback != null) {
				this.callback.playingStopped();
			}
		}
	}
	
	private void callStartCallbackExactlyOnce () {
		if (!this.alreadyStarted && !this.alreadyStopped) {
			this.alreadyStarted = true;
			if (this.callback != null) {
				this.callback.playingStarted();
			}
		}
	}
	
	public void playingStarted() {
		this.callStartCallbackExactlyOnce();
	}
	
	public void playingStopped() {
		if (files != null) {
			synchronized (files) {
				if (!files.isEmpty()) {
					// Drops the finished file. If stopPlaying already emptied the queue, nothing
					// is removed and playNextFile ends the sequence.
					files.removeElementAt(0);
				}
			}
		}
		this.playNextFile();
	}
}
