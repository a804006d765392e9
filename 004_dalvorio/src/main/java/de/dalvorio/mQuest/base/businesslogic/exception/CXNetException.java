/*
 * An IOException that carries a network failure category and an optional server-side error number.
 * getMessage returns fixed English text for the category. MQuestServiceExceptionHandler reads both
 * values to build the exception the user sees.
 */
package de.dalvorio.mQuest.base.businesslogic.exception;

import java.io.IOException;

public class CXNetException extends IOException {

    /**
     * Stays -1 unless setServerSideExceptionNumber is called; the handler reads it only for
     * CXEX_SERVICE_FAILED.
     */
    private int serverSideExceptionNumber = -1;

    private int exceptionType = -1;

    private String defaultMessage = ""; //$NON-NLS-1$

    /**
     * Offsets the category codes so they run from 9001 to 9007; for example CXEX_SSL_ERROR is 9000
     * + 6 = 9006.
     */
    private static final int BASE = 9000;

    public static final int CXEX_COULD_NOT_ESTABLISH_CONNECTION = BASE + 1;
    public static final int CXEX_RESPONSE_CODE_INDICATING_ERROR = BASE + 2;
    public static final int CXEX_CONNECTION_BROKEN = BASE + 3;
    public static final int CXEX_SERVICE_FAILED = BASE + 4;
    public static final int CXEX_CONNECTION_TIMEOUT = BASE + 5;
    public static final int CXEX_SSL_ERROR = BASE + 6;
    public static final int CXEX_SSL_MISCONFIGURED = BASE + 7;

    public CXNetException(int exceptionType) {
        this.exceptionType = exceptionType;
        this.defaultMessage = "Net Exception"; //$NON-NLS-1$
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public int getServerSideExceptionNumber() {
        return serverSideExceptionNumber;
    }

    public void setServerSideExceptionNumber(int serverSideExceptionNumber) {
        this.serverSideExceptionNumber = serverSideExceptionNumber;
    }

    @Override
    public String getMessage() {
        // No message is passed to the superclass, so this switch alone supplies the text; a type
        // outside 9001–9007, such as -1, falls through to "Net Exception".
        switch (exceptionType) {
            case CXEX_COULD_NOT_ESTABLISH_CONNECTION:
                return "Could not establish connection to server."; //$NON-NLS-1$
            case CXEX_RESPONSE_CODE_INDICATING_ERROR:
                return "Service not available on server."; //$NON-NLS-1$
            case CXEX_CONNECTION_BROKEN:
                return "Connection broke down. Please retry."; //$NON-NLS-1$
            case CXEX_SERVICE_FAILED:
                return "Service could not be executed."; //$NON-NLS-1$
            case CXEX_CONNECTION_TIMEOUT:
                return "Timeout. Connection broke down. Please retry."; //$NON-NLS-1$
            case CXEX_SSL_ERROR:
                return "Problem with the SSL certificate."; //$NON-NLS-1$
            case CXEX_SSL_MISCONFIGURED:
                return "SSL handshake failed, probably misconfigured?"; //$NON-NLS-1$
        }
        return defaultMessage;
    }
}
