package de.dalvorio.mQuest.mobileCore.core.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;
import de.dalvorio.mQuest.questioningCore.base.businesslogic.IMediaBD;

import java.util.Vector;

/**
 * The media business delegate handles tasks connected to the audio read out.
 */
public class MediaBDImpl implements IMediaBD {
	
	/**
	 * Stays null until setQningState is called; both start methods do nothing while it is null.
	 */
	private IQuestioningState qningState;
	
	private IMQuestPropertiesDAO propertyDAO;

	public MediaBDImpl(IMQuestPropertiesDAO propertyDAO) {
		super();
		this.propertyDAO = propertyDAO;
	}

	/**
	 * Starts the read out of the current question: the question's attachment
	 * followed by the attachments of its choices.
	 * @param callback  <code>IAudioStateListener</code> which will be notified about the start of the new playback.
	 */
	@Override
	public void startReadOut(IAudioStateListener callback) {
		if (qningState != null) {
			// The current survey element must be an IBQuestion, because it is cast without a
			// check.
			IBQuestion question = (IBQuestion) qningState.getCurrentSurveyElement();
			if ((question != null)) {
				// Files play in this order: the question attachment first, then choice attachments
				// in array order. An empty list produces neither a start nor a stop notification.
				Vector audioFiles = new Vector();
				if (question.hasAttachment()) {
					audioFiles.addElement(question.getAttachment());
				}
				IChoiceAnswer[] choices = question.getChoices();
				if (choices != null)
				for (int i = 0; i < choices.length; i++) {
					IChoiceAnswer iChoiceAnswer = choices[i];
					if (iChoiceAnswer.hasAttachment()) {
						audioFiles.addElement(iChoiceAnswer.getAttachment());
					}
				}
				// The controller copies this list, so later changes here do not affect the running
				// playback.
				MultipleAudioFileController.getInstance().startPlaying(audioFiles, qningState.getQuestionnaireId(), callback);
			}
		}
	}

	
	@Override
	public void startAutoReadOut(IAudioStateListener audioStateListener) {
		if (qningState != null) {
				startReadOut(audioStateListener);
		}
	}

	/**
	 * Stops the read out and waits until the playback has stopped.
	 * The listener given at the start of the read out is notified once the playback has stopped.
	 * @param callback not used
	 */
	@Override
	public void stopReadOut(IAudioStateListener callback) {
		// Clearing the queue first keeps the controller from moving on to the next file when the
		// current one ends.
		MultipleAudioFileController.getInstance().stopPlaying();
		MultipleAudioFileController.getInstance().waitForStop();
	}
	
	@Override
	public void setQningState(IQuestioningState qningState) {
		this.qningState = qningState;
	}

	/**
	 * @see de.dalvorio.mQuest.questioningCore.base.businesslogic.IMediaBD#switchAutomaticReadOut(de.dalvorio.mQuest.base.businesslogic.IAudioStateListener)
	 */
	@Override
	public void switchAutomaticReadOut(IAudioStateListener callback) {
		boolean readOutIsActive = propertyDAO.getBoolean(KEY_TEMP_AUTOMATIC_READ_OUT, false, true);
		if (readOutIsActive) {
			stopReadOut(callback);
		}
		// The flag is toggled, and only a switch from active to inactive stops the ongoing read
		// out.
		propertyDAO.setBoolean(KEY_TEMP_AUTOMATIC_READ_OUT, !readOutIsActive, false);
	}

	/**
	 * @see de.dalvorio.mQuest.questioningCore.base.businesslogic.IMediaBD#resetTempAutomaticReadOutConfig()
	 */
	@Override
	public void resetTempAutomaticReadOutConfig() {
		// Only the exact string "true" enables it. Any other value, or null, disables it.
		propertyDAO.setBoolean(KEY_TEMP_AUTOMATIC_READ_OUT, "true".equals(propertyDAO.getUTF(MQuestConfigurationKeys.AUTOMATIC_READ_OUT, true, true)), false);
	}

	/**
	 * @see de.dalvorio.mQuest.questioningCore.base.businesslogic.IMediaBD#cleanUp()
	 */
	@Override
	public void cleanUp() {
		MultipleAudioFileController.getInstance().cleanUp();
	}

}
