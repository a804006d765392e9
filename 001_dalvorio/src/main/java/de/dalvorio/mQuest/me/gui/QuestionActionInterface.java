package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.BackendAdapter;
import de.dalvorio.mQuest.base.businesslogic.IAudioStateListener;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Item;

/**
 * <p>
 * The <code>QuestionActionInterface</code> contains operations that are related
 * to the processing of questions and answers resp. to the related presentation
 * screens.
 * </p>
 * 
 *  
 */
public interface QuestionActionInterface {

    /**
     * performs an actionable item that occured during the processing of
     * answers.
     * 
     * @param cmd
     *            The command to perform
     * @param bea
     *            The backend adaptor that performs the different operations
     */
    public void questionAction(final Command cmd, final BackendAdapter bea);

    /**
     * Shows a message given by the current question's help-message or
     * specification tag in case a help-message is not given.
     */
    public void showHelpMessage();

    /**
     * <p>
     * Returns a flag indicating wether the current question has a given
     * help-message or not.
     * </p>
     * 
     *  
     * @return The boolean flag indicating wether the current question has a
     *         given help-message or not.
     */
    public boolean hasHelpMessage();

    /**
     * <p>
     * Returns a flag indicating wether the current question can be played as voice (read out)
     * or not.
     * </p>
     * 
     *  
     * @return The boolean flag indicating wether the current question can be
     *         played as voice (read out) or not
     */
    public boolean hasReadOut();


    /**
     * start the read out as voice
     *
     * @param audioStateListener IAudioStateListener
     */
    public void startReadOut(IAudioStateListener audioStateListener);

    /**
     * stop to read out as voice
     * 
     * @param audioStateListener IAudioStateListener
     */
    public void stopReadOut(IAudioStateListener audioStateListener);
    
    /**
     * <p>
     * performs an actionable item that occured during the processing of
     * answers.
     * </p>
     * 
     *  
     * @param item The ChoiceGroup which calls the tools screen
     */
    public void toolsAction(final Item item);

}
