/*
 * Static helpers that run a long task on its own thread behind a WaitScreen handed to
 * SplashScreenManager: one backs up the application data, the other uploads the error log. Each
 * worker may set an end message and then calls dismiss in a finally block, so the wait screen is
 * closed even when the task throws. Both use an animated wait screen built from "/timer.png" when
 * the image pool returns that image, and a plain one otherwise.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.core.me.log4midp.Category;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL;

import javax.microedition.lcdui.Image;

public class MQuestGUIHelper {
  
  /**
   * Overwritten by every backup call; the upload path builds its own wait screen and does not
   * touch this field.
   */
  private static WaitScreen waitScreen;

  static Category cat = Category.getInstance(MQuestGUIHelper.class.getName());

  public static void backupDataAndShowPrevDisp(final XDisplayable previousDisplay) {
    Image image = ImagePool.getImage("/timer.png", true);
    if (image != null) {
      waitScreen = new WaitScreen(I18NTexts.getI18NText("BACKUP_DATA_WAITSCREEN_LABEL"), image , 12, 100, true);
    } else {
      waitScreen = new WaitScreen(I18NTexts.getI18NText("BACKUP_DATA_WAITSCREEN_LABEL"), null);
    }
    // Uses the four-argument start, unlike the upload path, with the worker thread passed
    // unstarted.
    SplashScreenManager.start(waitScreen, null, previousDisplay, new Thread() {
      public void run() {
        try {
        // A non-null result is treated as error text and shown below the backup alert label; null
        // means success and sets no end message.
        String errorMsg = AbstractEnvAdaptorFactory.getInstance().backupMQuestData("Backup");
        if (errorMsg != null) {
          MessageForm alert = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("BACKUP_DATA_ALERT_DIALOG")+"\n"+errorMsg, null, previousDisplay, false, 1);                  
          SplashScreenManager.setEndMessage(alert);
        }
      } catch (Exception e) {
        cat.error("Databackup failed", e);
      } finally {
        SplashScreenManager.dismiss();
      }       
      }});
  }

  public static void uploadErrorLog(final XDisplayable nextDisplayable) {
    Thread uploadThread = new Thread(){
      public void run() {
        MessageForm endAlert = null;
        try {
          AbstractEnvAdaptorFactory.getInstance().connect();
          MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
          syncBL.syncLog();
          endAlert = new MessageForm(I18NTexts.getI18NText("ERROR_LOG_UPLOADED_TITLE"), I18NTexts.getI18NText("ERROR_LOG_UPLOADED_MSG"), null, nextDisplayable, false, 4);
          SplashScreenManager.setEndMessage(endAlert);
        } catch (MQuestServiceException ex) {
          cat.error("uploadining log: Error uploading error log", ex);
          endAlert = new MessageForm(I18NTexts.getI18NText("ERROR_UPLOADING_ERROR_LOG_TITLE"), I18NTexts.getI18NText("ERROR_UPLOADING_ERROR_LOG_MSG"), null, nextDisplayable, false, 1);
          SplashScreenManager.setEndMessage(endAlert);
        } finally {
          // Disconnecting comes before dismissing, so the link is closed before the splash manager
          // moves on.
          if (MQuestConfiguration.autoDisconnect) {
            AbstractEnvAdaptorFactory.getInstance().disconnect();
          }
          SplashScreenManager.dismiss();
        }
      }  
    };
    // The worker thread is built before the wait screen and handed to start, not started here.
    Image image = ImagePool.getImage("/timer.png", true);
    if (image != null) {
      SplashScreenManager.start(new WaitScreen(I18NTexts.getI18NText("WAIT_FOR_UPLOADING_ERROR_LOG"), image, 12, 100, true), nextDisplayable, uploadThread);
    } else {
      SplashScreenManager.start(new WaitScreen(I18NTexts.getI18NText("WAIT_FOR_UPLOADING_ERROR_LOG"), null), nextDisplayable, uploadThread);
    }
  }  
  
}
