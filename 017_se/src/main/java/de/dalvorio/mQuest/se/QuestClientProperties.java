/*
 * Lazily created single holder of optional client settings, read once from
 * extConf/QuestClient.conf relative to the working directory. A missing or unreadable file is
 * logged at info level and leaves the properties empty, so every lookup then returns its given
 * default or null. The instance and its loaded values are kept for the rest of the run, so later
 * changes to the file are not seen.
 */
package de.dalvorio.mQuest.se;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class QuestClientProperties
{
    
    private static final Logger LOGGER = Logger.getLogger(QuestClientProperties.class);
    
    private final String BASE_DIR = "extConf";
    private final String QUESTCLIENT_PROPERTIES_FILE = "QuestClient.conf";
    
    private static QuestClientProperties questClientPropertiesSingleton = null;
    private Properties properties;

    private QuestClientProperties()
    {
        properties = new Properties();
        // On Windows, for example, this yields extConf\QuestClient.conf.
        String questFileString = BASE_DIR + File.separatorChar + QUESTCLIENT_PROPERTIES_FILE;
        // try-with-resources closes the stream even when load throws.
        try (FileInputStream questFileStream = new FileInputStream(questFileString))
        {
            properties.load(questFileStream);
        }
        catch (Exception e)
        {
            LOGGER.info("error while loading QuestClientProperties. Properties is optional and can be placed here: " + questFileString, e);
        }
    }
    
    public static QuestClientProperties getQuestClientProperties()
    {
        // The file is read only on the first call; every later call returns the same instance.
        if(questClientPropertiesSingleton == null)
        {
            questClientPropertiesSingleton = new QuestClientProperties();
        }
        return questClientPropertiesSingleton;
    }
    
    /**
     * Returns the value of a property as a string. 
     * 
     * @param key
     * @param defaultValue
     */
    public String getProperty(String key, String defaultValue)
    {
        return properties.getProperty(key,defaultValue);
    }
    
    /**
     * Returns the value of a property as a string, returns null if the property is not available.
     * 
     * @param key
     */
    public String getProperty(String key)
    {
        return properties.getProperty(key);
    }
}
