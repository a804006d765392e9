package de.dalvorio.mQuest.accountingCore.entities.constraints;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;

/**
 * Validator for entities to be used with date types
 * 
 */
public class CXMaxDateValidator implements ConstraintValidator<MaxDate, Date> {

    private static final String TIMEZONE_GMT = "GMT";
    private int maxDay;
    private int maxMonth;
    private int maxYear;

    @Override
    public void initialize(MaxDate constraintAnnotation) {
        this.maxDay = constraintAnnotation.maxDay();
        this.maxMonth = constraintAnnotation.maxMonth();
        this.maxYear = constraintAnnotation.maxYear();
    }

    @Override
    public boolean isValid(Date value, ConstraintValidatorContext context) {
        // Null counts as valid, so combine with @NotNull where a value is required.
        if (value == null) {
            return true;
        }

        boolean isValid = false;

        // compare dates at the GMT timezone
        final Calendar maxDate = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
        // use the configured max date if set up, otherwise the current date
        if (this.maxDay > 0 && this.maxMonth >= 0 && this.maxYear > 0) {
            // The month is the zero-based Calendar month (0 = January). All three values must be
            // set (day > 0, month >= 0, year > 0); otherwise the current time is the maximum.
            // set() keeps the current time of day.
            maxDate.set(this.maxYear, this.maxMonth, this.maxDay);
        }
        final Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
        cal.setTime(value);

        // check if identical by field because of time
        if (maxDate.after(cal) || (maxDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && maxDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && maxDate
                .get(Calendar.YEAR) == cal.get(Calendar.YEAR))) {
            // A value later in the day than the max still passes if it is on the same GMT calendar
            // day. Example: checked at 10:00, a value at 23:00 on the maximum day is not before it
            // but is accepted.
            isValid = true;
        }

        return isValid;
    }

}
