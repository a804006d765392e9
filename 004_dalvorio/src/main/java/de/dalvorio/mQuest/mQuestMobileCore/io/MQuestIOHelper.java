package de.dalvorio.mQuest.mQuestMobileCore.io;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.mese.util.IOUtils;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.AbstractFileCopyMaster;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.MediaFileCopyMaster;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Collection of helper methods for IO operations.
 * 
 * 
 */
public class MQuestIOHelper {

	/** Defines the extension for all encrypted zip files. */
	public static final String ENCRYPTED_MQUEST_DATA_FILE_EXT = ".mqzip";

	/** Defines the extension for all non-encrypted zip files. */
	public static final String MQUEST_DATA_FILE_EXT = ".zip";

	/** Defines normal suffix for a data zip file. */
	private static final String DATA_ZIP_SUFFIX = "_mQuestData" + MQUEST_DATA_FILE_EXT;

	/** Defines Suffix for an encrypted data zip file. */
	private static final String ENCRYPTED_DATA_ZIP_SUFFIX = "_mQuestData" + ENCRYPTED_MQUEST_DATA_FILE_EXT;

	/** Defines the string to split path. */
	private static final String PATH_SEPERATOR = System.getProperty("file.separator");

	/** Defines filename & Path to the extern mQuest configuration File. */
	private static String EXTERN_MQUEST_CONFIG_FILE;

	static {
		// check the system property, if not set, load default path and filename from factory.
		String externConfigFile = System.getProperty("externalConfigFile.home");
		// The system property takes precedence over the factory path. An empty value counts as
		// unset.
		if (!StringUtil.isNullOrEmptyString(externConfigFile)) {
			EXTERN_MQUEST_CONFIG_FILE = externConfigFile;
		} else {
			EXTERN_MQUEST_CONFIG_FILE = AbstractEnvAdaptorFactory.getInstance().getExternConfigPropetiesPath();
		}
	}

	/** The logger. */
	private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory.getLoggingAdaptor(MQuestIOHelper.class
			.getName());

	/** All properties stored by this {@link MQuestIOHelper}. */
	private static Properties properties;

	/**
	 * Initialize this helper
	 */
	static {
		// Static initializers run in text order, so EXTERN_MQUEST_CONFIG_FILE and logger are
		// already set here. A missing or unreadable file leaves properties null, which the getters
		// treat as having no external configuration.
		properties = new Properties();
		FileInputStream propertyStream = null;
		try {
			propertyStream = new FileInputStream(EXTERN_MQUEST_CONFIG_FILE);
			loadExternProperties(propertyStream);
		} catch (Exception ignore) {
			properties = null;
		} finally {
			IOUtils.closeQuietly(propertyStream);
		}
	}

	/**
     * Loads the external properties.
     * 
     * @param propertyStream the stream to read the properties from.
     * @return true on succes
     */
    private static boolean loadExternProperties(InputStream propertyStream) {
        try {
            // On an IOException the whole object is dropped rather than kept partly loaded, so the
            // caller's properties end up null.
            properties.load(propertyStream);
        } catch (IOException ioex) {
        	properties = null;
            return false;
        }	
        return true;
    }
    
    /**
     * Resets the properties to default values (properties = null)  
     */
    public static void resetProperties(){
    	// After this, getStringValue returns null and getExternConfiguration returns an empty
    	// table until setProperties succeeds.
    	properties = null;
    }
    
