/*
 * Checks for bean validation that a string has the shape of an e-mail address: no whitespace,
 * exactly one at sign, and a dot inside the part after it.
 */
package de.dalvorio.mQuest.accountingCore.entities.constraints;

import java.util.regex.Pattern;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validator for entities to be used with e-mail address strings
 * 
 */
public class CXEmailValidator implements ConstraintValidator<EmailConstraint, String> {
    private static final Pattern EMAIL_PATTERN = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");

    @Override
    public void initialize(EmailConstraint constraintAnnotation) {
    }

    @Override
    public boolean isValid(String value, ConstraintValidatorContext context) {
        // Null passes, so a missing address is rejected only by a separate not-null constraint.
        if (value == null) {
            return true;
        }
        return EMAIL_PATTERN.matcher(value).matches();
    }

}
