/*
 * Stores a project's configuration: its name, creation date, online, offline, personalized and
 * multi-participation flags, a mode code, a lazily loaded link to a questionnaire head, and the
 * reference codes and tasks attached to it. Lookups by questionnaire name, id, flag status and
 * mode run through the named queries declared on the class, as do bulk deletes and a bulk mode
 * update. Fields marked @JsonIgnore are left out when Jackson serializes the entity, so the id and
 * the related entities do not appear in that JSON.
 */
package de.dalvorio.mQuest.server.model;

import de.dalvorio.mQuest.base.model.QuestionnaireHeadEntity;
import de.dalvorio.mQuest.base.model.TaskEntity;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
@Table(name = "projectconfigentity")
@NamedQueries({
		// Queries that select or filter on qnnaireName navigate project.questionnaireHeadEntity,
		// which JPQL resolves as an inner join, so projects without a questionnaire head are not
		// returned. Lookup by project name goes through the questionnaire head's name, whereas the
		// mode lookup filters on the project's own name column.
		@NamedQuery(name = ProjectEntity.NQ_GET_PROJECT_BY_NAME, query = "SELECT p FROM ProjectEntity p WHERE p.questionnaireHeadEntity.qnnaireName = :"+ProjectEntity.NQP_PROJECT_NAME),
		@NamedQuery(name = ProjectEntity.NQ_GET_PROJECT_BY_ID,   query = "SELECT p FROM ProjectEntity p WHERE p.persistId = :"+ProjectEntity.NQP_PROJECT_ID),
		@NamedQuery(name = ProjectEntity.NQ_GET_PROJECT_NAMES_BY_OFFLINE_ACTIVE_STATUS, query = "SELECT project.questionnaireHeadEntity.qnnaireName FROM ProjectEntity project WHERE project.isOfflineActive = :"+ProjectEntity.NQP_IS_OFFLINE_ACTIVE),
		@NamedQuery(name = ProjectEntity.NQ_DELETE_PROJECT_BY_ID,   query = "DELETE FROM ProjectEntity WHERE persistId = :"+ProjectEntity.NQP_PROJECT_ID),
		@NamedQuery(name = ProjectEntity.NQ_DELETE_PROJECT_BY_NAME, query = "DELETE FROM ProjectEntity WHERE questionnaireName = :"+ProjectEntity.NQP_PROJECT_NAME),
		@NamedQuery(name = ProjectEntity.NAMED_QUERY_GET_PROJECT_NAMES_BY_OFFLINE_ACTIVE_AND_IS_PERSONALIZED_STATUS, query = "SELECT project.questionnaireHeadEntity.qnnaireName FROM ProjectEntity project WHERE project.isOfflineActive = :"+ProjectEntity.NQP_IS_OFFLINE_ACTIVE+" AND project.isPersonalizedActive = :"+ProjectEntity.NQP_IS_PERSONALIZED_ACTIVE),
		@NamedQuery(name = ProjectEntity.NQ_GET_ALL_PROJECTS, query = "SELECT projects FROM ProjectEntity projects ORDER BY projects.name"),
		@NamedQuery(name = ProjectEntity.NQ_GET_MODE_OF_PROJECT, query = "SELECT p.projectMode FROM ProjectEntity p WHERE p.name = :" + ProjectEntity.NQP_PROJECT_NAME),
		@NamedQuery(name = ProjectEntity.NQ_UPDATE_PROJECT_MODE, query = "UPDATE ProjectEntity p SET p.projectMode = :" + ProjectEntity.NQP_PROJECT_MODE + " WHERE p.projectMode = :" + ProjectEntity.NQP_CURRENT_PROJECT_MODE)
})
public class ProjectEntity implements Serializable
{
	private static final long	serialVersionUID			= 7186282433102490900L;
	
	public static final String NQ_GET_PROJECT_BY_NAME = "getProjectByName";
	public static final String NQ_GET_PROJECT_BY_ID = "getProjectById";
	public static final String NQ_GET_PROJECT_NAMES_BY_OFFLINE_ACTIVE_STATUS = "getProjectNamesByOfflineActiveStatus";
	public static final String NQ_DELETE_PROJECT_BY_NAME = "deleteProjectByName";
	public static final String NQ_DELETE_PROJECT_BY_ID = "deleteProjectById";
	public static final String NQ_GET_ALL_PROJECTS = "getAllProjects";
	public static final String NQ_GET_MODE_OF_PROJECT = "getModeOfProject";
	// The update changes every project whose mode equals currentProjectMode, for example all
	// MODE_TEST (101) projects to MODE_LIVE (100). As a bulk JPQL statement it bypasses entities
	// already loaded, which keep their old projectMode until refreshed.
	public static final String NQ_UPDATE_PROJECT_MODE = "updateProjectModeForAllProjects";
	
