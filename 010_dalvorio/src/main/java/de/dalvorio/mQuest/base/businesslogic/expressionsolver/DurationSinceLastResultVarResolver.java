/*
 * Computes the time since the newest end time among the questionnaire's non-paused results, in
 * seconds, minutes or hours depending on the variable name. It takes the result ids of the current
 * result's task, or of the whole questionnaire when the task id is null. It loads each result
 * through the results DAO and keeps the largest end time.
 */
package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

public class DurationSinceLastResultVarResolver implements IVariableResolver
{
  private IBQuestionnaire qnnaire;
  private IBResult result;
  private IResultsDAO resultsDao;
  private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor("de.dalvorio.mQuest.base.businesslogic.expressionsolver.DurationSinceLastResultVarResolver");

  public DurationSinceLastResultVarResolver(IBQuestionnaire qnnaire, IBResult result, IResultsDAO resultsDao)
  {
    this.qnnaire = qnnaire;
    this.result = result;
    this.resultsDao = resultsDao;
  }

  @Override
  public Object solveVar(String var) {
    // Returns -1 when there are no result ids or no result has a positive end time; a null result
    // skips to the error at the end.
    if (var != null && var.equals("DSLR") || var.equals("DSLRM") || var.equals("DSLRH")) {
      if (result != null) {
        String taskId = result.getCorrespondingTaskId();
        ResultsInformationBL resultsInformationBL = new ResultsInformationBL(taskId, qnnaire.getQuestionnaireId());
        int[] bResultList = taskId == null ? resultsInformationBL.getNotPausedResultIdList() : resultsInformationBL
            .getNotPausedResultIdListOfTask();
        if (bResultList != null && bResultList.length > 0) {
          // Zero doubles as the marker for no end time found, so only results with an end time
          // above 0 can count.
          long newestTimeStamp = 0;
          for (int i = 0; i < bResultList.length; i++) {
            try {
              IBResult result = resultsDao.getResult(qnnaire.getQuestionnaireId(), bResultList[i]);
              if (result.getEndtime() > newestTimeStamp) {
                newestTimeStamp = result.getEndtime();
              }
            }
            catch (Exception e) {
              cat.error(e);
              throw new IllegalStateException();
            }
          }
          if (newestTimeStamp == 0) {
            return new Double(-1);
          }
          else {
            Double duration = null;
            if (var.equals("DSLR")) {
              // Long division truncates before the conversion to Double: 125000 ms gives 125 for
              // DSLR and 2 for DSLRM, and 7199000 ms gives 1 for DSLRH.
              duration = new Double((System.currentTimeMillis() - newestTimeStamp) / 1000);
            }
            else if (var.equals("DSLRM")) {
              duration = new Double((System.currentTimeMillis() - newestTimeStamp) / 1000 / 60);
            }
            else if (var.equals("DSLRH")) {
              duration = new Double((System.currentTimeMillis() - newestTimeStamp) / 1000 / 60 / 60);
            }
            // The duration is passed through the environment adaptor's formatNumber with the
            // arguments true and 0, and the returned text is read back as a Double.
            return new Double(AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor().formatNumber(
                duration, true, 0));
          }
        }
        else {
          return new Double(-1);
        }
      }
    }
    cat.error("couldn't resolve duration since last result");
    throw new IllegalStateException();
  }

}
