package de.dalvorio.core.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.Hashtable;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * Diese Klasse besitzt ein JTabbedPane und stellt mehrere UIPanels dar.
 * 
 */

public class TabbedPaneUIPanel extends UIPanel implements CXActionStateChangedListener {
    static private Logger cat = Logger.getLogger(TabbedPaneUIPanel.class.getName());

    /** Tabbed pane for holding sub panels. */
    private JTabbedPane subPrgTabbedPane;

    private void initComponents() {
        // Selection changes made through this method refresh the action states, because every menu
        // action below acts on the selected tab.
        subPrgTabbedPane = new JTabbedPane() {
            @Override
            public void setSelectedIndex(int index) {
                super.setSelectedIndex(index);

                if (cat.isDebugEnabled())
                    cat.debug("TabbedPane changed index");
                // Update the state of the actions
                fireActionStateChanged();
            }
        };
        setLayout(new java.awt.BorderLayout());
        add(subPrgTabbedPane, BorderLayout.CENTER);
    }

    @Override
    public void cleanup() {
        super.cleanup();

        // Each sub panel is removed first, so each drops its listener reference to this panel
        // before the container is emptied.
        final UIPanel[] comps = getUIPanels();
        if (comps != null) {
            for (UIPanel element : comps) {
                if (element != null) {
                    removeUIPanel(element);
                }
            }
        }

        this.removeAll();

        if (subPrgTabbedPane != null) {
            // After cleanup, every method that uses the tabbed pane throws NullPointerException.
            subPrgTabbedPane = null;
        }
    }

    /** Returns the menu state hashtable. */
    @Override
    public Hashtable getMenuStateHashTable() {
        // With no tab selected, this panel's own state is used. A selected component that is not a
        // UIPanel throws ClassCastException here and in every delegating method.
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            return pane.getMenuStateHashTable();
        return super.getMenuStateHashTable();
    }

