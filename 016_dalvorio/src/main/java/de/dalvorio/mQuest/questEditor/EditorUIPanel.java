package de.dalvorio.mQuest.questEditor;

import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.questCore.QuestAppRepository;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.gui.MainFrame;
import de.dalvorio.mQuest.questCore.gui.OneSideEtchedBorder;
import de.dalvorio.mQuest.questCore.gui.QuestAppExceptionHandler;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.log4j.Category;

/**
 * Inherits from TabbedPaneUIPanel. The actual UI panel is EditorUIPanel
 * (TabbedPaneUIPanel with menu handling).  
 */
public class EditorUIPanel 
	extends 
		TabbedPaneUIPanel
	implements
		PropertyChangeListener {

	/**
	 * Shared by all instances; passed to QuestAppExceptionHandler so reported errors go to this
	 * class's log category.
	 */
	private static Category cat = Category.getInstance(EditorUIPanel.class.getName());
	
	private CXResourceBundleEnumApp editorRes = CXResourceBundleEnumApp.questEditorI18N;
	private static CXResourceBundleEnumApp coreRes = CXResourceBundleEnumApp.QuestCoreI18N;
	
	private boolean rofPrepared  = false;
	/**
	 * Source for reading and updating the recently opened file names.
	 */
	private QuestAppRepository questAppRepository = new QuestAppRepository();
	
    /** flag to detect new and open operations start/cancel  */
    private boolean operationPerformed = false;
    /** flag to detect opening locked file */
    private boolean operationInterrupted = false;
    
    /** is exit menu selected */
    private boolean canExit = true;
	    
	/**
	 * Constructor
	 * @param frame to which the menu actions react
	 */
	public EditorUIPanel(MainFrame frame) {
		super(frame);
		
		// Runs after super(frame) and after this class's field initialisers, so editorRes and
		// questAppRepository are already set here.
		setInitialMenuStates();
		
		// set UI panel border to nothing, make is smaller than the
		// tabbed pane and make it look like a toolbar
		setBorder(new OneSideEtchedBorder(OneSideEtchedBorder.NORTH));
		
		// Registers for the frame's property changes; propertyChange uses them to build the
		// recently opened files menu.
		mainFrame.addPropertyChangeListener(this);
	}

	/**
	 * @return a new MainPanel
	 */
	private MainPanel createMainPanel() {
		MainPanel mainPanel = new MainPanel((MainFrame)mainFrame);
		
        // Each MainPanel gets its own listener whose callbacks write this panel's flags. This is
        // how close() and the open methods learn what the controller did.
        mainPanel.getPersistentModelController().addPMCListener(new PMCAdapter() {
        	// Any completed controller operation counts here; close() reads the flag right after
        	// calling menuAction_close.
        	public void operationPerformed(PMCEvent e) {
        		// closed, save a.a. operation performed
        		operationPerformed = true;
            }
        	
            public void openPrepared(PMCEvent e) {
            	avoidDupesOnOpen(e);
            }
            
            public void saveAsPrepared(PMCEvent e) {
            	avoidDupesOnSaveAs(e);
            }
            
            public void saveAsInitiated(PMCEvent e) {
            	saveBackMainPanel();
            }
        });

        return mainPanel;
	}
	
	/**
     * Validates the displayed tab content and copy it back to the 
     * Questioning object in the model.  
     * Callback method to save back the edited data to the model.
     * @return true if validation/save back succeeded false otherwise
     */
    private boolean validateAndSaveBack() {
        // With no selected tab there is nothing to validate, so the result is true and the caller
        // may proceed.
        IValidateAndSaveBackCallback mainPanel = 
            (IValidateAndSaveBackCallback)getSelectedUIPanel();
        
        // may happen when the tree is empty and a new questionnaire is created
        if (mainPanel == null) return true;
        
        return mainPanel.validateAndSaveBack();
    }

    /**
     * Responds to action new questionnaire.
     */
	@Override
	public void menuAction_new() {
        MainPanel mainPanel = createMainPanel();
        mainPanel.menuAction_new();

        // The tab starts as "Untitled"; updateTabTitle replaces this with the file name after a
        // save.
        String tabTitle = editorRes.getString("Untitled");
		addUIPanel(tabTitle, mainPanel);
	}

	/** Open: pre checks - avoid bothering with already open or
	 * currently processed or external while re-opening when
	 * previously remaining open after save as other name
	 */
	private void avoidDupesOnOpen(PMCEvent e) {
    	// the file chooser has been started, check for file already open
    	File file = ((CXPersistentModelController) e.getSource()).getChosenFile();
    	// A null chosen file counts as an interruption, so the open methods add no tab for it.
    	if (file == null) {
    		operationInterrupted = true;
    		return;
    	}
    	// check connection to the Questionnaire store (= File) 
        if (isOpen(file)) {
            // already opened and being edited
        	((CXPersistentModelController) e.getSource()).abortOpen();
            // The open is aborted before the message is shown, so the file is never loaded into a
            // second tab while another tab edits it.
            QuestAppExceptionHandler.handleException(	this, 
														cat, 
														MQuestErrorCodes.FILE_ALREADY_OPEN,
														null);
            operationInterrupted = true;
        } else if (MQFFile.isLocked(file)) {
        	// MQF file locked - it is open within another MQuest instance
        	((CXPersistentModelController) e.getSource()).abortOpen();
        	// A locked MQF file is held by another MQuest instance; the operation is stopped and
        	// reported with LOCKED_OPEN.
        	QuestAppExceptionHandler.handleException(	this, 
					                                    cat, 
					                                    MQuestErrorCodes.LOCKED_OPEN,
					                                    null);	      
            operationInterrupted = true;
        }
	}

    private void saveBackMainPanel() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        
        // may happen when the tree is empty and a new questionnaire is created
        if (mainPanel == null) return;
        
        // Runs on saveAsInitiated. Pending edits are copied to the model before it is written; if
        // they fail validation the save is aborted, so no invalid values reach the file.
        if (mainPanel.validateAndSaveBack() == false) {
            // validation failed - the newly entered values are invalid
            // don't allow save as and consume event
            mainPanel.getPersistentModelController().abortSave();
        }
    }

    /**
     * Common post action for all menu actions with file save.
     * @param filePath of the file recently handled by the file action.
     */
    public void postSaveAction(String filePath) {
        // update application title
        QuestEditorApplication.setTitle(filePath);
        
        // reset the cursor that was displayed with the save action
        QuestEditorApplication.setStandardCursor();                

        // update text of the current tab
        updateTabTitle();
    }

    /** save as: 
     * pre checks - avoid bothering with already open or
     * currently processed or external
     */
	private void avoidDupesOnSaveAs(PMCEvent e) {
		// the file chooser has been started, check for file already open
    	File file = ((CXPersistentModelController) e.getSource()).getChosenFile();
    	if (file == null) {
    		operationInterrupted = true;
    		return;
    	}
    	
        // The selected tab is the one whose save as raised this event.
        MainPanel mainPanel = 
            (MainPanel)getTabbedPane().getSelectedComponent();
        File openedFile = mainPanel.getModel().getStore();
        
        // Saving as the file this tab already holds is allowed without further checks; otherwise
        // isOpen would find the file in this very tab and reject it.
        if ((openedFile != null) && openedFile.equals(file)) {
        	// same MQF file to save as to MQF file opened 
        	// no further checks necessary
        	operationInterrupted = false;
        } else if (isOpen(file)) {
            // already opened and being edited
        	((CXPersistentModelController) e.getSource()).abortSave();
            // Another tab already edits this file, so the save as is aborted to keep two tabs from
            // writing the same file.
            QuestAppExceptionHandler.handleException(	this, 
														cat, 
														MQuestErrorCodes.FILE_ALREADY_OPEN,
														null);
            operationInterrupted = true;
        } else if (MQFFile.isLocked(file)) {
        	// MQF file locked - it is open within another MQuest instance
	      	((CXPersistentModelController) e.getSource()).abortSave();
        	// Same handling as the locked check on open, but reported with the save-as message
        	// code.
        	QuestAppExceptionHandler.handleException(	this, 
					                                    cat, 
					                                    MQuestErrorCodes.LOCKED_SAVEAS,
					                                    null);	      
            operationInterrupted = true;
        }
	}

	/**
	 * Responds to action open questionnaire.
	 */
	@Override
	public void menuAction_open() {
		// Cleared first because the openPrepared callback only ever sets it to true, while
		// mainPanel.open() runs. Its value afterwards tells whether the chosen file was rejected
		// or none was chosen.
		operationInterrupted = false;
        MainPanel mainPanel = createMainPanel();
        
        try {
            mainPanel.open();
        } catch (MQuestCoreException ex) {
        	cat.error("Open failed", ex);
            return;
        }
        
        // check if the file has been opened successfully and was not locked
		if ((!operationInterrupted) & (mainPanel.getModel().getStore() != null)) {
			// the open operation opened a stored MQ model
	        addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		} else {
			// Reset so the next operation starts with a clear flag; the MainPanel built for this
			// attempt is not added as a tab.
			operationInterrupted = false;
	        // mainPanel is not opened and hence does not listen to anything
		}	
	}
	
	/**
	 * @param file
	 * @return true if file is already connected to an opened questionnaire (MainPanel)
	 */
	boolean isOpen(File file) {
		// With no tabbed pane yet, no file can be open.
		if (getTabbedPane() == null) return false;
		
        // Every tab is cast to MainPanel, so only MainPanel instances may be added as tabs.
        for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
            MainPanel mainPanel = (MainPanel)getTabbedPane().getComponentAt(i);
            File openedFile = mainPanel.getModel().getStore();
            // Tabs without a store, such as untitled questionnaires never saved, cannot match any
            // file.
            if (openedFile == null) continue;
            // File.equals compares abstract pathnames, not canonical paths, so the same file
            // reached through a differently written path is not matched.
            if (openedFile.equals(file)) return true;
        }
        
        return false;
	}
	
	/**
	 * Open a questionnaire file from the command line.
	 * Responds to action open questionnaire.
	 * @param filename
	 */
	public void openStartupMQF(String filename) {
        MainPanel mainPanel = createMainPanel();
        try {
            mainPanel.open(new File(filename));
        } catch (MQuestCoreException ex) {
            cat.error("Open " + filename + " failed", ex);
            return;
        }
        
        // check if the file has been opened successfully and was not locked
		if ((!operationInterrupted) & (mainPanel.getModel().getStore() != null)) {
			// the open operation opened a stored MQ model
			addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		} else {
			operationInterrupted = false;
			// mainPanel is not opened and hence does not listen to anything
		}	
	}

    /**
	 * Responds to recently opened files menu items.
     * @param filename of the Questionnaire to open
	 */
	public void menuAction_openRecentlyOpenedFile(String filename) {
    	operationInterrupted = false;
		MainPanel mainPanel = createMainPanel();
		try {
			mainPanel.open(new File(filename));
        } catch (MQuestCoreException ex) {
            // A failed open of a recent file is taken to mean the file is gone, so its entry is
            // removed from the recent list and menu.
            cat.error("Open " + filename + " failed", ex);
            // question does not exist anymore on the storage
            // remove from the recently opened files
            CXMenuHelper.removeFromRecentlyOpenedFilenames(
            		filename, 
            		mainFrame, questAppRepository);
            return;
		}
		
        // check if the file has been opened successfully and was not locked
		if ((!operationInterrupted) & (mainPanel.getModel().getStore() != null)) {
			// the open operation opened a stored MQ model
			addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		} else {
			operationInterrupted = false;
			// mainPanel is not opened and hence does not listen to anything
		}	
	}

    /**
     * Responds to action save as.
     */
    @Override
    public void menuAction_saveAs() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        
        String filePath = null;
        if (mainPanel != null) {
            mainPanel.menuAction_saveAs();
            // get the filename of the opened questionnaire
            filePath = mainPanel.getFilePath();
        }
    
        // common save routine
        postSaveAction(filePath);
    }
    
    /**
     * Responds to action test questionnaire.
     */
    public void menuAction_startMQuest(boolean quickTestMode) {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        
        String filePath = null;
        if (mainPanel != null) {
        	mainPanel.menuAction_startMQuest(quickTestMode);
            // get the filename of the opened questionnaire
            filePath = mainPanel.getFilePath();
        }

        // common save routine
        postSaveAction(filePath);
    }


    /**
     * Responds to action save.
     */
    @Override
    public void menuAction_save() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        
        String filePath = null;
        if (mainPanel != null) {
            mainPanel.menuAction_save();
            // get the filename of the opened questionnaire
            filePath = mainPanel.getFilePath();
        }
        
        // common save routine
        postSaveAction(filePath);
     }
    
    /**
	 * Responds to action about
	 */
	@Override
	public void menuAction_about() {
        String copyText = 
            QuestEditorApplication.getCopyrightText(
                    MQuestVersionStrings.applBuildNumber,
                    MQuestVersionStrings.applBuildDate) 
                    + ", " + "JRE " + System.getProperty("java.version");
        String productName = QuestEditorApplication.getSplashScreenText(); 
		MQuestSplashScreen splash = 
			new MQuestSplashScreen(
					productName,
					null,
					copyText,
					null,
					mainFrame);
		// The splash screen runs on its own thread, so this method returns at once. Its text
		// carries the build number, build date and the running JRE version.
		Thread t = new Thread(splash);
		t.start();
	}

    /**
     * Copies the selected object of the current questionnaire.
     */
    public void menuAction_copy() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        
        if (mainPanel == null) return;

        mainPanel.menuAction_copy();
    }

	/**
	 * Export of the central XML data structures to questionnaire.
	 */
	public void menuAction_export() 
	{
		    
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        
        // all modifications have to be copied to the model in order 
        // to ensure the export achieves the correct results
		// abort if validation failed
        if (mainPanel.validateAndSaveBack() == false) return;
        
		// Edits are validated and copied to the model first, so the exporter reads the values
		// shown on screen; an invalid entry stops the export.
		QuestioningExporter exporter = new QuestioningExporter(this, mainPanel);
		exporter.doAction(mainPanel.getModel().getQuestioning());
	}

	/**
	 * Import of a question list - exported from quest editor to txt file.
	 */
	public void menuAction_import() {
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_import();
	}
	/**
	 * Manage the list of images within the current questionnaire.
	 */
	public void menuAction_imageList()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_imageList();
	}
	/**
	 * Manage the auto completion list of the qnnaire answers.
	 */
	public void menuAction_autoCompletionList()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        
        mainPanel.menuAction_autoCompletionList();
	}
	/**
	 * Export the coding list of the current questionnaire.
	 */
	public void menuAction_exportCodingList()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		
		if (mainPanel == null) return;
        mainPanel.menuAction_exportCodingList();
	}
	/**
	 * Manage the list of additional files within the current questionnaire.
	 */
	public void menuAction_addFileList()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		
		if (mainPanel == null) return;
        mainPanel.menuAction_addFileList();
	}
	/**
	 * Manage the navigation of the current qnn
	 */
	public void menuAction_navigation()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_navigation();
	}
    /**
     * Prepare the questionnaire for delivery in the QuantumSuite.
     */
    public void menuAction_quantumExport()
    {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel == null) return;
        mainPanel.menuAction_quantumExport();
    }
	/**
	 * Manage the list of special answers within the current questionnaire.
	 */
	public void menuAction_spezialantworten()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_spezialantworten();
	}
	/**
	 * Manage the list of global variables within the current questionnaire.
	 */
	public void menuAction_globalVars()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_globalVars();
	}
	/**
	 * Manage the list of quotas within the current questionnaire.
	 */
	public void menuAction_quotas()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.menuAction_quotes();
	}
	
	/**
	 * Shows the questioning completion dialog of the current questionnaire.
	 */
	public void showQuestioningCompletionDialog()
	{
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        mainPanel.showQuestioningCompletionDialog(false);
	}
	
    public void menuAction_sprachen() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel == null) return;
        mainPanel.menuAction_sprachen();
    }

    public void menuAction_uploadUrl() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel == null) return;
        mainPanel.menuAction_uploadUrl();
    }


    /**
     * Closes the designer.
     */
	@Override
	public void menuAction_exit() {
		IValidateAndSaveBackCallback mainPanel = (IValidateAndSaveBackCallback)getSelectedUIPanel();
		if (mainPanel == null) {
			// Delete the tmp directory used for the resource management in RMS dialog 
			// in case the  Editor has been closed directly
			RMSHelper.cleanTmpRMSDir(false);
			// exit the Editor.
			mainFrame.dispose();
			// System.exit does not return, so when no questionnaire is selected the close-all path
			// below is never reached.
			System.exit(0);
		} 
		// Now close all open questionanaires, and consider the chance of canceling.
		canExit = true;
		// canExit is set to true just before this, because a previously cancelled exit left it
		// false.
		menuAction_closeAll();
		// canExit set == false if cancelled in one of the open questionnaires
		if (!this.canExit) return; 
		// Otherwise also delete the tmp directory used for the resource management in RMS dialog.
		RMSHelper.cleanTmpRMSDir(false);
		mainFrame.dispose();
		System.exit(0);
	}

	/**
	 * Closes all opened questionnaires.
	 */
	public void menuAction_closeAll() {
		
		while (getTabbedPane().getTabCount() > 0) {
            // The last tab is always selected and closed, so each successful close lowers the
            // count by one. With 3 tabs, indices 2, 1 and 0 are closed in turn; a cancel at index
            // 1 leaves index 0 and 1 open.
            getTabbedPane().setSelectedIndex(getTabbedPane().getTabCount() - 1);
            // call validation and execute close of selected questionnaire
            if (close() == CLOSE_CANCELLED) {
            	// close all failed or cancelled: exit
            	// exit method canExit == false
            	canExit = false;
            	// canExit set to false tells menuAction_exit not to dispose the frame; tabs
            	// already closed stay closed.
            	return;
            }
		}
	}

    /**
     * Return codes of close(); menuAction_closeAll stops at the first CLOSE_CANCELLED.
     */
    private final int CLOSE_SUCCEEDED = 0;
    private final int CLOSE_CANCELLED = 1;

    /**
	 * Closes the currently designed questionnaire.
     * @return CLOSE_SUCCEEDED if the questionnaire could be closed
     * @return CLOSE_CANCELLED if the close has not been initiated or cancelled
	 */
	private int close() {
    	// Reset before each close, because only the controller's operationPerformed callback
    	// (registered in createMainPanel) sets it back to true. If it is still false after
    	// menuAction_close, the close was cancelled inside MainPanel and the tab is kept.
    	operationPerformed = false;
        MainPanel mainPanel = 
            (MainPanel)getTabbedPane().getSelectedComponent();
        if (mainPanel == null) return CLOSE_SUCCEEDED;

        // do the validation before closing and act depending on the gotten results
        if (mainPanel.validateAndSaveBack() == false) {
        	// close not initiated  
        	return CLOSE_CANCELLED;
        } else {
            // the current tab is finished and data original or corrected
            // - so close is approved, e.g. not cancelled in saveQuestioning
        	mainPanel.menuAction_close();

        	// the operation may have been cancelled in MainPanel
	        if (operationPerformed) {
	        	// The tab is removed only after the controller has confirmed the close, so the tab
	        	// count seen by menuAction_closeAll drops and its loop can end.
	        	removeUIPanel(mainPanel);
	        	// successfully closed
	        	return CLOSE_SUCCEEDED;
	        } else {
	        	// process cancelled
	        	return CLOSE_CANCELLED;
	        }
        }
	}
	
	/**
	 * Closes the currently designed questionnaire.
	 */
	public void menuAction_close() {
		close();
	}

	/**
	 * Update title of the tab with the currently selected 
	 * questionnaire filename.
	 */
	private void updateTabTitle() {
		
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		// could be the case if the Questionnaire has been
		// created without editing any questions, groups or answers, 
		// just properties, corrections or import
		if (mainPanel == null || mainPanel.getModel() == null) return;
		// A tab without a store keeps its current title, such as the "Untitled" set by
		// menuAction_new.
		if (mainPanel.getModel().getStore() == null) return;
		
        String filename = mainPanel.getModel().getStore().getName();
        
        // untitled, use default name
        String title = filename;
        if (filename == null)
            title = editorRes.getString("Untitled");

        // set the tab title correctly
        getTabbedPane().setTitleAt(getTabbedPane().getSelectedIndex(), title);            		
	}
	/**
	 * Initialize the menu action availability.
	 */
	public void setInitialMenuStates() {
		// Every action key starts with the same state value 1 as save, save as, close and close
		// all.
		setSaveState(1);
		setSaveAsState(1);
		setCloseState(1);
		setCloseAllState(1);
		 
		getMenuStateHashTable().put(("QuestioningActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("CheckMenuActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("StartMQuestActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("ExportActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("QuestServerMenuActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("QuantumExportActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("StartMQuestQuickTestActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("AppletExportActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("ImportActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("QuotasActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("EditActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("QuestionActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("SprachenActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("GlobalVarActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("ImageListActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("AutoCompletionListActionDesc"), new Integer(1));
		getMenuStateHashTable().put(("TrafficActionDesc"), new Integer(1));
        getMenuStateHashTable().put(("ShowChangeHistoryActionDesc"), new Integer(1));
	}
	
	/**
	 * Responds to PropertyChangeEvent - Open recently opened files.
     * @param evt the PropertyChangeEvent to respond to
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// set the recently opened files loaded correctly 
        if (questAppRepository == null)
        		questAppRepository = new QuestAppRepository();
        // The recently opened files menu is built only once, on a property change of the main
        // frame, when the frame's menu bar and UI panel can be read.
        if (rofPrepared == false)
        {
            try {
                CXMenuHelper.updateRecentlyOpenedFilesMenuitems(
                        mainFrame.getJMenuBar(), 
                        mainFrame.getUIPanel(), 
                        questAppRepository);
                // Set only after the update succeeded. After a NullPointerException the flag stays
                // false, so the build is tried again on the next property change.
                rofPrepared = true;
            } catch (NullPointerException ex) {
                // recently opened files might exist locally, but cannot be
                // activated since no connection is open
                CXMenuHelper.removeAllROFMenuitems(mainFrame.getJMenuBar());
            }
        }

	}
	/**
	 * Updates the tree action buttons and the application title
	 * for the currently selected questionnaire.
	 */
	@Override
	protected void fireActionStateChanged() {
		super.fireActionStateChanged();
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) {
            QuestEditorApplication.setTitle(null);
            return;
		}
		mainPanel.updateTreeActionButtons();
		// super runs first; the tree buttons and title then follow the newly selected tab. With no
		// tab selected, the title is cleared instead.
		QuestEditorApplication.setTitle(mainPanel.getFilePath());
	}
	/**
	 * User chooses question from menu
	 * */
    public void menuAction_addQuestion() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbInsertActionPerformed();
            }
    }
	/**
	 * User chooses chapter from menu
	 * */
    public void menuAction_addQuestionBlock() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbInsertChapterActionPerformed();
            }
    }
	/**
	 * User chooses question/questionblock from menu
	 * */
    public void menuAction_removeQuestion() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbDeleteActionPerformed();
            }
    }
	/**
	 * User chooses question/questionblock copy from edit menu
	 * */
	public void menuAction_copyQuestion() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbCopyQActionPerformed();
            }
    }
	/**
	 * User chooses question/questionblock paste from edit menu
	 * */
	public void menuAction_pasteQuestion() {
	    MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
	    if (mainPanel != null)
	        {
	        mainPanel.jbPasteQActionPerformed();
	        }
	}

    /**
     * User chooses question/questionblock move up from edit menu
     * */
    public void menuAction_moveQuestionUp() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbMoveActionPerformed(false);
            }
    }
    /**
     * User chooses question/questionblock move down from edit menu
     * */
    public void menuAction_moveQuestionDown() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
            {
            mainPanel.jbMoveActionPerformed(true);
            }
    }

	/**
	 * User chooses to add data columns from menu
	 * */
    public void menuAction_addDataColumns() {
        MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
        if (mainPanel != null)
        {
        mainPanel.menuAction_addDataColumns();
        }
    }

    public void menuAction_changeHistory() {
    	MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
    	if (mainPanel != null)
    	{
    		mainPanel.menuAction_changeHistory();
    	}
    }

    /**
     * Export of the central XML data structures as appletQ.
     */
	public void menuAction_exportApplet() {
		MainPanel mainPanel = (MainPanel)getSelectedUIPanel();
		if (mainPanel == null) return;
        // all modifications have to be copied to the model in order 
        // to ensure the export achieves the correct results
		// abort if validation failed
        if (mainPanel.validateAndSaveBack() == false) return;
		// Same precondition as menuAction_export: only a model that passed validation and
		// save-back is exported.
		AppletExporter exporter = new AppletExporter(this, mainPanel);
		exporter.doAction(mainPanel.getModel().getQuestioning());
	}

	/**
	 * If the default Q'naire language is changed in Q'naire Language dialog,
	 * the default language is applied to all open questionnaires.
	 */
	public void action_changeQuestionnaireDefaultLanguage(){
		UIPanel[] openUIPanels = this.getUIPanels();
		for (UIPanel uiPanel : openUIPanels){
			// Every open panel is treated as a MainPanel; null entries are skipped.
			MainPanel mainPanel = (MainPanel) uiPanel;
			if (mainPanel != null){
				mainPanel.applyQnnaireDefaultLanguage();
			}
		}		
	}
	
}
