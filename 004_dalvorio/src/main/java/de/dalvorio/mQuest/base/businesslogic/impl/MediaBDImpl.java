/*
 * Collects the audio attachments of the current question and its choices, then hands them to the
 * MultipleAudioFileController singleton for playback one after another. Stop and cleanup calls are
 * delegated to the same singleton. setQningState must be called first; until then the read-out
 * methods do nothing. Automatic read-out is toggled through the temporary boolean property
 * tempAutomaticReadOut, which resetTempAutomaticReadOutConfig sets again from the configured
 * value.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.IMediaBD;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestion;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IChoiceAnswer;

import java.util.Vector;

public class MediaBDImpl implements IMediaBD {
	/**
	 * Stays null until setQningState is called.
	 */
	private IQuestioningState qningState;
	private IMQuestPropertiesDAO propertyDAO;

	public MediaBDImpl(IMQuestPropertiesDAO propertyDAO) {
		this.propertyDAO = propertyDAO;
	}

	/**
	 * Plays the attachments of the current question and its choices one after another.
	 */
	public void startReadOut(IAudioStateListener callback) {
		if (qningState != null) {
			// The current survey element must be an IBQuestion, or the cast throws
			// ClassCastException.
			IBQuestion question = (IBQuestion) this.qningState.getCurrentSurveyElement();
			if (question != null) {
				// The question's attachment comes first, then choices in array order. Example: a
				// question with an attachment and choices a (none) and b (one) gives [question,
				// b]. An empty list is still passed on, and it then ends without any listener
				// call.
				Vector audioFiles = new Vector();
				if (question.hasAttachment()) {
					audioFiles.addElement(question.getAttachment());
				}
				IChoiceAnswer[] choices = question.getChoices();
				if (choices != null) {
					for (int i = 0; i < choices.length; i++) {
						IChoiceAnswer iChoiceAnswer = choices[i];
						if (iChoiceAnswer.hasAttachment()) {
							audioFiles.addElement(iChoiceAnswer.getAttachment());
						}
					}
				}
				MultipleAudioFileController.getInstance().startPlaying(audioFiles, qningState.getQuestionnaireId(), callback);
			}
		}
	}
	
	public void startAutoReadOut(IAudioStateListener audioStateListener) {
		// Reads out automatically only if the current question has not been shown yet.
		if (qningState != null && !qningState.wasCurrentQuestionShown()) {
			startReadOut(audioStateListener);
		}
	}

	public void stopReadOut(IAudioStateListener callback) {
		// Stopping clears the queue and halts the current file. Waiting then blocks until the
		// playing thread ends, so a following start finds the player stopped.
		MultipleAudioFileController.getInstance().stopPlaying();
		MultipleAudioFileController.getInstance().waitForStop();
	}

	public void setQningState(IQuestioningState qningState) {
		this.qningState = qningState;
	}
	
	public void switchAutomaticReadOut (IAudioStateListener callback) {
		boolean readOutIsActive =propertyDAO.getBoolean("tempAutomaticReadOut", false, true);
		// An active read-out is stopped before the flag is flipped.
		if (readOutIsActive) {
			stopReadOut(callback);
		}
		this.propertyDAO.setBoolean("tempAutomaticReadOut", !(readOutIsActive), false);
	}
	
	public void resetTempAutomaticReadOutConfig () {
		// The flag becomes true only when the configured value is exactly the string "true"; any
		// other value or null gives false.
		propertyDAO.setBoolean("tempAutomaticReadOut", "true".equals(propertyDAO.getUTF(MQuestConfigurationKeys.AUTOMATIC_READ_OUT, true, true)), false);
	}

	public void cleanUp() {
		MultipleAudioFileController.getInstance().cleanUp();
	}

}
