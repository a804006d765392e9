/*
 * Supplies login dialog data for the admin client by reading other components at call time. Host,
 * port, protocol and mandator come from QuestAppRepository's static getters, the user name and
 * password from LoginAction's static fields, and the version ID from MQuestVersionStrings. The
 * class keeps no state of its own, so each getter reflects whatever those sources hold when it is
 * called.
 */
package de.dalvorio.mQuest.questAdmin;

import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.server.security.AbstractLoginData;

/**
 * implementation of the login dialog data.
 * @see ILoginData
 */
public class LoginDataQuestAdminImpl extends
    AbstractLoginData {
  /**
   * @see ILoginData#getAppVersion()
   */
  public String getAppVersion() {
    return MQuestVersionStrings.applFullVersionID;
  }

  /**
   * @see ILoginData#getHost()
   */
  @Override
  public String getHost() {
    // The host is the repository URL, not its service path.
    return QuestAppRepository.getURL();
    //TODO: possibly use getServicePath

  }

  public String getClientServerProtocolVersion() {
    // No client/server protocol version is reported, so callers receive null.
    return null;
  }

  /**
   * @see ILoginData#getMandator()
   */
  @Override
  public String getMandator() {
    return QuestAppRepository.getMandator();
  }

  /**
   * @see ILoginData#getPassword()
   */
  @Override
  public String getPassword() {
    // When this object is passed to RESTConnectionFactory.getWebResource, this value goes through
    // CxStringEncoder.decrypt, and if decryption fails basic auth receives a null password.
    return LoginAction.currentUserPwd;
  }

  /**
   * @see ILoginData#getPort()
   */
  @Override
  public String getPort() {
    return QuestAppRepository.getPort();
  }

  /**
   * @see ILoginData#getProtocol()
   */
  @Override
  public String getProtocol() {
    return QuestAppRepository.getProtocol();
  }

  /**
   * @see ILoginData#getUsername()
   */
  @Override
  public String getUsername() {
    // Combined with getMandator by RESTConnectionFactory, for example "user1" and "tenant1" become
    // "user1@tenant1".
    return LoginAction.currentUser;
  }

  /**
   * @see ILoginData#isSuperUser()
   */
  public boolean isSuperUser() {
    // The admin login never claims super-user rights.
    return false;
  }
}
