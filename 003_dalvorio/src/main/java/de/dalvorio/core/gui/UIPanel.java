package de.dalvorio.core.gui;

import de.dalvorio.core.gui.font.CXFontFactory;
import de.dalvorio.core.logging.CXLogger;
import de.dalvorio.core.print.CXPrintable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.DateFormat;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Diese Klasse erbt von JPanel und implementiert die Schnittstelle
 * CXPrintable zur Verwaltung des Druckvorgangs.
 * Die Struktur und die Initialisierung des Menüs und seiner Functionalitäten
 * wurden in dieser Klasse definiert.
 * 
 */

public class UIPanel extends JPanel implements CXPrintable {
    /**
     * Menu states are stored per action in menuState. DEFAULT has the same value as ENABLED.
     * NOTEXISTENT is what the getters return when no state was set.
     */
    public static final int HIDDEN = 0;
    public static final int DISABLED = 1;
    public static final int ENABLED = 2;
    public static final int SELECTED = 3;
    public static final int DESELECTED = 4;
    public static final int DEFAULT = 2;
    public static final int NOTEXISTENT = -1;
    public static final int DESELECTED_DISABLED = 5;

    private String printHeader = "";
    private String printFooter = "";
    private boolean initPrint = false;
    public int index;
    public boolean fit = false;
    public int pagecount;
    /**
     * Selects the placement in getPosition: 1 centered, 2 right, 3 top centered, 4 bottom
     * centered. Any other value places the content at the left edge, centered vertically. The
     * value is ignored when fit is true.
     */
    public byte align = 0;

    protected CXActionStateChangedListener actionStateChangedListener = null;
    protected static Logger log4j = CXLogger.getInstance(UIPanel.class);
    protected Hashtable menuState = new Hashtable();
    protected CXMainFrame mainFrame;

    public UIPanel() {
    }

