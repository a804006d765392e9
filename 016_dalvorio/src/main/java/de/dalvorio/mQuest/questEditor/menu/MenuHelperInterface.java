package de.dalvorio.mQuest.questEditor.menu;

import de.dalvorio.mQuest.questCore.persistence.MQFModel;

import java.util.Hashtable;

/**
 * Implemented by helpers attached to actions to keep the actions' enabled
 * and disabled states consistent.
 */
public interface MenuHelperInterface {

    /**
     * Passes the current states and the opened model to the helper.
     * @param states a Hashtable which must not be altered by implementors.
     * @param mqf the model that is currently opened.
     */
    public void setInitialStates(Hashtable states, MQFModel mqf);
}
