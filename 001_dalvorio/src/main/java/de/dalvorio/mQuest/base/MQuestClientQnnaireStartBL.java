/*
 * Starts a questioning through the UI object supplied by the base factory and keeps that UI in a
 * field so it can later be interrupted or cleaned up. If startup fails, the error is logged, the
 * half-started questioning is interrupted, and a service exception is thrown whose title and
 * message are localized texts from the properties DAO. cleanUp clears the field, so
 * interruptCurrentQuestioning does nothing until startQning runs again.
 */
package de.dalvorio.mQuest.base;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.AbstractQuestioningUI;

public class MQuestClientQnnaireStartBL {

	private static IMQuestLoggingAdaptor logger;

	static {

		logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.MQuestClientQnnaireStartBL");
	}

	private AbstractQuestioningUI qningUI;

	IMQuestPropertiesDAO propertyDAO;
	
	/**
	 * Takes the properties DAO from the base factory; the other constructor lets callers supply
	 * their own.
	 */
	public MQuestClientQnnaireStartBL() {

		this(AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());

	}
	
	public MQuestClientQnnaireStartBL(final IMQuestPropertiesDAO propertyDAO) {
		this.propertyDAO = propertyDAO;
	}

	public void startQning(final String qnnaireName, final int ongoingResult, final QningEndListener qningEndListener)
	throws MQuestServiceException {

		try {

			this.qningUI = AbstractQuestioningBaseFactory.getInstance().getMQuestQuestioningUI();
			this.qningUI.setQningEndListener(qningEndListener);
			// Any value from 0 upward resumes that paused result, for example 3 resumes result 3;
			// -1 or lower starts a new questioning.
			if(ongoingResult > -1) {
				this.qningUI.startPausedQning(qnnaireName, ongoingResult);
			} else {
				this.qningUI.startQning(qnnaireName);
			}
			

		} catch (final Exception ex) {

			logger.error("startQning(..): Unable to create/start new Questioning.", ex);
			// qningUI may still be null if the factory call failed, which the null check in
			// interruptCurrentQuestioning covers.
			this.interruptCurrentQuestioning();
			throw new MQuestServiceException(this.propertyDAO.getI18NText("QUESTIONING_FATAL_ERROR_TITLE"), this.propertyDAO
					.getI18NText("QUESTIONING_FATAL_ERROR_MES"));

		}
	}

	public void interruptCurrentQuestioning() {

		if (this.qningUI != null) {

			this.qningUI.interruptQuestioning();

		}

	}

	public void cleanUp() {

		if (this.qningUI != null) {

			this.qningUI.cleanUp();
			this.qningUI = null;

		}

	}
}
