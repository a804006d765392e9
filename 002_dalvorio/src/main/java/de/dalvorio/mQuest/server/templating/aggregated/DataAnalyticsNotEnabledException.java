/*
 * Signals the DATA_ANALYTICS_NOT_ENABLED condition by passing a fixed message and that code up as
 * the TemplatingException response.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class DataAnalyticsNotEnabledException extends TemplatingException {

    private static final long serialVersionUID = 3132773604729668375L;

    public DataAnalyticsNotEnabledException() {
        super(new TemplatingExceptionResponse("unknown error while rendering aggregated template",
                TemplatingExceptionCode.DATA_ANALYTICS_NOT_ENABLED));
    }
}
