package de.dalvorio.core.gui;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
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
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.log4j.Logger;

/**
 * Dialog asking the user whether changes should be saved, discarded or the action cancelled.
 */
public class CXSaveChangesDialog extends JDialog {
  /**
   * Field comparisons below always use equals(), so these command strings match by content.
   */
  private JButton saveButton = null;
  private JButton dontSaveButton = null;
  private JButton cancelButton = null;
  Component initialFocusOwner = null;

  private String CMD_SAVE = "cmd.save";
  private String CMD_DISCARD = "cmd.discard";

  private String CMD_CANCEL = "cmd.cancel";
  static Logger cat = Logger.getLogger(CXSaveChangesDialog.class.getName());
  static CXResourceBundle bundle = CXResourceBundle.getBundle(CXSaveChangesDialog.class.getName());

  /**
   * Starts at ERROR_OPTION. Only a button press changes it. Closing with Escape or the window
   * frame leaves it unchanged, so showDialog then returns -1.
   */
  private int returnValue = -1;

  public static final int SAVE_OPTION = 0;
  public static final int DISCARD_OPTION = 1;
  public static final int CANCEL_OPTION = 2;

  public static final int ERROR_OPTION = -1;

  /** Creates the dialog and lays out its components. */
  public CXSaveChangesDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    pack();
  }

  /**
   * The Escape binding sits on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires
   * whichever child has focus. It only hides and disposes the dialog; returnValue is left as it
   * was.
   */
  protected JRootPane createRootPane() {
    JRootPane rootPane = new JRootPane();
    rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
    Action cancelAction = new AbstractAction("cancel") {
      public void actionPerformed(ActionEvent e) {
        setVisible(false);
        dispose();
      }
    };
    rootPane.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);

    return rootPane;
  }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  private void initComponents() {
    Container contents = getContentPane();
    contents.setLayout(new GridBagLayout());
    setTitle(bundle.getString("WARNING"));
    Icon image;
    JLabel imageLabel = new JLabel();
    String imageName = "OptionPane.warningIcon";
    try {
      // UIManager.getIcon may return null for an unknown key; the label then stays empty and takes
      // no space.
      image = UIManager.getIcon(imageName);
      if (image != null) {
        imageLabel.setIcon(image);
      }
    } catch (Exception ex) {
      cat.error("Image '" + imageName + "' not found.");
    }
    GridBagConstraints constraints = new GridBagConstraints();
    // The icon spans the header and message rows. The header, with relative grid positions, lands
    // in column 1 of row 0 next to it.
    constraints.gridheight = 2;
    constraints.insets = new Insets(12, 33, 0, 0);
    constraints.anchor = GridBagConstraints.NORTHEAST;
    getContentPane().add(imageLabel, constraints);
    JLabel headerLabel;

    headerLabel = new JLabel();
    // The header keeps the look-and-feel font name and size and only switches it to bold.
    headerLabel.setFont(new Font(headerLabel.getFont().getName(), Font.BOLD, headerLabel.getFont().getSize()));
    headerLabel.setText(bundle.getString("SAVE_CHANGES_QUESTION"));

    constraints = new GridBagConstraints();
    constraints.insets = new Insets(12, 12, 0, 11);
    constraints.anchor = GridBagConstraints.WEST;
    contents.add(headerLabel, constraints);

    JTextArea textAreaContent;

    textAreaContent = new JTextArea();
    textAreaContent.setText(bundle.getString("SAVE_CHANGES_MESSAGE"));

    textAreaContent.setEditable(false);
    // The read-only text area takes the dialog background so it reads as a label rather than an
    // input field.
    textAreaContent.setBackground(getBackground());
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.insets = new Insets(0, 12, 0, 11);
    constraints.anchor = GridBagConstraints.WEST;
    contents.add(textAreaContent, constraints);
    // Set up the buttons
    JPanel buttonPanel;

    buttonPanel = createButtonPanel();
    constraints = new GridBagConstraints();
    constraints.gridx = 1;
    constraints.gridy = 2;
    constraints.insets = new Insets(12, 12, 11, 11);
    constraints.anchor = GridBagConstraints.WEST;
    contents.add(buttonPanel, constraints);
    // Setup the inital focus owner
    initialFocusOwner = saveButton;
    // Use equal size for all buttons
    equalizeButtonSizes();
    // Enter triggers Save.
    getRootPane().setDefaultButton(saveButton);
    // Init focus management
    addWindowListener(new WindowAdapter() {
      public void windowOpened(WindowEvent we) {
        initialFocusOwner.requestFocus();
      }
    });
  }

  /** Create the button panel with the save, discard and cancel buttons. */
  private JPanel createButtonPanel() {
    JPanel panel;
    panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    saveButton = new JButton();
    saveButton.setText(bundle.getString("SAVE"));
    saveButton.setActionCommand(CMD_SAVE);
    saveButton.addActionListener(new ActionListener() {
      /** Save pressed, close the dialog with the save option.
       * @param event The corresponding event from the button
       */
      public void actionPerformed(ActionEvent event) {
        windowAction(event);
      }
    });
    panel.add(saveButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    dontSaveButton = new JButton();
    dontSaveButton.setText(bundle.getString("DO_NOT_SAVE"));
    dontSaveButton.setActionCommand(CMD_DISCARD);
    dontSaveButton.addActionListener(new ActionListener() {
      /** No pressed, close the dialog with the discard option.
       * @param event The corresponding event from the button
       */
      public void actionPerformed(ActionEvent event) {
        windowAction(event);
      }
    });
    panel.add(dontSaveButton);
    panel.add(Box.createRigidArea(new Dimension(5, 0)));
    cancelButton = new JButton();
    cancelButton.setText(bundle.getString("CANCEL"));
    cancelButton.setActionCommand(CMD_CANCEL);
    // Tab from Cancel wraps back to Save, closing the focus cycle over the three buttons.
    cancelButton.setNextFocusableComponent(saveButton);
    cancelButton.addActionListener(new ActionListener() {
      /** Cancel pressed, only close the dialog to resume the old activity.
       * @param event The corresponding event from the button
       */
      public void actionPerformed(ActionEvent event) {
        windowAction(event);
      }
    });
    panel.add(cancelButton);
    return panel;
  }

  /** Make all buttons the same size,
   * depending on their labels.
   */
  private void equalizeButtonSizes() {
    // Each button gets the widest and tallest label bounds plus the save button's border insets.
    // For example, label widths 40, 55 and 48 with insets of 14 left and 14 right give 55 + 28 =
    // 83 for every button.
    String labels[] = {saveButton.getText(), dontSaveButton.getText(), cancelButton.getText()};
    Dimension maxSize = new Dimension(0, 0);
    Rectangle2D textBounds = null;
    FontMetrics metrics = saveButton.getFontMetrics(saveButton.getFont());
    Graphics g = getGraphics();
    for (int i = 0; i < labels.length; i++) {
      textBounds = metrics.getStringBounds(labels[i], g);
      maxSize.width = Math.max(maxSize.width, (int)textBounds.getWidth());
      maxSize.height = Math.max(maxSize.height, (int)textBounds.getHeight());
    }
    Insets insets = saveButton.getBorder().getBorderInsets(saveButton);
    maxSize.width += insets.left + insets.right;
    maxSize.height += insets.top + insets.bottom;
    // Each button gets its own clone, so resizing one button's Dimension cannot affect the others.
    saveButton.setPreferredSize((Dimension)maxSize.clone());
    dontSaveButton.setPreferredSize((Dimension)maxSize.clone());
    cancelButton.setPreferredSize((Dimension)maxSize.clone());
    // The maximum size is set as well, so BoxLayout keeps the buttons at this size instead of
    // stretching them.
    saveButton.setMaximumSize((Dimension)maxSize.clone());
    dontSaveButton.setMaximumSize((Dimension)maxSize.clone());
    cancelButton.setMaximumSize((Dimension)maxSize.clone());
  }

  /** Center the dialog over its parent. */
  public void center() {
    // Dont calculate the location if no parent exists
    Window parent = getOwner();
    // Without an owner, the location is left unchanged.
    if (parent != null) {
      // Calculate the location of the dialog
      Dimension dlgSize = getPreferredSize();
      Dimension frmSize = parent.getSize();
      Rectangle screenSize =
          GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().
          getBounds(); // get screen size to check is dialog would appear out of the screen
      Point loc = parent != null ? parent.getLocation() : new Point(0, 0);
      int dialogHeight = dlgSize.height;
      int dialogWidth = dlgSize.width;
      // The dialog height is capped at 800.
      if (dialogHeight > 800) {
        setSize(new Dimension(dialogWidth, 800));
        dialogHeight = 800;
      }
      // Example: a frame at (100, 50) sized 1000x700 and a dialog 400x200 give x = 300 + 100 = 400
      // and y = 250 + 50 = 300.
      int resultingX = (frmSize.width - dialogWidth) / 2 + loc.x;
      int resultingY = (frmSize.height - dialogHeight) / 2 + loc.y;
      // A result left of the screen or beyond its width is re-centred on the screen. If the dialog
      // is wider than the screen, it goes to 0.
      if ( (screenSize.width < resultingX) || (0 > resultingX)) {
        if (screenSize.width < dialogWidth) {
          resultingX = 0;
        } else {
          resultingX = (screenSize.width - dialogWidth) / 2;
        }
      }
      if ( (screenSize.height < resultingY) || (0 > resultingY)) {
        if (screenSize.height < dialogHeight) {
          resultingY = 0;
        } else {
          resultingY = (screenSize.height - dialogHeight) / 2;
        }
      }
      setLocation(resultingX, resultingY);
    } // parent != null
    pack();
  }

  /** This method reacts on the button pressed by the user */
  private void windowAction(Object actionCommand) {
    // Check the result and set the dialog result according to the
    // pressed button.
    String cmd = null;
    if (actionCommand != null) {
      if (actionCommand instanceof ActionEvent) {
        cmd = ((ActionEvent)actionCommand).getActionCommand();
      } else {
        cmd = actionCommand.toString();
      }
    }
    if (cmd != null) {
      if (cmd.equals(CMD_SAVE)) {
        returnValue = SAVE_OPTION;
      } else if (cmd.equals(CMD_DISCARD)) {
        returnValue = DISCARD_OPTION;
      } else if (cmd.equals(CMD_CANCEL)) {
        returnValue = CANCEL_OPTION;
      }
    }
    setVisible(false);
    dispose();
  }

  /**
   * For a modal dialog, setVisible(true) blocks until windowAction or Escape hides it, so the
   * return value is final. If the dialog is non-modal, this returns at once with the current
   * value.
   */
  public int showDialog() {
    // Center and show the dialog (modal)
    center();
    setResizable(false); // NOT resizable!
    setVisible(true);
    return returnValue;
  } // showDialog

} // class
