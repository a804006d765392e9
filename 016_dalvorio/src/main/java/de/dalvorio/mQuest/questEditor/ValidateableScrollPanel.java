package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.jaxb.questioning.Question;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class represents a ScrollPanel which puts once passed ValidateableQuestionPanel instance within a JScrollPane.
 */
public class ValidateableScrollPanel extends JScrollPane implements ValidateableQuestionPanel {

    private static final long serialVersionUID = 1L;
    private ValidateableQuestionPanel panel;

    /**
     * Creates a new instance of ValidateableScrollPanel for <code>panel</code>
     * @param panel The ValidateableQuestionPanel which is shown within this ValidateableScrollPanel.
     */
    public ValidateableScrollPanel(ValidateableQuestionPanel panel){
        // The wrapped panel must also be a JPanel so it can serve as the viewport view. Otherwise
        // construction fails with IllegalArgumentException.
        this.panel = panel;
        if(panel instanceof JPanel) {
            setViewportView((JPanel)panel);
        } else {
            throw new IllegalArgumentException("The ValidateablePanel is not an instance of JPanel");
        }
    }

    /**
     * This <code>saveBack</code> method is required to support the ValidateablePanel interface.
     */
    public void saveBack() {
        // Every interface method is forwarded unchanged to the wrapped panel. The scroll pane
        // itself holds no data.
        panel.saveBack();
    }

    /**
     * This <code>validate3rdLevel</code> method is required to support the ValidateablePanel interface.
     */
    public boolean validate3rdLevel(int reason) {
        return panel.validate3rdLevel(reason);
    }

    /**
     * This <code>fill</code> method is required to support the ValidateableQuestionPanel interface.
     */
    public void fill(Question question) {
        this.panel.fill(question);
    }
}
