/*
 * JPA entity for one stored report configuration of a project, plus the named JPQL queries that
 * read it. Whole configurations are found by project, by the numeric project key, by generated id
 * or by a member of questReportUsers, ordered by id wherever more than one row can match. Other
 * queries pull a single part of one configuration, located by projectId together with the
 * user-defined reportId. Question selections, short filters, templates and report elements live in
 * their own join tables and are fetched eagerly with the entity, each with its own cascade rules,
 * while transient fields carry view state that is never stored.
 */
package de.dalvorio.mQuest.projectReporting.model;

import de.dalvorio.mQuest.projectReporting.model.elementConfig.entities.ReportElementConfigurationEntity;
import de.dalvorio.mQuest.server.model.UserEntity;
import de.dalvorio.mQuest.server.resultReporting.filter.AbstractReportFilterNodeEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinTable;
import javax.persistence.Lob;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
@NamedQueries({
    // Parameter names are case sensitive: this query binds projectPersistID, the value of
    // NQP_PROJECT_PERSIST_ID, and each caller must use the exact spelling in the query it runs.
    // The by-persist-id-and-user query compares the generated key e.id with :reportPersistId. The
    // template, filter-tree and base queries locate a row by projectId plus the user-defined
    // reportId, not by id. The base query passes its eight values in order, so a BaseReportConf
    // constructor must take them in that order, and its inner select gets the version by comparing
    // qnnaireName with the same projectId.
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_PROJECT_PERSIST_ID, query = "FROM ProjectReportConfigurationEntity e WHERE e.projectPersistId=:projectPersistID ORDER BY e.id"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_USER, query = "FROM ProjectReportConfigurationEntity e WHERE :user MEMBER OF e.questReportUsers ORDER BY e.id"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_PROJECT_ID, query = "FROM ProjectReportConfigurationEntity e WHERE e.projectId=:projectId ORDER BY e.id"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_PROJECT_PERSIST_ID_AND_USER, query = "FROM ProjectReportConfigurationEntity e WHERE :user MEMBER OF e.questReportUsers AND e.projectPersistId=:projectPersistId ORDER BY e.id"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_ID, query = "SELECT report FROM ProjectReportConfigurationEntity report WHERE report.id = :reportId"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_REPORT_BY_PERSIST_ID_AND_USER, query = "SELECT e FROM ProjectReportConfigurationEntity e WHERE :user MEMBER OF e.questReportUsers AND e.id=:reportPersistId ORDER BY e.id"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_QUESTION_REPORT_TEMPLATE_BY_VAR_NAME,
     		query = "SELECT rtc.reportTemplate " +
			"FROM ProjectReportConfigurationEntity prc " +
			"JOIN prc.questionTemplateConfList rtc " +
			"WHERE prc.projectId = :projectId AND prc.reportId = :reportId AND rtc.varname = :questionVarName"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_QUESTION_LABEL_TEMPLATE_BY_VAR_NAME,
     		query = "SELECT rtc.labelTemplate " +
			"FROM ProjectReportConfigurationEntity prc " +
			"JOIN prc.questionTemplateConfList rtc " +
			"WHERE prc.projectId = :projectId AND prc.reportId = :reportId AND rtc.varname = :questionVarName"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_GLOBAL_REPORT_TEMPLATE,
     		query = "SELECT prc.globalReportTemplate " +
			"FROM ProjectReportConfigurationEntity prc " +
			"WHERE prc.projectId = :projectId AND prc.reportId = :reportId"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_GLOBAL_LABEL_TEMPLATE,
     		query = "SELECT prc.globalLabelTemplate " +
     				"FROM ProjectReportConfigurationEntity prc " +
     				"WHERE prc.projectId = :projectId AND prc.reportId = :reportId"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_BASE_REPORT_CONFIGURATION,
            query = "SELECT new de.dalvorio.mQuest.server.projectReporting.dao.BaseReportConf("
                    + "prc.projectId, prc.reportId, prc.reportLanguage, prc.filteringEnabled,"
                    + " prc.shortFilterEnabled, "
                    + "(SELECT qh.qnnaireHead.version FROM QuestionnaireHeadEntity qh WHERE qh.qnnaireName = :projectId), "
                    + "prc.globalLabelTemplate, prc.globalReportTemplate) FROM ProjectReportConfigurationEntity prc "
                    + "WHERE prc.projectId = :projectId AND prc.reportId = :reportId"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_FILTER_TREE,
    		query = "SELECT prc.filterTree " +
    				"FROM ProjectReportConfigurationEntity prc " +
    				"WHERE prc.projectId = :projectId AND prc.reportId = :reportId"),
    @NamedQuery(name = ProjectReportConfigurationEntity.NQ_GET_QUESTION_TEMPLATE_CONFIGS,
    		query = "SELECT prc.questionTemplateConfList " +
    				"FROM ProjectReportConfigurationEntity prc " +
    				"WHERE prc.projectId = :projectId AND prc.reportId = :reportId")
})
@Table(name="ProjectReportConfEntity")
public class ProjectReportConfigurationEntity implements Serializable {
	// Fixed stream id for Java serialization; changing it makes instances serialized earlier
	// unreadable.
	private static final long serialVersionUID = -2047536966670034666L;
	// Named queries
	public static final String NQ_GET_REPORT_BY_USER = "getReportByUser";
	// Each constant must equal the name in its @NamedQuery above, since createNamedQuery looks a
	// query up by this exact string, and named query names must be unique across the whole
	// persistence unit.
	public static final String NQ_GET_REPORT_BY_PROJECT_PERSIST_ID = "getReportByProjectPersistId";
	public static final String NQ_GET_REPORT_BY_PROJECT_ID = "getReportByProjectId";
	public static final String NQ_GET_REPORT_BY_PROJECT_PERSIST_ID_AND_USER = "getReportByProjectPersistIdAndUser";
	public static final String NQ_GET_REPORT_BY_ID = "getReportById";
	public static final String NQ_GET_REPORT_BY_PERSIST_ID_AND_USER = "getReportByPersistIdAndUser";
	public static final String NQ_GET_QUESTION_REPORT_TEMPLATE_BY_VAR_NAME = "ProjectReportConfigurationEntity.getQuestionReportTemplateByVarName";
	public static final String NQ_GET_GLOBAL_REPORT_TEMPLATE = "ProjectReportConfigurationEntity.getGlobalReportTemplate";
	public static final String NQ_GET_QUESTION_LABEL_TEMPLATE_BY_VAR_NAME = "ProjectReportConfigurationEntity.getQuestionLabelTemplateByVarName";
	public static final String NQ_GET_GLOBAL_LABEL_TEMPLATE = "ProjectReportConfigurationEntity.getGlobalLabelTemplate";
	public static final String NQ_GET_BASE_REPORT_CONFIGURATION =
	        "ProjectReportConfigurationEntity.getBaseReportConfiguration";
	public static final String NQ_GET_FILTER_TREE = "ProjectReportConfigurationEntity.getFilterTree";
	public static final String NQ_GET_QUESTION_TEMPLATE_CONFIGS =
	        "ProjectReportConfigurationEntity.getQuestionTemplateConfigs";

