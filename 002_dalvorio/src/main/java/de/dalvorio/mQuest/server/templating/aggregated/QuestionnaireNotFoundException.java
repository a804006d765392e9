/*
 * Signals QUESTIONNAIRE_NOT_FOUND with a message naming the questionnaire, and also keeps that
 * name so handlers can read it back through getQnnaire.
 */
package de.dalvorio.mQuest.server.templating.aggregated;

public class QuestionnaireNotFoundException extends TemplatingException {

    
    private static final long serialVersionUID = 59950109227721578L;
    
    private String qnnaire;

    public QuestionnaireNotFoundException(String qnnaire) {
        super(new TemplatingExceptionResponse(String.format("the questionnaire [%s] doesn't exist", qnnaire), TemplatingExceptionCode.QUESTIONNAIRE_NOT_FOUND));
        this.qnnaire = qnnaire;
    }
    
    public String getQnnaire() {
        return this.qnnaire;
    }
}
