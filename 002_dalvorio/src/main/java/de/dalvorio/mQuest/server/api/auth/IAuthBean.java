/*
 * Contract with one operation, login, which returns an AuthenticationInformation describing a
 * user.
 */
package de.dalvorio.mQuest.server.api.auth;

public interface IAuthBean
{
	AuthenticationInformation login();
}
