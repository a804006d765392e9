/*
 * Business exception for task operations that carries an int code and an optional property string.
 * Codes 1001 to 1010 name specific task failures, and 9999 names an unknown one. The two-argument
 * constructor delegates with an empty property, so getProperty returns "" rather than null unless
 * setProperty changes it. The superclass receives an empty first argument together with the
 * message.
 */
package de.dalvorio.mQuest.server.task;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;

public class MQuestTaskException extends MQuestBusinessException {

    public static final int TASK_ERROR_CORRESPONDING_QUESTIONNAIRE_PROJECT_DOES_NOT_EXIST = 1001;
    public static final int TASK_ERROR_CORRESPONDING_USER_DOES_NOT_EXIST = 1002;
    public static final int TASK_ERROR_TASK_ID_EXISTS_ALREADY = 1003;
    public static final int TASK_ERROR_INVALID_TASK_TO_STORE = 1004;
    public static final int TASK_ERROR_TASK_DOES_NOT_EXIST = 1005;
    public static final int TASK_ERROR_INVALID_TASK_TO_UPDATE = 1006;
    public static final int TASK_ERROR_COULD_NOT_LOAD_RESULTS = 1007;
    public static final int TASK_ERROR_DUPLICATE_ID_IN_FILE = 1008;
    public static final int TASK_ERROR_DUPLICATE_TASK_ATTACHMENT_NAME = 1009;
	public static final int TASK_ERROR_COULD_NOT_FORCE_SURVEY_EXPORT = 1010;

    public static final int TASK_ERROR_UNKNOWN = 9999;

    private static final long serialVersionUID = -5492014429383794731L;

    private int code;
    private String property;

    public MQuestTaskException(int code, String message) {
        this(code, message, "");
    }

    public MQuestTaskException(int code, String message, String property) {
        super("", message);
        setCode(code);
        setProperty(property);
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

}
