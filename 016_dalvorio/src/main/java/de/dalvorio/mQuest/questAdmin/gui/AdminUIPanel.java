package de.dalvorio.mQuest.questAdmin.gui;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.TabbedPaneUIPanel;
import de.dalvorio.core.gui.UIPanel;
import de.dalvorio.mQuest.MQuestVersionStrings;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommandoAdapter;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXSwingBackEndAdapter;
import de.dalvorio.mQuest.questAdmin.QuestAdminApplication;
import de.dalvorio.mQuest.questCore.MediaFilesTempDirManager;
import de.dalvorio.mQuest.questCore.gui.MQuestSplashScreen;
import de.dalvorio.mQuest.questCore.gui.OneSideEtchedBorder;
import de.dalvorio.mQuest.questCore.persistence.MQFFile;
import de.dalvorio.mQuest.questCore.util.CXResourceBundleEnumApp;

import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.swing.DefaultSingleSelectionModel;

import org.apache.log4j.Category;

/**
 * Specialized TabbedPaneUIPanel, that encapsulates ResultPanel
 *
 */
public class AdminUIPanel extends TabbedPaneUIPanel {

	private static Category cat = Category.getInstance(AdminUIPanel.class
			.getName());

	private static CXResourceBundleEnumApp res = CXResourceBundleEnumApp.QuestAdminI18N;

	private static CXResourceBundleEnumApp resCore = CXResourceBundleEnumApp.QuestCoreI18N;

	private static String keyBaseName = "recently_used_directory";

	private boolean rofPrepared = false;
	/**
	 * True while panels are being removed, so the tab model skips stopEditing and
	 * fireActionStateChanged.
	 */
	private boolean isClosing = false;

	/**
	 * Creates new form AdminUIPanel. Default empty, connected with mainFrame.
	 *
	 * @param frame
	 *            in which the panel is shown
	 */
	public AdminUIPanel(CXMainFrame frame) {
		super(frame);

		// Set the initial state of the menus
		setInitialMenuStates();

		setBorder(new OneSideEtchedBorder(OneSideEtchedBorder.NORTH));
		initMenu();
		this.getTabbedPane().setModel(new DefaultSingleSelectionModel() {
			@Override
			public void setSelectedIndex(int index) {
				// Every tab is assumed to hold a ResultPanel. The current panel's edit is stopped
				// before the selection moves away.
				if (!AdminUIPanel.this.isClosing) {
					ResultPanel resultPanel = (ResultPanel) AdminUIPanel.this
							.getSelectedUIPanel();
					if (resultPanel != null) {
						resultPanel.stopEditing();
					}
					callSuperSetSelectedIndex(index);
				} else {
					super.setSelectedIndex(index);
				}
			}

			// Menu states are refreshed only on tab changes made outside closing.
			public void callSuperSetSelectedIndex(int index) {
				super.setSelectedIndex(index);
				AdminUIPanel.this.fireActionStateChanged();
			}
		});
	}

	public void initMenu() {
		Hashtable<String, Integer> menuStateHashTable = this
				.getMenuStateHashTable();
		// Reset to 0 on every menu refresh, then the menu bar is rebuilt from the table.
		menuStateHashTable.put("ProvidingActionDesc", 0);
		CXMenuHelper.updateMenuState(this.mainFrame.getJMenuBar());

	}

