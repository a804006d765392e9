package de.dalvorio.mQuest.questioningCore.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

/**
 * Interface of the media business delegate.
 */
public interface IMediaBD {
	
	/**
	 * Key to store the temporary automatic read out config property within property persistence. 
	 */
	final static String KEY_TEMP_AUTOMATIC_READ_OUT = "tempAutomaticReadOut";
	
	/**
	 * Starts the read out of the current question.
	 * @param callback  <code>IAudioStateListener</code> which will be notified about the start of the new playback.
	 */
	public void startReadOut(IAudioStateListener callback);

	/**
	 * Starts the automatic read out of the current question. The listener is notified as for
	 * startReadOut, and nothing plays until a questioning state is set.
	 */
	public void startAutoReadOut(IAudioStateListener audioStateListener);
	
	/**
	 * Stops the read out.
	 * @param callback <code>IAudioStateListener</code> of the caller
	 */
	public void stopReadOut(IAudioStateListener callback);
	
	/**
	 * Supplies the current question and the questionnaire id used for playback. It must be set
	 * before a read out starts, otherwise start calls are ignored.
	 */
	public void setQningState(IQuestioningState qningState);
	
	/**
	 * switches the temporary automatic read out config property. Stops 
	 * currently ongoing read outs, if switched from active to not active.
	 * <br><strong>Co-responsibility:</strong> 
	 * This method  is responsible for the configuration state only. 
	 * It has to be taken care of the ui state using the changed property when calling this method. <br> 
	 * <br><strong>Note:</strong><br> UI controls connected to the property KEY_TEMP_AUTOMATIC_READ_OUT 
	 * will <moreinfo>not</moreinfo> be notified when the property changes.
	 * 
	 * @param callback
	 */
	public void switchAutomaticReadOut(IAudioStateListener callback);

	/**
	 * Resets the temporary automatic read out config property to the configured automatic read out setting. 
	 * <br><strong>Note:</strong><br> UI controls connected to the property KEY_TEMP_AUTOMATIC_READ_OUT 
	 * will <moreinfo>not</moreinfo> be notified when the property changes.
	 */
	public void resetTempAutomaticReadOutConfig();

	/**
	 * Has to be called when questioning is completely finished.
	 * <br><strong>Responsibility:</strong><br>
	 * Cleans up the audio playback after a questioning session. 
	 */
	public void cleanUp();
}
