package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.SynchronizedDisplayable;

/**
 * A module which is shown at start up.
 */
public interface MQuestStartUpModuleInterface
{


	/**
	 * Supplies the displayable the framework shows for this start-up module.
	 */
	public SynchronizedDisplayable getSynchronizedDisplayable();

	public boolean exitMQuestAfterModule();
}