    public static boolean setProperties(String p) {
    	// Any previous content is replaced even if loading fails, in which case properties ends up
    	// null. p must not be null. Properties.load on a stream decodes ISO 8859-1 while getBytes
    	// uses the platform charset, so only characters both encode the same way come through
    	// unchanged.
    	properties = new Properties();
    	InputStream propertyStream = new ByteArrayInputStream(p.getBytes());
        boolean ret = loadExternProperties(propertyStream);
        IOUtils.closeQuietly(propertyStream);
        return ret;
    	
    }
	/**
     * Copies the files from the card (e.g. memory card or nokia internal storage) to a new destination and zips the
     * files.
     * 
     * @param storageDirName
     *            the source directory name
     * @param destFolderPrefix
     *            the prefix for the destination folder name
     * @param zipIt
     *            if <code>true</code> the target folder will be zipped into a file
     * @param encrypted
     *            if <code>true</code> the zip file will be encrypted and gets the suffix
     *            {@link #ENCRYPTED_MQUEST_DATA_FILE_EXT} instead of {@link #MQUEST_DATA_FILE_EXT}.
     * @throws FileCopyMasterIOException
     *             if an IO exception occurred
     */
	public static String copyMQuestData(String storageDirName, String destFolderPrefix, boolean zipIt, boolean encrypted)
			throws FileCopyMasterIOException {
		
		// A null storage path fails before any directory is touched.
		if (storageDirName == null) {
			// storage doesn't exist
			throw new FileCopyMasterIOException(108);
		}
		
		// create temporary target path
		String storageTmpDirName = storageDirName;
		
		// Unique names are appended directly with no separator, so storageDirName must already end
		// with one. Data is assembled under the INCOMPLETE_MOVE_ name and renamed only when
		// complete, so a folder with destFolderPrefix never holds partial data.
		storageTmpDirName = storageTmpDirName + FileUtils.getUniqueFilename("INCOMPLETE_MOVE_", "", "", true);
		storageDirName = storageDirName + FileUtils.getUniqueFilename(destFolderPrefix+"_", "", "", true);
		
		File storageDir = new File(storageDirName);
		File storageTmpDir = new File(storageTmpDirName);

		// No file extension patterns for the media copy
		String[] nILst = null;
		
		try {
		    // make sure a leftover temporary directory is removed
		    FileUtils.deleteDirectory(storageTmpDir);
		} catch (IOException rollbackex) {
		    // Failure is only logged; the copy goes ahead.
		    logger.error("Couldn't rollback action!");
		}
		
		
		
		
		AbstractFileCopyMaster fileCopy = new MediaFileCopyMaster(nILst);	
		// Media and both databases are required: each helper deletes the temp directory and throws
		// on failure. The log and rolling backups are optional, and their failures, even Errors,
		// are only logged.
		copyMediaFiles(storageTmpDir, fileCopy);	
		copyMQuestDb(storageTmpDir);
        copyTrafficDb(storageTmpDir);
        try {
            AbstractEnvAdaptorFactory.getInstance().copyMQuestLog(storageTmpDir);
        }
        catch (Throwable t) {
            logger.error("Error while creating mQuest-log backup! Ignored since it is not necessary for restore!", t);
        }
        try {
            AbstractEnvAdaptorFactory.getInstance().copyRollingBackups(storageTmpDir);
        }
        catch (Throwable t) {
            logger.error(
                    "Error while creating rolling-backup backup! Ignored since it is not necessary for restore!", t);
        }
        // Exceptions from this call are not caught here.
        AbstractEnvAdaptorFactory.getInstance().createNoMediaFile(storageTmpDir);
		
		
		// we are finished -> rename the tmp folder (atomic-rename-move)
		if(!storageTmpDir.renameTo(storageDir)) {			
			// If the rename fails, the complete data stays under the INCOMPLETE_MOVE_ name.
			throw new FileCopyMasterIOException(101);
		}
		// everything is finished, zip the dir; this must be done last
		if (zipIt) {
			// Zipping deletes storageDir afterwards, so with zipIt the returned path no longer
			// exists. The zip is written to storageDir's parent.
			createZipFileFromDirInPath(storageDir, null, encrypted);
		}  
		return storageDirName;
	}

	/**
	 * Copies the media files.
	 * @param storageTmpDir dir
	 * @param fileCopy  The FileCopyMaster which will be used fo the copy operation.
	 * @throws FileCopyMasterIOException if copy operation failed.
	 */
	private static void copyMediaFiles(File storageTmpDir, AbstractFileCopyMaster fileCopy)
			throws FileCopyMasterIOException {
		// On failure the whole temp directory is removed before rethrowing, so the caller does no
		// cleanup.
		File mediaDir = new File(AbstractEnvAdaptorFactory.getMediaAdapter().getMediaStorage());	
		File mediaTargetDir = new File(storageTmpDir, "media");
		
		try {
			fileCopy.copyFiles(mediaDir, mediaTargetDir);
			
		} catch(FileCopyMasterIOException ex) {
			try {
		        FileUtils.deleteDirectory(storageTmpDir);
		    } catch (IOException rollbackex) {
		        logger.error("Error while deleting temp directory after failed to copy media-files.",rollbackex);
		    }	       
			throw ex;
		} 
	}

