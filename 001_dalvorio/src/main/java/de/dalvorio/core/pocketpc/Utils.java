package de.dalvorio.core.pocketpc;

import de.dalvorio.core.mese.util.StringUtil;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;

import java.io.File;
import java.util.Vector;

public class Utils {

	/**
	 * A relative path, resolved against the process working directory, which is treated as the
	 * device root.
	 */
	private final static String POCKETPC_ROOT_PATH = ".";
	
	private static Vector memorycardPaths = null;
	
	private static Vector storagePaths = null;
	
	
	private static void initCardPaths(){
		String storage = MQuestConfiguration.memorycardPaths;
		// An empty or missing setting leaves the list null. Initialization is then retried on each
		// call, and getPath returns null.
		if (!StringUtil.isNullOrEmptyString( storage )) {
			memorycardPaths = StringUtil.string2Vector( storage, ';' );
		}
	}
	
	private static void initStoragePaths(){
		String storage = MQuestConfiguration.internstoragePaths;
		if (!StringUtil.isNullOrEmptyString( storage )) {
			storagePaths =  StringUtil.string2Vector( storage, ';' );
		}
	}
	
	
	/**
	 * @param paths a path candidate list configured by mQuest.properties
	 * @return the first matching path or null of no path matched
	 */
	private static String getPath( Vector paths ) {
	       if (paths == null) {
	    	   return null;
	       }
	       // using the File to get the root with a "." as a param
	       File rootdir = new File(POCKETPC_ROOT_PATH);
	       
	       String[] rootfiles = rootdir.list();
	       // nothing to match if the root cannot be listed or is empty
	        if (null != rootfiles && rootfiles.length > 0)
	        {
	        	// Configured order decides priority: the first configured name that exists as a
	        	// directory in the root wins.
	        	for (int i = 0; i < paths.size(); i++) {
	        		for (int j = 0; j < rootfiles.length; j++) {
	        			// The returned value is the bare entry name relative to the working
	        			// directory, not an absolute path.
	        			if(paths.elementAt(i).equals(rootfiles[j]) && new File(rootfiles[j]).isDirectory()){
	        				return rootfiles[j];
	        			}
	        		}
				}
	        }
	        
	        return null;
	
	}
	
	/**
	 * Returns the root directory that matches one of the configured memory
	 * card paths, or null if none matches or in the simulator environment.
	 */
	public static String getStorageCardPath() { // sd card
		if(AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 5){
			return null;
		}
		if( memorycardPaths == null ){
			initCardPaths();
		}
		return getPath( memorycardPaths );
	}
	
	public static String getStoragePath() { // internal storage
		
		// Unlike getStorageCardPath, there is no environment check here.
		if( storagePaths == null ){
			initStoragePaths();
		}
		return getPath( storagePaths );
	}	
	
	
 
	
}
