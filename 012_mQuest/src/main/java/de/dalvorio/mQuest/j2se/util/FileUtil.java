package de.dalvorio.mQuest.j2se.util;

import java.io.File;
import java.io.IOException;

/**
 * Utility methods for checking and trimming file names.
 */
public class FileUtil
{

  /**
   * Check if the given file can be created. If the file does not exist yet, it is created
   * and deleted again right away.
   * @param filePath
   * @return true = the file can be created or is already existing
   */
  public static boolean isValidFileName(String filePath)
  {
    boolean result = false;
    
    if (filePath != null)
    {
      File file = new File(filePath);
      
      // An existing path counts as valid without a write test. Only a missing path is probed, by
      // creating it and removing it again.
      if (!file.exists())
      {
        try
        {
          boolean createdFile = file.createNewFile();
          
          if (createdFile)
          {
            file.delete();
          }
          
          result = createdFile;
        }
        catch (IOException ex)
        {
          // file can not be created
        }
      }
      else result = true;
    }
    
    return result;
  }

  /**
   * Cuts the extension (file ending) from the full filename (pathname) of a java File.
   */  
  public static String cutExtension(String pathName)
  {
    if (pathName != null)
    {
      File file = new File(pathName);
      String filename = file.getName();
    
      // Only a dot in the last name segment counts: "dir.v2/report" is returned unchanged, while
      // "a/b.c.txt" becomes "a/b.c".
      if (filename.lastIndexOf('.') >= 0)
      {
        int idxP = pathName.lastIndexOf('.');
      
        if (idxP >= 0)
        {
          return pathName.substring(0, idxP);
        }
      }
    }
    
    return pathName;
  }
}
