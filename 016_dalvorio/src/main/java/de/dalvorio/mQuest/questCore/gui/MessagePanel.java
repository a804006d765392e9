/*
 * Wizard page showing a line-wrapping text area that fills the whole panel; callers set its text
 * with setMessage, and it hands no result back to the wizard.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * WizardPanel to show simple messages to the user
 */
public class MessagePanel extends JPanel implements WizardPanelInterface
{

    private JTextArea messageTextArea;

    /**
     * Constructor.
     * 
     */
    public MessagePanel()
    {
        initComponents();
        // Runs after initComponents so the light wizard background replaces the white set there.
        afterInitComponents();
    }

    /**
     * Initialize all components.
     */
    private void initComponents()
    {
        messageTextArea = new JTextArea();

        setLayout(new GridBagLayout());
        setBackground(Color.white);
        // Wrapping breaks at character boundaries, since word wrapping is not switched on.
        messageTextArea.setLineWrap(true);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        // Weights of 1.0 with BOTH fill let the text area take all space left after the 5-pixel
        // insets.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(messageTextArea, gridBagConstraints);
    }

    /**
     * Do some special operations right after all components are created.
     */
    private void afterInitComponents()
    {
        setBackground(WizardDialog.lightBackgroundColor);
        messageTextArea.setBackground(WizardDialog.lightBackgroundColor);
    }

    /**
     * Set the message to display.
     * 
     * @param message
     */
    public void setMessage(String message)
    {
        messageTextArea.setText(message);
    }

    @Override
    public Object getResult()
    {
        // A message page collects no input, so there is nothing to return.
        return null;
    }
}
