/*
 * Top-level Swing frame that shows a UIPanel in the center of a BorderLayout content panel, with a
 * menu bar and toolbar built by CXMenuHelper and CXToolBarHelper from the given file names.
 * setUIPanel must run first: it stores the panel, creates contentPanel and registers the frame as
 * the panel's action state listener, and addToolBar and addMenuBar depend on both. Through that
 * registration the panel can call stateChanged, which refreshes whichever of the toolbar and menu
 * bar exist. cleanup empties all of these and drops the references.
 */
package de.dalvorio.core.gui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 *  CXMainFrame provides a frame containing the menubar, toolbar and
 *  a UIPanel as its content.
 */
public class CXMainFrame extends JFrame implements CXActionStateChangedListener {
    
    /**
     * Look-and-feel class names to pass to updateLookAndFeel.
     */
    public static final String MOTIF = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
    public static final String METAL = "javax.swing.plaf.metal.MetalLookAndFeel";
    public static final String WINDOWS = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
    /**
     * Debug output in stateChanged is guarded by isDebugEnabled, so the message is only built when
     * debug logging is on.
     */
    static Logger cat = Logger.getLogger(CXMainFrame.class.getName());
    //
    // fields
    //
    protected JToolBar       toolBar;
    protected JMenuBar       menubar;
    protected JPanel         contentPanel;
    protected UIPanel        uiPanel;
    private boolean         log4j = false;
    
    ////////////////////////////////////////////////////////////////////////////////
    //
    // PUBLIC Constructors
    //
    public CXMainFrame() {
    }
    
    public CXMainFrame(String title) {
        super(title);
    }
    
    
    
    /**
     * Installs the look-and-feel by class name, then re-applies the UI to the components already
     * in this frame. On any failure the stack trace is printed and the frame keeps its current
     * look.
     */
    public void updateLookAndFeel(
        String className) {
        try {
            UIManager.setLookAndFeel(className);
            SwingUtilities.updateComponentTreeUI(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    //
    // Initialisation code
    //
    private void initCXMainFrame(UIPanel uiPanel) {
        this.uiPanel = uiPanel;
        this.uiPanel.setActionStateChangedListener(this);
        contentPanel = new JPanel();
        contentPanel.setLayout(new BorderLayout());
        contentPanel.add(uiPanel, BorderLayout.CENTER);
        getContentPane().add(contentPanel, BorderLayout.CENTER);
    }
    
    //
    // Clean up code
    //
    public void cleanup() {
        getContentPane().removeAll();
        setJMenuBar(null);
        if (toolBar != null) {
            toolBar.removeAll();
            toolBar = null;
        }
        if (menubar != null) {
            menubar.removeAll();
            menubar = null;
        }
        if (contentPanel != null) {
            contentPanel.removeAll();
            contentPanel = null;
        }
        if (uiPanel != null) {
            uiPanel.removeAll();
            uiPanel = null;
        }
    }
    
    //
    // Set UIPanel
    //
    
    /**
     *  Sets the UI panel displayed by this frame together with its menu bar and toolbar.
     **/
    public void setUIPanel(UIPanel uiPanel,
        String menuFileName,
        String toolbarFileName,
        String statusPanelFileName) {
        // The panel is installed before the menu bar and toolbar, which are built against it;
        // stateChanged runs last so their enabled states match the panel from the start.
        initCXMainFrame(uiPanel);
        addMenuBar(menuFileName);
        addToolBar(toolbarFileName);
        stateChanged();
    }
    
    
    public void setUIPanel(UIPanel uiPanel) {
        initCXMainFrame(uiPanel);
        stateChanged();
    }
    
    
    public void addToolBar(String toolbarFileName) {
        // contentPanel must already exist, otherwise this throws a NullPointerException, so a
        // prior setUIPanel call is required.
        toolBar = CXToolBarHelper.getToolBar(toolbarFileName, uiPanel);
        contentPanel.add(toolBar, BorderLayout.NORTH);
    }
    
    
    public void addMenuBar(String menuFileName) {
        menubar = CXMenuHelper.getMenuBar(menuFileName, uiPanel);
        setJMenuBar(menubar);
        getJMenuBar().requestFocus();
    }
    
    
    public void addStatusPanel(JComponent comp) {
        getContentPane().add(comp, BorderLayout.SOUTH);
    }
    
    //
    // ActionStateChanged
    //
    /**
     *  Updates the state of the toolbar and the menu bar.
     **/
    public void stateChanged() {
        if(cat.isDebugEnabled()) cat.debug("- do update Toolbar and Menu -");
        // The null checks let this run before a toolbar or menu bar is added, as with the
        // one-argument setUIPanel, and after cleanup.
        if (toolBar != null) {
            CXToolBarHelper.updateToolBarState(toolBar);
        }
        if (menubar != null) {
            CXMenuHelper.updateMenuState(menubar);
        }
    }
    
    //
    //
    // getUIPanel
    //
    
    public UIPanel getUIPanel() {
        return uiPanel;
    }
    
    
    public JToolBar getToolBar() {
        return toolBar;
    }
    
    /**
     *
     * <CODE>useLog4j(boolean use)</CODE>
     *
     * @param    use                 boolean: uses log4j, if set true. Default: false
     *
     */
    public void useLog4j(boolean use) {
        // The flag is only stored here; in this class only isLog4jInUse reads it.
        log4j=use;
    }
    
    /**
     *
     * <CODE> boolean isLog4jInUse</CODE>
     *
     * @return   true if log4j is in use, or false otherwise. Please note the default!
     */
    public boolean isLog4jInUse() {
        return log4j;
    }
    
}
