package de.dalvorio.mQuest.accountingCore.validation;

import de.dalvorio.mQuest.accountingCore.entities.AccountingQnnaireDescEntity;
import de.dalvorio.mQuest.accountingCore.entities.AccountingResultEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Class for validating the licence.
 */
public class LicenceValidation {

  public static final String TIMEZONE_GMT = "GMT";
  /**
   * Both limits are inclusive: up to 10 chargeable questions gives 0.5, 11 to 25 gives 0.75, and
   * more than 25 gives 1.0 unless the zero-value case applies.
   */
  private static final int QUESTION_COUNT_FOR_FIFTY_PERC_DISCOUNT = 10;
  private static final int QUESTION_COUNT_FOR_TWENTY_FIVE_PERC_DISCOUNT = 25;
  private static final float RESULT_VALUE_WITH_EQUAL_OR_LESS_THAN_TWENTY_FIVE_QUESTIONS_DISCOUNT =
      0.75f;
  private static final float RESULT_VALUE_WITH_EQUAL_OR_LESS_THAN_TEN_QUESTIONS_DISCOUNT = 0.5f;

  /**
   * validates the licence period, using the start date (from) and end date (until)
   *
   * @param validFrom
   *          start date for the period
   * @param validUntil
   *          end date for the period
   * @return true if period is valid, false otherwise
   */
  public boolean isValidLicencePeriod(Date validFrom, Date validUntil) {
    boolean isLicencePeriodValid = true;
    Calendar nowCal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
    // valid from date given? Yes: check whether it is before or equal today.
    if (validFrom != null) {
      Calendar fromCal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
      fromCal.setTime(validFrom);
      isLicencePeriodValid = compareCalendarDaysBeforeOrEqual(fromCal, nowCal);
    }
    // valid until date given? Yes: check whether today is before or equal.
    isLicencePeriodValid = isTodayBeforeOrEqualValidUntil(validUntil, isLicencePeriodValid);

    return isLicencePeriodValid;
  }

  /**
   * Checks whether today is before or equal the given valid until date
   *
   * @param validUntil
   *          the date when the licence ends
   * @param isLicencePeriodValid
   *          value given from the other date check
   * @return result if today is before or equal valid until
   */
  private boolean isTodayBeforeOrEqualValidUntil(Date validUntil, boolean isLicencePeriodValid) {
    Calendar nowCal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
    // A null end date means no end limit, so only the start check decides.
    if (validUntil != null && isLicencePeriodValid) {
      Calendar untilCal = new GregorianCalendar(TimeZone.getTimeZone(TIMEZONE_GMT));
      untilCal.setTime(validUntil);
      isLicencePeriodValid = compareCalendarDaysBeforeOrEqual(nowCal, untilCal);
    }
    return isLicencePeriodValid;
  }

  /**
   * function to differentiate the validity check for a saved for further use or a activated licence
   * @param validUntil end date for the period which has to be checked
   * @return result of the check
   */
  public boolean isLicencePeriodValidForActivation(Date validUntil) {
    // The date of a saved for activation licence only has to match the end date. The period check is not relevant in this case
    return isTodayBeforeOrEqualValidUntil(validUntil, true);
  }

  /**
   * This is a helper function for the date check as the date has to be compared day wise. The time of day has to be ignored in this case. (If a licence has to be valid for the
   * next year and is saved today, it must be valid that day as well, even if the time of day has past already.)
   *
   * @param calendarFrom
   *          from date as calendar
   * @param calendarUntil
   *          until date as calendar
   * @return true if valid until is today or after today, false otherwise
   */
  private boolean compareCalendarDaysBeforeOrEqual(Calendar calendarFrom, Calendar calendarUntil) {
    boolean isTodayBeforeExpiration = false;
    // Exact instants are compared first; if the first is not strictly earlier, it still counts
    // when both fall on the same year, month and day. For example, a start at 10:00 checked at
    // 09:00 the same day passes. The fields are read in each calendar's own zone, and all callers
    // use GMT.
    if (calendarFrom.before(calendarUntil)) {
      isTodayBeforeExpiration = true;
    } else if (calendarFrom.get(Calendar.YEAR) == calendarUntil.get(Calendar.YEAR)) {
      if (calendarFrom.get(Calendar.MONTH) == calendarUntil.get(Calendar.MONTH)) {
        if (calendarFrom.get(Calendar.DAY_OF_MONTH) == calendarUntil.get(Calendar.DAY_OF_MONTH)) {
          isTodayBeforeExpiration = true;
        }
      }
    }
    return isTodayBeforeExpiration;
  }

