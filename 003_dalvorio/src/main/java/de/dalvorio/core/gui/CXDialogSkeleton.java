/*
 * Wraps a CXPanelForSkeleton content panel in a dialog, with a right-aligned row of command
 * buttons beneath it, and forwards button presses and title-bar closing to the panel's
 * actionPerformed. Each constructor lays out the content and button row, adds either a fixed
 * button set chosen by a type code or buttons built from CXActionDescription objects, gives all
 * buttons one size, then positions and packs the dialog. Buttons get columns from a shared counter
 * and are recorded in a list that equalizeButtonSizes reads, so buttons added after construction
 * are not resized. The preferred size is computed once and cached.
 */
package de.dalvorio.core.gui;

import de.dalvorio.core.util.ArrayReflectUtil;
import de.dalvorio.core.util.CXImageIcon;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;

public class CXDialogSkeleton extends JDialog {
	/**
	 * Logs image-loading failures for buttons.
	 */
	static Category cat = Category.getInstance(CXDialogSkeleton.class.getName());

	/**
	 * Supplies the localized labels and mnemonics for the standard buttons.
	 */
	static CXResourceBundle bundle = CXResourceBundle.getBundle("i18n.gui");

    /**
     * Pixel margins around the content and between buttons; the margins also enter the
     * preferred-size sum.
     */
    private static final int TOPINSET = 12;
    private static final int LEFTINSET = 12;
    private static final int BOTTOMINSET = 11;
    private static final int RIGHTINSET = 11;
    private static final int CONTENTBUTTONSPACE = 17;
    private static final int BUTTONSPACING = 5;

    /**
     * Type codes for addButtons(int). ADDHELP is added on top of a base code, so OK_CANCEL +
     * ADDHELP = 102 yields Help, OK and Cancel.
     */
    public static final int OK = 1;
    public static final int OK_CANCEL = 2;
    public static final int CLOSE = 3;
    public static final int APPLY_CLOSE = 4;
    public static final int ADDHELP = 100;

    /**
     * Action commands on the standard buttons, which the panel can read from the ActionEvent it
     * receives.
     */
    public static final String CMD_OK = "cmd.ok";
    public static final String CMD_CANCEL = "cmd.cancel";
    public static final String CMD_CLOSE = "cmd.close";
    public static final String CMD_APPLY = "cmd.apply";
    public static final String CMD_HELP = "cmd.help";

    protected CXPanelForSkeleton content;
    protected JPanel dialogContent, commandButtonRow;
    /**
     * Cached result of getPreferredSize; null means it has not been computed yet.
     */
    protected Dimension preferredSize = null;

    /**
     * Next free button slot; a button in slot n is placed in grid column n + 1.
     */
    private int buttonCounter = 0;
    /**
     * Every button created through addButton(desc, x), kept in creation order for size
     * equalization.
     */
    private Vector buttonVector = new Vector();

    public CXDialogSkeleton (JFrame owner, CXPanelForSkeleton content, int type) {
        super (owner);
        this.content = content;
        this.initComponents();

        // Buttons must exist before equalizeButtonSizes runs, and center needs the finished button
        // row to compute the preferred size.
        this.addButtons(type);

        this.equalizeButtonSizes();

        center();

        setResizable(false);
    }

    /**
     * Optional Help comes first, then one button per description, in array order.
     */
    public CXDialogSkeleton (JFrame owner, CXPanelForSkeleton content, CXActionDescription[] descriptions, boolean addhelp) {
        super (owner);
        this.content = content;
        this.initComponents();

        if (addhelp) {
            this.addButtons(ADDHELP);
        }

        this.addButtons(descriptions);

        this.equalizeButtonSizes();

        center();
        
        setResizable(false);
    }

