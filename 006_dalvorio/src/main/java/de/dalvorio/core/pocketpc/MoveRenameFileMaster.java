package de.dalvorio.core.pocketpc;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileRenameInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import java.io.File;

/**
 * Moves files by copying them through the environment adaptor and then deleting the source. Files
 * from a whole directory tree, or a single file, all land flat in one destination directory.
 */
public class MoveRenameFileMaster {

	/** some casual logging */
	static Category cat = Category.getInstance("de.dalvorio.mQuest.io.MoveRenameFileMaster");

	/**
	 * valid extension (will be compared in upercase). If you try to copy a *.tmp 
	 * file but your extension is ".mid" than this one will not be copied. A value 
	 * of null means everything (all files are copied). Otherwise a file is moved
	 * when its name ends with this extension (always starting with '.').
	 */
	private String extension = null;

	/** the file renamer (if any) */
	private FileRenameInterface fileRenamer = null;

	/**
	 * Dummy constructor
	 *
	 */
	public MoveRenameFileMaster() {
		this(null, null);
	}

	/**
	 * Constructor for clients which desire to rename the moved files
	 * @param fileRenamer the file renamer (can be null)
	 * @param validExt the valid extension (null means all files; a '.' is
	 * prepended if it doesn't start with one)
	 */
	public MoveRenameFileMaster(FileRenameInterface fileRenamer, String validExt) {
		this.fileRenamer = fileRenamer;
		extension = validExt;
		// Normalised so the later suffix test works, e.g. "mid" becomes ".mid"; case is ignored
		// there.
		if (extension != null && !extension.startsWith(".")) {
			extension = "."+extension;
		}
	}

	/**
	 * Actually moves files to the destdir. 
	 * - extensions are compared <b>uppercased</b>
	 * - subdirectories are recursed and their files moved into destDir
	 * - rename on the fly if the fileRenamer member of this class is not null
	 * @param source the source directory or file
	 * @param destDir the destination directory
	 * @return true if at least one file was moved
	 */
	public boolean moveFiles(File source, File destDir) throws FileCopyMasterIOException {
		boolean filesMoved = false;
		// A null, missing or unreadable source fails with 103; a null destDir fails with 108.
		if (source == null || !(source.exists() && source.canRead())) {
			throw new FileCopyMasterIOException(103);
		}
		if (destDir == null) {
			throw new FileCopyMasterIOException(108);
		}
		String[] allFiles = null;
		File srcFile = null;
		File sourceDir = null;
		if (source.isDirectory()) {
			allFiles = source.list();
			sourceDir = source;
		} else {
			// A single file is wrapped as a one-entry list with srcFile preset, so the loop
			// handles it like a directory entry.
			allFiles = new String[1]; 
			allFiles[0] = source.getName();
			srcFile = source;
		}

		try {
			if (allFiles != null) {
				// mkdir creates no parents, so destDir's parent must already exist. An existing
				// non-directory also fails with 101.
				if (!(destDir.exists() || destDir.mkdir()) || (destDir.exists() && !destDir.isDirectory())) {
					cat.error("Couldn't create destdir");
					throw new FileCopyMasterIOException(101);
				}
				for (int i = 0; i < allFiles.length; i++) {
					
					if (srcFile == null) {
						srcFile = new File(sourceDir, allFiles[i]);
					}
					
					if(srcFile.isDirectory()) {
		 				// recurse
		 				boolean moved = moveFiles(srcFile, destDir);              
		 				if(moved) {                                               
		 					filesMoved = moved;                                    
		 				}  
		 			} else {
		 				// single file -> move it
	                    String filename = allFiles[i];    
	                    // The extension is tested on the original name, before any renaming.
	                    if(extension == null || filename.toUpperCase().endsWith(extension.toUpperCase())) {
	                    	if (fileRenamer != null) {
	                    		filename = fileRenamer.rename(srcFile);
	                    	}
				    		File destFile = new File(destDir, filename);
				    		int error = AbstractEnvAdaptorFactory.getInstance().copyFile(srcFile.getAbsolutePath(),
					    			destFile.getAbsolutePath());
							if (error != 0) {
								cat.error("Native copy returned errorcode: "+error+"  on trying to copy file -> "+srcFile.getAbsolutePath());
								throw new FileCopyMasterIOException(error);
							}
		                    // The source is deleted only after the copy returned 0; a failed copy
		                    // leaves it in place and aborts the remaining entries.
		                    FileUtils.forceDelete(srcFile);
		                    filesMoved = true;
	                    }
		 			}
					// Reset so the next entry is built from the directory listing.
					srcFile = null;
				}
			}
			// True if any file was moved at this level or below.
			return filesMoved;
		}
		catch (FileCopyMasterIOException cxioex) {
			throw cxioex;
		}
		catch (Exception e) {
			cat.error(e);
			throw new FileCopyMasterIOException(99999);
		}
	}
}
