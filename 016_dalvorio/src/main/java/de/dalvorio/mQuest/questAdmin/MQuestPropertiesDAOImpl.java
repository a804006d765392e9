/*
 * Answers the gateway, identity and locale queries of its RMS-based parent from the desktop
 * admin's runtime state. Connection values come from QuestAppRepository, credentials from
 * LoginAction's static fields, the application ID from MQuestVersionStrings, and the language from
 * the JVM. Nothing is cached, so each call reads its source again.
 */
package de.dalvorio.mQuest.questAdmin;

import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.me.base.dao.MQuestPropertiesRmsDAO;
import de.dalvorio.mQuest.questAdmin.actions.LoginAction;
import de.dalvorio.mQuest.questCore.QuestAppRepository;

/**
 * Implements the MQuestPropertiesDAO for J2SE.
 */
public class MQuestPropertiesDAOImpl extends
    MQuestPropertiesRmsDAO {

  /**
   * @see IMQuestPropertiesDAO#getServiceGatewayURL()
   */
  @Override
  public String getServiceGatewayURL()
      throws MQuestServiceException {
    // The gateway URL is the service path, while getServiceGatewayHost returns the full repository
    // URL.
    return QuestAppRepository.getServicePath();
  }

  /**
   * @see IMQuestPropertiesDAO#getServiceGatewayHost()
   */
  @Override
  public String getServiceGatewayHost()
      throws MQuestServiceException {
    return QuestAppRepository.getURL(); // oder ??? getServicePath ??
  }

  /**
   * @see IMQuestPropertiesDAO#getServiceGatewayPort()
   */
  @Override
  public int getServiceGatewayPort() {
    // Uses the client port rather than getPort. Integer.parseInt throws NumberFormatException on a
    // non-numeric or null value, which is unchecked and not an MQuestServiceException.
    return Integer.parseInt(QuestAppRepository
        .getClientPort());
  }

  /**
   * @see IMQuestPropertiesDAO#getServiceGatewayUser()
   */
  @Override
  public String getServiceGatewayUser()
      throws MQuestServiceException {
    return LoginAction.currentUser;
  }

  /**
   * @see IMQuestPropertiesDAO#getServiceGatewayPassword()
   */
  @Override
  public String getServiceGatewayPassword()
      throws MQuestServiceException {
    return LoginAction.currentUserPwd;
  }

  /**
   * @see IMQuestPropertiesDAO#getFullApplicationId()
   */
  @Override
  public String getFullApplicationId() {
    return MQuestVersionStrings.applFullVersionID;
  }

  /**
   * @see IMQuestPropertiesDAO#getMandator()
   */
  @Override
  public String getMandator() {
    return QuestAppRepository.getMandator();
  }

  /**
   * @see IMQuestPropertiesDAO#isSSLEnabled()
   */
  @Override
  public boolean isSSLEnabled() {
    // The comparison ignores case, so "HTTPS" and "https" both give true and "http" gives false.
    return QuestAppRepository.getProtocol()
        .toLowerCase().equals("https") ? true : false;
  }

  /**
   * @see IMQuestPropertiesDAO#getApplicationLanguage()
   */
  @Override
  public String getApplicationLanguage() {
    // Reads the JVM's default language code, such as "de" or "fr".
    String appLanguage = System
        .getProperty("user.language");
    // Only German and English are kept. For example, "fr" becomes "en", while "de" stays "de".
    if (!(appLanguage.equals("de") || appLanguage
        .equals("en"))) {
      // use english as default
      appLanguage = "en";
    }
    return appLanguage;
  }
}
