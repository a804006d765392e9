package de.dalvorio.mQuest.server.resultsSync.bl;

public interface IThinResultSyncJobBean {

    /**
     * Sends a Jms-message that contains the finishing-flag for a result and the corresponding mandator. 
     * @param xmlData
     *    String that contains the result id and the mandator.
     */
    public void scheduleFinishResultJob(String xmlData);
    
    /**
     * Sends a Jms-message that contains the de-finishing-flag for a result and the corresponding mandator. 
     * @param xmlData
     *    String that contains the result id and the mandator.
     */
    public void descheduleFinishResultJob(String xmlData);
}
