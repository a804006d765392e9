package de.dalvorio.mQuest.questCore.base.model;

import java.io.Serializable;

/**
 * represents a result column header with informations regarding related
 * questionnaire
 * 
 * 
 */
public class DeletedResultColumnHeaderTO implements Serializable {

    /**
     * Kept fixed so that streams written earlier still deserialize after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private String columnName;
    /**
     * Int fields stay 0 when their setter is never called.
     */
    private int qnId;
    private String qnnaireName;
    private int qnnaireVersion;

    public String getColumnName() {
        return this.columnName;
    }

    public int getQnId() {
        return this.qnId;
    }

    public String getQnnaireName() {
        return this.qnnaireName;
    }

    public int getQnnaireVersion() {
        return this.qnnaireVersion;
    }

    /**
     * sets the column name
     * 
     * @param columnName
     *            - the columnName to set
     */
    public void setColumnName(final String columnName) {
        this.columnName = columnName;
    }

    /**
     * sets the id of related questionnaire
     * 
     * @param qnId
     *            - the qnId to set
     */
    public void setQnId(final int qnId) {
        this.qnId = qnId;
    }

    /**
     * sets the name of related questionnaire
     * 
     * @param qnnaireName
     *            - the qnnaireName to set
     */
    public void setQnnaireName(final String qnnaireName) {
        this.qnnaireName = qnnaireName;
    }

    /**
     * sets the version of related questionnaire
     * 
     * @param qnnaireVersion
     *            - the qnnaireVersion to set
     */
    public void setQnnaireVersion(final int qnnaireVersion) {
        this.qnnaireVersion = qnnaireVersion;
    }

    @Override
    public String toString() {
        // For columnName "col1", qnId 7, name "Survey" and version 3, this gives "[col1]-#7 -
        // Survey V3". Unset strings print as "null".
        return "[" + this.columnName + "]-#" + this.qnId + " - "
                + this.qnnaireName + " V" + this.qnnaireVersion;
    }

}
