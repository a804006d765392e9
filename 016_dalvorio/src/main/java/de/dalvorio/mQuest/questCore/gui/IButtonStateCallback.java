/*
 * Lets a caller set, through one object, which of four buttons (back, next, finish, cancel) show,
 * their labels and their gap and size.
 */
package de.dalvorio.mQuest.questCore.gui;

public interface IButtonStateCallback
{
	void setButtonState( boolean backVisible, boolean nextVisible, boolean finishVisible, boolean cancelVisible );

	void setButtonLabel( String backLabel, String nextLabel, String finishLabel, String cancelLabel );
	
	void setButtonSize( int horizontalGap, int width, int height );
} // end of interface IButtonStateCallback