	/**
	 * Copies the mQuest database to the given target folder.
	 * @param storageTmpDir target folder
	 * @throws FileCopyMasterIOException if copy operation failed.
	 */
	private static void copyMQuestDb(File storageTmpDir) throws FileCopyMasterIOException {
		try {
			AbstractEnvAdaptorFactory.getInstance().copyMQuestDB(storageTmpDir);
		} catch (IOException e) {
			try {
	            FileUtils.deleteDirectory(storageTmpDir);
	        } catch (IOException rollbackex) {
	            logger.error("Error while deleting temp directory after failed to copy mQuest DB.",rollbackex);
	        }          	
			logger.error("Could not copy mQuest MR database", e);
			// Both database copies report 107 and delete the temp directory first.
			throw new FileCopyMasterIOException(107);
		}
	}

    /**
     * Copies the mQuest traffic database to the given target folder.
     * @param storageTmpDir target folder
     * @throws FileCopyMasterIOException if copy operation failed.
     */
    private static void copyTrafficDb(File storageTmpDir) throws FileCopyMasterIOException {
        try {
            AbstractEnvAdaptorFactory.getInstance().copyTrafficDatabase(storageTmpDir);
        } catch (IOException e) {
            try {
                FileUtils.deleteDirectory(storageTmpDir);
            } catch (IOException rollbackex) {
                logger.error("Error while deleting temp directory after failed to copy traffic DB.",rollbackex);
            }           
            logger.error("Could not copy mQuest traffic database", e);
            throw new FileCopyMasterIOException(107);
        }
    }


	/**
     * Zips all files lying in sourceDirToZip and writes it to a .zip or a .mqzip file to the given
     * zipFilePathOrNull path.
     * 
     * @param sourceDirToZip
     *            the directory which will be zipped
     * @param zipFilePathOrNull
     *            the path where the zip should be stored, if <code>null</code> the new zipped
     *            file is saved to the parent directory of the given <code>sourceDirToZip</code>.
     * @param encrypted
     *            if <code>true</code> the zip file will be encrypted and gets the suffix
     *            {@link #ENCRYPTED_MQUEST_DATA_FILE_EXT} instead of {@link #MQUEST_DATA_FILE_EXT}.
     * @return the absolute path of the new zipped file.
     * @throws FileCopyMasterIOException
     *             if an IO error occurred while processing
     * @internal
     */
	public static String createZipFileFromDirInPath(File sourceDirToZip, String zipFilePathOrNull, boolean encrypted)
			throws FileCopyMasterIOException {
		
		String suffix = null;
		if (encrypted) {
			suffix = ENCRYPTED_DATA_ZIP_SUFFIX;
		} else {
			suffix = DATA_ZIP_SUFFIX;
		}

		String zipFileAbsolutePath = null;
		if (zipFilePathOrNull == null) {
			// we want to zip in the parent folder
			zipFileAbsolutePath = sourceDirToZip.getParent();
		} else {
			zipFileAbsolutePath = zipFilePathOrNull;
		}

		zipFileAbsolutePath = zipFileAbsolutePath + FileUtils.getUniqueFilename("", suffix, "", true);
		
		ZipOutputStream zos = null;
		
		try {
		    File rmsZip = new File(zipFileAbsolutePath);
			// Encryption depends only on the stream the factory returns. A null stream is reported
			// as 113.
			OutputStream out = AbstractEnvAdaptorFactory.getInstance().getDataMoveOutputStream(rmsZip, encrypted);
			if(out == null){
				throw new FileCopyMasterIOException(113);
			}
			zos = new ZipOutputStream(out);
			writeFolderToZip(sourceDirToZip, zos, null);
			// Closed inside the try so errors while finishing the archive are reported as 113.
			// closeQuietly in finally covers the failure path.
			zos.close();
		} catch (Exception e) {
		    logger.error("Error during adding file to the zip file", e);
		    throw new FileCopyMasterIOException(113);
		} finally {
		    // sourceDirToZip is deleted whether or not zipping succeeded. A delete failure throws
		    // 114, which replaces any 113 from the catch.
		    IOUtils.closeQuietly(zos);
			try {
				// delete the sourceDir
				FileUtils.deleteDirectory(sourceDirToZip);
			} catch (IOException e1) {
				throw new FileCopyMasterIOException(114);
			}
		}
		
		return zipFileAbsolutePath;
	}

