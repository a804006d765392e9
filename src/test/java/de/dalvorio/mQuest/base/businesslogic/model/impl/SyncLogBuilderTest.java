package de.dalvorio.mQuest.base.businesslogic.model.impl;

import static org.junit.Assert.assertTrue;

import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.TestHostFactory;

import org.junit.Test;

/**
 * The log a sync shows at its end, built from what the sync did.
 */
public class SyncLogBuilderTest {

    @Test
    public void newTaskThatTheDeviceDoesNotHoldIsListedByItsId() {
        // the task DAO of the host holds no task, as the mobile client's
        AbstractQuestioningBaseFactory.setAbstractMQuestBaseConfigFactory(new TestHostFactory());
        SyncLogBuilder builder = new SyncLogBuilder();
        builder.addNewTask("task-1");
        SyncLog log = new SyncLog();
        builder.buildSyncLog(log);
        assertTrue(log.toString(), log.toString().contains("task-1"));
    }
}
