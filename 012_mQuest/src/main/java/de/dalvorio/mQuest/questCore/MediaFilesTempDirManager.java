package de.dalvorio.mQuest.questCore;

import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.j2se.util.MQuestFileUtil;

import java.io.File;

import org.apache.log4j.Category;

/**
 * 
 * This class is used for creating and cleaning up the temp dir for extracting media resources.
 *      
 * 
 */
public class MediaFilesTempDirManager   {

	private static Category cat = Category.getInstance(MediaFilesTempDirManager.class.getName());

	private File tempMediaFileDir;
	
	private static MediaFilesTempDirManager singleton = null;
	
	private MediaFilesTempDirManager() {
		
	}
	
	public static MediaFilesTempDirManager getInstance (){
		if (singleton == null) {
			singleton = new MediaFilesTempDirManager ();
		}
		return singleton;
	}

	
    public File getTmpMediaDir() {
    	if (tempMediaFileDir == null || !tempMediaFileDir.exists() || !tempMediaFileDir.isDirectory()) {
    		// try to create a temp directory in the temp dir of the application
    		File f = null;
    		try {
    			 f = new File (MQuestFileUtil.getUserTempDirectory().getPath(), MQuestConstants.MQUEST_TMP_FILES_DIR_NAME);
	    		if (f.exists() && f.isDirectory() || f.mkdir()) {
	    			do {
	    				tempMediaFileDir = File.createTempFile("mQuestMedia", "tmp", f);
	    				tempMediaFileDir.delete();
	    				tempMediaFileDir.mkdir();
	    			} while (!(tempMediaFileDir.exists() && tempMediaFileDir.isDirectory()));
	    			tempMediaFileDir.deleteOnExit();
	    		}
    		} catch (Exception e) {    		
    			MQuestFileUtil.deleteQuietly(tempMediaFileDir);
    			tempMediaFileDir = null;
		}
    	}
    	return tempMediaFileDir;
    }
    
    public void cleanUpTmpDir() {
    	if (tempMediaFileDir != null) {
    		try {
	    		// first delete all files
	    		File files[] = tempMediaFileDir.listFiles();
	    		if (files != null) {
	    			for (int i=0; i<files.length; i++) {
	    				if (files[i].exists()) {
	    					files[i].delete();
	    				}
	    			}
	    		}
	    		if (tempMediaFileDir.isDirectory() && (tempMediaFileDir.list().length > 0)) {
	    			// files could not removed completely, maybe other apps are using them
	    			// don't delete the temp dir
	    		} else {
	    			tempMediaFileDir.delete();
	    		}
	    		tempMediaFileDir = null;
    		} catch (Exception e) {
    			cat.error("error clean up tmp file dir "+tempMediaFileDir, e);
    		}
    	}
    }
}
