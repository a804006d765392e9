/*
 * Reads and writes application settings through the static Properties store, mostly as persistent
 * values. The gateway getters turn a missing or empty setting into an MQuestServiceException
 * flagged with setStopMultipleServiceCall(true), and the language and mandator getters fall back
 * to fixed defaults instead. Global variables live in one Hashtable that RMSHandler loads and
 * saves as a whole on every change. Quota values live in a two-level SortedHashtable
 * (questionnaire name, then variable name, then Integer) serialized into the single byte-array
 * property QNNAIRE_QUOTA_VARS. Every quota write therefore reloads, changes and re-stores the
 * complete table.
 */
package de.dalvorio.mQuest.me.base.dao;

import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.me.util.Properties;
import de.dalvorio.core.mese.util.SortedHashtable;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.mese.config.MQuestVersionInfo;
import de.dalvorio.mQuest.mese.persist.MQuestObjectSerializer;
import de.dalvorio.mQuest.mese.persist.SharedReaderWriter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * implements the {@link IMQuestPropertiesDAO} for rms access.
 * 
 */
public class MQuestPropertiesRmsDAO extends MQuestConfigurationKeys implements IMQuestPropertiesDAO {
	/**
	 * Logger used only when the stored quota table can't be read or its stream can't be closed.
	 */
	static Category cat = Category.getInstance("de.dalvorio.mQuest.me.base.dao.MQuestPropertiesRmsDAO");

