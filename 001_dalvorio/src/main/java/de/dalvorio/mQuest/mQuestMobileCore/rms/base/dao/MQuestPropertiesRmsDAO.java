/*
 * Reads and writes application settings through the Properties store, mostly as thin forwards. The
 * gateway getters read protocol, host, port, path, user and password. When a value is missing,
 * they throw a localized MQuestServiceException flagged to stop multiple service calls. Quota
 * variables live in one serialized SortedHashtable under QNNAIRE_QUOTA_VARS, mapping each
 * questionnaire name to its own table of quota name to Integer. Every change reloads the whole
 * outer table, replaces one entry and writes it all back. Global variables are kept in a Hashtable
 * loaded and saved through RMSHandler.
 */
package de.dalvorio.mQuest.mQuestMobileCore.rms.base.dao;

import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Data Access Object for MQuest Application Properties.
 */
public class MQuestPropertiesRmsDAO extends MQuestConfigurationKeys implements IMQuestPropertiesDAO
    {
    /**
     * Logger used when the stored quota table cannot be read or its stream cannot be closed.
     */
    static Category cat = Category.getInstance(MQuestPropertiesRmsDAO.class.getName());
    
 /*--------------------------------------------------------------------------------------*
   *  QUESTIONING                                                                        *
   *-------------------------------------------------------------------------------------*/

  public String getServiceGatewayURL() throws MQuestServiceException
    {
    // All four parts are read from the persistent store, and all four must be non-empty. They are
    // joined as protocol + "://" + host + ":" + port + path. The path is appended directly, so it
    // must carry its own leading slash.
    String protocol = getUTF(GATEWAY_PROTOCOL, true, true);
    String host = getUTF(GATEWAY_HOST, true, true);
    String port = getUTF(GATEWAY_PORT, true, true);
    String servlet_path = getUTF(GATEWAY_SERVLET_PATH, true, true);
    if(StringUtil.isNullOrEmptyString(protocol) || StringUtil.isNullOrEmptyString(host) || StringUtil.isNullOrEmptyString(port) || StringUtil.isNullOrEmptyString(servlet_path))
      {
      MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_URL_CONFIGURED_TITLE"),  I18NTexts.getI18NText("NO_URL_CONFIGURED_MSG")); 
      // The same flag is set on every missing-value exception in the gateway getters.
      ex.setStopMultipleServiceCall(true);
      throw ex;
      }
    //build the gatway-url
    return protocol+"://"+host+":"+port+servlet_path;
    }

  /**
   * Reads Properties directly rather than through getUTF. Null and "" are both treated as not
   * configured.
   */
  public String getServiceGatewayHost() throws MQuestServiceException
    {
    String serviceGatewayHost = Properties.getUTF(GATEWAY_HOST, true, true);
    if (serviceGatewayHost == null || "".equals(serviceGatewayHost)) 
      {
      MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_URL_CONFIGURED_TITLE"),  I18NTexts.getI18NText("NO_URL_CONFIGURED_MSG"));
      ex.setStopMultipleServiceCall(true);
      throw ex;
      }
    return serviceGatewayHost;
    }
  
  /**
   * Same check as the host, but with the user-specific message keys; the password getter below
   * follows the same pattern.
   */
  public String getServiceGatewayUser() throws MQuestServiceException
    {
    String serviceGatewayUser = Properties.getUTF(GATEWAY_USER, true, true);
    if (serviceGatewayUser == null || "".equals(serviceGatewayUser)) 
      {
      MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_USER_CONFIGURED_TITLE"),  I18NTexts.getI18NText("NO_USER_CONFIGURED_MSG"));
      ex.setStopMultipleServiceCall(true);
      throw ex;
      }
    return serviceGatewayUser;
    }
  
  public String getServiceGatewayPassword() throws MQuestServiceException
    {
    String serviceGatewayPassword = Properties.getUTF(GATEWAY_PASSWORD, true, true);
    if (serviceGatewayPassword == null || "".equals(serviceGatewayPassword)) 
      {
      MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_PASSWORD_CONFIGURED_TITLE"),  I18NTexts.getI18NText("NO_PASSWORD_CONFIGURED_MSG"));
      ex.setStopMultipleServiceCall(true);
      throw ex;
      }
    return serviceGatewayPassword;
    }

  
  
  public String getFullApplicationId()
    {
    return MQuestVersionInfo.applFullVersionID;
    }
  
  /**
   * The questionnaire name itself is the key, read from the persistent store without caching. -1
   * means no count is stored. setLocalCount and removeLocalCount use the same key.
   */
  public int getLocalCount(String qnaireName)
    {
    Integer c = Properties.getInt(qnaireName, true, false);
    if (c!= null) return c.intValue();
    else return -1;
    }
  
  public void removeLocalCount(String qnnaireName) {
    Properties.removeProperty(qnnaireName, true);
  }

  public void setLocalCount(String qnaireName, int count)
    {
    Properties.setInt(qnaireName, count, true);
    }
  
  public String getQnnaireLanguage()
    {
    return Properties.getUTF(QUESTIONING_LANGUAGE, true, true);
    }
  
  /**
   * Falls back to "en" when no language is set or it is empty.
   */
  public String getApplicationLanguage() 
    {    
    String applicationLanguage = Properties.getUTF(APPLICATION_LANGUAGE, true, true);
    if (applicationLanguage == null || applicationLanguage.equals(""))
      applicationLanguage = "en";
    return applicationLanguage;
    }
  
  public String getInterviewer()
    {
    return Properties.getUTF(INTERVIEWER, true, true);
    }
                                                                                                                              
  /**
   * Reads through the RMSHandler in the mQuestMobileCore.base.persist package, not the imported
   * one used by getGlobalVarValue. setGlobalVarConfig saves through the same class.
   */
  public Hashtable getGlobalVarValueConfig()
    {
    return de.dalvorio.mQuest.mQuestMobileCore.base.persist.RMSHandler.loadGlobalvarsConfig();
    }

  /**
   * The flag key is PW_ALREADY_ASKED_KEY followed by the questionnaire name. It is written to and
   * checked in the non-persistent store, so both calls must keep passing false.
   */
  public boolean isQuestionnairePasswordAsked(String qnnaireName) {
    return Properties.hasProperty(PW_ALREADY_ASKED_KEY+qnnaireName, false);
  }
  
  public void setQuestionnairePasswordAsked(String qnnaireName) {
    Properties.setBoolean(PW_ALREADY_ASKED_KEY+qnnaireName,true,false);
  }

  /**
   * Falls back to "default" when no mandator id is set or it is empty.
   */
  public String getMandator()
    {
    String c = Properties.getUTF(MANDATOR_ID, true, true);
    if (c == null || "".equals(c)) c = "default";
    return c;
    }
  
  public void setMandator(String mandatorId) {
    Properties.setUTF(MANDATOR_ID, mandatorId, true);
  }
  
  /**
   * Returns null when no configuration is stored or the key is absent. A non-String value under
   * the key would fail the cast.
   */
  public String getGlobalVarValue(String key)
   {
   Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();
   if (gvConfig != null && gvConfig.containsKey(key))
     return (String)gvConfig.get(key);
   return null;
    }

  /**
   * Null keys or values are ignored. Otherwise the whole table is loaded, one entry is put, and
   * the whole table is saved.
   */
  public void setGlobalVarValue(String key, String value)
    {
    if (key == null || value == null) return;
    
    Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();  // load old values
    if (gvConfig == null) gvConfig = new Hashtable();
    gvConfig.put(key, value);    // add or change value
    RMSHandler.saveGlobalvarsConfig(gvConfig);   // save new values
    }
  
  /**
   * When no configuration is stored, nothing is saved.
   */
  public void removeGlobalVar(String key)
    {
    if (key == null) return;
    Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();  // load old values
    if (gvConfig != null) {
      gvConfig.remove(key);
      RMSHandler.saveGlobalvarsConfig(gvConfig);   // save new values
    }
  }

  /**
   * An unset training flag counts as false.
   */
  public boolean isTrainingMode()
    {
    Boolean trainingMode = Properties.getBoolean(TRAINING_MODE, true, true);
    if (trainingMode != null) return trainingMode.booleanValue();
    return false;  
    }
  
  
 /*--------------------------------------------------------------------------------------*
  * General services                                                                     *
  *-------------------------------------------------------------------------------------*/

  public Boolean getBoolean(String key, boolean persistent, boolean cache)
    {
    // The general accessors pass their arguments to Properties unchanged.
    return Properties.getBoolean(key, persistent, cache);
    }

  public boolean[] getBooleanArray(String key, boolean persistent, boolean cache)
    {
    return Properties.getBooleanArray(key, persistent, cache);
    }

  public byte[] getByteArray(String key, boolean persistent, boolean cache)
    {
    return Properties.getByteArray(key, persistent, cache);
    }

  public Integer getInt(String key, boolean persistent, boolean cache)
    {
    return Properties.getInt(key, persistent, cache);
    }

  public Long getLong(String key, boolean persistent, boolean cache)
    {
    return Properties.getLong(key, persistent, cache);
    }

  public String getUTF(String key, boolean persistent, boolean cache)
    {
    return Properties.getUTF(key, persistent, cache);
    }

  public boolean hasProperty(String key, boolean persistent)
    {
    return Properties.hasProperty(key, persistent);
    }
  
  public void setBoolean(String key, boolean value, boolean persistent)
    {
    Properties.setBoolean(key, value, persistent);
    }

  public void setBooleanArray(String key, boolean[] value, boolean persistent)
    {
    Properties.setBooleanArray(key, value, persistent);
    }

  public void setByteArray(String key, byte[] value, boolean persistent)
    {
    Properties.setByteArray(key, value, persistent);
    }

  public void setInt(String key, int value, boolean persistent)
    {
    Properties.setInt(key, value, persistent);
    }

  public void setLong(String key, long value, boolean persistent)
    {
    Properties.setLong(key, value, persistent);
    }

  public void setUTF(String key, String value, boolean persistent)
    {
    Properties.setUTF(key, value, persistent);
    }

  public void removeProperty(String key, boolean persistent) 
    {
    Properties.removeProperty(key, persistent);
    }
  
  public void clear()
    {
    Properties.clear();
    }

  /**
   * Only "https" in any letter case gives true. "HTTPS" is true, while "http" or an unset protocol
   * is false.
   */
  public boolean isSSLEnabled()
    {
    String protocol = getUTF(GATEWAY_PROTOCOL, true, true);
    if(protocol != null && !protocol.equals("")) {
      return protocol.toLowerCase().equals("https");
    }
    return false;
    }
  
  /**
   * A stored port wins over the configured default. parseInt throws NumberFormatException if
   * either value is not a number.
   */
  public int getServiceGatewayPort()
    {

    String savedGwPort = getUTF(GATEWAY_PORT, true, true);
    if (!StringUtil.isNullOrEmptyString(savedGwPort))
      {
    	return Integer.parseInt(savedGwPort);
      }
    else
      {
      return Integer.parseInt(MQuestConfiguration.defaultServiceGatewayPort);
      }
    }
  
  public String getI18NText(String key) 
    {
    return I18NTexts.getI18NText(key);
    }
  
  /**
   * For example, setQuotaVar("Q1", "age", 5) loads Q1's table or a new one and puts Integer 5
   * under "age". storeQuotaVarValues then reloads the outer table, puts it under "Q1" and writes
   * everything back.
   */
  public void setQuotaVar(String qnnaireName, String quotaVarname,
      int quotaBaseValue)
    {
    SortedHashtable quotaVarValues = loadQuotaVarValues(qnnaireName);
    if (quotaVarValues == null) 
      quotaVarValues = new SortedHashtable();
    quotaVarValues.put(quotaVarname, new Integer(quotaBaseValue));
    storeQuotaVarValues(qnnaireName, quotaVarValues);
    }


  private void storeQuotaVarValues(String qnnaireName,
      SortedHashtable quotaVarValues)
    {
    SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
    if (qnnaireQuotaVars == null)
      qnnaireQuotaVars = new SortedHashtable();
    qnnaireQuotaVars.put(qnnaireName, quotaVarValues);
    storeQnnaireQuotaVars(qnnaireQuotaVars);
    }

  /**
   * A null or empty outer table removes the property instead of storing empty bytes, so a later
   * load returns null.
   */
  private void storeQnnaireQuotaVars(SortedHashtable qnnaireQuotaVars)
    {
    if(qnnaireQuotaVars == null || qnnaireQuotaVars.isEmpty()) {
      Properties.removeProperty(QNNAIRE_QUOTA_VARS, true);
    }
    else {
      byte[] byteArrayToStore = MQuestObjectSerializer.asByteArray(qnnaireQuotaVars);
      Properties.setByteArray(QNNAIRE_QUOTA_VARS, byteArrayToStore, true);
    }
    }

  /**
   * getQuotaVarValues never returns null, so containsKey is safe here. The result is null when the
   * variable has no value.
   */
  public Integer getQuotaVarValue(String qnnaireName, String quotaVarname)
    {
    Hashtable quotaValues = getQuotaVarValues(qnnaireName);
    if (quotaValues.containsKey(quotaVarname))
      {
      return (Integer)quotaValues.get(quotaVarname);
      }
    return null;
    }
  

  /**
   * True only when the stored outer table has an entry for this questionnaire.
   */
  public boolean isQuotaVariablesAvailable(String qnnaireName)
    {
    SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
    return qnnaireQuotaVars != null && qnnaireQuotaVars.containsKey(qnnaireName);
    }
  
  
  private SortedHashtable getQuotaVarValues(String qnnaireName)
    {
    SortedHashtable quotaVarValues = loadQuotaVarValues(qnnaireName);
    if (quotaVarValues == null) 
      quotaVarValues = new SortedHashtable();
    return quotaVarValues;
    }
  
  
  /**
   * Unlike getQuotaVarValues, this returns null when the questionnaire has no quota table.
   */
  public SortedHashtable loadQuotaVarValues(String qnnaireName)
    {
    SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
    SortedHashtable quotaVarValues = null;
    if (qnnaireQuotaVars != null && qnnaireQuotaVars.containsKey(qnnaireName)) 
      quotaVarValues = (SortedHashtable) qnnaireQuotaVars.get(qnnaireName);
    return quotaVarValues;
    }
  
  
  
  /**
   * Bytes are read from the persistent store without caching. They must be in the layout
   * SharedReaderWriter.readHashtable expects from what storeQnnaireQuotaVars writes. Null or
   * zero-length data gives null. On an IOException the error is logged, and the table created
   * before reading is returned with whatever was read.
   */
  private SortedHashtable loadQnnaireQuotaVars()
    {
    SortedHashtable qnnaireQuotaVars = null;
    DataInputStream dis = null;
    
    byte[] byteArray = Properties.getByteArray(QNNAIRE_QUOTA_VARS, true, false);
    if (byteArray != null && byteArray.length > 0)
      {
      try
        {
        dis = new DataInputStream (new ByteArrayInputStream (byteArray));
        qnnaireQuotaVars = new SortedHashtable();
        SharedReaderWriter.readHashtable(dis, qnnaireQuotaVars);
        } 
      catch (IOException ex)
        {
        cat.error("Error during loaing quotas.", ex);
        } 
      finally
        {
        if (dis != null)
          {
          try
            {
            dis.close();
            } 
          catch (IOException ioe)
            {
            cat.error("Error during loaing quotas.", ioe);
            }
          }
        }
      }
    return qnnaireQuotaVars;
    }

  public void setGlobalVarConfig(Hashtable gvMap) {
    de.dalvorio.mQuest.mQuestMobileCore.base.persist.RMSHandler.saveGlobalvarsConfig(gvMap);
  }
  
}
