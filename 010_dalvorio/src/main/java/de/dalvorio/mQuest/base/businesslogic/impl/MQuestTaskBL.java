package de.dalvorio.mQuest.base.businesslogic.impl;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IQuestioningEnvAdaptor;
import de.dalvorio.mQuest.base.ElementPropertiesReader;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IAlarmAdapter;
import de.dalvorio.mQuest.base.businesslogic.IMQuestTaskBL;
import de.dalvorio.mQuest.base.businesslogic.model.IBChapterPreset;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.businesslogic.model.Survey;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.IResultsDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.tasks.TaskAvailability;
import de.dalvorio.mQuest.tasks.TaskTransferObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

/**
 * Manages tasks of the survey application.
 * 
 */
public class MQuestTaskBL implements IMQuestTaskBL {
	
	/**
	 * Each '.', '-', space or '/' becomes "_", so "demo/1.2-a b" turns into "demo_1_2_a_b"; a null
	 * id yields an empty string.
	 */
	private final static String ESCAPE_TASK_ID = "(\\.)|(-)|( )|(/)"; //$NON-NLS-1$
	private final static String ESCAPE_TASK_ID_CHAR = "_"; //$NON-NLS-1$
	
	private IQuestionnaireDAO questionnaireDAO;
	private ITaskDAO taskDAO = null;
	private IResultsDAO resultsDAO;
	private IMQuestPropertiesDAO propertiesDAO = null;
	private IAlarmAdapter alarmAdapter = null;
	
	/**
	 * Constructor.
	 * @param questionnaireDAO
	 * @param taskDAO
	 * @param resultsDAO
	 * @param propertyDAO
	 */
	public MQuestTaskBL(IQuestionnaireDAO questionnaireDAO, ITaskDAO taskDAO, IResultsDAO resultsDAO, IMQuestPropertiesDAO propertyDAO) {
		// The alarm adapter comes from the factory singleton; if it is null,
		// initializeOrUpdateTaskAlarms does nothing.
		this(questionnaireDAO, taskDAO, resultsDAO, propertyDAO, AbstractQuestioningBaseFactory.getInstance().getAlarmAdapter());
	}

	/**
	 * Constructor.
	 * @param questionnaireDAO
	 * @param taskDAO
	 * @param resultsDAO
	 * @param propertyDAO
	 * @param alarmAdapter The adapter for scheduling alarms
	 */
	public MQuestTaskBL(IQuestionnaireDAO questionnaireDAO, ITaskDAO taskDAO, IResultsDAO resultsDAO, IMQuestPropertiesDAO propertyDAO, IAlarmAdapter alarmAdapter) {
		this.questionnaireDAO = questionnaireDAO;
		this.taskDAO = taskDAO;
		this.resultsDAO = resultsDAO;
		this.propertiesDAO = propertyDAO;
		this.alarmAdapter = alarmAdapter;
	}
	
	/**
	 * To be used for archive names and xml elements 
	 * @param taskId null ok
	 * @return the formatted task_id
	 */
	public static String replaced_taskId(String taskId) {
		return (taskId != null) ? taskId.replaceAll(ESCAPE_TASK_ID, ESCAPE_TASK_ID_CHAR) : ""; //$NON-NLS-1$
	}
	
	@Override
	public IBTask[] loadTasks() {
		return taskDAO.loadAllTasks(getApplicationLanguage());
	}

	@Override
	public void rejectTask(final String taskId) {
		IBTask task = taskDAO.getTaskById(taskId, getApplicationLanguage());
		// The status changes only for a known task that allows reject/abort; anything else is a
		// silent no-op.
		if (task != null && task.isRejectAbortEnabled()) {
			// 3 = rejected
			taskDAO.updateTaskStatus(taskId, 3);
		}
	}

	@Override
	public void abortTask(final String taskId) {
		IBTask task = taskDAO.getTaskById(taskId, getApplicationLanguage());
		if (task != null && task.isRejectAbortEnabled()) {
			// 4 = aborted
			taskDAO.updateTaskStatus(taskId, 4);
		}
	}
	
	@Override
	public IBTask loadTaskById(String taskId) {
		return taskDAO.getTaskById(taskId, getApplicationLanguage());
	}
	
