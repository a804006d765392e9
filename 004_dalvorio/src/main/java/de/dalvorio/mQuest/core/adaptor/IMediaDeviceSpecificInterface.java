/*
 * Declares the device-specific media operations: recording, playback and stopping of plain and
 * compressed audio, video and pictures, plus notepad export, process termination, the storage
 * location and the recording state. MediaEnvAdaptorInterface hands out an implementation through
 * getMediaDeviceSpecific, so it can delegate device work here.
 */
package de.dalvorio.mQuest.core.adaptor;

public interface IMediaDeviceSpecificInterface {

	// initialize grabbers; use in constructor
	void cleanAudioRecorder();
	void initAudioRecorder();
	void closeAudioRecorder();

	// ************************************************************************************************
	// * RECORD
	// ************************************************************************************************
	int recordCompressedAudio(String recPath, String name, int context);

	/**
	 * Unlike recordCompressedAudio, this takes no file name, only the path and the context.
	 */
	int recordAudio(String recPath, int context);

	public int recordVideo(String recPath, String name, int context);

	int recordPicture(String recPath, String name);
	
	// ************************************************************************************************
	// * NOTEPAD EXPORT
	// ************************************************************************************************
	public void initNotePad(String text);

	// ************************************************************************************************
	// * PLAYING
	// ************************************************************************************************
	public int playCompressedAudio(String playPath);
	int playAudio(String playPath);
	
	/**
	 * Returns a long, the same type that systemTerminateProcess takes as its pid; the audio play
	 * methods return int.
	 */
	public long playPicture(String playPath);

	public long playVideo(String videoPath);
	

	// ************************************************************************************************
	// * STOPING
	// ************************************************************************************************
	public int stopRecordCompressedAudio();
	public int stopRecordAudio();
	
	public int stopPlayCompressedAudio();

	public int stopPlayAudio();
	 
	public void systemTerminateProcess(long pid, String playMethod);
	
	/**
	 * Has the same signature as getMediaStorage in MediaEnvAdaptorInterface.
	 */
	public String getMediaStorage(); 
	
	public boolean isRecording();

}
