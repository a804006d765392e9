/*
 * Collects per-task sync events in counting tables and de-duplicating sets, then turns them into
 * SyncLogEntry objects on a SyncLog. Adders that take a questionnaire name expand it into its
 * tasks through taskDAO, so one call records every task of that questionnaire. buildSyncLog
 * appends entries in a fixed order: task results (0), media (10), projects (8), rides (6) and
 * quotas (5), each only when it has content. The collected state survives buildSyncLog and is only
 * reset by cleanSyncLogBuilder, so without that call a later build repeats and adds to earlier
 * counts.
 */
package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.businesslogic.model.IBTask;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IQuestionnaireDAO;
import de.dalvorio.mQuest.base.dao.ITaskDAO;
import de.dalvorio.mQuest.mese.types.IMQuestClientSyncTypes;
import de.dalvorio.mQuest.mese.types.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Collects the events of a synchronization and builds the sync log entries from them.
 */
public class SyncLogBuilder implements IMQuestClientSyncTypes {

	/**
	 * Both DAOs come from the factory singleton when the builder is created; taskDAO also resolves
	 * task names and maps media files to tasks.
	 */
	private IQuestionnaireDAO qnnaireDAO = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO();
	
	private ITaskDAO taskDAO = AbstractQuestioningBaseFactory.getInstance().getTaskDAO();
	
	/**
	 * These three tables map a task id to a SyncedTaskInformation holding its display name and
	 * running count; a task whose count is not above zero is left out when building.
	 */
	private Hashtable syncedTaskResults = new Hashtable();
	private Hashtable syncedMediaData = new Hashtable();
	private Hashtable syncedRides = new Hashtable();
	
	/**
	 * Sets hold task ids, so recording the same task twice still yields a single line.
	 */
	private Set newTaskIds = new HashSet();
	private Set updatedTaskIds = new HashSet();
	private Set syncedQuota = new HashSet();
	private Set attachmentUpdates = new HashSet();
	/**
	 * Holds names rather than ids; they are printed sorted and as given, with no DAO lookup.
	 */
	private Set deletedTaskNames = new HashSet();
	
	public void addSyncedResultForTask(String taskId){
		incrementHashtableValue(syncedTaskResults, taskId, 1);
	}
	
	/**
	 * @param taskId id of the task that the media-files belong to
	 * @param count number of synced media-files
	 */
	public void addSyncedMediaFilesForTask(String taskId, int count){
		// Counts add up per task: calls with 2 and then 3 for the same id give one line ending in
		// ": 5".
		incrementHashtableValue(syncedMediaData, taskId, count);
	}
	
	/**
	 * Adds a synced ride for every task of the questionnaire.
	 * 
	 * @param questionnaire name of the corresponding questionnaire
	 */
	public void addSyncedRideForQuestionnaire(String questionnaire){
		// When the DAO returns null or no tasks, nothing is recorded; otherwise each task gets one
		// ride.
		IBTask[] tasks = taskDAO.loadTaskForQuestionnaire(questionnaire, null);
		if (tasks != null && tasks.length > 0) {
			for (int i = 0; i < tasks.length; ++i) {
				incrementHashtableValue(syncedRides, tasks[i].getId(), 1);
			}
		}
	}
	
	/**
	 * Adds the files to the synced media data files.
	 * 
	 * @param syncMedia files which have been synced
	 */
	public void addSyncedMediaFiles(Vector syncMedia) {
		File mediaFile;
		String taskId;
		for (int i = 0; i < syncMedia.size(); ++i) {
			mediaFile = (File) syncMedia.elementAt(i);
			String fileName = mediaFile.getName();
			// The task is found by the file name without its extension; if no id comes back,
			// incrementHashtableValue skips the file.
			taskId = taskDAO.loadTaskIdForMediaFile(MediaType.getFileNameWithoutExtension(fileName));
			incrementHashtableValue(syncedMediaData, taskId, 1);
		}
	}
	
	/**
	 * Add an entry that the questionnaire was updated.
	 * 
	 * @param questionnaireName
	 */
	public void addUpdatedQuestionnaire(String questionnaireName){
		IBTask[] tasks = taskDAO.loadTaskForQuestionnaire(questionnaireName, null);
		if (tasks != null && tasks.length > 0) {
			for (int i = 0; i < tasks.length; ++i) {
				// Updating the same questionnaire twice still lists each task once because
				// updatedTaskIds is a set.
				updatedTaskIds.add(tasks[i].getId());
			}
		}
	}
	
