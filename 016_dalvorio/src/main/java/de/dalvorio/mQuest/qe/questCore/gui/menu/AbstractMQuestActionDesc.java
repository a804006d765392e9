package de.dalvorio.mQuest.qe.questCore.gui.menu;

import de.dalvorio.core.gui.CXActionDescription;

/**
 * Common base class for the application's menu action descriptions.
 */
public abstract class AbstractMQuestActionDesc extends CXActionDescription {

}
