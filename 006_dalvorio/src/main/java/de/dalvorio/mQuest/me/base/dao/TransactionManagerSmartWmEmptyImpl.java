/*
 * Implements the transaction manager interface with all three methods empty, so starting, marking
 * and ending transactions have no effect.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.mQuest.base.dao.IMQuestTransactionManager;

public class TransactionManagerSmartWmEmptyImpl implements IMQuestTransactionManager{


    public void startTansaction() {

    }

    public void setTransactionSuccessful() {

    }

    public void endTransaction() {

    }
}
