/*
 * Turns a network failure category, plus a server-side error number, into an
 * MQuestServiceException that holds a localized title and message, an error code and two flags.
 * The flags record whether further service calls should stop and whether details can be shown. The
 * shorter overloads all end in the six-argument method: the CXNetException form unpacks the
 * exception and turns logging on, the four-number form turns it off, and the five-argument form
 * fetches the text source from the factory. Server numbers matter only when the category is
 * CXEX_SERVICE_FAILED. The environment decides the text for 2077, and the service type can append
 * text to any message.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.I18nAccess;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MQuestServiceExceptionHandler {

    /** logger. */
    static IMQuestLoggingAdaptor logger =
        AbstractLoggingAdaptorFactory.getLoggingAdaptor("QuestServer-Communication:"); //$NON-NLS-1$


    /**
     * The only overload that logs by default; the four-argument numeric overload passes false.
     */
    public static MQuestServiceException handleCxNetException(CXNetException ex, String qningName, int serviceType) {

        return handleCxNetException(ex.getExceptionType(), ex.getServerSideExceptionNumber(), qningName, serviceType, true);
    }

    public static MQuestServiceException handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType) {
        return handleCxNetException(exceptionType, serverSideErrorId, qningName, serviceType, false);
    }

    public static MQuestServiceException
            handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType, boolean logIt) {
        // Uses the factory's properties DAO as the text source; callers who want another
        // I18nAccess use the six-argument form.
        return handleCxNetException(exceptionType, serverSideErrorId, qningName, serviceType, logIt, AbstractQuestioningBaseFactory.getInstance()
            .getMQuestPropertiesDAO());
    }

    public static MQuestServiceException handleCxNetException(int exceptionType, int serverSideErrorId, String qningName, int serviceType,
            boolean logIt, I18nAccess propertyDAO) {
        String errorTitle = ""; //$NON-NLS-1$
        String errorMessage = ""; //$NON-NLS-1$
        // Defaults to the category, for example 9001; only the CXEX_SERVICE_FAILED branch replaces
        // it with the server number, so the resulting code is either a 9000-range category or a
        // server number.
        int errorCode = exceptionType;
        // Both flags start false, and each case sets only the ones it needs; detailsPossible
        // becomes true only for 9001, 9003 and 9005.
        boolean stopMultipleServiceCall = false;
        boolean detailsPossible = false;
        switch (exceptionType) {
            case CXNetException.CXEX_COULD_NOT_ESTABLISH_CONNECTION:
                errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("CONNECTION_ERROR_MSG"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
                detailsPossible = true;
                break;

            // Stops further calls but, unlike the connection cases around it, leaves
            // detailsPossible false.
            case CXNetException.CXEX_RESPONSE_CODE_INDICATING_ERROR:
                errorTitle = propertyDAO.getI18NText("ERROR_RESPONSE_RECEIVED_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("ERROR_RESPONSE_RECEIVED_MSG"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
                break;

            case CXNetException.CXEX_CONNECTION_BROKEN:
                errorTitle = propertyDAO.getI18NText("CONNECTION_BROKEN_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("CONNECTION_BROKEN_MSG"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
                detailsPossible = true;
                break;

            case CXNetException.CXEX_SERVICE_FAILED:
                // the server side error id decides about the message
                errorCode = serverSideErrorId;
                // Each listed server number selects its own pair of text keys; the numbers 2005,
                // 2023, 2026 and 2069 leave stopMultipleServiceCall false, and every other listed
                // number sets it.
                switch (serverSideErrorId) {
                    case 2005:
                        errorTitle = propertyDAO.getI18NText("FILE_DOES_NOT_EXIST_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("FILE_DOES_NOT_EXIST_MSG"); //$NON-NLS-1$
                        break;
                    case 2018:
                        errorTitle = propertyDAO.getI18NText("UNKOWN_USER_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("UNKOWN_USER_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2019:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_PWD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("INCORRECT_PWD_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2020:
                        errorTitle = propertyDAO.getI18NText("MISSING_USER_RIGHT_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("MISSING_USER_RIGHT_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2023:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_QUESTIONNAIRE_VERSION_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("INCORRECT_QUESTIONNAIRE_VERSION_MSG"); //$NON-NLS-1$
                        break;
                    case 2025:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_APP_VERSION_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("INCORRECT_APP_VERSION_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2026:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_QNING_VERSION_ONSERVER_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("INCORRECT_QNING_VERSION_ONSERVER_MSG"); //$NON-NLS-1$
                        break;
                    case 2030:
                        errorTitle = propertyDAO.getI18NText("MANDATOR_NOT_KNOWN_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("MANDATOR_NOT_KNOWN_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    // These five numbers fall through to one shared title and message.
                    case 2061:
                    case 2065:
                    case 2078:
                    case 2085:
                    case 2086:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("TEST_VERSION_LIMIT_EXCEEDED_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    // Several following cases share the NO_UPLOAD_TITLE title and differ only in
                    // the message key.
                    case 2063:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("ACCOUNT_TICKET_ERROR_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2064:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("ACCOUNT_TICKET_LIMIT_EXCEEDED_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2072:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("CLIENTS_LICENCE_ERROR_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;

                    case 2074:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("CLIENT_ID_ERROR_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2073:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("CLIENTS_LICENCE_LIMIT_ERROR_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2069:
                        errorTitle = propertyDAO.getI18NText("PROVIDING_ID_ERROR_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("PROVIDING_ID_ERROR_MSG"); //$NON-NLS-1$
                        break;
                    case 2071:
                        errorTitle = propertyDAO.getI18NText("CUST_MANDATOR_NOT_ALLOWED_BY_LIC_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("CUST_MANDATOR_NOT_ALLOWED_BY_LIC_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2081:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_APP_VERSION_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_HTTP_NOT_SUPPORTED"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2077:
                        // Both branches use the same title and stop further calls; only the
                        // message key depends on the environment value.
                        switch (AbstractQuestioningBaseFactory.getInstance().getEnvironment()) {
                            case 7: // Android
                                errorTitle = propertyDAO.getI18NText("INCORRECT_APP_VERSION_TITLE"); //$NON-NLS-1$
                                errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_SERVER_NEWER_ANDROID"); //$NON-NLS-1$
                                stopMultipleServiceCall = true;
                                break;
                            default:
                                errorTitle = propertyDAO.getI18NText("INCORRECT_APP_VERSION_TITLE"); //$NON-NLS-1$
                                errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_SERVER_NEWER_NON_ANDROID"); //$NON-NLS-1$
                                stopMultipleServiceCall = true;
                                break;
                        }
                        break;
                    case 2076:
                        errorTitle = propertyDAO.getI18NText("INCORRECT_APP_VERSION_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("APP_VERSION_CONFLICT_CLIENT_NEWER"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    case 2082:
                        errorTitle = propertyDAO.getI18NText("NO_UPLOAD_TITLE"); //$NON-NLS-1$
                        errorMessage = propertyDAO.getI18NText("ACCOUNT_TICKET_TEST_MODE_LIMIT_EXCEEDED_MSG"); //$NON-NLS-1$
                        stopMultipleServiceCall = true;
                        break;
                    // Unlisted numbers get a generic message with the number in brackets, for
                    // example 1234 gives the SERVICE_FAILED_MSG text followed by " [1234]"; if no
                    // server number was ever set, this shows " [-1]". Further calls are not
                    // stopped here.
                    default:
                        errorTitle = propertyDAO.getI18NText("SERVICE_FAILED_TITLE"); //$NON-NLS-1$
                        StringBuffer errorMessageBuf =
                            new StringBuffer(propertyDAO.getI18NText("SERVICE_FAILED_MSG")); //$NON-NLS-1$
                        errorMessageBuf.append(" ["); //$NON-NLS-1$
                        errorMessageBuf.append(serverSideErrorId);
                        errorMessageBuf.append("]"); //$NON-NLS-1$
                        errorMessage = errorMessageBuf.toString();
                        errorMessageBuf = null;
                }
                break;

            case CXNetException.CXEX_CONNECTION_TIMEOUT:
                errorTitle = propertyDAO.getI18NText("CONNECTION_TIMEOUT_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("CONNECTION_TIMEOUT_MSG"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
                detailsPossible = true;
                break;

            case CXNetException.CXEX_SSL_ERROR:
                errorTitle = propertyDAO.getI18NText("ERROR_SSL_CERTIFICATE_TITLE"); //$NON-NLS-1$
                // When the build date starts with "@@@", no check runs: the message stays empty
                // and further calls are not stopped. Otherwise it is parsed as "dd.MM.yyyy HH:mm".
                // A device clock earlier than the build date adds the IN_FUTURE text to the general
                // certificate message, and any other time selects the general certificate message. On a parse failure the
                // message stays empty, but further calls are still stopped.
                if (!MQuestVersionStrings.applBuildDate.startsWith("@@@")) { //$NON-NLS-1$
                    SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yyyy HH:mm"); //$NON-NLS-1$
                    try {
                        Date buildDate = simpleDate.parse(MQuestVersionStrings.applBuildDate);
                        Date today = new Date();
                        if (today.getTime() < buildDate.getTime()) {
                            errorMessage = propertyDAO.getI18NText("ERROR_SSL_CERTIFICATE_MESSAGE") + "\n" + propertyDAO.getI18NText("ERROR_SSL_CERTIFICATE_IN_FUTURE"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        }
                        else {
                            errorMessage = propertyDAO.getI18NText("ERROR_SSL_CERTIFICATE_MESSAGE"); //$NON-NLS-1$
                        }
                    }
                    catch (ParseException e) {
                    }
                    stopMultipleServiceCall = true;
                }
                break;

            case CXNetException.CXEX_SSL_MISCONFIGURED:
                // Reuses the general connection title together with the certificate message, with
                // no date check.
                errorTitle = propertyDAO.getI18NText("CONNECTION_ERROR_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("ERROR_SSL_CERTIFICATE_MESSAGE"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
                break;

            // Any category outside 9001–9007, including -1, falls back to the upload-results texts
            // and stops further calls.
            default:
                errorTitle = propertyDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_TITLE"); //$NON-NLS-1$
                errorMessage = propertyDAO.getI18NText("CHOICE_DIALOG_UPLOAD_RESULTS_ERROR_MSG"); //$NON-NLS-1$
                stopMultipleServiceCall = true;
        }

        // media sync service
        if (serviceType == 104) {
            // Runs after the switch, so it applies to every category; if the message was left
            // empty it becomes a line break followed by this text.
            errorMessage = errorMessage + "\n" + propertyDAO.getI18NText("MEDIA_SYNC_PREFIX_ERROR_MSG"); //$NON-NLS-1$ //$NON-NLS-2$
        }
        // The result depends on the arguments and the factory state; nothing in this class keeps
        // state between calls.
        MQuestServiceException mQuestServiceEx = new MQuestServiceException(errorTitle, errorMessage, errorCode);
        mQuestServiceEx.setConcernedQuestionnaire(qningName);
        mQuestServiceEx.setStopMultipleServiceCall(stopMultipleServiceCall);
        mQuestServiceEx.setDetailsPossible(detailsPossible);

        if (logIt) {
            String message = mQuestServiceEx.getMessage();
            String messToLog = "";//$NON-NLS-1$
            if (message != null) {
                // Line breaks become spaces so that each log entry stays on one line; a null
                // message is logged as an empty string.
                messToLog = message.replace('\n', ' ');
            }
            logger.info("[" + messToLog + " (CXNetExceptionType:" + exceptionType + ") - (ServersideCode:"//$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$ //$NON-NLS-4$
                    + serverSideErrorId + ") ]"); //$NON-NLS-1$
        }
        return mQuestServiceEx;
    }

}
