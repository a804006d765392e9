/*
 * Base for modal dialogs built on DisplaySynchronizer. Each dialog sets a form as the displayable,
 * and showModal blocks until the user picks a command, which is read afterwards. It holds the
 * client business delegate, the previous displayable, the refresh listener and a wait screen
 * shared with subclasses. updateMQuestIfUpdateAvailable asks whether to apply a locally flagged
 * update. Depending on the answer it shows the next displayable, exits through the refresh
 * listener, or shows an error message.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.DisplaySynchronizer;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.MQuestClientBaseBL;
import de.dalvorio.mQuest.base.businesslogic.IProgressCallbackClient;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.me.update.IClientUpdateBD;

public abstract class AbstractUpdateDialog extends DisplaySynchronizer {

    /**
     * Refernz of the client BusinessDelegate
     * 
     * @uml.property name="mQuestClientBaseBD"
     * @uml.associationEnd
     */
    protected MQuestClientBaseBL mQuestClientBaseBD = null;

    /**
     * @uml.property name="waitScreen"
     * @uml.associationEnd
     */
    protected WaitScreen waitScreen;

    /**
     * @uml.property name="prevDisp"
     * @uml.associationEnd
     */
    protected XDisplayable prevDisp;

    /**
     * @uml.property name="dataRefresh"
     * @uml.associationEnd
     */
    protected DataRefreshListener dataRefresh;

    public AbstractUpdateDialog(DataRefreshListener dataRefresh, XDisplayable prevDisp) {
        super();
        this.dataRefresh = dataRefresh;
        this.prevDisp = prevDisp;
        mQuestClientBaseBD = MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL();
    }

    /**
     * show a Message View
     */
    protected void showMsgDialog(XDisplayable next, String msgTitle, String message, int msgType) {
        // The next displayable goes to the message form together with this synchronizer, which
        // lets the modal wait in showModal end when the form is dismissed.
        MessageForm msgForm = new MessageForm(msgTitle, message, this, next, false, msgType);
        setDisplayable(msgForm);
        showModal();
    }

    /**
     * show a Confirm Message View and create a bollean in dependency of the choosed command
     */
    protected boolean showConfirmDialog(String title, String message, int mesType, int cmdOpt) {
        ConfirmationForm msgForm = new ConfirmationForm(title, message, this, false, mesType, cmdOpt);
        setDisplayable(msgForm);
        showModal();

        // Only command 1 yields true; every other command, such as a cancel, yields false.
        int command = msgForm.getSelecetedCmd();
        return command == 1;
    }

    /**
     * check if locally an update is available
     * 
     * @return
     */
    public boolean checkLocalUpdateAvailableMarker() {
        // Any exception during the check is logged and reported as no update available.
        try {

            IClientUpdateBD clientUpdateBD = null;

            if (clientUpdateBD == null)
                return false;

            else
                return clientUpdateBD.isUpdateUrlAvaiable();
        } catch (Exception e) {
            cat.error("Could not check if update marker is set on the client.", e);
            return false;
        }
    }

    /**
     * checks if a local update is available and - if user likes it -starts update
     */
    public void updateMQuestIfUpdateAvailable(XDisplayable next) {
        // Every path ends in a visible screen: next is shown directly, after a declined dialog,
        // after the final choice, or through the error message.
        if (checkLocalUpdateAvailableMarker()) {
            boolean errorOccured = false;
            /** error text to be displayed in case an error occures */
            String errorText = "";
            boolean choice = showConfirmDialog(I18NTexts.getI18NText("UPDATE_INFORMATION"), I18NTexts
                    .getI18NText("UPDATE_AVAILABLE"), 4, 102);
            if (choice) {
                try {
                    // A local wait screen is shown here, separate from the shared waitScreen
                    // field.
                    WaitScreen waitScreen = new WaitScreen(I18NTexts.getI18NText("UPDATE_CONNECTING"),
                            ImagePool.getImage("/timer.png", true), 12, 100, false);
                    XDisplay.setCurrent(waitScreen);
                    IProgressCallbackClient progress = (IProgressCallbackClient) waitScreen;
                }
                catch (IllegalArgumentException e) {
                    // Both caught exception types set the same error text, which the message
                    // dialog below then shows.
                    errorText = I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE");
                    errorOccured = true;
                    cat.error("Arguments not excepted for this constructor.", e);
                } catch (SecurityException e) {
                    errorText = I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE");
                    errorOccured = true;
                    cat.error("Action not allowed.", e);
                }
                if (!errorOccured) {
                    boolean finalchoice = showConfirmDialog(I18NTexts.getI18NText("UPDATE_INFORMATION"), I18NTexts
                            .getI18NText("UPDATE_DOWNLOAD_SUCCESSFUL"), 4,
                            102);
                    // Confirming exits through the refresh listener with the code shown; declining
                    // returns to next.
                    if (finalchoice) {
                        dataRefresh.exitMQuest(1234);
                    }
                    else {
                        XDisplay.setCurrent(next);
                    }
                } else {
                    showMsgDialog(next, I18NTexts.getI18NText("UPDATE_ERROR"), errorText,
                            1);
                }
            }

            else {
                XDisplay.setCurrent(next);
            }
        }

        else {

            XDisplay.setCurrent(next);
        }

    }
}
