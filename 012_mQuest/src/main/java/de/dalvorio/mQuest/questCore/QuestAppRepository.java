/*
 * Stores and reads the application's settings as string entries in Java Preferences, in either the
 * user node or the system node for this package. By default each entry goes into a child node
 * whose name is a random UUID. That UUID is created once per working directory and recorded in the
 * user node under the hash of the lower-cased directory path, so copies started from different
 * directories keep separate settings. Static getters and setters wrap single keys: server settings
 * carry a server index as suffix, and time periods are split into two millisecond entries.
 * Numbered lists are kept as keyName1, keyName2, … with no gaps. Store failures are logged and
 * turn into the default value or false instead of exceptions.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.util.CXPreferencesDepositor;

import java.io.File;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class QuestAppRepository
    implements
    CXPreferencesDepositor
{
    private static Logger logger = Logger.getLogger(QuestAppRepository.class);
    
    /*
     * Prefernces Keys
     * QSid               AQK 
     * Licence Id         ANCL
     * Mac Key            AMCL
     * Used Licence Ids   UNCL
     * Current Work Dir   currentWorkDir
     * Appl. Language     applicationLanguage
     */
    
    /**
     * 
     * unique magic string
     */
    public static final String ACT_QSID_KEY = "AQK";

    /**
     * 
     * cache for unique magic string
     */
    public static String ACT_QSID_CACHE_KEY = "AQK_CACHE";

    /**
     * 
     * active client licence id
     */
    public static final String  ACT_CLIENTS_LICENCE_ID = "ANCL";

    /**
     * 
     * active client mac key
     */
    public static final String  ACT_CLIENTS_MAC_KEY = "AMCL";

    /**
     * 
     * used client licence ids
     */
    public static final String  USED_CLIENTS_LIDS = "UNCL";
    
    /**
     * current working dir
     */
    public static final String  CURRENT_WORKDIR = "currentWorkDir";

    /**
     * application language
     */
    public static final String  APPLICATION_LANGUAGE = "applicationLanguage";

    /**
     * application default questionnaire language
     */
    public static final String  DEFAULT_QUESTIONNAIRE_LANGUAGE = "defaultQuestionnaireLanguage";

    /**
     * Reads the user node's versioned entry and returns null while the key is unset, as
     * getDefaultQuestionnaireLanguage does for its key.
     */
    public static String getApplicationLanguage() {
        QuestAppRepository appRepository = new QuestAppRepository();
        return appRepository.retrievePreference(APPLICATION_LANGUAGE, false);
    }

    public static String getDefaultQuestionnaireLanguage() {
        QuestAppRepository appRepository = new QuestAppRepository();
        return appRepository.retrievePreference(DEFAULT_QUESTIONNAIRE_LANGUAGE, false);
    }

    /**
     * Keys of the Quest server settings; each is stored with the index of the server as suffix
     * (the preferences dialog writes index 0), e.g. "mQuest_URL0".
     */
    public static final String SETTINGS_PROFILE = "mQuest_Settings_Profile";
    public static final String QS_NAME = "mQuest_QS_Name";
    public static final String URL = "mQuest_URL";
    public static final String PORT = "mQuest_Port";
    public static final String CLIENT_PORT = "mQuest_Client_Port";
    public static final String MANDATOR = "mQuest_Mandator";
    public static final String PROTOCOL = "mQuest_Protocol";

    /** path of the service gateway servlet on the Quest server */
    public static final String SERVICE_GATEWAY_SERVLET_PATH = "/ServiceGateway/servlet/ServletAdaptor?";

    /** host of the demo portal; the system property points it elsewhere, e.g. at this machine */
    public static final String DEMO_PORTAL_HOST = System.getProperty("mQuest.demoPortal.host", "demo.server.example");

    public static final String TRUSTSTORE = "mQuest_Truststore";
    public static final String TRUSTSTORE_PASSWORD = "mQuest_Truststore_Password";
    /** the trust store file the programs ship, used when no other is set */
    public static final String DEFAULT_TRUSTSTORE = "mQuestClientTruststore.ts";

    public static final String UIT_EDIT_ENABLED = "UITEditEnabled";
    public static final String DEMO_PORTAL_INFO_SHOWN_ALREADY = "demoPortalInfoShownAlready";

    /**
     * Delegates to server index 0; getMandator(), getURL(), getPort() and getClientPort() follow
     * the same pattern.
     */
    public static String getSettingsProfile() {
        return getSettingsProfile(0);
    }

    /**
     * The index is appended as decimal text, so index 12 reads "mQuest_Settings_Profile12"; the
     * result is null while the key is unset.
     */
    public static String getSettingsProfile(int questServerIdx) {
        return new QuestAppRepository().retrievePreference(SETTINGS_PROFILE + questServerIdx);
    }

    public static String getMandator() {
        return getMandator(0);
    }

    public static String getMandator(int questServerIdx) {
        return new QuestAppRepository().retrievePreference(MANDATOR + questServerIdx);
    }

    public static String getURL() {
        return getURL(0);
    }

    public static String getURL(int questServerIdx) {
        return new QuestAppRepository().retrievePreference(URL + questServerIdx);
    }

    public static String getPort() {
        return getPort(0);
    }

    public static String getPort(int questServerIdx) {
        return new QuestAppRepository().retrievePreference(PORT + questServerIdx);
    }

    public static String getClientPort() {
        return getClientPort(0);
    }

    public static String getClientPort(int questServerIdx) {
        return new QuestAppRepository().retrievePreference(CLIENT_PORT + questServerIdx);
    }

    /**
     * @return "http" or "https", or null while no server is set
     */
    public static String getProtocol() {
        // Unlike the other server getters, this one has no index overload and always reads server
        // 0.
        return new QuestAppRepository().retrievePreference(PROTOCOL + 0);
    }

    /**
     * @return the address of the Quest server's service gateway:
     *         protocol://host:port/ServiceGateway/servlet/ServletAdaptor?
     */
    public static String getServicePath() {
        return getProtocol() + "://" + getURL() + ":" + getPort() + SERVICE_GATEWAY_SERVLET_PATH;
    }

    /**
     * Sets the demo portal as the Quest server, with the given mandator (empty before the first
     * login to the portal).
     */
    public static void setDemoPortalSettings(String mandator) {
        // Each storePreference call flushes on its own, so the seven writes are separate. A null
        // mandator makes storePreference return false and leaves the previously stored mandator in
        // place.
        QuestAppRepository prefs = new QuestAppRepository();
        prefs.storePreference(SETTINGS_PROFILE + 0, "demoPortal");
        prefs.storePreference(QS_NAME + 0, "QuestServer");
        prefs.storePreference(URL + 0, DEMO_PORTAL_HOST);
        prefs.storePreference(PORT + 0, "443");
        prefs.storePreference(CLIENT_PORT + 0, "8082");
        prefs.storePreference(MANDATOR + 0, mandator);
        prefs.storePreference(PROTOCOL + 0, "https");
    }

    public static boolean demoPortalInfoShownAlready() {
        // Boolean.parseBoolean maps a missing entry (null) and any text other than "true",
        // ignoring case, to false.
        return Boolean.parseBoolean(new QuestAppRepository().retrievePreference(DEMO_PORTAL_INFO_SHOWN_ALREADY));
    }

    public static String getTruststore() {
        // Reads the user node's versioned entry and falls back to the shipped file name only when
        // the key is absent.
        return new QuestAppRepository().retrievePreference(TRUSTSTORE, DEFAULT_TRUSTSTORE, false);
    }

    public static String getTruststorePassword() {
        return new QuestAppRepository().retrievePreference(TRUSTSTORE_PASSWORD);
    }

    /**
     * @return whether the admin may edit text answers in the result tables
     */
    public static boolean isEditModeEnabled() {
        return Boolean.parseBoolean(new QuestAppRepository().retrievePreference(UIT_EDIT_ENABLED));
    }

    public static void setUITEditEnabled(boolean enabled) {
        // Stored as "true" or "false", which isEditModeEnabled turns back into a boolean with
        // parseBoolean.
        new QuestAppRepository().storePreference(UIT_EDIT_ENABLED, String.valueOf(enabled));
    }

    public static final String REMOVE_RESULTS_TIME_PERIOD = "removeResultsTimePeriod";
    public static final String MEDIA_EXPORT_TIME_PERIOD = "mediaExportTimePeriod";

    /**
     * @return the period of the last result deletion that was not finished, or null
     */
    public static TimePeriod getRemoveResultsTimePeriod() {
        return getTimePeriod(REMOVE_RESULTS_TIME_PERIOD);
    }

    public static void setRemoveResultsTimePeriod(TimePeriod timePeriod) {
        setTimePeriod(REMOVE_RESULTS_TIME_PERIOD, timePeriod);
    }

    /**
     * @return the period of the last media export, or null
     */
    public static TimePeriod getMediaExportTimePeriod() {
        return getTimePeriod(MEDIA_EXPORT_TIME_PERIOD);
    }

    public static void setMediaExportTimePeriod(TimePeriod timePeriod) {
        setTimePeriod(MEDIA_EXPORT_TIME_PERIOD, timePeriod);
    }

    /**
     * A period is kept as its two ends in milliseconds under key + "From" and key + "To"; an open
     * end is not stored, and a period with no end stored is null.
     */
    private static TimePeriod getTimePeriod(String key) {
        // Example: "From" holding "1000" and no "To" gives a TimePeriod from new Date(1000) to
        // null. A stored text that is not a decimal long makes Long.parseLong throw
        // NumberFormatException out of this method.
        QuestAppRepository prefs = new QuestAppRepository();
        String from = prefs.retrievePreference(key + "From");
        String to = prefs.retrievePreference(key + "To");
        if (from == null && to == null) {
            return null;
        }
        return new TimePeriod(from == null ? null : new Date(Long.parseLong(from)),
                to == null ? null : new Date(Long.parseLong(to)));
    }

    private static void setTimePeriod(String key, TimePeriod timePeriod) {
        QuestAppRepository prefs = new QuestAppRepository();
        // Both ends are removed first, so an end that is null in the new period does not keep a
        // value from an earlier period; a null period thus just clears the key.
        prefs.removePreference(key + "From");
        prefs.removePreference(key + "To");
        if (timePeriod != null && timePeriod.getFromDate() != null) {
            prefs.storePreference(key + "From", String.valueOf(timePeriod.getFromDate().getTime()));
        }
        if (timePeriod != null && timePeriod.getToDate() != null) {
            prefs.storePreference(key + "To", String.valueOf(timePeriod.getToDate().getTime()));
        }
    }

    /**
     * Every read, write and removal prepends this text to the key; since it is empty, keys are
     * used exactly as given.
     */
    private String getPrefix() {
        return "";
    }

    /**
     * Defaults for the overload chain: no fallback value, user node, versioned node.
     */
    public String retrievePreference(String key) {
        return retrievePreference(key, false);
    }
    
    
    public String retrievePreference(String key, boolean system){
        return retrievePreference(key, null, system);
    }

    public String retrievePreference(String key, String def, boolean system) {
        return retrievePreference(key, def, system, true);
    }
    
    public String retrievePreference(String key, String def, boolean system, boolean versioned) 
    {
        Preferences prefs = null;
        String value = def;
        try {
            // An empty key yields null even when a default value was passed.
            if (key != null && key.equalsIgnoreCase(""))
                return null; 
            key = getPrefix() + key;
            if (system) {
                prefs = Preferences.systemNodeForPackage(QuestAppRepository.class);
            } else {
                prefs = Preferences.userNodeForPackage(QuestAppRepository.class);
            }
            Preferences versionPrefs;
            if (versioned) {
                // Resolving the version node may create and flush it, so even a read can write to
                // the backing store.
                versionPrefs = getVersionPrefs(prefs);
            } else {
                versionPrefs = prefs;
            }
            // Returns def when the key is missing in the chosen node.
            value = versionPrefs.get(key, def);
        } 
        catch (BackingStoreException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } 
        catch (SecurityException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } 
        catch (NullPointerException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } 
        catch (IllegalStateException ex) {
            logger.error("Retrieve preferences " + key + " failed", ex);
        } 
        return value;
    }
    
    /**
     * Checks, without creating anything, whether the user node already records a version node name
     * for the current working directory; an empty or missing entry counts as none.
     */
    public static boolean hasVersionPrefs() {
        Preferences systemPrefs = Preferences.userNodeForPackage(QuestAppRepository.class);


        String versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        if (versionKey == null || 
                "".equals(versionKey)) {
            return false;
        }

        return true;
    }

    /**
     * An unset or empty property, or the literal text "user.dir", selects the user.dir system
     * property; any other text is used as the path. Lower-casing makes paths that differ only in
     * case, such as "C:\Quest" and "c:\quest", share one version node.
     */
    public static String getMQuestVersionWorkDir() {
        String property = System.getProperty("mQuest.work.dir");
        if (property == null || "".equals(property)) {
            return System.getProperty("user.dir").toLowerCase();
        } 
        if (property.equals("user.dir")) {
            return System.getProperty("user.dir").toLowerCase();
        }

        return property.toLowerCase();
    }
    private static String getMQuestVersionWorkDirHash() {
        // The key is String.hashCode of the resolved path, written as decimal text, so it may
        // start with a minus sign.
        return String.valueOf(QuestAppRepository.getMQuestVersionWorkDir().hashCode());
    }
    /**
     * The directory-to-UUID mapping always lives in the user node, even when prefs is the system
     * node, so user and system entries from one directory use the same child name.
     */
    private Preferences getVersionPrefs(Preferences prefs) throws BackingStoreException {
        // one random version node per working directory
        Preferences systemPrefs = Preferences.userNodeForPackage(QuestAppRepository.class);


        String versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        if (versionKey == null || 
                "".equals(versionKey)) {
            // First use for this directory: a new UUID is stored and flushed before it is used,
            // then read back from the node.
            String randomVersionKey = UUID.randomUUID().toString();
            systemPrefs.put(getMQuestVersionWorkDirHash(), randomVersionKey);
            systemPrefs.flush();
            versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        }
        // Preferences.node creates the child if it is missing; the flush makes a newly created
        // node persist in the backing store.
        Preferences prefs2 = prefs.node(versionKey);
        prefs2.flush();
        return prefs2;
    }
    /**
     * Falls back to the user's home directory when the key is unset, when the stored path is not
     * an existing directory, or when any exception occurs.
     */
    public String retrieveDirPathPreference(String key)
    {
        try {
            String path = retrievePreference(key);
            if (null != path && (new File(path)).isDirectory())
            	return path;
        	return System.getProperty("user.home");
        } catch (Exception ex) {
            return System.getProperty("user.home");
        }
    }
    
    public Vector<String> retrievePreferences(String keyName, boolean system) {
        return retrievePreferences(keyName, system, true);
    }
    /**
     * Reads keyName1, keyName2, … until the first missing index, so a gap hides every later entry.
     * With L1, L2 and L4 set, the result is [L1, L2]. Index 0 is never read, and an empty vector
     * means no entry 1.
     */
    public Vector<String> retrievePreferences(String keyName, boolean system, boolean versioned) 
    {
        Vector<String> vec = new Vector<String>();
        String value = null;
        for (int i = 1; (value = retrievePreference(keyName + i, null, system, versioned)) != null; i++) {
            vec.add(value);
        }
        return vec;
    }
    
    /**
     * Unlike the open-ended variant, reads every index from idx1 to idx2 inclusive, skips missing
     * ones, and always uses the versioned node. The vector is empty when idx1 > idx2.
     */
    public Vector<String> retrievePreferences(String keyName, int idx1, int idx2, boolean system)
    {
        Vector<String> vec = new Vector<String>();
        String value = null;
        for (int i = idx1; i <= idx2; i++) {
            if ((value = retrievePreference(keyName + i, system)) != null)
                vec.add(value);
        }
        return vec;                
    }

    /**
     * Defaults: user node, versioned node.
     */
    public boolean storePreference(String key, String value) {
        return storePreference(key, value, false);
    }

    public boolean storePreference(String key, String value,
            boolean system) {
        return storePreference(key, value, system, true);
    }
    public boolean storePreference(String key, String value,
            boolean system, boolean versioned) {
        Preferences prefs;
        boolean succeeded = false;
        // A null key or value, like an empty key just below, stores nothing and returns false.
        if (value == null || key == null)
            return false;
        try {
            if (key.equalsIgnoreCase(""))
                return false; 
            key = getPrefix() + key;
            if (system) {
                prefs = Preferences.systemNodeForPackage(QuestAppRepository.class);
            } else {
                prefs = Preferences.userNodeForPackage(QuestAppRepository.class);
            }
            Preferences versionPrefs;
            if (versioned) {
                versionPrefs = getVersionPrefs(prefs);
            } else {
                versionPrefs = prefs;
            }
            
            versionPrefs.put(key, value);
            // Each put is flushed at once, and true is returned only after the flush succeeded.
            versionPrefs.flush();
            succeeded = true;
        } 
        catch (SecurityException ex) {
            logger.error("Store preferences failed", ex);
        } 
        catch (NullPointerException ex) {
            logger.error("Store preferences failed", ex);
        } 
        catch (BackingStoreException ex) {
            logger.error("Store preferences failed", ex);
        } 
        catch (IllegalStateException ex) {
            logger.error("Store preferences failed", ex);
        } 
        
        return succeeded;
    }
    
    public boolean storePreferences(String keyName, String newValue, boolean system) {
        return storePreferences(keyName, newValue, system, true);
    }
    /**
     * Appends newValue as the next numbered entry unless an equal value is already listed, in
     * which case it returns true without writing. With L1 and L2 set, a new value goes to L3. The
     * current list comes from retrievePreferences(keyName, system).
     */
    public boolean storePreferences(String keyName, String newValue, boolean system, boolean versioned) 
    {
        Vector<String> vec = retrievePreferences(keyName, system);
        if (!vec.contains(newValue)) {
            return storePreference(keyName + String.valueOf(vec.size() + 1), newValue, system, versioned);
        }
        return true;
    }

    /**
     * Deletes the current directory's whole version node in the user node, with all its keys and
     * children. The directory-to-UUID mapping stays, so the next access recreates an empty node
     * with the same name.
     */
    public boolean removePreferences() 
    {
        Preferences prefs = null;
        boolean succeeded = false;
        
        try {
            prefs = Preferences.userNodeForPackage(QuestAppRepository.class);
            Preferences versionPrefs = getVersionPrefs(prefs);
            // The parent is taken before removal because a removed node can no longer be
            // navigated; flushing the parent makes the removal persistent.
            Preferences parent = versionPrefs.parent();
            versionPrefs.removeNode();
            if (parent != null)
                parent.flush();
            
            // nodeExists("") is permitted on a removed node and returns false, which is what marks
            // success here.
            if (!versionPrefs.nodeExists("")) 
                succeeded = true;
        } 
        catch (SecurityException ex) {
            logger.error("Remove preferences failed", ex);
        } 
        catch (NullPointerException ex) {
            logger.error("Remove preferences failed", ex);
        } 
        catch (BackingStoreException ex) {
            logger.error("Remove preferences failed", ex);
        } 
        catch (IllegalStateException ex) {
            logger.error("Remove preferences failed", ex);
        } 
        catch (UnsupportedOperationException ex) {
            logger.error("Remove preferences failed", ex);
        }
        
        return succeeded;
    }
    
    public boolean removePreference(String key) {
        return removePreference(key, false);
    }

    public boolean removePreference(String key, boolean system)
    {
        return removePreference(key, system, true);
    }
    public boolean removePreference(String key, boolean system, boolean versioned) 
    {
        Preferences prefs;
        boolean succeeded = false;
        
        try
        {
            key = getPrefix() + key;
            if (system) {
                prefs = Preferences.systemNodeForPackage(QuestAppRepository.class);
            } else {
                prefs = Preferences.userNodeForPackage(QuestAppRepository.class);
            }
            Preferences versionPrefs;
            if (versioned) {
                versionPrefs = getVersionPrefs(prefs);
            } else {
                versionPrefs = prefs;
            }
            
            // Removing a key that is not present is not an error.
            versionPrefs.remove(key);
            versionPrefs.flush();
            // nodeExists looks for a child node whose path equals the key, not for the key itself,
            // so this succeeds unless such a child node exists.
            if (!versionPrefs.nodeExists(key)) 
                succeeded = true;
        } 
        catch (SecurityException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } 
        catch (BackingStoreException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } 
        catch (NullPointerException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } 
        catch (IllegalStateException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } 
        catch (UnsupportedOperationException ex) {
            logger.error("Remove preference " + key + "failed", ex);
        } 
        
        return succeeded;
    }
    
    /**
     * Scans keyName1, keyName2, … in the versioned node and returns the 1-based index of the first
     * entry equal to value. It returns -1 when no entry before the first gap matches; a null value
     * never matches.
     */
    public int getKeyIdxFromPreferences(String keyName, String value, boolean system) 
    {
        String key = getPrefix() + keyName;
        String actValue = null;
        for (int i = 1; (actValue = retrievePreference(key + i, system)) != null; i++) {
            if (actValue != null && actValue.equals(value))
                return i;
        }
        return -1;
    }
    
    /**
     * Removes value from the numbered list and keeps the list gapless. Example: with L1=a, L2=b
     * and L3=c, removing b deletes L2, copies c into L2 and deletes L3. Returns true when value is
     * not listed; otherwise the result reflects only the first removal, not the shifts.
     */
    public boolean removeFromPreferences(String keyName, String value, boolean system)
    {
        boolean succeeded = false;
        String key = getPrefix() + keyName;
        int idx = -1;
        if ((idx = getKeyIdxFromPreferences(key, value, system)) != -1) {
            succeeded = removePreference(key + idx, system);
        	String actValue = null;
        	// shift the following entries down by one index
        	for (int i = idx+1; (actValue = retrievePreference(key + i, system)) != null; i++) {
        	    storePreference(key + (i - 1), actValue, system);
        	    removePreference(key + i, system);
        	}
        }
        else{
            succeeded = true;
        }
        return succeeded;        
    }
}
