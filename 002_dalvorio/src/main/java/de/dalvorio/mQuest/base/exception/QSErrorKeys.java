package de.dalvorio.mQuest.base.exception;

import de.dalvorio.cxcommons.elf.common.key.ElfKey;

/**
 * Keys for ElfExceptions. The enums important method is {@link #getKeyName()} (used for displaying the Key in human
 * readable form); the identifiers of the enum values serve as localizer keys.
 * 
 */
public enum QSErrorKeys implements ElfKey {
	/**
	 * Codes become display names via getKeyName, for example SERVER_NOT_REACHABLE gives ELF-1001.
	 * The constant names are the localizer keys, so renaming a constant changes its lookup key.
	 */
	SERVER_NOT_REACHABLE(1001),
	DUPLICATE_ENTRY(1002),
	QUESTIONNAIRE_DOES_NOT_EXIST(1003),
	QUESTION_DOES_NOT_EXIST(1004),
	QUESTIONNAIRE_RESULT_DOES_NOT_EXIST(1006),
	ERROR_DELETE_LAST_ADMIN(1007),
	USER_CAN_NOT_BE_ADDED_TO_GROUP(1008),
	PARTITION_COULD_NOT_BE_CREATED(1015),
	PARTITION_COULD_NOT_BE_DELETED(1016),
	PARTITION_COULD_NOT_BE_SYNCHRONIZED(1017),
	PARTITION_COULD_NOT_BE_MIGRATED(1018),
	PARTITION_COULD_NOT_BE_CHECKED(1019),
	USER_CAN_NOT_BE_ADDED(1020),
	INVALID_USERNAME(1021),
	INVALID_QNNAIRE_NAME(1022),
	INVALID_MANDATORNAME(1023),
	KEYWORD_NAME(1024),
	INVALID_PASSWORD(1025),
	XML_EXPORT_DIR_INVALID(1050),
	XML_EXPORT_TMP_FILE_CREATION_ERROR(1060),
	EXPORT_BACKUP_FILE_ERROR(1070),
	DATABASE_NOT_REACHABLE(1080),
	QNNAIRE_COULD_NOT_STORED(1090),
	TOO_MANY_QUESTION_COLUMNS_IN_DYN_CHP(1091),
	EDIT_RESULT_QUESTION_DOES_NOT_EXIST(1092),
	EDIT_RESULT_RESPONSE_NOT_IN_SEQUENCE(1093),
	EDIT_RESULT_PRECISION_VIOLATION(1094),
	QUESTIONNAIRE_OBJECT_TOO_LONG(1095),
	EDIT_RESULT_PRECISION_VIOLATION_EXACT_LENGTH(1096),
	USER_ALREADY_EXISTS(1101),
	ROLE_ALREADY_EXISTS(1102),
	MANDATOR_ALREADY_EXISTS(1103),
	GROUP_ALREADY_EXISTS(1150),
	GROUP_DOES_NOT_EXIST(1151),
	ROLE_DOES_NOT_EXIST(1152),
	USER_DOES_NOT_EXIST(1153),
	MANDATOR_DOES_NOT_EXIST(1154),
	IMPORT_QNNAIRE_NAME_ALREADY_EXISTS(1900),
	IMPORT_ERROR(1901),
	MEDIA_COULD_NOT_COPIED_DURING_EXPORT(1902),
	BACKUP_ARCHIVE_CORRUPTED(1903),
	LOGIN_ERROR(2017),
	LOGIN_ERROR_USERNAME(2018),
	LOGIN_ERROR_PASSWORD(2019),
	MISSING_USER_RIGHT(2020),
	LOGIN_ERROR_MANDATOR(2030),
	/**
	 * RemoteExceptionUnwrapper uses this when a remote call fails with NameNotFoundException,
	 * UnknownServiceException or NoSuchMethodException.
	 */
	APP_VERSION_MISMATCH(2025),
	BASE_CONFIGURATION_INVALID(3000),
	RESULT_SYNC_ERROR(3000),
	ACCOUNT_TICKET_ERROR(3001),
	ACCOUNT_TICKET_NOT_AVAILABLE(3002),
	USER_HAS_OPEN_TASKS(4001),
	/**
	 * Fallback for any throwable that the interceptor or the unwrapper cannot map to a more
	 * specific key.
	 */
	UNSPECIFIED_ERROR(9999),
	UNBOUND_STATEFUL_BEAN(9998),
	/**
	 * Chosen only when the SocketTimeoutException message matches the expected text exactly.
	 */
	SOCKET_READ_TIMED_OUT(9997),
	SOCKET_CONNECTION_TIMED_OUT(9996),

