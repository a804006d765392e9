package de.dalvorio.mQuest.server.api.qnnaire;

/**
 * Both methods identify the questionnaire only by its name.
 */
public interface IQuestionnaireBean
{
	/**
	 * stores the given questionnaire
	 * 
	 * @param qnnaireName
	 * @param data the questionnaire-data in binary form
	 */
	void storeQuestionnaire(String qnnaireName, byte[] data);

	/**
	 * retrieves the {@link QnnaireMetaInformation} for the specified questionnaire
	 * 
	 * @param qnnaireName
	 * @return the meta-information
	 */
	QnnaireMetaInformation getQnnaireMetaInformation(String qnnaireName);
}