  /**
   * Checks whether the maximum number of mandators has been reached
   * 
   * @param maxMandatorCount
   *          The maximum allowed mandator count
   * @param mandatorsCount
   *          The current mandator count
   * @return true, if the maximum is already reached, false otherwise
   */
  public boolean maxNumberOfMandatorsReached(int maxMandatorCount, long mandatorsCount) {
    boolean maxNumberOfMandatorsReached = false;
    // Strictly greater, so a count equal to the maximum returns false; with a maximum of 5, only 6
    // or more returns true.
    if (mandatorsCount > maxMandatorCount) {
      maxNumberOfMandatorsReached = true;
    }
    return maxNumberOfMandatorsReached;
  }

  /**
   * Checks whether the maximum number of available datasets has already been reached
   * 
   * @param maxDatasetCount
   *          the maximum number of datasets
   * @param usedDatasetCount
   *          the number of already used datasets
   * @return true, if the maximum number is reached, false otherwise
   */
  public boolean maxDatasetsReached(long maxDatasetCount, double usedDatasetCount) {
    boolean maxDatasetsReached = false;
    // A maximum of 0 or below never reports the limit as reached. The used count is fractional
    // because results can be worth 0.5 or 0.75: with a maximum of 100, 99.5 used returns false and
    // 100 used returns true.
    if (maxDatasetCount > 0 // if 0 provided the assumption is that no limitation is configured, therefore check is not necessary
        && maxDatasetCount - usedDatasetCount <= 0) {
      maxDatasetsReached = true;
    }
    return maxDatasetsReached;
  }

  /**
   * Calculates the number of result datasets that have to be charged for by setting the used free datasets on!
   *
   * @param numberOfResultDatasets
   *          the result count for the licence
   * @param availableFreeDatasetCount
   *          available datasets that are not charged for
   * @param usedFreeDatasetCount
   *          used datasets independed from type
   * @return number of charged results
   */
  public double calculateResultsWithoutFreeDatasets(double numberOfResultDatasets,
      int availableFreeDatasetCount, double usedFreeDatasetCount) {
    // use the available free datasets which was reduced by the already used ones
    double availableFreeDatasets = availableFreeDatasetCount - usedFreeDatasetCount;
    // No clamping: with 3 results, 10 free and 4 used, this returns 3 - 6 = -3, so a negative
    // value means free datasets remain.
    return numberOfResultDatasets - availableFreeDatasets;
  }

  /**
   * Calculates the value of the result dataset depending on the answered question count, questionnairs total question count and the discount
   *
   * @param totalQuestionCount
   *          total question count of the questionnair
   * @param resultQuestionCount
   *          answered question count of the dataset
   * @param nonChargeableQuestions
   *          questions that will not be charged for at all
   * @param resultHiddenCount
   *          questions that were not visible to the participant
   * @return value of the result dataset
   */
  public double calculateValueOfResult(int totalQuestionCount, int nonChargeableQuestions,
      int resultQuestionCount, int resultHiddenCount) {

    double resultValue = 0.0d;

    // Calculate amount of chargeable questions
    final int chargeableTotalQuestionCount = totalQuestionCount - nonChargeableQuestions;
    final int chargeableResultQuestionCount = resultQuestionCount - resultHiddenCount;

    // Take the maximum of the two question count values as base for the charging
    // If some questions within the results were shown, the result question count is greater than chargeableTotalQuestionCount
    // If some questions were restricted by a filter, the result question count is smaller than chargeableTotalQuestionCount
    final int chargeableQuestionCount =
        Math.max(chargeableTotalQuestionCount, chargeableResultQuestionCount);

    // no discounts on questionnaires with 26 and more questions
    if (chargeableQuestionCount > QUESTION_COUNT_FOR_TWENTY_FIVE_PERC_DISCOUNT
        && chargeableResultQuestionCount <= QUESTION_COUNT_FOR_FIFTY_PERC_DISCOUNT) {
      // Special case on a questionnaire with 26 or more questions on which participants do not answer more than 10 questions.
      // In this case the dataset is not charged at all.
      resultValue = 0.0d;
    } else if (chargeableQuestionCount <= QUESTION_COUNT_FOR_TWENTY_FIVE_PERC_DISCOUNT) {
      resultValue = getResultValueWithDiscount(chargeableQuestionCount);
    } else {
      resultValue = 1.0d;
    }
    return resultValue;
  }

