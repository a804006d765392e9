package de.dalvorio.mQuest.mQuestMobileCore.filemaster;

import de.dalvorio.core.io.FileUtils;

import java.io.File;

/**
 * Class is used to select files that have to copied to a certain directory.
 * A FC is restricted through it's namefilter. Accourding to this name pattern, copy-able
 * files will be chosen.
 *
 **/
public class BackupFileCopyMaster extends AbstractFileCopyMaster
  {
  private String[] fileNamePattern = null;

  /**
   * Constructor.
   * Initializes the file name patterns of the files to copy.
   */

  public BackupFileCopyMaster(String[] pattern)
    {
    super();
    fileNamePattern = pattern;
    }

  /**
   * Is called from file copy job to check, if a file should be copied from source to destination
   * In some cases old files are overwritten.
   * @return validation for copying data.
   */
  public boolean match(File src, File dest)
    {
    // A missing source or destination never qualifies for copying.
    if ((src==null)||(dest==null))
      {
      return false;
      }

    // Only regular files whose name matches one of the patterns are copied; directories never are.
    if ((!src.isFile())||(!FileUtils.matchPatterns(fileNamePattern, true, src.getName())))
      {
      return false;
      }

    // An existing destination is skipped only on equal modification times; whether older or newer,
    // it is overwritten.
    if (dest.exists())
      {
      if (dest.lastModified() == src.lastModified())
        return false;
      else if (dest.lastModified() < src.lastModified())
        return true;
      else
        return true;
      }

    return true;
    }
  }
