/*
 * Manages the lifetime of questioning states through the survey-state DAO. A new state gets a
 * random id that the DAO does not already know. Loading a state attaches a missing questionnaire
 * and result in environments 12 and 6, looking the questionnaire up by id in 12 and by persist id
 * in 6. A state is stored back through storeQningState and removed by finishQningState.
 */
package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.di.DependencyInjection;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IQuestioningState;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;

import java.security.SecureRandom;
import java.util.Random;

public class QuestioningStateBL {

    /**
     * The instance initializer assigns this logger for each new object, before the constructor
     * body runs.
     */
    public IMQuestLoggingAdaptor logger;

    {
        logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(QuestioningStateBL.class.getName());
    }

    private final DependencyInjection di;

    public QuestioningStateBL(final DependencyInjection dependencyInjection) {
        this.di = dependencyInjection;
    }

    /**
     * A single SecureRandom is shared by all instances and used only for generating questioning
     * ids.
     */
    private static Random random = new SecureRandom();

    /**
     * Draws a random long, takes its absolute value and asks the DAO whether the id is taken. On a
     * collision it recurses until a free id is found.
     */
    private long getUniqueQuestioningId() {
        long randID = random.nextLong();
        randID = Math.abs(randID);

        if (di.dao().surveyStateDao().isQningStateExisting(randID)) {
            return getUniqueQuestioningId();
        }
        return randID;
    }

    /**
     * Reserves a fresh id before the DAO creates the state, so the new state never reuses an id
     * the DAO already reports as existing.
     */
    public IQuestioningState createNewQningState(final String qnnaireId) {
        final IQuestioningState qningState = di.dao().surveyStateDao()
                .createNewQningState(getUniqueQuestioningId(), qnnaireId);
        return qningState;
    }

    @Deprecated
    public IQuestioningState getQningState(final long qningId) throws MQuestBusinessException {
        final IQuestioningState qningState = di.dao().surveyStateDao().getQningState(qningId);
        if (qningState != null) {
            if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 12) {
                // fetch questionnaire if not already done
                if (qningState.getBQuestionnaire() == null) {
                    final IBQuestionnaire questionnaire = di.dao().questionnaireDao()
                            .getQuestionnaire(qningState.getQuestionnaireId(), qningState.getLanguage());
                    if (questionnaire == null) {
                        throw new MQuestBusinessException("Requested questionnaire does not exist",
                                "The requested questionnaire " + qningState.getQuestionnaireId() + " does not exist.");
                    }
                    qningState.setBQuestionnaire(questionnaire);
                }
                // fetch result if not already done
                if (qningState.getBResult() == null) {
                    // The result is fetched by its persist id only when the state does not already
                    // carry one.
                    qningState.setBResult(di.dao().resultDao().getResult(qningState.getResultPersistId()));
                }
            } else if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6) {
                // fetch questionnaire by persist id if not already done
                if (qningState.getBQuestionnaire() == null) {
                    final IBQuestionnaire questionnaire = di
                            .dao()
                        .questionnaireDao()
                            .getQuestionnaireByPersistId(qningState.getQnnairePersistId(), qningState.getLanguage());
                    if (questionnaire == null) {
                        logger.error("Requested questionnaire does not exist anymore. Requested id: " + qningId
                                + " Requested Questionnaire: " + qningState.getQuestionnaireId());
                        throw new MQuestBusinessException("Requested questionnaire does not exist",
                                "The requested questionnaire " + qningState.getQuestionnaireId() + " does not exist.");
                    }
                    qningState.setBQuestionnaire(questionnaire);
                }
                if (qningState.getBResult() == null
                        && (AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 6)) {
                    qningState.setBResult(di.dao().resultDao().getResult(qningState.getResultPersistId()));
                }
            }

            return qningState;
        }
        logger.error("requested no valid questioning state. Requested id: " + qningId);
        throw new MQuestBusinessException("Error", "Not valid questioning id!");
    }

    /**
     * Removes the state from the DAO, after which getQningState for this id throws.
     */
    public void finishQningState(final long qningId) {
        di.dao().surveyStateDao().removeQningState(qningId);
    }

    public void storeQningState(final IQuestioningState qningState) {
        di.dao().surveyStateDao().storeQningState(qningState);
    }

}
