/*
 * Turns the bean validation violations found on an AggregatedTemplatingRequest into an
 * INVALID_REQUEST response whose details are a list of per-violation records. The static helper
 * builds that response inside the super call, because a constructor may only run static code
 * before the superclass is initialized.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;

public class InvalidTemplatingRequestException extends TemplatingException {

    private static final long serialVersionUID = 1843465138635063691L;

    public InvalidTemplatingRequestException(Set<ConstraintViolation<AggregatedTemplatingRequest>> constraintViolations) {
        super(createExceptionResponse(constraintViolations));
    }

    /**
     * Copies each violation's message, property path as text and rejected value in the set's
     * iteration order; an empty set yields an empty list rather than an error.
     */
    private static TemplatingExceptionResponse createExceptionResponse(Set<ConstraintViolation<AggregatedTemplatingRequest>> constraintViolations) {
        List<ConstraintViolationResponse> violationMessages = new ArrayList<InvalidTemplatingRequestException.ConstraintViolationResponse>();
        for (ConstraintViolation<AggregatedTemplatingRequest> violation : constraintViolations) {
            violationMessages.add(new ConstraintViolationResponse(violation.getMessage(), violation.getPropertyPath().toString(),
                    violation.getInvalidValue()));
        }
        return new TemplatingExceptionResponse(violationMessages, TemplatingExceptionCode.INVALID_REQUEST);
    }

    /**
     * Read-only record: its fields are set once by the constructor and only exposed through
     * getters.
     */
    public static class ConstraintViolationResponse {
        private String message;
        private String propertyPath;
        private Object invalidValue;

        public ConstraintViolationResponse(String message, String propertyPath, Object invalidValue) {
            this.message = message;
            this.propertyPath = propertyPath;
            this.invalidValue = invalidValue;
        }

        public String getMessage() {
            return message;
        }

        public String getPropertyPath() {
            return propertyPath;
        }

        public Object getInvalidValue() {
            return invalidValue;
        }
    }
}