	/**
	 * Updates the status of a task if necessary. The task status is then set to STATUS_IN_PROCESS or STATUS_TIMED_OUT depending on the currently timestamp.
	 * @param task
	 * The task to be checked / updated.
	 * @return true only if the task status has changed
	 */
	@Override
	public boolean updateTaskStatusConsideringTimeframe(IBTask task) {
		
		// task null?
		if (task == null) {
			return false;
		}
		
		// check timeframe
		boolean isTimeframeConfigured = isTimeframeConfigured(task);
		// Tasks without a configured timeframe never move into or out of status 6 here.
		if (isTimeframeConfigured == false) {
			return false;
		}
		
		// check status
		long startTimestamp = task.getStartTimestamp();
		long endTimestamp = task.getEndTimestamp();
		long now = Calendar.getInstance().getTimeInMillis();
		// A timed-out task returns to 1 only when now lies strictly between start and end; an
		// unset start (-1 or 0) always passes the lower bound.
		if (task.getStatus() == 6) {
			if (startTimestamp < now && now < endTimestamp) {
				// timed out -> in process
				taskDAO.updateTaskStatus(task.getId(), 1);
				return true;
			}
		}
		else {
			// The end bound must be positive, because unset ends are -1 or 0 and would otherwise
			// time out every task.
			if (0 < endTimestamp && endTimestamp < now) {
				// not timed out -> timed out
				taskDAO.updateTaskStatus(task.getId(), 6);
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Updates the task status of a task. The task status is set to done if all required results for that task have been completed. 
	 * If the task status was set to done but not all results are completed, go back to status in progress.
	 * @param taskId
	 * The task to be checked / updated.
	 */
	@Override
	public void updateTaskStatus(String taskId) {
		
		// taskID null?
		if (taskId == null) {
			return;			
		}
				
		// task null?
		IBTask task = taskDAO.getTaskById(taskId, getApplicationLanguage());
		if (task == null) {
			return;
		}

		// check timeframe
		updateTaskStatusConsideringTimeframe(task);		
		
		// finish type configured?
		if (task.getFinishType() > 0) {
				
			// get results of task
			ResultsInformationBL resultsInfo = new ResultsInformationBL(resultsDAO, taskId, null);
			int completedResults = resultsInfo.getCompletedAndToReviewResultCountOfTask();

			// check number of completed results
			if (completedResults >= task.getFinishType()) {
				
				// finished?
				taskDAO.updateTaskStatus(taskId, 5);
			}
			else {
				// Only a done task is taken back to 1 when results drop below the target; other
				// statuses stay as they are.
				if (task.getStatus() == 5) {
					
					// taken back to in progress?
					taskDAO.updateTaskStatus(taskId, 1);
					}
			}
		}
	}

	/**
	 * Sets the status of the given task to 'in progress'. Use with care!
	 * @param taskId
	 * The task that should be set to 'in progress' status.
	 */
	@Override
	public void setTaskInProgress(String taskId) {
		taskDAO.updateTaskStatus(taskId, 1);
	}
	
	/**
	 * Returns the "applicationLanguage" property.
	 * @return the "applicationLanguage" property
	 */
	private String getApplicationLanguage() {
		return propertiesDAO.getApplicationLanguage();
	}

	@Override
	public TaskTransferObject generateDummyTask(String qnnaireName) {

		// generate ID
		String taskId = new StringBuffer().append(qnnaireName).append("/").append(String.valueOf(System.currentTimeMillis())).toString(); //$NON-NLS-1$

		// delegate to generateTask()
		return generateTask(taskId, qnnaireName);
	}

	@Override
	public TaskTransferObject generateTask(String taskId, String qnnaireName) {

		// basics
		TaskTransferObject gT = new TaskTransferObject();
		gT.setId(taskId);
		gT.setQuestionnaireName(qnnaireName);

		// set name
		gT.setName(qnnaireName);
		
		// parameter
		gT.setDueTimestamp(-1L);
		gT.setStartTimestamp(-1L);
		gT.setEndTimestamp(-1L);
		gT.setFinishType(-1L);
		gT.setParameter(new Hashtable<String, Object>() );
		
		// set description
		gT.setDetailDescription(new Hashtable<String,String>());
		
		// set short descriptions for all languages that the application does know
		Hashtable<String, String> shortDescription = new Hashtable<String,String>();
		// appLanguages is a space-separated list; one short description is built per entry.
		String[] applicationLanguages = StringUtil.splitString(MQuestConfiguration.appLanguages, " "); //$NON-NLS-1$
		
		// Get corresponding QNNaire
		IBQuestionnaire qnnaire = questionnaireDAO.getQuestionnaire(qnnaireName, null);
		ElementPropertiesReader propertiesReader = new ElementPropertiesReader(qnnaire.getElementproperties());
		
		// all application languages
		for (int i = 0; i < applicationLanguages.length; i++) {
			String appLanguage = applicationLanguages[i];
			
			// write localized strings 
			String pauseSurveys = I18NTexts.getI18NText("PAUSED_SURVEYS_COUNT_LABEL", appLanguage); //$NON-NLS-1$
			String conductedSurveys;
			String taskParamConductedSurveys;
			// environment 10 = touch (iOS)
			if (propertiesReader.getElementProperty("questioning_result_review_enabled", false) && //$NON-NLS-1$
				AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 10) {
				conductedSurveys = I18NTexts.getI18NText("SURVEY_COUNT_LABEL_REVIEW", appLanguage); //$NON-NLS-1$
				taskParamConductedSurveys = "finished_result_count_to_reviewed_result_count"; //$NON-NLS-1$
			} else {
				conductedSurveys = I18NTexts.getI18NText("SURVEY_COUNT_LABEL", appLanguage); //$NON-NLS-1$
				taskParamConductedSurveys = "finished_result_count"; //$NON-NLS-1$
			}

			// local variables
			String delimeter	= "%"; //$NON-NLS-1$
			String s			= ""; //$NON-NLS-1$
			String cancelResultsLabelDescription = I18NTexts.getI18NText(qnnaire.isKeepCanceledResult()?"RESULT_STATUS_COUNT_CANCELED_KEPT":"RESULT_STATUS_COUNT_CANCELED_DELETED", appLanguage); //$NON-NLS-1$ //$NON-NLS-2$
			String canceledResults =  new StringBuffer()
				.append(cancelResultsLabelDescription).append(" ") //$NON-NLS-1$
				.append(delimeter).append("canceled_result_count").append(delimeter) //$NON-NLS-1$
				.toString();

			// create description
			String conductedSurveysLabel = new StringBuffer().append(conductedSurveys).append(" ").append(delimeter).append(taskParamConductedSurveys).append(delimeter).toString();//$NON-NLS-1$
			// Environment 10 leaves out the paused-results line, so its description has two lines
			// instead of three.
			if (AbstractQuestioningBaseFactory.getInstance().getEnvironment() != 10) {
				String pausedSurveysLabel = new StringBuffer().append(pauseSurveys).append(" ").append(delimeter).append("paused_result_count").append(delimeter).toString();//$NON-NLS-1$ //$NON-NLS-2$
				
				s = new StringBuffer()
					.append(conductedSurveysLabel).append("\n") //$NON-NLS-1$
					.append(pausedSurveysLabel).append("\n") //$NON-NLS-1$
					.append(canceledResults)
					.toString();				
			} else {
				
				s = new StringBuffer()
					.append(conductedSurveysLabel).append("\n") //$NON-NLS-1$
					.append(canceledResults)
					.toString();	
			}

			// set
			shortDescription.put(appLanguage, s);
		}
		
		// set in TO
		gT.setShortDescription(shortDescription);
		
		return gT;
	}

	@Override
	public IBTask[] getVisibleTasks(IBTask[] tasks) {

		// A null array yields null, and an empty array yields an empty array.
		List<IBTask> visibleTasks = null;
		if (tasks != null) {
			visibleTasks = new ArrayList<IBTask>();
			for (IBTask task : tasks) {
				
				// compute local results for the current task
				ResultsInformationBL resultsInfo = new ResultsInformationBL(task.getId(), task.getQuestionnaire());
				
				// add task according to the visibility configuration (geofence, dates, at least one result pending submission)
				if (isTaskVisible(task) || resultsInfo.hasNotSynchronizedResultsOfTask()) {
					visibleTasks.add(task);
				}
			}
		}

		return (visibleTasks == null) ? null : visibleTasks.toArray(new IBTask[] {});
	}

	@Override
	public boolean isTaskVisible(IBTask task) {
		boolean isVisible = true;
		// Switching on a null availability throws a NullPointerException, so every task must carry
		// one.
		switch (task.getTaskAvailability()) {
		case VISIBLE_IN_TIMEFRAME_STARTABLE_IN_TIMEFRAME:
			isVisible = isInTimeFrame(task);
			break;
		case VISIBLE_IN_GEO_FENCE_STARTABLE_IN_GEO_FENCE:
			isVisible = isOrWasInGeoFence(task);
			break;
		default:
			// tasks of all other task availability types are visible at any time
		}
		return isVisible;
	}

	@Override
	public boolean isTaskStartable(IBTask task, boolean isQuestionnaireAvailable) {
		boolean isStartable = true;
		// check basic status information
		if (!isTaskStartableByTaskStatus(task, isQuestionnaireAvailable)) {
			isStartable = false;
		} else if (isGeoFenceConfigured(task)) {
			// if geofence configured, geofence always determines startability of the task
			isStartable = isOrWasInGeoFence(task);
		} else if (isTimeframeConfigured(task)) {
			isStartable = isInTimeFrame(task);
		} else {
			// no specific startability is configured
			isStartable = true;
		}
		return isStartable;
	}

	@Override
	public boolean isTaskStartableByTaskStatus(IBTask task, boolean isQuestionnaireAvailable) {
		boolean isStartableByTaskStatus = true;
		int taskStatus = task.getStatus();
		// this check only looks at formal status information (5 = done, 4 = aborted, 3 = rejected, 6 = timed out)
		if ((taskStatus == 5)
				|| (taskStatus == 4)
				|| (taskStatus == 3)
				|| (isQuestionnaireAvailable == false)
				|| (taskStatus == 6)) {
			isStartableByTaskStatus = false;
		}
		return isStartableByTaskStatus;
	}

	@Override
	public boolean isGeoFenceConfigured(IBTask task) {
		boolean isConfigured = false;
		switch (task.getTaskAvailability()) {
		case VISIBLE_IN_GEO_FENCE_STARTABLE_IN_GEO_FENCE :
		case ALWAYS_VISIBLE_STARTABLE_IN_GEO_FENCE:
			isConfigured = true;
			break;
			default:
				// all other task availability types do not specify geo-fence checks
		}
		return isConfigured;
	}

	@Override
	public boolean isTimeframeConfigured(IBTask task) {
		boolean isConfigured = false;
		switch (task.getTaskAvailability()) {
		case VISIBLE_IN_TIMEFRAME_STARTABLE_IN_TIMEFRAME:
		case ALWAYS_VISIBLE_STARTABLE_IN_TIMEFRAME:
			// A timeframe counts as configured when either bound is positive; one positive bound
			// is enough.
			isConfigured = (task.getStartTimestamp() > 0 || task.getEndTimestamp() > 0);
			break;
		default:
			// all other task availability types do not specify timeframe checks
		}
		return isConfigured;
	}

	@Override
	public boolean isOrWasInGeoFence(IBTask task) {
		// TODO: geofence check is not implemented
		return false;
	}

	@Override
	public boolean isInTimeFrame(IBTask task) {
		// An unset bound (<= 0) counts as satisfied, and both comparisons are strict, so at
		// exactly the start millis the task is not yet in its timeframe.
		boolean isInTimeFrame = (isNowBeforeEndTimestamp(task) && isNowAfterStartTimestamp(task));
		return isInTimeFrame;
	}

	private boolean isNowBeforeEndTimestamp(IBTask task) {
		boolean isNowBeforeEnd = true;
		Calendar now = Calendar.getInstance();
		if (task.isLocalTime()) {
			IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
			// For local-time tasks, now is passed through convertTimestampSameLocal from the
			// device zone to UTC before it is compared with the stored end.
			long nowUTCSameLocal = env.convertTimestampSameLocal(now.getTimeInMillis(), now.getTimeZone().getID(), TimeZone.getTimeZone("UTC").getID()); //$NON-NLS-1$
			now.setTimeInMillis(nowUTCSameLocal);
		}
		if (task.getEndTimestamp() > 0) {
			Calendar end = Calendar.getInstance();
			end.setTimeInMillis(task.getEndTimestamp());
			isNowBeforeEnd = now.before(end);
		}
		return isNowBeforeEnd;
	}

	private boolean isNowAfterStartTimestamp(IBTask task) {
		boolean isNowAfterStart = true;
		Calendar now = Calendar.getInstance();
		if (task.isLocalTime()) {
			IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
			long nowUTCSameLocal = env.convertTimestampSameLocal(now.getTimeInMillis(), now.getTimeZone().getID(), TimeZone.getTimeZone("UTC").getID()); //$NON-NLS-1$
			now.setTimeInMillis(nowUTCSameLocal);
		}
		if (task.getStartTimestamp() > 0) {
			Calendar start = Calendar.getInstance();
			start.setTimeInMillis(task.getStartTimestamp());
			isNowAfterStart = now.after(start);
		}
		return isNowAfterStart;
	}

	private boolean isNowBeforeStartTimestamp(IBTask task) {
		// An unset start means the task is never reported as starting in the future.
		if (task.getStartTimestamp() <= 0) return false;

		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(task.getStartTimestamp());
		Calendar now = Calendar.getInstance();
		return (now.before(start));
	}

	@Override
	public void initializeOrUpdateTaskAlarms() {
		
		if (alarmAdapter == null) {
			return;
		}
		
		IBTask[] tasks = taskDAO.loadAllTasks(getApplicationLanguage(), new String[] {"start_timestamp"}); //$NON-NLS-1$
		
		if(tasks==null||tasks.length==0)
		{
			return;
		}

			// environment 10 = touch (iOS), 7 = Android
			int environment = AbstractQuestioningBaseFactory.getInstance().getEnvironment();
			boolean isIOS =  (environment == 10);
			boolean isAndroid =  (environment == 7);
			// The cap is 500 on Android, 64 on iOS and unlimited elsewhere. On Android every alarm
			// counts; on iOS only the start notifications count. Reaching the cap breaks out of
			// the whole loop, so later tasks get no alarms.
			int maxAlarms = Integer.MAX_VALUE;
			if(isAndroid){
				maxAlarms = 500;
			} else if(isIOS){
				maxAlarms = 64; 
			}
			int alarmsScheduled = 0;
			
			for(IBTask task : tasks){
				
				boolean hasTimeframe = this.isTimeframeConfigured(task);
				if(hasTimeframe) {
					long taskStartMillis = task.getStartTimestamp();
					long taskEndMillis = task.getEndTimestamp();
					Calendar nowCalendar = Calendar.getInstance();
					if (task.isLocalTime()) {
						IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
						long nowUTCSameLocal = env.convertTimestampSameLocal(nowCalendar.getTimeInMillis(), nowCalendar.getTimeZone().getID(), TimeZone.getTimeZone("UTC").getID()); //$NON-NLS-1$
						nowCalendar.setTimeInMillis(nowUTCSameLocal);
					}					
					long now = nowCalendar.getTimeInMillis();
					// An unset start of -1 passes the != 0 test but never satisfies now < start,
					// so no alarm is scheduled for it.
					if (taskStartMillis != 0 && now < taskStartMillis) {
						// The extra millisecond is needed because isNowAfterStartTimestamp uses a
						// strict after(), and the task is not startable at exactly its start.
						this.alarmAdapter.scheduleAlarm("de.dalvorio.mQuestSurvey.TASK_START_EVENT", taskStartMillis + 1, task.getId()); //$NON-NLS-1$ // +1 to make sure start date has passed
						if(isAndroid) {
							alarmsScheduled ++;
						}
						// This check runs before the notification is scheduled, so on Android a
						// full cap skips this task's notification and end alarm as well.
						if(alarmsScheduled>=maxAlarms) {
							break;
						}
						if(task.isNotifyAtTaskStart()) {
							// Two milliseconds after the start keeps the notification ordered
							// behind the start event.
							this.alarmAdapter.scheduleAlarm("de.dalvorio.mQuestSurvey.TASK_LOCAL_NOTIFICATION", taskStartMillis + 2, task.getId()); //$NON-NLS-1$ // +2 to make sure start date and TaskStartEvent have passed
							alarmsScheduled ++;
							if(alarmsScheduled>=maxAlarms) {
								break;
							}
						}
					}
					if (taskEndMillis != 0 && now < taskEndMillis) {
						// No offset is needed at the end, because now.before(end) is already false
						// at exactly the end millis.
						this.alarmAdapter.scheduleAlarm("de.dalvorio.mQuestSurvey.TASK_END_EVENT", taskEndMillis, task.getId()); //$NON-NLS-1$ // without offset to make sure end date has only passed
						if(isAndroid) {
							alarmsScheduled ++;
						}
						if(alarmsScheduled>=maxAlarms) {
							break;
						}
					}
				}
			}
	}
	
	@Override
	public String getTaskStatusInfo(IBTask task, boolean isQuestionnaireAvailable) {
		String taskStatusInfo = null;
		// 6 = timed out
		if (isTaskStartableByTaskStatus(task, isQuestionnaireAvailable) || task.getStatus() == 6) {
			if (isTimeframeConfigured(task) && !isNowBeforeEndTimestamp(task)) {
				// getting a nicely formatted end date for the message text here
				String endDateString = getShortDateString(task.getEndTimestamp(), task.isLocalTime());
				return I18NTexts.getI18NText("TASK_END_TIME_EXCEEDED") + " " + endDateString; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (isTimeframeConfigured(task) && !isNowAfterStartTimestamp(task)) {
				// getting a nicely formatted start date for the message text here
				String startDateString = getShortDateString(task.getStartTimestamp(), task.isLocalTime());
				return I18NTexts.getI18NText("TASK_START_TIME_NOT_REACHED") + " " + startDateString; //$NON-NLS-1$ //$NON-NLS-2$
			}
			else if (isGeoFenceConfigured(task) && !isOrWasInGeoFence(task)) {
				taskStatusInfo = I18NTexts.getI18NText("TASK_GEO_FENCE_NOT_ENTERED"); //$NON-NLS-1$
			}
		}
		return taskStatusInfo;
	}

	@Override
	public boolean tasksMayAppearSoon(IBTask[] tasks) {
		if (tasks == null) {
			return false;
		}
		boolean atLeastOneTimeSensitiveTaskWithStartTimeNotReachedYet = false;
		boolean atLeastOnLocationSensitiveTaskThatIsOrWasNotInGeoFenceYet = false;
		for (IBTask task : tasks) {
			// Only tasks that are hidden until their timeframe count; always-visible timeframe
			// tasks are already shown.
			if (task.getTaskAvailability() == TaskAvailability.VISIBLE_IN_TIMEFRAME_STARTABLE_IN_TIMEFRAME) {
				atLeastOneTimeSensitiveTaskWithStartTimeNotReachedYet |= isNowBeforeStartTimestamp(task);
			}
			if (task.getTaskAvailability() == TaskAvailability.VISIBLE_IN_GEO_FENCE_STARTABLE_IN_GEO_FENCE) {
				atLeastOnLocationSensitiveTaskThatIsOrWasNotInGeoFenceYet |= (!isOrWasInGeoFence(task));
			}
		}
		return atLeastOneTimeSensitiveTaskWithStartTimeNotReachedYet || atLeastOnLocationSensitiveTaskThatIsOrWasNotInGeoFenceYet;
	}

	/**
	 * Returns the given task time formatted for display in the application language.
	 * @param timestamp date in millis format
	 * @param localTime true if timestamp must be adjusted to device's local time
	 * @return The formatted task time
	 */
	private String getShortDateString(long timestamp, boolean localTime) {
		String language = this.propertiesDAO.getApplicationLanguage();
		IQuestioningEnvAdaptor env = AbstractQuestioningBaseFactory.getInstance().getQuestioningEnvAdaptor();
		return env.printTaskTime(timestamp, language, localTime);
	}

	@Override
	public int getPausedDataSetForSingleDataSetTask(IBTask task) {
		
		if(task.getFinishType()!=1) {
			// Only finishType 1 has a single dataset; the first paused result id is returned, or
			// -1 when there is none.
			return -1; //task does not contain single dataset (there's no unique dataset to resume) 
		}
		int[] pausedTaskResultIds = new ResultsInformationBL(task.getId(), null).getPausedTaskResultIdList();
		return pausedTaskResultIds!=null&&pausedTaskResultIds.length>0?pausedTaskResultIds[0]:-1;
	}
	
	@Override
	public IBChapterPreset getPresetByParam(String dynamicChapterVarname, String presetParameterKey, String presetParameterValue, Survey survey) {
		if(survey.getTask()==null) {
			return null;
		}
		Hashtable<String, List<IBChapterPreset>> presets = survey.getTask().getChapterPresets();
		if(presets!=null && !presets.isEmpty() && presets.containsKey(dynamicChapterVarname)) {
			List<IBChapterPreset> presetList = presets.get(dynamicChapterVarname);
			for(IBChapterPreset preset : presetList) {
				// Preset parameter values must be Strings for this cast, and presetParameterValue
				// must not be null; the first matching preset wins.
				String value = (String) preset.getParameters().get(presetParameterKey);
				if (presetParameterValue.equals(value)) return preset;
			}					
		}
		return null;
	}
	
}