	/**
	 * Add an entry that questionnaire attachments were added to it.
	 * 
	 * @param questionnaireName
	 */
	public void addUpdatedQuestionnaireAttachments(String questionnaireName){
		IBTask[] tasks = taskDAO.loadTaskForQuestionnaire(questionnaireName, null);
		if (tasks != null && tasks.length > 0) {
			for (int i = 0; i < tasks.length; ++i) {
				attachmentUpdates.add(tasks[i].getId());
			}
		}
	}
	
	/**
	 * Add an entry that the task was updated.
	 * 
	 * @param taskId
	 */
	public void addUpdatedTask(String taskId){
		updatedTaskIds.add(taskId);
	}
	
	/**
	 * Add an entry that a new task has been sychronized.
	 * 
	 * @param taskId
	 */
	public void addNewTask(String taskId){
		newTaskIds.add(taskId);
	}
	
	/**
	 * Add an entry that a task has been deleted.
	 * 
	 * @param taskName
	 */
	public void addDeletedTaskName(String taskName) {
		deletedTaskNames.add(taskName);
	}
	
	/**
	 * Adds an entry about synced quota for every task of this questionnaire.
	 * 
	 * @param qnnaireName
	 */
	public void addSyncedQuotaForQuestionnaire(String qnnaireName) {
		IBTask[] tasks = taskDAO.loadTaskForQuestionnaire(qnnaireName, null);
		if (tasks != null && tasks.length > 0) {
			for (int i = 0; i < tasks.length; ++i) {
				syncedQuota.add(tasks[i].getId());
			}
		}
	}
	/**
	 * Increments the value in the hashtable for the given task ID, takes care
	 * of not extisting values by creating a zero initialized value.
	 * 
	 * @param hastTable
	 * @param taskId
	 * @param incrementBy
	 */
	private void incrementHashtableValue(final Hashtable hastTable, final String taskId, final int incrementBy) {
		// A null task id is silently ignored, so unmatched media files and similar cases add
		// nothing.
		if (taskId != null) {
			SyncedTaskInformation syncedTaskInformation = (SyncedTaskInformation)hastTable.get(taskId);
			if (syncedTaskInformation == null){
				// The name is looked up only when the id is first seen and then cached, falling
				// back to the id if the task cannot be loaded.
				IBTask task = taskDAO.getTaskById(taskId, null);
				String taskName = (task == null) ? taskId : task.getName();
				syncedTaskInformation = new SyncedTaskInformation(taskName, 0);
				hastTable.put(taskId, syncedTaskInformation);
			}
			// A new entry starts at 0 before the increment, so adding 3 media files for a new task
			// stores 3.
			syncedTaskInformation.setCount(incrementBy + syncedTaskInformation.getCount());
		}
	}
	
	private void addSyncLogForSyncedTaskResults(SyncLog syncLog) {
		// createSyncLogForDataRecords returns null when no task has a positive count, which keeps
		// empty entries out of the log.
		SyncLogEntry syncedDataRecordsSyncLogEntry = createSyncLogForDataRecords(0, syncedTaskResults);
		if (syncedDataRecordsSyncLogEntry != null) {
			syncLog.addSyncLogEntry(syncedDataRecordsSyncLogEntry);
		}
	}
	
	private void addSyncLogForSyncedMediaData(SyncLog syncLog) {
		SyncLogEntry syncedMediaSyncLogEntry = createSyncLogForDataRecords(10, syncedMediaData);
		if (syncedMediaSyncLogEntry != null) {
			syncLog.addSyncLogEntry(syncedMediaSyncLogEntry);
		}
	}

	private void addSyncLogForSyncedRides(SyncLog syncLog) {
		SyncLogEntry syncedRidesSyncLogEntry = createSyncLogForDataRecords(6, syncedRides);
		if (syncedRidesSyncLogEntry != null) {
			syncLog.addSyncLogEntry(syncedRidesSyncLogEntry);
		}
	}
	private void addSyncLogForProjects(SyncLog syncLog) {
		SyncLogEntry projectsSyncLogEntry = createSyncLogForProjects();
		if (projectsSyncLogEntry != null) {
			syncLog.addSyncLogEntry(projectsSyncLogEntry);
		}
	}
	
