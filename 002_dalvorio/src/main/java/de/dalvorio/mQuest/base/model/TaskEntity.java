/*
 * Maps a task to a JPA/Hibernate entity and also serves as an Excel import/export row and a JSON
 * transfer object. The named JPQL queries declared on the type do three kinds of work: they load
 * tasks with their descriptions, parameters, project and chapter presets fetched in one query;
 * they count linked results; and they build notification descriptors. Callers refer to those
 * queries through the NQ_ name constants and bind parameters whose names the NQP_ constants hold.
 * Persisted columns sit beside @Transient fields that carry Excel values, attachment data and a
 * questionnaire name. The int status column backs both the raw and the enum-typed status
 * accessors, and equals compares task content rather than database identity.
 */
package de.dalvorio.mQuest.base.model;

import de.dalvorio.mQuest.attachments.AttachmentInfoContainer;
import de.dalvorio.mQuest.server.excelMapper.annotations.ExcelHeader;
import de.dalvorio.mQuest.server.model.ProjectEntity;
import de.dalvorio.mQuest.server.model.UserEntity;
import de.dalvorio.mQuest.server.task.TaskStatus;
import de.dalvorio.mQuest.tasks.TaskAvailability;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.UniqueConstraint;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

/**
 * Each task-loading query below uses LEFT JOIN FETCH, so tasks with no descriptions, parameters or
 * presets are still returned. SELECT DISTINCT collapses the repeated root rows that the collection
 * joins produce. For example, a task with 2 short texts and 3 parameters yields 2 x 3 = 6 joined
 * rows, but only one TaskEntity.
 */
@NamedQueries({
    // Has no WHERE clause, so it loads every task of every caller and project, with all five
    // associations initialised.
    @NamedQuery(name = TaskEntity.NQ_GET_ALL_TASKS,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASK_BY_ID,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList" +
                    " WHERE task.id = :id AND task.caller = :caller"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASKS_OF_PROJECT,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList" +
                    " WHERE task.project.persistId = :projectId"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASKS_OF_USER,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList" +
                    " WHERE task.username=:user"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASKS_OF_USER_EXCLUED_TASK_STATUS, query = "SELECT DISTINCT task FROM TaskEntity task LEFT JOIN FETCH task.shortDescription LEFT JOIN FETCH task.detailDescription LEFT JOIN FETCH task.parameterList LEFT JOIN FETCH task.project LEFT JOIN FETCH task.presetChapterList WHERE task.username= :user AND task.status NOT IN (:status)"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASKS_FOR_USER_WITH_STATUS,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList" +
                    " WHERE task.username=:username AND task.status IN (:taskStatusCodes)"),
    @NamedQuery(name = TaskEntity.NQ_REMOVE_TASKS_BY_PROJECT_ID, query = "DELETE FROM TaskEntity task WHERE task.project.persistId = :projectId"),
    @NamedQuery(name = TaskEntity.NQ_GET_TASKS_BY_PROJECT_ID_AND_CALLER,
            query = "SELECT DISTINCT task" +
                    " FROM TaskEntity task" +
                    " LEFT JOIN FETCH task.shortDescription" +
                    " LEFT JOIN FETCH task.detailDescription" +
                    " LEFT JOIN FETCH task.parameterList" +
                    " LEFT JOIN FETCH task.project" +
                    " LEFT JOIN FETCH task.presetChapterList" +
                    " WHERE task.project.persistId = :projectId AND task.caller = :caller" +
                    " ORDER BY task.persistId"),
    @NamedQuery(name = TaskEntity.NQ_TASK_NOTIFICATION_DESCS_BY_QNNAIRE_NAME_WITH_ENABLED_PUSH,
            query = "SELECT new de.dalvorio.mQuest.server.task.TaskNotificationDesc(" +
                    "task.status, task.pushNotificationsEnabled, task.username) FROM TaskEntity task" +
                    " WHERE task.questionnaireHeadEntity.qnnaireName = :qnnaireName AND task.pushNotificationsEnabled = :pushNotifications"),
    @NamedQuery(name = TaskEntity.NQ_TASK_NOTIFICATION_DESCS_BY_PROJECT_ID_WITH_ENABLED_PUSH,
            query = "SELECT new de.dalvorio.mQuest.server.task.TaskNotificationDesc(" +
                    "task.status, task.pushNotificationsEnabled, task.username) FROM TaskEntity task" +
                    " WHERE task.project.persistId = :projectId AND task.pushNotificationsEnabled = :pushNotifications"),
    @NamedQuery(name = TaskEntity.NQ_RESULT_COUNTS_BY_TASK_ID,
            query = "SELECT task.persistId, COUNT(results) FROM TaskEntity task LEFT OUTER JOIN task.resultMetaDataList results GROUP BY task.persistId"),
    @NamedQuery(name = TaskEntity.NQ_RESULT_COUNT,
            query = "SELECT COUNT(results) FROM TaskEntity task LEFT OUTER JOIN task.resultMetaDataList results WHERE task.persistId = :taskPersistId"),
    @NamedQuery(name = TaskEntity.NQ_TASK_BY_QNNAIRE_NAME_AND_RESULT_ID, query = "SELECT DISTINCT task FROM TaskEntity task LEFT JOIN FETCH task.shortDescription LEFT JOIN FETCH task.detailDescription LEFT JOIN FETCH task.parameterList LEFT JOIN FETCH task.project LEFT JOIN FETCH task.presetChapterList WHERE task.questionnaireHeadEntity.qnnaireName = :qnnaireName AND task.persistId IN (SELECT result.taskEntity.persistId FROM ResultMetaDataEntity result WHERE result.qnnaireName = :qnnaireName AND result.persistId = :resultId)"),
    @NamedQuery(name = TaskEntity.NQ_RESULT_COUNT_BY_TASK_ID_AND_RESULT_STATUS,
            query = "SELECT count(result) FROM ResultMetaDataEntity result LEFT OUTER JOIN result.taskEntity task WHERE result.resultStatus IN (:resultStatusList) AND task.persistId = :persistId"),
    @NamedQuery(name = TaskEntity.NQ_QNNAIRE_NAME_BY_TASK_ID,
            query = "SELECT qnnaire.qnnaireName FROM TaskEntity task LEFT OUTER JOIN task.questionnaireHeadEntity qnnaire WHERE task.persistId = :persistId")
})
@Entity
@Table(uniqueConstraints = { @UniqueConstraint(columnNames = { "caller", "id" }) })
public class TaskEntity implements Serializable {
    private static final long serialVersionUID = -5838132123453163293L;
    
