/*
 * Builds a table from parameter names to text values out of a task, its questionnaire counts and
 * the stored global variables, then hands a text and that table to the environment adaptor, which
 * substitutes the parameters. The two-argument constructor fills the table once, while the
 * no-argument constructor leaves it null until setParameterValues supplies one, so parse should
 * only follow either path. The adaptor and the properties DAO both come from the shared factory
 * singleton.
 */
package de.dalvorio.mQuest.tasks;

import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.qnnaireInfo.QuestionnaireInfosTO;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Parser from task details parameter to value
 */
public class TaskParameterParser {
	/**
	 * Placeholders look like "%task_title%": one '%', then letters, digits, '_', '|' or '-', then
	 * one '%'; inside the brackets '|' is a literal character.
	 */
	public static final String DELIMETER = "%";
	/**pattern to read out the parameters*/
	public static final String TASK_PARAMETER_PATTERN = "[" + DELIMETER + "]{1}[A-Za-z_0-9|-]+["+ DELIMETER + "]{1}";
	
	/**
	 * Keys are parameter name strings and values are strings; Hashtable rejects null values, so
	 * the task name, questionnaire name, every property and global value and every printed time
	 * must be non-null.
	 */
	private Hashtable parameterValues;
	
	
	public TaskParameterParser(){
		
	}
	
	public TaskParameterParser(IBTask task, QuestionnaireInfosTO qnnaireInfos){
		// The values are captured at construction time, so later changes to the task are not seen
		// by parse.
		parameterValues = mapTaskParameter(task, qnnaireInfos);
	}
	
	/**
	 * Replaces the task parameters in the given string by their values.
	 * 
	 * @param valueString string containing parameter values 
	 * @return string with parsed values.
	 */
	public String parse(String valueString){
		return 
		AbstractQuestioningBaseFactory.getInstance().
			getQuestioningEnvAdaptor().
			parseTaskDetailParameters(valueString, this.parameterValues);
	}
	
	
	public void setParameterValues(Hashtable parameterValues2) {
		this.parameterValues = parameterValues2;
	}

	private Hashtable mapTaskParameter(IBTask task, QuestionnaireInfosTO qnnaireInfos) {
		Hashtable parameters = new Hashtable();
		String buff;

		// Map task name [task_title]
		parameters.put(TaskParameter.TASK_TITLE, task.getName());

		// Map quesionnaire name [qnnaire_name]
		buff = task.getQuestionnaire();
		parameters.put(TaskParameter.QNNAIRE_NAME, buff);
		
		// map task property
		Hashtable taskProperty = task.getTaskParameter();
		if (taskProperty != null) {
			Enumeration taskPropEnum = taskProperty.keys();
			while (taskPropEnum.hasMoreElements()) {
				// Keys and values are cast to String, so a non-String entry throws
				// ClassCastException.
				String key = (String) taskPropEnum.nextElement();
				String value = (String) taskProperty.get(key);
				// For example, the property "contact_type" becomes "task_property_contact_type".
				parameters.put(TaskParameter.TASK_PROPERTY_PREFIX + key, value);
			}
		}
		
		IMQuestPropertiesDAO mquestPropDAO = AbstractQuestioningBaseFactory
				.getInstance().getMQuestPropertiesDAO();
		// map values from global variables
		Hashtable globalVariables = mquestPropDAO.getGlobalVarValueConfig();
		if (globalVariables != null) {
			Enumeration globalVariableE = globalVariables.keys();
			while (globalVariableE.hasMoreElements()) {
				String key = (String) globalVariableE.nextElement();
				String value = (String) globalVariables.get(key);
				// For example, the global variable "beverage" becomes "gv_beverage".
				parameters.put(TaskParameter.GV_PREFIX + key, value);
			}
		}

		IQuestioningEnvAdaptor questioningEnvAdaptor = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		// All three times are printed with the application language and the task's local-time
		// flag.
		String applicationLanguage = mquestPropDAO.getApplicationLanguage();
		// Map task start [task_start]
		parameters.put(TaskParameter.TASK_START,  
				questioningEnvAdaptor.printTaskTime(task.getStartTimestamp(), applicationLanguage, task.isLocalTime()));
		
		// Map task due [task_due]
		parameters.put(TaskParameter.TASK_DUE, 
				questioningEnvAdaptor.printTaskTime(task.getDueTimestamp(), applicationLanguage, task.isLocalTime()));
		
		// Map task end [task_end]
		parameters.put(TaskParameter.TASK_END, 
				questioningEnvAdaptor.printTaskTime(task.getEndTimestamp(), applicationLanguage, task.isLocalTime()));
		
		//Add questionnaire information
		if(qnnaireInfos!=null){
			// These keys exist only when questionnaire infos were given, so a null argument leaves
			// their placeholders without values.
			parameters.put(TaskParameter.QNNAIRE_VERSION, String.valueOf(qnnaireInfos.getQuestionnaireVersion()));
			parameters.put(TaskParameter.FINISHED_RESULT_COUNT, String.valueOf(qnnaireInfos.getNumberOfCompletedResults()));
			// For example, 4 completed and 2 to review gives "6/4".
			int reviewedCompleted = qnnaireInfos.getNumberOfCompletedResults() + qnnaireInfos.getNumberOfResultsToReview();
			parameters.put(TaskParameter.FINISHED_RESULT_COUNT_TO_REVIEWED_RESULT_COUNT, 
					String.valueOf(reviewedCompleted)+"/"+String.valueOf(qnnaireInfos.getNumberOfCompletedResults()));
			parameters.put(TaskParameter.CANCELED_RESULT_COUNT, String.valueOf(qnnaireInfos.getNumberOfCanceledResults()));
			parameters.put(TaskParameter.PAUSED_RESULT_COUNT, String.valueOf(qnnaireInfos.getNumberOfPausedResults()));
			// This key equals TaskParameter.TEMP_RESULT_COUNT, so both constants reach this value.
			parameters.put(TaskParameter.TEMP_RESULT_COUNTER, String.valueOf(qnnaireInfos.getTemporaryLocalCounter()));
			parameters.put(TaskParameter.UNSYNCHRONIZED_MEDIA_DATA_INDICATOR, String.valueOf(qnnaireInfos.getUnsynchronizedMediaData()));
		}

		return parameters;
	}

	

}
