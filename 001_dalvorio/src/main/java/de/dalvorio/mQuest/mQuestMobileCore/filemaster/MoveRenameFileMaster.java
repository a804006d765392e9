package de.dalvorio.mQuest.mQuestMobileCore.filemaster;

import de.dalvorio.core.io.FileCopyMasterIOException;
import de.dalvorio.core.io.FileRenameInterface;
import de.dalvorio.core.io.FileUtils;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.core.me.log4midp.Category;

import java.io.File;

/**
 * Moves files (and the files of sub directories) to a destination directory.
 * <p>
 * Without an extension all files are moved. With an extension only files whose
 * name ends with it are moved. If a FileRenameInterface is given, it supplies
 * the name of the moved file.
 */

public class MoveRenameFileMaster
  {
  static Category cat = Category.getInstance(MoveRenameFileMaster.class.getName());


  private FileRenameInterface fileRenamer = null;
  private String extension = null;

  /**
   * Default constuctor.
   * Creates a master without renamer and without extension filter.
   */
  public MoveRenameFileMaster()
    {
    this(null, null);
    }

  public MoveRenameFileMaster(FileRenameInterface fileRenamer, String validExt)
    {
    this.fileRenamer = fileRenamer;
    this.extension = validExt;
    // Normalizes the extension to start with a dot, so "txt" becomes ".txt" and matches "a.txt"
    // but not "atxt".
    if (extension != null && !extension.startsWith("."))
      extension = "."+extension;
    }

  /**
   * Moves a file or a directories children to the target directory.
   * @param source file or directory to move
   * @param destDir destination directory.
   * @return boolean, that is true if at least one file was moved.
   */
  public boolean moveFiles(File source, File destDir) throws FileCopyMasterIOException
    {
    boolean filesMoved = false;

    // A null, missing or unreadable source does not return false but ends in error code 103 below.
    if(source != null && source.exists() && source.canRead() == true)
     {
      if (destDir == null)
        throw new FileCopyMasterIOException(108);

      String[] allFiles = null;
      File srcFile = null;
      File sourceDir = null;
      if (source.isDirectory())
        {
        allFiles = source.list();
        sourceDir = source;
        }
      else
        {
        // A single file becomes a one-name list with srcFile preset, so the loop uses it instead
        // of resolving the name against sourceDir.
        allFiles = new String[1];
        allFiles[0] = source.getName();
        srcFile = source;
        }

      try
        {
        // list() yields null on an I/O error; then nothing is moved and false is returned.
        if(allFiles != null)
          {
          // Only the last path element of destDir is created; an existing non-directory there is
          // error 101.
          if((destDir.exists() == false && destDir.mkdir() == false)||(destDir.exists() == true && destDir.isDirectory() == false))
            {
            cat.error("Couldn't create destdir");
            throw new FileCopyMasterIOException(101);
            }

          for(int i = 0; i < allFiles.length; i++)
            {
            if (srcFile == null)
              srcFile = new File(sourceDir, allFiles[i]);

            if(srcFile.isDirectory())
              {
              // Subdirectory contents are moved flat into the same destDir; the emptied
              // subdirectories are not deleted.
              boolean moved = moveFiles(srcFile, destDir);
              if (moved)
                filesMoved = moved;
              }
            else
              {
              String filename = allFiles[i];
              if (extension == null || filename.toUpperCase().endsWith(extension.toUpperCase()))
                {
                if (fileRenamer != null)
                  filename = fileRenamer.rename(srcFile);

                File destFile = new File(destDir, filename);
                // The source is deleted only after the copy returned 0; a non-zero code stops the
                // loop, and files moved before stay moved.
                int error = AbstractEnvAdaptorFactory.getInstance().copyFile(srcFile.getAbsolutePath(), destFile.getAbsolutePath());

                if (error != 0)
                  {
                  cat.error("Native copy returned errorcode: " + error + "  on trying to copy file -> " + srcFile.getAbsolutePath());
                  throw new FileCopyMasterIOException(error);
                  }
                else
                  {
                  FileUtils.forceDelete(srcFile);
                  filesMoved = true;
                  }
                }
              }
            srcFile = null;
            }
          }
        return filesMoved;
        }

      catch(FileCopyMasterIOException cxioex)
        {
        // Rethrown unchanged so its code is not replaced by 99999.
        throw cxioex;
        }

      catch(Exception e)
        {
        cat.error(e);
        throw new FileCopyMasterIOException(99999);
        }
    }
    throw new FileCopyMasterIOException(103);
  }


  }
