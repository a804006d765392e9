package de.dalvorio.mQuest.questCore.persistence;

import de.dalvorio.core.util.CXFileUtils;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Category;

/**
 * Wrapper class to associate MQF File with a lock file. 
 * The lock file is created next to the MQF file, named with a prefix ".~" and without the final extension,
 * e.g. erf.mqf => .~erf 
 */
public class MQFFile {
  private File file;
  private ZipFile zipFile;
  private FileLock fileLock;
  private RandomAccessFile accessFile;

  static Category cat = Category.getInstance(MQFFile.class.getName());

  public MQFFile (File file) {
    this(file, (FileLock) null);
  }

  public MQFFile (File file, FileLock lock) {
    this.file = file;
    this.zipFile = null;
    this.fileLock = lock;
  }

  public boolean isOpen() {
    if (zipFile != null) {
      try {
        // entries() throws IllegalStateException once the ZipFile has been closed, which tells an
        // open file from a closed one.
        zipFile.entries();
        return true;
      }
      catch (IllegalStateException e) {
        return false;
      }
    }
    return false;
  }

  private static File getLockFile(File file) {
    if (file == null) {
      return null;
    }
    String filename = ".~" + file.getName();
    // Cuts off everything from the last dot, so erf.mqf gives .~erf.
    int dot = filename.lastIndexOf(".");
    if (dot > 1) {
      filename = filename.substring(0, dot);
    }
    return new File (file.getParent(), filename);
  }

  /**
   * static method to check if a given File is locked from outside
   */
  public static boolean isLocked(File file) {
    File lockFile = getLockFile(file);
    if ((lockFile != null) && lockFile.exists()) {
      // A lock file whose channel lock can be taken counts as stale and is removed. One whose channel
      // lock is held, or that cannot be deleted, counts as held elsewhere.
      try (RandomAccessFile probeFile = new RandomAccessFile(lockFile, "rw")) {
        FileLock probe = probeFile.getChannel().tryLock();
        if (probe == null) {
          return true;
        }
        probe.release();
      }
      catch (Exception ex) {
        return true;
      }
      return !lockFile.delete();
    }
    return false;
  }

  /**
   * returns true if the associated MQF file is locked from outside
   * @see {@link MQFFile#isLocked(File)}
   */
  public boolean isLocked() {
    return MQFFile.isLocked(getFile());
  }

  public boolean releaseLock() {
    if (hasLock()) {
      try {
        fileLock.release();
        fileLock.channel().close();
        File lockfile = getLockFile(file);
        if (lockfile != null) {
          lockfile.delete();
        }
      }
      catch (Exception ex) {
        cat.error("can't release file lock for " + file, ex);
      }
      finally {
        // Closes the file whose channel held the lock, even if releasing it failed.
        IOUtils.closeQuietly(accessFile);
      }
    }
    // Reports success whenever no valid lock remains, including when no lock was ever held.
    if ((fileLock == null) || !fileLock.isValid()) {
      fileLock = null;
      return true;
    }
    return false;
  }

  public boolean hasLock() {
    return ((fileLock != null) && fileLock.isValid());
  }

  /**
   * Try to get a lock on the file. If MQF already holds the file return TRUE.
   * If the file is locked from outside, do not lock it again, just return FALSE
   */
  public boolean tryLock() throws MQuestCoreException {
    File lockFile = getLockFile(getFile());
    if (lockFile != null) {
      if (hasLock()) {
        return true;
      }
      if (isLocked()) {
        return false;
      }
      try (FileOutputStream out = new FileOutputStream(lockFile)) {
        String locktext = "locked";
        out.write(locktext.getBytes());
        out.close();
        // accessFile stays open so the channel lock lasts. releaseLock closes it.
        accessFile = new RandomAccessFile(lockFile, "rw");
        fileLock = accessFile.getChannel().tryLock();
        if (fileLock == null) {
          IOUtils.closeQuietly(accessFile);
          return false;
        }
        return true;
      }
      catch (FileNotFoundException ex) {
        cat.error("Can't create lock file, access denied" + lockFile, ex);
        // Only a failure to create the lock file propagates. Other failures are logged and return
        // false.
        throw new MQuestCoreException(ex, MQuestErrorCodes.NO_WRITE_PERMISSION_PARENT_DIR);
      }
      catch (Exception ex) {
        cat.error("can't create lock file" + lockFile, ex);
        return false;
      }
    }
    return false;
  }

  public boolean open() {
    try {
      if (!isOpen()) {
        if (zipFile != null) {
          // Reopens a closed ZipFile by its own path.
          zipFile = new ZipFile(zipFile.getName());
        }
        else if (file != null) {
          zipFile = new ZipFile(file);
        }
      }
      return true;
    }
    catch (IOException ex) {
      return false;
    }
  }

  public void close() {
    CXFileUtils.closeQuietly(zipFile);
  }

  public void setFile(File newFile) {
    // Switching to another file closes the zip and drops the lock on the old file. The new file
    // starts unopened and unlocked.
    if (!file.equals(newFile)) {
      close();
      releaseLock();
      file = newFile;
      fileLock = null;
      zipFile = null;
    }
  }

  public ZipFile getZipFile() {
    // Reopens a closed zip first. If reopening fails, the earlier reference is still returned.
    open();
    return zipFile;
  }

  public FileLock getFileLock() {
    return fileLock;
  }

  public File getFile() {
    if (file != null) {
      return file;
    }
    if (zipFile != null) {
      // Derives the file from the zip's path and keeps it when none was given.
      file = new File(zipFile.getName());
      return file;
    }
    return null;
  }

  public String getPath() {
    if (file != null) {
      return file.getPath();
    }
    if (zipFile != null) {
      return zipFile.getName();
    }
    return null;
  }

  public boolean exists() {
    File file = getFile();
    return ((file != null) && file.exists());
  }

  public boolean equals(File fileToCompare) {
    if (file != null) {
      return file.equals(fileToCompare);
    }
    return (fileToCompare == null);
  }

  /**
   * get the file size in Bytes
   * @return file size in bytes, if file is unknown 0 is returned 
   */
  public long length() {
    return (getFile() != null) ? getFile().length() : 0;
  }

  public static void releaseLockQuietly(MQFFile file) {
    if ((file != null) && file.hasLock()) {
      file.releaseLock();
    }
  }
}
