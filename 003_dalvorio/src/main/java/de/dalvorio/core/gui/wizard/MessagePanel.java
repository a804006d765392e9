package de.dalvorio.core.gui.wizard;

import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A simple message - panel.
 *
 * 
 */
public class MessagePanel extends JPanel implements WizardPanelInterface {

    // GUI components
    private JTextArea messageTextArea;

    /**
     * Creates a new instance of MessagePanel.
     */
    public MessagePanel() {
        initComponents();
        afterInitComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        messageTextArea = new JTextArea();

        setLayout(new GridBagLayout());

        setBackground(Color.white);
        // Long messages wrap at the panel's width instead of widening it; words may break
        // mid-word.
        messageTextArea.setLineWrap(true);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
        gridBagConstraints1.weightx = 1.0;
        // Fill and full weights make the text area take the whole panel.
        gridBagConstraints1.weighty = 1.0;
        add(messageTextArea, gridBagConstraints1);

    }

    /**
     * Additional steps, that have to be done, after the GUI was built.
     */
    private void afterInitComponents() {
        setBackground(WizardDialog.lightBackgroundColor);
        // The text area gets the panel's color so it blends into the background.
        messageTextArea.setBackground(WizardDialog.lightBackgroundColor);
    }

    // </editor-fold>  
    /**
     * Sets the message.
     *
     * @param text the message text
     */
    public void setMessage(String text) {
        messageTextArea.setText(text);
    }

    /**
     * Implemented method of WizardPanelInterface.
     *
     * @return always null
     */
    public Object getResult() {
        // This panel only displays text, so it has nothing to return.
        return null;
    }
}
