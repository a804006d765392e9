package de.dalvorio.mQuest.base.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 *	Transfer Objekt für einen Fragebogendatensatz:
 *	beinhaltet
 * 	ID, Name, VErsionsnummer und Publishdatum des Fragebogens
 *
 *  int <code>persistId: </code>	persistId
 *  String <code>name: </code>   	Name des Fragebogens (auch ohne Version)
 *  int <code>version: </code>		Versionsnummer (1,2, 3,...)
 *  Date <code>lastPublished: </code> Publishing-Datum
 */
public class QuestionnaireTransferObject implements Serializable {

	/**
	 * Changing this breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = 1L;
	private int persistId;
	private String name;
	private int version;
	private Date lastPublished;

    /**
     * Not set by the constructor, so it stays null until setAttachmentMetaData is called; readers
     * must handle null.
     */
    private List attachmentMetaData;

	/**
	 * Constructor
	 * @param persistId Fragebogen-Id
	 * @param name Name
	 * @param version Versionsnummer
	 * @param lastPublished Datum Publishing
	 */
	public QuestionnaireTransferObject(int persistId, String name, int version, Date lastPublished) {
		// Values are stored without checks; only the attachment list can change after
		// construction.
		this.persistId = persistId;
		this.name = name;
		this.version = version;
		this.lastPublished = lastPublished;
	}

	/**
	 * returns persist ID
	 * @return persistId
	 */
	public int getPersistId() {
		return persistId;
	}

	/**
	 * returns questiinnaire Name
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * returns Questionnaire version
	 * @return
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * returns publish date
	 * @return Date
	 */
	public Date getLastPublished() {
		return lastPublished;
	}

    /*
     (non-Javadoc)
     * @see java.lang.Object#toString()
     */
	public String toString() {
		// Example: name "Survey" and version 3 give "Survey - Version 3"; a null name prints as
		// "null".
		return this.getName() + " - Version " + this.getVersion();
	}

    /**
     * returns the list of attachment meta data (may be null)
     * 
     * @return the attachmentMetaData
     */
    public List getAttachmentMetaData() {
        return this.attachmentMetaData;
    }

    /**
     * sets the list of attachment meta data
     * 
     * @param attachmentMetaData the attachmentMetaData to set
     */
    public void setAttachmentMetaData(final List attachmentMetaData) {
        this.attachmentMetaData = attachmentMetaData;
    }
}
