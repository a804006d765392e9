/*
 * Exception for failures while handling a results DSL query, built either from a message alone or
 * from a message plus its cause.
 */
package de.dalvorio.mQuest.server.api.result;

import de.dalvorio.mQuest.server.api.exception.QuestServerApiException;

public class ResultsQueryDSLException extends QuestServerApiException {

    private static final long serialVersionUID = -1730439427189693248L;

    public ResultsQueryDSLException(String msg) {
        super(msg);
    }

    public ResultsQueryDSLException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
