/*
 * Checks the IntMinLength rule by comparing the character length of the value's string form with
 * the annotation's minLength.
 */
package de.dalvorio.mQuest.accountingCore.entities.constraints;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validator for entities to be used with integer types
 *
 */
public class IntegerLengthValidator implements ConstraintValidator<IntMinLength, Integer> {

    private int minLength;

    @Override
    public void initialize(IntMinLength constraintAnnotation) {
        this.minLength = constraintAnnotation.minLength();
    }

    @Override
    public boolean isValid(Integer value, ConstraintValidatorContext context) {
        boolean isValid = false;

        // A null value turns into the text null, four characters long, so it passes whenever
        // minLength is 4 or less.
        if (String.valueOf(value).length() >= this.minLength) {
            isValid = true;
        }

        return isValid;
    }

}
