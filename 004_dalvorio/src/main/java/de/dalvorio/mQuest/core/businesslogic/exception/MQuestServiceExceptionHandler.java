package de.dalvorio.mQuest.core.businesslogic.exception;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.I18nAccess;

/***
 * <p>
 * This class is designed to allow calling classes to handle a CxNetException 
 * thrown when communication to the server raised an error.
 * </p>
 * <p>
 * The task of the handler is to map all the different types 
 * and error-codes from the CxNet-exception to a user-
 * friendly MQuestServiceException.
 * </p>
 ***/
public class MQuestServiceExceptionHandler {
	/**
	 * One static logger is shared by all calls and is used only when logIt is true.
	 */
	static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor("QuestServer-Communication:");
	/**
	 * Compared with serviceType; only this value adds the media-sync note to the message.
	 */
	private static final int MEDIA_SYNC_SERVICE = 104;
	
	/***
	 * Method for integration of CXNetException and MQuestServiceException. This method takes a CxNetException and returns 
	 * a MQuestServiceException with an user friendly title and message matching the type and the error code of
	 * the CxNetException. The error is logged.
	 * @param ex The CxNetException which should be converted.
	 * @param qningName Name of the questionnaire concerned by the error
	 * @param serviceType Type of the called service; a media sync service gets an additional note
	 * @return The CxNetException covered in a MQuestServiceException
	 ***/
	public static MQuestServiceException handleCxNetException(CXNetException ex, String qningName, int serviceType)
	{
		// This overload always logs. It passes the exception's type and its server number, which
		// is -1 if none was set.
		return handleCxNetException(ex.getExceptionType(), ex.getServerSideExceptionNumber(), qningName, serviceType,true);
	}