	/**
	 * Zips the given folder and all sub-folders.
     * @param folder The folder to add.
     * @param zos the ZipOutputStream to write into.
     * @param prefix the folder's path relative to the zipped folder, the entries' prefix, or null
     * @throws FileCopyMasterIOException if any IO error occurs.
     */
	private static void writeFolderToZip(File folder, ZipOutputStream zos, String prefix)
			throws FileCopyMasterIOException {
		String[] files = folder.list();
		// An unlistable or empty folder adds nothing; empty directories get no entry.
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
			    try {
    				// get abs path of the file
    				File aFile = new File(folder.getAbsolutePath() + PATH_SEPERATOR + files[i]);
    				if (aFile.isDirectory()) {
    					// Entries in sub-folders carry their path relative to the zipped folder:
    					// a/b/x.txt becomes "a" + separator + "b" + separator + "x.txt", and
    					// top-level files get no prefix.
    					writeFolderToZip(aFile, zos, prefix == null ? files[i] : prefix + PATH_SEPERATOR + files[i]);
    				} else {
    					writeFileToZip(aFile, zos, prefix);
    				}
			    } catch (IOException e) {
	                logger.error("Error during adding directory to zip file", e);
	                // Each failed file ends the whole zip with 104.
	                throw new FileCopyMasterIOException(104);
	            }
			}
		}
	}

	/**
     * Zips the given file.
     * @param fileToWrite The file to zip.
     * @param zos the ZipOutputStream to write into.
     * @param parentFolder the name of the parent folder or <code>null</code>.
     * @throws IOException if the IO Operation failed.
     */
	private static void writeFileToZip(File fileToWrite, ZipOutputStream zos, String parentFolder) throws IOException {
		// The whole file is buffered in memory before its entry is written, so memory use grows
		// with file size.
		byte[] buf = new byte[1024];
		ByteArrayOutputStream byteOut = null;
		FileInputStream fileIn = null;
		
		try {
		    byteOut = new ByteArrayOutputStream();
		    fileIn = new FileInputStream(fileToWrite);
		    int len;
		    while ((len = fileIn.read(buf)) > 0) {
		    	byteOut.write(buf, 0, len);
		    }
		    String fileNameInZipEntry = null;
		    if (StringUtil.isNullOrEmptyString(parentFolder)) {
		        fileNameInZipEntry = fileToWrite.getName();
		    } else {
		        // Uses the platform separator, so entry names contain backslashes on Windows.
		        fileNameInZipEntry = parentFolder + PATH_SEPERATOR + fileToWrite.getName();
		    }
		    
		    ZipEntry aZipEntry = new ZipEntry(fileNameInZipEntry);
		    zos.putNextEntry(aZipEntry);
		    zos.write(byteOut.toByteArray());
		}
		finally {
		    IOUtils.closeQuietly(byteOut);
		    // Runs even when reading failed, so closeEntry may be called with no entry opened for
		    // this file.
		    zos.closeEntry();
		    IOUtils.closeQuietly(fileIn);
		}
		
	}
		
	/**
	 * Returns String value of External Config Property
	 * @param prop key
	 * @return value / null
	 */
	public static String getStringValue(String prop) {
		String value = null;
		try{
			// With no loaded configuration every key gives null; exceptions also give null.
			if (properties == null) return null;
			value = properties.getProperty(prop);
		}catch (Exception e) { }
		return value;
	}
	
	
	/**
	 * Returns all setted external configurations
	 * @return the hashtable of setted params
	 */
	public static Hashtable<String, String> getExternConfiguration(){
		Hashtable<String, String> externConfig = new Hashtable<String, String>();
		if (properties == null) return externConfig;    
		for(Object key:properties.keySet()) {
			// Casts hold because properties is filled only by Properties.load, which stores String
			// keys.
			externConfig.put((String) key, properties.getProperty((String) key));
		}	
		return externConfig;
	}
	
	/**
     * deletes the extern configuration file from the card
     */
    public static void deleteExternConfiguration() {
        // The result of delete is ignored, and already loaded properties stay in memory until
        // resetProperties.
        new File(EXTERN_MQUEST_CONFIG_FILE).delete();
    }
    

    /**
     * checks if the extern configuration file exists on the card
     */
	public static boolean existsExternConfiguration() {
	    // Checks only the file; the in-memory properties may come from setProperties instead.
	    return new File(EXTERN_MQUEST_CONFIG_FILE).exists();
	}
	

}
