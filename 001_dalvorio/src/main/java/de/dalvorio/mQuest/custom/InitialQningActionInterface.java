/*
 * Action that receives a file path, questioning starter and display. MQuestModuleInitializer loads
 * it from the configured pre-questioning class name.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.QningStarter;

public interface InitialQningActionInterface {
	
	public void action(String filePath, QningStarter qningStarter, XDisplayable display);
	
}
