/*
 * Action run before a questioning is started. It receives the questioning's name, the starter and
 * the previous display.
 */
package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.QningStarter;

public interface InitialQningActionInterface
{
    void action(String qningName, QningStarter qningStarter, XDisplayable prevDisplay);

}
