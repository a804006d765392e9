package de.dalvorio.mQuest.questEditor;

import de.dalvorio.mQuest.j2se.constants.MQuestConstants;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.jaxb.questioning.Chapter;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.jaxb.questioning.Rotationschedule;
import de.dalvorio.mQuest.questCore.persistence.IdFactory;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumCore;
import de.dalvorio.mQuest.questCore.util.ICXResourceBundleEnum;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ScrollPaneConstants;

/**
 * Die Klasse ChapterPanel. Sie enthält alle Daten auf die zugegriffen werden muss,
 * um ein Kapitel anzupassen.
 * 
 */

public class ChapterPanel extends JPanel implements ValidateableChapterPanel {

	private static final long serialVersionUID = -9108718731628826599L;
	/**
	 * Konstante für das TabbedPane. Hier wird das Tab mit den Kapitel-Properties
	 * angesprochen
	 */
	private static final int TAB_PROPERTIES = 0;
	
	private static final int TAB_ROTATION_S = 1;
	/**
	 * Enthällt das TabbedPane mit den Chapter Properties
	 */
    private JTabbedPane chapterPane = new JTabbedPane();
    /**
     * Panel mit den Kapiteleigenschaften und den Loops des Kapitels.
     */
    private ChapterPropertiesLoopPanel chapterPropertiesLoopPanel;
    private ChapterRotationSchedulePanel chapterRotationSchedulePanel;
    private ElementpropertiesPanel elementpropertiesPanel;
    /**
     * Reference to the Application EditorWindow
     */
    private AbstractMainPanel mainPanel;
    
    
    /**
     * Bundle, das in der gesamten Klasse verwendet wird
     */
    static ICXResourceBundleEnum bundle = CXResourceBundleEnumApp.questEditorI18N;
    /**
     * Konfigurationsskript für die gesamte Klasse
     */
    static ICXResourceBundleEnum config = CXResourceBundleEnumCore.QuestCore;
    
    /**
     * While false, tab switches skip validation and saving. Only setSelectedIndexWithoutUpdate
     * clears it.
     */
    private boolean update = true;

	private IdFactory idFactory;

	private Questioning qning;

	private Chapter chapter;
    
