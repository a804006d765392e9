package de.dalvorio.mQuest.questCore.sevices;

import de.dalvorio.core.mese.util.DateTimeUtilExt;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.UUID;
import java.util.Vector;

import org.apache.log4j.Category;

public class QuestServicesDefines {

    private static final String MEDIA_DIR_SUFFIX = "_media";
    private static final String MANDATOR_TEMP_DIRECTORY = "_temp";
    private static final String CONFIG_DIRECTORY = "_cfg";

    static Category cat = Category.getInstance(QuestServicesDefines.class.getName());

    public final static String DB_DEFAULT_COLUMN_NAMES_LANGUAGE = "en";

    private static final String DEFAULT_MAIL_PROPERTIES_FILE = "default-mail.properties";

    /*
     * directory names are obtained from the "QuestService" resource bundle
     */

    private static String getDirNameByProperty(String dirPropertyName) throws CXServiceException {

        ResourceBundle res;
        try {
            res = ResourceBundle.getBundle("QuestService");
        } catch (MissingResourceException mrEx) {
            cat.error("Base configuration file not found");
            throw new CXServiceException(2011,
                    "Service failed", "Base configuration file not found");
        }

        String baseDirName = null;
        try {
            baseDirName = res.getString(dirPropertyName);
        } catch (MissingResourceException mrEx) {
            cat.error("Base configuration file does not contain baseDir key");
            throw new CXServiceException(2011,
                    "Service failed", "Base configuration file does not contain baseDir key");
        }

        return baseDirName;
    }

    /*
     * Returns the base directory path for the given qnnaire file, provided that the given file is not null.
     * 
     * @param qnnaireFile the qnnaire file for which to return the path of it's base directory
     * @return the path of the qnnaire file's base directory (which is simply the parent of the qnnaire file)
     */
    public static String getQnnaireBaseDirPath(File qnnaireFile) {
        return qnnaireFile != null ? qnnaireFile.getParent() : null;
    }

    /**
     * Returns a list of the names for all directories where QuestionnaireServer files may be located.
     * Currently this is only the backup directory.
     * 
     * @return a list of the names for all directories where QuestionnaireServer files may be located
     */
    public static List<String> getAllBaseDirNames() throws CXServiceException {
        List<String> dirs = new LinkedList<String>();
        dirs.add(getDirNameByProperty("backupDir"));

        return dirs;
    }

    /**
     * Returns the base directory name for questionnaire server files
     * If base dir not found, try to take servletcontainer property SERVERROOT as base dir
     * 
     * @return the base directory for questionnaire server files
     */
    public static String getBaseDirName() throws CXServiceException {
        String baseDirName = null;
        try {
            baseDirName = getDirNameByProperty("baseDir");
            verifyBaseDir(baseDirName);
        } catch (CXServiceException ex) {
            // try to take reference dir from environment
            if (null == System.getProperty("SERVERROOT") || System.getProperty("SERVERROOT").length() <= 0) {
                cat.error("Base directory does not exists: " + baseDirName);
                throw ex;
            }
            baseDirName = System.getProperty("SERVERROOT");
            verifyBaseDir(baseDirName);
        }
        return baseDirName;
    }

    /**
     * Returns the base directory name for a specific mandator.
     * 
     * @param mandator
     *            the mandator to return the base dir for
     * @return the base directory for the specified mandator
     */
    public static String getMandatorBaseDirName(String mandator) throws CXServiceException {
        String baseDirName = getUnverifiedMandatorBaseDir(mandator);
        verifyBaseDir(baseDirName);
        return baseDirName;
    }

    /**
     * Creates the mandator base dir under the default base dir
     * 
     * @param mandator
     *            name
     * @throws CXServiceException
     */
    public static void createMandatorBaseDir(String mandator) throws CXServiceException {
        String baseDirName = getUnverifiedMandatorBaseDir(mandator);
        new File(baseDirName).mkdirs();
    }

