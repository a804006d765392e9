package de.dalvorio.mQuest.questEditor;

/**
 * This interface represents the thirdlevel feedback for adapter panels 
 * and subtitle cards.
 */
public interface ValidateablePanel {
    /**
     * This reason is passed to <code>validate3rdLevel</code> if before saving back data from 
     * the dialogs the mask is validated.
     */
    public static final int BEFORE_SAVE_BACK = 0;
    
    
    /**
     * Reason passed to validate3rdLevel on a question type change. It is kept distinct from
     * BEFORE_SAVE_BACK so implementations can tell the two calls apart.
     */
    public static final int QUESTION_TYPE_CHANGE = 1;
    /**
     * the method which will be called if a validation is required
     * @return true if it is quite sure to validate afterwards the data.
     */
    public boolean validate3rdLevel(int reason);
    /**
     * the method which will be called if the dialog shall be saved back into the
     * jaxb documents
     */
    public void saveBack();
}
