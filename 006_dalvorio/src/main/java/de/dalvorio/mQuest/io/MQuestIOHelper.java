/*
 * Moves, backs up, zips and restores the app's record-store ("rms") files, media and databases,
 * and reads an external properties file once when the class loads. copyMQuestData collects data
 * into a temporary INCOMPLETE_MOVE_ folder, renames it to its final unique name and can hand it to
 * createZipFileFromDirInPath. That method walks the folder with writeFolderToZip and
 * writeFileToZip and then deletes the folder. backupMQuestData and syncBackup both build their
 * destination through getBackupDirExt, so they target the same folder, and both copy through
 * backupData. initPersistence refills an empty rms folder from that backup or from an initial
 * folder, and undoes a failed restore with rollbackPersistence.
 */
package de.dalvorio.mQuest.io;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileRenameInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.core.pocketpc.AbstractFileCopyMaster;
import de.dalvorio.core.pocketpc.BackupFileCopyMaster;
import de.dalvorio.core.pocketpc.MediaFileCopyMaster;
import de.dalvorio.core.pocketpc.MoveFileCopyMaster;
import de.dalvorio.core.pocketpc.MoveRenameFileMaster;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.me4se.impl.rms.RecordStoreImpl_file;

public class MQuestIOHelper {

    public final static String ENCRYPTED_MQUEST_DATA_FILE_EXT = ".mqzip";

    public final static String MQUEST_DATA_FILE_EXT = ".zip";

    /**
     * Appended after the unique name in createZipFileFromDirInPath, so every plain export ends in
     * "_mQuestData.zip".
     */
    private static final String DATA_ZIP_SUFFIX = "_mQuestData" + MQUEST_DATA_FILE_EXT;

    private static final String ENCRYPTED_DATA_ZIP_SUFFIX = "_mQuestData" + ENCRYPTED_MQUEST_DATA_FILE_EXT;

    /**
     * Used both for file paths and for zip entry names, so entry names in nested folders carry the
     * platform's separator.
     */
    private static final String PATH_SEPERATOR = System.getProperty("file.separator");



    /**
     * Fixed once by the static initializer; deleteExternConfiguration and
     * existsExternConfiguration always act on this path.
     */
    private static String EXTERN_MQUEST_CONFIG_FILE;

    /**
     * The leading backslash lets callers append it directly to the storage card directory string.
     */
    public final static String MQUEST_INITIAL_RMS_DIR = "\\mQuestInitial";

    public final static String MQUESTBACKUP_DIR = "\\mQuestBackup";

    static Category cat = Category.getInstance("de.dalvorio.mQuest.io.MQuestIOHelper");

    /**
     * Null whenever loading failed, and getStringValue then returns null for every key.
     */
    private static Properties properties;
    
    /**
     * Name prefixes of rms files; BackupFileCopyMaster gets them for backups, and
     * rollbackPersistence deletes only files whose names start with one of them.
     */
    final static String[] ALL_PATTERNS = new String[] {
		"1-",
		"2-",
		"3-",
		"4-",
		"9-",
		"persistent_properties", 
		"nonpersistent_properties", 
		"mQuest_log" };
    
    private static final String MQUEST_RUNNING_MARKER = "mQuest_active.mark";    



    static {
    	// A non-empty externalConfigFile.home system property takes precedence over the path the
    	// environment adaptor supplies.
    	String externConfigFile = System.getProperty("externalConfigFile.home");
    	if(StringUtil.isNullOrEmptyString(externConfigFile)) {
    		EXTERN_MQUEST_CONFIG_FILE = AbstractEnvAdaptorFactory.getInstance().getExternConfigPropetiesPath();    		
    	} else {
    		EXTERN_MQUEST_CONFIG_FILE = externConfigFile;
    	}	
		properties = new Properties();
		InputStream stream = null;

		// Any failure, a missing file included, leaves properties null rather than empty.
		try {
    		stream = new FileInputStream(EXTERN_MQUEST_CONFIG_FILE);

			loadExternProperties(stream);		
		} catch (Exception e) {
			properties = null;

		} finally {
			IOUtils.closeQuietly(stream);
		}
    }
    
    
    /**
     * Loads into whatever Properties object the field holds, so callers must create it first; on
     * IOException the field becomes null and false is returned.
     */
    private static boolean loadExternProperties(InputStream stream) {
    	try {
			properties.load(stream);
		} catch (IOException e) {			
			properties = null;
			return false;
		}
		return true;
    }
    
