/*
 * Hosts one MainPanel per open questionnaire file in a tabbed pane and passes menu actions on to
 * the selected tab. Opening, saving and closing run through a listener that createMainPanel
 * attaches to each tab's persistent model controller. The listener's callbacks set the shared
 * flags operationInterrupted and operationPerformed, which the calling method reads once the
 * controller call returns. Exit depends on canExit, which menuAction_closeAll clears when the user
 * cancels a close. Tab changes clear undo history and update the window title.
 */
package de.dalvorio.mQuest.questEditor.ui;

import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.core.persistence.CXPersistentModelController;
import de.dalvorio.core.persistence.PMCAdapter;
import de.dalvorio.core.persistence.PMCEvent;
import de.dalvorio.mQuest.qe.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.qe.questCore.gui.MainFrame;
import de.dalvorio.mQuest.qe.questCore.gui.OneSideEtchedBorder;
import de.dalvorio.mQuest.qe.questCore.gui.QuestAppExceptionHandler;
import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questCore.PreferenceRepository;
import de.dalvorio.mQuest.questCore.exceptions.MQuestCoreException;
import de.dalvorio.mQuest.questCore.exceptions.MQuestErrorCodes;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questEditor.tools.UndoRedoManager;
import de.dalvorio.mQuest.version.MQuestVersionStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import org.apache.log4j.Category;

