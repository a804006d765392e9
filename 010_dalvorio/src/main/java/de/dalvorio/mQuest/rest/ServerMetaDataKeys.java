/*
 * Constant key strings naming server metadata entries: server version, current API level, full
 * mandator sync flag, server message, auth server URL and minimum app version.
 */
package de.dalvorio.mQuest.rest;

public final class ServerMetaDataKeys {

  public static final String SERVER_VERSION = "serverVersion"; //$NON-NLS-1$
  public static final String CURRENT_API_LEVEL = "currentApiLevel"; //$NON-NLS-1$
  public static final String FULL_MANDATOR_SYNC_ENABLED = "isFullMandatorSyncEnabled"; //$NON-NLS-1$
  public static final String SERVER_MESSAGE = "serverMessage"; //$NON-NLS-1$
  public static final String AUTH_SERVER_URL = "authServerUrl"; //$NON-NLS-1$
  public static final String MIN_APP_VERSION = "minAppVersion"; //$NON-NLS-1$

}
