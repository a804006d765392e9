package de.dalvorio.mQuest.questCore.sevices;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Category;

/**
 * The backup helper provides the code to create backups and recover files in case of an exception.
 * 
 */
public class QuestServerBackupHelper {

	/**
	 * Logging initialization.
	 */
	public static Category cat = Category.getInstance(QuestServerBackupHelper.class.getName());

	/**
	 * Creates a backup.
	 * 
	 * @param sourceFile The file to be backed up.
	 * @return The backup file, or null if the source file does not exist.
	 * @throws CXServiceException
	 */
	public static File createBackup(File sourceFile) throws CXServiceException {
		// Stays null, without an exception, when the source is null or does not exist.
		File backupFile = null;

		if (sourceFile != null && sourceFile.exists()) {
			try {
				String parentDirPath = QuestServicesDefines.getQnnaireBaseDirPath(sourceFile);
				// The name gets the current millis as a suffix, e.g. "survey.xml" becomes
				// "survey.xml.1234567890", so repeated backups do not overwrite each other.
				backupFile = new File(QuestServicesDefines.getBackupDirName(parentDirPath), sourceFile.getName() + "."
						+ System.currentTimeMillis());

				FileUtils.copyFile(sourceFile, backupFile);

				// Set the timestamp of the backup to the current time explicitly
				backupFile.setLastModified(System.currentTimeMillis());
			} catch (Exception ex) {
				// backupFile is still null here if building its path failed.
				cat.error("Error creating backup file." + backupFile, ex);
				throw new CXServiceException(2033, "Service failed",
						"Error creating backup file.");
			}
		}

		return backupFile;
	}

	/**
	 * Recovers a file with a backup.
	 * 
	 * @param lastFile The backup file to restore from.
	 * @param actualFile The original file to be overwritten.
	 * @return true if the file was recovered
	 */
	public static boolean recoverFile(File lastFile, File actualFile) {
		// The target is deleted first because renameTo can fail when the target exists. If the
		// delete succeeds but the rename fails, actualFile is gone and false is returned.
		if (actualFile.exists() && !actualFile.delete()) {
			cat.error("Could not delete inconsistent file.");
			return false;
		}
		if (!lastFile.renameTo(actualFile)) {
			cat.error("Could not recover old file.");
			return false;
		}

		return true;
	}
}
