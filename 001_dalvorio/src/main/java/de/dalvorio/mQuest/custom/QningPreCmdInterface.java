/*
 * Hooks for the next, previous and exit commands, each given the current display and the
 * questioning callback. MQuestModuleInitializer.getQningPreCmdModule supplies the single cached
 * instance.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;

public interface QningPreCmdInterface {

	public void doNextQn(XDisplayable display, QningModuleCallbackInterface callback);
	
	public void doPreviousQn(XDisplayable display, QningModuleCallbackInterface callback);
	
	public void doExitQning(XDisplayable display, QningModuleCallbackInterface callback);
	
}
