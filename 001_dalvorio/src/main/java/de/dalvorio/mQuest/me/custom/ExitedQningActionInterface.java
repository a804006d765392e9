/*
 * Action run after a questioning is exited. It receives the questioning's name, index, starter,
 * previous display and refresh listener, and returns a string.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.QningStarter;

public interface ExitedQningActionInterface
{
    String action(String qningName, int qningIndex, QningStarter qningStarter, XDisplayable prevDisplay, DataRefreshListener rl);

}
