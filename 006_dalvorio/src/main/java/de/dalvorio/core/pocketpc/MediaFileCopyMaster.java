package de.dalvorio.core.pocketpc;

import de.dalvorio.core.io.FileUtils;

import java.io.File;

/**
 * The MediaFileCopyMaster makes direct use of FileCopyMaster and uses
 * the <code>match()</code> method to filter out the files we really want
 * 
 */
public class MediaFileCopyMaster extends AbstractFileCopyMaster {

	/**
	 * the filename patterns to use for matching
	 * */
	private String[] fileExtPattern = null;

	/**
	 * constructs this FileCopyMaster with a given fileNameFilter (which
	 * decides whether or not a file is copied)
	 * 
	 * @param pattern
	 *            string array containing the desired file extension patterns of
	 *            the filenames to copy
	 */
	public MediaFileCopyMaster(String[] pattern) {
		fileExtPattern = pattern;
	}

	/**
	 * whenever this method returns true @link copyFiles will copy the given
	 * source to the dest-folder (or recurse into it if it is a directory).
	 * Files already existing in the destination are not copied again.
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

		// Directories always match so the whole tree is walked; entries that are neither file nor
		// directory are skipped.
		if (!(src.isFile())) {
			//directories are always matched (to recurse into them)
			if (src.isDirectory()) {
				return true;
			}
			return false;
		}
		//if the file exists return false (do not copy files twice!)
		if (dest.exists()) {
			return false;
		}
		//if the file name doesn't match return false
		if (!FileUtils.matchFileExtPatterns(fileExtPattern, true, src.getName())) {
			return false;
		}
		return true;
	}
}
