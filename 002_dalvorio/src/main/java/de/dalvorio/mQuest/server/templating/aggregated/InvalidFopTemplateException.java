/*
 * Wraps a caller-supplied message with the INVALID_FOP_TEMPLATE code into the response carried by
 * TemplatingException.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class InvalidFopTemplateException extends TemplatingException {

    private static final long serialVersionUID = -5768959857143383895L;

    public InvalidFopTemplateException(String msg) {
        super(new TemplatingExceptionResponse(msg, TemplatingExceptionCode.INVALID_FOP_TEMPLATE));
    }
}