    /**
     * Builds the mandator directory path below the base directory, using the lower-cased mandator name.
     * 
     * @return the pathname of the preliminary/unverified mandator base directory for the specified mandator
     */
    private static String getUnverifiedMandatorBaseDir(String mandator) throws CXServiceException {
        String baseDirName = getBaseDirName();
        baseDirName += File.separatorChar + mandator.toLowerCase();
        return baseDirName;
    }

    /**
     * waechst unter base
     * 
     * @return the log directory for the specified mandator
     */
    public static String getMandatorLogDirName(String mandator) throws CXServiceException {
        String logDirPath = getMandatorBaseDirName(mandator) + File.separatorChar + getDirNameByProperty("logDir");
        try {
            verifyBaseDir(logDirPath);
        } catch (Exception ex) {
            if (new File(logDirPath).mkdir() == false) {
                cat.error("could not create log directory (" + logDirPath + ")");
            }
        }
        return logDirPath;
    }

    /**
     * Returns the name of the backup directory located in the specified base directory.
     * The directory is created if it does not exist.
     * 
     * @return the pathname of the backup directory located in the specified base directory
     */
    public static String getBackupDirName(String baseDirPath) throws CXServiceException {
        String backupDirName = baseDirPath + File.separatorChar + getDirNameByProperty("backupDir");
        try {
            verifyBaseDir(backupDirName);
        } catch (CXServiceException ex) {
            if (new File(backupDirName).mkdir() == false) {
                cat.error("could not create backup directory (" + backupDirName + ")");
            }
        }
        return backupDirName;
    }

    /**
     * Returns the name of the backup directory for export.xml files
     * located in the specified base directory.
     * The directory is created if it does not exist.
     * 
     * @return the pathname of the backup directory for export.xml files located in the specified base directory
     */
    public static String getSurveyExportBackupDirName(String baseDirPath) throws CXServiceException {
        String backupDirName = baseDirPath + File.separatorChar
                + getDirNameByProperty("surveyExportBackupDir");
        try {
            verifyBaseDir(backupDirName);
        } catch (CXServiceException ex) {
            if (new File(backupDirName).mkdir() == false) {
                cat.error("could not create survey-export-xml backup directory (" + backupDirName + ")");
            }
        }

        return backupDirName;
    }

    /**
     * Returns the name of this server's mandator directory
     * 
     * @return the name of this server's mandator directory
     * @throws CXServiceException
     */
    public static String getVerifiedMandatorBaseDirPath(String mandator) throws CXServiceException {
        if (mandator != null && mandator.trim().length() != 0) {
            String mandatorName = mandator.trim();
            String mandatorDirPath = getUnverifiedMandatorBaseDir(mandatorName);
            try {
                verifyBaseDir(mandatorDirPath);
                return mandatorDirPath;
            } catch (CXServiceException ex) {
                cat.error("no mandator base dir found: " + mandatorName);
                throw new CXServiceException(2030,
                        "Service failed", "mandator not found");
            }
        } else {
            cat.error("empty mandator or no mandator set");
            throw new CXServiceException(2030,
                    "Service failed", "mandator not set");
        }
    }

    /**
     * Verifies the existence of the given directory name like this:
     * if the directory does not exist or is not a valid directory, throw {@link CXServiceException}.
     * 
     * @param baseDirName
     *            the base directory to be verified
     */
    private static void verifyBaseDir(String baseDirName) throws CXServiceException {
        File baseDir = new File(baseDirName);

        if (!baseDir.exists()) {
            String msg = "Base directory does not exist: " + baseDirName;
            cat.debug(msg);
            throw new CXServiceException(2010,
                    "Service failed", msg);
        } else if (!baseDir.isDirectory()) {
            String msg = "Base directory name does not match a valid directory";
            cat.debug(msg);
            throw new CXServiceException(2010,
                    "Service failed", msg);
        }
    }

