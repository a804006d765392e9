package de.dalvorio.mQuest.server.resultReporting.velocity;

import de.dalvorio.mQuest.j2se.questioninghelper.QuestionWrapper;

/**
 * This class is used in context of velocity template engine
 * <p/>
 */
public class SingleMediaResponse extends SingleResponse {


    private String additional;


    /**
     * Creates the media response.
     *
     * @param questionWrapper Question
     * @param answerCode      Result value
     * @param additional      Additional value of the media answer
     * @param templateOptions Some functions of templates depend on context
     */
    public SingleMediaResponse(QuestionWrapper questionWrapper, String answerCode, String additional, TemplateOptions templateOptions) {
        super(questionWrapper, answerCode, templateOptions);
        this.additional = additional;
    }

    public String getAdditional() {
        return additional;
    }

    public String getBase64() {
        // The answer code is passed as the image file name. The result is null when the file can't
        // be loaded or lies outside the media directory.
        return templateOptions.getImageAsBase64String(this.answerCode);
    }

    public String getBase64Thumb() {
        return templateOptions.getThumbAsBase64String(this.answerCode);
    }

    public String getBase64Resized() {
        // Width and quality are read from the report's "resizedImageWidth" and
        // "resizedImageQuality" entries, with defaults of 280 and 1.0.
        return templateOptions.getImageInWidthAndQuality(this.answerCode);
    }

}