	// Parameters of the named queries above
	public static final String NQP_PROJECT_PERSIST_ID = "projectPersistID";
	// Values passed to setParameter; they match the :reportId, :projectId and :questionVarName
	// placeholders in the template, filter and base queries.
	public static final String NQP_REPORT_ID = "reportId";
	public static final String NQP_PROJECT_ID = "projectId";
	public static final String NQP_QUESTION_VAR_NAME = "questionVarName";

	// Length bounds for the user-defined reportId, so "abc" at 3 characters is the shortest that
	// fits; setReportId below stores any value without checking them.
	public static final int REPORT_ID_MIN_LENGTH = 3;
	public static final int REPORT_ID_MAX_LENGTH = 45;
	// Interval range in seconds, 5 to 300, so at most one refresh every five minutes; the field's
	// default of -1 lies outside this range and can't be taken for a real interval.
	public static final int MIN_AUTO_REFRESH = 5;
	public static final int MAX_AUTO_REFRESH = 300;

	// Primitive long, so it reads 0 until the provider assigns a value; NQ_GET_REPORT_BY_ID and
	// NQ_GET_REPORT_BY_PERSIST_ID_AND_USER match on this key.
	@Id
	@GeneratedValue
	private long id;

	//Interval for refreshing the report page automatically. -1 if auto-refresh is not enabled.
	@Column(nullable=false)
	private int autoRefreshReportInSeconds = -1;

	//The user defined ID of a report.
	@Column(nullable=false)
	private String reportId;

	// String key that, together with reportId, selects one configuration in the part queries; the
	// base query also compares it with a questionnaire head's qnnaireName.
	@Column(nullable=false)
	private String projectId;

	// Numeric project key matched by the two projectPersistId queries, separate from the string
	// projectId.
	@Column(nullable=false)
	private long projectPersistId;

	@Column(nullable=false)
	private String qnnaireLanguage;

	@Column(nullable=false)
	private String reportLanguage;

	@Column(nullable=false)
	private boolean qnSelectionEnabled;

