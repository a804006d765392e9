package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Dimension;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JTabbedPane;

/**
 * <B>QuestionnaireTabbedPanel</B>
 * <BR>
 * displays the Questionnaire and fbs Infos 
 * 
 * 
 */
public class QuestionnaireTabbedPanel extends JTabbedPane implements ValidateablePanel {
    private static final long serialVersionUID = -6125427895744608589L;
    /**
     * the registered bundle enum.
     */
    private static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    
    /* -------------------------------------------
     * Attributes. 
     * ------------------------------------------- */
    // displays
    private QuestionnaireInfoPanel infoPanel;
    private FBPropertiesPanel propertiesPanel;
    // parent   
    private final MainPanel mainPanel;
    // questionning object
    private Questioning qning;
    
    /**
     * <B>Constructor</B>.
     * 
     * @param mainPanel
     * @param qning
     */
    public QuestionnaireTabbedPanel(MainPanel mainPanel, Questioning qning)
    {
        this.mainPanel = mainPanel;
        this.qning = qning;
        initComponents();    
    }
    
        
    
    private void initComponents() {
        // Set minimal and preferred size
        setMinimumSize(new Dimension(50, 5));
        setPreferredSize(new Dimension(350, 5));
        
        //Lets intercept the changing of tabs
        /*
         * This one is super-complocated. Here is what it implies:
         * - after changing the tab we want no actions, since our tabs are exclusive, and we
         *   want to save the data contained in each tab. So see, when the selected index changes
         *   all panels have their contents lost.
         * - to get over that, we can assume something because we know the only two panels that
         *   appear in here are validationListeners so we demand an interface type overriding
         *   before executing the super and then filling the components.
        */
        this.setModel(new DefaultSingleSelectionModel(){
            // Switching tabs follows a fixed order. The current tab is validated first; if that
            // fails, the index is left unchanged and the user stays on the tab. Otherwise its data
            // is saved, the selection changes, and the newly selected tab is refilled from qning.
            // Every tab must implement ValidateableQuestioningPanel, or the casts fail.
            public void setSelectedIndex(int index) {
                //this has to validate before executing the superclass set, in order to
                //leave the user in the panel
                if(QuestionnaireTabbedPanel.this.validate3rdLevel(0)){ //get the state
                    QuestionnaireTabbedPanel.this.saveBack();
                    super.setSelectedIndex(index);
                    // The first addTab also comes through here while no tab is selected yet, so
                    // validation passes and saving does nothing. After the switch the info panel
                    // is filled.
                    if(QuestionnaireTabbedPanel.this.getSelectedComponent()!=null){
                        ((ValidateableQuestioningPanel)QuestionnaireTabbedPanel.this.getSelectedComponent()).fill(qning);                    
                    }
                }
            }    
        });              
        
        //Questionnaire info tab.
        infoPanel = new QuestionnaireInfoPanel(mainPanel, qning);
        addTab(bundle.getString("questionnaire"), infoPanel);
          
        //jpProperties
        propertiesPanel = new FBPropertiesPanel(mainPanel);
        addTab(bundle.getString("Properties"), propertiesPanel);
    }
    
    
    public void saveBack() {
        if(this.getSelectedComponent()!=null){
            ((ValidateableQuestioningPanel)this.getSelectedComponent()).saveBack();
        }
    }
    
    public boolean validate3rdLevel(int reason) {
        if(this.getSelectedComponent()!=null){
            return ((ValidateableQuestioningPanel)this.getSelectedComponent()).validate3rdLevel( reason);
        }
        // With no tab selected there is nothing to check, so a tab change is never blocked.
        return true;
    }

    public void fill(Questioning qning) {
        this.qning = qning;
        if(this.getSelectedComponent()!=null){
            ((ValidateableQuestioningPanel)this.getSelectedComponent()).fill(qning);
        }
    }
}
