/*
 * Asks once for a device id at start-up and stores it in the global variables configuration kept
 * through RMSHandler. The constructor builds the input form only when that configuration has no
 * non-empty "DeviceID"; otherwise getSynchronizedDisplayable returns null. Both the OK command,
 * handled on a BackendAdapter thread, and a quick click in the text field go through doOkAction.
 * That method validates the text, saves a valid id, and then either shows an error form or passes
 * the command on to the form's own commandAction.
 */
package de.dalvorio.mQuest.custom.impl;

import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.SynchronizedDisplayable;
import de.dalvorio.core.me.gui.SynchronizedForm;
import de.dalvorio.core.me.gui.TextFieldQuickClickAdapter;
import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XTextField;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.custom.MQuestStartUpModuleInterface;
import de.dalvorio.mQuest.me.base.persist.RMSHandler;
import de.dalvorio.mQuest.me.gui.CmdPositions;

import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public class DeviceIdLoginModule implements MQuestStartUpModuleInterface, CommandListener 
{
    private SynchronizedForm did;
    /**
     * Loaded when the instance is created; may be null, in which case doOkAction creates an empty
     * table before storing the id.
     */
    private Hashtable globalvarsConfig = RMSHandler.loadGlobalvarsConfig();
    private Command okCmd;
    private XTextField tf;

    public DeviceIdLoginModule() {
        // The null check and the emptiness check both run before the dialog is built, so a stored
        // non-empty id skips the dialog entirely and leaves did, tf and okCmd null.
        if (globalvarsConfig == null || globalvarsConfig.get("DeviceID") == null || "".equals(globalvarsConfig.get("DeviceID"))) {
            did = getDeviceIdDialog();
        }
    }

    private SynchronizedForm getDeviceIdDialog() {
        did = new SynchronizedForm(I18NTexts.getI18NText("DEVICE_ID_CONFIG_TITLE"));
        okCmd = new Command(I18NTexts.getI18NText("OK_COMMAND_LABEL"),
                            CmdPositions.OK, 1);
        did.addCommand(okCmd);
        // The field accepts 11 characters so an over-long entry can be typed and then rejected by
        // validate's 10-character limit.
        tf = new XTextField("", "", 11, TextField.ANY);
        did.append("\n");
        did.append(I18NTexts.getI18NText("DEVICE_ID_CONFIG_LABEL"));
        did.append("\n");
        did.append(tf);
        // The soft input panel is opened as soon as the dialog is built; quickClick hides it again
        // after handling.
        AbstractEnvAdaptorFactory.getInstance().showSip(true);
        did.setCommandListener(this);
        did.setItemStateListener(new TextFieldQuickClickAdapter(tf) {
            public void quickClick(BackendAdapter ba) {
                doOkAction(ba, okCmd, did);
                AbstractEnvAdaptorFactory.getInstance().showSip(false);
            }
        });
        return did;
    }

    /**
     * Returns an error form that goes back to did, or null when valid. Over 10 characters fails,
     * such as "ABCDEFGHIJK". Blank or whitespace-only input fails after trimming.
     */
    protected MessageForm validate() {
        if (tf.getString().length() > 10) {
            return new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("DEVICE_ID_ERROR_TOOLARGE1") + 10 + I18NTexts.getI18NText("DEVICE_ID_ERROR_TOOLARGE2"), null, did, true, 2);
        } else if (tf.getString().trim().equals("")) {
            return new MessageForm(I18NTexts.getI18NText("ALERT_ERROR_DIALOG_TITLE"), I18NTexts.getI18NText("DEVICE_ID_ERROR_NOTEMPTY"), null, did, true, 2);
        }
        return null;
    }

    public String getInput() {
        // tf is null when the constructor skipped the dialog, so an empty string is returned
        // instead.
        if (tf != null) {
            return tf.getString();
        }
        return "";
    }

    public SynchronizedDisplayable getSynchronizedDisplayable() {
        return did;
    }

    /**
     * Handles the dialog's commands in a background thread.
     * @param cmd the MQuest command instance
     * @param d the corresponding displayable
     */
    public void commandAction(final Command cmd, final Displayable d) {
        new BackendAdapter() {
            public void run() {
                doOkAction(this, cmd, d);

            }
        }.start();
    }

    protected void doOkAction(BackendAdapter ba, Command cmd, Displayable d) {
        String deviceId = getInput();
        if (globalvarsConfig == null) {
            globalvarsConfig = new Hashtable();
        }
        // Performing validation; only a valid id is stored
        MessageForm errorMessage = validate();
        // Saving happens only after validation passes; an invalid entry leaves the stored
        // configuration untouched.
        if (deviceId != null && errorMessage == null) {
            globalvarsConfig.put("DeviceID", deviceId);
            RMSHandler.saveGlobalvarsConfig(globalvarsConfig);
        }
        if (errorMessage != null) {
            XDisplay.setCurrent(errorMessage);
        } else {
            // A valid entry hands the command on to the form's own command handling.
            did.commandAction(cmd, d);
        }
    }

    public boolean exitMQuestAfterModule() {
        // return false when mQuest should start after module
        // true if mQuest should be ended and this module will restart mQuest
        return false;
    }              
}