	public static final String NQP_PROJECT_NAME = "projectName";
	public static final String NQP_PROJECT_ID = "projectId";
	public static final String NQP_IS_OFFLINE_ACTIVE = "isOfflineActive";
	public static final String NQP_IS_PERSONALIZED_ACTIVE = "isPersonalizedActive";
	public static final String NQP_CURRENT_PROJECT_MODE = "currentProjectMode";
	public static final String NQP_PROJECT_MODE = "projectMode";
	
	public static final String NAMED_QUERY_GET_PROJECT_NAMES_BY_OFFLINE_ACTIVE_AND_IS_PERSONALIZED_STATUS = "getProjectNamesByOfflineActiveAndIsPersonalizedStatus";

	// Values stored in projectMode and used with the mode queries; a new entity holds 0, which
	// matches none of them, until setMode is called.
	public static final int	MODE_LIVE			= 100;
	public static final int	MODE_TEST			= 101;
	public static final int	MODE_DEMO			= 102;
	public static final int	MODE_MONKEYTEST			= 103;
	
	
	@Id
    @GeneratedValue
    @JsonIgnore
    protected long persistId;
    
	// Set to the construction time for a new project; for a loaded one the provider replaces it
	// with the stored value.
	@Column
	private Date creationDate = new Date();
	
    @Column(nullable=false)
    private String name; 
    
    // The foreign key column questionnairename lives in this table and may be null; being LAZY,
    // the head is fetched only when first accessed.
    @OneToOne(fetch = FetchType.LAZY)
    @JoinColumn(nullable = true, name = "questionnairename")
    @JsonIgnore
    protected QuestionnaireHeadEntity questionnaireHeadEntity;
    
    @Column
    private boolean isOnlineActive;
    
    @Column
    private boolean isOfflineActive;
    
    @Column
    private boolean isPersonalizedActive;
    
    @Column
    private boolean isMultiParticipationAllowed;
    
    // The projectId foreign key sits in the reference code table, the same column
    // ReferenceCodeEntity maps as its project link. Only merge cascades, so persisting or removing
    // a project leaves its reference codes and tasks untouched.
    @OneToMany(cascade = CascadeType.MERGE)
    @JoinColumn(nullable = true, name="projectId")
    @JsonIgnore
    private List<ReferenceCodeEntity> refCodes;

    @OneToMany(cascade = CascadeType.MERGE)
    @JoinColumn(nullable = true, name="projectId")
    @JsonIgnore
    private List<TaskEntity> taskList;
   
    // Holds one of the MODE_ constants, written through setMode and read through getProjectMode
    // and the mode queries.
    @Column
    private int projectMode;
    
    /**
     * @return the isOnlineActive
     */
    public boolean isOnlineActive()
    {
        return isOnlineActive;
    }

    /**
     * @param isActive the isOnlineActive to set
     */
    public void setOnlineActive(boolean isActive)
    {
        this.isOnlineActive = isActive;
    }
    
    /**
     * @return the isOfflineActive
     */
    public boolean isOfflineActive()
    {
        return isOfflineActive;
    }

    /**
     * @param isActive the isOfflineActive to set
     */
    public void setOfflineActive(boolean isActive)
    {
        this.isOfflineActive = isActive;
    }
    
    /**
     * @return the isMultiParticipationAllowed
     */
    public boolean isMultiParticipationAllowed()
    {
        return isMultiParticipationAllowed;
    }

    /**
     * @param isAllowed the isMultiParticipationAllowed to set
     */
    public void setMultiParticipationAllowed(boolean isAllowed)
    {
        this.isMultiParticipationAllowed = isAllowed;
    }
	
    public List<ReferenceCodeEntity> getRefCodes()
	{
		return refCodes;
	}

	public void setRefCodes(List<ReferenceCodeEntity> refCodes)
	{
		this.refCodes = refCodes;
	}

	public boolean isPersonalizedActive()
	{
		return isPersonalizedActive;
	}

	public void setPersonalizedActive(boolean isPersonalizedActive)
	{
		this.isPersonalizedActive = isPersonalizedActive;
	}

	public long getPersistId()
	{
		return persistId;
	}

	public void setPersistId(long persistId)
	{
		this.persistId = persistId;
	}

	public QuestionnaireHeadEntity getQuestionnaireHeadEntity()
	{
		return questionnaireHeadEntity;
	}

	public void setQuestionnaireHeadEntity(
			QuestionnaireHeadEntity questionnaireHeadEntity)
	{
		this.questionnaireHeadEntity = questionnaireHeadEntity;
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

	public int getProjectMode()
	{
		return projectMode;
	}

	public void setMode(int projectMode)
	{
		this.projectMode = projectMode;
	}


	
}
