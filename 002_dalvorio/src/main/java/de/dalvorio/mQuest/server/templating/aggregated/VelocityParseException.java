/*
 * Wraps a message with the VELOCITY_PARSE_EXCEPTION code into the response carried by
 * TemplatingException.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class VelocityParseException extends TemplatingException {

    private static final long serialVersionUID = -7502518895909929014L;

    public VelocityParseException(String msg) {
        super(new TemplatingExceptionResponse(msg, TemplatingExceptionCode.VELOCITY_PARSE_EXCEPTION));
    }

}
