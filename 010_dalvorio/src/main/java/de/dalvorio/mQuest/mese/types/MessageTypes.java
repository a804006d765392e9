/*
 * Integer codes 1 to 7 that tag the kind of message dialog to show, from an error through a
 * question to a password check.
 */
package de.dalvorio.mQuest.mese.types;

/**
 * Type anouncers for message dialogs.
 */
public class MessageTypes {
		
	public static final int ERROR_TYPE = 1;
	public static final int FORBIDDEN_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	public static final int INFORMATION_TYPE = 4;
	public static final int QUESTION_TYPE = 5;
	public static final int NONE = 6;
	public static final int PASSWORD_CHECK = 7;
}
