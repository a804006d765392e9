/*
 * Start-up module contract that supplies a synchronized displayable and a flag for whether mQuest
 * exits after the module.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.SynchronizedDisplayable;

public interface MQuestStartUpModuleInterface {
	
	public SynchronizedDisplayable getSynchronizedDisplayable();
	
	public boolean exitMQuestAfterModule();
	

}
