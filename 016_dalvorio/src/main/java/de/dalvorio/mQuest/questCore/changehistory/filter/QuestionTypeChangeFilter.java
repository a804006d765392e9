/*
 * Splits the model at save points and treats each segment on its own. For every QUESTION_TYPE diff
 * in a segment it reads the question id from path parameter 0 and strips that question's added or
 * removed diffs on the listed question properties. The segments are then merged back in order into
 * one model. A question id that cannot be read is logged and that diff is skipped.
 */
package de.dalvorio.mQuest.questCore.changehistory.filter;

import de.dalvorio.mQuest.questCore.changehistory.model.DiffModel;
import de.dalvorio.mQuest.questCore.changehistory.model.Difference;
import de.dalvorio.mQuest.questCore.changehistory.model.DifferenceType;
import de.dalvorio.mQuest.questCore.changehistory.model.ParameterException;
import de.dalvorio.mQuest.questCore.changehistory.qnnairecomparator.type.ElementPathType;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Filtert bei einem Fragetyp-Wechsel die hinzugefuegten/entfernten Eigenschaften der betroffenen Frage heraus.
 */
public class QuestionTypeChangeFilter implements IDiffModelFilter
{
	private static final Logger LOGGER = Logger.getLogger(QuestionTypeChangeFilter.class);
	
	public DiffModel filter(DiffModel diffModel)
	{
		// Starts empty and merges each processed segment in turn, so changes from one save point
		// never filter another.
		DiffModel filteredDiffModel = new DiffModel();
		List<DiffModel> diffModels = diffModel.getSavePointSplittedDiffModelList();
		for (DiffModel actDiffModel : diffModels)
		{
			// Type changes are collected before any filtering, so removals made during the loop do
			// not alter the list being walked.
			List<Difference> typeChanges = getQuestionTypeDiffsInDiffModel(actDiffModel);
			for (Difference actDifference : typeChanges)
			{
				try
        {
	        int questionId = actDifference.getIntPathParameterWithException(0);
	        // Reassigned so that several type changes in one segment build on each other's result.
	        actDiffModel = filterQuestionTypeChange(actDiffModel, questionId);
        }
        catch (ParameterException e)
        {
        	LOGGER.error("ParameterException in QuestionTypeChangeFilter", e);
        }
			}
			filteredDiffModel = filteredDiffModel.merge(actDiffModel);
		}
	  return filteredDiffModel;
  }
	
	/**
	 * Filtert alle nicht noetigen Aenderungen zu einem Frage Typ Wechsel raus
	 * @param diffModel
	 * @param questionId Id der Frage
	 * @return neues DiffModel in dem die Aenderungen die den Frage Typ betreffen raus gefiltert wurden
	 */
	private DiffModel filterQuestionTypeChange(DiffModel diffModel, int questionId)
	{
		DiffModel filteredDiffModel = diffModel.clone();
		for (Difference actDiff : diffModel)
		{
			// Only added and removed diffs are dropped; changed values on these paths stay
			// visible.
			if (actDiff.getType() != DifferenceType.ChangedDifference)
			{
				ElementPathType pathType = ElementPathType.getConstant(actDiff);
				switch (pathType)
				{
					// QUESTION is in the list, so an added or removed question diff with the same
					// id is removed as well.
					case QUESTION:
					case QUESTION_ADDCHOICEALLOWED:
					case QUESTION_CHARACTERS:
					case QUESTION_CHOICETYPE:
					case QUESTION_DEFAULTVALUE:
					case QUESTION_DYNCHOICEORDER:
					case QUESTION_MAXCHOICE:
					case QUESTION_MINCHOICE:
					case QUESTION_PRECISION:
					case QUESTION_QUICKCLICK:
					case QUESTION_SCALE:
						try
						{
							// Matches on path parameter 0: a type change for question 7 removes an
							// added QUESTION_SCALE diff for question 7 but not one for question 8.
							if (questionId == actDiff.getIntPathParameterWithException(0))
							{
								filteredDiffModel.remove(actDiff);
							}
						}
						catch (ParameterException e)
						{
							LOGGER.error("ParameterException in filtering question type change", e);
						}
						break;
					default:
						break;
				}
			}
		}
		return filteredDiffModel;
	}

	/**
	 * Holt alle aenderungen im Diff die den 'QUESTION_TYPE' Pfad haben
	 */
	private List<Difference> getQuestionTypeDiffsInDiffModel(DiffModel diffModel)
	{
		// Returns the diffs in iteration order; an empty list leaves the segment unchanged.
		List<Difference> questionTypeDiffs = new ArrayList<Difference>();
		for (Difference difference : diffModel)
    {
	    ElementPathType elementPathType = ElementPathType.getConstant(difference);
	    if (ElementPathType.QUESTION_TYPE == elementPathType)
	    {
	    	questionTypeDiffs.add(difference);
	    }
    }
	  return questionTypeDiffs;
  }
	
}
