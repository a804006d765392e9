package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;

/**
 * Interface to unify different implementations of a progress bar
 */
public interface IProgressCallback extends IProgressCallbackClient
{
}
