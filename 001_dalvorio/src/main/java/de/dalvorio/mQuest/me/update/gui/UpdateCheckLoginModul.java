/*
 * Startup module for the update check. When asked whether the application should exit after it, it
 * ends the VM if its update dialog reports a completed download, and otherwise answers false.
 */
package de.dalvorio.mQuest.me.update.gui;

import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface;
import de.dalvorio.core.me.log4midp.Category;

/**
 * Class used to start the update dialog as a login module.
 * 
 */
public class UpdateCheckLoginModul implements
		MQuestStartUpModuleInterface
{
	private static final Category cat = Category.getInstance(UpdateCheckLoginModul.class.getName());

	private SynchronizedWaitScreen waitScreen = null;
	private ProgramUpdateDialog pud = null;
	
	public UpdateCheckLoginModul()
	{
	}
	
	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface#exitMQuestAfterModule()
	 */
	public boolean exitMQuestAfterModule()
    {
        // System.exit does not return, so false is reached only when pud is null or the download
        // is incomplete.
        if(pud != null && pud.isDownloadComplete())
			System.exit(1234);
        
	    return false;
    }

	/* (non-Javadoc)
	 * @see de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface#getSynchronizedDisplayable()
	 */
	public SynchronizedDisplayable getSynchronizedDisplayable()
	{	
		return null;
	}

}
