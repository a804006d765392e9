/*
 * Declares storage of review data attached to results and variables: create or update, look up by
 * result id and variable name, list what can be synced, and delete by persist id, result id or
 * questionnaire id.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.model.IBReview;
import de.dalvorio.mQuest.reviewResults.ReviewTO;

public interface IReviewDAO {

    public int deleteReviewDataByPersistId(int persistResultId);
    public int deleteReviewDataByResultId(int resultId);
    public int deleteReviewDataByQuestionnaireId(String questionnaireId);
    public IBReview updateOrCreateReviewData(String taskId, String varname, int resultId, String qnnaireREF, String message, int i);
    public IBReview getReviewDataByResultIdAndVarname(int resultId, String varnameREF);
    public ReviewTO[] getSyncableReviewData();
    public void storeOrUpdateReview(IBReview reviewData);
    public IBReview[] getReviewDataByResultId(int resultId);
}
