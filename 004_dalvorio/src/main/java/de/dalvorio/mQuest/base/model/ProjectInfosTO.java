package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Date;

/**
 * ProjectInfosTO is a Transfer Object representing an
 * MQuest project along with some meta data like:
 * <ul>
 * <li>Name</li>
 * <li>Creation date</li>
 * <li>Count of result data</li>
 * <li>Date of last handover</li>
 * <li>Name of questionnaire linked to the project</li>
 * <li>Version of questionnaire linked to the project</li>
 * </ul>
 * <p>
 * SPECIFICATIONS:
 * Instances of this class are more or less JavaBeans.
 * In addition the class type implements the serializable
 * interface.
 * <p>
 */
public class ProjectInfosTO implements Serializable {
    /**
     * Keep this value fixed; changing it makes instances serialized under the current value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 854702175094783828L;
    private int resultCount;
    private Date lastHandover;
    private String name;
    private Date creationDate;
    private long projectId;
    private Date firstSurvey;
    private Date lastSurvey;
    private long avgSurveyDuration;
    private int abortedSurveys;
    private String questionnaireName;
    /**
     * Object fields stay null and numeric fields 0 until their setters run; there is no
     * constructor, so callers fill the object setter by setter.
     */
    private String questionnaireVersion;


    /**
     * Sets the result count.
     *
     * @param resultCount the result count
     */
    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;

    }

    /**
     * Sets the last handover.
     *
     * @param lastHandover the last handover
     */
    public void setLastHandover(Date lastHandover) {
        this.lastHandover = lastHandover;

    }

    /**
     * Sets the name.
     *
     * @param name the name
     */
    public void setName(String name) {
        this.name = name;

    }

    /**
     * Sets the creation date.
     * @param creationDate the creationDate
     */
    public void setCreationDate(java.util.Date creationDate) {
        // java.util.Date here is the same type as the imported Date used by the other fields.
        this.creationDate = creationDate;

    }


    //
    // Getter methods
    //

    /**
     * Gets the result count.
     *
     * @return the result count
     */
    public int getResultCount() {
        return resultCount;

    }

    /**
     * Gets the last handover.
     *
     * @return the last handover
     */
    public Date getLastHandover() {
        return lastHandover;

    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public String getName() {
        return name;

    }


    /**
     * Returns the creationDate.
     * @return the creationDate
     */
    public java.util.Date getCreationDate () {
        return creationDate;
    }


    /**
     * Returns the projectId.
     * @return the projectId
     */
    public long getProjectId () {
        return projectId;
    }

    /**
     * Sets the project id.
     *
     * @param projectId the project id
     */
    public void setProjectId ( long projectId ) {
        this.projectId = projectId;
    }

    /**
     * Returns the firstSurvey.
     * @return the firstSurvey
     */
    public Date getFirstSurvey() {
        return this.firstSurvey;
    }

    /**
     * Sets the firstSurvey.
     * @param firstSurvey the firstSurvey.
     */
    public void setFirstSurvey(final Date firstSurvey) {
        // Stores the caller's Date reference as is, so later changes to that object show through
        // getFirstSurvey; a null literal resolves to this overload, not the long one.
        this.firstSurvey = firstSurvey;
    }

    /**
     * Takes milliseconds since the epoch and always yields a non-null Date; 0 gives the epoch
     * itself, so use the Date overload with null to leave the value unset.
     */
    public void setFirstSurvey(final long firstSurvey) {
        this.firstSurvey = new Date(firstSurvey);
    }

    /**
     * Returns the lastSurvey.
     * @return the lastSurvey
     */
    public Date getLastSurvey() {
        return this.lastSurvey;
    }

    /**
     * Sets the lastSurvey.
     * @param lastSurvey the lastSurvey.
     */
    public void setLastSurvey(final Date lastSurvey) {
        this.lastSurvey = lastSurvey;
    }

    /**
     * Same millisecond convention as setFirstSurvey(long); this overload can never clear the
     * field.
     */
    public void setLastSurvey(final long lastSurvey) {
        this.lastSurvey = new Date(lastSurvey);
    }

    /**
     * Returns the avgSurveyDuration.
     * @return the avgSurveyDuration
     */
    public long getAvgSurveyDuration() {
        return this.avgSurveyDuration;
    }

    /**
     * Sets the avgSurveyDuration.
     * @param avgSurveyDuration the avgSurveyDuration.
     */
    public void setAvgSurveyDuration(final long avgSurveyDuration) {
        this.avgSurveyDuration = avgSurveyDuration;
    }

    /**
     * Returns the abortedSurveys.
     * @return the abortedSurveys
     */
    public int getAbortedSurveys() {
        return this.abortedSurveys;
    }

    /**
     * Sets the abortedSurveys.
     * @param abortedSurveys the abortedSurveys.
     */
    public void setAbortedSurveys(final int abortedSurveys) {
        this.abortedSurveys = abortedSurveys;
    }

    /**
     * Returns the QuestionnaireName.
     * @return the questionnaireName
     */
    public String getQuestionnaireName() {
        return this.questionnaireName;
    }

    /**
     * Sets the QuestionnaireName.
     * @param fbName the Questionnaire name.
     */
    public void setQuestionnaireName(final String fbName) {
        this.questionnaireName = fbName;
    }

    /**
     * Returns the QuestionnaireVersion.
     * @return the questionnaireVersion
     */
    public String getQuestionnaireVersion() {
        return this.questionnaireVersion;
    }

    /**
     * Sets the QuestionnaireVersion.
     * @param fbVersion the Questionnaire version.
     */
    public void setQuestionnaireVersion(final String fbVersion) {
        // The version is kept as text here, unlike the int version of QuestionnaireTransferObject.
        this.questionnaireVersion = fbVersion;
    }

}
