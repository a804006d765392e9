/*
 * Downloads the media files of one questioning from the server into a local directory over a
 * single request and response stream. doUnhandledAction opens a service connection with the
 * credentials stored in LoginAction. It writes the questioning name, the number of files and each
 * file name. Then, for each requested file, it reads a name, a byte length and the content, and
 * writes the content to a file inside the target directory. doAction sets the wait cursor, runs
 * this and turns any exception into an error dialog.
 */
package de.dalvorio.mQuest.questAdmin.actions;

import org.apache.commons.io.IOUtils;
import de.dalvorio.core.net.BaseConnectionManager;
import de.dalvorio.core.net.CXNetException;
import de.dalvorio.core.net.ServiceManager;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.BaseProxyConnectionManager;
import de.dalvorio.mQuest.questCore.MQuestServiceManager;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.gui.IProgressCallback;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.Category;

/**
 * Lets the download of media files from the server run
 * 
 *   
 */
public class MediaDownloadAction extends QuestAdminAction {
  private static Category cat = Category.getInstance(MediaDownloadAction.class.getName());
  /**
   * Service class name passed to MQuestServiceManager to select the service on the server side.
   */
  private final static String MEDIA_DOWNLOAD_SERVICE = "de.dalvorio.mQuest.services.MediaDownloadService";
  CXResourceBundleEnumApp bundle2 = CXResourceBundleEnumApp.QuestCoreI18N;

  private File mediaDir;
  protected List<String> mediaFilenames;
  protected String qningName;
  protected IProgressCallback progressCallback;
  /**
   * Length announced for the file currently being read. After success it holds the last file's
   * length, and doAction resets it to 0 when it catches an error.
   */
  private long fileSize;


  /**
   * Constructor for MediaDownLoadAction
   * 
   * @param qningName questioning name without the extension
   */
  protected MediaDownloadAction(String qningName) {
    super();
    this.qningName = qningName;
  }

  /**
   * constrcutor for downloading files from the server
   * @param progressCallback use null, if you are not interested in progress
   * @param targetMediaDir place to store
   * @param mediaFilenames list of media file names to download
   * @param qningName questioning name
   */
  public MediaDownloadAction(IProgressCallback progressCallback, File targetMediaDir, List<String> mediaFilenames, String qningName) {
    this(qningName);
    this.progressCallback = progressCallback;
    this.mediaDir = targetMediaDir;
    this.mediaFilenames = mediaFilenames;
  }


  /**
   * Stars the whole Media Download Process
   */
  public void doAction() {

    cat.debug("Downloading media file list of questioning: " + qningName);
    long debug_duration = System.currentTimeMillis();
    QuestAdminApplication.setWaitCursor();

    try {
      doUnhandledAction();

    } catch (Exception ex) {
      // Resetting to 0 lets getFileSize show that the download did not complete.
      fileSize = 0;

      Hashtable<String,Object> data = new Hashtable<String,Object>();

      // show error message
      handleException(ex, data);
    } finally {
      if (cat.isDebugEnabled()) cat.debug("Duration of download and unmarshalling: "+(System.currentTimeMillis()-debug_duration));
    }
  }

  /**
   * Exception handling for different kind of exceptions.
   * 
   * @param ex The exception
   * @param data Liste wtih Keys and Values to show       
   */
  public void handleException(Exception ex, Hashtable<String,Object> data) {
    // Network errors show the server's details and exception number; any other exception is logged
    // and reported as a communication error with an empty table.
    if (ex instanceof CXNetException){
      data.put("SERVICE_ERROR_MSG", ((CXNetException) ex).getDetails());
      data.put("SERVICE_ERROR_NUM", new Integer(((CXNetException) ex).getServerSideExceptionNumber()));
      serviceFailedError(QuestAdminApplication.getQuestAppFrame(),data);
    } else {
      cat.error("Exception while retrieving media file", ex);
      commError(QuestAdminApplication.getQuestAppFrame(), data);
    }

  }