	@Column(nullable=false)
	private boolean shortFilterEnabled;

	// CascadeType.ALL saves and deletes selections along with the report, and orphanRemoval
	// deletes a selection's row once it is taken out of this list and the change is flushed.
	@OneToMany(fetch=FetchType.EAGER, cascade={CascadeType.ALL}, orphanRemoval = true)
	@JoinTable(name="reportconf_questionlist")
	private List<ReportQuestionSelectionEntity> reportQuestionSelectionList;

	// Held as a Set, so an element equal to one already present is not added twice; it has the
	// same cascade and orphan rules as the question list.
	@OneToMany(fetch=FetchType.EAGER, cascade={CascadeType.ALL}, orphanRemoval = true)
	@JoinTable(name="reportconf_shortfiltersel")
	private Set<ReportShortFilterEntity> shortFilterSelectionList;

	// The set of users that has access to this report configuration
	@ManyToMany(fetch=FetchType.EAGER, cascade={CascadeType.DETACH, CascadeType.REFRESH})
	@JoinTable(name="quest_report_users")
	private Set<UserEntity> questReportUsers;

	@Column(nullable=false)
	private boolean filteringEnabled;

	// Root of the filter tree, saved, merged and deleted with the report through CascadeType.ALL;
	// NQ_GET_FILTER_TREE selects it on its own.
	@OneToOne(fetch=FetchType.EAGER, cascade={CascadeType.ALL})
	private AbstractReportFilterNodeEntity filterTree;

	@Column(nullable=false)
	private boolean resultCountPerWeekEnabled;

	// The two by-var-name queries join this set and match rtc.varname, returning the
	// reportTemplate or labelTemplate of the matching entry.
	@OneToMany(fetch=FetchType.EAGER, cascade=CascadeType.ALL, orphanRemoval = true)
	@JoinTable(name="reportconf_questiontemplates")
	private Set<ReportTemplateConfEntity> questionTemplateConfList;

	// Only REMOVE cascades here, so an element must already be persisted before it is linked, yet
	// it is deleted with the report or when dropped from the set; @JsonIgnore keeps these elements
	// out of the report's JSON.
	@OneToMany(fetch=FetchType.EAGER, cascade=CascadeType.REMOVE, orphanRemoval = true)
	@JoinTable(name="reportconf_elements")
	@JsonIgnore
	private Set<ReportElementConfigurationEntity> reportElements;

	// Large template text is stored as a LOB and left out of JSON, while its file name below stays
	// in JSON; NQ_GET_GLOBAL_LABEL_TEMPLATE selects only this column, and the report template
	// below is handled the same way.
	@Lob
	@JsonIgnore
	private String globalLabelTemplate;

	@Column
	private String globalLabelTemplateFileName;

	@Lob
	@JsonIgnore
	private String globalReportTemplate;

	@Column
	private String globalReportTemplateFileName;

	// Unlike the other columns this one has no nullable=false; a new instance reads 0 until set.
	@Column
	private int qnnaireVersion;

	// Transient fields are never written to the table and come back at their defaults, null or
	// false, each time the entity is loaded.
	@Transient
	private SelectedFilterTO filterTreeTO;

	@Transient
	private boolean invalidQuestionSelected;

	@Transient
	private boolean invalidFilterConfiguration;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	// Holds -1 when auto-refresh is off; the setter below does not clamp values to the
	// MIN_AUTO_REFRESH to MAX_AUTO_REFRESH range.
	public int getAutoRefreshReportInSeconds() {
		return autoRefreshReportInSeconds;
	}

	public void setAutoRefreshReportInSeconds(int autoRefreshReportInSeconds) {
		this.autoRefreshReportInSeconds = autoRefreshReportInSeconds;
	}