    // Named queries
    public static final String NQ_GET_ALL_TASKS = "getAllTasks";
    // The query behind this name matches both :id and :caller. Because of the unique (caller, id)
    // constraint, it returns at most one task.
    public static final String NQ_GET_TASK_BY_ID = "getTaskById";
    // Filters on the owning project's persistId, which is bound under the name projectId.
    public static final String NQ_GET_TASKS_OF_PROJECT = "getTasksOfProject";
    // Compares the username column with the parameter named user, the value of NQP_USER.
    public static final String NQ_GET_TASKS_OF_USER = "getTasksOfUser";
    // Works like the per-user query but drops tasks whose int status is in the bound list. The
    // list is therefore compared against the stored status ints, not against TaskStatus objects.
    public static final String NQ_GET_TASKS_OF_USER_EXCLUED_TASK_STATUS = "getTasksOfUserExcludeTaskStatus";
    // Binds :username and :taskStatusCodes and keeps only tasks whose int status appears in that
    // list.
    public static final String NQ_GET_TASKS_FOR_USER_WITH_STATUS = "getTasksForUserWithStatus";
    // This is a JPQL bulk DELETE. It runs directly in the database, so the cascade and
    // orphanRemoval settings on the collections below are not applied by it. TaskEntity instances
    // already loaded in a persistence context are not updated either.
    public static final String NQ_REMOVE_TASKS_BY_PROJECT_ID = "removeTasksByProjectId"; 
    // Restricts the full fetch set to one project and one caller, and orders by persistId so
    // repeated calls list tasks in the same order.
    public static final String NQ_GET_TASKS_BY_PROJECT_ID_AND_CALLER = "getTasksByProjectIdAndCaller";
    // Uses a constructor expression, so each row is a new TaskNotificationDesc holding status,
    // push flag and username rather than a managed entity. The push flag is a bound boolean, so
    // callers may select either setting.
    public static final String NQ_TASK_NOTIFICATION_DESCS_BY_QNNAIRE_NAME_WITH_ENABLED_PUSH = "TaskEntity.getTaskNotificationDescsByQnnaireNameWithEnabledPush";
    // Builds the same descriptor rows as the questionnaire variant, but selects tasks by project
    // persistId instead of questionnaire name.
    public static final String NQ_TASK_NOTIFICATION_DESCS_BY_PROJECT_ID_WITH_ENABLED_PUSH = "TaskEntity.getTaskNotificationDescsByProjectIdWithEnabledPush";
    // The LEFT OUTER JOIN with GROUP BY gives one [persistId, count] row per task. A task with no
    // results still appears, with a count of 0.
    public static final String NQ_RESULT_COUNTS_BY_TASK_ID = "TaskEntity.getResultCountsByTaskID";
    public static final String NQ_RESULT_COUNTS_BY_TASK_ID_AND_RESULT_STATUS = "TaskEntity.getResultCountsByTaskIDAndResultStatus";
    // Without GROUP BY, COUNT returns a single value. It is 0 when the task has no results or when
    // no task has the bound taskPersistId.
    public static final String NQ_RESULT_COUNT = "TaskEntity.getResultCount";
    // The same :qnnaireName is used twice. The subquery finds the task id of the result with that
    // name and resultId, and the outer query also requires the task's own questionnaire head to
    // carry that name.
    public static final String NQ_TASK_BY_QNNAIRE_NAME_AND_RESULT_ID = "TaskEntity.getTaskByQnnaireNameAndResultId";
    // Counts from the result side, keeping results whose status is in resultStatusList. The
    // condition on task.persistId excludes results that have no task, even though the join is an
    // outer one.
    public static final String NQ_RESULT_COUNT_BY_TASK_ID_AND_RESULT_STATUS = "TaskEntity.getResultCountByTaskIdAndResultStatus";
    // Because of the outer join, a task with no questionnaire head gives a row with a null name,
    // while an unknown persistId gives no row.
    public static final String NQ_QNNAIRE_NAME_BY_TASK_ID = "TaskEntity.getQnnaireNameByTaskId";

