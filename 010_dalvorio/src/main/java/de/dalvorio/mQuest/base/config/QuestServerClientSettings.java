/*
 * Builds server connection settings from a profile name. The constructor fills preset values for
 * showcase, localServer and oidc, and leaves manual or any other name untouched. Host, mandator,
 * port, protocol and SSL are held by the QuestServerSettings superclass; this class adds user,
 * password and the auto sync flag. Only the oidc profile reads persisted values, through
 * getPersistedPreference.
 */
package de.dalvorio.mQuest.base.config;

import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;

public class QuestServerClientSettings
    extends QuestServerSettings {

  private String  questServerUser;
  private String  questServerPassword;
  /**
   * Stays false unless the showcase profile or a caller sets it.
   */
  private boolean autoSyncDataAfterQning;


  /**
   * Calling equals on the literal keeps a null profile from throwing; such a profile matches no
   * branch, and every field keeps its Java default of null or false.
   */
  public QuestServerClientSettings(String property, IMQuestPropertiesDAO propertiesPreferences) {
    super();

    // Showcase sets port, credentials, SSL and auto sync, but not host, mandator or protocol,
    // which stay null unless set later.
    if("showcase".equals(property)) {
      setClientPort("443");
      setQuestServerUser("demo");
      setQuestServerPassword("demo");
      setSslEnabled(true);
      setAutoSyncDataAfterQning(true);
    } else if("localServer".equals(property)) {
      setMandator("default");
      setHost("localhost");
      setClientPort("443");
      setQuestServerUser("demo");
      setQuestServerPassword("demo");
      setSslEnabled(true);
      setAutoSyncDataAfterQning(false);        
    } else if("manual".equals(property)) {
      // Do nothing
    } else if("oidc".equals(property)) {
      setMandator(getPersistedPreference(propertiesPreferences, MQuestConfigurationKeys.MANDATOR_ID, ""));
      setQuestServerUser(getPersistedPreference(propertiesPreferences, MQuestConfigurationKeys.GATEWAY_USER, ""));
      setQuestServerPassword("");
      setHost(getPersistedPreference(propertiesPreferences, MQuestConfigurationKeys.GATEWAY_HOST, "localhost"));
      setSslEnabled(true);
      setClientPort("443");
      setClientProtocol("https");
    }

  }

  /**
   * Returns the stored value, or defaultValue when getUTF gives null; a stored empty string comes
   * back as is, so an empty GATEWAY_HOST entry yields an empty host, not localhost.
   */
  private String getPersistedPreference(IMQuestPropertiesDAO propertiesPreferences, String key, String defaultValue) {
    String value = propertiesPreferences.getUTF(key, true, true);
    return value == null ? defaultValue : value;
  }


  /**
   * @return Returns the questServerUser.
   */
  public String getQuestServerUser() {
    return this.questServerUser;
  }


  /**
   * @param questServerUser
   *          The questServerUser to set.
   */
  public void setQuestServerUser(String questServerUser) {
    this.questServerUser = questServerUser;
  }


  /**
   * @return Returns the questServerPassword.
   */
  public String getQuestServerPassword() {
    return this.questServerPassword;
  }


  /**
   * @param questServerPassword
   *          The questServerPassword to set.
   */
  public void setQuestServerPassword(String questServerPassword) {
    this.questServerPassword = questServerPassword;
  }


  public boolean isAutoSyncDataAfterQning() {
    return this.autoSyncDataAfterQning;
  }


  public void setAutoSyncDataAfterQning(boolean autoSyncDataAfterQning) {
    this.autoSyncDataAfterQning = autoSyncDataAfterQning;
  }

}
