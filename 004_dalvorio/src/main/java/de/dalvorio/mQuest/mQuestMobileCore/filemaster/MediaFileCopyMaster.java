package de.dalvorio.mQuest.mQuestMobileCore.filemaster;

import de.dalvorio.core.io.FileUtils;

import java.io.File;

/**
 * This FileCopyMasterInterface implementation copies media files between two directories.
 */
public class MediaFileCopyMaster extends AbstractFileCopyMaster {

    /** fileext pattern for media files */
    private String[] fileExtPattern = null;

    /**
     * Creates a new FileCopyMaster to copy only media files matching the given extension patterns.
     * 
     * @param pattern
     *            the pattern for the file extensions
     */
    public MediaFileCopyMaster(String[] pattern) {
        this.fileExtPattern = pattern;
    }

    /**
     * @see FileCopyMasterInterface#match(File, File)
     */
    public boolean match(File src, File dest) {
        if (src == null || dest == null) {
            return false;
        }
        // Matching files are copied only when the target does not exist yet, so existing files are
        // never overwritten. Directories are always accepted so that copyFiles recurses into them.
        if (src.isFile() && FileUtils.matchFileExtPatterns(this.fileExtPattern, true, src.getName())) {
            // the filename matches the pattern -> only copy the file if the file does not exist
            if (dest.exists()) {
                return false;
            }
            return true;
        } else if (src.isDirectory()) {
            return true;
        }
        return false;
    }

}