    /**
     * The parameter shadows the field, hence the qualified name; the string is parsed as
     * properties text and replaces any earlier configuration.
     */
    public static boolean setProperties(String properties) {
    	MQuestIOHelper.properties = new Properties();
    	InputStream stream = new ByteArrayInputStream(properties.getBytes());
    	boolean result = loadExternProperties(stream);
    	IOUtils.closeQuietly(stream);
    	return result;
    }

    /**
     * Maps the error code of the given exception to a localized message.
     */
    public static String analyzeFileCopyMasterIOException(final FileCopyMasterIOException ex) {
    	
    	// Several codes share one text: 101 and 108 both give the no-card text, 3, 19 and 104 the
    	// locked text, and any unlisted code the not-specified text.
    	switch (ex.getCode())
        {
    		case 101:
    			return I18NTexts.getI18NText("DATA_EXPORT_ALERT_NO_CARD");
    		case 3:
            case 19:
            case 104:
            	return I18NTexts.getI18NText("DATA_EXPORT_ALERT_LOCKED");
            case 105:
                return I18NTexts.getI18NText("DATA_EXPORT_ALERT_NOT_SPECIFIED");
            case 108:
            	return I18NTexts.getI18NText("DATA_EXPORT_ALERT_NO_CARD");
            case 112:
                return I18NTexts.getI18NText("DATA_EXPORT_ALERT_CARD_FULL");
            case 113:
            	return I18NTexts.getI18NText("DATA_EXPORT_ERROR_DURING_CREATING_ZIP");
            case 114:
            	return I18NTexts.getI18NText("DATA_EXPORT_ERROR_DURING_DELETING_COPY_DIR");
            case 1617:
            case 4319:
            	return I18NTexts.getI18NText("DATA_EXPORT_CARD_REMOVED_DURING_COPY_PROCESS");
            default:
                return I18NTexts.getI18NText("DATA_EXPORT_ALERT_NOT_SPECIFIED");
        }
    }    
    
    /**
     * Other error codes are rethrown unchanged; code 101 becomes 108 when rootDest does not exist
     * and 19 when it does. With a null rootDest the 101 is swallowed and false is returned.
     */
    public static boolean moveFiles(File source, File destDir, final File rootDest, FileRenameInterface fileRenamer, String fileExtension) throws FileCopyMasterIOException {
        boolean filesMoved = false;
        
        try
        {
            MoveRenameFileMaster filemaster = new MoveRenameFileMaster(fileRenamer, fileExtension);
            filesMoved = filemaster.moveFiles(source, destDir);
        }
        catch (FileCopyMasterIOException ex)
        {
            if (ex.getCode() == 101)
            {
                // card is not available. This can be whether because no card is inserted or not all files were copied.
                if(rootDest != null) {
                	if (!rootDest.exists())
                		throw new FileCopyMasterIOException(108);
                	throw new FileCopyMasterIOException(19);
                }
            }
            else
                throw ex;
        }
        return filesMoved;
    }

