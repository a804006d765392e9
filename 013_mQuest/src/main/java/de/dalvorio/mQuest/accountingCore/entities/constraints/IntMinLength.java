/*
 * Declares a constraint that requires an Integer's decimal string, as built by String.valueOf, to
 * have at least minLength characters. IntegerLengthValidator performs the check, and message
 * resolves a resource-bundle key.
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
 * Validation annotation for Integer length restrictions
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = IntegerLengthValidator.class)
@Documented
public @interface IntMinLength {
    String MESSAGE_TEXT = "{de.dalvorio.mQuest.accountServer.entities.constraints.IntMinLength}";

    String message() default MESSAGE_TEXT;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

    // With the default 3, the value 42 fails while 100 and -42 pass, because a minus sign counts
    // as a character.
    int minLength() default 3;
}