  /**
   * Lets the download of media files run
   */
  public void doUnhandledAction() throws Exception {

    // Needs an earlier successful login through LoginAction, whose static fields hold the
    // credentials sent to the service.
    String username = LoginAction.currentUser;
    String pwd = LoginAction.currentUserPwd;
    ServiceManager serviceManager = new MQuestServiceManager(QuestAppRepository.getServicePath(), MEDIA_DOWNLOAD_SERVICE, QuestAppRepository.getMandator(), username, pwd, MQuestVersionStrings.applFullVersionID);

    BaseConnectionManager manager = new BaseProxyConnectionManager();
    //Start service with additional header field needed for http streams
    Hashtable additionalHeaderFields = serviceManager.getStreamIOParameter();
    DataInputStream din = null;
    DataOutputStream dout = null;
    try {
      OutputStream out = manager.getRequestStream(QuestAppRepository.getServicePath(), additionalHeaderFields);
      dout = new DataOutputStream(out);
      // Request layout: a UTF questioning name, an int count, then one UTF name per file. The
      // response is read back for exactly that count.
      dout.writeUTF(qningName);
      dout.writeInt(mediaFilenames.size());
      for (String mediaFilename : mediaFilenames) {
        dout.writeUTF(mediaFilename);
      }

      din = new DataInputStream(manager.getResponseStream());
      // One response entry is read per requested name. The name read from the stream, not the
      // requested one, decides the local file.
      for (int i = 0; i < mediaFilenames.size(); i++) {
        String mediaFilename = din.readUTF();
        cat.debug("loading media file: " + mediaFilename);
        fileSize = din.readLong();

        FileOutputStream tmpFileOut = null;
        try {
          File tmpFile = resolveMediaFile(mediaDir, mediaFilename);
          tmpFileOut = new FileOutputStream(tmpFile);

          if (progressCallback != null) progressCallback.setWaitLabel(bundle2.getString("waitingScreenMediaDownloadTitle") + ": " + mediaFilename);

          long currentReadBytes = 0;
          byte[] buf = new byte[1024];

          // Reads at most 1024 bytes per call and adds the bytes actually returned, so a shorter
          // read just leads to another pass. Example: a fileSize of 2500 gives chunks of 1024,
          // 1024 and 452, with progress values 40, 81 and 100. A size of 0 creates an empty file
          // and skips the division.
          while (currentReadBytes < fileSize) {
            long toRead = 1024;
            if (fileSize - currentReadBytes < 1024) {
              toRead = fileSize - currentReadBytes;
            }
            int len = din.read(buf, 0, (int) toRead);
            tmpFileOut.write(buf, 0, len);
            currentReadBytes += len;
            if (progressCallback != null) progressCallback.setProgressValue((int) (currentReadBytes * 100 / fileSize));
          }

        } finally {
          // Each file stream is closed before the next entry is read, even when writing fails.
          IOUtils.closeQuietly(tmpFileOut);
        }
      }
    } finally {
      // Both connection objects are closed before the data streams, whether the download succeeded
      // or failed.
      if (null != serviceManager)
        serviceManager.close();

      if (null != manager)
        manager.close();

      IOUtils.closeQuietly(din);
      IOUtils.closeQuietly(dout);
    }
  }

  public long getFileSize() {
    return fileSize;
  }

  /**
   * Rejects names that resolve outside the media directory after canonicalisation. Example: base
   * /data/media with name ../x.dat resolves to /data/x.dat, which lacks the prefix /data/media/,
   * so an IOException is thrown. Appending the separator stops /data/media2 from passing as inside
   * /data/media. A null base means the working directory.
   */
  private static File resolveMediaFile(File baseDir, String mediaFilename) throws IOException {
    File file = new File(baseDir, mediaFilename);
    String basePath = (baseDir != null ? baseDir : new File("")).getCanonicalPath();
    String filePath = file.getCanonicalPath();
    String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!filePath.startsWith(basePrefix)) {
      throw new IOException("Media file name outside of media directory: " + mediaFilename);
    }
    return file;
  }

}
