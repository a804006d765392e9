package de.dalvorio.mQuest.io.update.logic;

import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.dao.IMQuestPropertiesDAO;
import de.dalvorio.mQuest.io.update.ProgrammupdateException;
import de.dalvorio.mQuest.me.MQuestUpdateConfiguration;
import de.dalvorio.mQuest.me.update.IClientUpdateBD;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.Base64;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.me4se.impl.rms.RecordStoreImpl_file;


/**
 * This class represents the BD-Class for the update download. It downloads the
 * updatefile and stores it on the hard disk.
 */

public class ProgramupdateDownloader implements IClientUpdateBD {

  // property keys and will be removed after successful download
  public static final String UPDATEURL = "Updateurl";

  private final String TEMP_FILE_SUFFIX = ".temp";

  private final String FINAL_FILE_SUFFIX = ".cab";

  private final String TEMP_FILE_NAME_4_DEV_ENV = RecordStoreImpl_file.rmsDir + "//mQuest" + TEMP_FILE_SUFFIX;

  private final String FINAL_FILE_NAME_4_DEV_ENV = RecordStoreImpl_file.rmsDir + "//mQuest" + FINAL_FILE_SUFFIX;

  private String tempFileName = "";

  private String finalFileName = "";

  /** interval */
  private static final int ONE_SECOND = 1000;

  /** percent modifier */
  private static final int PERCENT_MODIFIER = 100;

  /** timeout in seconds */
  private static final int TIMEOUT_SECONDS = 30;

  // the logger instance
  private static IMQuestLoggingAdaptor logger = AbstractLoggingAdaptorFactory
      .getLoggingAdaptor(ProgramupdateDownloader.class.getName());

  /** The URL of the download site. */
  private String updateUrl = "";

  /**
   * @see de.dalvorio.mQuest.me.update.IClientUpdateBD#loadUpdate(IProgressCallbackClient)
   */
  @Override
  public synchronized void loadUpdate(IProgressCallbackClient progress) throws ProgrammupdateException {
    downloadUpdate(progress);
  }