    /**
     * Returns the final folder name. Names are built by plain string concatenation with no
     * separator added, so the caller's storageDirName decides where the folder lands.
     */
    public static String copyMQuestData(String storageDirName, String destFolderPrefix, boolean zipIt, boolean encrypted, boolean separateRmsDir) throws FileCopyMasterIOException {
        File rmsDir = new File(System.getProperty("rms.home", "rms"));

        if (storageDirName == null)
            throw new FileCopyMasterIOException(108);

        String storageTmpDirName = storageDirName;
        // The data is assembled under an INCOMPLETE_MOVE_ name and gets its final name only at the
        // rename below, so a folder with the final name appears only after every required step
        // succeeded.
        storageTmpDirName += FileUtils.getUniqueFilename("INCOMPLETE_MOVE_", "", "", true);
        
        storageDirName += FileUtils.getUniqueFilename(destFolderPrefix + "_", "", "", true);

        File storageDir  = new File(storageDirName);
        File storageTmpDir  = new File(storageTmpDirName);

        // Move rms files
        String[] patterns = null;

        AbstractFileCopyMaster fileCopy = new MoveFileCopyMaster(patterns);

        try {
        	// With separateRmsDir the rms files go into an "rms" subfolder; otherwise they sit at
        	// the top level next to "media".
        	if (separateRmsDir) {
        		fileCopy.copyFiles(rmsDir, new File(storageTmpDir, "rms"));
        	} else {
        		fileCopy.copyFiles(rmsDir, storageTmpDir);
        	}
        } catch (FileCopyMasterIOException ex) {
            // Rollback: the partial temp folder is deleted and the original exception rethrown; a
            // failed delete is only logged.
            try 
            {
                FileUtils.deleteDirectory(storageTmpDir);
            } 
            catch (IOException rollbackex) 
            {
                cat.error("Couldn't rollback action!");
            }
            throw ex;
        }
        fileCopy = new MediaFileCopyMaster(patterns);
        File mediaDir = new File(AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage());
        File mediaTargetDir = new File(storageTmpDir, "media");
        try {
        	fileCopy.copyFiles(mediaDir, mediaTargetDir);
        } catch (FileCopyMasterIOException ex) {
            try 
            {
                FileUtils.deleteDirectory(storageTmpDir);
            } 
            catch (IOException rollbackex) 
            {
                cat.error("Couldn't rollback action!");
            }
            throw ex;
        }
        // copy mQuest database backups
        try {
			// Database copy failures roll back the same way but surface as code 107.
			AbstractEnvAdaptorFactory.getInstance().copyMQuestDB(storageTmpDir);
		} catch (IOException e) {
            try {
                FileUtils.deleteDirectory(storageTmpDir);
            } 
            catch (IOException rollbackex) {
                cat.error("Couldn't rollback action!");
            }
			cat.error("Could not copy mQuest MR database", e);
			throw new FileCopyMasterIOException(107);
		}
        try {
			AbstractEnvAdaptorFactory.getInstance().copyTrafficDatabase(storageTmpDir);
		} catch (IOException e) {
            try {
                FileUtils.deleteDirectory(storageTmpDir);
            } 
            catch (IOException rollbackex) {
                cat.error("Couldn't rollback action!");
            }
			cat.error("Could not copy mQuest traffic database", e);
			throw new FileCopyMasterIOException(107);
		}
		// Log and rolling-backup copies catch Throwable, so any failure there is logged and the
		// export goes on.
		try {
			AbstractEnvAdaptorFactory.getInstance().copyMQuestLog(storageTmpDir);
		} catch (Throwable t) {
			cat.error("Error while creating mQuest-log backup! Ignored since it is not necessary for restore!", t);
		}
        try {
			AbstractEnvAdaptorFactory.getInstance().copyRollingBackups(storageTmpDir);
		} catch (Throwable t) {
			cat.error("Error while creating rolling-backup backup! Ignored since it is not necessary for restore!", t);
		}
        


        
		/*
		 *  If a File named '.nomedia' exists then the Android scanner skips
		 *  this Folder/Directory 
		 */
		AbstractEnvAdaptorFactory.getInstance().createNoMediaFile(storageTmpDir);
		
		
        
        // rename temp
        if (! storageTmpDir.renameTo(storageDir)) {  
    		// A failed rename surfaces as code 101; the temp folder keeps its INCOMPLETE_MOVE_
    		// name.
    		throw new FileCopyMasterIOException(101);
    	}
        
        // The zip is written next to storageDir under a new unique name, and storageDir itself is
        // deleted by that call.
        if (zipIt) {
        	createZipFileFromDirInPath(storageDir, null, encrypted);
        }
        return storageDirName;
    }
    
