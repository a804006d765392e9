package de.dalvorio.mQuest.server.projectReporting;

import de.dalvorio.mQuest.server.security.AbstractLoginData;

/**
 * Session-based login for the project monitor. login returns a token or null.
 * getLoginDataForSession returns null once a token is no longer valid. The timeout is in minutes.
 */
public interface IProjectMonitorAuthorizationBean {

	/**
	 * session timeout in minutes
	 */
	int SESSION_TIMEOUT_IN_MINUTES = 30;

	/**
	 * get the session token if login was successful, null otherwise
	 * @param mandatorName the mandator name
	 * @param userName the user name
	 * @param password the password
	 * @return the session token
	 */
	String login(final String mandatorName, final String userName, final String password);

	/**
	 * get the login data for the given session token
	 * @param sessionToken the session token
	 * @return the login data or null if session token is not valid
	 */
	AbstractLoginData getLoginDataForSession(final String sessionToken);

	/**
	 * logout session
	 * @param sessionToken the session token
	 */
	void logout(final String sessionToken);
}
