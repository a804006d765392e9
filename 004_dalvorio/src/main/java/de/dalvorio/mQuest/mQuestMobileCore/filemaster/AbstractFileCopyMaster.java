/*
 * Recursively copies the entries of a source directory into a destination directory, letting a
 * subclass's match decide for each source and destination pair whether an entry is handled.
 * Directories that match are descended into with the same rules, and matching files are copied
 * through the environment adaptor's copyFile. Failures surface as FileCopyMasterIOException
 * carrying a numeric code.
 */
package de.dalvorio.mQuest.mQuestMobileCore.filemaster;

import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileCopyMasterInterface;

import java.io.File;

/**
 * This FileCopyMasterInterface implementation copies files between two directories.
 *
 */
public abstract class AbstractFileCopyMaster implements FileCopyMasterInterface {

    /** The logger. */
    private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
            .getLoggingAdaptor(AbstractFileCopyMaster.class.getName());

    /**
     * Also gates recursion: a directory is only descended into when match returns true for it.
     */
    @Override
    public abstract boolean match(File src, File dest);

    /**
     * @see FileCopyMasterInterface#copyFiles(File, File)
     */
    public void copyFiles(File sourceDir, File destDir) throws FileCopyMasterIOException {
        if (!sourceDir.exists()) {
            throw new FileCopyMasterIOException(103);
        }
        // File.list returns null when the source is not a directory or cannot be read; then
        // nothing is copied and destDir is not created.
        String[] allFiles = sourceDir.list();
        try {
            if (allFiles != null) {
                if (!destDir.exists()) {
                    // Create target directory
                    if (!destDir.mkdirs()) {
                        // A failed mkdirs is reported as 108 when the base storage path is missing
                        // and as 19 otherwise.
                        logger.error("Couldn't create destdir on memorycard");
                        File cardPath = new File(AbstractEnvAdaptorFactory.getInstance().getMQuestBaseStoragePath());
                        if (!cardPath.exists()) {
                            throw new FileCopyMasterIOException(108);
                        } else {
                            throw new FileCopyMasterIOException(19);
                        }
                    }
                }
                for (int i = 0; i < allFiles.length; i++) {
                    File srcFile = new File(sourceDir, allFiles[i]); // Get source file
                    File destFile = new File(destDir, allFiles[i]); // Get destination file
                    // is it possible to access the file
                    if (match(srcFile, destFile)) {
                        if (srcFile.isDirectory()) {
                            // It is a directory, back to the top of the code
                            copyFiles(srcFile, destFile);
                        } else {
                            // It is a file, it can be copied
                            int error = AbstractEnvAdaptorFactory.getInstance().copyFile(srcFile.getAbsolutePath(),
                                    destFile.getAbsolutePath());
                            // The adaptor's nonzero return value becomes the exception code
                            // itself, so the copy stops at the first failed file.
                            if (error != 0) {
                                logger.error("Native copy returned errorcode: " + error
                                        + "  on trying to copy file -> " + srcFile.getAbsolutePath());
                                throw new FileCopyMasterIOException(error);
                            }
                        }
                    }
                }
            }
        } catch (FileCopyMasterIOException cxioex) {
            // Codes from this level and from recursive calls pass through unchanged; any other
            // exception is logged and mapped to 99999.
            throw cxioex;
        } catch (Exception e) {
            logger.error(e);
            throw new FileCopyMasterIOException(99999);
        }
    }

}