	/**
	 * Closes a resultpanel and releases the lock of the file
	 */
	private void closeAndUnlock(ResultPanel resultPanel, MQFFile file) {
		if (resultPanel != null) {
			resultPanel.close();
		}
		if (file != null) {
			file.releaseLock();
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dalvorio.core.gui.TabbedPaneUIPanel#menuAction_save()
	 */
	@Override
	public void menuAction_save() {
		super.menuAction_save();
		// The title is taken from the selected panel after saving; with no panel selected it is
		// cleared.
		postSaveAction();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see de.dalvorio.core.gui.TabbedPaneUIPanel#menuAction_saveAs()
	 */
	@Override
	public void menuAction_saveAs() {
		super.menuAction_saveAs();
		postSaveAction();
	}

	private void postSaveAction() {
		ResultPanel resultPanel = (ResultPanel) getSelectedUIPanel();
		String filePath;
		if (resultPanel != null) {
			filePath = resultPanel.getFilePath();
		} else {
			filePath = null;
		}
		QuestAdminApplication.setTitle(filePath);
		QuestAdminApplication.setStandardCursor();
	}

	public void menuAction_about() {
		if (cat.isDebugEnabled()) {
			cat.debug("Show about box");
		}
		String copyText = QuestAdminApplication.getCopyrightText(
				MQuestVersionStrings.applBuildNumber,
				MQuestVersionStrings.applBuildDate)
				+ ", JRE " + System.getProperty("java.version");
		String productName = QuestAdminApplication.getSplashScreenText();
		MQuestSplashScreen splash = new MQuestSplashScreen(productName, null,
				copyText, null, getCXMainFrame());
		// The splash screen runs on its own thread so this call returns at once.
		Thread thread = new Thread(splash);
		thread.start();
	}

	/**
	 * Sets the initial menu states.
	 */
	public void setInitialMenuStates() {
		// At startup the selected tab is null
		setSaveState(1);
		setSaveAsState(1);
		setCloseState(1);
		setRefreshState(1);
		// Available only if a question is opened
		super.menuState.put("ResultsExportActionDesc", new Integer(1));
	}

	/**
	 * Removes the passed panel and closes it.
	 *
	 * @param panel
	 *            UIPanel
	 */
	public void removeUIPanel(UIPanel panel) {
		// Set state, so we know that panel is closing
		this.isClosing = true;

		super.removeUIPanel(panel);
		((ResultPanel) panel).close();

		// Menus are reset only once the last tab is gone; the state change is fired here because
		// the tab model skips it while isClosing is set.
		if (this.getTabbedPane().getTabCount() < 1) {
			setSaveAsState(1);
			setCloseState(1);
			// Available only if a question is opened
			menuState.put("ResultsExportActionDesc", new Integer(1));
			this.fireActionStateChanged();
		}

		// Finished closing the panel -> remove state
		this.isClosing = false;
	}

	/**
	 * Called when a tab is changed. Needed to update the menus.
	 */
	protected void fireActionStateChanged() {
		super.fireActionStateChanged();
		this.initMenu();

		ResultPanel resultPanel = (ResultPanel) getSelectedUIPanel();
		if (resultPanel == null) {
			QuestAdminApplication.setTitle(null);
		} else {
			// RefreshActionDesc is set to 2 only when a panel is selected, after initMenu has run.
			this.getMenuStateHashTable().put("RefreshActionDesc", 2);
			QuestAdminApplication.setTitle(resultPanel.getQningName()
					+ res.getString("tabbedpane_online_suffix"));
		}

	}

	/**
	 * Action to close the program.
	 */
	public void menuAction_exit() {
		// There might be unsaved data of any kind: Close each component.
		closeAllPanels();
		// closeAllPanels stops at the first panel that refuses to close, so the exit is abandoned.
		if (hasOpenPanels()) {
			// a panel with unsaved data was not closed
			return;
		}

		// Clean up and exit via a command of the backend adapter.
		CXAbstractCommando cmd = new CXAbstractCommandoAdapter() {
			public void execute() {
				// Temp media files are removed before the frame is disposed and the JVM exits;
				// this runs as a backend command.
				MediaFilesTempDirManager mfm = MediaFilesTempDirManager
						.getInstance();
				mfm.cleanUpTmpDir();
				if (AdminUIPanel.cat.isDebugEnabled()) {
					AdminUIPanel.cat.debug("End Quest Admin, bye!");
				}
				AdminUIPanel.this.mainFrame.dispose();
				System.exit(0);
			}
		};
		CXSwingBackEndAdapter.getBackendAdapter().processCommando(cmd);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * de.dalvorio.core.gui.TabbedPaneUIPanel#addUIPanel(java.lang.String,
	 * de.dalvorio.core.gui.UIPanel)
	 */
	public void addUIPanel(String name, UIPanel panel) {
		super.addUIPanel(name, panel);
	}

	/**
	 * checks whether a file with identical name is already opened within an
	 * editor.
	 *
	 * @param file
	 *            File
	 * @return boolean
	 */
	public boolean checkAlreadyOpen(File file) {
		if (file != null) {
			List fileList = getOpenFiles();
			// Paths are compared as plain strings, so two spellings of the same file count as
			// different files.
			if (fileList.contains(file.getPath())) {
				// file is already opened
				return true;
			}
		}
		return false;
	}

	/**
	 * returns a list containing all open filepaths
	 *
	 * @return a list containing all open filepaths (as strings)
	 */
	public List getOpenFiles() {
		UIPanel[] resultPanels = getUIPanels();
		List fileList = new LinkedList();
		for (int i = 0; i < resultPanels.length; i++) {
			ResultPanel panel = (ResultPanel) resultPanels[i];
			String filename = panel.getFilePath();
			// Panels without a file path are left out of the list.
			if (filename != null) {
				fileList.add(filename);
			}
		}
		return fileList;
	}

	/**
	 * Closes all open tabs. Handling for questions that has unsaved data will
	 * be done here.
	 */
	public void closeAllPanels() {
		UIPanel[] panel = getUIPanels();

		this.isClosing = true;

		if (panel.length > 0) {
			// The last tab is selected because it is the first one asked. Removing from the end
			// keeps lower indices valid.
			this.getTabbedPane().setSelectedIndex(
					this.getTabbedPane().getTabCount() - 1);
			for (int i = panel.length - 1; i >= 0; i--) {
				// Panels already removed stay closed; the refusing panel and those before it stay
				// open.
				if (!panel[i].queryClosable()) {
					// Do not close the question: unsaved data pending
					if (cat.isDebugEnabled()) {
						cat
								.debug("Do not perform exit because there is unsaved data");
					}
					this.isClosing = false;
					return;
				}
				if (cat.isDebugEnabled()) {
					cat
							.debug("Removed an UIPanel, because it has not unsaved data");
				}
				// removeUIPanel sets isClosing back to false when it finishes, so later iterations
				// run with it false.
				removeUIPanel(panel[i]);
			}
		}

	}

	/**
	 * Gets the current state of the TabbedPane if there has any tab opened.
	 */
	public boolean hasOpenPanels() {
		return (this.getTabbedPane().getTabCount() > 0);
	}

}
