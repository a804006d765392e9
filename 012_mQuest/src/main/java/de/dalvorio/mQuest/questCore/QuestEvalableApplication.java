/*
 * Base for applications that adds a product-dependent name prefix from the core resource bundle
 * and a first-start check. That check combines the application's own preference key with whether a
 * version node is recorded for the current working directory.
 */
package de.dalvorio.mQuest.questCore;

import de.dalvorio.core.CXEvalableApplication;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import java.util.prefs.Preferences;

public abstract class QuestEvalableApplication extends CXEvalableApplication{
	protected static CXResourceBundleEnumCore resCore = CXResourceBundleEnumCore.QuestCoreI18N;
	public QuestEvalableApplication(String log4jConfigFilename, String name, String group) {
		super(log4jConfigFilename, name, group,false);
	}

    public QuestEvalableApplication(String name, String group)
    {
    	this(null,name, group);
    }
    
    /**
     * Product ids 0 and 1 map to resource strings followed by a space; any other id yields an
     * empty string.
     */
    public static String getVersionString(int productId)
    {
    	String versionString = "";
        if (productId == 0) {
            versionString = resCore.getString("QUEST_MR") + " ";
        } else if (productId == 1) {
            versionString = resCore.getString("QUEST_TRAFFIC") + " ";
        }
        return versionString;

    }
	/**
	 * Returns false only when the application key holds a non-empty value and a version node name
	 * is recorded for this working directory, so starting from a new directory counts as a first
	 * start.
	 */
	public boolean isFirstApplicationStart()
	{
	    getGroupName();
        String key = getPrefsApplicationKey();

        Preferences prefs = getPreferences();
        
        String temp = null;
        
        temp = prefs.get(key, "");
        
        if(temp != null && !temp.equals("")){
        	if (QuestAppRepository.hasVersionPrefs())
        		return false;
        	return true;
        }
		return true;
	}
}
