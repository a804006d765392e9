/*
 * Wraps a parse error message with the REQUEST_PARSE_ERROR code into the response carried by
 * TemplatingException.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class TemplatingRequestParseException extends TemplatingException {

    private static final long serialVersionUID = 3428502316860383L;

    public TemplatingRequestParseException(String msg) {
        super(new TemplatingExceptionResponse(msg, TemplatingExceptionCode.REQUEST_PARSE_ERROR));
    }

}
