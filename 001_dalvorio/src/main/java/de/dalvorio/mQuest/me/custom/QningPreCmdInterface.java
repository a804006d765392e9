package de.dalvorio.mQuest.me.custom;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;

/**
 * This interface defines command actions which are executed before the default command
 * actions are executed.
 */
public interface QningPreCmdInterface
{

    /**
     * This method is executed when the next question command is invoked in the
     * MQuest GUI.
     */
    public void doNextQn(XDisplayable prevDisplay, final QningModuleCallbackInterface questioningCallback);

    /**
     * This method is executed when the previous question command is invoked in the
     * MQuest GUI.
     */
    public void doPreviousQn(XDisplayable prevDisplay, final QningModuleCallbackInterface questioningCallback);

    /**
     * This method is executed when the exit questioning command is invoked in the
     * MQuest GUI.
     */
    public void doExitQning(XDisplayable prevDisplay, final QningModuleCallbackInterface questioningCallback);
}
