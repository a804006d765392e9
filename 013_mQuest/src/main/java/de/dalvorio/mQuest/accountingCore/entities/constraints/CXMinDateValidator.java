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
public class CXMinDateValidator implements ConstraintValidator<MinDate, Date> {
    private static final String TIMEZONE_GMT = "GMT";
    private int minDay;
    private int minMonth;
    private int minYear;

    @Override
    public void initialize(MinDate constraintAnnotation) {
        this.minDay = constraintAnnotation.minDay();
        this.minMonth = constraintAnnotation.minMonth();
        this.minYear = constraintAnnotation.minYear();
    }

    @Override
    public boolean isValid(Date value, ConstraintValidatorContext context) {
        // Null counts as valid, so combine with @NotNull where a value is required.
        if (value == null) {
            return true;
        }

        // set valid to default
        boolean isValid = false;

        // check if the min date is set up correctly
        if (this.minDay > 0 && this.minMonth >= 0 && this.minYear > 0) {

            // compare date at the GMT timezone
            final Calendar maxDate = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
            // set up min date
            maxDate.set(this.minYear, this.minMonth, this.minDay);
            // Only reached when all three bounds are set. Otherwise every non-null value is
            // rejected, as there is no fallback like the current time.
            final Calendar cal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
            cal.setTime(value);

            // check if identical by field because of time
            if (maxDate.before(cal) || (maxDate.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH) && maxDate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && maxDate
                    .get(Calendar.YEAR) == cal.get(Calendar.YEAR))) {
                // A value earlier in the day than the min still passes if it is on the same GMT
                // calendar day, since set() keeps the current time of day.
                isValid = true;
            }
        }

        return isValid;
    }

}
