/*
 * Wraps a questionnaire info form (FbInfoPanel) in a vertically scrolling view and forwards saving
 * and third-level validation to it. The constructor and fill each build a fresh inner form for the
 * given questioning. Because the panel field is reassigned each time, saveBack and
 * validate3rdLevel act on the form built by the latest call.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <B>QuestionnaireInfoPanel</B>
 * <BR>
 * displays the Questionnaire info
 * 
 * 
 */
public class QuestionnaireInfoPanel extends JPanel implements
        ValidateableQuestioningPanel {
    private static final long serialVersionUID = -6125427895744608589L;
    private FbInfoPanel panel;
    
    /* -------------------------------------------
     * Attributes. 
     * ------------------------------------------- */
    // parent   
    private final MainPanel mainPanel;
    
    
    /**
     * <B>Constructor</B>.
     * 
     * @param mainPanel
     * @param qning
     */
    public QuestionnaireInfoPanel(MainPanel mainPanel, Questioning qning)
    {
        this.mainPanel = mainPanel;
        setLayout(new BorderLayout());    
        
        this.panel = new FbInfoPanel(mainPanel,qning);
        JScrollPane jScrollPane = new JScrollPane(panel);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED); 
        add(jScrollPane, BorderLayout.CENTER);        
        
    }
    
    
    public void saveBack() {
        this.panel.saveBack();
    }
    

    public boolean validate3rdLevel(int reason) {
        return panel.validate3rdLevel(reason);
    }

    public void fill(Questioning qning) {
        // Drops the previous scroll pane so only the newly built form is shown.
        removeAll();
        this.panel = new FbInfoPanel(mainPanel,qning);
        JScrollPane jScrollPane = new JScrollPane(panel);
        jScrollPane.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED); 
        add(jScrollPane, BorderLayout.CENTER);  
        // The panel's child was swapped at runtime, so the layout must be redone before it shows.
        validate();
    }

}
