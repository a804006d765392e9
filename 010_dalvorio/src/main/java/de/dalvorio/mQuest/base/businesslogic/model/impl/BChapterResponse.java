package de.dalvorio.mQuest.base.businesslogic.model.impl;

import de.dalvorio.mQuest.base.businesslogic.model.IBChapterResponse;
import de.dalvorio.mQuest.base.ui.model.IChoice;

/**
 * Model implementation of a response to a chapter.
 */
public class BChapterResponse implements IBChapterResponse {

    private static final long serialVersionUID = 1L;

    /**
     * The choices which have been selected.
     */
    private IChoice[] selectedChoices;

    /**
     * The ID of the element to which this response refers.
     */
    private int surveyElementId;

    /**
     * Null until setResponseText is called.
     */
    private String responseText;

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#setSelectedChoices(model.IChoice[])
     */
    public void setSelectedChoices(IChoice[] choosen) {
        // Stores the caller's array itself, not a copy, so later changes to that array show
        // through getSelectedChoices.
        selectedChoices = choosen;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#getSelectedChoices()
     */
    public IChoice[] getSelectedChoices() {
        return selectedChoices;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#getSurveyElementId()
     */
    public int getSurveyElementId() {
        return surveyElementId;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#setSurveyElementId(int)
     */
    public void setSurveyElementId(int id) {
        surveyElementId = id;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#setResponseText(java.lang.String)
     */
    public void setResponseText(String text) {
        responseText = text;
    }

    /*
     * (non-Javadoc)
     * @see model.IBChapterResponse#getResponseText()
     */
    public String getResponseText() {
        return responseText;
    }
}
