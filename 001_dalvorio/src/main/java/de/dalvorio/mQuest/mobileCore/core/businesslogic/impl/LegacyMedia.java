package de.dalvorio.mQuest.mobileCore.core.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.MediaException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.IMediaDeviceSpecificInterface;
import de.dalvorio.mQuest.core.adaptor.MediaEnvAdaptorInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.media.MediaControl;

import java.io.File;

/**
 * The LegacyMedia class plays and records media (audio, picture, video and
 * free text / ink files) depending on the current environment.
 * 
 * Media types: 12 audio, 13 image, 14 video, 18 free text.
 * 
 */
public class LegacyMedia {

	/** logging parameter */
	static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
			.getLoggingAdaptor("LegacyMedia");

	/**
	 * plays the requested media unit if the persistence is sufficient and the device/environment
	 * provide the needed functionality
	 * 
	 * @param qningName
	 *            Questioning name used for the current test run.
	 * @param qnVarName
	 *            The name of the QN variable/question to which the audio file corresponds
	 * @param recordResultID
	 *            the ID of the record result
	 * @param mediaType
	 *            the type of media to play
	 * @param maxDuration
	 *            the maximum duration
	 * @param index
	 *            the index of an file in multi-file mode
	 * @throws MediaException
	 *             if the playing is not supported in the selected environment or there is no media
	 *             file with this name.
	 */
	public static void playMedia(String qningName, String qnVarName, int recordResultID,
			int mediaType, int maxDuration, long index) throws MediaException {

		String mediaStorage = AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage();
		boolean mediumFound = false;

		// In environments 1 and 7 any media type counts as found. Only 12, 13 and 14 actually
		// play; other types fall through silently.
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1
				|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
			// engine always plays these media
			if (mediaStorage == null) {
				// A null media storage is rejected only in this branch.
				throw new MediaException(5);
			}
			mediumFound = true;
			switch (mediaType) {
			case 12:
			case 13:
			case 14: {
				File mediaFile = MediaControl.getMultiFormatMediaFile(mediaStorage, qningName,
						qnVarName, recordResultID, mediaType, index);
				playMedia(mediaFile, mediaType, maxDuration);
				break;
			}
			default:
				break;
			}

		}