    /** Erzeugt ein neues ChapterPanel */
    public ChapterPanel(AbstractMainPanel mainPanel, IdFactory idFactory) {
    	this.mainPanel = mainPanel;
    	this.idFactory = idFactory;
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
    	
    	this.chapterPropertiesLoopPanel = new ChapterPropertiesLoopPanel(this.mainPanel, this.idFactory);
       	// The properties panel is wrapped in a scroll pane, so the tab component is the
       	// JScrollPane rather than the panel itself.
       	JScrollPane scrollPane = new JScrollPane(this.chapterPropertiesLoopPanel,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    	this.elementpropertiesPanel = new de.dalvorio.mQuest.questEditor.ElementpropertiesPanel((MainPanel) this.mainPanel);
    	
 
        // Scroll-Tempo einstellen
        scrollPane.getVerticalScrollBar().setUnitIncrement(MQuestConstants.SCROLLING_SPEED);        
        this.chapterPane.addTab(bundle.getString("chapter"), scrollPane);
        
        this.chapterRotationSchedulePanel = new ChapterRotationSchedulePanel();
        this.chapterPane.addTab(bundle.getString("rotation_schedule_label"), this.chapterRotationSchedulePanel);
        
        this.chapterPane.addTab(bundle.getString("Properties"), this.elementpropertiesPanel);
    
        
        	// Listener ins TabbedPane einbauen, der vor dem wechseln 
        	// des Tabs die bereits ausgewählten Daten prüft und speichert
            this.chapterPane.setModel(new DefaultSingleSelectionModel() {
				private static final long serialVersionUID = 1L;

				@Override
                public void setSelectedIndex(int index) {
                    // A user tab switch first validates and saves the current data. If validation
                    // fails, the selection stays where it is.
                    if (update) {
                        if (validate3rdLevel(TAB_PROPERTIES)) {
                            saveBack();
                            super.setSelectedIndex(index);
                            mainPanel.updateMainPanel();
                        }
                    } else
                        super.setSelectedIndex(index);
                }
            });
            // The new model starts with no selection. Tab 0 is selected here without validation
            // because no chapter is loaded yet.
            setSelectedIndexWithoutUpdate(TAB_PROPERTIES);
        

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        add(this.chapterPane, gridBagConstraints);
    }

    /**
     * Hier wird getestet, ob in den vorhandenen Tabs fehlerhafte Einträge 
     * vorhanden sind.
     * Es werden mit einer @see Component componentAt(int index) alle Tabs durchlaufen
     * und überprüft, ob diese @see Component ein aktiviertes ValidateableChapterPanel ist. Wenn dies der Fall ist, 
     * wird dessen validate3rdLevel ausgeführt.
     * 
     */
    @Override
    public boolean validate3rdLevel(int reason) {
        // Anzahl Tabs im QuestionEntryTabbedPane wird
        // bestimmt
        int tabcount = this.chapterPane.getTabCount();
        // The panel inside the scroll pane would fail the instanceof check in the loop below, so
        // it is validated directly. The first failure stops everything.
        if (this.chapterPropertiesLoopPanel != null && ! this.chapterPropertiesLoopPanel.validate3rdLevel(reason)) return false;
        // alle Tabs werden durchlaufen		        
        for (int i = 0; i < tabcount; i++) {
            // die Komponente des aktuellen Tabs wird
            // geliefert
            Component tab = this.chapterPane.getComponentAt(i);
            // nur aktivierte ValidateableChapterPanel werden geprüft
            if ((tab instanceof ValidateableChapterPanel) && (tab.isEnabled())) {
                // und die Validate-Methode wird dann aufgerufen
                if (!((ValidateableChapterPanel) tab).validate3rdLevel(reason)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Hier werden die Details des übergebenen Kapitels
     * in der Editor-oberfläche dargestellt 
     * @param qning
     * @param chapter
     * @param childCount
     */
    @Override
    public void fill(Questioning qning, Chapter chapter, int childCount) {
    	// The fields must be set before updateEnableStateOfPropertyTabs, which reads them.
    	this.qning = qning;
    	this.chapter = chapter;
    	this.updateEnableStateOfPropertyTabs();
    	if(this.chapterPropertiesLoopPanel != null)
    		this.chapterPropertiesLoopPanel.fill(qning, chapter, childCount);
    	// das ausgewählte Tab füllen, wenn Chapter angegeben wurde
    	if (chapter != null) {
    		// Only the selected tab is filled here. The properties loop panel is filled above
    		// because it sits inside a scroll pane.
    		Component tab = this.chapterPane.getSelectedComponent();
            if ((tab instanceof ValidateableChapterPanel)) {
                // und die Fill-Methode wird dann aufgerufen
                ((ValidateableChapterPanel) tab).fill(qning, chapter, childCount);
            }
    	}
    }

    /**
     * Hier wird geprüft ob für eines der Unterelemente Rotationschedules existieren. Ist dies der Fall, wird das 
     * ChapterRotationScheduleTab freigeschalten, ansonsten deaktiviert.
     */
	public void updateEnableStateOfPropertyTabs() {
		// Without data the tab states stay as they are.
		if (this.qning == null || this.chapter == null){
			return;
		}    	
        QuestioningWrapper qw = new QuestioningWrapper(this.qning);
        Rotationschedule rotationschedule = qw.getRotationSchedule4Chapter(this.chapter.getId());

        if(rotationschedule != null){
        	this.chapterPane.setEnabledAt(TAB_ROTATION_S, true);
        }
        else{
        	this.chapterPane.setEnabledAt(TAB_ROTATION_S, false);
        	if(this.chapterPane.getSelectedIndex() == TAB_ROTATION_S){
        		// If the selected tab becomes disabled, the view moves to the properties tab
        		// without validating or saving.
        		this.setSelectedIndexWithoutUpdate(TAB_PROPERTIES);
        	}
        }
		
	}

    /**
     * Hier werden alle nötigen Daten wieder in das richtige Objekt
     * geschrieben
     */
    @Override
    public void saveBack() {
        // Anzahl Tabs im QuestionEntryTabbedPane wird
        // bestimmt
        int tabcount = this.chapterPane.getTabCount();

        // Saved directly for the same scroll pane reason as in validate3rdLevel.
        if (this.chapterPropertiesLoopPanel != null) this.chapterPropertiesLoopPanel.saveBack();
        
        // alle Tabs durchlaufen
        for (int i = 0; i < tabcount; i++) {
            // die Komponente des aktuellen Tabs wird
            // geliefert
            Component tab = this.chapterPane.getComponentAt(i);
            // nur aktivierte ValidateableChapterPanel werden gespeichert
            if ((tab instanceof ValidateableChapterPanel) && (tab.isEnabled())) {
                // und die SaveBack-Methode wird dann
                // aufgerufen
                ((ValidateableChapterPanel) tab).saveBack();
            }
        }
    }
	
    /**
     * 
     * @return das Referernzobjekt auf das ChapterPane
     */
    public JTabbedPane getChapterPane(){
    	return this.chapterPane;
    }

	/**
	 * This bypasses the validate-and-save step of the selection model for selections made by code.
	 */
	private void setSelectedIndexWithoutUpdate(int index) {
		this.update = false;
		this.chapterPane.setSelectedIndex(index);
		this.update = true;		
	}

	public void setRefreshTreeCallback(IRefreshQuestionNavigationTree refreshTreeCallback) {
		// The panel is created in the constructor, so this call is valid right after construction.
		this.chapterPropertiesLoopPanel.setRefreshTreeCallback(refreshTreeCallback);
		
	}
}
