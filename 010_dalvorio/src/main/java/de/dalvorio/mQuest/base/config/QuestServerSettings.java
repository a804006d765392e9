/*
 * Plain holder of the connection fields mandator, host, port, protocol and SSL flag, which
 * QuestServerClientSettings fills per profile through these setters.
 */
package de.dalvorio.mQuest.base.config;

public class QuestServerSettings
    implements IQuestServerPresets {

  private String  mandator;
  private String  host;
  /**
   * Kept as text, as in the "443" that the profiles in QuestServerClientSettings set.
   */
  private String  clientPort;
  private String  clientProtocol;
  
  /**
   * No setter links this flag to clientProtocol, so changing one leaves the other as it was; the
   * oidc profile sets both itself, to true and https.
   */
  private boolean sslEnabled;


  public String getMandator() {
    return this.mandator;
  }


  public void setMandator(String mandatorName) {
    this.mandator = mandatorName;
  }


  public String getHost() {
    return this.host;
  }


  public void setHost(String host) {
    this.host = host;
  }


  public String getClientPort() {
    return this.clientPort;
  }


  public void setClientPort(final String clientPort) {
    this.clientPort = clientPort;
  }


  public boolean isSslEnabled() {
    return this.sslEnabled;
  }


  public void setSslEnabled(final boolean sslEnabled) {
    this.sslEnabled = sslEnabled;
  }

  public String getClientProtocol() {
    return clientProtocol;
  }

  public void setClientProtocol(String clientProtocol) {
    this.clientProtocol = clientProtocol;
  }

}
