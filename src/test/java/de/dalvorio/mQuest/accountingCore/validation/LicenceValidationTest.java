/*
 * Checks LicenceValidation's period predicates against dates placed around the current time, and
 * its dataset and mandator limit predicates at and just around their bounds.
 */
package de.dalvorio.mQuest.accountingCore.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

/**
 * Licence rules: an expired or not yet started licence period is refused, a running one accepted;
 * dataset and mandator limits are reached at their bounds.
 */
public class LicenceValidationTest {

    /**
     * One day in milliseconds, 86,400,000. Because it is a long, 30 * DAY is 2,592,000,000 and
     * does not overflow int's maximum of 2,147,483,647.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void expiredLicencePeriodIsRefused() {
        LicenceValidation validation = new LicenceValidation();
        Date now = new Date();
        // A period that started 30 days ago and ends 30 days from now is accepted.
        assertTrue(validation.isValidLicencePeriod(new Date(now.getTime() - 30 * DAY), new Date(now.getTime() + 30 * DAY)));
        assertFalse(validation.isValidLicencePeriod(new Date(now.getTime() - 30 * DAY), new Date(now.getTime() - 2 * DAY)));
        // Activation is refused when the end date lies two days in the past.
        assertFalse(validation.isLicencePeriodValidForActivation(new Date(now.getTime() - 2 * DAY)));
        // A start two days ahead is refused even when the end is null.
        assertFalse("not yet started", validation.isValidLicencePeriod(new Date(now.getTime() + 2 * DAY), null));
    }

    @Test
    public void datasetAndMandatorLimitsAreReachedAtTheirBounds() {
        LicenceValidation validation = new LicenceValidation();
        // The first argument is the limit, as the "0 means no limit" case shows; a count of
        // exactly 100 reaches it, and a fractional 99.5 does not.
        assertTrue(validation.maxDatasetsReached(100, 100));
        assertFalse(validation.maxDatasetsReached(100, 99.5));
        assertFalse("0 means no limit", validation.maxDatasetsReached(0, 5000));
        // With a bound of 5, mandators count as reached only at 6, one above the bound, while
        // datasets are reached at equality.
        assertFalse(validation.maxNumberOfMandatorsReached(5, 5));
        assertTrue(validation.maxNumberOfMandatorsReached(5, 6));
    }
}
