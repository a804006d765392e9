package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.businesslogic.impl.ResultsInformationBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;

/**
 * Resolves the RC variable to the count of uploadable results of the current active task
 * or questionnaire, respectively.
 */
public class ResultCountVarResolver implements IVariableResolver
{
	private static IMQuestLoggingAdaptor cat = AbstractLoggingAdaptorFactory.getLoggingAdaptor(ResultCountVarResolver.class
			.getName());

	/**
	 * The questionnaire.
	 */
	private IBQuestionnaire qnnaire;

	/**
	 * The task id of the current active task.
	 */
	private String taskId;

	/**
	 * C'tor.
	 * 
	 * @param taskId
	 *            The active task.
	 * @param qnnaire
	 *            The questionnaire.
	 */
	public ResultCountVarResolver(String taskId, IBQuestionnaire qnnaire)
	{
		this.taskId = taskId;
		this.qnnaire = qnnaire;
	}

	/**
	 * @see de.dalvorio.mQuest.base.businesslogic.expressionsolver.IVariableResolver#solveVar(java.lang.String)
	 */
	public Object solveVar(String var)
	{
		Object ret = null;
		// Only the name "RC" resolves. Any other name, null included, is logged and throws
		// IllegalStateException rather than returning null.
		if (var != null && var.equals("RC"))
		{
			ret = getUploadableResultsCount();
		}
		else
		{
			cat.error("couldn't resolve resultcount var");
			throw new IllegalStateException();
		}
		return ret;
	}

	/**
	 * Distinguish between the possible sources of resultcounts.
	 * 
	 * @return The Double value of the resultcount.
	 */
	private Double getUploadableResultsCount()
	{
		// Without a task id the count comes from the questionnaire, so qnnaire must be non-null in
		// that case.
		return taskId == null ? getUploadableResultsCountOfQnnaire() : getUploadableResultsCountOfTask();
	}

	/**
	 * use {@link ResultsInformationBL#getToReviewResultCount()} here
	 * 
	 * @return resultcount of the questionnaire, packed in a double
	 */
	private Double getUploadableResultsCountOfQnnaire()
	{
		// Looked up by questionnaire id alone, with no task id.
		ResultsInformationBL resultsInformationBL = new ResultsInformationBL(null, this.qnnaire.getQuestionnaireId());
		int resultsCount = 0;
		if (resultsInformationBL.hasResults())
		{
			int[] idResultList = resultsInformationBL.getUploadableResultIdList();
			// Count is the results to review plus the uploadable ids. For example, 2 to review and
			// 3 ids give 5.0.
			resultsCount = resultsInformationBL.getToReviewResultCount();
			if (idResultList != null)
			{
				// if an idResultList is present, results are to upload in addition to those to be reviewed
				resultsCount += idResultList.length;
			}
		}
		// Always a Double, and 0.0 when there are no results.
		return new Double(resultsCount);
	}

	/**
	 * use {@link ResultsInformationBL#getToReviewResultCountOfTask()} here
	 * 
	 * @return resultcount of the task, packed in a double
	 */
	private Double getUploadableResultsCountOfTask()
	{
		// Task counterpart of the questionnaire count, looked up by task id alone.
		ResultsInformationBL resultsInformationBL = new ResultsInformationBL(this.taskId, null);
		int resultsCount = 0;
		if (resultsInformationBL.hasResultsOfTask())
		{
			int[] idResultList = resultsInformationBL.getUploadableResultIdListOfTask();
			resultsCount = resultsInformationBL.getToReviewResultCountOfTask();
			if (idResultList != null)
			{
				// if an idResultList is present, results are to upload in addition to those to be reviewed
				resultsCount += idResultList.length;
			}
		}
		return new Double(resultsCount);
	}
}