    // Named query parameters
    public static final String NQP_PERSIST_ID = "persistId";
    public static final String NQP_PROJECT_ID = "projectId";
    public static final String NQP_CALLER = "caller";
    public static final String NQP_TASK_ID_LIST = "taskIdList";
    public static final String NQP_QUESTIONNAIRE_NAME = "qnnaireName";
    // Bound as a boolean, so the notification queries can select tasks with push notifications
    // either on or off.
    public static final String NQP_PUSH_NOTIFICATIONS = "pushNotifications";
    public static final String NQP_TASK_PERSIST_ID = "taskPersistId";
    public static final String NQP_RESULT_ID = "resultId";
    public static final String NQP_STATUS = "status";
    public static final String NQP_USER = "user";
    public static final String NQP_RESULT_STATUS_LIST = "resultStatusList";

	//==================================================
	//== Properties
	//==================================================
	    
	@Id
	@GeneratedValue
    @JsonIgnore
	protected long persistId;

    // Set when the object is constructed. For a loaded entity, Hibernate replaces it with the
    // stored value.
    @Column
    private Date creationDate = new Date();
	
    // Loaded lazily and nullable. It is joined through the questionnairename column and is the
    // fallback source in getQuestionnaire.
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(nullable = true, name = "questionnairename")
    @JsonIgnore
    protected QuestionnaireHeadEntity questionnaireHeadEntity;

    @ManyToMany
    @JsonIgnore
    @Deprecated
    private Set<UserEntity> assignedUsers;

    @Column(nullable = false)
    @JsonIgnore
    protected long version;

    // A business id taken from the Excel sheet. It is unique only together with caller; persistId
    // is the generated key.
    @Column(nullable = false)
    @ExcelHeader(EXCEL_HEADER_ID)
	private String id;

    @Column(nullable = false)
    @ExcelHeader(EXCEL_HEADER_NAME)
    private String name;

    // Forms the unique key together with id and is matched by the caller-scoped queries.
    @Column(nullable = false)
	private String caller;
    
    /**
     * See {@link TaskStatus}
     */
    @Column(nullable = false)
    @OptimisticLock(excluded = true)
    private int status = 0;
    