		// Type 18 is handled in environments 1, 2 and 9. In environment 1 the first block also ran
		// but did nothing for 18.
		if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1
				|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2 || AbstractQuestioningBaseFactory
				.getInstance().getEnvironment() == 9)
				&& 18 == mediaType) {
			// locate the ink file in the media storage
			File mediaFile = MediaControl.getMultiFormatMediaFile(mediaStorage, qningName,
					qnVarName, recordResultID, mediaType, index);

			if (mediaFile == null) {
				throw new MediaException(1);
			}
			// initialize the note pad with the ink file
			AbstractEnvAdaptorFactory.getMediaDeviceSpecificAdapter().initNotePad(
					mediaFile.getAbsolutePath());
			mediumFound = true;
		}

		// Reached when no branch applied, for example type 12 in environment 2.
		if (!mediumFound) {
			throw new MediaException(1);
		}
	}

	/**
	 * plays the requested media unit if the persistence is sufficient and the device/environment
	 * provide the needed functionality
	 * 
	 * @param mediaFile
	 *            Media file to play
	 * @param mediaType
	 *            the type of media to play
	 * @param maxDuration
	 *            the maximum duration
	 * @throws MediaException
	 *             if the playing is not supported in the selected environment or there is no media
	 *             file with this name.
	 */
	public static void playMedia(File mediaFile, int mediaType, int maxDuration)
			throws MediaException {

		if (mediaFile != null) {
			int ret;

			IMediaDeviceSpecificInterface mediaDeviceSpecific = AbstractEnvAdaptorFactory
					.getMediaDeviceSpecificAdapter();

			// Only environments 7 and 1 play. Elsewhere, or for a null file, code 1 is thrown.
			// Types other than 12–14 do nothing here.
			if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7
					|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) {
				// engine always plays these media
				switch (mediaType) {
				case 12:
					ret = mediaDeviceSpecific.playAudio(mediaFile.getAbsolutePath());
					// Only audio reports a result code; a nonzero value becomes the MediaException
					// code.
					if (ret != 0) {
						throw new MediaException(ret);
					}
					break;
				case 13:
					mediaDeviceSpecific.playPicture(mediaFile.getAbsolutePath());
					break;

				case 14:
					String mediaFilePath = "";
					// Environment 7 gets the bare path. Otherwise it is wrapped in double quotes,
					// for example C:\m\v.3gp becomes "C:\m\v.3gp".
					if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
						mediaFilePath = mediaFile.getAbsolutePath();
					} else {
						mediaFilePath = "\"" + mediaFile.getAbsolutePath() + "\"";
					}
					mediaDeviceSpecific.playVideo(mediaFilePath);
					break;
				}
			} else {
				throw new MediaException(1);
			}
		} else {
			throw new MediaException(1);
		}
	}

	/**
	 * captures the requested media unit if the persistence is sufficient and the device/environment
	 * provide the needed functionality
	 * 
	 * @param qningName
	 *            Questioning name used for the current test run.
	 * @param varName
	 *            The name of the QN variable/question to which the audio file corresponds
	 * @param recordResultID
	 *            the ID of the record result
	 * @param mediaType
	 *            the type of media to look for
	 * @param maxDuration
	 *            the maximum duration of this recording session
	 * @throws MediaException
	 *             if the recording is not supported in the selected environment
	 */
	public static void recordMedia(String qningName, String varName, int recordResultID,
			int mediaType, int maxDuration) throws MediaException {
		String mediaStorage;
		MediaEnvAdaptorInterface mediaAdapter = AbstractEnvAdaptorFactory.getMediaAdapter();
		IMediaDeviceSpecificInterface mediaDeviceSpecific = AbstractEnvAdaptorFactory
				.getMediaDeviceSpecificAdapter();
		mediaStorage = mediaAdapter.getMediaStorage();
		boolean mediumFound = false;
		if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1
				|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
			// engine always handles these media (either doing nothing or
			// throwing an Exception)
			if (mediaStorage == null) {
				throw new MediaException(5);
			}
			// The storage must exist (5) and pass FileUtils.canWrite (6) before any recording.
			if (!FileUtils.canWrite(new File(mediaStorage))) {
				throw new MediaException(6);
			}
			mediumFound = true;
			int ret;
			if (12 == mediaType) {
				String mediaFile = mediaStorage
						+ File.separator
						+ MediaControl.getMediaResponseFilename(qningName, varName, recordResultID,
								mediaType, 0, 0);
				// Keeps the path up to and including the last dot, then sets the extension by
				// environment. "Q1_v.x" becomes "Q1_v.3gp" in environment 7 and "Q1_v.wav"
				// otherwise.
				mediaFile = mediaFile.substring(0, mediaFile.lastIndexOf(".") + 1);
				if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 7) {
					mediaFile = mediaFile + "3gp";
				} else {
					mediaFile = mediaFile + "wav";
				}
				ret = mediaDeviceSpecific.recordAudio(mediaFile, maxDuration);
				if (ret != 0) {
					throw new MediaException(ret);
				}
			} else if (14 == mediaType) {

				// Video and picture need a WM5 device or environment 7; otherwise code 2 is
				// thrown.
				if (!AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
						.isWM5Device()
						&& AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
					throw new MediaException(
							2);
				} else {
					// Storage directory and file name are passed separately here. Only a negative
					// result counts as failure.
					String mediaFile = MediaControl.getMediaResponseFilename(qningName, varName,
							recordResultID, mediaType, 0, 0);
					int recordVideoRet = mediaDeviceSpecific.recordVideo(mediaStorage, mediaFile,
							maxDuration);
					if (recordVideoRet < 0) {
						cat.error("record video returned with error code " + recordVideoRet);
						throw new MediaException(
								2);
					}
				}
			} else if (13 == mediaType) {
				if (!AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor()
						.isWM5Device()
						&& AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 7) {
					throw new MediaException(
							2);
				} else {
					String mediaFile = MediaControl.getMediaResponseFilename(qningName, varName,
							recordResultID, mediaType, 0, 0);
					int recordPictureRet = mediaDeviceSpecific.recordPicture(mediaStorage,
							mediaFile);
					if (recordPictureRet < 0) {
						cat.error("record picture returned with error code " + recordPictureRet);
						throw new MediaException(
								2);
					}
				}
			}
		}

		// For type 18 the note pad is initialized with the target path; nothing is recorded at
		// this point.
		if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1
				|| AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 2 || AbstractQuestioningBaseFactory
				.getInstance().getEnvironment() == 9)
				&& 18 == mediaType) {
			// engine always handles these media (either doing nothing or
			// throwing an Exception)
			String mediaFile = mediaStorage
					+ File.separator
					+ MediaControl.getMediaResponseFilename(qningName, varName, recordResultID,
							mediaType, 0, 0);
			mediaDeviceSpecific.initNotePad(mediaFile);
			mediumFound = true;
		}

		// Unlike playMedia, an unsupported combination yields code 2 here. In environments 1 and
		// 7, types other than 12, 13, 14 and 18 count as handled and do nothing.
		if (!mediumFound) {
			throw new MediaException(2);
		}
	}

}
