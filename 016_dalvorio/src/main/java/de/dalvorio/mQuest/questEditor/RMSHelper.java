package de.dalvorio.mQuest.questEditor;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Category;

/**
 * This class represents a helper class for the cldc questgui.
 * It provides methods for
 * <ul>
 * <li>getting the J2ME Emaulator RMS dir</li>
 * <li>creating this dheetempory dir or clean an existing</ul>
 * <li>Deleting this dheetempory dir
 * <br> </ul>
 * <br>
 */
public class RMSHelper {
    
    /**
     * getting log4j loggin category for this class.
     */
    static Category cat = Category.getInstance(RMSHelper.class.getName());
    
    
    /**
     * <code>TMP_RMS_HOME</code> is the directory where the j2me emulator stores the rms data.
     */
    public final static String TMP_RMS_HOME =System.getProperty("java.io.tmpdir","") + File.separator + "qe_rms";
    /**
     * Shared by all callers. It is appended to TMP_RMS_HOME with no separator, so postfix "merge"
     * gives the directory "<tmpdir>/qe_rmsmerge".
     */
    private static String rmsPostfix = "";
    
    /**
     * Define a postfix for the rms directory (ie. to define different one for merge actions)
     * @param postfix - a String that is appended to the directory
     */
    public static void setRMSDirPostfix(String postfix) {
        // Null becomes "" and surrounding blanks are trimmed, so getRMSDir never appends "null" or
        // stray spaces.
        rmsPostfix = postfix == null ? "" : postfix.trim();
    }

    /**
     * getting the J2ME Emaulator RMS dir.
     * default is system temp directory / qe_rms.
     *
     * @return
     *     a File object for J2ME Emaulator RMS dir
     */
    public static File getRMSDir() {
        // A new File is built on every call, so it always reflects the postfix in force at that
        // moment.
        return new File(TMP_RMS_HOME+rmsPostfix);
    }
    
    
    /**
     * cleans the RMS-Tempory directory and removes all the stored data,
     * except the files whose name without extension equals <code>noCleanFilename</code>.
     *
     * @throws IOException
     *  If a file or directory could not be deleted
     */
    private static void cleanTmpRMSDir(String noCleanFilename) throws IOException{
        // Removes the directory's entries, not the directory itself. A null noCleanFilename
        // removes everything; otherwise entries matching it are kept.
        File dir   = getRMSDir();
        // delete if exist
        if(dir!=null && dir.exists() && dir.isDirectory()){
	  	if(noCleanFilename==null)
	            FileUtils.cleanDirectory(dir);
		else{		
		   // listFiles returns null on an I/O error; then nothing is deleted and no exception is
		   // raised.
		   File[] flist = dir.listFiles();
		   if(flist!=null){
			  for(int i=0;i<flist.length;i++){	
	  			String fname = flist[i].getName();
			  	// Only the last extension is stripped, so "a.b.c" is compared as "a.b". A name
			  	// without a dot is compared whole.
			  	int idx = fname.lastIndexOf(".");
				if(idx>=0)
					fname = fname.substring(0,idx); 
				// The comparison ignores case, so "Persistent_Properties.db" is kept as well when
				// noCleanFilename is "persistent_properties".
				if(!noCleanFilename.equalsIgnoreCase(fname)){
			  		if(flist[i].isDirectory()){
	  					// The first failure aborts the loop with an IOException. Entries deleted
	  					// before it stay deleted.
	  					if(!deleteDirectory(flist[i]))
							throw new IOException("delete directory" + flist[i].getName() + " failed");
				  	}else{
				   		if(!flist[i].delete())
							throw new IOException("delete " + flist[i].getName() + " failed");
				 	}
				}
			  } 
 		   }
 		}   	
	 	
 	}
    }
    
    
    /**
     * deletes recursively a directory and all its content.
     *
     * returns true if delete success.
     */
    private static boolean deleteDirectory(File path) {
	 // Deletes depth first. Failures on children are ignored, and any exception is swallowed.
	 try{
	 	  if (path.exists() ){
			File[] files = path.listFiles();
			for(int i=0; i<files.length; i++) {
				if(files[i].isDirectory()) {
				    deleteDirectory(files[i]);
				}else{
			    		files[i].delete();
				}	
			}
	  	  }
	 }catch(Exception e){}
	 // Success is decided only by this final delete, which fails if any child could not be
	 // removed.
	 return( path.delete() );
    }
    
    /**
     * calls cleanTmpRMSDir.
     * It returns true if operation successful, false if any exception was thrown.
     */
    public static boolean cleanTmpRMSDir(boolean cleanProperties) {
	    // A missing directory counts as success.
	    File dir = getRMSDir();
	    // delete if exist
	    if(dir!=null && dir.exists()){
	    	try {
		    // When cleanProperties is false, files whose base name is "persistent_properties"
		    // survive the cleaning.
		    if(cleanProperties)
		    	cleanTmpRMSDir(null);
		    else	
	        	cleanTmpRMSDir("persistent_properties");
		} catch (Exception ex) {
	           return false;
	        }
	    }
	    return true;
    }

    
    /**
     * creates the RMS-Tempory directory.
     * <ol>
     * <li>if exist, then cleans it-</li>
     * <li>if not exist and if could not be created, then log and return false</li>.
     * </ol>
     * It returns true if operation successful, false if any exception was thrown.
     */
    public static boolean createTmpRMSDir(boolean cleanProperties) {
        // Either creates the directory or empties an existing one, so the caller always starts
        // with a fresh RMS store. Any exception is logged and reported as false.
        File rmsDir = getRMSDir();
        try{
            if(!rmsDir.exists()){
                // A freshly created directory is empty, so it needs no cleaning. The result is
                // that of mkdirs, which also creates missing parents.
                return rmsDir.mkdirs();
            }
            try{
            	if(cleanProperties)
		    		cleanTmpRMSDir(null);
		    	else
		        	cleanTmpRMSDir("persistent_properties");
                return true;
            }catch(Exception ex){
                cat.error("Error creating tmp rms directory. Can not clean existing " + rmsDir.getAbsolutePath() + ". " + ex.getMessage()); 
                return false;
            }
        }catch(Exception ex){
               // Reached, for example, when exists or mkdirs throws, such as on a
               // SecurityException.
               cat.error("Error creating tmp rms directory " + rmsDir.getAbsolutePath() + "."); 
               return false;
        }
    }
    
    
    /**
     * delete the RMS-Tempory directory.
     * <ul>
     * <li>if exist, then delete it.</li>
     * <li>then returns true, if delete successfull.</li>
     * </ul>
     * @return
     *     <br> <code>true</code>    if tmp rms directory successfull deleted or does not exist
     *     <br> <code>false</code>   if tmp rms directory can not be deleted <br>.
     */
    public static boolean deleteTmpRMSDir() {
        File rmsDir = getRMSDir();
        // A missing directory counts as success. FileUtils.deleteDirectory signals failure by
        // throwing, which is turned into false.
        if(rmsDir.exists()){
            try{
                FileUtils.deleteDirectory(rmsDir);
            }catch(Exception ex){
                return false;
            }
        }
        return true;
    }
}
