/*
 * Declares an upper-bound date constraint that CXMaxDateValidator checks in GMT. A value on the
 * limit's calendar day or earlier passes, and null always passes.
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
@Constraint(validatedBy = CXMaxDateValidator.class)
@Documented
public @interface MaxDate {
    String MESSAGE_TEXT = "{de.dalvorio.mQuest.accountServer.entities.constraints.MaxDate}";

    String message() default MESSAGE_TEXT;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // When all three keep their default 0, the validator uses the current date as the limit
    // instead. Month is zero-based, as in Calendar.
    int maxDay() default 0;

    int maxMonth() default 0;

    int maxYear() default 0;

}
