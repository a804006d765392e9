/*
 * Keeps integer counters in the property DAO. Each counter is keyed by the task id, or by the
 * questionnaire name when the task id is null or empty. Reads go through getLocalCount, which
 * replaces a negative stored value with 0 and writes it back, and increment and decrement build on
 * that read. The static helpers and the QuestionnaireCounter view each create a new instance from
 * the factory singleton and always pass a null task id.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.businesslogic.core.Core;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

import java.util.Vector;

/**
 * This class implements a local counter, kept per task, or per questionnaire
 * if there is no task id. It's stored locally via the property DAO.
 * 
 */
public class LocalCounter {

    private final DependencyInjection di;

    public LocalCounter(AbstractQuestioningBaseFactory factory) {
        // Builds the dependency injection through Core.build with a null first argument and the
        // given factory.
        this(Core.build(null, factory));
    }

    public LocalCounter(DependencyInjection di) {
        this.di = di;
    }

    public int getLocalCount(String taskId, String questionnaireName) {
        String counterName = counterName(taskId, questionnaireName);
        int localCount = di.dao().propertyDao().getLocalCount(counterName);
        // Any negative stored value is treated as unset: it is saved as 0 so that later reads and
        // increments start from zero.
        if (localCount < 0) {
            localCount = 0;
            di.dao().propertyDao().setLocalCount(counterName, localCount);
        }
        return localCount;
    }

    public void removeLocalCounter(String taskId, String questionnaireName) {
        String counterName = counterName(taskId, questionnaireName);
        di.dao().propertyDao().removeLocalCount(counterName);
    }

    public void incLocalCount(String taskId, String questionnaireName) {
        String counterName = counterName(taskId, questionnaireName);
        // Reading through getLocalCount means a stored -1 first becomes 0 and is then written back
        // as 1.
        int localCount = getLocalCount(taskId, questionnaireName);
        di.dao().propertyDao().setLocalCount(counterName, ++localCount);
    }

    public void resetLocalCount(String taskId, String questionnaireName) {
        String counterName = counterName(taskId, questionnaireName);
        di.dao().propertyDao().setLocalCount(counterName, 0);
    }

    public static boolean isActivated() {
        return MQuestConfiguration.countFeature;
    }

    public void decLocalCount(String taskId, String questionnaireName) {
        String counterName = counterName(taskId, questionnaireName);
        int localCount = getLocalCount(taskId, questionnaireName);
        // The counter never drops below zero; at 0 nothing is written.
        if (localCount > 0) {
            di.dao().propertyDao().setLocalCount(counterName, --localCount);
        }
    }

    /**
     * The counter of a questionnaire without a task, as the start screens show and reset it.
     */
    public static QuestionnaireCounter getLocalCounter(String questionnaireName) {
        // The inner class needs an outer instance, so a new LocalCounter bound to the factory
        // singleton is created for each call.
        return new LocalCounter(AbstractQuestioningBaseFactory.getInstance()).new QuestionnaireCounter(questionnaireName);
    }

    /**
     * @return the stored questionnaires whose counter is above 0
     */
    public static String[] getCountedQnings() {
        LocalCounter localCounter = new LocalCounter(AbstractQuestioningBaseFactory.getInstance());
        String[] questionnaires = localCounter.di.dao().questionnaireDao().getQuestionnaireList();
        Vector counted = new Vector();
        // A null questionnaire list yields an empty array. Because getLocalCount writes 0 over
        // negative values, this scan can also update stored counters.
        for (int i = 0; questionnaires != null && i < questionnaires.length; i++) {
            if (localCounter.getLocalCount(null, questionnaires[i]) > 0) {
                counted.addElement(questionnaires[i]);
            }
        }
        String[] countedQnings = new String[counted.size()];
        counted.copyInto(countedQnings);
        return countedQnings;
    }

    public static void removeLocalCounter(String questionnaireName) {
        new LocalCounter(AbstractQuestioningBaseFactory.getInstance()).removeLocalCounter(null, questionnaireName);
    }

    /**
     * A view of one questionnaire's counter that always uses a null task id, so its key is the
     * questionnaire name.
     */
    public class QuestionnaireCounter {

        private final String questionnaireName;

        QuestionnaireCounter(String questionnaireName) {
            this.questionnaireName = questionnaireName;
        }

        public int getLocalCount() {
            return LocalCounter.this.getLocalCount(null, questionnaireName);
        }

        public String getLocalCountAsString() {
            return String.valueOf(getLocalCount());
        }

        public void resetLocalCount() {
            LocalCounter.this.resetLocalCount(null, questionnaireName);
        }
    }

    private String counterName(String taskId, String questionnaireName) {
        // Task "T7" with questionnaire "Q" gives key "T7"; a null or empty task gives "Q".
        return StringUtil.isNullOrEmptyString(taskId) ? questionnaireName : taskId;
    }
}
