package de.dalvorio.mQuest.base;

/**
 * 
 * Listener on the clients data store.
 */
public interface DataRefreshListener {

    /**
     * Called when the client's data store has changed.
     */
    void refresh();
    
    String getSelectedQning();
    
    void exitMQuest(int result);
}
