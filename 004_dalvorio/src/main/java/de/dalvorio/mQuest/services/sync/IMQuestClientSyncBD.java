/*
 * Declares the client-side sync operations a business delegate offers: uploading all results or a
 * single result of a questionnaire, uploading media that is not yet synchronized, loading and
 * listing questionnaires, uploading the log, and full client and push-registration syncs. Most
 * methods report failure by throwing MQuestServiceException.
 */
package de.dalvorio.mQuest.services.sync;

import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.core.model.QuestionnaireTransferObject;

/**
 * Interface for the MQuest client MESE business delegate
 */
public interface IMQuestClientSyncBD
{
	public abstract void syncResults( String qnnaireName ) throws MQuestServiceException;

	public abstract void syncResult(String qnnaireName, int resultId) throws MQuestServiceException;

	public abstract void syncNotSynchronizedMediaFiles( String qnnaireName, IProgressCallbackClient waitScreen) throws MQuestServiceException;

	public abstract void loadQuestionnaire( String qnnaireName ) throws MQuestServiceException;

    public abstract String loadProvidedQuestionnaire(String qnnaireName, int provider, String refId) throws MQuestServiceException;

	public abstract QuestionnaireTransferObject[] listQuestionnaires() throws MQuestServiceException;

	public abstract void syncLog() throws MQuestServiceException;

	/**
	 * This is the only member that takes no questionnaire or wait screen and throws no checked
	 * exception. It supplies the properties DAO to the implementation.
	 */
	public abstract void setPropertyDAO( IMQuestPropertiesDAO propertyDAO );

	/**
	 * Unlike the other sync methods, these two declare no checked exception and report their
	 * outcome through the returned IMessage.
	 */
	public abstract IMessage syncMQuestClient( IProgressCallbackClient waitScreen );

	public abstract IMessage syncPushRegistrationData(IProgressCallbackClient waitScreen);
}
