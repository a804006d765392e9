/*
 * Starts a questioning through a UI object obtained from the base factory, choosing between
 * resuming a paused result and a fresh start, and keeps that UI in a field so that
 * interruptCurrentQuestioning and cleanUp can act on it later. If starting fails, the error is
 * logged, any UI already held is interrupted, and a MQuestServiceException with localized title
 * and message from the properties DAO is thrown. After cleanUp the field is null, so later
 * interrupt or cleanUp calls do nothing until the next startQning.
 */
package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.QningEndListener;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;

public class MQuestClientQnnaireStartBL {

    private static IMQuestLoggingAdaptor logger =
            AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.MQuestClientQnnaireStartBL"); //$NON-NLS-1$

    IMQuestPropertiesDAO propertyDAO;

    private AbstractQuestioningUI qningUI;

    public MQuestClientQnnaireStartBL() {
        // Takes the properties DAO from the factory singleton; the other constructor accepts any
        // DAO instead.
        this(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
    }

    public MQuestClientQnnaireStartBL(IMQuestPropertiesDAO propertyDAO) {
        this.propertyDAO = propertyDAO;
    }

    public void startQning(String questionnaireName, int pausedResultID, QningEndListener qningEndListener)
        throws MQuestServiceException {
        try {
            qningUI = AbstractQuestioningBaseFactory.getInstance().getMQuestQuestioningUI();
            qningUI.setQningEndListener(qningEndListener);

            // Any ID of 0 or more resumes that paused result, so 0 resumes result 0; -1 or any
            // other negative value starts a new questioning.
            if (pausedResultID > -1) {
                qningUI.startPausedQning(questionnaireName, pausedResultID);
            }
            else {
                qningUI.startQning(questionnaireName);
            }
        }
        catch (Exception ex) {
            logger.error("startQning(..): Unable to create/start new Questioning.", ex); //$NON-NLS-1$
            if (qningUI != null) {
                qningUI.interruptQuestioning();
            }
            // The caught cause goes only to the log; the thrown exception carries just the two
            // localized texts.
            throw new MQuestServiceException(
                    propertyDAO.getI18NText("QUESTIONING_FATAL_ERROR_TITLE"), //$NON-NLS-1$
                    propertyDAO.getI18NText("QUESTIONING_FATAL_ERROR_MES")); //$NON-NLS-1$
        }
    }

    public void interruptCurrentQuestioning() {
        if (qningUI != null) {
            qningUI.interruptQuestioning();
        }
    }

    public void cleanUp() {
        if (qningUI != null) {
            qningUI.cleanUp();
            // Dropping the reference makes repeated cleanUp calls harmless and turns
            // interruptCurrentQuestioning into a no-op.
            qningUI = null;
        }
    }
}