    // getStatusValue and setStatusValue do not read or write this field; they go to the int status
    // column instead. It is transient and hidden from JSON.
    @Transient
    @JsonIgnore
    @ExcelHeader(value = EXCEL_HEADER_STATUS, optional = true)
    private TaskStatus statusValue;

    // Starts as TaskStatus.UNKNOWN rather than null and is never persisted.
    @Transient
    @JsonIgnore
    @ExcelHeader(value = EXCEL_HEADER_STATUS_OVERRIDE, optional = true)
    private TaskStatus statusOverrideValueXLS = TaskStatus.UNKNOWN;

    // Has no @Column, but as a non-transient field JPA still maps it as a basic column. The
    // per-user and notification queries filter on it.
    @ExcelHeader(EXCEL_HEADER_USERNAME)
    private String username;
    
    // Nullable epoch-style Long, null by default. The Excel Date counterpart below is a separate
    // transient field, and this class does not convert between the two.
    @Column
    private Long dueTimestamp = null;
    
    @Transient
    @JsonIgnore
    @ExcelHeader(EXCEL_HEADER_DUE)
    private Date dueTimestampFromExcel;
    
    // A primitive flag, so it cannot be null and defaults to false. Note that its Excel column is
    // optional.
    @Column
    @ExcelHeader(value = EXCEL_HEADER_NOTIFY_AT_TASK_START, optional = true)
    private boolean notifyAtTaskStart = false;
    
    // Nullable. It is set only through setStartTimestamp and is independent of
    // startTimestampFromExcel.
    @Column
    private Long startTimestamp;

    @Transient
    @JsonIgnore
    @ExcelHeader(EXCEL_HEADER_START)
    private Date startTimestampFromExcel;
    
    // Nullable like the start value. Neither field is checked against the other here.
    @Column
    private Long endTimestamp;

    @Transient
    @JsonIgnore
    @ExcelHeader(EXCEL_HEADER_END)
    private Date endTimestampFromExcel;

    // A primitive long, defaulting to 0 when never set.
    @Column
    @ExcelHeader(EXCEL_HEADER_FINISH_TYPE)
    private long finishType;
    
    // Boxed, so it stays null until set. isUserRejectEnabled then returns null rather than false.
    @Column
    @ExcelHeader(EXCEL_HEADER_USER_REJECT_ENABLED)
    private Boolean userRejectEnabled;

    // Queried directly by the two notification-descriptor queries.
    @Column
    @ExcelHeader(value = EXCEL_HEADER_PUSH_NOTIFICATIONS, optional = true)
    private boolean pushNotificationsEnabled = false;

    // Stored by ordinal. Reordering or inserting TaskAvailability constants would change the
    // meaning of rows already saved.
    @Column
    @Enumerated(EnumType.ORDINAL)
    @ExcelHeader(value = EXCEL_HEADER_AVAILABILITY, optional = true)
    private TaskAvailability taskAvailability = TaskAvailability.ALWAYS_VISIBLE_ALWAYS_STARTABLE;

    // Eager, fully cascaded and orphan-removing. Removing an element from this set deletes its
    // row, and @Sort NATURAL keeps elements in their Comparable order.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "shortDescriptionForTask")
    @Sort(type = SortType.NATURAL)
    @ExcelHeader(EXCEL_HEADER_SHORT_DESCRIPTION)
    private SortedSet<I18nTextEntity> shortDescription;

    // Mapped in the same way as shortDescription, but through its own join column, so the two text
    // sets never share rows.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "detailDescriptionForTask")
    @Sort(type = SortType.NATURAL)
    @ExcelHeader(value = EXCEL_HEADER_DETAIL_DESCRIPTION, optional = true)
    private SortedSet<I18nTextEntity> detailDescription;

    // The parameter rows point back through a column named task. Adding or removing elements
    // cascades, and the set is kept sorted naturally.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "task")
    @Sort(type = SortType.NATURAL)
    @ExcelHeader(value = EXCEL_HEADER_TASK_PARAM, optional = true)
    private SortedSet<TaskParameterEntity> parameterList;
    
    // Required (nullable = false), so a task cannot be persisted without a project. Project-scoped
    // queries navigate through project.persistId.
    @ManyToOne
    @JoinColumn(name = "projectId", nullable = false)
    @JsonIgnore
    private ProjectEntity project;