    /**
     * create zip file from given directory. The directory is deleted afterwards.
     * 
     * @param sourceDirToZip
     * 			                 directory will be zipped.
     * @param zipFilePathOrNull
     *                           if not null use this dir to store zip file to. if null, use parent of sourceDirToZip
     * @param encrypted
     *                           Wether the created backup file should be encrypted.
     * @return absolute path(incl. filename).
     */
	public static String createZipFileFromDirInPath(File sourceDirToZip, String zipFilePathOrNull, boolean encrypted) 
	throws FileCopyMasterIOException		
	{
		// The suffix only changes the file name; any encryption is done by the stream the adaptor
		// returns below.
		String suffix = null;
		if(encrypted) {
			suffix = MQuestIOHelper.ENCRYPTED_DATA_ZIP_SUFFIX;
		} else {
			suffix = MQuestIOHelper.DATA_ZIP_SUFFIX;
		}
        String zipFileAbsolutePath = null;
        // Without an explicit path the zip goes into the source folder's parent; the unique name
        // is appended directly to that string.
        if (zipFilePathOrNull == null)
            zipFileAbsolutePath = sourceDirToZip.getParent();
        else
            zipFileAbsolutePath = zipFilePathOrNull;
        zipFileAbsolutePath += FileUtils.getUniqueFilename("", suffix, "", true);
		ZipOutputStream zos = null;
		try {

			File rmsZip = new File (zipFileAbsolutePath);
			// A null stream means the adaptor could not provide one and is reported as code 113.
			OutputStream out = AbstractEnvAdaptorFactory.getInstance().getDataMoveOutputStream(rmsZip, encrypted);			
			
			if(out == null) {
				throw new FileCopyMasterIOException(113);
			}
			 
			// Passing null keeps files from the top folder at the zip root.
			zos = new ZipOutputStream(out); 
			// null keeps files from the top folder at the zip root. Deeper levels pass their relative path.
			writeFolderToZip(sourceDirToZip, zos, null);
			// Closed inside the try so errors while finishing the archive also become code 113;
			// the later closeQuietly then closes it a second time.
			zos.close();
		} catch (Exception e) {
			// Every exception, the 113 thrown for a null stream included, is logged and rethrown
			// as code 113.
			cat.error("Error during adding file to the zip file", e);
			throw new FileCopyMasterIOException(113);
		} finally {
			// The source folder is deleted on success and failure alike, so a failed zip leaves
			// neither folder nor archive; a failed delete throws 114, which replaces any 113
			// already in flight.
			IOUtils.closeQuietly(zos);			
	        try 
	        {
	            FileUtils.deleteDirectory(sourceDirToZip);
	        } 
	        catch (IOException ex) 
	        {
	    		throw new FileCopyMasterIOException(114);
	        }
		}
		
		return zipFileAbsolutePath;
	}

