/*
 * Possible validation outcomes for a report element: success or one failure reason.
 */
package de.dalvorio.mQuest.questReport3g;

public enum ReportElementValidation {
    VALIDATION_OK, NO_VALUE_VARIABLE, NO_VALID_FORMULA, REFERENCES_INVALID_VARIABLES
}
