/*
 * Manages the record store directory and its copies on the storage card. A marker file in the
 * record store directory flags a running session. backupMQuestData and syncBackup copy the record
 * store into a backup directory through BackupFileCopyMaster configured with ALL_PATTERNS.
 * initPersistence restores an empty record store from the newest backup or an initial set, and
 * deletes pattern-matching files again when that copy fails.
 */
package de.dalvorio.mQuest.me;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileRenameInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.AbstractFileCopyMaster;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.BackupFileCopyMaster;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.MoveRenameFileMaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MQuestWmIOHelper {

	public final static String  MQUESTBACKUP_DIR = "\\mQuestBackup";

	public final static String  MQUEST_INITIAL_RMS_DIR = "\\mQuestInitial";

	private final static String MQUEST_RUNNING_MARKER = "mQuest_active.mark";
	
	/**
	 * Name prefixes for record store files; a name matches when it starts with any entry, and
	 * rollbackPersistence deletes by the same list.
	 */
	final static String[] ALL_PATTERNS = { "1-", "2-", "3-", "4-", "9-", "persistent_properties",
	"nonpersistent_properties", "mQuest_log" };

	
	static Category cat = Category.getInstance(MQuestWmIOHelper.class.getName());

	
	/**
	 * Writes a single zero byte only to create the file; wasMQuestInterruppted checks existence
	 * and never reads the contents.
	 */
	public static void setMQuestInterrupptedMark() {
		try {
			File file = new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER);
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(0);
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	public static boolean wasMQuestInterruppted() {
		return new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER).exists();
	}

	public static void removeMQuestInterrupptedMark() {
		new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER).delete();	
	}
		
	
	/**
	 * Error code 101 is translated: with a rootDest that does not exist it becomes 108, with one
	 * that exists it becomes 19, and with no rootDest it is swallowed so false is returned; other
	 * codes are rethrown.
	 */
	public static boolean moveFiles(File source, File destDir, File rootDest, FileRenameInterface fileRenamer, String fileExtension) throws FileCopyMasterIOException {
		MoveRenameFileMaster filemaster;
		boolean filesMoved = false;
		try {
			filemaster = new MoveRenameFileMaster(fileRenamer, fileExtension);
			filesMoved = filemaster.moveFiles(source, destDir);		
		} catch (FileCopyMasterIOException ex) {
			if (ex.getCode() == 101) {
				if (rootDest != null) {
					if (!rootDest.exists())
						throw new FileCopyMasterIOException(108);
					else
						throw new FileCopyMasterIOException(19);
				}
			} else {
				throw ex;
			}
		} 
		return filesMoved;
	}
	
	public static void backupMQuestData() throws FileCopyMasterIOException {
		File rmsDir = new File(System.getProperty("rms.home",
		"rms"));

		String storageDirName = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir();
		
		if (rmsDir == null)
			throw new FileCopyMasterIOException(103);
		
		if (storageDirName == null) 
			throw new FileCopyMasterIOException(108);
		
		// In daily mode the suffix gives each day its own directory, while other modes reuse one.
		String backupDest = getBackupDirExt();
		
		storageDirName = storageDirName + "\\\\mQuestBackup" + backupDest;
		
		backupData(rmsDir, storageDirName);		
		
		
	}
	
	/**
	 * Makes the backup mirror deletions: each name in dest with no same-named entry in src is
	 * deleted, a failed delete is only logged, and a null, missing or non-directory dest is
	 * ignored.
	 */
	private static void removeNotExistingFiles(File src, File dest) {
		
		if (dest == null || !(dest.exists() && dest.isDirectory()))
			return;
		String[] fileNames = dest.list();
		if (fileNames != null) {
			for (int i = 0; i < fileNames.length; i++) {
				if (! new File(src, fileNames[i]).exists()) {
					if (!new File (dest, fileNames[i]).delete()) {
						cat.error("could not delete backupfile during regular backup sync");
					}					
				}
			}
			
		}
	}
	
	private static void backupData(File rmsDir, String storageDirName) throws FileCopyMasterIOException {

		File storageDir = new File(storageDirName);
				
		AbstractFileCopyMaster	fileCopy = new BackupFileCopyMaster(MQuestWmIOHelper.ALL_PATTERNS);

		try {
			fileCopy.copyFiles(rmsDir, storageDir);
		} catch (FileCopyMasterIOException ex) {
			throw ex;
		}
	}
	
	/**
	 * Gives a backslash plus today's date as year-month-day for "daily", and an empty string for
	 * "regular", any other mode or null; that date form sorts chronologically as text.
	 */
	private static String getBackupDirExt() {
		
		String backupMode = MQuestConfiguration.backupMode;
		if (backupMode == null) 
			return "";
		if (backupMode.equals("daily")) {
			Date aDate = new Date(System.currentTimeMillis());
			DateFormat fmt = new SimpleDateFormat("yyyy'-'MM'-'dd");
			return "\\" + fmt.format(aDate);
		} else if (backupMode.equals("regular")) {
			return "";
		} 
		return "";
	}
	
	public static void syncBackup(boolean backupAgain) throws FileCopyMasterIOException {
			
		// set storage path
		String backupDirName = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir();
		
		if (backupDirName == null)   
			throw new FileCopyMasterIOException(108);
		
		// get rms home string
		File rmsDir = new File(System.getProperty("rms.home",
		"rms"));
		
		if (rmsDir == null)
			throw new FileCopyMasterIOException(103);

		String backupDest = getBackupDirExt();
		
		// append the backup dir and the mode specific extension
		backupDirName = backupDirName + MQuestWmIOHelper.MQUESTBACKUP_DIR + backupDest;
		
		File backupDir = new File(backupDirName);
		
		// if the backup dir exists but has some content 
		if (backupDir.exists() && backupDir.isDirectory() && backupDir.list().length > 0) {
			
			// The filled directory moves to the first free numbered name, e.g. with dir and dir_1
			// present the loop tries dir_1, then dir_2, and renames to dir_2; a failed rename is
			// only logged.
			if ("rename".equals(MQuestConfiguration.backupDataChangeMode)) {
				
				
				int i = 1;
			
				File renameFile = new File (backupDirName);			
				while (renameFile.exists()) {
					renameFile = new File(backupDirName + "_" + i);		
					i++;
				}
				
				if (! backupDir.renameTo(renameFile)) {
					cat.error("could not rename backup dir " + backupDir.getAbsolutePath());
				}
			} else  {
				// leave the existing backup and delete files in the backup which are not existing in the rms
				removeNotExistingFiles(rmsDir, backupDir);			
			}
		} 

		if (backupAgain) backupData(rmsDir, backupDirName);
		
		// Stored even when backupAgain is false.
		AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setLong(
				MQuestConfigurationKeys.LAST_BACKUP_ASKED_TIME,
				System.currentTimeMillis(),
				true);	
	}
	
	public static void initPersistence() {
		
		// first check if there are already files in the rms path
		File rmsDir = new File(System.getProperty("rms.home",
		"rms"));
		// Returns early when the record store directory already has entries, so a restore only
		// happens into a missing or empty one.
		if (rmsDir.exists()) {
			String[] files = rmsDir.list();
			if (files != null && files.length > 0)
				return;
		}
		
		
		// no files in rms path, try to restore backup
		File backup = new File( AbstractEnvAdaptorFactory.getInstance().getStorageCardDir() + MQuestWmIOHelper.MQUESTBACKUP_DIR);
		if(backup.exists()) {
			
			// A backup root with no plain files is treated as holding dated subdirectories, so the
			// newest one is restored; if there is none, nothing is restored.
			if( ! MQuestWmIOHelper.hasDirFiles(backup)) {
				File subDir = MQuestWmIOHelper.getNewstDailyBackupDir(backup);
				if (subDir != null && subDir.exists() && subDir.isDirectory()) {
					backup = subDir;
				} else {
					return;
				}
			} 
			try {
				FileUtils.copyDirectory(backup, rmsDir, null, false);
				cat.info("Restored rms from backup " + backup.getAbsolutePath());
			} catch (Exception e) {
				cat.error("initPersistence:Backup", e);
				// The copy may have stopped partway, so files matching ALL_PATTERNS are removed
				// again.
				rollbackPersistence();
			} 
		} else {
			// restore from initial backup
			File initial = new File( AbstractEnvAdaptorFactory.getInstance().getStorageCardDir() + MQuestWmIOHelper.MQUEST_INITIAL_RMS_DIR);
			if(initial.exists()) {
				try {
					FileUtils.copyDirectory(initial, rmsDir, null, false);
				} catch (Exception e) {
					cat.error("initPersistence:Initial", e);
					rollbackPersistence();
				} 
			}
		}
		
	}
	
	/**
	 * Deletes only entries starting with an ALL_PATTERNS prefix, e.g. names beginning 1- or
	 * mQuest_log; other files stay, and failures are logged rather than thrown.
	 */
	private static void rollbackPersistence() {
		
		File rmsDir = new File(System.getProperty("rms.home","rms"));
		if (rmsDir.exists()) {
			try {
				String[] files = rmsDir.list(new FilenameFilter() { 
		            public boolean accept(File dir, String name) { 
		                for (int i = 0; i < ALL_PATTERNS.length; i++) {
		                    if (name.startsWith(ALL_PATTERNS[i])) { 
		                        return true; 
		                    } 
		                } 
		                return false; 
		            } 
		        });
				if (null != files) {
					for (int i = 0; i < files.length; i++) {
						if (!new File(rmsDir, files[i]).delete()) {
							cat.error("rollbackPersistence:delete " + files[i] );
						}
					}
				}
			} catch (Exception e) {
				cat.error("rollbackPersistence",e);
			}
		}		
	}
	
	/**
	 * True only when dir directly holds at least one regular file; subdirectories alone, an empty
	 * listing, null or a plain file give false.
	 */
	private static boolean hasDirFiles(File dir) {
		
		if (dir == null || dir.isFile() || !dir.exists())
			return false;

		String [] list = dir.list();
		
		if (list != null && list.length != 0) {
			for (int i = 0; i < list.length; i++) {
				File child = new File(dir, list[i]);
				if (child.isFile())
					return true;
			}
			return false;
		} else 
			return false;
		
	}
	
	/**
	 * Picks the subdirectory whose name is greatest by String.compareTo, with ties going to the
	 * later entry. Once a candidate exists, names containing an underscore, such as the copies
	 * renamed in syncBackup, are skipped; the first directory found becomes the candidate
	 * regardless. Returns null without any subdirectory.
	 */
	private static File getNewstDailyBackupDir (File basedir ) {
		
		if (basedir == null || basedir.isFile() || !basedir.exists())
			return null;

		String [] list = basedir.list();
		int newestListIdx = -1;
		if (list != null && list.length != 0) {
			for (int i = 0; i < list.length; i++) {
				File child = new File(basedir, list[i]);
				if (child.isDirectory()) {
					if (newestListIdx > -1) {
						String backupDirName = child.getName();
						if (backupDirName.indexOf("_") > -1) continue;
						
						File newstChildDir = new File(basedir, list[newestListIdx]);
						int comp = newstChildDir.getName().compareTo(backupDirName);
						if (comp <= 0) {
							newestListIdx = i;
						}
					} else {
						newestListIdx = i;
					}
				}
			}
			if (newestListIdx > -1)
				return new File(basedir, list[newestListIdx]);
			else 
				return null;
		} else 
			return null;
		
	}
	
}
