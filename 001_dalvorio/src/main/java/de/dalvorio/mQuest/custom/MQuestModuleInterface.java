/*
 * Common contract for modules: a name, a start method that receives the previously shown display,
 * and an isActive check that may throw a business exception.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;

public interface MQuestModuleInterface {
	
	public String getModuleName();
	
	public void startModule(XDisplayable previewDisplay);

	public boolean isActive() throws MQuestBusinessException;
}
