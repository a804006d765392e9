/*
 * Checked exception for survey export XML generation. Besides the message, it carries a separate
 * error code string and, optionally, the underlying exception. The public string constants are
 * ready-made messages for common failure points. The two-argument constructor leaves the wrapped
 * exception null. The wrapped exception is kept only in its own field and is not passed to the
 * Exception superclass, so getCause does not return it.
 */
package de.dalvorio.mQuest.server.surveyExport.xmlGenerator;

public class SurveyExportXMLGeneratorException extends Exception {

    private static final long serialVersionUID = 1L;
    public final static String PROPERTIES_ERROR = "Error on getting properties.";
    public final static String SINGLE_DATASET_TABLE_DATASOURCE_INIT_ERROR = "Error on initialising single dataset table datasourve.";
    public final static String ERROR_ON_GETTING_RANK_RESPONS = "Error on getting responses for rank question.";
    public final static String ERROR_ON_GETTING_MCMS_RESPONS = "Error on getting responses for MCMS question.";
    public final static String ERROR_ON_GETTING_RESPONSTEXT = "Error on getting responstext for question.";
    private Exception exception;
    private String errorCode;

    public SurveyExportXMLGeneratorException(String msg, String errorCode, Exception exception) {
        super(msg);
        this.errorCode = errorCode;
        this.exception = exception;
    }

    public SurveyExportXMLGeneratorException(String msg, String errorCode) {
        super(msg);
        this.errorCode = errorCode;
    }

    public String getError() {
        return errorCode;
    }

    public Exception getException() {
        return exception;
    }

}
