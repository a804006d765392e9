/*
 * Declares the logging calls, one message-with-throwable and one message-only form per level, plus
 * a check whether debug output is on.
 */
package de.dalvorio.mQuest.adaptor;

public interface IMQuestLoggingAdaptor {

	public void initialize(String category);
	public void debug(Object msg,Throwable ex);
	public void debug(Object msg);
	public void error(Object msg, Throwable ex);
	public void error(Object msg);
	public void info(Object msg, Throwable ex);
	public void info(Object msg);
	public boolean isDebugEnabled();
}
