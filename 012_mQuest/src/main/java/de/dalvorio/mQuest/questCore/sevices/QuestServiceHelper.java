package de.dalvorio.mQuest.questCore.sevices;

import de.dalvorio.core.util.zip.ZipHelper;
import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.questCore.persistence.MQuestFileModel;
import de.dalvorio.mQuest.questCore.xml.DataModelWriter;
import de.dalvorio.mQuest.questCore.xml.IDataModelWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class QuestServiceHelper {

    static Logger logger = Logger.getLogger(QuestServiceHelper.class);

    public static void verifySourceFile(File sourceFile) throws CXServiceException {
        if (sourceFile == null || !sourceFile.exists()) {
            logger.error("File does not exists: " + sourceFile);
            throw new CXServiceException(2005,
                    "Service failed", "File does not exist");
        } else if (sourceFile.isDirectory()) {
            logger.error("File name is a directory");
            throw new CXServiceException(2006,
                    "Service failed", "File name is a directory");
        }
    }

    static public String getQnnaireName(File qnnaireSourceFile) {
        String qningName = null;
        if (qnnaireSourceFile != null) {
            qningName = cutExtension(qnnaireSourceFile.getName(), MQuestConstants.QUESTIONNAIRE_SERVERFILE_EXTENSION);
        }
        return qningName;
    }

    /**
     * Moves a questionnaire file to the backup directory.
     * 
     * @param sourceFile
     *            the file to be moved.
     * @return the moved file when the moving was successful.
     * @throws CXServiceException
     *             when the file could not be moved.
     */
    public static File moveToBackup(File sourceFile) throws CXServiceException {
        File movedFile = null;
        try {
            String parentDir = QuestServicesDefines.getQnnaireBaseDirPath(sourceFile);
            movedFile = new File(QuestServicesDefines.getBackupDirName(parentDir), sourceFile.getName() + "." + System.currentTimeMillis());
            if (sourceFile.renameTo(movedFile)) {
                movedFile.setLastModified(System.currentTimeMillis());
            } else {
                throw new IOException();
            }
            return movedFile;

        } catch (Exception ex) {
            String msg = "Error creating backup by moving file to backup dir." + sourceFile;
            logger.error(msg, ex);
            throw new CXServiceException(2033, "Service failed", "Error creating backup by moving file to backup dir.");
        }

    }

    /**
     * Create a backup file of a file.
     * 
     * @param sourceFile
     *            is a file which backup should be created.
     * @return the backup file in the backupDir.
     * @throws CXServiceException
     *             when error occurred.
     */
    public static File createBackupFile(File sourceFile) throws CXServiceException {

        return createBackupFile(sourceFile, true);
    }

    /**
     * Create a bak file of a file.
     * 
     * @param sourceFile
     *            is a file which backup should be created.
     * @return the backup file in the same directory with .bak ending
     * @throws CXServiceException
     *             when error occurred.
     */
    public static File createBakFile(File sourceFile) throws CXServiceException {
        return createBackupFile(sourceFile, false);
    }

    /**
     * @param sourceFile
     * @param permanentBackup
     *            indicates if the backup should be standing in the backupDir or side by side to the questionnaire with extension ".bak"
     * @return
     * @throws CXServiceException
     */
    private static File createBackupFile(File sourceFile, boolean permanentBackup) throws CXServiceException {
        QuestServiceHelper.verifySourceFile(sourceFile);
        File tempMediaZipFile = null;
        File backupFile = null;
        try {
            if (permanentBackup) {
                String parentDir = QuestServicesDefines.getQnnaireBaseDirPath(sourceFile);
                // filename without extension
                String qningName = getQnnaireName(sourceFile);
                backupFile = new File(QuestServicesDefines.getBackupDirName(parentDir), qningName + ".mqf" + "." + System.currentTimeMillis());
                tempMediaZipFile = createMediaResultsFile(qningName, sourceFile);
                if (sourceFile == tempMediaZipFile) {
                    tempMediaZipFile = null;
                }
            } else {
                backupFile = new File(sourceFile.getPath() + ".bak");
            }

            if (tempMediaZipFile == null) { // no media results: plain copy of the source file
                FileUtils.copyFile(sourceFile, backupFile);
            } else {
                if (tempMediaZipFile.renameTo(backupFile) == false) {
                    tempMediaZipFile.delete();
                    throw new Exception();
                }
            }
            backupFile.setLastModified(System.currentTimeMillis());

            return backupFile;
        } catch (Exception ex) {
            String msg = "Error creating backup file.";
            logger.error(msg, ex);
            throw new CXServiceException(2033, "Service failed", "Error creating backup file.");
        }
    }

    public static Questioning extractQuestioning(String fileName) throws CXServiceException {
        Questioning qning = null;
        MQuestFileModel fModel = null;
        try {

            MQuestFileModel model = new MQuestFileModel(new File(fileName));
            fModel = model;
            try {
                qning = model.extractQuestioning();
            } catch (OutOfMemoryError e) {
                logger.error("Out of memory during the loading the qning", e);
                throw new CXServiceException(2027,
                        "Service failed", "Out of memory during the loading the qning");
            }
            if (qning == null) {
                logger.error("An error occured reading the zip file");
                throw new CXServiceException(2012,
                        "Service failed", "An error occured reading the zip file");
            }
        } catch (IOException ex) {
            logger.error("Internal io-error", ex);
            throw new CXServiceException(2003, "Service failed",
                    "Internal error");
        } finally {
            if (fModel != null) {
                fModel.close();
            }
        }
        return qning;
    }

    public static void writeQuestioning(String fileName, Questioning questioning, File bakFile) throws CXServiceException {
        if (logger.isDebugEnabled())
            logger.debug("write Questioning back zip file: " + fileName);
        File zipFile = new File(fileName);

        try {
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
                ZipHelper.copyFromZip(bakFile, out, "questionnaire.xml");

                ZipEntry entry = new ZipEntry("questionnaire.xml");
                out.putNextEntry(entry);
                IDataModelWriter writer = new DataModelWriter();
                writer.write(out, questioning, true);
                out.closeEntry();
                out.close();
            }
        } catch (Exception ex) {
            logger.error("Error writing to zip file, try to recover old file...", ex);
            QuestServerBackupHelper.recoverFile(bakFile, zipFile);
            logger.error("Questionnaire zip file could not be written");
            throw new CXServiceException(2013,
                    "Service failed", "Questionnaire zip file could not be written");
        }
    }

    /**
     * Creates a zip file within a the File parameter for media results.
     * A new Temp-File will be returned when zipped media-files are available and we could create a temp-file.
     * 
     * @param qningName
     * @param qnnaireSourceFile
     * @return new Temp-File with Media-files or original file
     * @throws Exception
     * 
     */
    public static File createMediaResultsFile(String qningName, File qnnaireSourceFile) throws Exception {
        String parentDir = QuestServicesDefines.getQnnaireBaseDirPath(qnnaireSourceFile);
        File baseMediaDir = new File(QuestServicesDefines.getBaseDir4MediaFiles(parentDir, qningName));
        Vector mediaFilesVec = new Vector();

        if ((baseMediaDir.exists()) && (baseMediaDir.isDirectory())) {
            File[] mediaFiles = baseMediaDir.listFiles();

            for (int i = 0; i < mediaFiles.length; i++) {
                if (!mediaFiles[i].getName().endsWith(".dup")) { // duplicates are ignored
                    mediaFilesVec.addElement(mediaFiles[i]);
                }
            }

            if (mediaFilesVec.size() > 0) {

                ZipOutputStream zipOut = null;
                File tmpMQF = null;
                try {
                    tmpMQF = File.createTempFile(qningName + "_mf", ".tmp");
                    tmpMQF.deleteOnExit();
                    zipOut = new ZipOutputStream(new FileOutputStream(tmpMQF));

                    ZipHelper.copyFromZip(qnnaireSourceFile, zipOut, null);

                    for (int i = 0; i < mediaFilesVec.size(); i++) {
                        ZipEntry entry = new ZipEntry(((File) mediaFilesVec.elementAt(i)).getName());
                        entry.setTime(((File) mediaFilesVec.elementAt(i)).lastModified());
                        FileInputStream mediaFin = null;
                        try {
                            zipOut.putNextEntry(entry);
                            mediaFin = new FileInputStream((File) mediaFilesVec.elementAt(i));
                            int mediaDataLength = mediaFin.available();
                            int bufFactor = getOptimizedBufferFactor(mediaDataLength);

                            byte[] buffer = new byte[1024 * bufFactor];
                            int bytesWritten = 0;
                            int bytesToRead = buffer.length;

                            if (bytesToRead > mediaDataLength) {
                                bytesToRead = mediaDataLength;
                            }
                            int bytesRead = mediaFin.read(buffer, 0, bytesToRead);
                            while (bytesWritten < mediaDataLength && bytesRead > 0) {
                                zipOut.write(buffer, 0, bytesRead);
                                bytesWritten += bytesRead;
                                if (bytesToRead > (mediaDataLength - bytesWritten)) {
                                    bytesToRead = mediaDataLength - bytesWritten;
                                }
                                bytesRead = mediaFin.read(buffer, 0, bytesToRead);
                            }
                        }
                        finally {
                            org.apache.commons.io.IOUtils.closeQuietly(mediaFin);
                            zipOut.closeEntry();
                        }
                    }

                } catch (Exception e) {
                    throw e;
                } finally {
                    org.apache.commons.io.IOUtils.closeQuietly(zipOut);
                }

                if (tmpMQF != null) {
                    return tmpMQF;
                } else {
                    return qnnaireSourceFile;
                }

            } else {
                return qnnaireSourceFile;
            }
        } else {
            return qnnaireSourceFile;
        }

    }

    /**
     * Unpacking zipped media files in files. New dir is created ( if old dir exists, old dir will be renamed temporary) and files will be stored new when unpacking went
     * right.
     * If exception occurs while unpacking, old dir is renamed to original state.
     * 
     * @param qningFile
     * @throws Exception
     *             if unpacking failed
     * 
     */
    public static void unpackMediaFiles(File qningFile) throws Exception {
        unpackMediaFiles(qningFile, null);
    }

    /**
     * Unpacking zipped media files in files. New dir is created ( if old dir exists, old dir will be renamed temporary) and files will be stored new when unpacking went
     * right.
     * If exception occurs while unpacking, old dir is renamed to original state.
     * 
     * @param qnnaireFile
     * @param mediaDir
     *            target directory, or null to use the default media directory of the questionnaire
     * @throws Exception
     *             if unpacking failed
     * 
     */
    public static void unpackMediaFiles(File qnnaireFile, File mediaDir) throws Exception {
        File backupMediaDir = null;
        boolean createDir = false;
        if (qnnaireFile != null && qnnaireFile.exists()) {
            String qnnaireName = QuestServiceHelper.getQnnaireName(qnnaireFile);
            try {

                try (MQuestFileModel model = new MQuestFileModel(qnnaireFile)) {
                    List namelist = model.getMediaFileNames();
                    model.close();

                    if ((namelist != null) && (namelist.size() > 0)) {
                        if (mediaDir == null) {
                            String baseDirPath = QuestServicesDefines.getQnnaireBaseDirPath(qnnaireFile);
                            mediaDir = new File(QuestServicesDefines.getBaseDir4MediaFiles(baseDirPath, qnnaireName));
                        }

                        if (mediaDir.exists()) {
                            backupMediaDir = new File(mediaDir.getAbsolutePath() + System.currentTimeMillis());
                            if (!mediaDir.renameTo(backupMediaDir)) {
                                logger.error("Error delete old media dir of " + qnnaireName);
                                throw new CXServiceException(2002,
                                        "Service failed", "Error delete old media dir of " + qnnaireName);
                            }
                        }

                        if (mediaDir.mkdir() == false) {
                            throw new IOException("can not create media dir " + mediaDir);
                        }
                        createDir = true;

                        for (int i = 0; i < namelist.size(); i++) {
                            String filename = (String) namelist.get(i);
                            File destFile = new File(mediaDir, filename);
                            if (!isInsideDirectory(mediaDir, destFile)) {
                                throw new IOException("media file name points outside the media dir: " + filename);
                            }
                            ZipHelper.extractFileFromZip(qnnaireFile, destFile, filename);
                        }

                        ZipHelper.deleteFromZip(qnnaireFile, new Vector(namelist));
                    }
                }
            } catch (CXServiceException ex) {
                throw ex;
            } catch (Exception ex) {
                if (createDir && mediaDir.exists()) {
                    // the newly created directory is removed
                    FileUtils.deleteQuietly(mediaDir);
                }
                if (backupMediaDir != null) {
                    backupMediaDir.renameTo(mediaDir);
                }
                throw ex;
            }
        }
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Returns an optimized factor for a buffer. It depends on the file length.
     * 
     * @param fileLength
     *            length of a file
     * @return a factor value which can be multiplied with the unit size.
     */
    public static int getOptimizedBufferFactor(int fileLength) {
        int bufFactor = fileLength / 1024 / 10;
        if (bufFactor < 1) {
            bufFactor = 1;
        } else if ((bufFactor * 1024) > 10485760) {
            bufFactor = 10240;
        }
        return bufFactor;
    }

    public static String cutExtension(String pathname, String extension) {
        if (pathname != null && extension != null) {
            if (pathname.endsWith(extension)) {
                return pathname.substring(0, pathname.length() - (extension.length()));
            }
        }
        return pathname;
    }

    /**
     * Reloading file from backup, because server failed on saving.
     * 
     * @param backupFile
     *            a backupfile
     * @param actualFile
     *            the file which should be written back
     */
    public static boolean recoverBackup(File backupFile, File actualFile) {
        if (QuestServerBackupHelper.recoverFile(backupFile, actualFile)) {
            try {
                String qnnaireName = QuestServiceHelper.getQnnaireName(actualFile);
                String parentBaseDir = QuestServicesDefines.getQnnaireBaseDirPath(actualFile);
                File mediaDir = new File(QuestServicesDefines.getBaseDir4MediaFiles(parentBaseDir, qnnaireName));
                QuestServiceHelper.unpackMediaFiles(actualFile, mediaDir);
                return true;
            } catch (Exception ex) {
                // either old file with or new file without media files from backup should be saved here
                QuestServerBackupHelper.recoverFile(actualFile, backupFile);
                logger.error("Could not unpack media files " + actualFile);
                return false;
            }
        }
        logger.error("Could not recover old file  to " + actualFile);
        return false;
    }

    /**
     * @param loginUsersGroup
     * @param newUsersGroup
     * 
     */
    public static void checkUsergroupRights(String loginUsersGroup, String newUsersGroup) throws CXServiceException {
        if ("superadmin".equals(newUsersGroup) && !"superadmin".equals(loginUsersGroup)) {
            if (logger.isDebugEnabled())
                logger.debug("User has no rights for this user group");
            throw new CXServiceException(2020, "Service failed",
                    "User has no rights for this user group");
        }

    }
}
