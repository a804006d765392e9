package de.dalvorio.core.util;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Utility class providing file related features.
 */
public class CXFileUtils {

  /**
   * Tells whether a file or directory can be written. A directory counts as
   * writable only if a file can really be created in it, since
   * <code>File.canWrite()</code> is not reliable for directories on every
   * platform.
   * @param file the file or directory, may be null
   * @return true if it can be written
   */
  public static boolean canWrite(File file) {
    if (file == null || !file.exists()) {
      return false;
    }
    if (!file.isDirectory()) {
      return file.canWrite();
    }
    try {
      File probe = File.createTempFile("cxw", null, file);
      return probe.delete();
    } catch (IOException e) {
      return false;
    } catch (SecurityException e) {
      return false;
    }
  }

  /**
   * Closes a stream, file or other resource and ignores any error.
   * @param closeable the resource to close, may be null
   */
  public static void closeQuietly(Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (IOException e) {
      // ignored: nothing can be done about it while cleaning up
    }
  }
}
