/*
 * Base for modal dialogs where the user picks questionnaires from a list and an action then runs
 * on the picked names. Each entry is shown as "name - Vversion", with the version looked up for
 * each name through the questionnaire DAO. After confirmation the suffix is stripped back off.
 * startAction can show a wait screen first, then passes the list to a ChoiceDialogActionInterface
 * callback in the calling thread. syncBackup reuses that wait screen to show backup progress.
 * Subclasses supply run().
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.ConfirmationForm;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.WaitScreen;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.businesslogic.model.IBQuestionnaire;
import de.dalvorio.mQuest.base.config.AbstractQuestioningBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.model.QuestionnaireTransferObject;

import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class AbstractChoiceDialog extends AbstractUpdateDialog {

    //abstract functions
    public abstract void run();

    public AbstractChoiceDialog(DataRefreshListener dataRefresh, XDisplayable prevDisp) {
        super(dataRefresh, prevDisp);
        this.dataRefresh = dataRefresh;
        this.prevDisp = prevDisp;
        mQuestClientBaseBD = MQuestAdminBaseFactory.getInstance().getMQuestClientBaseBL();
    }

    /**
     * Has no effect until startAction has created a wait screen, and a null label keeps the
     * current text.
     */
    protected void setWaitScreenLabel(String label) {
        // update waitscreen label
        if (waitScreen == null)
            return;

        if (label != null) {
            waitScreen.setWaitLabel(label);
        }
    }

    /**
     * Round trip example: names {"A"} with version 3 are shown as "A - V3", and a confirmed pick
     * returns {"A"}. Null from cancel and an empty result are returned unchanged.
     */
    protected String[] showConfirmVersionedQnnaireListDialog(String title, String message, String[] list, int mesType, boolean singleSelection, int cmdOpt) {
        String[] versionedQnnaireList = getVersionedQnnaires(list);
        String[] tmpList = showConfirmListDialog(title, message, versionedQnnaireList, mesType, singleSelection, cmdOpt);
        if (tmpList == null || tmpList.length == 0) {
            return tmpList;
        }

        return getUnversionedQnnaires(tmpList);
    }

    protected String[] showConfirmListDialog(String title, String message, String[] list, int mesType,
            boolean singleSelection, int cmdOpt) {
        // initial displaying a form with a groupselection an the oder info message (what to do).
        ConfirmationForm msgForm = new ConfirmationForm(title, message, this, false, mesType, cmdOpt);
        XChoiceGroup cg = null;
        // Mode 1 allows one choice and mode 2 allows several, the MIDP values of Choice.EXCLUSIVE
        // and Choice.MULTIPLE.
        if (singleSelection) {
            cg = XChoiceGroup.createNewInstance("", 1, list, null);
        } else {
            cg = XChoiceGroup.createNewInstance("", 2, list, null);
        }
        boolean[] flags = new boolean[list.length];
        msgForm.append(cg);
        setDisplayable(msgForm);
        // Blocks until the user triggers a command on the form; only then can the selected command
        // be read.
        showModal();

        int command = msgForm.getSelecetedCmd();
        // Command 1 counts as confirmation, the same test showConfirmDialog uses; any other
        // command returns null.
        if (command == 1) {
            // ok pressed get values and get out
            cg.getSelectedFlags(flags);
            Vector selecetedEntries = new Vector();
            boolean atLeastOne = false;
            // Selected entries are collected in list order; for example, flags {true,false,true}
            // over {"A","B","C"} give {"A","C"}.
            for (int i = 0; i < flags.length; i++) {
                if (flags[i]) {
                    selecetedEntries.addElement(list[i]);
                    atLeastOne = true;
                }
            }
            // Confirming with nothing selected builds and shows a fresh form through recursion, so
            // each empty confirmation adds one stack frame.
            if (atLeastOne) {
                String[] selListEntries = new String[selecetedEntries.size()];
                selecetedEntries.copyInto(selListEntries);
                return selListEntries;// everything ok
            } else {
                // user has not selected anything so go back and ask again;
                return showConfirmListDialog(title, message, list, mesType, singleSelection, cmdOpt);
            }

        } else {
            // cancel pressed
            return null;
        }
    }

    protected void startAction(ChoiceDialogActionInterface actionObj, String[] actionList, String waitScreenLabel,
            boolean showWaitScreen) {
        // Without a wait screen the action runs right away, and waitScreen keeps its earlier
        // value, possibly null.
        if (showWaitScreen) {
            // instantiate static waitscreen
            Image image = ImagePool.getImage("/timer.png", true);
            if (image != null) {
                waitScreen = new WaitScreen(waitScreenLabel, image, 12, 100, true);
            } else {
                // If the timer image cannot be loaded, the wait screen falls back to the
                // label-only constructor.
                waitScreen = new WaitScreen(waitScreenLabel, null);
            }

            XDisplay.setCurrent(waitScreen);
            // perform a callserially to synchronize on it
            final Object mutex = new Object();
            // Holding the lock while queuing the runnable means its notifyAll can only happen
            // after wait() has released the monitor. The wait is capped at 2000 ms.
            synchronized (mutex) {
                // wait max 2 secs after the paint of WaitScreen
                XDisplay.callSerially(new Runnable() {
                    public void run() {
                        synchronized (mutex) {
                            mutex.notifyAll();
                        }
                    }
                });
                try {
                    // if mutex is not notified after 2 seconds break
                    mutex.wait(2000);
                } catch (InterruptedException e) {
                    cat.error("showWait() could not wait for mutex");
                }
            }
            // The calling thread stays at minimum priority after the action returns as well.
            Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        }
        actionObj.action(actionList);

    }

    protected String getVersionedQnnaireString(QuestionnaireTransferObject qnnaireTO) {
        // versionscript
        return qnnaireTO.getName() + " - V" + qnnaireTO.getVersion();
    }

    protected QuestionnaireTransferObject[] getQnnaireToList(String[] qnnaireList) {
        QuestionnaireTransferObject[] qnnaireTOs = new QuestionnaireTransferObject[qnnaireList.length];
        for (int i = 0; i < qnnaireList.length; i++) {
            qnnaireTOs[i] = getQuestionnaireTO(qnnaireList[i]);
        }

        return qnnaireTOs;
    }

    /**
     * Each call does a fresh DAO lookup followed by cleanUp, so n names cost n lookups. Only the
     * name and version reach the transfer object, which has id -1.
     */
    private QuestionnaireTransferObject getQuestionnaireTO(String qnnaireName) {
        IBQuestionnaire bQuestionnaire = AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().getQuestionnaire(
                qnnaireName, "");

        QuestionnaireTransferObject qnnaireTO = new QuestionnaireTransferObject(-1, qnnaireName,
                bQuestionnaire.getVersion(), null);
        // cleanup
        AbstractQuestioningBaseFactory.getInstance().getQnnaireDAO().cleanUp();

        return qnnaireTO;
    }

    protected String[] getVersionedQnnaires(String[] list) {
        QuestionnaireTransferObject[] qtos = getQnnaireToList(list);
        return getVersionedQnnaireNames(qtos);
    }

    protected String[] getVersionedQnnaireNames(QuestionnaireTransferObject[] qtos) {
        // qtos must be initialized an set -> use qtos
        String[] strlist = new String[qtos.length];
        for (int i = 0; i < qtos.length; i++) {
            strlist[i] = getVersionedQnnaireString(qtos[i]);
        }
        return strlist;
    }

    protected String getVersionedQnnaireName(String qnnaireName) {
        QuestionnaireTransferObject qto = getQuestionnaireTO(qnnaireName);
        return getVersionedQnnaireString(qto);
    }

    protected String[] getUnversionedQnnaires(String[] list) {
        String[] strlist = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            // Cuts at the last " - V", so a name that itself contains the marker survives; for
            // example, "X - V1 - V2" gives "X - V1". Every entry must contain the marker, or
            // substring receives -1 and throws.
            strlist[i] = list[i].substring(0, list[i].lastIndexOf(" - V"));
        }
        return strlist;
    }

    /**
     * Only acts when runBackupAfterFinishedQning is set, and then waitScreen must already exist. A
     * backup error is appended after a blank line; otherwise the message comes back unchanged.
     */
    protected String syncBackup(String message) {
        if (MQuestConfiguration.runBackupAfterFinishedQning) {
            waitScreen.setWaitLabel(I18NTexts.getI18NText("BACKUP_DATA_WAITSCREEN_LABEL"));
            String error = AbstractEnvAdaptorFactory.getInstance().syncBackup(true);
            if (error != null) {
                return message + "\n\n" + error;
            } else {
                return message;
            }
        }
        return message;
    }

    /**
     * Callback that startAction invokes with the confirmed questionnaire names.
     */
    protected interface ChoiceDialogActionInterface {
        public void action(String[] qnnaireList);
    }

}