    /**
     * Adds all available questionnaire file names (relative to the base directory) ending with
     * the questionnaire server file extension to the given list
     * 
     * @param baseDir
     *            base directory to start the search from
     * @param currentDir
     *            the current directory to be processed
     * @param list
     *            the list to which questionnaire names should be added
     */
    public static void addAvailableQningNames2Vector(File baseDir, File currentDir, Vector list) {
        File[] files = currentDir.listFiles();
        if (null != files) {
            for (int i = 0; i < files.length; i++) {
                if (null != files[i] && files[i].isDirectory()) {
                    addAvailableQningNames2Vector(baseDir, files[i], list);
                } else if (null != files[i] && files[i].getPath().endsWith(MQuestConstants.QUESTIONNAIRE_SERVERFILE_EXTENSION)) {
                    String filePath = files[i].getPath();
                    // erase base dir part of path
                    String relativePath = filePath.substring(baseDir.getPath().length() + 1, filePath.length());
                    // cut the extension out
                    relativePath = relativePath.substring(0, relativePath.lastIndexOf(MQuestConstants.QUESTIONNAIRE_SERVERFILE_EXTENSION));
                    list.add(relativePath);
                }
            }
        }
    }

    /**
     * Returns the full path for the given questionnaire name, using the mandator base
     * directory, the given questionnaire name and the default questionnaire file extension.
     * 
     * @param fileName
     *            the questionnaire name for which to return the server file name
     * @param mandator
     *            the mandator name for which to return the server file name
     * @return the full path representation of the given questionnaire name.
     */
    public static String getQuestionnaireServerPathName(String fileName, String mandator) throws CXServiceException {
        return getMandatorBaseDirName(mandator) + File.separatorChar + getQuestionnaireServerFileName(fileName);
    }

    /**
     * Returns the full path for the given questionnaire name, using the base
     * directory, the given questionnaire name and the default questionnaire file extension.
     * <p>
     * Note that this method does not access the file system at all when building the file name.
     * </p>
     * 
     * @param fileName
     *            the questionnaire name for which to return the server file name
     * @param baseDir
     *            the base directory name for which to return the server file name
     * @return the full path representation of the given questionnaire name.
     */
    public static String getQuestionnaireFullPathName(String baseDir, String fileName) throws CXServiceException {
        return baseDir + File.separatorChar + getQuestionnaireServerFileName(fileName);
    }

    /**
     * Returns the file name for the given questionnaire name, consisting of the questionnaire name and the default
     * questionnaire file extension.
     * <p>
     * Note that this method does not access the file system at all when building the file name.
     * </p>
     * 
     * @param fileName
     *            the questionnaire name for which to return the server file name
     * 
     * @return the file name representation of the given questionnaire name.
     */
    private static String getQuestionnaireServerFileName(String fileName) throws CXServiceException {
        if (fileName != null && fileName.length() > 0) {
            return fileName + MQuestConstants.QUESTIONNAIRE_SERVERFILE_EXTENSION;
        } else {
            throw new CXServiceException(2001,
                    "Service failed", "Error creating server questionnaire file name");
        }
    }

    /**
     * Create a Filename which is not in use e.g. the name x.mqs is already used, this function
     * tries to give a filename like x_1.mqs or x_2.mqs etc.
     * If the incCurDate parameter == true then the currentdate is added to the filename
     * 
     * @param prefix
     *            the prae fixed String e.g. Result
     * @param sufix
     *            postfix of the file e.g. .mqr
     * @param loc
     *            the location where the file should be located
     * @param incCurDate
     *            if true then the currentdate is concatinated to the filename.
     *            The file itself is not created.
     * @return filename as String
     */
    public static String getUniqueFilename(String prefix, String sufix, String loc, boolean incCurDate)
            throws CXServiceException {
        String fileName = null;
        String dateString = null;
        if (incCurDate) {
            dateString = DateTimeUtilExt.date2String(System.currentTimeMillis());
            dateString = dateString.replace(' ', '_');
            dateString = dateString.replace(':', '-');
        }
        StringBuffer buf = new StringBuffer();
        buf.append(loc);
        buf.append(File.separatorChar);
        buf.append(prefix);
        if (dateString != null) {
            buf.append(dateString);
        }
        fileName = buf.toString();
        File f = new File(fileName + sufix);
        if (f.exists()) {
            int index = 1;
            String tmp;
            while (true) {
                tmp = fileName + "_" + index + sufix;
                f = new File(tmp);
                if (f.exists()) {
                    index++;
                } else {
                    break;
                }
            }
            fileName = tmp;
        } else {
            fileName = fileName + sufix;
        }

        return fileName;
    }