    // Lazy and without cascade, so saving or deleting a task does not touch its results. Changes
    // to this list are excluded from optimistic locking.
    @OneToMany(fetch = FetchType.LAZY)
    @JoinColumn(name = "taskId")
    @JsonIgnore
    @OptimisticLock(excluded = true)
    private List<ResultMetaDataEntity> resultMetaDataList;
    
    // A transient override for the questionnaire name. When it is null, getQuestionnaire reads the
    // name from questionnaireHeadEntity.
    @Transient
    private String questionnaire;

    // A plain unsorted Set, otherwise cascaded and eager like the description sets. equals does
    // not compare it.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true)
    @JoinColumn(name = "task")
    private Set<TaskChapterPresetEntity> presetChapterList;
    
    // Attachment data, not persisted with the task
    @Transient
    private List<String> attachments;
    
    // Transient, so it is lost when the task is loaded from the database.
    @Transient
    private List<AttachmentInfoContainer> attachmentInfos;
    
    //==================================================
    // Constants
    //==================================================
	
	public static final String EXCEL_HEADER_ID = "Task ID";
	public static final String EXCEL_HEADER_NAME = "Task name";
	public static final String EXCEL_HEADER_STATUS = "Current status";
    public static final String EXCEL_HEADER_STATUS_OVERRIDE = "New status";
    public static final String EXCEL_HEADER_USERNAME = "User name";
	public static final String EXCEL_HEADER_DUE = "Due date";
	public static final String EXCEL_HEADER_START = "Start date";
	public static final String EXCEL_HEADER_NOTIFY_AT_TASK_START = "Notify at task start (1 or 0)";
	public static final String EXCEL_HEADER_END = "End date";
	// The finishType header text itself tells sheet authors to enter -1 or a count of data sets.
	public static final String EXCEL_HEADER_FINISH_TYPE = "Finishtype: -1 or the number of data sets to conduct";
	public static final String EXCEL_HEADER_USER_REJECT_ENABLED = "Task can be rejected/canceled by the user (1 or 0)";
	public static final String EXCEL_HEADER_SHORT_DESCRIPTION = "Short_description_";
	public static final String EXCEL_HEADER_DETAIL_DESCRIPTION = "Detail_description_";
	public static final String EXCEL_HEADER_TASK_PARAM = "Task_param_";
	public static final String EXCEL_HEADER_PUSH_NOTIFICATIONS = "Push notifications (1 or 0)";
    public static final String EXCEL_HEADER_AVAILABILITY = "Availability";
    
	//==================================================
	//== Methods
	//==================================================
    
	public long getPersistId() 
	{
		return persistId;
	}
	
	public void setPersistId(long persistId) 
	{
		this.persistId = persistId;
	}

	public String getCaller() 
	{
		return caller;  
	}
	
	public void setCaller(String caller) 
	{
		this.caller = caller;
	}

	public String getId() 
	{
		return id;
	}

	public void setId(String id) 
	{
		this.id = id;
	}

	public long getVersion()
	{
	    return version;
	}
	
	public void setVersion(long version)
	{
	    this.version = version;
	}
	
    // Declared to return Set, although the field is a SortedSet. Callers that need ordering must
    // rely on the runtime type.
    public Set<I18nTextEntity> getShortDescription()
    {
        return shortDescription;
    }
    
    public void setShortDescription(SortedSet<I18nTextEntity> shortDescription)
    {
        this.shortDescription = shortDescription;
    }

    public SortedSet<I18nTextEntity> getDetailDescription() 
    {
        return detailDescription;
    }
    
    public void setDetailDescription(SortedSet<I18nTextEntity> detailDescription)
    {
        this.detailDescription = detailDescription;
    }
    
    public boolean isNotifyAtTaskStart() {
        return notifyAtTaskStart;
    }

    public void setNotifyAtTaskStart(boolean notifyAtTaskStart) {
        this.notifyAtTaskStart = notifyAtTaskStart;
    }
	
	public Long getStartTimestamp() 
	{
		return startTimestamp;
	}

	public void setStartTimestamp(Long startTimestamp) 
	{
		this.startTimestamp = startTimestamp;
	}
	
	public Long getEndTimestamp() 
	{
		return endTimestamp;
	}

	public void setEndTimestamp(Long endTimestamp) 
	{
		this.endTimestamp = endTimestamp;
	}

