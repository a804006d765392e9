/*
 * Codes that classify templating failures; each subclass of TemplatingException picks one when it
 * builds its response.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public enum TemplatingExceptionCode {
    
    DATA_ANALYTICS_NOT_ENABLED,
    NO_DATA_SOURCE_PROVIDED,
    QUESTIONNAIRE_NOT_FOUND,
    RESULT_NOT_FOUND,
    INVALID_FOP_TEMPLATE,
    REQUEST_PARSE_ERROR,
    INVALID_REQUEST,
    VELOCITY_PARSE_EXCEPTION,
    UNKNOWN;
}
