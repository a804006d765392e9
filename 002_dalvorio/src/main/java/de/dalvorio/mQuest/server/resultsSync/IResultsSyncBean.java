package de.dalvorio.mQuest.server.resultsSync;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBResult;
import de.dalvorio.mQuest.base.businesslogic.model.IBResults;
import de.dalvorio.mQuest.base.model.QuotaBaseValueTO;
import de.dalvorio.mQuest.base.model.ResultContainer;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.reviewResults.ReviewTO;
import de.dalvorio.mQuest.server.qning.traffic.model.RideEntity;

import java.util.List;

public interface IResultsSyncBean   {
	
	/**
	 * Stores synced results for a mandator. syncMonkeyTestResults takes the same arguments for
	 * monkey test results.
	 */
	void syncResults(String mandatorName, IBResults results, List<ResultContainer> resultContainers)
		throws CXServiceException;
	
	void syncMonkeyTestResults(String mandatorName, IBResults results, List<ResultContainer> resultContainers)
		throws CXServiceException;
	
	
	/**
	 * Quota variable values are read and written per mandator.
	 */
	List<QuotaBaseValueTO> getQuotaVarValues(String mandatorName);


	void updateQuotaVarValues(String mandatorName, List<QuotaBaseValueTO> quotaVarValueTOList);

	void syncTrafficRideData(RideEntity ride);

	/**
	 * Transfers the given results into each question in the questionnaire (BQuestionInts and so on).
	 * This step is needed to print the results in the admin screen and to analyze the results
	 * <p/>
	 * The caller also has to take care that he passes the correct questionnaire belonging to the
	 * results.
	 *
	 * @param results
	 * @param questionnaire
	 */
	void finishBResultAndStoreInRawDataTable(List<IBResult> results, IBQuestionnaire questionnaire);

	List<Integer> syncResultReviewData(List<ReviewTO> reviewTOs);
}
