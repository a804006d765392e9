/*
 * Gives the media-device interface its Windows Mobile behaviour by passing audio, picture and
 * video calls on to static methods of the native mediator classes. Most methods just return what
 * the mediator returns. getMediaStorage holds the only real logic. It picks the media directory
 * path from the environment code of the questioning base factory and creates the directory on some
 * branches. playPicture and playVideo start external programs through systemExec, and
 * systemTerminateProcess takes a process id and name to end one.
 */
package de.dalvorio.mQuest.adaptor;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.pocketpc.JNIAudioMediator;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.core.pocketpc.JNIWM5Mediator;
import de.dalvorio.core.pocketpc.Utils;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.vectorimage.NoteDialog;

import java.io.File;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MediaDeviceWMImpl implements IMediaDeviceSpecificInterface {

	public void cleanAudioRecorder() {
		JNIMediator.cleanAudioRecorder();
	}

	public void closeAudioRecorder() {
		JNIAudioMediator.closeAudioRecorder();
	}

	/**
	 * Branches on environment codes 1, 2 and 4; any other code returns the empty string it starts
	 * with. Under code 1, a configured MQuestConfiguration.mediaStorage path wins. Otherwise the
	 * flag mediaStorageCard chooses between the storage card and the device storage path, and a
	 * "media" subdirectory is added to either.
	 */
	public String getMediaStorage() {
		String mediaStorage = "";
		
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
			mediaStorage = MQuestConfiguration.mediaStorage;
			if(StringUtil.isNullOrEmptyString(mediaStorage)) {
				if(MQuestConfiguration.mediaStorageCard) {
					// The only path that returns null: the storage card is requested but the
					// adaptor reports no card directory, so callers must handle null.
					if(AbstractEnvAdaptorFactory.getInstance().getStorageCardDir() == null) {
						return null;
					}
					File mediaDir = new File(AbstractEnvAdaptorFactory.getInstance().getStorageCardDir() + "\\media");
					
					if (!mediaDir.exists()) {
						// mkdir creates only the last level and its result is ignored, so the path
						// is returned even if creation failed.
						mediaDir.mkdir();
					}
					
					mediaStorage = mediaDir.getAbsolutePath();
				} else {
					mediaStorage = Utils.getStoragePath();
					// Checked before the File is built because new File(null) throws
					// NullPointerException.
					File mStorage = (mediaStorage != null) ? new File(mediaStorage) : null;
					if(mediaStorage != null && mStorage.exists()) {
						File mediaDir = new File(mediaStorage+"\\media");
						
						if (!mediaDir.exists()) {
							mediaDir.mkdir();
						}
						mediaStorage = mediaDir.getAbsolutePath();
					} else {
						// Last fallback uses the rms.home system property, or "\\rms" when it is
						// unset, so with no property the result is "\\rms\\media"; mkdirs also
						// creates missing parents.
						mediaStorage = System.getProperty("rms.home","\\rms")+"\\media";
						File mediaDir = new File(mediaStorage);
						if (!mediaDir.exists()) {
							mediaDir.mkdirs();
						}
					}
				} 
			} else {
				File mediaDir = new File(mediaStorage);
				if (!mediaDir.exists()) {
					mediaDir.mkdirs();
				}
			}
		} else if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2) {
			// For codes 2 and 4 the path is only built from the record-store directory or
			// rms.home, and no directory is created here.
			mediaStorage = RecordStoreImpl_file.rmsDir.getAbsolutePath()+"\\media";
		} else if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 4) {
			mediaStorage = System.getProperty("rms.home")+"\\media";
		}
		
		return mediaStorage;
	}

	public void initAudioRecorder() {
		JNIMediator.initAudioRecorder();
	}

	public void initNotePad(String mediaFile) {

		NoteDialog panel = new NoteDialog(mediaFile,true);
		panel.showModalNoteDialog();

	}

	public void initializeAudioRecorder(CompressedAudioParameters params, String tempFileName) {
		JNIAudioMediator.initializeAudioRecorder(params, tempFileName);
	}

	public int playAudio(final String absolutePath) {
		return JNIMediator.playAudio(absolutePath);
	}

	public int playCompressedAudio(final String absolutePath) {
		return JNIAudioMediator.playCompressedAudio(absolutePath);
	}

	public int recordAudio(final String mediaFile, final int maxDuration) {
		return JNIMediator.recordAudio(mediaFile, maxDuration);
	}

	public int recordCompressedAudio(final String mediaFile, final String tempFileName, final int maxDuration) {
		return JNIAudioMediator.recordCompressedAudio(mediaFile, tempFileName, maxDuration);
	}

	public int recordPicture(String mediaStorage, String mediaFile) {
		return JNIWM5Mediator.recordPicture(mediaStorage, mediaFile);
	}

	public int recordVideo(String mediaStorage, String mediaFile, int maxDuration) {
		return JNIWM5Mediator.recordVideo(mediaStorage, mediaFile, maxDuration);
	}

	public int stopPlayAudio() {
		return JNIMediator.stopPlayAudio();
	}

	public int stopPlayCompressedAudio() {
		return JNIAudioMediator.stopPlayCompressedAudio();
	}

	public int stopRecordAudio() {
		return JNIMediator.stopRecordAudio();
	}

	public int stopRecordCompressedAudio() {
		return JNIAudioMediator.stopRecordCompressedAudio();
	}

	public long playPicture(String imgPath) {
		return JNIMediator.systemExec(JNIMediator.SYSTEM_EXEC_WM_IMAGE_VIEWER, imgPath);
	}

	public long playVideo(String vidPath) {
		return JNIMediator.systemExec(JNIMediator.SYSTEM_EXEC_WM_WIN_MEDIA_PLAYER, vidPath);
	}

	public void systemTerminateProcess(long pID, String name) {
		JNIMediator.systemTerminateProcess(pID, name);
	}

	@Override
	public boolean isRecording() {
		// Returns a constant false; this class keeps no recording state.
		return false;
	}
}
