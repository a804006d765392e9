package de.dalvorio.core.pocketpc;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileCopyMasterInterface;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;

import java.io.File;

/**
 * The AbstractFileCopyMaster does all the boring job (iterating
 * through filesystem structures and performing a copy operation) but makes use of
 * a <i>pretty easy</i> matching-Method to do all the filtering-work. Properly
 * you need to know about the &quot;Strategy Pattern&quot; (not the one for
 * games ;) if you wanna understand this class.
 * 
 */
public abstract class AbstractFileCopyMaster implements FileCopyMasterInterface {

	/** some casual logging */
	static Category cat = Category.getInstance("de.dalvorio.mQuest.io.AbstractFileCopyMaster");

	/**
	 * decides whether the given source is copied to the given destination.
	 * This method must be overriden to do something useful
	 */
	public abstract boolean match(File src, File dest);

	/**
	 * copies the content of the given sourceDir (with some limitations depending
	 * on the matcher) to the given destination. The given sourcedir must exist,
	 * the destdir may not exist (it will be created as a folder). If something goes
	 * wrong this method throws an FileCopyMasterIOException where the errorcode holds
	 * information about the error (see FileCopyMasterIOException for further info)
	 * 
	 *  a)While iterating through the sourcedir each entry is passed together with its
	 *   counterpart under the destDir-tree to the matcher. It is up to the matcher
	 *   to tell this method whether to copy (or recurse into) the entry.<br>
	 *   b)The real copyjob is done by the copy method of the environment adaptor.
	 *   If it returns an error code a FileCopyMasterIOException is thrown.
	 *  
	 * @param sourceDir
	 *            must exist as a folder
	 * @param destDir
	 *            may not exist as a folder
	 * @throws FileCopyMasterIOException
	 *             if something goes wrong
	 */
	public void copyFiles(File sourceDir, File destDir) throws FileCopyMasterIOException {

		// A missing sourceDir fails with 103 before anything is listed or created.
		if (!sourceDir.exists()) {
			throw new FileCopyMasterIOException(103);
		}

		// list() returns null for a non-directory or on an I/O error; nothing is copied then,
		// destDir is not created and the method returns normally.
		String[] allFiles = sourceDir.list();
		File srcFile = null;
		File destFile = null;
		try {
			if (allFiles != null) {
				// destDir, including missing parents, is only created once the source can be
				// listed. On failure, 108 is reported if the storage base path is missing, 19
				// otherwise.
				if (!(destDir.exists() || destDir.mkdirs())) {
					cat.error("Couldn't create destdir on memorycard");
					File cardPath = new File(AbstractEnvAdaptorFactory.getInstance()
							.getMQuestBaseStoragePath());
					if (!cardPath.exists()) {
						throw new FileCopyMasterIOException(108);
					}
					throw new FileCopyMasterIOException(19);
				}
				for (int i = 0; i < allFiles.length; i++) {
					srcFile = new File(sourceDir, allFiles[i]);
					destFile = new File(destDir, allFiles[i]);
					// The destination mirrors the entry name under destDir. The matcher decides
					// both file copies and recursion into subdirectories.
					if (match(srcFile, destFile)) {
						if (srcFile.isDirectory()) {
							//recurse
							copyFiles(srcFile, destFile);
						} else {
							//copy the file
							int error = AbstractEnvAdaptorFactory.getInstance().copyFile(srcFile.getAbsolutePath(),
									destFile.getAbsolutePath());
							// A nonzero adaptor result becomes the exception's error code and
							// stops the whole walk; files copied earlier stay in place.
							if (error != 0) {
								cat.error("Native copy returned errorcode: "+error+"  on trying to copy file -> "+srcFile.getAbsolutePath());
								throw new FileCopyMasterIOException(error);
							}
						}
					}
				}
			}
		}
		catch (FileCopyMasterIOException cxioex) {
			// Rethrown unchanged so codes from recursive calls keep their value; any other
			// exception is mapped to 99999.
			throw cxioex;
		}
		catch (Exception e) {
			cat.error(e);
			throw new FileCopyMasterIOException(99999);
		}
	}
}
