/*
 * Edits a question's filter: its precondition's list of Or conditions, shown as one OrPanel tab
 * each, plus the target question to jump to when the condition fails. fill(question) rebuilds the
 * tabs and the target combo box from the question, using the questioning passed earlier through
 * setQuestioning. The add and delete buttons keep tab index i matched to Or list index i, create
 * or drop the Precondition as needed, and enable or disable the target box with it. saveBack
 * pushes every tab's edits into its Or, then stores the selected target as elsegotoquest.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXComboBox;
import de.dalvorio.core.gui.CXComboBoxModel;
import de.dalvorio.core.gui.CXComponentMetaData;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestioningWrapper;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireContextContainer;
import de.dalvorio.mQuest.j2se.questioninghelper.QuestionnaireElement;
import de.dalvorio.mQuest.jaxb.questioning.Or;
import de.dalvorio.mQuest.jaxb.questioning.Precondition;
import de.dalvorio.mQuest.jaxb.questioning.Question;
import de.dalvorio.mQuest.jaxb.questioning.Questioning;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.xmlvalidation.QuestioningCheck;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public class FilterPanel extends JPanel implements ValidateableQuestionPanel
{
	private static final Logger LOGGER = Logger.getLogger(FilterPanel.class);;
		
    private JPanel jPanel1;
	private javax.swing.JButton jbLess;
    private javax.swing.JButton jbMore;
    private JTabbedPane jTabbedPane1;
    private CXComboBox jcGotoTarget;
    private Questioning questioning;
    private Question question;
    /**
     * Replaced by a freshly built model on every fill, so it always matches the question last
     * loaded.
     */
    CXComboBoxModel gotoTargetModel = new CXComboBoxModel();
    /**
     * Defaults to "en" and is refreshed from the main panel whenever one is present.
     */
    private String lang = "en";
    static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questEditorI18N;
	private MainPanel mainPanel = null;

    /**
     * mainPanel must be stored before initComponents, which calls mainPanel.applyImage for both
     * buttons; a null mainPanel would throw there. The question stays null until fill is called.
     */
    public FilterPanel(MainPanel mainPanel) {
		super();
		this.mainPanel  = mainPanel;
		updateLangFromMainPanel();
		initComponents();
    }

    /**
     * The question given here is not shown yet: tabs and the target model appear only after fill.
     */
    public FilterPanel(Question question,MainPanel mainPanel ) 
    {
    	super();
        this.mainPanel = mainPanel;
		updateLangFromMainPanel();
        this.question = question;
        
        initComponents();
    }

    /**
     * The tabbed pane fills row 0 and takes all extra space. jPanel1 sits in row 1 and only
     * stretches sideways. Inside jPanel1 the label sits in column 4, the combo box below it, and
     * the add and delete buttons in columns 0 and 1.
     */
    private void initComponents()
    {
        setLayout(new GridBagLayout());
                
        JLabel descLabel = new JLabel();        
        jTabbedPane1 = new JTabbedPane();
        jTabbedPane1.setForeground(Color.BLACK);
        jTabbedPane1.setTabPlacement(JTabbedPane.BOTTOM);
        GridBagConstraints grid = new GridBagConstraints();
        grid.fill = GridBagConstraints.BOTH;
        
        grid.weightx = 1;
        grid.weighty = 1;
        grid.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jTabbedPane1, grid);

        jPanel1 = new JPanel();
        jPanel1.setLayout(new GridBagLayout());

        grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 1;
        grid.fill = GridBagConstraints.BOTH;
        grid.weightx = 1;
        grid.insets = new java.awt.Insets(0, 10, 10, 10);
        add(jPanel1, grid);
        /**
         * Goto-Target Category SelectionBox
         */
        CXComponentMetaData jcGotoTargetMetaData = new CXComponentMetaData();
        jcGotoTargetMetaData.setNullable(false);        
        jcGotoTarget = new CXComboBox(jcGotoTargetMetaData);
		jcGotoTarget.setSorted(false);
        jcGotoTarget.setPreferredSize(new java.awt.Dimension(350, 25));
        jcGotoTarget.setHighlightEdited(false);
        // Every action event goes through jcGotoTargetActionPerformed, which filters out those not
        // made from the popup.
        jcGotoTarget.addActionListener(new java.awt.event.ActionListener()
        	{
	            @Override
				public void actionPerformed(java.awt.event.ActionEvent evt)
	            {
	                jcGotoTargetActionPerformed(evt);
	            }
        	}
        );
        /*
         * Goto-SKIP SelectionBox. STandard-CBox
         */
        CXComponentMetaData jcbGotoSkipMetaData = new CXComponentMetaData();
        jcbGotoSkipMetaData.setNullable(false);

        descLabel.setText(bundle.getString("Goto_question_validation"));
        grid = new GridBagConstraints();
        grid.gridx = 4;
        grid.gridwidth = 2;
        grid.gridy = 0;
        grid.weightx = 1.0;
        grid.anchor = GridBagConstraints.EAST;
        grid.insets = new java.awt.Insets(0, 0, 5, 0);
        jPanel1.add(descLabel, grid);

    
        // Reuses the label's constraints and changes only the row, so the combo box also spans two
        // columns, anchored east, with the same insets.
        grid.gridy = 1;
        jPanel1.add(jcGotoTarget, grid);
        /**
         * 
         * More Button
         */
        this.jbMore = new javax.swing.JButton();
        this.jbMore.setText(bundle.getString("Add_condition"));
        mainPanel.applyImage(this.jbMore, "add2.png", bundle.getString("Add_condition"));
        // Both buttons start disabled. fill enables jbMore, and updateLessButtonState keeps jbLess
        // enabled only while at least one tab exists.
        this.jbMore.setEnabled(false);
        this.jbMore.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbMoreActionPerformed(evt);
            }
        });

        grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 1;
        grid.anchor = GridBagConstraints.NORTH;
        jPanel1.add(this.jbMore, grid);
        /*
         * Less BUtton
         */
        this.jbLess = new javax.swing.JButton();
        this.jbLess.setText(bundle.getString("Delete_condition"));
        mainPanel.applyImage(this.jbLess, "delete2.png", bundle.getString("Delete_condition"));
        this.jbLess.setEnabled(false);
        this.jbLess.addActionListener(new java.awt.event.ActionListener()
        {
            @Override
			public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                jbLessActionPerformed(evt);
            }
        });

        grid = new GridBagConstraints();
        grid.gridx = 1;
        grid.gridy = 1;
        grid.anchor = GridBagConstraints.NORTH;
        grid.insets = new java.awt.Insets(0, 5, 0, 20);

        jPanel1.add(this.jbLess, grid);
    }
    
	//GEN-FIRST:event_jbLessActionPerformed
    private void jbLessActionPerformed(java.awt.event.ActionEvent evt)
	{
		// getSelectedIndex is -1 when there are no tabs, so an empty pane is left untouched.
		int idx = jTabbedPane1.getSelectedIndex();
		if ( idx == -1)
			return;
		
		jTabbedPane1.removeTabAt(idx);

		// Removes the Or at the same index as the tab, which works only because tabs and Or
		// entries are always appended in the same order. Example: with three tabs, deleting tab 1
		// removes Or 1, and the old Or 2 and its tab both move to index 1.
		this.question.getPrecondition().getOr().remove(idx);
		
		// Once the last Or is gone the precondition itself is dropped, so the question has no
		// filter left and the target box is disabled below.
		if (question.getPrecondition().getOr().size() == 0)
			question.setPrecondition(null);
		
		if ( question.getPrecondition() == null)
		{
			/*
			 * Combobox deaktivieren
			 */
			disableGotoTarget();
		}
		updateLessButtonState();
    }//GEN-LAST:event_jbLessActionPerformed

	/**
	 * The selection is cleared before disabling, so the box shows no target while the question has
	 * no precondition.
	 */
	private void disableGotoTarget() {
		jcGotoTarget.setSelectedItem(null);
		jcGotoTarget.setEnabled(false);
	}

	private void enableGotoTarget() {		
		jcGotoTarget.setEnabled(true);
		// Items are selected by the id's decimal string. Example: a stored target of 17 selects
		// "17", and a missing precondition or target selects "-1".
		if ( ( question.getPrecondition() != null) && ( question.getPrecondition().getElsegotoquest() != null) )
		{
			int id = question.getPrecondition().getElsegotoquest();
			jcGotoTarget.getModel().setSelectedItem(String.valueOf(id));
		}
		else
		{
			jcGotoTarget.getModel().setSelectedItem(String.valueOf(-1));
		}
	}

	//GEN-FIRST:event_jbMoreActionPerformed
    private void jbMoreActionPerformed(java.awt.event.ActionEvent evt)
	{
		// The Precondition is created on demand. The new Or is appended to its list and its tab to
		// the pane, so both land at the same last index.
		OrPanel orPanel = new OrPanel(this.questioning,this.question,mainPanel);		
		Or newOr = new Or();
		
		if( this.question.getPrecondition() == null)
		{
			Precondition pre = new Precondition();
			question.setPrecondition(pre);
		}

		question.getPrecondition().getOr().add(newOr);
		
		/*
		 *  Leere Werte aus dem Objekt lesen
		 */
		orPanel.fill(newOr);
		
		jTabbedPane1.addTab(bundle.getString("OR"), orPanel);
		
		// The new tab is selected so the user edits the condition just added. indexOfComponent
		// returns -1 only if the panel is not in the pane.
		int idx = jTabbedPane1.indexOfComponent(orPanel);
		if ( idx != -1)
			jTabbedPane1.setSelectedIndex(idx);
		
		/*
		 * Combobox aktiveren
		 */
		enableGotoTarget();
		updateLessButtonState();
    }//GEN-LAST:event_jbMoreActionPerformed

    private void jcGotoTargetActionPerformed(java.awt.event.ActionEvent evt)
    {
        // only selections made through the popup are checked
        boolean popupWasVisible = jcGotoTarget.isPopupVisible();
        // closes the popup,if there's any open
        if (popupWasVisible)
        {
            jcGotoTarget.setPopupVisible(false);
        }
        
        // Action events fired while the popup was closed, or before any question is loaded, pass
        // through without a target check.
        if (question != null && popupWasVisible 
                && jcGotoTarget.getSelectedKey() != null )
        {
            // Keys are parsed as ints; a non-numeric key throws NumberFormatException.
            int elseGotoQuest = Integer.parseInt(jcGotoTarget.getSelectedKey().toString());
            checkGotoTarget(elseGotoQuest);
        }
    }
    
    private void checkGotoTarget(int gotoQuestID)
    {
        // Only positive ids are checked, so -1 and 0 skip the check. The message dialog is
        // parented to this panel and uses the main model's id-to-position map.
        if (questioning != null && gotoQuestID > 0)
        {

            Hashtable idMap = this.mainPanel.getModel().getIdPositionMap();
            QuestioningCheck.checkGotoTargetShowMessage(this, idMap, questioning, question.getId(), gotoQuestID);
        }
    }

    public void fill( Question question )
	{
    	// A null question returns early and leaves the current tabs and target box as they are.
    	if ( question == null)
    		return;
    	
    	if (LOGGER.isDebugEnabled() && null != question)
		{
			LOGGER.debug("fill for question id:" + question.getId());						
		}
    	
    	// The question must be set before the model is built and before enableGotoTarget, because
    	// both read it.
    	this.question = question;
    	jTabbedPane1.removeAll();
    	updateLangFromMainPanel();
    	// lang is refreshed first because the model creator receives it. The new model is
    	// installed before the target is selected, so the selection applies to the current items.
    	gotoTargetModel = buildGotoTargetModel();
    	jcGotoTarget.setModel(gotoTargetModel);

    	if (question.getPrecondition() == null)
    	{
    		/*
    		 * Goto Target deaktivieren
    		 */
    		disableGotoTarget();
    	}
    	else
    	{
    		enableGotoTarget();
    	}
    	
    	
    	if ( null != question.getPrecondition() )
    	{
	    	List<Or> lOr = question.getPrecondition().getOr();
	    
	    	if ( lOr != null )
	    	{
		    	// One tab per Or in list order, which sets up the index match the delete button
		    	// relies on.
		    	for (int ii=0; ii<lOr.size(); ++ii)
		    	{
		    		OrPanel tabPanel = new OrPanel(questioning, question, this.mainPanel);
		    		
		    		tabPanel.fill(lOr.get(ii));
		    		
		    		jTabbedPane1.addTab(bundle.getString("OR"), tabPanel);
		    	}
	    	}
    	}
    	updateLessButtonState();
    	// Adding conditions becomes possible only after a question has been loaded.
    	jbMore.setEnabled(true);
    	// Tabs were removed and added on a live panel, so layout and painting are requested
    	// explicitly.
    	revalidate();
    	repaint();
	}

    public void setQuestioning(Questioning questioning) {
		this.questioning = questioning;		
    }
    
    /**
	 *  Model fuer Target Combobox bauen 
	 */
	private CXComboBoxModel buildGotoTargetModel() 
	{
		QuestioningWrapper qningWrapper = new QuestioningWrapper(questioning);		
		QuestionnaireContextContainer contexts = new QuestionnaireContextContainer();
		contexts.updateAllContexts(qningWrapper);		
		
		QuestionnaireElement  element = new QuestionnaireElement(question);
		HashSet<QuestionnaireElement>  jumpElements = contexts.getQuestionnaireElementsForJump(element);
		
		ReferenceCBCreator creator = 
			new ReferenceCBCreator(lang, mainPanel.getModel().getIdPositionMap(),mainPanel.getModel().getAnswIdPositionMap(),jumpElements);
		
		creator.setQuestionID(question.getId());
		creator.setCurrentConditionType(1);
		
		if (qningWrapper.hasParentChapterWhichIsNotRoot(element))
			creator.setIncludeEndOfCurrentChapter(true);
		
		
		if (qningWrapper.getPathOfChapteroverviewChapterOrNull(new QuestionnaireElement(question)) == null) 
			creator.setIncludeEndOfQning(true);
		else
			creator.setIncludeGotoChapteroverview(true);
		
		return creator.getQuestionCBModel();
	}
	
	private void updateLessButtonState()
	{
		// Counts tabs, which here are all OrPanels.
		if ( jTabbedPane1.getComponentCount() > 0)
			jbLess.setEnabled(true);
		else
			jbLess.setEnabled(false);
	}

	/**
	 * @see de.dalvorio.mQuest.questEditor.ui.ValidateableQuestionPanel#validate3rdLevel(int)
	 */
	public boolean validate3rdLevel(int reason)
	{
		OrPanel orPanel;
		for (int i=0; i<jTabbedPane1.getComponentCount(); ++i)
		{
			orPanel = (OrPanel)jTabbedPane1.getComponentAt(i);
			if ( !orPanel.validate3rdLevel(reason) )
				return false;
		}
		return true;
	}

	public void saveBack()
	{
		// Tabs are saved before the target, so each Or already holds its edits when elsegotoquest
		// is written.
		OrPanel orPanel;
		for (int i=0; i<jTabbedPane1.getComponentCount(); ++i)
		{
			orPanel = (OrPanel)jTabbedPane1.getComponentAt(i);
			orPanel.saveBack();
		}
		
		if ( (question != null) && (jcGotoTarget.getSelectedKey() != null))
		{
			int elseGotoQuest = Integer.parseInt(jcGotoTarget.getSelectedKey().toString());
			// A selected target with no precondition creates an empty Precondition just to hold
			// elsegotoquest.
			if ( question.getPrecondition() == null)
				question.setPrecondition(new Precondition());
			question.getPrecondition().setElsegotoquest(elseGotoQuest);
		}
	}
	
	private void updateLangFromMainPanel() {
		// Without a main panel, lang keeps its previous value.
		if ( mainPanel != null )
			lang = mainPanel.getLang();
	}

}
