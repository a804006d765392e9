/*
 * Declares a three-call transaction protocol: start, mark successful, end.
 */
package de.dalvorio.mQuest.base.dao;

public interface IMQuestTransactionManager {
    public void startTansaction();
    public void setTransactionSuccessful();
    public void endTransaction();
}
