package de.dalvorio.mQuest.base.businesslogic;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;
import de.dalvorio.mQuest.base.ui.model.IMessage;

/**
 * Interface to the mQuest client business logic.
 */
public interface IMQuestClientSyncBD {	

    /**
     * Results are addressed by questionnaire name; syncResult handles a single result chosen by
     * index.
     */
    public void syncResults(String qnnaireName, boolean showProgress) throws MQuestServiceException;

    public void syncResult(String qnnaireName, int resultIndex) throws MQuestServiceException;

    public void syncNotSynchronizedMediaFiles(String qnnaireName, IProgressCallbackClient syncHandler) throws MQuestServiceException;

    public void loadQuestionnaire(String qnnaireName) throws MQuestServiceException;
    
    /**
     * Loads the latest version of the passed providedQuestionnaireName.
     * 
     * @param qnnaireName the name of the current questionnaire
     * @param version the internal current version 
     * @param providedQuestionnaireName the providedQuestionnaireName 
     * @return the name of the provided questionnaire
     * @throws MQuestServiceException if anything goes wrong
     */
    String loadProvidedQuestionnaire(String qnnaireName, int version, String providedQuestionnaireName) throws MQuestServiceException;

    public QuestionnaireTransferObject[] listQuestionnaires() throws MQuestServiceException;

    public void syncLog() throws MQuestServiceException;

    public void setPropertyDAO(IMQuestPropertiesDAO propertyDAO);

    /**
     * Declares no checked exception and reports its outcome through the returned IMessage, unlike
     * the other sync methods.
     */
    public IMessage syncMQuestClient(IProgressCallbackClient progressCallback);


	/**
	 * Sync the Push Registration Data to the Server.
	 * @param callback Callback for reporting the progress.
	 * @return the resulting message
	 */
	IMessage syncPushRegistrationData(IProgressCallbackClient callback);
	
}
