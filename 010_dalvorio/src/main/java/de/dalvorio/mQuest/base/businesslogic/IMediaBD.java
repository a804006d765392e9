package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;

/**
 * Interface specifying the business logic for any functionality
 * relating to the sound module reading out questions and providing
 * the user with controls for that module.  
 */

public interface IMediaBD
{
	
	/**
	 * Key for the temporary automatic read-out option, whose temporary value
	 * resetTempAutomaticReadOutConfig resets.
	 */
	public static final String KEY_TEMP_AUTOMATIC_READ_OUT = "tempAutomaticReadOut";
	
	/**
	 * Starts read out of the current question
	 * @param listener 
	 */
	public void startReadOut(IAudioStateListener listener);
	
	/**
	 * Stops ongoing read out
	 * @param listener 
	 */
	public void stopReadOut(IAudioStateListener listener);
	
	/**
	 * Sets the QuestioningState completely for the current questioning event
	 * so that the audio module can now get all the information it needs
	 * for performing its task.
	 * @param qningState current questioning event
	 */
	public void setQningState(IQuestioningState qningState);
	
	/**
	 * Switches the automatic read out functionality on or off
	 * @param listener 
	 */
	public void switchAutomaticReadOut(IAudioStateListener listener);
	
	
	/**
	 * Resets the temporary configuration for the option to allow
	 * to have a temporary value.
	 */
	public void resetTempAutomaticReadOutConfig();
	
	public void cleanUp();

	/**
	 * Starts automatic read out, and reports to the listener like the other read-out calls.
	 */
	public void startAutoReadOut(IAudioStateListener listener);
}
