/*
 * Runs after a questioning is exited and, when the environment is 1 and
 * MQuestConfiguration.runBackupAfterFinishedQning is set, backs up the mQuest data behind a wait
 * screen. The backup call runs on the caller's thread. A non-null result from it is an error text
 * and is shown in a message form that leads back to the start screen. In every other case the
 * start screen is shown directly, and action always returns null.
 */
package de.dalvorio.mQuest.custom.impl;

import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.QningStarter;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.custom.ExitedQningActionInterface;

/**
 * Performs a backup after the finished questioning
 * if configured by MQuestConfiguration.runBackupAfterFinishedQning
 */
public class PostQningBackupAction
    implements ExitedQningActionInterface {
    public PostQningBackupAction() {
    }

    public String action(String lastQning, int qningEndMode,
        QningStarter qningStarter, XDisplayable startScreen, DataRefreshListener rl) {
        if ((AbstractQuestioningBaseFactory.getInstance().getEnvironment() == 1) &&
            MQuestConfiguration.runBackupAfterFinishedQning) {
            WaitScreen waitScreen = new WaitScreen(I18NTexts.getI18NText("BACKUP_DATA_WAITSCREEN_LABEL"),
                ImagePool.getImage("/timer.png", true),
                12,
                100, true);
            // The wait screen is made current before the backup call, so it stays visible while
            // the backup runs.
            XDisplay.setCurrent(waitScreen);

            // backupMQuestData returns null on success and an error description otherwise; the
            // branch below depends on that.
            String errorMsg = AbstractEnvAdaptorFactory.getInstance().backupMQuestData("Backup");
            if (errorMsg != null) {
                MessageForm.showMessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"),
                    I18NTexts.getI18NText("BACKUP_DATA_ALERT_DIALOG") + "\n" + errorMsg, 3, startScreen, false);
            } else {
                XDisplay.setCurrent(startScreen);
            }
        } else {
            XDisplay.setCurrent(startScreen);
        }
        return null;
    }
}
