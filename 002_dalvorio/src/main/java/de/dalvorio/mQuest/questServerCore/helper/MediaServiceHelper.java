/*
 * Removes, backs up, trims or locates a questionnaire's media directory under a mandator's base
 * directory, with all paths resolved through QuestServicesDefines. deleteMediaDir moves the
 * directory away by renaming it, either to a named backup in the backup directory or to a
 * temporary sibling that is then deleted. deleteSpecificMedias can first copy the whole directory
 * and then removes the listed files. The two Path getters compute the same locations without
 * touching the file system and wrap CXServiceException in an unchecked exception.
 */
package de.dalvorio.mQuest.questServerCore.helper;

import de.dalvorio.cxcommons.elf.common.exception.UncheckedException;
import de.dalvorio.mQuest.base.exception.QSErrorKeys;
import de.dalvorio.mQuest.questCore.sevices.CXServiceException;
import de.dalvorio.mQuest.questCore.sevices.QuestServicesDefines;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class MediaServiceHelper {
	static Logger logger = Logger.getLogger(MediaServiceHelper.class);

	/**
	 * Does nothing when the media directory is missing or is a plain file. The backup target is
	 * named "<backupName>_media", the same path that getMediaBackupDir returns.
	 */
	public static void deleteMediaDir(String mandator, String qnnaireName, String backupName) throws CXServiceException {
		String baseDirPath = QuestServicesDefines.getMandatorBaseDirName(mandator);
		String mediaDirName = QuestServicesDefines.getBaseDir4MediaFiles(baseDirPath, qnnaireName);
		File mediaDir = new File(mediaDirName);
		if (mediaDir.exists() && mediaDir.isDirectory()) {
			try {
				File tmpMediaDir = null;
				if (backupName != null) {
					String backupDirName = QuestServicesDefines.getBackupDirName(baseDirPath);
					tmpMediaDir = new File(backupDirName, backupName + "_media");
				} else {
					// createTempFile reserves a unique name next to the media directory by
					// creating an empty file there.
					tmpMediaDir = File.createTempFile(mediaDir.getName(), "tmp", mediaDir.getParentFile());
				}
				// Frees the target name for renameTo: this removes the placeholder temp file, or
				// an old backup if it is a file or an empty directory.
				tmpMediaDir.delete();
				// A failed rename throws a RuntimeException that the IOException handler below
				// does not catch, so it reaches the caller unchanged.
				if (!mediaDir.renameTo(tmpMediaDir)) {
					throw new RuntimeException("Could not rename for delete (backup) media...");
				}
				// With a backup name the renamed directory is kept as the backup, and only the
				// temporary copy is deleted.
				if (backupName == null) {
					try {
						FileUtils.deleteDirectory(tmpMediaDir);
					} catch (IOException ex) {
						// The media directory is already gone after the rename, so a failed
						// cleanup only leaves a stray temp directory behind.
						logger.warn("Can not delete tmp media dir" + tmpMediaDir, ex);
					}
				}
			} catch (IOException e) {
				String msg = "Could not delete " + qnnaireName + "'s media dir!";
				logger.error(msg);
				throw new CXServiceException(2002, "Error on deleting media dir", msg);
			}
		}
	}

	/**
	 * Copies instead of renaming, so the media directory stays in place for the deletions that
	 * follow.
	 */
	private static void backupMediaDir(String baseDirPath, String mediaDirName, String qnnaireName, String backupName) throws CXServiceException {
		File mediaDir = new File(mediaDirName);
		if (mediaDir.exists() && mediaDir.isDirectory()) {
			try {
				File tmpMediaDir = null;
				if (backupName != null) {
					String backupDirName = QuestServicesDefines.getBackupDirName(baseDirPath);
					tmpMediaDir = new File(backupDirName, backupName + "_media");
				} else {
					tmpMediaDir = File.createTempFile(mediaDir.getName(), "tmp", mediaDir.getParentFile());
					// Deleting the placeholder file lets copyDirectory create a directory under
					// that name.
					tmpMediaDir.delete();
				}
				// If the backup directory already exists, copyDirectory merges into it, and source
				// files overwrite files of the same name.
				FileUtils.copyDirectory(mediaDir, tmpMediaDir);
			} catch (IOException e) {
				String msg = "Could not backup " + qnnaireName + "'s media dir!";
				logger.error(msg);
				throw new CXServiceException(2002, "Error on backuping media dir", msg);
			}
		}
	}

	/**
	 * The backup, when asked for, is made before any file is removed. Listed names that do not
	 * exist are skipped.
	 */
	public static void deleteSpecificMedias(String mandator, String qnnaireName, String backupName, List<String> fileNames, boolean backupMediaDir) throws CXServiceException {
		String baseDirPath = QuestServicesDefines.getMandatorBaseDirName(mandator);
		String mediaDirName = QuestServicesDefines.getBaseDir4MediaFiles(baseDirPath, qnnaireName);
		if (backupMediaDir) {
			backupMediaDir(baseDirPath, mediaDirName, qnnaireName, backupName);
		}
		File mediaDir = new File(mediaDirName);
		if (mediaDir.exists() && mediaDir.isDirectory()) {
			for (String filename : fileNames) {
				File mediaFile = new File(mediaDirName + File.separatorChar + filename);
				if (mediaFile.exists()) {
					mediaFile.delete();
				}
			}
		}
	}

	/**
	 * Deletes a single file with no backup, so a backup name is never needed.
	 */
	public static void deleteResultSpecificMediaFile(String mandator, String qnnaireName, String filename) throws CXServiceException {
		List<String> fileNames = new ArrayList<String>();
		fileNames.add(filename);
		deleteSpecificMedias(mandator, qnnaireName, null, fileNames, false);
	}

	/**
	 * Only builds the path; the directory may not exist.
	 */
	public static Path getMediaBackupDir(String mandator, String qnnaire, String backupName) {
		try {
			String baseDirPath = QuestServicesDefines.getMandatorBaseDirName(mandator);
			String backupDirName = QuestServicesDefines.getBackupDirName(baseDirPath);
			return Paths.get(backupDirName, backupName + "_media");
		} catch (CXServiceException e) {
			throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, new Object[] { String.format("could not get media backup dir for mandator [%s] and questionnaire [%s]", mandator, qnnaire) });
		}
	}

	public static Path getMediaDir(String mandator, String qnnaire) {
		try {
			String baseDirPath = QuestServicesDefines.getMandatorBaseDirName(mandator);
			String mediaDirName = QuestServicesDefines.getBaseDir4MediaFiles(baseDirPath, qnnaire);
			return Paths.get(mediaDirName);
		} catch (CXServiceException e) {
			throw new UncheckedException(QSErrorKeys.UNSPECIFIED_ERROR, e, new Object[] { String.format("could not get media dir for mandator [%s] and questionnaire [%s]", mandator, qnnaire) });
		}
	}
}