    private void initComponents() {
        // On a title-bar close, the listener first passes CMD_CANCEL to the panel, and then the
        // dialog disposes itself.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        addWindowListener(new WindowAdapter() {
                          public void windowClosing(WindowEvent evt) {
                              windowAction(CMD_CANCEL);
                          }
                          });

        // The content sits in row 0 and takes all extra space; the button row sits in row 1 and
        // stretches only horizontally.
        getContentPane().setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(TOPINSET, LEFTINSET, CONTENTBUTTONSPACE, RIGHTINSET);
        getContentPane().add(content, gridBagConstraints);

        commandButtonRow = new JPanel();
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, LEFTINSET, BOTTOMINSET, RIGHTINSET);
        getContentPane().add(commandButtonRow, gridBagConstraints);

        commandButtonRow.setLayout(new GridBagLayout());

        // An empty panel in column 0 with weight 1 absorbs the row's spare width, pushing the
        // buttons to the right edge.
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        JPanel panel = new JPanel();
        commandButtonRow.add (panel, gridBagConstraints);

    }

    public void addButtons(int type) {
        // Any type of 100 or more adds Help, then has 100 subtracted so the remainder is handled
        // as a base code. A remainder outside 1 to 4 adds nothing more.
        if (ADDHELP <= type) {
            CXActionDescription desc = new CXActionDescription();
            desc.setName(bundle.getString("Help"));
            desc.setMnemonic(bundle.getChar("Help_mnemonic"));
            // Help is placed in column 101, beyond the counter-based columns, so it stays the
            // rightmost button. The counter is still advanced, so the next button uses slot 1.
            JButton button = addButton(desc, ADDHELP);
            button.setActionCommand(CMD_HELP);
            button.addActionListener(new ActionListener() {
                                     public void actionPerformed(ActionEvent event) {
                                         windowAction(event);
                                     }
                                     });

            buttonCounter++;
            type-=ADDHELP;
        }

        if (OK == type || OK_CANCEL == type) {
            CXActionDescription desc = new CXActionDescription();
            desc.setName(bundle.getString("OK"));
            JButton button = addButton(desc, buttonCounter++);
            button.setActionCommand(CMD_OK);
            button.addActionListener(new ActionListener() {
                                      public void actionPerformed(ActionEvent event) {
                                          windowAction(event);
                                      }
                                      });
            // OK becomes the root pane's default button, so Enter triggers it.
            getRootPane().setDefaultButton(button);

            if (OK_CANCEL == type) {
                CXActionDescription desc2 = new CXActionDescription();
                desc2.setName(bundle.getString("Cancel"));
                JButton button2 = addButton(desc2, buttonCounter++);
                button2.setActionCommand(CMD_CANCEL);
                button2.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent event) {
                                              windowAction(event);
                                          }
                                          });
            }
        }

        if (CLOSE == type || APPLY_CLOSE == type) {
            // Apply is created before Close, so it appears to the left of Close.
            if (APPLY_CLOSE == type) {
                CXActionDescription desc2 = new CXActionDescription();
                desc2.setName(bundle.getString("Apply"));
                JButton button2 = addButton(desc2, buttonCounter++);
                button2.setActionCommand(CMD_APPLY);
                button2.addActionListener(new ActionListener() {
                                              public void actionPerformed(ActionEvent event) {
                                                  windowAction(event);
                                              }
                                              });
            }

            CXActionDescription desc = new CXActionDescription();
            desc.setName(bundle.getString("Close"));
            desc.setMnemonic(bundle.getChar("Close_mnemonic"));
            JButton button = addButton(desc, buttonCounter++);
            button.setActionCommand(CMD_CLOSE);
            button.addActionListener(new ActionListener() {
                                         public void actionPerformed(ActionEvent event) {
                                             windowAction(event);
                                         }
                                         });
        }
    }

    public void addButtons(CXActionDescription[] descriptions) {
        for (int ii = 0; ii < descriptions.length; ii++) {
            CXActionDescription desc = descriptions[ii];
            JButton button = addButton(desc, buttonCounter++);
            // Each description's identifier becomes the action command, which lets the panel tell
            // the buttons apart.
            button.setActionCommand(desc.getIdentifier());
            button.addActionListener(new ActionListener() {
                                            public void actionPerformed(ActionEvent event) {
                                                windowAction(event);
                                            }
                                            });
        }
    }

    public void addButton(CXActionDescription desc) {
        JButton button = addButton(desc, buttonCounter++);
        button.setActionCommand(desc.getIdentifier());
        button.addActionListener(new ActionListener() {
                                        public void actionPerformed(ActionEvent event) {
                                            windowAction(event);
                                        }
                                        });
    }

    /**
     * x is the slot, not the column: the button goes in column x + 1 because column 0 holds the
     * filler panel. This overload adds no action listener.
     */
    public JButton addButton(CXActionDescription desc, int x) {
        JButton button = new JButton();
        button.setMnemonic(desc.getMnemonic());
        
        // With an image path, the button shows only the icon, and its tooltip is the tooltip or
        // else the name. If loading throws, it falls back to showing the name as text.
        if (null != desc.getImage()) {
            try {
                ImageIcon image = CXImageIcon.getIcon(
                            Thread.currentThread().getContextClassLoader().getResource(desc.getImage()));

	            if (null != image) {
    	            button.setIcon(image);

        	        if (null != desc.getTooltip()) {
            	        button.setToolTipText(desc.getTooltip());
	                }
                    else {
                        button.setToolTipText(desc.getName());
                    }
                }
            }
            catch(Exception ex) {
                   button.setText(desc.getName());
                   cat.error(
                           "Image "
                         + desc.getImage()
                         + " not found");
            }
        }
        else {
            button.setText(desc.getName());
            button.setToolTipText(desc.getTooltip());
        }
        
        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = x+1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, BUTTONSPACING, 0, 0);
        commandButtonRow.add(button, gridBagConstraints);
        
        buttonVector.add(button);
        return button;
    }

    /**
     * The panel receives either the button's ActionEvent or, on a title-bar close, the plain
     * string CMD_CANCEL, so it must handle both.
     */
    private void windowAction(Object actionCommand) {
        content.actionPerformed(actionCommand, this); 
    }

    /**
     * Sizes every button to the largest label or icon, plus the first button's border insets. For
     * example, labels 40 and 60 pixels wide with 10-pixel left and right insets give every button
     * a width of 80.
     */
    private void equalizeButtonSizes() {
        if (1 > buttonVector.size()) {
            return;
        }
        
        Vector labelVector = new	Vector();
        for(int ii = 0; ii<buttonVector.size(); ii++) {
        	labelVector.add( ((JButton) buttonVector.get(ii)).getText());
        } 
        
        // Converts the collected labels into a String array in the same order as buttonVector, so
        // index ii matches button ii.
        String[] labels = (String[])ArrayReflectUtil.resultingArray(labelVector, String.class);
        
        Dimension maxSize = new Dimension(0,0);
        Rectangle2D textBounds = null;

        FontMetrics metrics = ((JButton) buttonVector.get(0)).getFontMetrics(((JButton) buttonVector.get(0)).getFont());
        Graphics g = getGraphics();

        for (int ii = 0; ii < labels.length; ii++) {
          // Text is measured when the label is non-empty or the button has no icon; icon-only
          // buttons with empty text are sized by their icon instead.
          if (null != labels[ii] && (labels[ii].length() > 0 || null == ((JButton)buttonVector.get(ii)).getIcon())) {
            textBounds = metrics.getStringBounds(labels[ii], g);
            maxSize.width = Math.max(maxSize.width, (int)textBounds.getWidth());
            maxSize.height = Math.max(maxSize.height, (int)textBounds.getHeight());
          }
          else {
              maxSize.width = Math.max(maxSize.width, ((JButton)buttonVector.get(ii)).getIcon().getIconWidth());
              maxSize.height = Math.max(maxSize.height, ((JButton)buttonVector.get(ii)).getIcon().getIconHeight());
          }
        }

        Insets insets = ((JButton) buttonVector.get(0)).getBorder().getBorderInsets((JButton) buttonVector.get(0));

        maxSize.width+= insets.left + insets.right;
        maxSize.height+= insets.top + insets.bottom;

        // Each button gets its own Dimension copy, so resizing one button does not change the
        // others.
        for(int ii = 0; ii<buttonVector.size(); ii++) {
            ((JButton) buttonVector.get(ii)).setPreferredSize((Dimension)maxSize.clone());
            ((JButton) buttonVector.get(ii)).setMaximumSize((Dimension)maxSize.clone());
        }
    }

    /**
     * Centers the dialog over its owner, capping the height at 800. It falls back to centering on
     * the default screen when the owner-based position is off-screen. Example: an owner at x 100
     * with width 600 and a dialog 400 wide give x = (600 - 400) / 2 + 100 = 200.
     */
    public void center() {
        Window parent = getOwner();
        if (parent != null) {
            // Uses the cached preferred size, whose first computation packs the dialog.
            Dimension dlgSize = this.getPreferredSize();
            Dimension frmSize = parent.getSize();
            Rectangle screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds();

            Point loc = (parent != null ? parent.getLocation() : new Point (0, 0));

            int dialogHeight = dlgSize.height;
            int dialogWidth = dlgSize.width;
            
            if (dialogHeight > 800) {
                this.setSize(new Dimension(dialogWidth, 800));
                dialogHeight = 800;
            }

            int resultingX = (frmSize.width - dialogWidth) / 2 + loc.x;
            int resultingY = (frmSize.height - dialogHeight) / 2 + loc.y;
            
            // Only the left and top edges are tested. A dialog wider than the screen goes to x 0;
            // otherwise it is centered horizontally on the screen, and likewise vertically below.
            if (screenSize.width < resultingX || 0 > resultingX) {
                if (screenSize.width < dialogWidth) {
                    resultingX = 0;
                }
                else {
                    resultingX = (screenSize.width - dialogWidth) / 2;
                }
            }
            if (screenSize.height < resultingY || 0 > resultingY) {
                if (screenSize.height < dialogHeight) {
                    resultingY = 0;
                }
                else {
                    resultingY = (screenSize.height - dialogHeight) / 2;
                }
            }
            setLocation(resultingX, resultingY);
        }
        // pack resizes the dialog to its preferred size, so the 800-pixel height cap is applied
        // again afterwards.
        pack();
        if (parent != null && getHeight() > 800) {
            setSize(getWidth(), 800);
        }
    }

    /**
     * Repacks whenever the dialog is resized below its preferred size in either direction. The
     * constructors make the dialog non-resizable.
     */
    public void ensureMinimumSize() {
        addComponentListener(new ComponentAdapter () {
            public void componentResized(ComponentEvent evt) {
                if (getSize().getWidth() < getPreferredSize().getWidth() || getSize().getHeight() < getPreferredSize().getHeight()) {
                    pack();
                } 
            }    
        });
    }

    /**
     * The width is the larger of the content and button row widths, plus the window insets and
     * both side margins. The height adds the button row, the window insets, the margins and the
     * gap. Example with zero window insets: content 300x200 and buttons 25 high give 323 x 265.
     */
    public Dimension getPreferredSize() {
        if (null == preferredSize) {
            preferredSize = content.getPreferredSize();

            Dimension prefferedSizeButtons = commandButtonRow.getPreferredSize();

            if (prefferedSizeButtons.getWidth() > preferredSize.getWidth() ) {
                preferredSize.setSize(prefferedSizeButtons.getWidth(), preferredSize.getHeight());
            }

            // pack makes the window displayable so that getInsets reports the real decorations.
            // Because the cache is already non-null, the nested getPreferredSize call inside pack
            // returns the partial value instead of recursing.
            pack();

            preferredSize.setSize(preferredSize.getWidth() + getInsets().left + getInsets().right + LEFTINSET + RIGHTINSET,
                                  preferredSize.getHeight() + 
                                  commandButtonRow.getPreferredSize().getHeight() + 
                                  getInsets().bottom + 
                                  getInsets().top + 
                                  TOPINSET+BOTTOMINSET+
                                  CONTENTBUTTONSPACE);
        }

        return preferredSize;
    }

    /**
     * Passing null discards the cache, so the next getPreferredSize call recomputes it.
     */
    public void setPreferredSize(Dimension size) {
        this.preferredSize = size;
    }

     /**
      * Escape hides and disposes the dialog directly, without notifying the content panel the way
      * a title-bar close does.
      */
     protected JRootPane createRootPane() {
       JRootPane rootPane = new JRootPane();

       rootPane.getInputMap().put(KeyStroke.getKeyStroke(
            KeyEvent.VK_ESCAPE, 0), "cancel");
       Action cancelAction = new AbstractAction("cancel") {
         public void actionPerformed(ActionEvent e) {
           setVisible(false);
           dispose();
         }
       };
       rootPane.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);
       return rootPane;
     }
    
}
