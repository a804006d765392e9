package de.dalvorio.mQuest.me.adaptor;

/**
 * Interface to be implemented to receive push-information.
 *
 */
public interface IQnnairePushSubscriber {

    /**
     * Notify subscribers about a change in the push-queue.
     *
     * @param taskId the task id that has triggered the push-notification
     */
    public void qnnairePush(String taskId, String questionnaireName, int pushType);
}
