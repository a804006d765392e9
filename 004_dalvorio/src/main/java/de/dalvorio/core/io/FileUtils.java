package de.dalvorio.core.io;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import de.dalvorio.mQuest.j2se.util.MQuestFileUtil;

/**
 * File helpers of the clients: copying, deleting and name patterns of the data files.
 */
public class FileUtils {

    /** Deletes the directory with all its content; a missing directory is no error. */
    public static void deleteDirectory(File directory) throws IOException {
        org.apache.commons.io.FileUtils.deleteDirectory(directory);
    }

    /** Deletes the file or directory, or throws an IOException when it cannot be deleted. */
    public static void forceDelete(File file) throws IOException {
        org.apache.commons.io.FileUtils.forceDelete(file);
    }

    /**
     * Copies the directory with the files that the filter accepts (all, when it is null) into the
     * destination directory, which is created if needed.
     */
    public static void copyDirectory(File srcDir, File destDir, FileFilter filter, boolean preserveFileDate) throws IOException {
        org.apache.commons.io.FileUtils.copyDirectory(srcDir, destDir, filter, preserveFileDate);
    }

    /** Copies the input to the output until its end. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        org.apache.commons.io.IOUtils.copyLarge(in, out);
    }

    /**
     * Whether a file can be written into the directory: a probe file is created and deleted there.
     */
    public static boolean canWrite(File directory) {
        try {
            File probe = File.createTempFile("mQuest", ".tmp", directory);
            return probe.delete();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A file name (path) that does not exist yet, see {@link MQuestFileUtil#getUniqueFilename}.
     */
    public static String getUniqueFilename(String prefix, String suffix, String location, boolean includeCurrentDate) {
        return MQuestFileUtil.getUniqueFilename(prefix, suffix, location, includeCurrentDate);
    }

    /**
     * Whether the file name begins with one of the patterns (ignoring case).
     *
     * @param emptyMatches the answer when no patterns are given (null or empty)
     */
    public static boolean matchPatterns(String[] patterns, boolean emptyMatches, String fileName) {
        if (patterns == null || patterns.length == 0) {
            return emptyMatches;
        }
        for (int i = 0; i < patterns.length; i++) {
            if (fileName.toUpperCase().startsWith(patterns[i].toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the file name ends with one of the extensions (ignoring case).
     *
     * @param emptyMatches the answer when no extensions are given (null or empty)
     */
    public static boolean matchFileExtPatterns(String[] extensions, boolean emptyMatches, String fileName) {
        if (extensions == null || extensions.length == 0) {
            return emptyMatches;
        }
        for (int i = 0; i < extensions.length; i++) {
            if (fileName.toUpperCase().endsWith(extensions[i].toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