    public UIPanel(CXMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Afterwards menuState is null, and every state getter and setter throws NullPointerException.
     */
    public void cleanup() {
        removeActionStateChangedListener();

        if (menuState != null) {
            menuState.clear();
            menuState = null;
        }

        // This empties the whole main frame, not just this panel. A frame with no children keeps
        // its reference.
        if (mainFrame != null) {
            if (mainFrame.getComponentCount() > 0) {
                mainFrame.removeAll();
                mainFrame = null;
            }
        }
    }

    public CXMainFrame getCXMainFrame() {
        return mainFrame;
    }

    public void setCXMainFrame(CXMainFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /** Returns the menu state hashtable. */
    public Hashtable getMenuStateHashTable() {
        // The live table is returned, so callers read and change this panel's states directly.
        return menuState;
    }

    /** Returns the file menu state. */
    public int getFileMenuState() {
        // A missing key yields NOTEXISTENT. A stored value that is not an Integer throws
        // ClassCastException. All state getters below follow this pattern with their own
        // ActionDesc key.
        if (menuState.containsKey("FileActionDesc"))
            return ((Integer) menuState.get("FileActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the file menu state. */
    public void setFileMenuState(int fileMenuState) {
        menuState.put("FileActionDesc", new Integer(fileMenuState));
    }

    /** Returns the edit menu state. */
    public int getEditMenuState() {
        if (menuState.containsKey("EditActionDesc"))
            return ((Integer) menuState.get("EditActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the edit menu state. */
    public void setEditMenuState(int editMenuState) {
        menuState.put("EditActionDesc", new Integer(editMenuState));
    }

    /** Returns the help menu state. */
    public int getHelpMenuState() {
        if (menuState.containsKey("HelpActionDesc"))
            return ((Integer) menuState.get("HelpActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the help menu state. */
    public void setHelpMenuState(int helpMenuState) {
        menuState.put("HelpActionDesc", new Integer(helpMenuState));
    }

    /**
     * The default actions only log at debug level; subclasses override the ones they support.
     */
    public void menuAction_cancel() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"cancel\" not implemented yet");
    }

    public int getCancelState() {
        if (menuState.containsKey("CancelActionDesc"))
            return ((Integer) menuState.get("CancelActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the cancel menu state. */
    public void setCancelState(int cancelMenuState) {
        menuState.put("CancelActionDesc", new Integer(cancelMenuState));
    }

    public void menuAction_close() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"close\" not implemented yet");
    }

    public void menuAction_closeAll() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"close_all\" not implemented yet");
    }

    /**
     * Delegation function for handling closable situations from sub panels.
     * Returns whether the panel may be closed; the default is true.
     */
    public boolean queryClosable() {
        // TabbedPaneUIPanel removes a tab only when this returns true.
        if (log4j.isDebugEnabled())
            log4j.debug("queryClosable(): return default value true");
        return true;
    }

    /** Returns the close menu state. */
    public int getCloseState() {
        if (menuState.containsKey("CloseActionDesc"))
            return ((Integer) menuState.get("CloseActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the close menu state. */
    public void setCloseState(int closeMenuState) {
        menuState.put("CloseActionDesc", new Integer(closeMenuState));
    }

    /** Returns the close all menu state. */
    public int getCloseAllState() {
        if (menuState.containsKey("CloseAllActionDesc"))
            return ((Integer) menuState.get("CloseAllActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the close all menu state. */
    public void setCloseAllState(int closeAllMenuState) {
        menuState.put("CloseAllActionDesc", new Integer(closeAllMenuState));
    }

    public void menuAction_copy() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"copy\" not implemented yet");
    }

    /** Returns the copy menu state. */
    public int getCopyState() {
        if (menuState.containsKey("CopyActionDesc"))
            return ((Integer) menuState.get("CopyActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the copy menu state. */
    public void setCopyState(int copyMenuState) {
        menuState.put("CopyActionDesc", new Integer(copyMenuState));
    }

    public void menuAction_delete() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"delete\" not implemented yet");
    }

    /** Returns the delete menu state. */
    public int getDeleteState() {
        if (menuState.containsKey("DeleteActionDesc"))
            return ((Integer) menuState.get("DeleteActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the delete menu state. */
    public void setDeleteState(int deleteMenuState) {
        menuState.put("DeleteActionDesc", new Integer(deleteMenuState));
    }

    public void menuAction_exit() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"exit\" not implemented yet");
    }

    /** Returns the exit menu state. */
    public int getExitState() {
        if (menuState.containsKey("ExitActionDesc"))
            return ((Integer) menuState.get("ExitActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the exit menu state. */
    public void setExitState(int exitMenuState) {
        menuState.put("ExitActionDesc", new Integer(exitMenuState));
    }

    public void menuAction_insert() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"insert\" not implemented yet");
    }

    /** Returns the insert menu state. */
    public int getInsertState() {
        if (menuState.containsKey("InsertActionDesc"))
            return ((Integer) menuState.get("InsertActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the insert menu state. */
    public void setInsertState(int insertMenuState) {
        menuState.put("InsertActionDesc", new Integer(insertMenuState));
    }

    public void menuAction_open() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"open\" not implemented yet");
    }

    /** Returns the open menu state. */
    public int getOpenState() {
        if (menuState.containsKey("OpenActionDesc"))
            return ((Integer) menuState.get("OpenActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the open menu state. */
    public void setOpenState(int openMenuState) {
        menuState.put("OpenActionDesc", new Integer(openMenuState));
    }

    public void menuAction_print() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"print\" not implemented yet");
    }

    /** Returns the print menu state. */
    public int getPrintState() {
        if (menuState.containsKey("PrintActionDesc"))
            return ((Integer) menuState.get("PrintActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the print menu state. */
    public void setPrintState(int printMenuState) {
        menuState.put("PrintActionDesc", new Integer(printMenuState));
    }

    public void menuAction_refresh() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"refresh\" not implemented yet");
    }

    /** Returns the refresh menu state. */
    public int getRefreshState() {
        if (menuState.containsKey("RefreshActionDesc"))
            return ((Integer) menuState.get("RefreshActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the refresh menu state. */
    public void setRefreshState(int refreshMenuState) {
        menuState.put("RefreshActionDesc", new Integer(refreshMenuState));
    }

    public void menuAction_save() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"save\" not implemented yet");
    }

    /** Returns the save menu state. */
    public int getSaveState() {
        if (menuState.containsKey("SaveActionDesc"))
            return ((Integer) menuState.get("SaveActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the save menu state. */
    public void setSaveState(int saveMenuState) {
        menuState.put("SaveActionDesc", new Integer(saveMenuState));
    }

    public void menuAction_saveAs() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"save as\" not implemented yet");
    }

    /** Returns the save as menu state. */
    public int getSaveAsState() {
        if (menuState.containsKey("SaveAsActionDesc"))
            return ((Integer) menuState.get("SaveAsActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the save as menu state. */
    public void setSaveAsState(int saveAsMenuState) {
        menuState.put("SaveAsActionDesc", new Integer(saveAsMenuState));
    }

    public void menuAction_undo() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"undo\" not implemented yet");
    }

    /** Returns the undo menu state. */
    public int getUndoState() {
        if (menuState.containsKey("UndoActionDesc"))
            return ((Integer) menuState.get("UndoActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the undo menu state. */
    public void setUndoState(int undoMenuState) {
        menuState.put("UndoActionDesc", new Integer(undoMenuState));
    }

    public void menuAction_new() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"new\" not implemented yet");
    }

    /** Returns the new menu state. */
    public int getNewState() {
        if (menuState.containsKey("NewActionDesc"))
            return ((Integer) menuState.get("NewActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the new menu state. */
    public void setNewState(int newMenuState) {
        menuState.put("NewActionDesc", new Integer(newMenuState));
    }

    public void menuAction_about() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"about\" not implemented yet");
    }

    public void menuAction_help() {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"help\" not implemented yet");
    }

    public void menuAction_openRecentlyOpenedFile(String path) {
        if (log4j.isDebugEnabled())
            log4j.debug("Action for \"about\" not implemented yet");
    }

    /** Returns the about menu state. */
    public int getAboutState() {
        if (menuState.containsKey("AboutActionDesc"))
            return ((Integer) menuState.get("AboutActionDesc")).intValue();
        else
            return NOTEXISTENT;
    }

    /** Sets the about menu state. */
    public void setAboutState(int aboutMenuState) {
        menuState.put("AboutActionDesc", new Integer(aboutMenuState));
    }

    /** Sets all initial menu states of a new shown sub-panel. */
    public void setInitialMenuStates() {
    }

    /**
     * Prints this panel on a single page with header, footer, page number
     * and date, scaled down to the imageable area if needed.
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        // 60 points are kept free of content: 20 above it for the header and 40 below it for the
        // footer. Example: imageable Y 72 and height 648 give content from y 92 to 680, a header
        // baseline at 82 and a footer baseline at 700.
        double imageableHeight = pageFormat.getImageableHeight() - 20 - 40;
        double imageableWidth = pageFormat.getImageableWidth();
        double start_y = pageFormat.getImageableY();
        // Centers horizontally on the assumption of equal left and right margins; getImageableX is
        // not read. Example: a page 612 wide with imageable width 468 gives 72.
        double borderLeft = Math.ceil((pageFormat.getWidth() - imageableWidth)) / 2;

        double compWidth = getWidth();
        double compHeight = getHeight();

        // Only page 0 is printed; getPageCount(PageFormat) reports 1 to match.
        if (pageIndex >= 1)
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setColor(Color.white);
        g2.fillRect(0, 0, (int) pageWidth, (int) pageHeight);

        g2.setColor(Color.black);
        g2.setFont(font);
        int alignBottom = (int) Math.ceil(start_y + imageableHeight + 20 + 20);
        int alignTop = (int) Math.ceil(start_y + 20 - 10);
        int alignRight = (int) borderLeft;
        // Header and footer start at the left margin. Page text and date end at the right margin,
        // borderLeft + imageableWidth.
        int alignLeft = (int) Math.ceil(borderLeft + imageableWidth);

        g2.drawString(getPrintHeader(), alignRight, alignTop);
        g2.drawString(getPrintFooter(), alignRight, alignBottom);

        // getPageCount() returns the stored count minus one, so after setPageCount(3) the text
        // ends in "/2".
        String pages = "page " + getPageIndex() + "/" + getPageCount();
        FontMetrics f = getFontMetrics(font);
        g2.drawString(pages,
                alignLeft - f.stringWidth(pages),
                alignTop);

        Date date = new Date();
        String str_date = DateFormat.getDateInstance().format(date);
        g2.drawString(str_date, alignLeft - f.stringWidth(str_date), alignBottom);
        // move g2 to start of printing area
        g2.translate(borderLeft, start_y + 20);
        // Without fit, a component is only shrunk: a factor stays 1 when that side already fits.
        double factorW = 1;
        double factorH = 1;
        if (compWidth > imageableWidth) {
            factorW = imageableWidth / compWidth;
        }
        if (compHeight > imageableHeight) {
            factorH = imageableHeight / compHeight;
        }
        // With fit, both factors become the exact ratio, so a small component is enlarged as well.
        if (getFitToPage()) {
            if (compWidth != imageableWidth) {
                factorW = imageableWidth / compWidth;
            }
            if (compHeight != imageableHeight) {
                factorH = imageableHeight / compHeight;
            }
        }
        // The smaller factor keeps the aspect ratio and makes both sides fit. Example: 800x600
        // into 468x588 gives 0.585 and a printed size of 468x351.
        double scaleFactor = (factorW <= factorH) ? factorW : factorH;
        if (scaleFactor != 1) {
            compWidth = compWidth * scaleFactor;
            compHeight = compHeight * scaleFactor;
            // Antialiasing is set only when the output is scaled.
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(scaleFactor, scaleFactor);
        }
        // The offset is converted to scaled coordinates, because g2.scale ran first.
        Point2D.Double alignment = getPosition(imageableWidth, imageableHeight, compWidth, compHeight);
        g2.translate(alignment.getX() / scaleFactor,
                alignment.getY() / scaleFactor);
        // paint draws the component into the print graphics at its current size.
        paint(g2);

        return Printable.PAGE_EXISTS;
    }

    /** Sets the action state changed listener */
    public void setActionStateChangedListener(CXActionStateChangedListener listener) {
        actionStateChangedListener = listener;
    }

    /** Removes the action state changed listener */
    public void removeActionStateChangedListener() {
        actionStateChangedListener = null;
    }

    /** Fires an action state changed event */
    protected void fireActionStateChanged() {
        // The listener runs synchronously; with no listener set, nothing happens.
        if (null != actionStateChangedListener) {
            actionStateChangedListener.stateChanged();
        }
    }

    // Offset of the component inside the imageable area, depending on fit and align
    private Point2D.Double getPosition(double imageableWidth,
            double imageableHeight,
            double compWidth,
            double compHeight) {
        double x = 0;
        // The default, used for align 0 and unknown values, is the left edge, centered vertically.
        // Example: content height 588 and component height 351 give y 118.5. A component taller
        // than the area gets a negative offset.
        double y = (imageableHeight - compHeight) / 2;
        if (fit) {
            y = 0;
        } else if (align == 1) {
            x = (imageableWidth - compWidth) / 2;
            y = (imageableHeight - compHeight) / 2;
        } else if (align == 2) {
            x = imageableWidth - compWidth;
            y = (imageableHeight - compHeight) / 2;
        } else if (align == 3) {
            x = (imageableWidth - compWidth) / 2;
            y = 0;
        } else if (align == 4) {
            x = (imageableWidth - compWidth) / 2;
            y = imageableHeight - compHeight;
        }
        return new Point2D.Double(x, y);
    }

    /**
     * Sets the header string for printout.
     * 
     * @param header
     */
    public void setPrintHeader(String header) {
        printHeader = header;
    }

    /**
     * Sets the footer string for printout.
     * 
     * @param footer
     */
    public void setPrintFooter(String footer) {
        printFooter = footer;
    }

    /**
     * Returns the header string for printout.
     * 
     */
    public String getPrintHeader() {
        return printHeader;
    }

    /**
     * Returns the footer string for printout.
     * 
     */
    public String getPrintFooter() {
        return printFooter;
    }

    /**
     * Returns the pixel size of the component to print
     * 
     */
    public Dimension getPrintPreviewSize() {
        return this.getSize();
    }

    /**
     * Returns the number of pages in the printout
     */
    public int getPageCount(PageFormat format1) {
        // Always one page, matching print.
        return 1;
    }

    /**
     * Sets the print mode.
     * 
     * @param flag
     */
    public void setPrintMode(boolean flag) {
        initPrint = flag;
    }

    /**
     * Returns true, if print mode is set.
     * 
     */
    public boolean getPrintMode() {
        return initPrint;
    }

    public void setPageIndex(int index1) {
        index = index1;
    }

    public int getPageIndex() {
        return index;
    }

    public int getPageCount() {
        return pagecount - 1;
    }

    public void setPageCount(int anz) {
        pagecount = anz;
    }

    public void setAlign(byte align) {
        this.align = align;
    }

    public byte getAlign() {
        return align;
    }

    public void setFitToPage(boolean fit) {
        this.fit = fit;
    }

    public boolean getFitToPage() {
        return fit;
    }

    /**
     * This method sets the font size of this container and specifies
     * it also as init size for the container (CXFontFactory helper).
     * Here are two variables set:
     * setFont
     * and
     * CXFontFactory.setInitFontSizeForContainer
     * 
     * @param newSize
     */
    public void setFontToAllContainers(int newSize) {
        // Keeps the current style and face name and changes only the size. It then registers that
        // size with CXFontFactory as this container's initial size.
        int newFontType = getFont().getStyle();
        String newFontName = getFont().getFontName();
        setFont(new Font(newFontName, newFontType, newSize));
        CXFontFactory.setInitFontSizeForContainer(this, newSize);
    }
}
