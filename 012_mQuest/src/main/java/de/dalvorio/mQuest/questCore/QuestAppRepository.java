package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.util.CXPreferencesDepositor;

import java.io.File;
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

    public static String getApplicationLanguage() {
        QuestAppRepository appRepository = new QuestAppRepository();
        return appRepository.retrievePreference(APPLICATION_LANGUAGE, false);
    }

    public static String getDefaultQuestionnaireLanguage() {
        QuestAppRepository appRepository = new QuestAppRepository();
        return appRepository.retrievePreference(DEFAULT_QUESTIONNAIRE_LANGUAGE, false);
    }

    private String getPrefix() {
        return "";
    }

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
                versionPrefs = getVersionPrefs(prefs);
            } else {
                versionPrefs = prefs;
            }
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
    
    public static boolean hasVersionPrefs() {
        Preferences systemPrefs = Preferences.userNodeForPackage(QuestAppRepository.class);


        String versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        if (versionKey == null || 
                "".equals(versionKey)) {
            return false;
        }

        return true;
    }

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
        return String.valueOf(QuestAppRepository.getMQuestVersionWorkDir().hashCode());
    }
    private Preferences getVersionPrefs(Preferences prefs) throws BackingStoreException {
        // one random version node per working directory
        Preferences systemPrefs = Preferences.userNodeForPackage(QuestAppRepository.class);


        String versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        if (versionKey == null || 
                "".equals(versionKey)) {
            String randomVersionKey = UUID.randomUUID().toString();
            systemPrefs.put(getMQuestVersionWorkDirHash(), randomVersionKey);
            versionKey = systemPrefs.get(getMQuestVersionWorkDirHash(), "");
        }
        Preferences prefs2 = prefs.node(versionKey);
        prefs2.flush();
        return prefs2;
    }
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
    public Vector<String> retrievePreferences(String keyName, boolean system, boolean versioned) 
    {
        Vector<String> vec = new Vector<String>();
        String value = null;
        for (int i = 1; (value = retrievePreference(keyName + i, null, system, versioned)) != null; i++) {
            vec.add(value);
        }
        return vec;
    }
    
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
    public boolean storePreferences(String keyName, String newValue, boolean system, boolean versioned) 
    {
        Vector<String> vec = retrievePreferences(keyName, system);
        if (!vec.contains(newValue)) {
            return storePreference(keyName + String.valueOf(vec.size() + 1), newValue, system, versioned);
        }
        return true;
    }

    public boolean removePreferences() 
    {
        Preferences prefs = null;
        boolean succeeded = false;
        
        try {
            prefs = Preferences.userNodeForPackage(QuestAppRepository.class);
            Preferences versionPrefs = getVersionPrefs(prefs);
            Preferences parent = versionPrefs.parent();
            versionPrefs.removeNode();
            if (parent != null)
                parent.flush();
            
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
            
            versionPrefs.remove(key);
            versionPrefs.flush();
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
