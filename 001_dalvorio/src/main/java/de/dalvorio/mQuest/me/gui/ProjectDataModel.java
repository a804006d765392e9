/*
 * Gathers the display strings for one questionnaire from an IQuestionnaire and a separately passed
 * description. The constructor copies the id directly and sends the other values through setters,
 * which turn the keep-canceled flag into a localized yes/no label and the two timestamps into
 * date-time text via formatDate. The getters then return only these prepared strings, so whoever
 * reads them does no formatting of their own. The Hashtable field is only held through its getter
 * and setter and is never filled by the constructor.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.ui.model.IQuestionnaire;

import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * 
 * DataModel for ProjectDataMessageForm
 *
 */
public class ProjectDataModel {

    /**
     * The empty defaults are all overwritten by the constructor, so a null coming from the
     * questionnaire or the description argument replaces them rather than leaving an empty string.
     */
    private String qnnaireName = "";
    private String keepCanceledInterviews = "";
    private String description = "";
    private String version = "";
    private String uuid = "";
    private String created = "";
    private String lastSaved = "";

    /**
     * Stays null until setQningInfo is called.
     */
    private Hashtable qningInfo;

    /**
     * 
     * @param questionnaire IQuestionnaire
     * @param qnnaireDesc String
     */
    public ProjectDataModel(IQuestionnaire questionnaire, String qnnaireDesc) {
        qnnaireName = questionnaire.getQuestionnaireId();
        // The flag is kept as label text, not as a boolean, so getKeepCanceledInterviews returns
        // whatever the yes or no label resolves to.
        setKeepCanceledInterviews(questionnaire.isKeepCanceledResult());
        setDescription(qnnaireDesc);
        setVersion(String.valueOf(questionnaire.getVersion()));
        setUuid(questionnaire.getUuid());
        setCreated(questionnaire.getCreated());
        setLastSaved(questionnaire.getLastSaved());
    }

    /**
     * Reads the argument as milliseconds since the epoch and renders it with a medium date style
     * and a short time style, using the default locale and time zone; a new formatter is built on
     * each call.
     */
    private String formatDate(long dateInMilliseconds) {
        Date TimeHolder = new Date();

        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);

        TimeHolder.setTime(dateInMilliseconds);

        return dateFormat.format(TimeHolder);

    }

    /**
     *  
     * @return String
     */
    public String getQuestionnaireName() {
        return qnnaireName;
    }

    /**
     * @param questionnaireName String
     */
    public void setQuestionnaireName(String questionnaireName) {
        this.qnnaireName = questionnaireName;
    }

    /**
     * 
     * @return String
     */
    public String getKeepCanceledInterviews() {
        return keepCanceledInterviews;
    }

    /** 
     * @param keepCanceledInterviews boolean
     */
    public void setKeepCanceledInterviews(boolean keepCanceledInterviews) {
        // true maps to the YES_COMMAND_LABEL text and false to the NO_COMMAND_LABEL text.
        if (keepCanceledInterviews) {
            this.keepCanceledInterviews = I18NTexts.getI18NText("YES_COMMAND_LABEL");
        } else {
            this.keepCanceledInterviews = I18NTexts.getI18NText("NO_COMMAND_LABEL");
        }
    }

    /**
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /** 
     * @param description String
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return String
     */
    public String getVersion() {
        return version;
    }

    /**
     * @param version String
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * @return String
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * @param uuid String
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * @return String
     */
    public String getCreated() {
        return created;
    }

    /**
     * @param created long
     */
    public void setCreated(long created) {
        // Only the formatted text is stored, so the original long cannot be read back through
        // getCreated.
        this.created = formatDate(created);
    }

    /**
     * @return String
     */
    public String getLastSaved() {
        return lastSaved;
    }

    /**
     * @param lastSaved long
     */
    public void setLastSaved(long lastSaved) {
        this.lastSaved = formatDate(lastSaved);
    }

    /**
     * @return Hashtable
     */
    public Hashtable getQningInfo() {
        return qningInfo;
    }

    /**
     * @param qningInfo Hashtable
     */
    public void setQningInfo(Hashtable qningInfo) {
        this.qningInfo = qningInfo;
    }

}
