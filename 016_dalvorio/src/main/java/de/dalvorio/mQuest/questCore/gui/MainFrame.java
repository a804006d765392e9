package de.dalvorio.mQuest.questCore.gui;

import de.dalvorio.core.gui.CXMainFrame;
import de.dalvorio.core.gui.CXMenuHelper;
import de.dalvorio.core.gui.CXToolBarHelper;
import de.dalvorio.core.gui.UIPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.log4j.Category;

public class MainFrame extends CXMainFrame
{

    /**
     * Create new MainFrame.
     */
    public MainFrame()
    {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents()
    {

        // Closing does nothing by itself. The listener below routes it to menuAction_exit(), which
        // decides whether the application ends.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setFont(new Font("Arial", Font.PLAIN, 10));

        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowClosing(WindowEvent evt)
            {
                exitForm(evt);
            }
        });

        // Center application in the screen
        pack();
        final Toolkit toolkit = Toolkit.getDefaultToolkit();
        Dimension dim = toolkit.getScreenSize();
        // Window is three quarters of the screen, centred. For a 1920x1080 screen that gives
        // 1440x810 at (240, 135). Dividing first truncates: a width of 1366 gives 341*3 = 1023.
        int width = dim.width / 4 * 3;
        int height = dim.height / 4 * 3;
        setSize(new Dimension(width, height));
        setLocation((dim.width - width) / 2, (dim.height - height) / 2);
    }

    /**
     * Called on window closing - execute exit on listener
     */
    private void exitForm(WindowEvent evt)
    {
        cat.debug("Init exit...");
        // uiPanel must be set through setUIPanel() before the window can be closed.
        uiPanel.menuAction_exit();
    }

    /**
     * Set the {@link UIPanel} object [load menu structure # toolbar structure] and start ui
     * 
     * @param uiPanelObj
     */
    public void setUIPanel(UIPanel uiPanelObj, String menuFileName, String toolbarFileName)
    {
        // Uses the four-argument overload with an empty string as the last argument.
        this.setUIPanel(uiPanelObj, menuFileName, toolbarFileName, "");
    }

    /**
     * Set the {@link UIPanel} object [loaded menu structure# toolbar structure] and start ui
     * 
     * @param uiPanelObj
     */
    public void setUIPanel(UIPanel uiPanelObj)
    {
        // Uses the default resource names "menu" and "toolbar".
        this.setUIPanel(uiPanelObj, "menu", "toolbar");
    }

    @Override
    public UIPanel getUIPanel()
    {
        return uiPanel;
    }

    @Override
    public JToolBar getToolBar()
    {
        return toolBar;
    }

    /**
     * A state(s) of object(s) has changed -> update all visuals
     *
     */
    public void stateChanged()
    {
        if (cat.isDebugEnabled()) cat.debug("- do update Toolbar and Menu -");
        // Recomputes the enabled state of every toolbar and menu item after a model change.
        CXToolBarHelper.updateToolBarState(toolBar);
        CXMenuHelper.updateMenuState(menubar);
    }

    /**
     * One logger shared by all frames.
     */
    static Category cat = Category.getInstance(MainFrame.class.getName());

}
