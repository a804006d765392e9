/*
 * Action that receives a file path, file port, questioning starter, display and refresh listener,
 * and returns a String. MQuestModuleInitializer loads it from the configured post-questioning
 * class name.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.QningStarter;

public interface ExitedQningActionInterface {

	public String action(String filePath, int filePort, QningStarter qningStarter, XDisplayable display, DataRefreshListener rl);
	


	
}