	/**
	 * Public, unlike the other entry adders, so quota entries can be added to a log without a full
	 * build.
	 */
	public void addSyncLogForSyncedQuotas(SyncLog syncLog) {
		SyncLogEntry syncLogEntryForQuotas = createSyncLogForQuotas();
		if (syncLogEntryForQuotas != null) {
			syncLog.addSyncLogEntry(syncLogEntryForQuotas);
		}
	}
	
	/**
	 * The call order here fixes the order of entries in the SyncLog and therefore in its toString
	 * output; nothing is cleared afterwards.
	 */
	public void buildSyncLog(SyncLog syncLog) {
		addSyncLogForSyncedTaskResults(syncLog);
		addSyncLogForSyncedMediaData(syncLog);
		addSyncLogForProjects(syncLog);
		addSyncLogForSyncedRides(syncLog);
		addSyncLogForSyncedQuotas(syncLog);
	}
	
	/**
	 * Resets all collected events; call it between synchronizations so counts and sets do not
	 * carry over.
	 */
	public void cleanSyncLogBuilder() {
		syncedTaskResults.clear();
		syncedMediaData.clear();
		syncedRides.clear();
		newTaskIds.clear();
		updatedTaskIds.clear();
		attachmentUpdates.clear();
		deletedTaskNames.clear();
		syncedQuota.clear();
	}
	
	private SyncLogEntry createSyncLogForProjects() {
		StringBuffer subject = new StringBuffer();
		// New tasks get the localized new-task text and the questionnaire version, for example "●
		// Name (<new text>, V3)".
		subject.append(createSyncLogSubjectWithTaskIds(newTaskIds,
				I18NTexts.getI18NText("SYNC_EVENT_TYPE_NEW"), true));
		
		StringBuffer updatedTasksSubject = createSyncLogSubjectWithTaskIds(
				updatedTaskIds, I18NTexts.getI18NText("SYNC_EVENT_TYPE_UPDATED"), true);
		// A newline goes in only when both the text so far and the next section are non-empty, so
		// empty sections leave no blank lines.
		if ((subject.length() > 0) && (updatedTasksSubject.length() > 0)) {
			subject.append("\n");
		}
		subject.append(updatedTasksSubject);
		
		StringBuffer updatedAttachments = createSyncLogSubjectWithTaskIds(
				attachmentUpdates,
				I18NTexts.getI18NText("SYNC_EVENT_TYPE_ATTACHMENT_UPDATE"), false);
		if ((subject.length() > 0) && (updatedAttachments.length() > 0)) {
			subject.append("\n");
		}
		subject.append(updatedAttachments);
		
		StringBuffer deletedTasksSubject = createSyncLogSubjectWithTaskNames(
				deletedTaskNames,
				I18NTexts.getI18NText("SYNC_EVENT_TYPE_REMOVED"));
		if ((subject.length() > 0) && (deletedTasksSubject.length() > 0)) {
			subject.append("\n");
		}
		subject.append(deletedTasksSubject);
		// If all four sections are empty no type 8 entry is created and the caller adds nothing.
		if (subject.length() > 0) {
			return new SyncLogEntry(8, subject.toString());
		}
		return null;
	}

	private SyncLogEntry createSyncLogForQuotas() {
		StringBuffer subject = new StringBuffer();
		// With no action and no version the suffix is empty, so each line shows just the bullet
		// and the task name.
		subject.append(createSyncLogSubjectWithTaskIds(syncedQuota, null,
				false));
		if (subject.length() > 0) {
			return new SyncLogEntry(5, subject.toString());
		}
		return null;
	}
	
	/**
	 * Creates the sync log for synced data records.
	 * 
	 * @param syncLogType type of the created entry
	 * @param syncedDataRecords synced counts per task ID
	 * @return the entry, or null if nothing was synced
	 */
	private SyncLogEntry createSyncLogForDataRecords(final int syncLogType, final Hashtable syncedDataRecords) {
		List taskMessages = new ArrayList();
		Iterator tasksIterator = syncedDataRecords.keySet().iterator();
		while (tasksIterator.hasNext()) {
			String taskId = (String) tasksIterator.next();
			SyncedTaskInformation syncedTaskInformation = (SyncedTaskInformation)syncedDataRecords.get(taskId);
			// Null or non-positive counts are skipped, so a task that was only created with count
			// 0 does not appear.
			if (syncedTaskInformation != null && syncedTaskInformation.getCount() > 0) {
				// For example, a task "Survey A" with 4 synced results becomes "● Survey A: 4".
				taskMessages.add(createSyncLogSubjectTaskItem(syncedTaskInformation.getTaskName(), ": " + syncedTaskInformation.getCount()).toString());
			}
		}
		
		if (taskMessages.size() > 0) {
			StringBuffer subject = joinTaskMessages(taskMessages);
			return new SyncLogEntry(syncLogType, subject.toString());
		}
		
		return null;
	}

