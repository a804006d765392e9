/*
 * Integer error codes for thin clients, in two ranges: 1001 to 1006 for project lookup and
 * participation failures, and 1999 counting downward for generic server failures.
 */
package de.dalvorio.mQuest.server.qning.bl;

public interface IMQuestThinClientErrorCodes {

	/**
	 * Error codes for project lookup
	 */
	public static final int PROJECT_NOT_FOUND_ON_SERVER = 1001;
	public static final int PROJECT_ONLY_SINGLE_PRARTICIPATION_ALLOWED = 1002;
	public static final int REFCODE_OR_CLIENTID_NULL = 1003;
	public static final int PROJECT_NOT_ONLINE_ACTIVE = 1004;
	public static final int PROJECT_MULTIPARTICIPATION_AND_STORAGE_DISABLED = 1005;
	public static final int PARTICIATION_NOT_PENDING = 1006;

	/**
	 * Generic error codes.
	 */
	public static final int INTERNAL_SERVER_ERROR = 1999;
	public static final int NO_VALID_ACCOUNT = 1998;
	public static final int SERVER_PERSISTENCE_ERROR = 1997;


	/**
	 * Every code in this interface is distinct, so a client can map a received number back to one
	 * cause.
	 */
	public static final int KEY_VALIDATION_IMPLEMENTATION_NOT_FOUND = 1996;

}
