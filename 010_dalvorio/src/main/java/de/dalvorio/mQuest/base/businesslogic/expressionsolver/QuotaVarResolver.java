package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;

import java.util.Hashtable;

public class QuotaVarResolver implements IReplacementSolver {

	/**
	 * Properties DAO for accessing the stored quota var value
	 */
	private IMQuestPropertiesDAO propertyDAO;

    /**
     * ResultsDAO for accessing cumulative quota var tmp value
     */
    private IResultsDAO resultsDAO;

	/**
	 * The questionnaire (and its results) for answering the question
	 */
	private IBQuestionnaire qnnaire;

	/**
	 * Constructor
	 */
	public QuotaVarResolver(IBQuestionnaire qnnaire, IMQuestPropertiesDAO propertyDAO, IResultsDAO resultsDAO)
	{
		this.qnnaire = qnnaire;
		this.propertyDAO = propertyDAO;
        this.resultsDAO = resultsDAO;
	}

	/**
	 * Methodenaufruf zur Ersetzung von Expressions
	 * 
	 * @return String ersetztes expression Element
	 */
	@Override
	public String solve (String type, String input) {

		// Returned unchanged when input is null.
		String replacementResult = "???";

		if (null != input) {

			// The same trimmed name is used for both the stored and the cumulative lookup.
			String quotaVarname = input.trim();
			Integer quotaVarValue = propertyDAO.getQuotaVarValue(qnnaire.getQuestionnaireId(), quotaVarname);

            // A quota var with no stored value counts as 0.
            if (quotaVarValue == null) {
                quotaVarValue = new Integer(0);
            }

            // Stored value plus cumulative result value; for example, stored 5 and cumulative 2
            // gives "7".
            int sum = quotaVarValue.intValue() + getCumulativeQuotaVarValue(quotaVarname);
            replacementResult = String.valueOf(sum);
		}

		return replacementResult;

	}

    /**
     * If exists gets the (temporarily result) cumulative value for the passed quota var name,
     * otherwise return 0.
     *
     * @param quotaVarname
     * @return quota var value
     */
    private int getCumulativeQuotaVarValue(String quotaVarname) {
        int quotaVarValue = 0;
        Hashtable cumulativeQuotaVarValues = this.resultsDAO.getResults(this.qnnaire.getQuestionnaireId()).getCumulativeQuotaVarValues();
        // A missing table or key adds 0. A present key must map to an Integer, or the cast throws
        // ClassCastException.
        if (cumulativeQuotaVarValues != null && cumulativeQuotaVarValues.containsKey(quotaVarname)) {
            Integer currentValue = (Integer) cumulativeQuotaVarValues.get(quotaVarname);
            quotaVarValue = currentValue.intValue();
        }
        return quotaVarValue;
    }

}