	/**
	 * Joins the different task messages.
	 * 
	 * @param taskMessages messages (are sorted before joining them)
	 * @return one string with all messages joined
	 */
	private StringBuffer joinTaskMessages(List taskMessages) {
		// Sorts the caller's list in place by natural String order; since every line starts with
		// the same bullet, lines end up ordered by task name, case-sensitively.
		Collections.sort(taskMessages);
		StringBuffer subject = new StringBuffer();
		for (int i = 0; i < taskMessages.size(); i++) {
			subject.append(taskMessages.get(i));
			// Newlines go only between lines, so the result has no trailing newline, and an empty
			// list yields an empty buffer.
			if (i < taskMessages.size() - 1) {
				subject.append("\n");
			}
		}
		return subject;
	}
	
	private StringBuffer createSyncLogSubjectWithTaskIds(final Set tasks, String action, boolean appendQnnaireVersion) {
		List taskMessages = new ArrayList();
		if (tasks != null && !tasks.isEmpty()) {
			Iterator tasksIterator = tasks.iterator();
			while (tasksIterator.hasNext()) {
				String taskId = (String) tasksIterator.next();
				 // The task may be missing; then its id is used as the label and no version can be
				 // added.
				 IBTask task = taskDAO.getTaskById(taskId, null);
			
				StringBuffer suffix = new StringBuffer();
				// Parentheses open only when an action or a version was requested; with no action
				// and no questionnaire found, the suffix is just "()".
				if (action != null || appendQnnaireVersion) {
					suffix.append("(");
				}
				if (action != null) {
					suffix.append(action);
				}
				if (appendQnnaireVersion) {
					// The version comes from the questionnaire that the task names, looked up
					// through qnnaireDAO.
					IBQuestionnaire questionnaire = (task == null) ? null : qnnaireDAO.getQuestionnaire(task.getQuestionnaire(), null);
					// the questionnaire may not be available
					if(questionnaire != null){
						if (action != null) {
							suffix.append(", ");
						}
						suffix.append("V" + questionnaire.getVersion());
					}
				}
				if (action != null || appendQnnaireVersion) {
					suffix.append(")");
				}
				taskMessages.add(createSyncLogSubjectTaskItem((task == null) ? taskId : task.getName(), suffix.toString()).toString());
			}
		}

		// An empty or null set yields an empty buffer, which createSyncLogForProjects and
		// createSyncLogForQuotas check by its length.
		StringBuffer subject = joinTaskMessages(taskMessages);
		return subject;
	}
	
    private StringBuffer createSyncLogSubjectWithTaskNames(Set taskNames, String action) {
    	StringBuffer subject = new StringBuffer();
    	
		if (taskNames != null && !taskNames.isEmpty()) {
			// Sorting a copy leaves the set untouched and lists deleted tasks alphabetically.
			ArrayList sortedTasks = new ArrayList(taskNames);
			Collections.sort(sortedTasks);
			Iterator tasksIterator = sortedTasks.iterator();
			while (tasksIterator.hasNext()) {		
				String taskName = (String) tasksIterator.next();
				String actionDescription = (action == null) ? null : "(" + action + ")";
				subject.append(createSyncLogSubjectTaskItem(taskName, actionDescription));
				if (tasksIterator.hasNext()) {
					subject.append('\n');
				}
			}
		}

		return subject;
    }
	
	private StringBuffer createSyncLogSubjectTaskItem(String taskName, String suffix) {
		// A null suffix gives "● Name", while any other suffix is added after one space, as in "●
		// Name (removed)".
		return new StringBuffer("● " + taskName + ((suffix == null) ? "" : " " + suffix));
	}

    /**
     * Inner, non-static class; one instance per task id and table, holding the cached display name
     * and the running count.
     */
    class SyncedTaskInformation {
    	private String taskName;
    	private int count;
    	
    	public SyncedTaskInformation(String taskName, int count){
    		this.taskName = taskName;
    		this.count = count;
    	}

		public String getTaskName() {
			return taskName;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
    }
}
