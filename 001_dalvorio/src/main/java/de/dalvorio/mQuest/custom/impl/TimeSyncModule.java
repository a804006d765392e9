/*
 * A start screen entry that synchronises the device's system time with the server. It is always
 * active and needs no admin password. startModule shows a wait screen through SplashScreenManager
 * while TimeSyncThread connects, runs MQuestClientSyncBL.syncSytemTime and, if autoDisconnect is
 * set, disconnects. A connection or service failure becomes an error form that leads back to the
 * previous display. showSipAfterSync, set beforehand through setShowSipAfterSync, decides whether
 * the soft input panel is reopened once the sync ends.
 */
package de.dalvorio.mQuest.custom.impl;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SplashScreenManager;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.adaptor.IMQuestLoggingAdaptor;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractLoggingAdaptorFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientSyncBL;

public class TimeSyncModule
      extends AbstractStartScreenModule
{
   private static IMQuestLoggingAdaptor log = AbstractLoggingAdaptorFactory.getLoggingAdaptor("de.dalvorio.mQuest.custom.impl.TimeSyncModule");
   private XDisplayable previousDisplay;

   private boolean showSipAfterSync = false; // show the soft input panel after this sync

   public boolean isAdminPwProtected () {
      return false;
   }

   public String getModuleName() {
      return I18NTexts.getI18NText("START_SCREEN_TIMESYNC_TITLE");
   }

   public boolean isActive() throws MQuestBusinessException {
      return true;
   }

   public void startModule(final XDisplayable prevDisplay) {
      // Kept in a field because TimeSyncThread needs it later as the return target of the error
      // form.
      previousDisplay = prevDisplay;
      WaitScreen waitScreen =
            new WaitScreen(I18NTexts.getI18NText("START_SCREEN_TIMESYNC_MSG"), ImagePool.getImage("/timer.png", true),
                           12, 100, true);
      SplashScreenManager.start(waitScreen, previousDisplay, new TimeSyncThread());
   }

   class TimeSyncThread extends Thread {
      public void run() {
         try {
            AbstractEnvAdaptorFactory.getInstance().connect();
            // The inner try makes sure the disconnect runs even when the sync fails; a failed
            // connect skips it because it throws before this block.
            try {
               MQuestClientSyncBL syncBL = new MQuestClientSyncBL();
               syncBL.syncSytemTime();
            } finally {
               if (MQuestConfiguration.autoDisconnect) {
                  AbstractEnvAdaptorFactory.getInstance().disconnect();
               }
            }
         } catch (MQuestServiceException e) {
            log.error("Error trying to sync time", e);
            // The error form receives the flag, so the soft input panel is handled by that form.
            // The flag is then cleared so that the check after dismiss does not open it a second
            // time.
            MessageForm alert = new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("CONNECTION_ERROR_MSG"), null, previousDisplay, showSipAfterSync, 1);
            showSipAfterSync = false;
            // Registered before dismiss so that SplashScreenManager shows this form in place of
            // the previous display.
            SplashScreenManager.setEndMessage(alert);
         }
         SplashScreenManager.dismiss();
         // Reached on success, or after a failure where the flag has already been cleared, so the
         // panel opens here only when the sync worked.
         if (showSipAfterSync) {
            AbstractEnvAdaptorFactory.getInstance().showSip(true);
         }
      }
   }

   /**
    * Sets whether the soft input panel is shown once the sync has finished.
    *
    * @param show true to show the soft input panel after the sync
    */
   public void setShowSipAfterSync(boolean show) {
      this.showSipAfterSync = show;
   }
}
