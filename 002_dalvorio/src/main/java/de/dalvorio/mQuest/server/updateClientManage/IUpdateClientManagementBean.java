package de.dalvorio.mQuest.server.updateClientManage;

import de.dalvorio.mQuest.base.model.MQuestClientUpdateTO;

/**
 * Management interface to find out, if there is a new client version available for update. 
 */
public interface IUpdateClientManagementBean {
    
    /**
     * @param userAgent the user-agent of the requesting device.
     * @return if there is a new update available, returns a non <code>null</code> value, otherwise <code>null</code>
     */
    MQuestClientUpdateTO getAvailableUpdate(String userAgent);

}
