/*
 * Starts a questioning in training mode once the user confirms a warning. startModule shows a
 * ConfirmationForm whose listener first lets the form handle the command. It then runs a
 * BackendAdapter that either sets the TRAINING_MODE property and starts the selected questioning,
 * or clears the property and returns to the previous screen. finishTestInterview is the
 * counterpart: while training mode is on, it removes all training results and only then clears the
 * property. The module always reports itself as active and admin-password protected.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.WorkHelper;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestServiceException;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfigurationKeys;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;
import de.dalvorio.core.me.log4midp.Category;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class QningTestInterviewModule extends AbstractStartScreenModule {

    /**
     * Used only by finishTestInterview to log a failed removal of training results.
     */
    private static Category cat = Category.getInstance("de.dalvorio.mQuest.me.gui.QningTestInterviewStartModule");

    /**
     * @return String the display name of the module
     */
    public String getModuleName() {
        return I18NTexts.getI18NText("TESTINTERVIEW_LABEL");
    }

    /**
     * @param prevDisplay XDisplayable
     */
    public void startModule(final XDisplayable prevDisplay) {

        final ConfirmationForm cf =
            new ConfirmationForm(I18NTexts.getI18NText("TESTINTERVIEW_WARNING_TITLE"),
                I18NTexts.getI18NText("TESTINTERVIEW_WARNING_MES"), null, false, 3, 101);

        // Installing this listener replaces the form's own handling, which therefore runs only
        // because the command is forwarded inside it.
        cf.setCommandListener(new CommandListener() {
            public void commandAction(Command cmd, Displayable d) {

                // Forwarding comes first so that getSelecetedCmd reflects the command just pressed
                // before the BackendAdapter reads it.
                cf.commandAction(cmd, d);

                // The follow-up work goes into the adapter's run() and is launched with start(),
                // once the form has processed the command.
                new BackendAdapter() {

                    public void run() {
                        // Any selected command other than 1 falls to the else branch, which clears
                        // training mode and goes back.
                        if (cf.getSelecetedCmd() == 1) { // ok selected
                            String selectedQning = rl.getSelectedQning();
                            // With no questioning selected, only a message is shown that leads
                            // back to prevDisplay, and training mode is left untouched.
                            if (selectedQning == null) {
                                MessageForm.showMessageForm(
                                    I18NTexts.getI18NText("CHOICE_DIALOG_NO_QUESTIONINGS_ON_DEVICE_TITLE"),
                                    I18NTexts.getI18NText("START_SCREEN_NO_QUESTIONINGS_ON_DEVICE_MSG"),
                                    2, prevDisplay, false);

                            } else {
                                // Training mode is written before startQning, so the questioning
                                // already runs with the flag set.
                                AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(
                                    MQuestConfigurationKeys.TRAINING_MODE, true, true);
                                qningStarter.startQning(selectedQning);
                            }
                        } else {
                            // Cancelling clears the flag even if an earlier start had set it.
                            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(
                                MQuestConfigurationKeys.TRAINING_MODE, false, true);
                            XDisplay.setCurrent(prevDisplay);
                        }

                    }

                }.start();

            }

        });
        // The form is made current only after its listener is in place, so no command can arrive
        // unhandled.
        XDisplay.setCurrent(cf);
    }

    /**
     * finish test interview -> delete all test interviews from result dao
     */
    public static void finishTestInterview() {
        // When training mode is off this method does nothing, so calling it repeatedly is
        // harmless.
        if (AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().isTrainingMode()) {
            try {
                WorkHelper.removeAllTrainingResults();
            } catch (MQuestServiceException e) {
                // A failed removal is logged and training mode stays on, so a later call of this
                // method removes the leftover training results.
                cat.error("Startup: Error during removing training results..", e);
                return;
            }
            // Reached only after all training results were removed without an exception.
            AbstractQuestioningBaseFactory.getInstance().getMQuestPropertiesDAO().setBoolean(
                MQuestConfigurationKeys.TRAINING_MODE, false, true);
        }
    }

    /**
     * This PW protected use case forces a (admin) interviewer to enter a password to start the interview
     * @return true (always true)
     */
    public boolean isAdminPwProtected() {
        // A constant true, so every start of this module asks for the admin password.
        return true;
    }

    /**
     * @return boolean whether the module is active
     * @throws MQuestBusinessException if error
     */
    public boolean isActive() throws MQuestBusinessException {
        // A constant true; no check is made that could throw the declared exception.
        return true;
    }

}
