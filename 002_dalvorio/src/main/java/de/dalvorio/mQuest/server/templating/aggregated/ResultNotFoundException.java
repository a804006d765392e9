/*
 * Signals RESULT_NOT_FOUND with a formatted message; for example, result id 7 and qnnaire q1 give
 * "the result with id [7] for qnnaire [q1] doesn't exist".
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class ResultNotFoundException extends TemplatingException {

    private static final long serialVersionUID = -836623933675820683L;

    public ResultNotFoundException(String qnnaire, long resultId) {
        super(new TemplatingExceptionResponse(String.format("the result with id [%d] for qnnaire [%s] doesn't exist", resultId,
                qnnaire), TemplatingExceptionCode.RESULT_NOT_FOUND));
    }

}
