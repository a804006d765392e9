package de.dalvorio.mQuest.j2se.util;

import de.dalvorio.core.mese.util.DateTimeUtilExt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Category;

public class MQuestFileUtil {

	static Category cat = Category.getInstance(MQuestFileUtil.class.getName());
	
	/**
	 * Erzeugt einen 'eindeutigen' Dateinamen (Pfad) aus den uebergebenen Parametern
	 * @param prefix (der Stammdateiname)
	 * @param sufix (am besten mit '.', beispielsweise .fdn fuer fragebogendateinamen)
	 * @param loc (directory)
	 * @param incCurDate (wenn true: Datum wird zum Namen hinzugefuegt)
	 * @return der Dateinamen
	 */
  
  public static String getUniqueFilename(String prefix, String sufix, String loc, boolean incCurDate)
  {
    String dateString = null;
    
    if (incCurDate) 
    {
      // Spaces and colons of the formatted date are replaced so the date can sit inside a file
      // name. The date is appended right after the prefix, with no separator.
      dateString = DateTimeUtilExt.date2String(System.currentTimeMillis());				
      dateString = dateString.replace(' ', '_');
      dateString = dateString.replace(':','-');
    }
      
    StringBuffer buf = new StringBuffer();		
  
    if(loc != null) 
    {  		
      buf.append(loc); buf.append(File.separatorChar); 
    }
  		
    buf.append(prefix);
  		
    if(dateString != null) 
    	buf.append(dateString);
  		
    String fileName = buf.toString();
  		
    File f = new File(fileName + sufix);
  		
    // The counter starts at 1 and rises until a name is free. With "out.fdn" taken, "out_1.fdn"
    // and then "out_2.fdn" are tried. The name is only checked, not reserved.
    if(f.exists()) 
    {
      int index = 1;
      String tmp;
      
      do 
      {
    	  tmp = fileName + "_" + index + sufix;
    	  f = new File(tmp);
    	  index ++;
      }
      while(f.exists());
      
      fileName = tmp;
    }
    else
      fileName += sufix;	
      
    return fileName;
  }
  
	/**
	 * extracts the project name (qnin) from bgtFileNames
	 */
	public static String extractQningName(String pathName) 
	{
		String name = FileUtil.cutExtension(pathName).trim();
		return name;
	}
  

  /**
   * Retuns a user-specific temporary folder.
   */

  public static File getUserTempDirectory() {
      File tmpFile = null;
      try {
          // A throwaway temp file reveals the temporary folder. The finally block removes it again
          // on every path.
          tmpFile = File.createTempFile("dir", ".tmp");
          return new File(tmpFile.getParent());
      } catch (IOException ex) {
          cat.error("can not find a tmp dir", ex);
      } finally {
          deleteQuietly(tmpFile);
      }
      return null;
  }

  /**
   * Creates a temporary directory and returns a new File object representing this
   * directory.
   * If the directory with the name prefix or - if prefix is not available - any user-specific existing but
   * empty temporary directory could not be created the method returns null.
   * @param prefix
   * @return File
   */
  public static File createTempDir( String prefix) throws IOException
  {
  	  return createTempDir(prefix, getUserTempDirectory());
  }
  
  /**
   * Creates a temporary directory with the given name and returns a new File object representing this
   * directory.
   * If the directory with the name prefix or - if prefix is not available - any user-specific existing but
   * empty temporary directory could not be created the method returns null.
   * If prefix is null it also returns null.
   * @param prefix, parent
   * @return File
   * @throws IOException
   */
  
  public static File createTempDir(String prefix, File parentDir) throws IOException 
  {
	if (prefix != null)
	{
		File tmpDir = null;
		
		if (parentDir == null){
		  parentDir = getUserTempDirectory();
		}
		else if(!parentDir.exists()){
			 if(!parentDir.mkdirs()){
		  	return null;
			 }
		}
		
		if (parentDir.exists())
	    {
	       try
	       {
	          // first try a directory named exactly like the prefix
	          tmpDir = new File(parentDir, prefix);
	          // The first attempt is a folder named exactly like the prefix. If that exists or
	          // cannot be made, createTempFile picks a unique name, its file is deleted, and a
	          // folder of that name is made. This repeats until a real directory exists.
	          do 
	          {
	             // as long as the directory is not available (a file with the same name
	        	  // could exist, too) we try to create it with generated names
					if (!tmpDir.exists() && tmpDir.mkdirs())
					{
						break;
					}
					else
					{
						// temporary file is written to parentDir only
						// but we had to give a prefix of length at least 3
						tmpDir = File.createTempFile(
							prefix, "", parentDir);
						tmpDir.delete();
						// reuse the name chosen by createTempFile for the directory
						// Throws SecurityException if a security manager exists and its SecurityManager.checkWrite(java.lang.String)
						// method denies write access to the file.
						tmpDir = new File(parentDir, tmpDir.getName());
						tmpDir.mkdir();
					}
			    } while (tmpDir == null || !(tmpDir.exists() && tmpDir.isDirectory()));
	           return tmpDir;
	       }
	       catch (Exception ex)
	       {	       	
	           // Any failure ends here and the method returns null. This includes createTempFile
	           // refusing a prefix shorter than three characters.
	           if (tmpDir != null && !tmpDir.getName().equals(prefix))
	               deleteQuietly(tmpDir);
	       }
	    }
	}
	return null;
  }
  
  /**
   * deletes files quietly
	 * if deleting was not succesfull, the return value will be false
	 * else true
   */
  
  public static boolean deleteQuietly(File file) {
    // A null or missing file counts as deleted and yields true.
    if (file != null && file.exists()) {
      return file.delete();
    }
    return true;
  }
  
  public static void copyFile(File in, File out) throws Exception 
    {
      try (final FileInputStream fis = new FileInputStream(in))
      {
        try (final FileOutputStream fos = new FileOutputStream(out))
        {
          // Copies in 1 KB chunks. An existing target is overwritten, and both streams are closed
          // even when reading or writing fails.
          byte[] buf = new byte[1024];
          int i = 0;
          
          while ((i = fis.read(buf)) != -1) 
          {
            fos.write(buf, 0, i);
          }
        }
      }
    }

	
}
