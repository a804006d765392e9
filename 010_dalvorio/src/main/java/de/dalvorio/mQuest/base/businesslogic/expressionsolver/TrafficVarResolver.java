package de.dalvorio.mQuest.base.businesslogic.expressionsolver;

import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public class TrafficVarResolver implements IVariableResolver
{

	/**
	 * Name of the questionnaire which is running currently
	 */
	private final String qnnaireName;

	/**
	 * Id of the result which is opened currently.
	 */
	private final int resultId;

	/**
	 * {@link IMQuestPropertiesDAO}
	 */
	private final IMQuestPropertiesDAO propertyDao;

	private static final String PROPERTY_KEY_DELIM = "-";

	/**
	 * CTOR
	 * 
	 * @param qnnaireName
	 *            {@link #qnnaireName}
	 * @param resultId
	 *            {@link #resultId}
	 * @param propertyDAO
	 *            {@link #propertyDao}
	 */
	public TrafficVarResolver(String qnnaireName, int resultId, IMQuestPropertiesDAO propertyDAO)
	{
		this.qnnaireName = qnnaireName;
		this.resultId = resultId;
		this.propertyDao = propertyDAO;
	}

	public Object solveVar(String var)
	{
		if ("INSTOPIDX".equals(var))
		{
			// The key is the prefix plus "-Q1-7" for questionnaire Q1 and result 7, so each result
			// keeps its own index.
			Integer lastEnteredIndex =
					propertyDao.getInt(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_ENTERED_STOP_PREFIX
							+ getPropertyKeyPostFixWhichIsUniqueForResult(this.qnnaireName, this.resultId), true, false);
			// A missing property gives -1, so none of the three stop indexes is ever null.
			return lastEnteredIndex != null ? lastEnteredIndex : new Integer(-1);
		}
		else if ("OUTSTOPIDX".equals(var))
		{
			Integer lastExitIndex = propertyDao.getInt(MQuestConfigurationKeys.TRAFFIC_INDEX_OF_LAST_EXIT_STOP_PREFIX
					+ getPropertyKeyPostFixWhichIsUniqueForResult(this.qnnaireName, this.resultId), true, false);
			return lastExitIndex != null ? lastExitIndex : new Integer(-1);
		}
		else if ("CURRENTSTOPIDX".equals(var))
		{
			// Keyed per questionnaire only, for example prefix plus "-Q1". It is shared by all
			// results of that questionnaire.
			Integer currentStopIndex = propertyDao.getInt(MQuestConfigurationKeys.TRAFFIC_CURRENT_STOP_INDEX_PEFIX
					+ getPropertyKeyPostFixWhichIsUniqueForQnnaire(this.qnnaireName), true, false);
			return currentStopIndex != null ? currentStopIndex : new Integer(-1);
		}
		else
		{
			// Names other than the three stop indexes give null.
			return null;
		}
	}

	/**
	 * Gets the part of a property key which is needed to identify a property unique for a certain result. See the
	 * TRAFFIC_INDEX_OF_LAST_..._STOP_PREFIX keys in {@link MQuestConfigurationKeys}
	 * 
	 * @param qnnaireName
	 * @param resultId
	 * @return post fix which can be used for creating a property key
	 */
	public static String getPropertyKeyPostFixWhichIsUniqueForResult(String qnnaireName, int resultId)
	{
		// Code that writes these properties must build keys with these same helpers, or the reads
		// above will not find them.
		return PROPERTY_KEY_DELIM + qnnaireName + PROPERTY_KEY_DELIM + String.valueOf(resultId);
	}

	/**
	 * Gets the part of a property key which is needed to identify a property unique for a questionnaire. See
	 * {@link MQuestConfigurationKeys#TRAFFIC_CURRENT_STOP_INDEX_PEFIX}
	 * 
	 * @param qnnaireName
	 * @return post fix which can be used for creating a property key
	 */
	public static String getPropertyKeyPostFixWhichIsUniqueForQnnaire(String qnnaireName)
	{
		return PROPERTY_KEY_DELIM + qnnaireName;
	}

}
