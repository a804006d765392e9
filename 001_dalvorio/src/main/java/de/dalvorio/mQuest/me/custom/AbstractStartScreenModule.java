/*
 * Base for start screen modules. show stores the refresh listener and the questioning starter in
 * protected fields before it calls startModule, so subclasses can use them from inside it.
 * Subclasses also state whether the module is admin password protected.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.QningStarter;

public abstract class AbstractStartScreenModule implements MQuestModuleInterface
{
    protected DataRefreshListener rl;
    protected QningStarter qningStarter;


    public void show(XDisplayable prevDisplay, DataRefreshListener rl, QningStarter qningStarter)
    {
        this.qningStarter = qningStarter;
        this.rl = rl;
        startModule(prevDisplay);
    }

    public abstract boolean isAdminPwProtected();

}