	// Interface to and exceptions from ZAM
	INITILIAZE_ZAM_SERVICE_ERROR(5001),
	ZAM_SERVICE_NOT_REACHABLE(5002),
	ZAM_SERVICE_ERROR(5003),

	// Messages from account service
	ACCOUNT_SRV_UNAUTHORIZED(6001),
	ACCOUNT_SRV_FORBIDDEN(6002),
	ACCOUNT_SRV_COMPANY_DOESNT_EXIST(6003),
	ACCOUNT_SRV_COMPANY_HAS_NO_LICENCE(6004),
	ACCOUNT_SRV_COMPANY_ALREADY_EXISTS(6005),
	ACCOUNT_SRV_NO_COMPANIES_AVAILABLE(6006),
	ACCOUNT_SRV_NO_VALID_LICENCE_TYPE(6007),
	ACCOUNT_SRV_LICENCE_DOESNT_EXIST(6008),
	ACCOUNT_SRV_LICENCE_EXPIRED(6009),
	ACCOUNT_SRV_LICENCE_DATASETS_USED_UP(6010),
	ACCOUNT_SRV_LICENCE_MAX_NUMBER_OF_MANDATORS_REACHED(6011),
	ACCOUNT_SRV_LICENCE_BLOCKED(6012),
	ACCOUNT_SRV_URL_NOT_SET(6014),
	ACCOUNT_SRV_CONNECTION_ERROR(6015),
	ACCOUNT_ID_ALREADY_ACTIVATED(6016),
	QUEST_SERVER_NOT_ACTIVATED(6017),
	ACCOUNT_ID_OFFLINE_ACTIVATION_KEY_INVALID(6018),
	ACCOUNT_SRV_LICENCE_ALREADY_IN_USE(6019),

	// Template parsing
	TEMPLATE_PARSE_ERROR(7000),
	FOP_TEMPLATE_PARSE_ERROR(7001),
	// Questionnaire attachments
	QUESTIONNAIRE_ATTACHMENT_DOES_NOT_EXIST(7002),
	QUESTIONNAIRE_ATTACHMENT_UPDATE_NOT_SUPPORTED(7003),
	QUESTIONNAIRE_ACL_FORMAT_CONFLICT(7004),
	QUESTIONNAIRE_ATTACHMENT_NOT_CHANGED(7005),

	// Template loading
	TEMPLATE_ENCODING(7006);

	/**
	 * prefix is not part of message keys!
	 */
	private static final String PREFIX = "ELF-";
	/**
	 * Integer code only. getKeyName adds the prefix to it.
	 */
	private final int key;

	/**
	 * Constructor for {@link QSErrorKeys} that allows for the specification of an integer code.
	 */
	private QSErrorKeys(int key) {
		this.key = key;
	}

	/**
	 * Returns the key
	 * 
	 * @return the key
	 */
	public int getKey() {
		return this.key;
	}

	/**
	 * Returns the key name
	 * 
	 * @return the key name
	 */
	@Override
	public String getKeyName() {
		return PREFIX + getKey();
	}

	/**
	 * No message text is held here. Text is looked up through getLocalizerKey.
	 */
	public boolean isLocalized() {
		return false;
	}

	public String getMessage() {
		return null;
	}

	public String getLocalizerKey() {
		// Gives the constant name, for example "LOGIN_ERROR_USERNAME", not the ELF- code.
		return name();
	}
}
