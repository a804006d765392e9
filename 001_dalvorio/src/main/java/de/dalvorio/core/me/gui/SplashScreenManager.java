/*
 * Shows a splash screen while an init thread runs at minimum priority; dismiss then switches to
 * the next screen, or to an end message that leads on to it. The targets live in static fields
 * shared by all calls, so start must precede dismiss, and a later start replaces them.
 */
package de.dalvorio.core.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;

/**
 * Simpler Splashscreen Manager: Legt einen Splashcreen eine busy Message an
 * (optional) und zeigt einen Dismiss EndMessage an.
 */
public class SplashScreenManager {

	private static XDisplayable _next;
	private static MessageForm _endMessage;

	/**
	 * initThread must not be started yet, or Thread.start throws.
	 */
	public static void start( XDisplayable splashScreen, MessageForm endMessage, XDisplayable next, Thread initThread){
		_next = next;
		XDisplay.setCurrent(splashScreen);
		_endMessage = endMessage;
		initThread.setPriority(Thread.MIN_PRIORITY);
		initThread.start();
	}

	public static void start( XDisplayable splashScreen, XDisplayable next, Thread initThread){
		start(splashScreen, null, next, initThread);
	}

	public static void setEndMessage( MessageForm newEndMessage) {
		_endMessage = newEndMessage;
	}

	public static MessageForm getEndMessage() { return _endMessage; }

	public static void setNext( XDisplayable newNext) {
		// A null keeps the target given to start.
		if (newNext != null) _next = newNext;
	}

	public static void dismiss(){
		XDisplay.callSerially(new Runnable(){
			// The fields are read when this runs, not when dismiss is called.
			public void run() {
				if( _endMessage == null)
					XDisplay.setCurrent(_next);
				else {
					// After its Ok command, the end message makes _next current.
					_endMessage.setNextDisp(_next);
					XDisplay.setCurrent(_endMessage);
				}
			}
		});
	}
}
