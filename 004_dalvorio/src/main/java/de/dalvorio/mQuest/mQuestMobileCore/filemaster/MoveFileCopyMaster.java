package de.dalvorio.mQuest.mQuestMobileCore.filemaster;

import de.dalvorio.core.io.FileUtils;

import java.io.File;

/**
 * This FileCopyMasterInterface implementation copies files between two directories.
 *
 */
public class MoveFileCopyMaster extends AbstractFileCopyMaster {

    /** All files which match this file-name-pattern will be copied. */
    private String[] fileNamePattern = null;

    /**
     * Creates a new FileCopyMaster to copy only files whose names match the given patterns.
     * 
     * @param pattern
     *            the pattern for the file names
     */
    public MoveFileCopyMaster(String[] pattern) {
        this.fileNamePattern = pattern;
    }

    /**
     * @see FileCopyMasterInterface#match(File, File)
     */
    public boolean match(File src, File dest) {
        if (src == null || dest == null) {
            return false;
        }
        // Directories are rejected, unlike in MediaFileCopyMaster, so copyFiles does not recurse.
        // Only top-level files with matching names are copied, and never over an existing file.
        if (src.isFile() && FileUtils.matchPatterns(this.fileNamePattern, true, src.getName())) {
            // the filename matches the pattern -> only copy the file if the file does not exist
            if (dest.exists()) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

}
