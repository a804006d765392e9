package de.dalvorio.mQuest.me.mQuestMobileCore.filemaster;

import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.mQuestMobileCore.filemaster.AbstractFileCopyMaster;

import java.io.File;

/**
 * This class is a special version of the {@link AbstractFileCopyMaster} class.
 * 
 * It is used to backup files. Only files matching the file name patterns are
 * selected. The destination file is replaced if it doesn't exist yet or if its
 * last modified date differs from the one of the source file.
 * 
 */
public class BackupFileCopyMaster extends AbstractFileCopyMaster {
	/**
	 * The fileNamePattern that is used for the matching process
	 */
	private String[] fileNamePattern = null;
	
	/**
	 * Constructor
	 * @param pattern the fileNamePattern for the matching process regulate the file selection,
	 *                e.g { *.APR, *.QPR }
	 */
	public BackupFileCopyMaster(String[] pattern) {
		fileNamePattern = pattern;
		
	}
	
	/**
	 * Returns true only for a regular file whose name passes the patterns and whose destination is
	 * missing or has any other last-modified time, older or newer. Equal times mean skip. A null
	 * argument gives false.
	 */
	public boolean match(File src, File dest) {
		if (src == null || dest == null) {
			return false;
		}
		if (src.isFile()
				&& FileUtils.matchPatterns(fileNamePattern, true, src
						.getName())) {
			if (dest.exists()) {
				// check last modified date
				if (dest.lastModified() == src.lastModified()) {
					// dest and src Files already in the same state -- abort
					return false;
				} else if (dest.lastModified() < src.lastModified()) {
					// overwrite
					return true;
				} else {
					// dest file is newer than the src file - overwrite anyway
					return true;
				}
			}
			// dest file doesn't exist yet
			return true;
		}
		return false;
	}
}
