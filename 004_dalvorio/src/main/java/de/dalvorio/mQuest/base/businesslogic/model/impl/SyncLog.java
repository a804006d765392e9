/*
 * Holds the outcome of one synchronization: an ordered list of SyncLogEntry objects plus a success
 * code, the current sync type name and a server message. Entries are appended with addSyncLogEntry
 * and rendered together by toString, which keeps insertion order.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.mese.types.IMQuestClientSyncTypes;

import java.util.Vector;

/**
 * Used to store different types of Log information as a list of sync log entries.
 *
 */

public class SyncLog implements IMQuestClientSyncTypes {

    /**
     * Raw Vector that only ever receives SyncLogEntry objects, since addSyncLogEntry is its only
     * writer; toString relies on this when it casts each element.
     */
    private Vector vector = new Vector();
    
    /**
     * Stays 0 until setSuccesType is called.
     */
    private int succesType = 0;
    private String currentSyncType = null;
    private String serverMessage = null;

    public void setSuccesType(int succesType) {
        this.succesType = succesType;
    }

    public int getSuccesType() {
        return succesType;
    }

    public void setCurrentSyncType(String currentSyncType){
    	this.currentSyncType = currentSyncType;
    }
    
    public String getCurrentSyncType(){
		return this.currentSyncType;
    }
    
    
    public String toString() {
        StringBuffer mes = new StringBuffer();
        if (vector.size() > 0) {
            for (int i = 0; i < vector.size(); i++) {
                SyncLogEntry entry = (SyncLogEntry) vector.elementAt(i);
                // The separator goes only before the second and later entries, so two entries
                // render as first, blank line, second; an empty log renders as an empty string.
                if (i != 0) {
                    mes.append("\n\n");
                }
                mes.append(entry.toString());
            }
        }
        
        return mes.toString();
    }

    public int size() {
        return vector.size();
    }
    
    public void addSyncLogEntry(SyncLogEntry syncLogEntry) {
    	vector.addElement(syncLogEntry);
    }
    
    public String getServerMessage() {
		return serverMessage;
	}
    
    public void setServerMessage(String serverMessage) {
		this.serverMessage = serverMessage;
	}
}