  /**
   * This method downloads the update file if a valid update URL is available in
   * the properties record store.<br>
   * Since the download period can take some time a progress callback client may
   * be given. If not given null must be supplied.<br>
   * 
   * @param progress
   *          the progress callback client. May be null.
   */ 
  private void downloadUpdate(IProgressCallbackClient progress) throws ProgrammupdateException {

    HttpConnection conn = null; // the connection to the server
    RandomAccessFile raf = null; // the random-access-file
    InputStream in = null; // the download stream
    long size = -1; // the length of the update file
    long downloaded = 0; // the length of the already downloaded file
    int timeoutcounter = 0; // for timeout
    long curDownloaded = 0; // current update file length

    try {
      // check if there is a url to a remote file and local desination
      boolean fileExists = isUpdateFileAvailable();
      if (!fileExists && isUpdateUrlAvaiable()) {

        // resume an aborted download: continue at the end of the temp file
        raf = new RandomAccessFile(tempFileName, "rw");
        downloaded = raf.length();
        raf.seek(downloaded);

        // open the network connection
        AbstractEnvAdaptorFactory.getInstance().connect();

        // connecting
        conn = (HttpConnection) Connector.open(getUpdateUrl(), 
            Connector.READ_WRITE,
            true);
        
        // set header with authentication data
        conn
        .setRequestProperty("Authorization", "Basic "
            + Base64.getEncoder()
            .encodeToString((MQuestUpdateConfiguration.serverConAuthUser + ":" + MQuestUpdateConfiguration.serverConAuthPw)
                .getBytes()));

        conn.setRequestProperty("Range", "bytes=" + downloaded + "-");

        // check http server response
        int responseCode = conn.getResponseCode();
        if ((responseCode != HttpConnection.HTTP_OK) && (responseCode != HttpConnection.HTTP_PARTIAL)) {
          switch (conn.getResponseCode()) {
          case 416:
            logger.error("ConnectionError: downloadUpdate(): " + conn.getResponseCode());
            throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("UPDATE_ERROR_UPDATE_ALREADY_LOADED"));
          case HttpConnection.HTTP_NOT_FOUND:
            logger.error("ConnectionError: downloadUpdate(): " + conn.getResponseCode());
            throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("UPDATE_ERROR_COULD_NOT_FIND_UPDATE"));
          default:
            logger.error("ConnectionError: downloadUpdate(): " + conn.getResponseCode());
            throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), conn.getResponseMessage() + " "
                + conn.getResponseCode());
          }
        }

        // the server ignored the range and sends the whole file: start from the beginning
        if (responseCode == HttpConnection.HTTP_OK && downloaded > 0) {
          raf.setLength(0);
          raf.seek(0);
        }

        in = conn.openInputStream();

        // only get file size the first time
        if (size == -1) {
          size = conn.getLength();
        }

        // Do it till all bytes downloaded
        while (true) {

          // if there is nothing to read ...
          if (in.available() == 0) {

            // without a content length the end of the stream marks completion
            if (size == -1) {
              int b = in.read();
              if (b == -1) {
                size = curDownloaded;
              }
              else {
                raf.write(b);
                curDownloaded++;
                timeoutcounter = 0;
                continue;
              }
            }

            // last chance to ensure download finished
            if (size == curDownloaded) {

              // rename temp2cab file
              raf.close();
              raf = null;
              File file = new File(tempFileName);
              if (!file.renameTo(new File(finalFileName))) {
                logger.error("Rename failed: downloadUpdate()");
                throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("UPDATE_ERROR_WHILE_READ_OR_WRITE"));
              }

              // remove client property
              IMQuestPropertiesDAO propertiesDAO = AbstractQuestioningBaseFactory.getInstance()
                  .getMQuestPropertiesDAO();
              propertiesDAO.removeProperty(UPDATEURL, true);

              return;
            }

            // wait one second
            Thread.sleep(ONE_SECOND);

            // update and check timeout count
            timeoutcounter++;
            if (timeoutcounter > TIMEOUT_SECONDS) {
              throw new ProgrammupdateException(I18NTexts.getI18NText("CONNECTION_BROKEN_TITLE"), I18NTexts.getI18NText("CONNECTION_BROKEN_MSG"));
            }

          }
          // we have to read
          else {
            byte[] buffer = new byte[MQuestUpdateConfiguration.downloadBufferSize];
            // read bytes
            int read = in.read(buffer);
            // write bytes
            raf.write(buffer, 0, read);

            // increment position and reset the timeoutcounter
            curDownloaded += read;

            // calc percentage of file size
            int percent = (int) (((double) curDownloaded / (double) size) * PERCENT_MODIFIER);
            if (progress != null) {
              progress.setWaitLabel(I18NTexts.getI18NText("UPDATE_DOWNLOADING") + percent + "%");
            }
            timeoutcounter = 0;

          }

        }

      }
    }
    catch (UnknownHostException uhe) {
      logger.error("UnknownHost: downloadUpdate()", uhe);
      throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("CONNECTION_ERROR_MSG"));
    }
    catch (ConnectException e) {
      logger.error("Error during connect: downloadUpdate()", e);
      throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("CONNECTION_ERROR_MSG"));
    }
    catch (IOException e) {
      logger.error("I/O-Error: downloadUpdate()", e);
      throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("UPDATE_ERROR_WHILE_READ_OR_WRITE"));
    }
    catch (InterruptedException e) {
      logger.error("InterruptError: downloadUpdate()", e);
      throw new ProgrammupdateException(I18NTexts.getI18NText("UPDATE_ERROR"), I18NTexts.getI18NText("UPDATE_ERROR_INTERRUPTED"));
    }
    finally {

      // closing connection
      AbstractEnvAdaptorFactory.getInstance().disconnect();

      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          // just swallow
        }
      }

      if (raf != null) {
        try {
          raf.close();
        }
        catch (IOException e) {
          // just swallow
        }
      }

      if (conn != null) {
        try {
          conn.close();
        }
        catch (IOException e) {
          // just swallow
        }
      }
    }

  }

  /**
   * Checks whether the completely downloaded update file already exists
   * locally.
   * 
   * @return <code>true</code> if the final update file exists.
   */
  @Override
  public boolean isUpdateFileAvailable() {
    // read filenames
    setFileNames();
    File f = new File(finalFileName);
    if (f.exists()) {
      return true;
    }
    else {
      return false;
    }
  }

  private void setFileNames() {
    if (isDeveloperVersion()) {
      tempFileName = TEMP_FILE_NAME_4_DEV_ENV;
      finalFileName = FINAL_FILE_NAME_4_DEV_ENV;
    }
    else {
      String file = MQuestUpdateConfiguration.pathToUpdateFile + MQuestUpdateConfiguration.updateFileName;
      tempFileName = file + TEMP_FILE_SUFFIX;
      finalFileName = file + FINAL_FILE_SUFFIX;
    }
  }

  /**
   * Returns <code>true</code> if this is a developer version, i.e. the full
   * application id contains a '@'.
   * 
   * @return <code>true</code> if this is a developer version.
   */
  private boolean isDeveloperVersion() {
    IMQuestPropertiesDAO mQuestPropertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
    return mQuestPropertiesDAO.getFullApplicationId().indexOf("@") > -1;
  }

  /**
   * This method checks the existence of an update url.
   * 
   * @return <code>true</code> if there is an update url available.
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean isUpdateUrlAvaiable() {

    try {
      // get url of update file via properties
      IMQuestPropertiesDAO propertiesDAO = AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO();
      String url = propertiesDAO.getUTF(UPDATEURL, true, false);
      if (url != null && url.length() > 0) {
        setUpdateUrl(url);
        return true;
      }
      return false;
    }
    catch (Exception e) {
      logger.error("Exception: isUpdateUrlAvaiable()", e);
      return false;
    }
  }

  /**
   * @return Returns the updateUrl.
   */
  public String getUpdateUrl() {
    return updateUrl;
  }

  /**
   * @param updateUrl
   *          The updateUrl to set.
   */
  public void setUpdateUrl(String updateUrl) {
    this.updateUrl = updateUrl;
  }
}