    /*
     * Media files are in the folder qningName_media, beneath the base directory, which could be a mandator directory.
     * 
     * @param qningName short name of the questionnaire (no extension around)
     * 
     * @return absolute pathname for this qnnaires media file directory
     */
    public static String getMandatorDir4MediaFiles(String qningName, String mandator) throws CXServiceException {
        return QuestServicesDefines.getBaseDir4MediaFiles(QuestServicesDefines.getMandatorBaseDirName(mandator),
                qningName);
    }

    /**
     * Get pathname for this qnnaires media file directory. This could be the manataor directory.
     * 
     * @param qnnaireName
     *            Short name of the questionnaire (no extension around)
     * @param baseDirPath
     *            Directory where the media-files dir resides
     * @return absolute pathname for this qnnaires media file directory
     * @throws CXServiceException
     * 
     */
    public static String getBaseDir4MediaFiles(String baseDirPath, String qnnaireName) throws CXServiceException {
        if (qnnaireName == null || ("").equals(qnnaireName)) {
            cat.error("On retrieving media base dir, the qning was not specified.");
            throw new CXServiceException(2005,
                    "Service failed", "No qning was specified");
        }
        File mediaDir = new File(baseDirPath, qnnaireName + MEDIA_DIR_SUFFIX);
        return mediaDir.getAbsolutePath();
    }

    /**
     * Return the providingCode used for the surveys which are generated on the server.
     * 
     * at this point: use a new Guid/UUID
     */
    public static String generateProvidingCode() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    public static boolean getDoResponseStreamEncodingIfRequested() {
        boolean doEncodingIfRequested = true;

        try {
            QuestServerProperties questServerProps = QuestServerProperties.getQuestServerProperties();
            doEncodingIfRequested = questServerProps.getDoResponseStreamEncodingIfRequested();

        } catch (Exception e) {
            // disable encoding in case of any exception
            doEncodingIfRequested = false;
        }

        return doEncodingIfRequested;
    }

    public static File getMandatorCacheDir(String mandator) {

        try {
            String mandatorBaseDir = getMandatorBaseDirName(mandator);

            File mandatorTempDir = new File(mandatorBaseDir + File.separator + MANDATOR_TEMP_DIRECTORY);
            if (!mandatorTempDir.exists()) {
                mandatorTempDir.mkdirs();
            }

            return mandatorTempDir;
        } catch (CXServiceException e) {
            cat.error("Unable access temp-directory in mandator (" + mandator + ") directory!", e);
        }

        return null;

    }

    public static File getMandatorConfigDir(String mandator) {

        try {
            String mandatorBaseDir = getMandatorBaseDirName(mandator);

            File mandatorConfigDir = new File(mandatorBaseDir + File.separator + CONFIG_DIRECTORY);
            if (!mandatorConfigDir.exists()) {
                mandatorConfigDir.mkdirs();
            }

            return mandatorConfigDir;
        } catch (CXServiceException e) {
            cat.error("Unable access config-directory in mandator (" + mandator + ") directory!", e);
        }

        return null;

    }

    public static File getServerConfigDir() {

        try {
            File serverConfigDirectory = new File(getBaseDirName() + File.separator + CONFIG_DIRECTORY);
            if (!serverConfigDirectory.exists()) {
                serverConfigDirectory.mkdir();
            }

            return serverConfigDirectory;
        } catch (CXServiceException e) {
            cat.error("Unable access server config-directory!", e);
        }

        return null;
    }

    public static File getServerMailConfigFile() {

        File serverConfigDirectory = getServerConfigDir();
        if (serverConfigDirectory != null) {

            File serverMailConfigFile = new File(serverConfigDirectory, DEFAULT_MAIL_PROPERTIES_FILE);

            return serverMailConfigFile;
        }

        return null;
    }
}
