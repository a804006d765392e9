package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.ICalendarAdaptor;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

import java.util.Date;

/**
 * A very special question minion. The boss of questioning wants to know: is
 * this result the first one in this day? And today we want to enter the magic
 * world of calendar. Don't be afraid, we are experienced witches.
 * 
 * 
 */
public class FirstInterviewOfDayResolver implements IVariableResolver
{
  /**
   * What did you say? Returns "1.0" if there is no result at all (or at least
   * no relevant result). In other words: The witches think of the boss of
   * questioning as an intelligent, although sometimes slightly dominant
   * mother.
   */
  private int afterDayHour = 0;
  private String taskId;
  private String qnnaireId;
  private IResultsDAO resultsDAO;
  private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.FirstInterviewOfDayResolver"); 

  /**
   * afterDayHour is compared with calendar field 11 (hour of day, 0 to 23). The dispatcher passes
   * 6.
   */
  public FirstInterviewOfDayResolver(int afterDayHour, String taskId, String qnnaireId, IResultsDAO resultsDAO)
  {
    this.afterDayHour = afterDayHour;
    this.taskId = taskId;
    this.qnnaireId = qnnaireId;
    this.resultsDAO = resultsDAO;
  }

  // calendar fields: 1 = year, 2 = month, 5 = day of month, 11 = hour of day
  @Override
  public Object solveVar(String var) {

    IQuestioningEnvAdaptor environment = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
    ICalendarAdaptor rightNow = environment.getCalendarInstance();

    // special case: if it's not yet afterDayHour -> return false
    if (afterDayHour > rightNow.get(11)) {
      // Before the threshold hour the answer is always 0, and no results are loaded. With 6, a
      // call at 05:59 gives 0.
      return new Double(0);
    }

    // get all results for this task
    ResultsInformationBL resultsInformationBL = new ResultsInformationBL(taskId, qnnaireId);
    // The task id takes precedence over the questionnaire id. With neither set no ids are loaded,
    // and the answer is 1.
    int[] resultIds = null;
    if (taskId != null) {
      resultIds = resultsInformationBL.getNotPausedResultIdListOfTask();
    }
    else if (qnnaireId != null) {
      resultIds = resultsInformationBL.getNotPausedResultIdList();
    }
    if (resultIds != null) {
      if (resultIds != null && resultIds.length > 0) {
        long newestTimeStamp = -1;// indicator for no entry at this day

        for (int i = 0; i < resultIds.length; i++) {
          try {
            IBResult res = resultsDAO.getResult(qnnaireId, resultIds[i]);
            ICalendarAdaptor lastIntAt = environment.getCalendarInstance();
            lastIntAt.setTime(new Date(res.getStarttime()));
            // Year, month and day are all compared, since the day of month alone would match the
            // same date in other months.
            if (lastIntAt.get(5) == rightNow.get(5)
                && lastIntAt.get(2) == rightNow.get(2)
                && lastIntAt.get(1) == rightNow.get(1)) {
              if (res.getStarttime() > newestTimeStamp) {
                newestTimeStamp = res.getStarttime();
              }
            }
          }
          catch (Exception e) {
            logger.error(e);
            // A result that fails to load aborts evaluation instead of being skipped.
            throw new IllegalStateException();
          }
        }
        if (newestTimeStamp > -1) { // at least one interview yet
          ICalendarAdaptor lastIntAt = environment.getCalendarInstance();
          lastIntAt.setTime(new Date(newestTimeStamp));
          if (lastIntAt.get(5) == rightNow.get(5)
              && lastIntAt.get(2) == rightNow.get(2)
              && lastIntAt.get(1) == rightNow.get(1)) {
            // today
            // check now, if the last interview today was before the afterDayHour
            if (afterDayHour > lastIntAt.get(11)) {
              // With 6, a newest start today of 05:30 gives 1 and one of 07:00 gives 0.
              return new Double(1);
            }
            else {
              return new Double(0);
            }
          }
          else {
            // no result yet for today -> true
            return new Double(1);
          }
        }
        else {
          // no result yet -> return plausible here
          return new Double(1);
        }
      }
    }

    // Reached when no ids were found (null list or empty list), which counts as the first
    // interview.
    return new Double(1);
  }

}
