/*
 * Integer sync result codes: 1001 means OK, while 2001 to 2003 mark API incompatibility, an
 * unknown error and an invalid login.
 */
package de.dalvorio.mQuest.services.sync;

public interface SmartClientSyncResponseConstants {

	public static final int SYNC_SERVICE_OK = 1001;
	public static final int SYNC_SERVICE_API_INCOMPATIBILITY = 2001;
	public static final int SYNC_SERVICE_UNKNOWN_ERROR = 2002;
	public static final int SYNC_SERVICE_LOGIN_INVALID = 2003;
}
