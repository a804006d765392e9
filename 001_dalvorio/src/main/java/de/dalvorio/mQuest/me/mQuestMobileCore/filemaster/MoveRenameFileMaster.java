package de.dalvorio.mQuest.me.mQuestMobileCore.filemaster;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileRenameInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.core.me.log4midp.Category;

import java.io.File;

/**
 * The MoveRenameFileMaster moves files from one location to an other. It can be called to
 * move and rename files from the source to
 * the destination. The source param can be a file or a directory. If it is a file the file is moved.
 * If the source is a directory all files of this directory are moved.
 * 
 */
public class MoveRenameFileMaster {

	/**
	 * class logging object
	 */
	static Category cat = Category.getInstance(MoveRenameFileMaster.class.getName());
	
	/**
	 * The file renamer abstracts the rename functionality. Typically implementations
	 * of this class should insure that the renaming operation keeps the extension unchanged. 
	 */
	private FileRenameInterface fileRenamer;
	
	/**
	 * The filter extension defines the filenames which are (not) matching the copy function.
	 * If an extension is defined only files with a filename matching the extension will be 
	 * copied. If this variable is <code>null</code> any file will match.
	 */
	private String extension = null;

	
	/**
	 * Same as {@link MoveRenameFileMaster#MoveRenameFileMaster(FileRenameInterface, String)}
	 * with <code>null</code> parameters.
	 *
	 */
	public MoveRenameFileMaster() {
		// With no renamer and no filter, every file keeps its name and every file is moved.
		this(null, null);
	}
	
	
	/**
	 * Constructor
	 * @param fileRenamer the fileRenamer that is used for the rename process
	 * @param extension the extension (filter) that is used for the copy process filtering
	 */
	public MoveRenameFileMaster(FileRenameInterface fileRenamer, String extension) {
		this.fileRenamer = fileRenamer;
		this.extension = extension;
		// Normalizes the filter so "txt" and ".txt" both become ".txt". The suffix test then needs
		// the dot, so "notatxt" does not match.
		if (this.extension != null && !this.extension.startsWith(".")) {
			// the extension-filter does not start with a dot
			this.extension = "." + this.extension;
		}
	}
	

	/**
	 * Start the move process. First it has to be checked if the source parameter is
	 * set and it is readable. If this parameter is a directory the whole directory is moved.
	 * @param source the source (either directory or file) to move
	 * @param destDir the directory to which should be moved
	 * @return returns <code>true</code> if one or more files are moved, <code>false</code> in 
	 * the other case. This result is important because not all files are matching the filter
	 * @throws FileCopyMasterIOException if either the source of the dest-file is null or when 
	 * the destinationfile cannot be written
	 */
	public boolean moveFiles(File source, File destDir)
			throws FileCopyMasterIOException {
		boolean filesMoved = false; // at least one file was moved 
		if (source == null || !source.exists() || !source.canRead()) {
			throw new FileCopyMasterIOException(103);
		}
		if (destDir == null) {
			throw new FileCopyMasterIOException(108);
		}

		// Names of the files (and directories) that should be moved
		String[] allFiles = null;

		// if the source file is currently a file its name has to converted
		// to a String array
		File srcFile = null;
		File sourceDir = null;

		// A directory contributes the names of all its entries. A single file is wrapped in a
		// one-element array so the same loop handles both cases.
		if (source.isDirectory()) {
			allFiles = source.list();
			sourceDir = source;
		} else {
			allFiles = new String[1];
			allFiles[0] = source.getName();
			srcFile = source;
		}

		// start copy--
		try {
			// File.list() returns null on an I/O error. Then nothing is moved and false is
			// returned without touching destDir.
			if (allFiles != null) {
				// Only one directory level is created (mkdir, not mkdirs). An existing
				// non-directory at destDir fails with code 101.
				if ((!destDir.exists() && !destDir.mkdir()) 
						|| (destDir.exists() && !destDir.isDirectory())) {
					cat.error("Couldn't create destdir");
					throw new FileCopyMasterIOException(101);
				}
				for (int i = 0; i < allFiles.length; i++) {
					// srcFile is preset only in the single-file case. For directory entries it is
					// rebuilt each iteration, and the reset at the loop end makes that happen.
					if (srcFile == null) {
						srcFile = new File(sourceDir, allFiles[i]);
					}
					if (srcFile.isDirectory()) {
						// Recursing with the same destDir flattens the tree: files from
						// subdirectories land directly in destDir. The result only ever turns
						// filesMoved on, never off.
						boolean moved = this.moveFiles(srcFile, destDir);
						if (moved) {
							filesMoved = moved;
						}
					} else {
						String filename = allFiles[i];
						// The suffix comparison ignores case, so "A.QPR" matches ".qpr".
						if (this.extension == null || filename.toUpperCase().endsWith(this.extension.toUpperCase())) {

							if (this.fileRenamer != null) {
								// rename the file
								filename = this.fileRenamer.rename(srcFile); 
							}
							File destFile = new File(destDir, filename);

							// copy the file
							int error = AbstractEnvAdaptorFactory.getInstance().copyFile(srcFile.getAbsolutePath(),
									destFile.getAbsolutePath());

							// The copy comes before the delete, so a failed copy throws with the
							// native code and leaves the source in place. Files moved earlier in
							// the loop stay moved.
							if (error != 0) {
								cat.error("Native copy returned errorcode: "
										+ error
										+ "  on trying to copy file -> "
										+ srcFile.getAbsolutePath());
								throw new FileCopyMasterIOException(error);
							} // end if copy

							// delete the file
							FileUtils.forceDelete(srcFile);
							filesMoved = true;
						} // end if matching extension
					} // if file

					srcFile = null;

				}
			} // end if -- allFiles == null
			return filesMoved;
		} catch (FileCopyMasterIOException cxioex) {
			// Own exceptions pass through unchanged. Anything else is logged and wrapped with code
			// 99999.
			throw cxioex;
		} catch (Exception e) {
			cat.error(e);
			throw new FileCopyMasterIOException(
					99999);
		}
	}
}
