package de.dalvorio.mQuest.server.projectReporting;

/**
 * error codes of the project reporting API
 *
 */
public class ProjectReportingErrorCodes {
	/**
	 * session does not exist or is invalid
	 */
	public static final int SESSION_INVALID = 100;
	/**
	 * given mandator is invalid
	 */
	public static final int LOGIN_ERROR_MANDATOR = 101;
	/**
	 * given user name is invalid
	 */
	public static final int LOGIN_ERROR_USER = 102;
	/**
	 * given password is invalid
	 */
	public static final int LOGIN_ERROR_PASSWORD = 103;
	/**
	 * questionnaire does not exist or user has no access to questionnaire
	 */
	public static final int QNNAIRE_NOT_AVAILABLE = 104;
	/**
	 * report id is already in use, choose a different report id
	 */
	public static final int REPORT_ID_ALREADY_EXISTING = 105;

	/**
	 * image could not be transcoded (rotated, thumb, scaled, etc.)
	 */
	public static final int CHART_IMAGE_COULD_NOT_TRANSCODED = 106;

	/**
	 * question does not exist
	 */
	public static final int QUESTION_NOT_AVAILABLE = 107;
	/**
	 * template for question does not exist
	 */
	public static final int QUESTION_TEMPLATE_NOT_AVAILABLE = 108;
	/**
	 * template encoding error
	 */
	public static final int TEMPLATE_ENCODING = 108;

	/**
	 * internal server error
	 */
	public static final int INTERNAL_SERVER_ERROR = 999;
}
