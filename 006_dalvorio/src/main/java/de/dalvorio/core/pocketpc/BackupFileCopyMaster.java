package de.dalvorio.core.pocketpc;

import de.dalvorio.core.io.FileUtils;

import java.io.File;

/**
 * The BackupFileCopyMaster makes direct use of FileCopyMaster and
 * uses the <code>match()</code> method to filter out the
 * files we really want
 * 
 */
public class BackupFileCopyMaster extends AbstractFileCopyMaster {

	/**
	 * the filename patterns to use for matching
	 * */
	private String[] fileNamePattern = null;

	/**
	 * constructs this FileCopyMaster with a given fileNameFilter (which
	 * decides whether or not a file is copied)
	 * 
	 * @param pattern
	 *            string array containing the desired patterns of
	 *            the filenames to copy
	 */
	public BackupFileCopyMaster(String[] pattern) {
		fileNamePattern = pattern;
	}

	
	/**
	 * whenever this method returns true @link copyFiles will copy the given
	 * source to the dest-folder. An existing destination with the same
	 * modification time as the source is not copied again.
	 * Note: the given <code>src</code> must be a file (not a directory)
	 * 
	 *  
	 * @param src
	 *            the src file
	 * @param dest
	 *            the destination file
	 * @return true if the given and to be copy file matches the crieria for
	 *         starting a copy job, false onderwise
	 */
	@Override
	public boolean match(File src, File dest) {
		// Null arguments never match.
		if (src == null || dest == null) {
			return false;
		}

		//if not a file (dir) then return false
		if (!(src.isFile())) {
			// Directories never match, so copyFiles does not recurse and only files directly in
			// sourceDir are copied.
			return false;
		}

		//if the file name doesn't match return false
		if (!FileUtils.matchPatterns(fileNamePattern, true, src.getName())) {
			return false;
		}
		//check for existence and lastDate of file
		if(dest.exists()){
			//if same modification time then assume the file was already copied
			if(dest.lastModified()==src.lastModified()){
				return false;
			}
			if(dest.lastModified()<src.lastModified()){
				return true;
			}
			return true;
		}
		return true;
	}
}
