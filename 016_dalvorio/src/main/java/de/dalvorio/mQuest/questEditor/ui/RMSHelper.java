package de.dalvorio.mQuest.questEditor.ui;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Category;

public class RMSHelper {
    static Category cat = Category.getInstance(RMSHelper.class.getName());
    
    /**
     * If java.io.tmpdir is unset, the path starts with the separator, i.e. qe_rms directly under
     * the root.
     */
    public static final String TMP_RMS_HOME = System.getProperty("java.io.tmpdir", "") + File.separator + "qe_rms";  
    /** Postfix appended to {@link #TMP_RMS_HOME} to build the rms directory. */    
    private static String rmsPostfix = "";
    
    public static void setRMSDirPostfix(String postfix){
        // Null becomes "", and surrounding blanks are dropped.
        rmsPostfix = (postfix==null ? "" : postfix.trim());
    }
    public static File getRMSDir(){
        // The postfix is appended without a separator, e.g. "_2" gives the sibling directory
        // "qe_rms_2", not a subdirectory.
        return new File(TMP_RMS_HOME+rmsPostfix);
    }
    
    /**
     * Remove all Files in the rms directory. Files whose name without extension
     * equals 'noCleanFilename' are not deleted.
     * @param noCleanFilename
     * @throws IOException
     */
    private static void cleanTmpRMSDir(String noCleanFilename) throws IOException{
        File dir = getRMSDir();
        if(dir != null && dir.exists() && dir.isDirectory()){
            // Null empties the whole directory. An empty name instead goes through the per-file
            // loop below.
            if(noCleanFilename == null){
                FileUtils.cleanDirectory(dir);
            } else {
                File[] flist = dir.listFiles();
                if(flist != null){
                    for (int i = 0; i < flist.length; i++) {
                        // compare the file name without its extension
                        String fname = flist[i].getName();
                        // Only the last extension is cut off and case is ignored:
                        // "Persistent_Properties.dat" is kept, while "a.b.c" is compared as "a.b".
                        // A name like ".lock" has an empty base name.
                        int idx = fname.lastIndexOf(".");
                        if(idx >= 0){
                            fname = fname.substring(0, idx);
                        }
                        if(!noCleanFilename.equalsIgnoreCase(fname)){
                            if(flist[i].isDirectory()){
                                if(!deleteDirectory(flist[i])){
                                    // The first failure aborts the loop; entries already deleted
                                    // stay deleted.
                                    throw new IOException("delete directory" + flist[i].getName() + " failed");
                                }
                            } else if(!flist[i].delete()){
                                throw new IOException("delete " + flist[i].getName() + " failed");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * delete a directory with files
     * @param path
     * @return true if the directory could be deleted
     */
    private static boolean deleteDirectory(File path){
        // Failures inside the tree are swallowed. Only the final delete of the directory itself
        // reports success, and that fails while it is not empty.
        try {
            if (path.exists()) {
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteDirectory(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
        } catch (Exception e) {
        }
        return (path.delete());
     }
    
    /**
     * @param cleanProperties if true the property-files are removed as well,
     * otherwise they are kept
     * @return <code>true</code> the rmsDir is not exists or the existing dir.
     * could be cleaned.
     */
    public static boolean cleanTmpRMSDir(boolean cleanProperties){
        // A missing directory counts as clean; any failure while cleaning gives false.
        File dir = getRMSDir();
        if(dir != null && dir.exists()){
            try {
                if(cleanProperties){
                    cleanTmpRMSDir(null);
                } else {
                    // If it is only needed to clean rms-tmp-dir
                    // all property-files should not be deleted.
                    cleanTmpRMSDir("persistent_properties");
                }
                return true;
            } catch (Exception ex) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Create the rms tmp directory
     * @param cleanProperties if true the property-files are removed as well,
     * otherwise they are kept
     * @return <code>true</code> if the dir could be created or cleaned
     */
    public static boolean createTmpRMSDir(boolean cleanProperties){
        boolean ret = false;
        File rmsDir = getRMSDir();
        // Create tmp dir if it does not exist
        try{
            if (!rmsDir.exists()) {                
                // For a new directory the result is that of mkdirs. An existing one is cleaned
                // instead, and failures are logged with false returned.
                ret = rmsDir.mkdirs();
            } else {
                try{
                    if(cleanProperties){
                        cleanTmpRMSDir(null);
                    } else {
                        // If it is only needed to clean rms-tmp-dir
                        // all property-files should not be deleted.
                        cleanTmpRMSDir("persistent_properties");
                    }
                    ret =  true;
                } catch (Exception ex){
                    cat.error("Error creating tmp rms directory. Can not clean existing "+rmsDir.getAbsolutePath()+". " + ex.getMessage());
                }
            }
        } catch(Exception ex){
            cat.error("Error creating tmp rms directory " + rmsDir.getAbsolutePath() + ".");
        }
        return ret;
    }
    
    /**
     * Delete the rms tmp directory including all content
     * @return true if the rmsDir could be deleted or if it does not exists
     */
    public static boolean deleteTmpRMSDir(){
        File rmsDir = getRMSDir();        
        if (rmsDir.exists()) {
            try{
                // Throws on failure, which is turned into false.
                FileUtils.deleteDirectory(rmsDir);                
            } catch (Exception ex){
                return false;
            }
        }
        return true;
    }
    
    
}
