/*
 * Declares operations that force a survey export for one result id or for one questionnaire
 * version, and that delete queued export or update messages. Each returns an int status code:
 * 20000 and 20001 report success, 10001 to 10004 name specific failures, and 9999 covers anything
 * else. One overload of the result-id export takes no questionnaire version.
 */
package de.dalvorio.mQuest.server.surveyExport.bl;

public interface ForceSurveyExportBean {

    public final static int TRIGGER_EXPORT_SUCCESSFULL = 20000;
    public final static int DELETE_ENTITY_SUCCESSFULL = 20001;

    public final static int ERROR_CODE_QUESTIONNAIRE_DOES_NOT_EXIST = 10001;
    public final static int ERROR_CODE_RESULT_ID_DOES_NOT_EXIST = 10002;
    public final static int ERROR_CODE_NO_RESULTS_FOUND = 10003;
    public final static int ERROR_CODE_NO_TEMPLATE_FOUND = 10004;

    public final static int ERROR_CODE_UNKNOWN_ERROR = 9999;

    public int forceSurveyExportForSpecificResultId(String mandatorName, String questionnaireName, long resultId, String clientId);

    public int forceSurveyExportForSpecificResultId(String mandatorName, String questionnaireName, int qnnaireVersion, long resultId, String clientId);

    public int forceSurveyExportForSpecificQnnaireVersion(String mandatorName, String questionnaireName, int qnnaireVersion, String clientId);

    public int deleteSurveyExportMessageInsideQueue(String mandatorName, String questionnaireName, long messageId);

    public int deleteUpdateQueueMessageEntity(String mandatorName, String questionnaireName, long objectId);

}
