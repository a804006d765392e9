package de.dalvorio.mQuest.core.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * the questionnaire transfer object, will be initialized half lazy, the attachmentMetaData
 * 
 * @internal
 * 
 */
public class QuestionnaireTransferObject implements Serializable
{

    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /** the persist id */
    private int persistId;

    /** the public name */
    private String name;

    /** the version number */
    private int version;

    /** the last published date */
    private Date lastPublished;

    /** the attachmentMetaData */
    private List attachmentMetaData;

    /**
     * @param persistId
     *            the persistId
     * @param name
     *            the name
     * @param version
     *            the version
     * @param lastPublished
     *            the lastPublished
     */
    public QuestionnaireTransferObject(int persistId, String name, int version, Date lastPublished)
    {
        // attachmentMetaData is not set here and stays null until setAttachmentMetaData is called,
        // so callers of getAttachmentMetaData must handle null.
        this.persistId = persistId;
        this.name = name;
        this.version = version;
        this.lastPublished = lastPublished;
    }

    /**
     * @return the persistId
     */
    public int getPersistId()
    {
        return persistId;
    }

    /**
     * @return the public questionnaire name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the version number
     */
    public int getVersion()
    {
        return version;
    }

    /**
     * @return the lastPublished date
     */
    public Date getLastPublished()
    {
        return lastPublished;
    }

    /**
     * @return name + version String
     */
    public String toString()
    {
        // Built through the getters, so a null name prints as text, e.g. "null - Version 3".
        return getName() + " - Version " + getVersion();
    }

    /**
     * @return the attachmentMetaData
     */
    public List getAttachmentMetaData()
    {
        // Returns the stored list reference, so changes made by the caller are seen by this
        // object.
        return attachmentMetaData;
    }

    /**
     * @param attachmentMetaData
     *            the attachmentMetaData to set
     */
    public void setAttachmentMetaData(List attachmentMetaData)
    {
        this.attachmentMetaData = attachmentMetaData;
    }

}
