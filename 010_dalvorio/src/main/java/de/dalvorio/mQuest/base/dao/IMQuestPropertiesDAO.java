/*
 * Declares access to application settings: mandator, languages, interviewer, local counters,
 * global variables, typed key-value properties, service gateway connection data, token claims,
 * questionnaire password state and quota variables. It extends I18nAccess, so implementers also
 * provide that contract. Typed properties are stored and read through matching setter and getter
 * pairs that each take a transient flag.
 */
package de.dalvorio.mQuest.base.dao;

import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;

import java.util.Hashtable;

public interface IMQuestPropertiesDAO extends I18nAccess {
    public static final String DEFAULT_APP_LANGUAGE = "en";

    public String getMandator();

    public void setLocalCount(String localCountName, int count);
    public int getLocalCount(String localCountName);
    public void removeLocalCount(String localCountName);

    public String getQnnaireLanguage();
    public String getApplicationLanguage();

    public String getInterviewer();

    /**
     * Uses a raw Hashtable, so keys and values are untyped and callers must cast them.
     */
    public Hashtable getGlobalVarValueConfig();
    public void deleteCompanionSurveyRelations(int resultId);

    public void setGlobalVarConfig(Hashtable globalVarConfig);

    public String getGlobalVarValue(String varName);

    public void setGlobalVarValue(String varName, String varValue);

    public void removeGlobalVar(String varname);

    public boolean isTrainingMode();

    /**
     * Each setter has a getter of the same value type below; the boolean flag chooses the
     * transient store on both sides, and hasProperty and removeProperty take the same flag.
     */
    public void setByteArray(String key, byte[] value, boolean storeTransient);
    public void setBoolean(String key, boolean value, boolean storeTransient);
    public void setBooleanArray(String key, boolean[] value, boolean storeTransient);
    public void setInt(String key, int value, boolean storeTransient);
    public void setLong(String key, long value, boolean storeTransient);
    public void setUTF(String key, String value, boolean storeTransient);

    /**
     * The scalar getters return boxed types, leaving room for a null result; throwException lets
     * the caller ask for an exception instead.
     */
    public byte[] getByteArray(String key, boolean isTransient, boolean throwException);
    public Boolean getBoolean(String key, boolean isTransient, boolean throwException);
    public boolean[] getBooleanArray(String key, boolean isTransient, boolean throwException);
    public Integer getInt(String key, boolean isTransient, boolean throwException);
    public Long getLong(String key, boolean isTransient, boolean throwException);
    public String getUTF(String key, boolean isTransient, boolean throwException);

    public boolean hasProperty(String key, boolean isTransient);
    public void removeProperty(String key, boolean isTransient);

    public void clear();    // deletes all local properties

    boolean isSSLEnabled();

    int getServiceGatewayPort();

    String getTokenClaim(String claim);

    /**
     * Only these four gateway accessors declare MQuestServiceException; the port and SSL state are
     * read without it.
     */
    public String getServiceGatewayURL() throws MQuestServiceException;
    public String getServiceGatewayHost() throws MQuestServiceException;
    public String getServiceGatewayUser() throws MQuestServiceException;
    public String getServiceGatewayPassword() throws MQuestServiceException;

    public String getFullApplicationId();

    public void setMandator(String mandatorId);

    /**
     * The questionnaire's start password is asked once; these mark and tell whether it was.
     */
    public boolean isQuestionnairePasswordAsked(String qnnaireName);
    public void setQuestionnairePasswordAsked(String qnnaireName);

    /**
     * Pairs with getQuotaVarValue, whose boxed Integer return type leaves room for null.
     */
    public void setQuotaVar(String qnnaireName, String quotaVarname, int quotaBaseValue);
    public Integer getQuotaVarValue(String qnnaireName, String quotaVarname);
}
