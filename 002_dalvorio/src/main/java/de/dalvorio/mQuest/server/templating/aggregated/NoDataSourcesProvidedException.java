/*
 * Signals NO_DATA_SOURCE_PROVIDED with a fixed message saying that at least one questionnaire data
 * source is required.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class NoDataSourcesProvidedException extends TemplatingException {
    
    private static final long serialVersionUID = -4573221907312503283L;

    public NoDataSourcesProvidedException() {
        super(new TemplatingExceptionResponse("at least one data-source (questionnaire) must be provided",
                TemplatingExceptionCode.NO_DATA_SOURCE_PROVIDED));
    }
}