	public int getStatus() 
	{
		return status;
	}

	public void setStatus(int taskStatus) 
	{
		this.status = taskStatus;
	}
	
	// Computed from the int status on every call. Jackson skips it, so JSON carries only the raw
	// status.
	@JsonIgnore
	/**
	 * Getter for task status field. Adheres to {@link TaskStatus} for
	 * ordinal values of the return value.
	 * @return task status.
	 */
	public TaskStatus getStatusValue() 
	{
	    return TaskStatus.getStatusEnumForOrdinal(status);
	}
	
	@JsonIgnore
    /**
     * Setter for task status field. Pass in a status enum value
     * that corresponds to {@link TaskStatus}.
     */
    public void setStatusValue(TaskStatus taskStatus)
    {
        // A null argument leaves the stored status unchanged instead of clearing it.
        if (taskStatus != null)
        {
            // Stores the ordinal, so reordering TaskStatus constants would change the meaning of
            // existing rows.
            status = taskStatus.ordinal();
        }
    }

	public TaskStatus getStatusOverrideValueXLS()
    {
	    return statusOverrideValueXLS;
    }
	
	public void setStatusOverrideValueXLS(TaskStatus statusOverrideValue)
    {
        this.statusOverrideValueXLS = statusOverrideValue;
    }

    public long getFinishType() 
	{
		return finishType;
	}

	public void setFinishType(long finishType)
	{
		this.finishType = finishType;
	}

    public SortedSet<TaskParameterEntity> getParameterList()
	{
		return parameterList;
	}

	public void setParameterList(SortedSet<TaskParameterEntity> parameterList) 
	{
		this.parameterList = parameterList;
	}

	public List<ResultMetaDataEntity> getResultMetaDataList() 
	{
		return resultMetaDataList;
	}

	public void setResultMetaDataList(List<ResultMetaDataEntity> resultMetaDataList) 
	{
		this.resultMetaDataList = resultMetaDataList;
	}

    public ProjectEntity getProject()
    {
        return project;
    }

    public void setProject(ProjectEntity projectConfigEntity)
    {
        this.project = projectConfigEntity;
    }

    public Long getDueTimestamp() 
	{
		return dueTimestamp;
	}

	public void setDueTimestamp(Long dueTimestamp)
	{
		this.dueTimestamp = dueTimestamp;
	}

	// May return null when the flag was never set, because the backing field is a Boolean.
	public Boolean isUserRejectEnabled() 
	{
	    return userRejectEnabled;
	}

	public void setUserRejectEnabled(Boolean userRejectEnabled) 
	{
		this.userRejectEnabled = userRejectEnabled;
	}

	public String getQuestionnaire() {
        // An explicitly set questionnaire name wins. Only when it is null is the lazy head entity
        // read, which needs that association loaded or an open session.
        if(questionnaire == null && questionnaireHeadEntity != null) {
            return questionnaireHeadEntity.getQnnaireName();
        }
        return questionnaire;
    }

    public void setQuestionnaire(String questionnaire) {
        this.questionnaire = questionnaire;
    }

    public String getUsername() 
	{
		return username;
	}

	public void setUsername(String username) 
	{
		this.username = username;
	}

	public Date getDueTimestampFromExcel() 
	{
		return dueTimestampFromExcel;
	}

	public void setDueTimestampFromExcel(Date dueTimestampFromExcel) 
	{
		this.dueTimestampFromExcel = dueTimestampFromExcel;
	}

	public Date getStartTimestampFromExcel() 
	{
		return startTimestampFromExcel;
	}

	public void setStartTimestampFromExcel(Date startTimestampFromExcel)
	{
		this.startTimestampFromExcel = startTimestampFromExcel;
	}

	public Date getEndTimestampFromExcel() {
		return endTimestampFromExcel;
	}

	public void setEndTimestampFromExcel(Date endTimestampFromExcel)
	{
		this.endTimestampFromExcel = endTimestampFromExcel;
	}

    public QuestionnaireHeadEntity getQuestionnaireHeadEntity() {
        return questionnaireHeadEntity;
    }

    public void setQuestionnaireHeadEntity(QuestionnaireHeadEntity questionnaireHeadEntity) {
        this.questionnaireHeadEntity = questionnaireHeadEntity;
    }

