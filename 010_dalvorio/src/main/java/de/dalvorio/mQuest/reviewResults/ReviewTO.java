/*
 * Serializable transfer object for one review record, telling which questionnaire and version and
 * which result it belongs to, which variable was corrected, by which user on which device, and
 * when it last changed. The JSON_KEY constants give one name string per field. The class itself
 * only holds values through plain getters and setters and does no conversion or validation.
 */
package de.dalvorio.mQuest.reviewResults;

import java.io.Serializable;

public class ReviewTO implements Serializable {
    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize.
     */
    private static final long serialVersionUID = -8807138131598525609L;

    public static final String JSON_KEY_ID = "id"; //$NON-NLS-1$
    public static final String JSON_KEY_QUESTIONNAIRE_NAME = "questionnaireName"; //$NON-NLS-1$
    public static final String JSON_KEY_QUESTIONNAIRE_VERSION = "questionnaireVersion"; //$NON-NLS-1$
    public static final String JSON_KEY_RESULT_ID = "resultId"; //$NON-NLS-1$
    public static final String JSON_KEY_CORRECTED_VARIABLE_NAME = "correctedVariableName"; //$NON-NLS-1$
    public static final String JSON_KEY_USERNAME = "username"; //$NON-NLS-1$
    public static final String JSON_KEY_DEVICE_ID = "deviceId"; //$NON-NLS-1$
    /**
     * The key string is "lastChanged", the same as the field name, even though the constant's name
     * ends in TIMESTAMP.
     */
    public static final String JSON_KEY_LAST_CHANGED_TIMESTAMP = "lastChanged"; //$NON-NLS-1$

    private int id;
    private String questionnaireName;
    private int questionnaireVersion;
    /**
     * resultId is a long while id and questionnaireVersion are ints, and the setters store any
     * value without checks.
     */
    private long resultId;

    /**
     * These String fields stay null until set, and the getters return whatever was stored.
     */
    private String correctedVariableName;
    private String username;
    private String deviceId;
    /**
     * No unit is fixed here, and an instance whose setter was never called reports 0.
     */
    private long lastChanged;

    public String getQuestionnaireName() {
        return questionnaireName;
    }

    public void setQuestionnaireName(final String questionnaireName) {
        this.questionnaireName = questionnaireName;
    }

    public int getId() {
        return this.id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getQuestionnaireVersion() {
        return this.questionnaireVersion;
    }

    public void setQuestionnaireVersion(final int questionnaireVersion) {
        this.questionnaireVersion = questionnaireVersion;
    }

    public long getResultId() {
        return this.resultId;
    }

    public void setResultId(final long resultId) {
        this.resultId = resultId;
    }

    public String getCorrectedVariableName() {
        return this.correctedVariableName;
    }

    public void setCorrectedVariableName(final String correctedVariableName) {
        this.correctedVariableName = correctedVariableName;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public long getLastChanged() {
        return lastChanged;
    }

    public void setLastChanged(final long lastChanged) {
        this.lastChanged = lastChanged;
    }
}