  /**
   * This is a helper function for calculating the result value depending on the question count
   * @param chargeableQuestions The number of the questions that were answered in the result for one questionnaire
   * @return The value of the result - With 10 and fewer questions, the value is 0.5. With more than 10 questions, the value is 0.75 as discount
   */
  private double getResultValueWithDiscount(int chargeableQuestions) {
    double resultValue;
    if (chargeableQuestions <= QUESTION_COUNT_FOR_FIFTY_PERC_DISCOUNT) {
      resultValue = RESULT_VALUE_WITH_EQUAL_OR_LESS_THAN_TEN_QUESTIONS_DISCOUNT;
    } else {
      resultValue = RESULT_VALUE_WITH_EQUAL_OR_LESS_THAN_TWENTY_FIVE_QUESTIONS_DISCOUNT;
    }
    return resultValue;
  }

  /**
   * Calculates the number of datasets which are chargeable per licence
   * 
   * @param resultEntities
   *          list of all result entities
   * @return map containing a specified dataset count for each licence id
   */
  public Map<Long, Double> calcNumberOfChargeableDatasets(List<AccountingResultEntity> resultEntities) {
    /* reset datasets per licence */
    Map<Long, Double> chargeableDatasetsPerLicence = new HashMap<>();

    // Results are summed per licence id; for example values 0.5, 0.75 and 1.0 for one licence give
    // 2.25. An empty list gives an empty map.
    for (AccountingResultEntity resultEntity : resultEntities) {
      long aslicenceId = resultEntity.getAsLicenceId();
      AccountingQnnaireDescEntity qnnaireDescEntity = resultEntity.getQnnaireDescEntity();
    // use correct calculate function for each result

      double calculatedValueOfResult = calculateValueOfResult(qnnaireDescEntity.getQuestioncount(),
              qnnaireDescEntity.getNonChargeableQuestionCount(), resultEntity
              .getResultQuestionCount(), resultEntity.getHiddenQuestionCount());
    // create new entry if not already present
      if (chargeableDatasetsPerLicence.get(aslicenceId) == null) {
        chargeableDatasetsPerLicence.put(aslicenceId, calculatedValueOfResult);
      } else { // add it to the other results for the same licence
        chargeableDatasetsPerLicence.put(aslicenceId,
                chargeableDatasetsPerLicence.get(aslicenceId) + calculatedValueOfResult);
      }
    }
    return chargeableDatasetsPerLicence;
  }

  /**
   * Calculates and returns the number of available datasets after the current usage
   * @param maxDatasetCount
   *          maximum number of datasets that are available
   * @param usedDatasetCount
   *          number of already used datasets
   * @param numberOfResults
   *          number of new chargeable results
   * @return datasets that will be available after the current calculation
   */
  public double availableDatasetsAfterUsageCalculation(long maxDatasetCount,
      double usedDatasetCount, double numberOfResults) {
    // Not clamped: a maximum of 100 with 98.5 used and 3 new results gives -1.5.
    double availableDatasets = maxDatasetCount - usedDatasetCount;
    return availableDatasets - numberOfResults;
  }

}
