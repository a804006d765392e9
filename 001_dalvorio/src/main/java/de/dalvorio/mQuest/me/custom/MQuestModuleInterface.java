package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;

/**
 * A module which can be started by the framework.
 */
public interface MQuestModuleInterface
{
	/**
	 * @return the name of the module (used to identify the class if there are any errors)
	 */
	public String getModuleName();

    /**
     * This method is executed when the module should be called by the framework
     * and will execute all actions of the module. So this method must handle
     * the follow-up displayable itself
     */
    public void startModule(XDisplayable prevDisplay);

	/**
	 * This method is executed before the module is called.
	 * @return true if the module should be called
	 * @throws MQuestBusinessException
	 */
	public boolean isActive() throws MQuestBusinessException;
}