	public String getProjectId() {
		return projectId;
	}

	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}

	public String getQnnaireLanguage() {
		return qnnaireLanguage;
	}

	public void setQnnaireLanguage(String qnnaireLanguage) {
		this.qnnaireLanguage = qnnaireLanguage;
	}

	public String getReportLanguage() {
		return reportLanguage;
	}

	public void setReportLanguage(String reportLanguage) {
		this.reportLanguage = reportLanguage;
	}

	public boolean isQnSelectionEnabled() {
		return qnSelectionEnabled;
	}

	public void setQnSelectionEnabled(boolean qnSelectionEnabled) {
		this.qnSelectionEnabled = qnSelectionEnabled;
	}

	public boolean isFilteringEnabled() {
		return filteringEnabled;
	}

	public void setFilteringEnabled(boolean filteringEnabled) {
		this.filteringEnabled = filteringEnabled;
	}

	public List<ReportQuestionSelectionEntity> getReportQuestionSelectionList() {
		// Returns the live list, not a copy, so removing an element here deletes its row on the
		// next flush through orphanRemoval.
		return reportQuestionSelectionList;
	}

	public void setReportQuestionSelectionList(
			List<ReportQuestionSelectionEntity> reportQuestionSelectionList) {
		this.reportQuestionSelectionList = reportQuestionSelectionList;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public AbstractReportFilterNodeEntity getFilterTree() {
		return filterTree;
	}

	public void setFilterTree(AbstractReportFilterNodeEntity filterTree) {
		this.filterTree = filterTree;
	}

	public SelectedFilterTO getFilterTreeTO() {
		return filterTreeTO;
	}

	public void setFilterTreeTO(SelectedFilterTO filterTreeTO) {
		this.filterTreeTO = filterTreeTO;
	}

	public Set<UserEntity> getQuestReportUsers() {
		// MEMBER OF in the user queries tests this set's join table, so a report is found for a
		// user only after the user is added here; users must already be persisted, since only
		// DETACH and REFRESH cascade to them.
		return questReportUsers;
	}

	public void setQuestReportUsers(Set<UserEntity> questReportUsers) {
		this.questReportUsers = questReportUsers;
	}

	public long getProjectPersistId() {
		return projectPersistId;
	}

	public void setProjectPersistId(long projectPersistId) {
		this.projectPersistId = projectPersistId;
	}

	public boolean isInvalidQuestionSelected() {
		return invalidQuestionSelected;
	}

	public void setInvalidQuestionSelected(boolean invalidQuestionSelected) {
		this.invalidQuestionSelected = invalidQuestionSelected;
	}

	public boolean isInvalidFilterConfiguration() {
		return invalidFilterConfiguration;
	}

	public void setInvalidFilterConfiguration(boolean invalidFilterConfiguration) {
		this.invalidFilterConfiguration = invalidFilterConfiguration;
	}

	public Set<ReportShortFilterEntity> getShortFilterSelectionList() {
		return shortFilterSelectionList;
	}

	public void setShortFilterSelectionList(
			Set<ReportShortFilterEntity> shortFilterSelectionList) {
		this.shortFilterSelectionList = shortFilterSelectionList;
	}

	public boolean isShortFilterEnabled() {
		return shortFilterEnabled;
	}

	public void setShortFilterEnabled(boolean shortFilterEnabled) {
		this.shortFilterEnabled = shortFilterEnabled;
	}

	public boolean isResultCountPerWeekEnabled() {
		return resultCountPerWeekEnabled;
	}

	public void setResultCountPerWeekEnabled(boolean showResultCountPerWeek) {
		this.resultCountPerWeekEnabled = showResultCountPerWeek;
	}

	public String getGlobalLabelTemplate() {
		return globalLabelTemplate;
	}

	public void setGlobalLabelTemplate(String globalLabelTemplate) {
		this.globalLabelTemplate = globalLabelTemplate;
	}

	public String getGlobalLabelTemplateFileName() {
		return globalLabelTemplateFileName;
	}

	public void setGlobalLabelTemplateFileName(String globalLabelTemplateFileName) {
		this.globalLabelTemplateFileName = globalLabelTemplateFileName;
	}

	public String getGlobalReportTemplate() {
		return globalReportTemplate;
	}

	public void setGlobalReportTemplate(String globalReportTemplate) {
		this.globalReportTemplate = globalReportTemplate;
	}

	public String getGlobalReportTemplateFileName() {
		return globalReportTemplateFileName;
	}

	public void setGlobalReportTemplateFileName(String globalReportTemplateFileName) {
		this.globalReportTemplateFileName = globalReportTemplateFileName;
	}

	public Set<ReportTemplateConfEntity> getQuestionTemplateConfList() {
		return questionTemplateConfList;
	}

	public void setQuestionTemplateConfList(Set<ReportTemplateConfEntity> questionTemplateConfList) {
		this.questionTemplateConfList = questionTemplateConfList;
	}

	public Set<ReportElementConfigurationEntity> getReportElements() {
		// The returned set is live: a removed element's row is deleted on flush, while an added
		// element has to be persisted beforehand.
		return reportElements;
	}

	public void setReportElements(Set<ReportElementConfigurationEntity> reportElements) {
		this.reportElements = reportElements;
	}

	public int getQnnaireVersion() {
		return qnnaireVersion;
	}

	public void setQnnaireVersion(int qnnaireVersion) {
		this.qnnaireVersion = qnnaireVersion;
	}
}