	/**
	 * @return the url which is the concatenation of protocol+"://"+host+":"+port+servlet_path
	 */
	public String getServiceGatewayURL() throws MQuestServiceException {
		// These four reads go through this class's own getUTF, which passes straight to
		// Properties.getUTF. servlet_path is appended with no separator, so any leading slash has
		// to be part of the stored value.
		String protocol = getUTF(MQuestConfigurationKeys.GATEWAY_PROTOCOL, true, true);
		String host = getUTF(MQuestConfigurationKeys.GATEWAY_HOST, true, true);
		String port = getUTF(MQuestConfigurationKeys.GATEWAY_PORT, true, true);
		String servlet_path = getUTF(MQuestConfigurationKeys.GATEWAY_SERVLET_PATH, true, true);

		// A null or empty value in any one of the four parts rejects the whole URL; no part has a
		// default here, unlike getServiceGatewayPort.
		if (StringUtil.isNullOrEmptyString(protocol) || StringUtil.isNullOrEmptyString(host)
				|| StringUtil.isNullOrEmptyString(port) || StringUtil.isNullOrEmptyString(servlet_path)) {
			MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_URL_CONFIGURED_TITLE"),
					I18NTexts.getI18NText("NO_URL_CONFIGURED_MSG"));
			// The exception is flagged with setStopMultipleServiceCall before it is thrown; the
			// user and password getters below set the same flag.
			ex.setStopMultipleServiceCall(true);
			throw ex;
		} else
			return protocol + "://" + host + ":" + port + servlet_path;
	}

	/**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#getServiceGatewayHost()
     */
    @Override
    public String getServiceGatewayHost() throws MQuestServiceException {
		// Null and the empty string both count as not configured and lead to the exception below.
		String serviceGatewayHost = Properties.getUTF(GATEWAY_HOST, true, true);
		if ((serviceGatewayHost == null) || ("".equals(serviceGatewayHost)))
		{
			MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_URL_CONFIGURED_TITLE"), I18NTexts
					.getI18NText("NO_URL_CONFIGURED_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
		return serviceGatewayHost;
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#getServiceGatewayUser()
     */
    @Override
    public String getServiceGatewayUser() throws MQuestServiceException {
		// Same check as the host getter, but the exception uses the NO_USER_CONFIGURED texts.
		String serviceGatewayUser = Properties.getUTF(GATEWAY_USER, true, true);
		if ((serviceGatewayUser == null) || ("".equals(serviceGatewayUser)))
		{
			MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_USER_CONFIGURED_TITLE"), I18NTexts
					.getI18NText("NO_USER_CONFIGURED_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
		return serviceGatewayUser;
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#getServiceGatewayPassword()
     */
    @Override
    public String getServiceGatewayPassword() throws MQuestServiceException {
		// Same check again, with the NO_PASSWORD_CONFIGURED texts.
		String serviceGatewayPassword = Properties.getUTF(GATEWAY_PASSWORD, true, true);
		if ((serviceGatewayPassword == null) || ("".equals(serviceGatewayPassword)))
		{
			MQuestServiceException ex = new MQuestServiceException(I18NTexts.getI18NText("NO_PASSWORD_CONFIGURED_TITLE"), I18NTexts
					.getI18NText("NO_PASSWORD_CONFIGURED_MSG"));
			ex.setStopMultipleServiceCall(true);
			throw ex;
		}
		return serviceGatewayPassword;
    }

    /**
     * returns the full version id of the application
     */
    public String getFullApplicationId() {
		return MQuestVersionInfo.applFullVersionID;
	}

	/**
	 * The count is stored under the bare questionnaire name with no prefix, so it shares its key
	 * space with every other property. It is read with the cache flag false.
	 */
	public int getLocalCount(String qnaireName) {
		Integer c = Properties.getInt(qnaireName, true, false);
		if (c != null) {
			return c.intValue();
		}
		// -1 marks a count that was never stored, so it can't be confused with a stored count of
		// 0.
		return -1;
	}

	public void removeLocalCount(String qnnaireName) {
		Properties.removeProperty(qnnaireName, true);
	}

	public void setLocalCount(String qnaireName, int count) {
		Properties.setInt(qnaireName, count, true);
	}

	/**
	 * Unlike getApplicationLanguage, this returns null or "" unchanged when no questioning
	 * language is stored.
	 */
	public String getQnnaireLanguage() {
		return Properties.getUTF(QUESTIONING_LANGUAGE, true, true);
	}

	public String getApplicationLanguage() {
		String applicationLanguage = Properties.getUTF(APPLICATION_LANGUAGE, true, true);
		if ((applicationLanguage == null) || (applicationLanguage.equals(""))) {
			// A missing or empty application language falls back to "en".
			applicationLanguage = "en";
		}
		return applicationLanguage;
	}

	public String getInterviewer() {
		return Properties.getUTF(INTERVIEWER, true, true);
	}

	/**
	 * Returns RMSHandler's table as it is, which can be null when no global variables were ever
	 * saved.
	 */
	public Hashtable getGlobalVarValueConfig() {
		return RMSHandler.loadGlobalvarsConfig();
	}

	public boolean isQuestionnairePasswordAsked(String qnnaireName) {
		// Only the existence of the key counts, not its stored value. The key is
		// PW_ALREADY_ASKED_KEY followed by the questionnaire name, and it is read and written with
		// the persistent flag false, unlike most keys here.
		return Properties.hasProperty(PW_ALREADY_ASKED_KEY + qnnaireName, false);
	}

	public void setQuestionnairePasswordAsked(String qnnaireName) {
		Properties.setBoolean(PW_ALREADY_ASKED_KEY + qnnaireName, true, false);
	}

	/**
	 * @return the configured mandator id, or "default" if none is set
	 */
	@Override
	public String getMandator() {
		String mandatorID = Properties.getUTF(MANDATOR_ID, true, true);
		if ((mandatorID == null) || ("".equals(mandatorID))) {
			// A missing or empty mandator id becomes "default".
			mandatorID = "default";
		}
		return mandatorID;
	}
	
	/**
	 * sets the specified mandator
	 * @param mandatorId
	 */
	public void setMandator(String mandatorId) {
	    Properties.setUTF(MANDATOR_ID, mandatorId, true);
	}

	
	/***************************************************************************
	 * ++ GLOBAL VARIABLES ++
	 **************************************************************************/
	/**
	 * returns the global variable value stored under the specified <b>key</b>
	 * @param key
	 * @return the value of the global variable or null if there is none.
	 */
	public String getGlobalVarValue(String key) {
		// The whole global-variable table is loaded again on every lookup; a missing table or a
		// missing key both give null.
		Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();
        if (gvConfig != null && gvConfig.containsKey(key))
            return (String) gvConfig.get(key);
		return null;
	}

	/**
	 * sets the global variables values. the name of that value is the same as in the specified <b>key</b> variable. the specified <b>value</b>
	 * variable represents the values value.
	 * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#setGlobalVarValue(java.lang.String, java.lang.String)
	 */
	public void setGlobalVarValue(String key, String value) {
		// cancel if one of the variables is unspecified.
	    if ((key == null) || (value == null))
			return;
	    
		// Read-modify-write of the whole table. A null table is replaced by a new one, so the
		// first variable stored also creates the saved table.
		Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();
		if (gvConfig == null)
		    gvConfig = new Hashtable();
		
		gvConfig.put(key, value);
        RMSHandler.saveGlobalvarsConfig(gvConfig);
	}
	
	/**
	 * removes the global variable specified by the given <b>key</b>
	 * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#removeGlobalVar(java.lang.String)
	 */
	public void removeGlobalVar(String key) {
	    // exit if we have no key to work with
	    if (key == null)
	        return;
	    
	    // When no table is stored, nothing is saved, so removing from an empty store writes
	    // nothing.
	    Hashtable gvConfig = RMSHandler.loadGlobalvarsConfig();
	    if (gvConfig != null) {
	        gvConfig.remove(key);
	        
	        RMSHandler.saveGlobalvarsConfig(gvConfig);
	    }
	}
	

	/**
	 * @return true, if training mode is enabled.
	 * 
	 */
	public boolean isTrainingMode()
	{
		// An absent training-mode flag counts as false.
		Boolean trainingMode = Properties.getBoolean(TRAINING_MODE, true, true);
		if (trainingMode != null)
		{
			return trainingMode.booleanValue();
		}
		return false;
	}

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#getBoolean(java.lang.String, boolean, boolean)
     */
    public Boolean getBoolean(String key, boolean persistent, boolean cache) {
        // From here to clear(), each method passes its arguments unchanged to the static
        // Properties method of the same name.
        return Properties.getBoolean(key, persistent, cache);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#getBooleanArray(java.lang.String, boolean, boolean)
     */
    public boolean[] getBooleanArray(String key, boolean persistent, boolean cache) {
        return Properties.getBooleanArray(key, persistent, cache);
    }

    @Override
    public byte[] getByteArray(String key, boolean persistent, boolean cache) {
        return Properties.getByteArray(key, persistent, cache);
    }

    @Override
    public Integer getInt(String key, boolean persistent, boolean cache) {
        return Properties.getInt(key, persistent, cache);
    }

    public Long getLong(String key, boolean persistent, boolean cache) {
        return Properties.getLong(key, persistent, cache);
    }

    @Override
    public String getUTF(String key, boolean persistent, boolean cache) {
        return Properties.getUTF(key, persistent, cache);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#hasProperty(java.lang.String, boolean)
     */
    @Override
    public boolean hasProperty(String key, boolean persistent) {
        return Properties.hasProperty(key, persistent);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#setBoolean(java.lang.String, boolean, boolean)
     */
    public void setBoolean(String key, boolean value, boolean persistent) {
        Properties.setBoolean(key, value, persistent);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#setBooleanArray(java.lang.String, boolean[], boolean)
     */
    public void setBooleanArray(String key, boolean[] value, boolean persistent) {
        Properties.setBooleanArray(key, value, persistent);
    }

    @Override
    public void setByteArray(String key, byte[] value, boolean persistent) {
        Properties.setByteArray(key, value, persistent);
    }

    public void setInt(String key, int value, boolean persistent) {
        Properties.setInt(key, value, persistent);
    }

    @Override
    public void setLong(String key, long value, boolean persistent) {
        Properties.setLong(key, value, persistent);
    }

    @Override
    public void setUTF(String key, String value, boolean persistent) {
        Properties.setUTF(key, value, persistent);
    }

    /**
     * @see de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO#removeProperty(java.lang.String, boolean)
     */
    @Override
    public void removeProperty(String key, boolean persistent) {
        Properties.removeProperty(key, persistent);
    }
    
    /**
     * Clears all properties.
     */
    public void clear() {
        Properties.clear();
    }
    
    /**
     * @return true if the configured gateway protocol is https
     */
    @Override
    public boolean isSSLEnabled() {
        // The comparison is case-insensitive: "HTTPS" or "https" gives true, while "http", null or
        // "" gives false.
        String protocol = getUTF(MQuestConfigurationKeys.GATEWAY_PROTOCOL, true, true);
        if ((protocol != null) && (!protocol.equals(""))) {
            return protocol.toLowerCase().equals("https");
        }
        return false;
    }
    
    /**
     * the saved gateway port or the default port
     */
    @Override
    public int getServiceGatewayPort() {
        // A stored port such as "8443" is parsed to 8443, and a non-numeric stored value makes
        // Integer.parseInt throw NumberFormatException. With no stored value, the string default
        // from MQuestConfiguration is parsed instead.
        String savedGwPort = getUTF(MQuestConfigurationKeys.GATEWAY_PORT, true, true);
        if (!StringUtil.isNullOrEmptyString(savedGwPort))
            return Integer.parseInt(savedGwPort);
        else
            return Integer.parseInt(MQuestConfiguration.defaultServiceGatewayPort);
    }
    
    @Override
    public String getI18NText(String key) {
        return I18NTexts.getI18NText(key);
    }
    
    /**
     * Example: with stored data {A={q1=2}}, setQuotaVar("A", "q1", 5) loads {q1=2}, puts q1=5 and
     * stores {A={q1=5}}. A questionnaire not stored yet gets a new inner table.
     */
    public void setQuotaVar(String qnnaireName, String quotaVarname, int quotaBaseValue) {
        SortedHashtable quotaVarValues = loadQuotaVarValues(qnnaireName);
        if (quotaVarValues == null) {
            quotaVarValues = new SortedHashtable();
        }
        // The value is boxed as an Integer because getQuotaVarValue casts the stored entry back to
        // Integer.
        quotaVarValues.put(quotaVarname, new Integer(quotaBaseValue));
        storeQuotaVarValues(qnnaireName, quotaVarValues);       
    }

    /**
     * The outer table is loaded again from the property, not taken from the earlier load, and the
     * entry for this questionnaire is replaced as a whole.
     */
    private void storeQuotaVarValues(String qnnaireName, SortedHashtable quotaVarValues) {
        SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
        if (qnnaireQuotaVars == null) {
            qnnaireQuotaVars = new SortedHashtable();
        }
        qnnaireQuotaVars.put(qnnaireName, quotaVarValues);
        
        storeQnnaireQuotaVars(qnnaireQuotaVars);
    }

    private void storeQnnaireQuotaVars(SortedHashtable qnnaireQuotaVars) {
        // An empty or null table removes the property instead of storing an empty array;
        // loadQnnaireQuotaVars treats a missing or zero-length array as no data.
        if ((qnnaireQuotaVars == null) || (qnnaireQuotaVars.isEmpty())) {
            Properties.removeProperty(QNNAIRE_QUOTA_VARS, true);
        } else {
            // MQuestObjectSerializer writes the table here, and loadQnnaireQuotaVars reads it back
            // with SharedReaderWriter.readHashtable, so the two formats have to stay matching.
            byte[] byteArrayToStore = MQuestObjectSerializer.asByteArray(qnnaireQuotaVars);
            Properties.setByteArray(QNNAIRE_QUOTA_VARS, byteArrayToStore, true);
        }
    }


    public Integer getQuotaVarValue(String qnnaireName, String quotaVarname) {
        // getQuotaVarValues never returns null, so there is no null check here; an unknown
        // questionnaire or variable gives null.
        Hashtable quotaValues = getQuotaVarValues(qnnaireName);
        if (quotaValues.containsKey(quotaVarname)) {
            return (Integer)quotaValues.get(quotaVarname);
        }
        return null;
    }

    public boolean isQuotaVariablesAvailable(String qnnaireName) {
        // Only the presence of the questionnaire's entry is checked, not whether its inner table
        // holds any variable.
        SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
        return ((qnnaireQuotaVars != null) && (qnnaireQuotaVars.containsKey(qnnaireName)));                
    }

    /**
     * Wraps loadQuotaVarValues and substitutes an empty table for null, so private callers can
     * query without checks.
     */
    private SortedHashtable getQuotaVarValues(String qnnaireName) {
        SortedHashtable quotaVarValues = loadQuotaVarValues(qnnaireName);
        if (quotaVarValues == null) {
            quotaVarValues = new SortedHashtable();
        }
        return quotaVarValues;
    }
    
    /**
     * Entry point for direct access if the existence of a map is not assured.
     * @param qnnaireName
     * @return map with quota data or null
     */
    public SortedHashtable loadQuotaVarValues(String qnnaireName) {
        // Returns null both when nothing is stored and when the questionnaire has no entry, unlike
        // getQuotaVarValues.
        SortedHashtable qnnaireQuotaVars = loadQnnaireQuotaVars();
        SortedHashtable quotaVarValues = null;
        if ((qnnaireQuotaVars != null) && (qnnaireQuotaVars.containsKey(qnnaireName))) {
            quotaVarValues = (SortedHashtable)qnnaireQuotaVars.get(qnnaireName);
        }
        return quotaVarValues;
    }

    private SortedHashtable loadQnnaireQuotaVars() {
        SortedHashtable qnnaireQuotaVars = null;
        // Read with the cache flag false, so each call takes the stored bytes and deserializes a
        // new table.
        byte[] byteArray = Properties.getByteArray(QNNAIRE_QUOTA_VARS, true, false);
        if ((byteArray != null) && (byteArray.length > 0)) {
            DataInputStream dis = null;
            try {
                dis = new DataInputStream(new ByteArrayInputStream(byteArray));
                // The table is assigned before reading, so after an IOException the error is
                // logged and the table, possibly partly filled, is still returned instead of null.
                qnnaireQuotaVars = new SortedHashtable();
                SharedReaderWriter.readHashtable(dis, qnnaireQuotaVars);
            } catch (IOException ex) {
                cat.error("Error during loaing quotas.", ex);
            } finally {
                // The stream is closed in finally on both paths; a failing close is only logged
                // and doesn't change the result.
                if (dis != null) {
                    try {
                        dis.close();
                    } catch (IOException ioe) {
                        cat.error("Error during loaing quotas.", ioe);
                    }
                }
            }
        }
        return qnnaireQuotaVars;
    }

    public void setGlobalVarConfig(Hashtable gvMap) {
        // Replaces the whole stored global-variable table with the given map.
        RMSHandler.saveGlobalvarsConfig(gvMap);        
    }

    /**
     * This client keeps no companion survey relations.
     */
    public void deleteCompanionSurveyRelations(int resultId) {
    }

    /**
     * This client holds no sign-in token, so it has no claims.
     */
    public String getTokenClaim(String claim) {
        // Always null, whatever claim is asked for.
        return null;
    }
}
