/*
 * Marks a method, field or another annotation as an e-mail address that CXEmailValidator checks.
 * The default message is a key in braces, which Bean Validation resolves as a message template.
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
 * Validation annotation for e-mail addresses
 * 
 */
@Target({ ElementType.METHOD, ElementType.FIELD, ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
@Constraint(validatedBy = CXEmailValidator.class)
@Documented
public @interface EmailConstraint {
    // Fields of an annotation type are implicitly public static final, so this constant can serve
    // as the default of message().
    String MESSAGE_TEXT = "{de.dalvorio.mQuest.accountServer.entities.constraints.EmailConstraint}";

    String message() default MESSAGE_TEXT;

    Class<?>[] groups() default {};

    Class<? extends Payload>[] payload() default {};

}