public class EditorUIPanel extends TabbedPaneUIPanel implements
		PropertyChangeListener {

	/**
	 * Logger handed to the exception handler and used for failed opens.
	 */
	private static Category cat = Category.getInstance(EditorUIPanel.class
			.getName());

	/** The resource bundle of the editor. */
	private CXResourceBundleEnumApp editorRes = CXResourceBundleEnumApp.questEditorI18N;

	private static CXResourceBundleEnumApp coreRes = CXResourceBundleEnumApp.QuestCoreI18N;

	/**
	 * Becomes true after the recently-opened-files menu is first filled; until then every property
	 * change of the main frame retries.
	 */
	private boolean rofPrepared = false;

	/**
	 * Set by the controller listener when an operation completes; close() clears it before closing
	 * a tab and checks it afterwards, so a tab is removed only when the controller reported
	 * completion.
	 */
	private boolean operationPerformed = false;

	/**
	 * Set by the duplicate checks when the file dialog is cancelled or the chosen file is
	 * rejected; the open methods read it after open returns and reset it to false.
	 */
	private boolean operationInterrupted = false;

	/**
	 * Cleared by menuAction_closeAll when a close is cancelled; menuAction_exit checks it before
	 * terminating.
	 */
	private boolean canExit = true;

	/**
	 * Constructor.
	 * 
	 * @param mainFrame
	 *            the application frame
	 */

	public EditorUIPanel(MainFrame mainFrame) {
		super(mainFrame);
		// Menu states are registered during construction, before any tab exists.
		setInitialMenuStates();

		setBorder(new OneSideEtchedBorder(OneSideEtchedBorder.NORTH));

		// Property changes on the main frame trigger the one-time fill of the
		// recently-opened-files menu.
		mainFrame.addPropertyChangeListener(this);
	}

	/**
	 * Each new tab gets its own listener, but the save callbacks act on the selected tab and the
	 * open callback checks the tabs already present, because the new panel is added only after its
	 * open succeeds.
	 */
	private MainPanel createMainPanel() {
		MainPanel mainPanel = new MainPanel((MainFrame) mainFrame);
		mainPanel.getPersistentModelController().addPMCListener(
				new PMCAdapter() {
					public void operationPerformed(PMCEvent e) {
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

	private boolean validateAndSaveBack() {
		IValidateAndSaveBackCallback mainPanel = (IValidateAndSaveBackCallback) getSelectedUIPanel();
		return mainPanel == null || mainPanel.validateAndSaveBack();
	}

	/**
	 * Gives the panel a blank model and adds it under the localized "Untitled" title; the name
	 * changes once the file is saved.
	 */
	public void menuAction_new() {
		MainPanel mainPanel = createMainPanel();
		mainPanel.menuAction_new();
		String tabTitle = editorRes.getString("Untitled");
		addUIPanel(tabTitle, mainPanel);
	}

	/**
	 * Runs after a file is chosen but before it is loaded, with three rejections: no file (dialog
	 * cancelled), a file already open in another tab, or a locked file. The last two abort the
	 * open and report an error. If none of these apply, the flag is left untouched and the open
	 * continues.
	 */
	private void avoidDupesOnOpen(PMCEvent e) {
		File file = ((CXPersistentModelController) e.getSource())
				.getChosenFile();
		if (file == null) { // cancelled
			operationInterrupted = true;
		} else if (isOpen(file)) {
			((CXPersistentModelController) e.getSource()).abortOpen();
			QuestAppExceptionHandler.handleException(this, cat,
					MQuestErrorCodes.FILE_ALREADY_OPEN, null);
			operationInterrupted = true;
		} else if (MQFFile.isLocked(file)) {
			((CXPersistentModelController) e.getSource()).abortOpen();
			QuestAppExceptionHandler.handleException(this, cat,
					MQuestErrorCodes.LOCKED_OPEN, null);
			operationInterrupted = true;
		}
	}

	/**
	 * Called when Save As starts, so edits in the selected tab reach the model before it is
	 * written; failed validation aborts the save.
	 */
	private void saveBackMainPanel() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		if (!mainPanel.validateAndSaveBack()) {
			mainPanel.getPersistentModelController().abortSave();
		}
	}

	/**
	 * filePath is null when no tab is selected, and the title is then set from null.
	 */
	public void postSaveAction(String filePath) {
		QuestEditorApplication.setTitle(filePath);
		QuestEditorApplication.setStandardCursor();
		updateTabTitle();
	}

	/**
	 * Choosing the file already open in the current tab is allowed. That check has to run before
	 * isOpen, which would otherwise find the current tab's own file and reject it. Other files are
	 * refused if they are open in another tab or locked.
	 */
	private void avoidDupesOnSaveAs(PMCEvent e) {
		File file = ((CXPersistentModelController) e.getSource())
				.getChosenFile();
		if (file == null) { // cancelled
			operationInterrupted = true;
			return;
		}
		// The save in progress belongs to the selected tab, so its store is the one compared.
		MainPanel mainPanel = (MainPanel) getTabbedPane().getSelectedComponent();
		File openedFile = mainPanel.getModel().getStore();
		if (openedFile != null && openedFile.equals(file)) {
			// File in dialog is File already open in this tab
			operationInterrupted = false;
		} else if (isOpen(file)) {
			((CXPersistentModelController) e.getSource()).abortSave();
			QuestAppExceptionHandler.handleException(this, cat,
					MQuestErrorCodes.FILE_ALREADY_OPEN, null);
			operationInterrupted = true;
		} else if (MQFFile.isLocked(file)) {
			((CXPersistentModelController) e.getSource()).abortSave();
			QuestAppExceptionHandler.handleException(this, cat,
					MQuestErrorCodes.LOCKED_SAVEAS, null);
			operationInterrupted = true;
		}
	}

	public void menuAction_open() {
		// Reset first so a value left over from an earlier operation cannot suppress the new tab.
		operationInterrupted = false;
		MainPanel mainPanel = createMainPanel();
		try {
			mainPanel.open();
		} catch (MQuestCoreException ex) {
			cat.error("Open failed", ex);
			return;
		}
		// The tab is added only if no callback interrupted the open and a file was actually
		// loaded; the tab takes the file's base name, e.g. "/data/survey.mqf" becomes
		// "survey.mqf".
		if (operationInterrupted || mainPanel.getModel().getStore() == null) {
			operationInterrupted = false; // reset
		} else {
			addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		}
	}

	/**
	 * Compares each tab's store with File.equals, which compares path names, so two spellings of
	 * the same file count as different; returns false before the tabbed pane exists.
	 */
	boolean isOpen(File file) {
		if (getTabbedPane() == null)
			return false;
		for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
			MainPanel mainPanel = (MainPanel) getTabbedPane().getComponentAt(i);
			File openedFile = mainPanel.getModel().getStore();
			if (openedFile != null && openedFile.equals(file))
				return true;
		}
		return false;
	}

	/**
	 * Opens a file named at startup, relying on operationInterrupted being false from its initial
	 * value or an earlier reset.
	 */
	public void openStartupMQF(String filename) {
		MainPanel mainPanel = createMainPanel();
		try {
			mainPanel.open(new File(filename));
		} catch (MQuestCoreException ex) {
			cat.error("Open " + filename + " failed", ex);
			return;
		}
		if (operationInterrupted || mainPanel.getModel().getStore() == null) {
			operationInterrupted = false; // reset
		} else {
			addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		}
	}

	/**
	 * If the file can no longer be opened, its entry is removed from the recently opened list in
	 * the preferences.
	 */
	public void menuAction_openRecentlyOpenedFile(String filename) {
		operationInterrupted = false;
		MainPanel mainPanel = createMainPanel();
		try {
			mainPanel.open(new File(filename));
		} catch (MQuestCoreException ex) {
			cat.error("Open " + filename + " failed", ex);
			CXMenuHelper.removeFromRecentlyOpenedFilenames(filename,
					mainFrame, PreferenceRepository.get());
			return;
		}
		if (operationInterrupted || mainPanel.getModel().getStore() == null) {
			operationInterrupted = false; // reset
		} else {
			addUIPanel(mainPanel.getModel().getStore().getName(), mainPanel);
		}
	}

	/**
	 * After delegating, the title, cursor and tab name are refreshed even when no tab is selected.
	 */
	public void menuAction_saveAs() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		String filePath = null;
		if (mainPanel != null) {
			mainPanel.menuAction_saveAs();
			filePath = mainPanel.getFilePath();
		}
		postSaveAction(filePath);
	}

	/**
	 * Runs the selected questionnaire, in quick test mode if requested, then refreshes the title
	 * and tab name as a save does.
	 */
	public void menuAction_startMQuest(boolean quickTestMode) {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		String filePath = null;
		if (mainPanel != null) {
			mainPanel.menuAction_startMQuest(quickTestMode);
			filePath = mainPanel.getFilePath();
		}
		postSaveAction(filePath);
	}

	public void menuAction_save() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		String filePath = null;
		if (mainPanel != null) {
			mainPanel.menuAction_save();
			filePath = mainPanel.getFilePath();
		}
		postSaveAction(filePath);
	}

	/**
	 * Builds the about text from build number, build date and running JRE version, then runs the
	 * splash screen on its own thread.
	 */
	public void menuAction_about() {
		String copyText = QuestEditorApplication.getCopyrightText(
				MQuestVersionStrings.applBuildNumber,
				MQuestVersionStrings.applBuildDate)
				+ ", JRE " + System.getProperty("java.version");
		String productName = QuestEditorApplication.getSplashScreenText();
		MQuestSplashScreen splash = new MQuestSplashScreen(productName, null,
				copyText, null, mainFrame);
		new Thread(splash).start();
	}

	/**
	 * This and the following delegating actions do nothing when no tab is selected.
	 */
	public void menuAction_copy() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_copy();
	}

	public void menuAction_export() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		// Edits are written back first so the exporter sees the current model; a validation
		// failure cancels the export.
		if (!mainPanel.validateAndSaveBack()) {
			return;
		}
		QuestioningExporter exporter = new QuestioningExporter(this, mainPanel);
		exporter.doAction(mainPanel.getModel().getQuestioning());
	}

	public void menuAction_import() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_import();
	}

	public void menuAction_imageList() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_imageList();
	}

	public void menuAction_autoCompletionList() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_autoCompletionList();
	}

	public void menuAction_exportCodingList() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_exportCodingList();
	}

	public void menuAction_addFileList() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_addFileList();
	}

	public void menuAction_navigation() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_navigation();
	}

	public void menuAction_quantumExport() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_quantumExport();
	}

	public void menuAction_spezialantworten() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_spezialantworten();
	}

	public void menuAction_globalVars() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_globalVars();
	}

	public void showQuestioningCompletionDialog() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.showQuestioningCompletionDialog(false);
	}

	public void menuAction_sprachen() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_sprachen();
	}

	public void menuAction_uploadUrl() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		mainPanel.menuAction_uploadUrl();
	}


	public void menuAction_exit() {
		IValidateAndSaveBackCallback mainPanel = (IValidateAndSaveBackCallback) getSelectedUIPanel();
		// With no tab open, temporary files are cleaned and the process ends immediately.
		if (mainPanel == null) {
			RMSHelper.cleanTmpRMSDir(false);
			mainFrame.dispose();
			System.exit(0);
		}
		// Reset because a cancelled close-all earlier in the session may have left it false.
		canExit = true;
		menuAction_closeAll();
		if (!canExit)
			return;
		RMSHelper.cleanTmpRMSDir(false);
		mainFrame.dispose();
		System.exit(0);
	}

	/**
	 * Selects and closes the last tab repeatedly so close() always acts on the selected one. The
	 * first cancel stops the loop: with three tabs and a cancel on the second close, the last tab
	 * is gone, two remain and canExit is false.
	 */
	public void menuAction_closeAll() {
		while (getTabbedPane().getTabCount() > 0) {
			getTabbedPane().setSelectedIndex(getTabbedPane().getTabCount() - 1);
			if (close() == CLOSE_CANCELLED) {
				canExit = false;
				return;
			}
		}
	}

	/**
	 * Result codes returned by close().
	 */
	private final int CLOSE_SUCCEEDED = 0;
	private final int CLOSE_CANCELLED = 1;

	/**
	 * Tries to close the currently selected UIPanel
	 * 
	 * @return CLOSE_CANCELLED if closing was cancelled, otherwise
	 *         CLOSE_SUCCEEDED
	 */
	private int close() {
		// Cleared so only a completion reported during this close counts.
		operationPerformed = false;
		MainPanel mainPanel = (MainPanel) getTabbedPane().getSelectedComponent();
		if (mainPanel == null)
			return CLOSE_SUCCEEDED; // anything to close?
		if (mainPanel.validateAndSaveBack()) {
			// The controller may prompt the user; operationPerformed is set by the listener only
			// if the close goes through.
			mainPanel.menuAction_close();
			if (operationPerformed) {
				removeUIPanel(mainPanel);
				return CLOSE_SUCCEEDED;
			} else {
				return CLOSE_CANCELLED;
			}
		}
		return CLOSE_CANCELLED;
	}

	public void menuAction_close() {
		close();
	}

	/**
	 * Renames the selected tab after a save; returns early when the tab has no model or no file
	 * yet.
	 */
	private void updateTabTitle() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null || mainPanel.getModel() == null)
			return;
		if (mainPanel.getModel().getStore() == null)
			return;
		String filename = mainPanel.getModel().getStore().getName();
		String title = filename;
		if (filename == null) {
			title = editorRes.getString("Untitled");
		}
		getTabbedPane().setTitleAt(getTabbedPane().getSelectedIndex(), title);
	}

	/**
	 * Each listed menu action key gets state 1, the same value given to save, save-as, close and
	 * close-all through their setters.
	 */
	public void setInitialMenuStates() {
		// default
		setSaveState(1);
		setSaveAsState(1);
		setCloseState(1);
		setCloseAllState(1);
		getMenuStateHashTable().put("QuestioningActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("CheckMenuActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("StartMQuestActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("ExportActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("QuestServerMenuActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("QuantumExportActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("StartMQuestQuickTestActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("AppletExportActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("ImportActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("EditActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("QuestionActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("SprachenActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("GlobalVarActionDesc",
				new Integer(1));

		getMenuStateHashTable().put("AddFileActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("ImageListActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("AutoCompletionListActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("TrafficActionDesc",
				new Integer(1));
		getMenuStateHashTable().put("ShowChangeHistoryActionDesc",
				new Integer(1));

	}

	/**
	 * A NullPointerException means the UI is not ready yet at startup: the recent-file items are
	 * removed and rofPrepared stays false, so the next event retries.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (!rofPrepared) {
			try {
				CXMenuHelper.updateRecentlyOpenedFilesMenuitems(
						mainFrame.getJMenuBar(), mainFrame.getUIPanel(),
						PreferenceRepository.get());
				rofPrepared = true;
			} catch (NullPointerException ex) {
				// UI not ready on startup
				CXMenuHelper.removeAllROFMenuitems(mainFrame.getJMenuBar());
			}
		}
	}

	/**
	 * Undo history is cleared because undo and redo must not span tabs. The title shows the
	 * selected tab's path, or null when no tab is open.
	 */
	protected void fireActionStateChanged() {
		UndoRedoManager.getInstance().clear(); // Undo/Redo not across different
												// tabs
		super.fireActionStateChanged();
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null) {
			QuestEditorApplication.setTitle(null);
			return;
		}
		mainPanel.updateTreeActionButtons();
		QuestEditorApplication.setTitle(mainPanel.getFilePath());

	}

	/**
	 * This and the following question actions pass on to the selected tab's toolbar handlers; for
	 * moves, true means down and false means up.
	 */
	public void menuAction_addQuestion() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
			mainPanel.jbInsertActionPerformed();
	}

	public void menuAction_addQuestionBlock() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
			mainPanel.jbInsertChapterActionPerformed();
	}

	public void menuAction_removeQuestion() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.jbDeleteActionPerformed();
	}

	public void menuAction_copyQuestion() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.jbCopyQActionPerformed();
	}

	public void menuAction_pasteQuestion() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.jbPasteQActionPerformed();
	}

	public void menuAction_moveQuestionUp() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.jbMoveActionPerformed(false);
	}

	public void menuAction_moveQuestionDown() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.jbMoveActionPerformed(true);
	}

	public void menuAction_addDataColumns() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.menuAction_addDataColumns();
	}

	public void menuAction_changeHistory() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel != null)
		mainPanel.menuAction_changeHistory();
	}

	public void menuAction_exportApplet() {
		MainPanel mainPanel = (MainPanel) getSelectedUIPanel();
		if (mainPanel == null)
			return;
		// As with export, validation must succeed before the applet exporter reads the model.
		if (!mainPanel.validateAndSaveBack()) {
			return;
		}
		AppletExporter exporter = new AppletExporter(this, mainPanel);
		exporter.doAction(mainPanel.getModel().getQuestioning());
	}

	/**
	 * Applies the default language to every open tab, not just the selected one.
	 */
	public void action_changeQuestionnaireDefaultLanguage() {
		UIPanel[] openUIPanels = getUIPanels();
		for (UIPanel uiPanel : openUIPanels) {
			MainPanel mainPanel = (MainPanel) uiPanel;
			if (mainPanel != null) {
				mainPanel.applyQnnaireDefaultLanguage();
			}
		}
	}

}
