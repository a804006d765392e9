package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.DisplaySynchronizer;
import de.dalvorio.core.me.gui.ImagePool;
import de.dalvorio.core.me.gui.MessageForm;
import de.dalvorio.core.me.gui.glasspane.XChoiceGroup;
import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.base.I18NTexts;

import javax.microedition.lcdui.Image;

/**
 * MessageForm for showing all infos of a questionaire
 * 
 * 
 */
public class ProjectDataMessageForm
 extends MessageForm {

    private ProjectDataModel prjDataModel;

    /**
     * The icon is loaded once per form and reused for every row of the info group.
     */
    private Image listIcon = ImagePool.getImage("/listIcon.png", true);

    /**
     * <p>
     * Creates a message form which shows all info of a questionaire.
     * </p>
     * 
     * @param title
     *            The title of the new MessageForm.
     * @param alertText
     *            The alertText to show.
     * @param synchronizerThread
     *            The <code>DisplaySynchronizer</code> instance to use.
     * @param nextDisplayable
     *            The next <code>XDisplayable</code> to display.
     * @param showSipAfterAlert
     *            Flag to decide whether after this
     *            <code>MessageForm</code> the SIP should be displayed. 
     * @param messageType The message type.
     * @param pdm ProjectDataModel
     */
    public ProjectDataMessageForm(String title, //
        String alertText, //
        final DisplaySynchronizer synchronizerThread, //
        final XDisplayable nextDisplayable, //
        boolean showSipAfterAlert, int messageType, ProjectDataModel pdm) {
        super(title, alertText, synchronizerThread, nextDisplayable, showSipAfterAlert, messageType);
        this.prjDataModel = pdm;
    }

    /**
     * Each call appends one more group, so a second call would show every row twice.
     */
    public void show() {
        // The group is appended before the form becomes current, so it is never shown empty.
        append(buildInfoChoiceGroup());
        XDisplay.setCurrent(this);
    }

    /**
     * Generates all info to show
     * 
     * @return XChoiceGroup
     */
    private XChoiceGroup buildInfoChoiceGroup() {
        // The group has an empty label; the rows below are the only visible content.
        XChoiceGroup infoCg = XChoiceGroup.createNewInstance("", 1);
        // Rows appear in append order. Each label is joined to its value by plain concatenation,
        // so a null value shows as the text "null".
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_NAME_LABEL")
            + prjDataModel.getQuestionnaireName(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_PRJDATA_DESC_LABEL")
            + prjDataModel.getDescription(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_KEEP_CANCELED_INTERVIEWS")
            + prjDataModel.getKeepCanceledInterviews(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_CREATED_LABEL")
            + prjDataModel.getCreated(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_LAST_SAVED_LABEL")
            + prjDataModel.getLastSaved(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_VERSION")
            + prjDataModel.getVersion(), listIcon);
        infoCg.append(I18NTexts.getI18NText("QUESTIONING_PRJDATA_QNNAIRE_UUID")
            + prjDataModel.getUuid(), listIcon);
        return infoCg;
    }
}