    @Override
    public void menuAction_cancel() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_cancel();
    }

    @Override
    public void menuAction_close() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane) {
            // The tab is removed only if the sub panel agrees to close, and only after its own
            // close action has run.
            if (pane.queryClosable()) {
                pane.menuAction_close();
                removeUIPanel(pane);
            }
        }
    }

    @Override
    public void menuAction_copy() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_copy();
    }

    @Override
    public void menuAction_delete() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_delete();
    }

    @Override
    public void menuAction_exit() {
        if (cat.isDebugEnabled())
            cat.debug("Exit application");
        // Exit is not delegated: it ends the JVM without asking the sub panels through
        // queryClosable.
        System.exit(0);
    }

    @Override
    public void menuAction_insert() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_insert();
    }

    @Override
    public void menuAction_open() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_open();
    }

    @Override
    public void menuAction_print() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_print();
    }

    @Override
    public void menuAction_refresh() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_refresh();
    }

    @Override
    public int getSaveState() {
        if (cat.isDebugEnabled())
            cat.debug("get save state");
        // Save and save-as states are read and written on the selected tab. The panel's own
        // entries are used only when no tab is selected.
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane) {
            if (cat.isDebugEnabled()) {
                cat.debug("get save state for actual subUIPanel is " + pane.getSaveState());
            }
            return pane.getSaveState();
        } else {
            if (cat.isDebugEnabled())
                cat.debug("no subUIPanel, take super state");
            return super.getSaveState();
        }
    }

    @Override
    public void setSaveState(int state) {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane) {
            pane.setSaveState(state);
        } else {
            super.setSaveState(state);
        }
    }

    @Override
    public void menuAction_save() {
        if (cat.isDebugEnabled())
            cat.debug("Dispatch save event");
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_save();
    }

    @Override
    public void menuAction_saveAs() {
        if (cat.isDebugEnabled())
            cat.debug("Dispatch save as event");
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_saveAs();
    }

    @Override
    public int getSaveAsState() {
        if (cat.isDebugEnabled())
            cat.debug("get save as state");
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane) {
            if (cat.isDebugEnabled())
                cat.debug("get save as state for actual subUIPanel is " + pane.getSaveAsState());
            return pane.getSaveAsState();
        } else {
            if (cat.isDebugEnabled())
                cat.debug("no subUIPanel, take super state");
            return super.getSaveAsState();
        }
    }

    @Override
    public void setSaveAsState(int state) {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane) {
            pane.setSaveAsState(state);
        } else {
            super.setSaveAsState(state);
        }
    }

    @Override
    public void menuAction_undo() {
        final UIPanel pane = (UIPanel) subPrgTabbedPane.getSelectedComponent();
        if (null != pane)
            pane.menuAction_undo();
    }

    /** Adds the panel `subUIPanel' to the tabbed pane and selects it. */
    public void addUIPanel(String tabTitle, UIPanel subUIPanel) {
        // Set action state changed listener for detection of state changes in
        // the sub panes
        subUIPanel.setActionStateChangedListener(this);

        // Add the panel to the tabbed pane
        subPrgTabbedPane.add(tabTitle, subUIPanel);

        // Activate it
        subPrgTabbedPane.setSelectedComponent(subUIPanel);

        // Update the state of the actions
        fireActionStateChanged();
    }

    /** Sets the title of the selected tab. */
    public void setTabName(String title) {
        // With no tab selected, the index is -1 and setTitleAt throws IndexOutOfBoundsException.
        int index = subPrgTabbedPane.getSelectedIndex();
        subPrgTabbedPane.setTitleAt(index, title);
    }

    /** Removes a previously added panel. */
    public void removeUIPanel(UIPanel subProgramPanel) {
        // Unset action state changed listener for detection of state changes in
        // the sub panes
        subProgramPanel.removeActionStateChangedListener();

        // Remove the panel from the tabbed pane
        subPrgTabbedPane.remove(subProgramPanel);

        // Update the state of the actions
        fireActionStateChanged();
    }

    /**
     * Dummy implementation of <code>print(Graphics, PageFormat, int)</code>
     * for use as a part of the Printable interface. Implement this method in
     * your specific program panels.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        return Printable.NO_SUCH_PAGE;
    }

    /** Constructs a default <code>TabbedPaneUIPanel</code> object. */
    public TabbedPaneUIPanel() {
        // The tabbed pane must exist before any delegating method or addUIPanel runs, so both
        // constructors create it.
        initComponents();
    }

    /**
     * Constructs for the frame `mainFrame' a
     * <code>TabbedPaneUIPanel</code> object.
     */
    public TabbedPaneUIPanel(CXMainFrame mainFrame) {
        super(mainFrame);
        initComponents();
    }

    /**
     * Called if the sub ProgramPanes notfies that the action state changed.
     * Beware of infinite recursion.
     */
    public void stateChanged() {
        if (cat.isDebugEnabled())
            cat.debug("Sub panes notfies that the action state changed");
        // Passes a sub panel's notification on to this panel's own listener, so changes in nested
        // panels reach the outermost listener.
        fireActionStateChanged();
    }

    /** Returns all UIPanels */
    public UIPanel[] getUIPanels() {
        // Every child of the tabbed pane is cast to UIPanel; any other child throws
        // ClassCastException.
        Component[] comps = subPrgTabbedPane.getComponents();
        UIPanel[] ret = new UIPanel[comps.length];
        for (int i = 0; i < comps.length; i++) {
            ret[i] = (UIPanel) comps[i];
        }
        return ret;
    }

    /** Returns only the SelectedUIPanel */
    public UIPanel getSelectedUIPanel() {
        // Returns null when no tab is selected.
        return (UIPanel) subPrgTabbedPane.getSelectedComponent();
    }

    /*
     * Method to return the tabbed pane for subclasses of TabbedPaneUIPanel.
     */
    protected JTabbedPane getTabbedPane() {
        return subPrgTabbedPane;
    }
}