	/**
	 * @param folder
	 * @param zos
	 * @param prefix the folder's path relative to the zipped folder, the entries' prefix, or null
	 * @throws FileCopyMasterIOException
	 */
	private static void writeFolderToZip(File folder, final ZipOutputStream zos, String prefix) throws FileCopyMasterIOException {
		// Recurses depth-first. For a file inside sub/inner the prefix becomes "sub" + separator +
		// "inner". Empty folders add no entries, and an IOException for any file becomes code 104.
		String[] files = folder.list();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				try {						
					File aFile = new File (folder.getAbsolutePath() + PATH_SEPERATOR + files[i]);
					if(aFile.isDirectory()) {
						writeFolderToZip(aFile, zos, prefix == null ? files[i] : prefix + PATH_SEPERATOR + files[i]);
					}else {
						// note if add Folder to Zip-Entry on to root of Zip-File
						writeFileToZip (aFile, zos, prefix);					
					}

				} catch (IOException e) {
					cat.error("Error during adding directory to zip file", e);
					throw new FileCopyMasterIOException(104);
				}
			}
		}
	}
	
	/**
	 * @param fileToWrite
	 * @param zos
	 * @param parentFolder only used for folders when we recursive add Files to Zip
	 * @throws IOException 
	 */
	private static void writeFileToZip(File fileToWrite, ZipOutputStream zos, String parentFolder) throws IOException {

		// The whole file is buffered in memory before its entry is written, so memory use grows
		// with the largest file.
		byte[] buf = new byte[1024];
		ByteArrayOutputStream byteOut = new ByteArrayOutputStream();	
		FileInputStream fileIn = new FileInputStream (fileToWrite);

		try {
			int len;
			// read the whole file into the byte array out-stream
			while ((len = fileIn.read(buf)) > 0) {
				byteOut.write(buf, 0, len);
			}
			// set the filename in the zip-entry (you should not write directory references like "c:\...")
			String fileNameInZipEntry = null;
			// A null or empty parentFolder puts the entry at the zip root under the bare file
			// name.
			if(StringUtil.isNullOrEmptyString(parentFolder)) {
				fileNameInZipEntry = fileToWrite.getName();	
			}else {
				fileNameInZipEntry = parentFolder + PATH_SEPERATOR + fileToWrite.getName();
			}			
			ZipEntry aZipEntry = new ZipEntry (fileNameInZipEntry);
			// set a new zip-entry in the ZipOutputStream
			zos.putNextEntry(aZipEntry);
			zos.write(byteOut.toByteArray());

		} finally {
			// Runs even when reading failed: it closes the current entry and then the input file.
			byteOut.close();
			zos.closeEntry();
			fileIn.close();
		}
	}	
	
	/**
	 * The destination is the storage card dir + "\mQuestBackup" + the mode extension, the same
	 * path syncBackup computes.
	 */
	public static void backupMQuestData() throws FileCopyMasterIOException {
        File rmsDir = new File(System.getProperty("rms.home", "rms"));
        String storageDirName = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir();

        if (rmsDir == null) {
            throw new FileCopyMasterIOException(103);        	
        }
        // A null storage dir yields code 108, the code that analyzeFileCopyMasterIOException maps
        // to the no-card text.
        if (storageDirName == null) {
            throw new FileCopyMasterIOException(108);
        }
        /**
         * Destination depends on the backup mode:
         * 1) no mode: the backup dir itself
         * 2) daily backup: a dated subfolder
         * 3) regular backup: the backup dir itself
         */
        String backupDest = getBackupDirExt();
        /**
	         * the same as in syncbackup
	         */
        
        storageDirName += MQUESTBACKUP_DIR+backupDest;
        backupData(rmsDir, storageDirName);
               
	}
	private static void backupData(File rmsDir, String storageDirName) throws FileCopyMasterIOException
	{
        File storageDir  = new File(storageDirName);

       // Which files in rms are copied is left to BackupFileCopyMaster, which gets ALL_PATTERNS.
       AbstractFileCopyMaster fileCopy = new BackupFileCopyMaster(MQuestIOHelper.ALL_PATTERNS);
      
       try {
			fileCopy.copyFiles(rmsDir, storageDir);
	   } catch (FileCopyMasterIOException ex) {
		   throw ex;
       }
	}

	/**
	 * Deletes files in dest that do not exist in src.
	 * 
	 * @param src the src-dir
	 * @param dest the dest-dir
	 */
	private static void removeNotExistingFiles(File src, File dest)
	{
		// Compares only top-level names: an entry in dest is deleted when src has no entry with
		// the same name. File.delete cannot remove a non-empty folder, so such a failure is only
		// logged.
		if (null == dest || !dest.exists() || !dest.isDirectory())
			return;

		final String[] fileNames = dest.list();
		if(fileNames != null)
		{
			for(int i=0; i<fileNames.length ; i++)
			{
		        if (!new File(src, fileNames[i]).exists() )
		        {
		        	if ( ! new File(dest, fileNames[i]).delete() )
		        		cat.error("could not delete backupfile during regular backup sync");
		        }
			}
		}
	}
	/**
	 * "daily" gives a backslash plus the current date as yyyy-MM-dd in the default time zone;
	 * null, "regular" and any other value give an empty string.
	 */
	private static String getBackupDirExt()
	{
        /**
         * add to destination dir, a new dir each day for daily backups
         */
		String backupMode = MQuestConfiguration.backupMode;
		if(backupMode == null)
		{
			return "";
		}

		if(backupMode.equals("daily"))
		{
			Date aDate = new Date(System.currentTimeMillis());
			DateFormat fmt = new SimpleDateFormat("yyyy'-'MM'-'dd");
			return "\\" + fmt.format(aDate);
		}
		else if(backupMode.equals("regular"))
		{
			/**
			 * syncBackup
			 */
			return "";
		}
		/**
		 * Warn: no valid backupMode
		 */
		return "";
	}

	/**
	 * Checks if directory is a good 'synced' (no questionnaire was removed in between) to backup to.
	 * In change mode 'rename' an existing backup dir is renamed to 'mQuestBackup_<num>'.
	 * 
	 * @param backupAgain whether the backup is copied to the dir afterwards
	 * 
	 * @throws FileCopyMasterIOException
	 */
	public static void syncBackup(boolean backupAgain) throws FileCopyMasterIOException {
		// Code 108 is thrown before anything on disk changes.
		String backupDirName = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir();
		if(backupDirName == null) {
			throw new FileCopyMasterIOException(108);
		} 
		File rmsDir = new File(System.getProperty("rms.home", "rms"));
		if(rmsDir == null) {
			throw new FileCopyMasterIOException(103);
		}				
        /**
         * must the same as in backup, because in case of daily auto-backup go into a daily subfolder
         */

        String backupDest = getBackupDirExt();
		        	
        backupDirName += MQUESTBACKUP_DIR+backupDest;
        File backupDir = new File(backupDirName);
		// Existing backups are touched only when the folder exists and holds at least one entry.
		if (backupDir.exists() && backupDir.isDirectory() && backupDir.list().length > 0) {
			
			// Rename mode looks for the first free name: the loop starts from the existing folder,
			// so the first candidate is "_1", then "_2", and so on. A failed rename is only
			// logged, and the new backup then goes into the old folder.
			if("rename".equals(MQuestConfiguration.backupDataChangeMode)) {
				// rename
				int i=1;
				
				File renameFile = new File(backupDirName);
				while (renameFile.exists()) {
					renameFile = new File(backupDirName + "_" + i);
					i ++;
				}
				if (! backupDir.renameTo(renameFile)) {
					cat.error("could not rename backup dir " + backupDir.getAbsolutePath());
				}
				
			} else {
				
				// keep questionnaires up to date
				removeNotExistingFiles(rmsDir, backupDir);
				
			}
			
		}
		// Without backupAgain the folder is only renamed or pruned.
		if( backupAgain)
		{
			
			backupData(rmsDir, backupDirName);
		}
		// The timestamp is stored whether or not a backup was written.
		AbstractQuestioningBaseFactory
				.getInstance()
				.getMQuestPropertiesDAO()
				.setLong(MQuestConfigurationKeys.LAST_BACKUP_ASKED_TIME, System.currentTimeMillis(), true);
	}	

	/**
	 * Initialize mQuestCE persistance 
	 * 
	 * If rms is empty it will be filled from the backup or the initial dir.
	 * 
	 */
	public static void initPersistence() {
		// Acts only when the rms folder is missing or empty, so existing data is never
		// overwritten.
		File rmsDir = new File(System.getProperty("rms.home", "rms"));
		if (rmsDir.exists()) {
			final String [] files = rmsDir.list();
			if (files != null && files.length > 0)
				return;
		}
        /**
         * first try to restore the rms from backup and in next step from the initial dir.
         */
        String backupDirName = AbstractEnvAdaptorFactory.getInstance().getStorageCardDir() + MQUESTBACKUP_DIR;
        File backupDir =  new File(backupDirName);

        if (backupDir.exists()) 
        {
        	// A backup folder with no direct files is treated as a holder of daily subfolders;
        	// when none is usable the method returns without trying the initial folder.
        	if (!MQuestIOHelper.hasDirFiles(backupDir))
        	{
                /**
                 * there are only folders in backup 
                 */
        		backupDir = MQuestIOHelper.getNewstDailyBackupDir(backupDir);
        		if(null == backupDir || !backupDir.exists() || !backupDir.isDirectory())
        		{
        			return;
        		}
        	}
			try {
				FileUtils.copyDirectory(backupDir, rmsDir, null, false);
				cat.info("Restored rms from backup "+backupDir.getAbsolutePath());
			} catch (Exception e) {
				cat.error("initPersistence:Backup", e);
				// A partial restore would leave rms non-empty and make the next initPersistence
				// skip the restore, so the matching files are removed.
				rollbackPersistence();
			}		
        } else {
			// The initial folder is consulted only when no backup folder exists at all.
			File initial = new File(AbstractEnvAdaptorFactory.getInstance().getStorageCardDir()+MQUEST_INITIAL_RMS_DIR);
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
	
	private static void rollbackPersistence() {
		
		File rmsDir = new File(System.getProperty("rms.home", "rms"));
		if (rmsDir.exists()) {
			try {
				
				// Only names starting with one of the ALL_PATTERNS prefixes are deleted; other
				// files in rms stay.
				final String[] files = rmsDir.list(
			    		new FilenameFilter() {
							@Override
							public boolean accept(File dir, String name) {
								for(int i=0; i< ALL_PATTERNS.length; i ++) {
									if (name.startsWith(ALL_PATTERNS[i]  )) return true;
								}
								return false;
							}
						}
				);
				
				
				if(null != files) {
					for(int i=0; i<files.length; i++) {
						if(!new File(rmsDir, files[i]).delete()) {
							cat.error("rollbackPersistence:delete "+files[i]);
						}
					}
				}
			} catch (Exception e) {
				cat.error("rollbackPersistence", e);
			}	
		}
	}
	/**
	 * True only when at least one direct child is a regular file; a folder holding only subfolders
	 * gives false.
	 */
	private static boolean hasDirFiles(File dir)
	{
		if(null==dir || dir.isFile() || !dir.exists())
			return false;
		final String[] list = dir.list();
		if(null==list || list.length==0)
			return false;
		for(int i=0; i<list.length; i++)
		{
			File child = new File(dir, list[i]);
			if(child.isFile())
				return true; 
		}
		return false;
	}
	
	/**
	 * regard that renamed backup dir names contain an '_'-sign
	 * @param basedir
	 * @return
	 */
	private static File getNewstDailyBackupDir(File basedir)
	{
		if(null==basedir || basedir.isFile() || !basedir.exists())
			return null;
		final String[] list = basedir.list();
		if(null==list || list.length==0)
			return null;
		int newestListIdx = -1;
			for(int i=0; i<list.length; i++)
			{
				File child = new File(basedir, list[i]);
				if(child.isDirectory())
				{
					if(newestListIdx > -1)
					{
						String backupDirName = child.getName();
						if(backupDirName.indexOf("_")>-1)
							continue; // skip dir names containing '_'
							
						File newstChildDir = new File(basedir, list[newestListIdx]);
						String newestOlderDirName = newstChildDir.getName();
						int comp = newestOlderDirName.compareTo(backupDirName);
						if(comp <= 0)
							newestListIdx = i;
					}
					else
						newestListIdx = i;
				}
			}
		if(newestListIdx > -1)
			return new File(basedir, list[newestListIdx]);
		return null;
	}
	public static void loadDemoQnings() {
		boolean questEditorEmu = false;
		try {
			// Boolean.valueOf is true only for "true" in any case; a missing property gives false,
			// so demo data is loaded.
			questEditorEmu = Boolean.valueOf(System.getProperty("QuestEditor")).booleanValue();
		} catch (Exception e) {
			questEditorEmu = false;
		}

		if(! questEditorEmu ) {
			// The path is relative to the working directory.
			File qningFile = new File("que/Questionings.que");
			if(qningFile != null && qningFile.exists() && qningFile.isFile()) {
				InputStream is = null;
				try {

					is = new FileInputStream(qningFile);
					RMSHandler.loadQuestioningsOutOfResource(is);
					// The stream is closed before the file is deleted; the finally block closes it
					// again. Deleting the "que" folder succeeds only if it is then empty.
					IOUtils.closeQuietly(is);
					qningFile.delete();
					new File("que").delete();
				} catch (Exception e) {
					cat.error("loadDemoQnings(): demo qnings could not be loaded", e);
				} finally {
					IOUtils.closeQuietly(is);
				}
			}
		}
	}



	
	/**
	 * Return the String value of this property, if this value is not set a NULL is returned.
	 * 
	 * @param prop
	 * @return the String value of the prop, NULL if no value is set
	 */
	public static String getStringValue (String prop){
		// Returns null both when the properties failed to load and when the key is absent.
		try {
		
			if (properties == null)
				return null;
			
			String value = properties.getProperty(prop);

			return value;
			
		}catch (Exception e) {
			return null;
		}
	}

	public static void deleteExternConfiguration()
	{
		new File(EXTERN_MQUEST_CONFIG_FILE).delete();
	}
	public static boolean  existsExternConfiguration()
	{
		return new File(EXTERN_MQUEST_CONFIG_FILE).exists();
	}
	
	public static void setMQuestInterrupptedMark(){
		
		try {
			// The file holds one byte; wasMQuestInterruppted checks only that the file exists, and
			// a failed write is only printed.
			File file = new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER);
			FileOutputStream fout = new FileOutputStream(file);
			fout.write(0);
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static boolean wasMQuestInterruppted(){
		return new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER).exists();
	}
	
	public static void removeMQuestInterrupptedMark(){
		 new File(RecordStoreImpl_file.rmsDir, MQUEST_RUNNING_MARKER).delete();
	}
}