	/***
	 * Method for integration of CXNetException and MQuestServiceException. This method takes a CxNetException and returns 
	 * a MQuestServiceException with an user friendly title and message matching the type and the error code of
	 * the CxNetException. The error is not logged.
	 * @param exceptionType The type of the CxNetException. Has to be one of the CXEX_* constants.
	 * @param serverSideErrorId The error-code provided by the server when an service failed.
	 * @param qningName Name of the questionnaire concerned by the error
	 * @param serviceType Type of the called service; a media sync service gets an additional note
	 * @return The CxNetException covered in a MQuestServiceException
	 ***/
	public static MQuestServiceException handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType)
	{
		// Same mapping as below, but never writes a log entry.
		return handleCxNetException(exceptionType, serverSideErrorId, qningName, serviceType, false);
	}
	/***
	 * Method for integration of CXNetException and MQuestServiceException. This method takes a CxNetException and returns 
	 * a MQuestServiceException with an user friendly title and message matching the type and the error code of
	 * the CxNetException.
	 * @param exceptionType The type of the CxNetException. Has to be one of the CXEX_* constants.
	 * @param serverSideErrorId The error-code provided by the server when an service failed.
	 * @param qningName Name of the questionnaire concerned by the error
	 * @param serviceType Type of the called service; a media sync service gets an additional note
	 * @param logIt Shall the error be logged?
	 * @return The CxNetException covered in a MQuestServiceException
	 ***/
	public static MQuestServiceException handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType, boolean logIt)
	{
		// Texts come from the factory's properties DAO; the next overload takes any I18nAccess
		// instead.
		return handleCxNetException(exceptionType, serverSideErrorId, qningName, serviceType, logIt, 
				AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO());
	}
	/***
	 * Method for integration of CXNetException and MQuestServiceException. This method takes a CxNetException and returns 
	 * a MQuestServiceException with an user friendly title and message matching the type and the error code of
	 * the CxNetException.
	 * @param exceptionType The type of the CxNetException. Has to be one of the CXEX_* constants.
	 * @param serverSideErrorId The error-code provided by the server when an service failed.
	 * @param qningName Name of the questionnaire concerned by the error
	 * @param serviceType Type of the called service; a media sync service gets an additional note
	 * @param logIt Shall the error be logged?
	 * @param propertyDAO DAO for accessing (locale-specific) properties
	 * @return The CxNetException covered in a MQuestServiceException
	 ***/
	public static MQuestServiceException handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType, boolean logIt, I18nAccess propertyDAO)
	{
		String errorTitle = "";
		String errorMessage = "";
		// The resulting code is the CX type, except for CXEX_SERVICE_FAILED, where it becomes the
		// server number.
		int errorCode = exceptionType;
		boolean stopMultipleServiceCall = false;
		// Only could-not-connect, broken and timeout failures set detailsPossible.
		boolean detailsPossible = false;
		
		// CXEX_RESPONSE_CODE_INDICATING_ERROR, CXEX_SSL_ERROR, CXEX_SSL_MISCONFIGURED and unknown
		// types have no case here. They get the upload-results error texts from the default
		// branch.
		switch (exceptionType) 
		{

			/**************
			 * Communication via ConnectionX Net
			 */
			case CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION :
				errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE");
				errorMessage = propertyDAO.getI18NText("CONNECTION_ERROR_MSG");
				stopMultipleServiceCall = true;
				detailsPossible = true;
				break;
			case CXNetException.CXEX_CONNECTION_BROKEN :
				errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE");
				errorMessage = propertyDAO.getI18NText("CONNECTION_BROKEN_MSG");
				stopMultipleServiceCall = true;
				detailsPossible = true;
				break;
			case CXNetException.CXEX_SERVICE_FAILED :
				/**** The following errorCodes are server related errors ****/
				errorCode = serverSideErrorId;
				switch(errorCode)
				{
					case 2018:
						errorTitle = propertyDAO.getI18NText("UNKOWN_USER_TITLE");
						errorMessage = propertyDAO.getI18NText("UNKOWN_USER_MSG");
						stopMultipleServiceCall = true;
						break;
					// This code, 2026 and 2023 leave stopMultipleServiceCall false, unlike most
					// server codes here.
					case 2005:
						errorTitle = propertyDAO.getI18NText("FILE_DOES_NOT_EXIST_TITLE");
						errorMessage = propertyDAO.getI18NText("FILE_DOES_NOT_EXIST_MSG");
						break;
					case 2020:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("MISSING_USER_RIGHT_MSG");
						stopMultipleServiceCall = true;
						break;
	
					/**************
					 * Updating (Questionnaires and Applications)
					 */
					case 2025:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("INCORRECT_APP_VERSION_MSG");
						stopMultipleServiceCall = true;
						break;
					case 2026:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("INCORRECT_QNING_VERSION_ONSERVER_MSG");
						break;
					case 2023:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("INCORRECT_QUESTIONNAIRE_VERSION_MSG");
						break;
					case 2076:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_CLIENT_NEWER");
						stopMultipleServiceCall = true;
						break;
					case 2077:
						// The environment is read from the factory on every mapping. Both branches
						// set the same title and stop flag; only the message key differs.
						switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment())
						{
							case 7:	// Android
								errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
								errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_SERVER_NEWER_ANDROID");
								stopMultipleServiceCall = true;
								break;
							default:
								errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
								errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_SERVER_NEWER_NON_ANDROID");
								stopMultipleServiceCall = true;
								break;
						}
						break;
					case 2081:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_HTTP_NOT_SUPPORTED");
						stopMultipleServiceCall = true;
						break;
	
					/**************
					 * Upload
					 */
					case 2061:
					// These five codes share their title, message and stop flag with 2063 below.
					case 2065:
					case 2078:
					case 2085:
					case 2086:
						errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE");
						errorMessage = propertyDAO.getI18NText("TEST_VERSION_LIMIT_EXCEEDED_MSG");
						stopMultipleServiceCall = true;
						break;
					case 2063:
						errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE");
						errorMessage = propertyDAO.getI18NText("TEST_VERSION_LIMIT_EXCEEDED_MSG");
						stopMultipleServiceCall = true;
						break;
					case 2064:
						errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE");
						errorMessage = propertyDAO.getI18NText("ACCOUNT_TICKET_LIMIT_EXCEEDED_MSG");
						stopMultipleServiceCall = true;
						break;
				    case 2082:
								errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE");
								errorMessage = propertyDAO.getI18NText("ACCOUNT_TICKET_TEST_MODE_LIMIT_EXCEEDED_MSG");
								stopMultipleServiceCall = true;
						break;
					case 2083:
						errorTitle = propertyDAO.getI18NText("SYNC_AUTH_ERROR");
						errorMessage = propertyDAO.getI18NText("SYNC_AUTH_ERROR");
						stopMultipleServiceCall = true;
						break;
					case 2084:
						errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE");
						errorMessage = propertyDAO.getI18NText("SYNC_ERROR_MAINTENANCE");
						stopMultipleServiceCall = true;
						break;
					// Unlisted server numbers get a generic text with the number appended, e.g.
					// the SERVICE_FAILED_MSG text + " [-1]" when no server number was set. The
					// stop flag stays false here.
					default:
						errorTitle = propertyDAO.getI18NText("GENERIC_WARNING");
						StringBuffer errorMessageBuf = new StringBuffer(propertyDAO.getI18NText("SERVICE_FAILED_MSG"));
						errorMessageBuf.append(" [");
						errorMessageBuf.append(serverSideErrorId);
						errorMessageBuf.append("]");				
						errorMessage = errorMessageBuf.toString();
						errorMessageBuf = null;
						break;
				}
				break;
			case CXNetException.CXEX_CONNECTION_TIMEOUT :
				errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE");
				errorMessage = propertyDAO.getI18NText("CONNECTION_TIMEOUT_MSG");
				stopMultipleServiceCall = true;
				detailsPossible = true;
				break;
			default:
				errorTitle = propertyDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE");
				errorMessage = propertyDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG");
				stopMultipleServiceCall = true;
				break;
		}// end switch
		
		// append note relating to media file transfer, if current service is media sync
		if(serviceType == MEDIA_SYNC_SERVICE)
			errorMessage += "\n" + propertyDAO.getI18NText("MEDIA_SYNC_PREFIX_ERROR_MSG");		
		
		// create exception
		MQuestServiceException mQuestServiceEx = new MQuestServiceException(errorTitle,errorMessage,errorCode);
		mQuestServiceEx.setConcernedQuestionnaire(qningName);
		mQuestServiceEx.setStopMultipleServiceCall(stopMultipleServiceCall);
		mQuestServiceEx.setDetailsPossible(detailsPossible);
		// The media-sync note was joined with a newline, so the logged copy replaces each newline
		// with a space to keep the entry on one line.
		if(logIt)	// Create log entry?
    	{
    		String message = mQuestServiceEx.getMessage();
    		String messToLog = "";
    		// A null message is logged as an empty string.
    		if(message != null)
    			messToLog = message.replace('\n', ' ');    			
    		logger.info("[" + messToLog + " (CXNetExceptionType:" + exceptionType + ") - (ServersideCode:" + serverSideErrorId + ") ]");
    	}
    	return mQuestServiceEx;
	}//..method handleCxNetException(...)

}//..class
