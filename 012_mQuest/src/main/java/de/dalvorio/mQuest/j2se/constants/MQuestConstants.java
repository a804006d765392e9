/*
 * Holds file names, extensions, buffer sizes and user group names that are shared across the
 * program. Most of the fields are final. A few are plain statics that other code can reassign
 * while the program runs. When the class loads, a static block replaces the server file extension
 * with a value read from the resource bundle under "serverFileExtension". If that value is null it
 * falls back to ".mqf". If the lookup throws, the error is logged and loading goes on.
 */
package de.dalvorio.mQuest.j2se.constants;

import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;

import org.apache.log4j.Logger;

public class MQuestConstants  {
    
    public static final String QUESTIONNAIRE_FILE_EXTENSION = ".mqf";
    public static final String QUESTIONNAIRE_TMP_FILE_EXTENSION = ".tmp";
    /**
     * Not final, so any caller can change this suffix for the whole program.
     */
    public static String QUESTIONNAIRE_TMP_FILE_NAME_SUFFIX = "_dl";
    /**
     * ".qsdat" is only the starting value; the static block below overwrites it when the class
     * loads.
     */
    public static String QUESTIONNAIRE_SERVERFILE_EXTENSION = ".qsdat";
    
    /**
     * Same value as QUESTIONNAIRE_FILE_EXTENSION, so results files and questionnaire files both
     * end in ".mqf".
     */
    public static final String QUESTIONNAIRE_RESULTSFILE_EXTENSION = ".mqf";
    
    public static final String QUESTIONNAIRE_EXPORT_FILE_EXTENSION = ".mqrt";
    public final static String QUESTIONNAIRE_EXPORT_TEMPLATE_FILE_EXTENSION = ".tmplt";
    
    public static final String QUESTNAME_EDITOR = "questionnaire_editor.xml";
    public static final String QUESTNAME = "questionnaire.xml";
    public static final String RESULTS_EXPORT_XML_BACKUP_FILE_NAME="resultExport.xml";
    public static final String DIFF_MODEL = "differences.diff";
    public static final String FILES_ZIP_SUBFOLDER = "files/";
    public static final String FILES_ADDITIONAL_ZIP_SUBFOLDER = "add_files/";
    public static final String CCCC_CONFIG_FILENAME = "carconfiguratorDATA.xls";
    
    public static final String ACCOUNTTICKET_SERVER_FILENAME = "mQuest.saf";
    public static final String ACCOUNTTICKET_FILE_EXTENSION = ".act";
    
    public static final String SIGNED_FILE_EXTENSION = ".qssf";  
    /**
     * Built from the signed extension, so it resolves to "NCL.qssf"; changing
     * SIGNED_FILE_EXTENSION changes this name too.
     */
    public static final String CLIENTSLICENCE_SERVER_FILENAME = "NCL" + SIGNED_FILE_EXTENSION; 
    
    public static final String XML_ENCODING = "UTF-8";
    
    
    /**
     * questionnaire properties' key-value file
     */
    public static final String PRO_QNNAIRE_FILE = "proQnnaire.properties";
    
    /**
     * Default evaluation duration.
     */
    public static final int EVAL_DURATION = 30;
    
    /**
     * Parameter key for Path to MQuest root working directory
     */
    public static final String MQUEST_WORK_DIR_PARM_KEY = "mQuest.work.dir";
    
    /**
     * This is the name of the standard Java system property that holds the current working
     * directory.
     */
    public static final String DEFAULT_MQUEST_WORK_USER_DIR = "user.dir";

    /**
     * Buffer size for reading and writing streams. 
     */
    public static final int STREAM_BUFFER_SIZE = 1024;  
    
    /**
     * Buffer size for reading and writing streams, when downloading media
     */
    public static final int MEDIA_DOWNLOAD_STREAM_BUFFER_SIZE = 1048576;
    
    /**
     * extension for duplicate media files
     */
    public static final String MEDIA_DUPLICATE_EXT = ".dup";
    
    /**
     * Prefix for temporary media files
     */
    public static final String MEDIA_TMP_FILE_PREFIX  = "TMP_";
    
    /**
     * logging device
     */
    static Logger logger = Logger.getLogger(MQuestConstants.class);
    
    public static final int MAX_ANSWER_CODE_LENGTH = 50;
    
    public static final String INTERVIEWER_GROUP = "interviewer";
    public static final String ADMINISTRATOR_GROUP = "administrator";
    public static final String SUPERADMIN_GROUP = "superadmin";
    
    /**
     * Not final, so other code may point this at a different folder name at runtime.
     */
    public static String MQUEST_TMP_FILES_DIR_NAME = "mQuestFiles";
    
    public static int SCROLLING_SPEED = 10;
    
    
    static {
        // Static initializers run in source order, so the logger declared above is already set
        // when this block needs it in the catch.
        try {
            CXResourceBundleEnumCore bundleMQuest = CXResourceBundleEnumCore.QuestCore;
            QUESTIONNAIRE_SERVERFILE_EXTENSION = bundleMQuest.getBundle().getStringOrNullWithoutException("serverFileExtension", false);
            // A missing key gives null here. The extension then becomes ".mqf", the same as a
            // local questionnaire file.
            if (QUESTIONNAIRE_SERVERFILE_EXTENSION == null) {
                QUESTIONNAIRE_SERVERFILE_EXTENSION = QUESTIONNAIRE_FILE_EXTENSION;
            }
        } catch (Exception e) {
            // If the exception comes before the assignment, the field keeps ".qsdat". Class
            // loading is not aborted.
            logger.error("Error get questionnaire server file extension from properties",e);
        }           
    }
    
}
