// Stand-in for the Quest server's task sync bean (ITaskSyncBean), which is not part of this code
// base: imports a project's tasks from the admin's Excel files and exports them again, through 002's
// ExcelMapper, keeping them in the store as the Excel workbook the export writes.
package de.dalvorio.stubs.questserver;

import de.dalvorio.mQuest.base.model.TaskEntity;
import de.dalvorio.mQuest.server.excelMapper.ExcelMapper;
import de.dalvorio.mQuest.server.excelMapper.TaskSyncInfo;
import de.dalvorio.mQuest.server.excelMapper.exceptions.ExcelMapperException;
import de.dalvorio.mQuest.server.task.ITaskSyncBean;
import de.dalvorio.mQuest.server.task.TaskStatus;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An import is a sync of the project's tasks with the sheet: a row whose task ID is new adds a task,
 * one whose task differs updates it, and the tasks the sheet no longer holds are deleted. A task
 * takes the sheet's "New status" where one is given, else it keeps its status (new tasks are open).
 */
public class TaskSyncBean implements ITaskSyncBean {

	private final QuestServerStore store;
	private final ExcelMapper<TaskEntity> mapper = new ExcelMapper<TaskEntity>(TaskEntity.class);

	public TaskSyncBean(QuestServerStore store) {
		this.store = store;
	}

	@Override
	public TaskSyncInfo importTasks(long projectId, byte[] fileContent) throws IOException, ExcelMapperException {
		String mandator = QuestServerStandIn.currentCaller().getMandator();
		Map<String, TaskEntity> tasks = tasks(mandator, projectId);
		TaskSyncInfo info = new TaskSyncInfo();
		Map<Integer, String> faultyRows = new LinkedHashMap<Integer, String>();
		Map<Integer, TaskEntity> rows = mapper.read(fileContent, faultyRows);
		info.setTotalTasks(rows.size() + faultyRows.size());
		Map<String, TaskEntity> imported = new LinkedHashMap<String, TaskEntity>();
		for (Map.Entry<Integer, TaskEntity> entry : rows.entrySet()) {
			TaskEntity row = entry.getValue();
			if (row.getId() == null || row.getId().isEmpty() || row.getName() == null || row.getName().isEmpty()) {
				faultyRows.put(entry.getKey(), TaskEntity.EXCEL_HEADER_ID + " / " + TaskEntity.EXCEL_HEADER_NAME);
				continue;
			}
			fromExcel(row);
			TaskEntity existing = tasks.get(row.getId());
			TaskStatus status = row.getStatusOverrideValueXLS();
			row.setStatusValue(status != null && status != TaskStatus.UNKNOWN ? status
					: existing != null ? existing.getStatusValue() : TaskStatus.OPEN);
			if (existing == null) {
				info.incrementNewTasks();
			} else if (existing.equals(row)) {
				info.incrementUnchangedTasks();
			} else {
				info.incrementUpdatedTasks();
			}
			imported.put(row.getId(), row);
		}
		int deleted = 0;
		for (String id : tasks.keySet()) {
			deleted += imported.containsKey(id) ? 0 : 1;
		}
		for (Map.Entry<Integer, String> faulty : faultyRows.entrySet()) {
			info.addFaultySkippedRow(faulty.getKey(), faulty.getValue());
		}
		info.setDeletedTasksCount(deleted);
		store.putTasks(mandator, projectId, write(new ArrayList<TaskEntity>(imported.values())));
		return info;
	}

	@Override
	public byte[] exportTasks(long projectId) {
		try {
			return write(new ArrayList<TaskEntity>(tasks(QuestServerStandIn.currentCaller().getMandator(), projectId).values()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** @return the project's tasks by their ID */
	private Map<String, TaskEntity> tasks(String mandator, long projectId) throws IOException {
		Map<String, TaskEntity> tasks = new LinkedHashMap<String, TaskEntity>();
		byte[] stored = store.getTasks(mandator, projectId);
		if (stored != null) {
			try {
				for (TaskEntity task : mapper.read(stored, new LinkedHashMap<Integer, String>()).values()) {
					fromExcel(task);
					tasks.put(task.getId(), task);
				}
			} catch (ExcelMapperException e) {
				throw new IllegalStateException(e);
			}
		}
		return tasks;
	}

	/** @return the tasks as the export writes them */
	private byte[] write(List<TaskEntity> tasks) throws IOException {
		for (TaskEntity task : tasks) {
			// no new status to set
			task.setStatusOverrideValueXLS(TaskStatus.UNKNOWN);
			task.setDueTimestampFromExcel(date(task.getDueTimestamp()));
			task.setStartTimestampFromExcel(date(task.getStartTimestamp()));
			task.setEndTimestampFromExcel(date(task.getEndTimestamp()));
		}
		return mapper.write(tasks);
	}

	/** Takes the times of the Excel columns into the task's timestamps. */
	private static void fromExcel(TaskEntity task) {
		task.setDueTimestamp(time(task.getDueTimestampFromExcel()));
		task.setStartTimestamp(time(task.getStartTimestampFromExcel()));
		task.setEndTimestamp(time(task.getEndTimestampFromExcel()));
	}

	private static Long time(Date date) {
		return date == null ? null : date.getTime();
	}

	private static Date date(Long time) {
		return time == null ? null : new Date(time);
	}
}
