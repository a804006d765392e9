/*
 * Base for start-screen modules. show stores the refresh listener and questioning starter before
 * it calls startModule, so subclasses can use both fields from inside startModule.
 */
package de.dalvorio.mQuest.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.QningStarter;

public abstract class AbstractStartScreenModule implements MQuestModuleInterface {
	
	protected DataRefreshListener rl;
	protected QningStarter qningStarter;
	
	public void show(XDisplayable prevDisplay, DataRefreshListener rl, QningStarter qningStarter) {
		this.qningStarter = qningStarter;
		this.rl = rl;
		startModule(prevDisplay);
	}
	
	
	public abstract boolean isAdminPwProtected();

}
