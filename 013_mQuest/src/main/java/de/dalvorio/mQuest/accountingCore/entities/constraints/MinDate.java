/*
 * Declares a lower-bound date constraint that CXMinDateValidator checks in GMT. A value on the
 * limit's calendar day or later passes, and null always passes.
 */
package de.dalvorio.mQuest.accountingCore.entities.constraints;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.validation.Constraint;
import javax.validation.Payload;

/**
 * Validation annotation for date restrictions
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = CXMinDateValidator.class)
@Documented
public @interface MinDate {
    String MESSAGE_TEXT = "{de.dalvorio.mQuest.accountServer.entities.constraints.MinDate}";

    String message() default MESSAGE_TEXT;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // The defaults give January 1, 2000, because month is zero-based. If minDay or minYear is 0 or
    // less, every non-null value fails.
    int minDay() default 1;

    int minMonth() default 0;

    int minYear() default 2000;

}
