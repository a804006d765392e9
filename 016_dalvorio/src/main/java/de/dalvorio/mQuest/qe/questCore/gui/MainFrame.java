package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.CXToolBarHelper;
import de.dalvorio.core.gui.UIPanel;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JToolBar;

import org.apache.log4j.Category;

public class MainFrame extends CXMainFrame {

	/**
	 * Creates a new instance of <CODE>MainFrame</CODE>.
	 * Closing the frame is delegated to the UI panel's exit action.
	 */
	public MainFrame() {
		super();
		initComponents();
		return;
	}

	//---------------- MainFrame ----------------------------------------------
	// initialise main frame components
	private void initComponents() {

		// Swing does not close the frame itself. Closing goes through windowClosing to the UI
		// panel's exit action, which decides whether to quit.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setFont(new java.awt.Font("Arial", 0, 10));
		addWindowListener(new java.awt.event.WindowAdapter() {

            @Override
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

		// pack makes the frame displayable; the packed size is then replaced by the
		// screen-relative size below.
		pack();

		// determine maximum size and paint relative to this
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// Dividing first drops the remainder. A 1920x1080 screen gives 1440x960, placed at (240,
		// 60) to centre it.
		int x = (dim.width / 4) * 3;
		int y = (dim.height / 9) * 8;

		setSize(new Dimension(x, y));
		setLocation((dim.width - x) / 2, (dim.height - y) / 2);

		return;
	}


	// called when frame is closing.
	private void exitForm(java.awt.event.WindowEvent evt) {
		category.debug("Init exit...");
		// uiPanel must already be assigned through setUIPanel, or closing the window throws.
		uiPanel.menuAction_exit();

		return;
	}

    @Override
    public void setUIPanel(final UIPanel uiPanel) {
        // application default menu/toolbar action definition file
        final String menuFileName = "menu";

        // application default menu/toolbar action definition file
        final String toolbarFileName = "toolbar";

        // use defaults menu/toolbar action file
        setUIPanel(uiPanel, menuFileName, toolbarFileName);
    }

	/**
	 * Sets the UI panel using the given menu and toolbar definition files
	 * and no icon.
	 * @param uiPanel the UI panel to assign.
	 * @param menuFileName the menu definition file.
	 * @param toolbarFileName the toolbar definition file.
	 */
	public void setUIPanel(UIPanel uiPanel, String menuFileName,
	        String toolbarFileName) {

		setUIPanel(uiPanel, menuFileName, toolbarFileName, "");
	}

	@Override
	public UIPanel getUIPanel() {
	    return(uiPanel);
	}
	/**
	 * Returns the toolbar.
	 * @return the current toolbar.
	 */
	@Override
	public JToolBar getToolBar() {
		return toolBar;
	}

	//---------------- interface StateChangeListener --------------------------

	/**
	 * Receives state change notification. Updates toolbar and menu bar if
	 * a state changes occurs.<p>
	 * If debug is enabled, method writes a trace info.
	  */
	@Override
	public void stateChanged() {
		// The message is written only when debug logging is enabled.
		if (category.isDebugEnabled()) {
			category.debug("- do update Toolbar and Menu -");
		}

		// Toolbar and menu states are refreshed on every state change.
		CXToolBarHelper.updateToolBarState(toolBar);
		CXMenuHelper.updateMenuState(menubar);
		return;
	}

	//---------------- data members -------------------------------------------
	static Category category = Category.getInstance(MainFrame.class.getName());

}