    @Deprecated
    public Set<UserEntity> getAssignedUsers()
    {
        return assignedUsers;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Date getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(Date creationDate)
    {
        this.creationDate = creationDate;
    }

    public Set<TaskChapterPresetEntity> getPresetChapterList()
    {
        return presetChapterList;
    }

    public void setPresetChapterList(Set<TaskChapterPresetEntity> presetChapterList)
    {
        this.presetChapterList = presetChapterList;
    }

    // Jackson ignores the getter but the setter is an explicit property, so the flag can be bound
    // from JSON input without being written to output.
    @JsonIgnore
    public boolean isPushNotificationsEnabled()
    {
        return pushNotificationsEnabled;
    }

    @JsonProperty("pushNotificationsEnabled")
    public void setPushNotificationsEnabled(boolean pushNotificationsEnabled)
    {
        this.pushNotificationsEnabled = pushNotificationsEnabled;
    }
    
    public TaskAvailability getTaskAvailability() {
        return taskAvailability;
    }

    public void setTaskAvailability(TaskAvailability taskAvailability) {
        this.taskAvailability = taskAvailability;
    }

    // Returns true at once for the same instance and false for null. Otherwise it checks the
    // fields one by one and stops at the first difference.
    @Override
    public boolean equals(Object task)
    {
        // Compares task content; the same instance is always equal. persistId, id, caller, project, version, creation
        // date, chapter presets and attachments are not compared.
        if (this == task) return true;
        TaskEntity other = (TaskEntity) task;
        
        if (other != null)
        {
            // name is compared directly with equals, unlike the nullable fields that go through
            // checkObjectsAreEqual.
            if (!this.name.equals(other.getName())) return false;
            if (this.finishType != other.getFinishType()) return false;
            // Because checkObjectsAreEqual rejects nulls, two distinct tasks that both have a null
            // dueTimestamp compare unequal here, even if every other field matches. The same
            // applies to the start and end timestamps.
            if (!checkObjectsAreEqual(this.dueTimestamp, other.getDueTimestamp())) return false;
            if (!checkObjectsAreEqual(this.startTimestamp, other.getStartTimestamp())) return false;
            if (!checkObjectsAreEqual(this.endTimestamp, other.getEndTimestamp())) return false;
            if (!checkObjectsAreEqual(this.userRejectEnabled, other.isUserRejectEnabled())) return false;
            
            // These are Set comparisons, so equality depends on each I18nTextEntity and
            // TaskParameterEntity implementing equals over its content. Iteration order does not
            // matter.
            if (!checkObjectsAreEqual(this.shortDescription, other.getShortDescription())) return false;
            if (!checkObjectsAreEqual(this.detailDescription, other.getDetailDescription())) return false;
            if (!checkObjectsAreEqual(this.parameterList, other.getParameterList())) return false;
            if (!checkObjectsAreEqual(this.username, other.getUsername())) return false;
            // Compares the raw int status, so the transient status fields used for Excel play no
            // part.
            if (this.status != other.getStatus()) return false;
            // The primitive booleans are autoboxed here. A non-null Boolean is never null, so this
            // reduces to a plain value comparison.
            if (!checkObjectsAreEqual(this.pushNotificationsEnabled, other.isPushNotificationsEnabled())) return false;
            if (!checkObjectsAreEqual(this.taskAvailability, other.getTaskAvailability())) return false;
            if (!checkObjectsAreEqual(this.notifyAtTaskStart, other.isNotifyAtTaskStart())) return false;
            
            return true;
        }
        else
        {
            return false;
        }
    }
    
    // Two nulls count as unequal
    private boolean checkObjectsAreEqual(Object obj1, Object obj2)
    {
        // Checks null on either side first and then delegates to obj1.equals. For example, (5L,
        // 5L) gives true, while (5L, null) and (null, null) give false.
        if ((obj1 == null || obj2 == null) || !obj1.equals(obj2))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public List<String> getAttachments()
    {
        return attachments;
    }

    public void setAttachments(List<String> attachments)
    {
        this.attachments = attachments;
    }

    public List<AttachmentInfoContainer> getAttachmentInfos()
    {
        return attachmentInfos;
    }

    public void setAttachmentInfos(List<AttachmentInfoContainer> attachmentInfos)
    {
        this.attachmentInfos = attachmentInfos;
    }
}
