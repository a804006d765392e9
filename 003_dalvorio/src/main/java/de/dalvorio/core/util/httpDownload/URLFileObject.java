package de.dalvorio.core.util.httpDownload;

/**
 * Speichere zu einer Datei ein Status und die Größe.
 */
public class URLFileObject
{
  /**
   * der Pfad zur Datei
   */
  private String urlFilePath;

  /**
   * die Größe der Datei
   **/
  private int    fileSize;

  /**
   * siehe Konstanten MISSING, PRESENT, SKIPPED
   **/
  private int    fileStatus = PRESENT;

  /**
   * Status values; only PRESENT entries are downloaded and counted in the total, and a new object
   * starts as PRESENT.
   */
  public static final int MISSING = 0;
  public static final int PRESENT = 1;
  public static final int SKIPPED = 2;

  public URLFileObject(String url,int size)
  {
    urlFilePath = url;
    fileSize = size;
  }

  public URLFileObject(String url)
  {
    urlFilePath = url;
  }

  public int getSize()
  {
    return fileSize;
  }

  public void setSize(int size)
  {
    fileSize = size;
  }

  public String getUrl()
  {
    return urlFilePath;
  }

  public int getStatus()
  {
    return fileStatus;
  }

  public void setStatus(int status)
  {
    this.fileStatus = status;
  }

  /**
   * Part after the last '/': "Path/F3.jar" gives "F3.jar"; without '/', the whole path.
   */
  public String getFileName()
  {
    String helpString = urlFilePath;
    int pos = helpString.lastIndexOf("/");
    if (pos == -1)
    {
      return urlFilePath;
    }

    return helpString.substring(pos+1);
  }
}
