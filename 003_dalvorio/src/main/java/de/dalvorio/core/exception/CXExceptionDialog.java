/*
 * Builds a Swing dialog that shows an exception's user message on a red, read-only tab and, once
 * detail text is written, extra details on a second scrollable tab. Every constructor calls jIntit
 * to build the components and then positions the dialog. Callers add text with writeToUserDialog
 * and writeToDetailDialog, then call show, which makes the dialog modal so the call blocks until
 * the OK button hides it. The static text-area fields are shared by all instances and point to the
 * areas of the most recently built dialog.
 */
package de.dalvorio.core.exception;

import de.dalvorio.core.util.CXResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class CXExceptionDialog extends JDialog
{
  /**
   * Field initializers run in textual order, so the bundle is loaded before the label fields below
   * read from it, and all labels exist before any constructor body calls jIntit.
   */
  protected final CXResourceBundle resourceBundle = CXResourceBundle
      .getBundle("CXExceptionDialog");

  protected final String TAB_USER = resourceBundle.getString("TAB_USER");

  protected final String TAB_USER_INFO = resourceBundle
      .getString("TAB_USER_INFO");

  protected final String TAB_DETAIL = resourceBundle.getString("TAB_DETAIL");

  protected final String TAB_DETAIL_INFO = resourceBundle
      .getString("TAB_DETAIL_INFO");

  protected final String BUTTON_OK = resourceBundle.getString("BUTTON_OK");

  protected JPanel userInfo;

  protected JPanel details;

  /**
   * These static references are overwritten by every new dialog, so they refer only to the latest
   * instance's areas; the private userArea and detailArea keep each dialog's own.
   */
  protected static JTextArea dialogDetail;

  protected static JTextArea dialogUser;

  private JTabbedPane tabbedPane;

  private JTextArea userArea;

  private JTextArea detailArea;

  private Frame parent;

  protected String userInfoString = null;

  protected String detailsString = null;

  protected boolean VISIBLE = true;

  protected String NEW_LINE = "\n";

  /**
   * Every constructor sets this before jIntit, so ButtonListener can hide the dialog when OK is
   * pressed.
   */
  protected CXExceptionDialog me = null;

  private Color BGCOLOR_EXCEPTION = Color.red;

  private Color BGCOLOR_DETAIL = Color.white;

  public CXExceptionDialog()
  {
    me = this;
    jIntit();
    centerDialogWindow(null);
  }

  public CXExceptionDialog(Frame parent)
  {
    super(parent, true);
    this.parent = parent;
    me = this;
    jIntit();
  }

  public CXExceptionDialog(String title)
  {
    me = this;
    setTitle(title);
    jIntit();
    centerDialogWindow(null);
  }

  public CXExceptionDialog(Frame parent, String title)
  {
    super(parent);
    me = this;
    setTitle(title);
    jIntit();
    centerDialogWindow(parent);
  }

  /**
   * Modale Anzeige
   */
  @Override
  public void show()
  {
    // Only the single-argument Frame constructor stores parent, so only dialogs built that way are
    // recentred here.
    if (null != parent)
    {
      centerToParent(parent);
    }
    // Modality is set before showing, so this call blocks until OK hides the dialog, even for
    // dialogs built with a non-modal super(parent).
    super.setModal(true);
    super.show();
  }

  class ButtonListener implements ActionListener
  {
    @Override
    public void actionPerformed(ActionEvent evt)
    {
      me.setVisible(false);
    }
  }

  protected void jIntit()
  {
    // initialize Swing Components
    JButton buttonOk = new JButton();
    buttonOk.setText(BUTTON_OK);
    buttonOk.addActionListener(new ButtonListener());

    tabbedPane = new JTabbedPane();
    dialogUser = userArea = new JTextArea(5, 20); // rows, columns
    dialogUser.setBackground(BGCOLOR_EXCEPTION);
    dialogUser.setMargin(new Insets(5, 5, 5, 5));
    dialogUser.setEditable(false);

    tabbedPane.addTab(TAB_USER, null, dialogUser, TAB_USER_INFO);
    tabbedPane.setSize(300, 250);
    tabbedPane.setSelectedIndex(0);
    tabbedPane.setTabPlacement(SwingConstants.BOTTOM);

    JPanel buttonPan = new JPanel();
    buttonPan.add(buttonOk);

    getContentPane().add(tabbedPane, BorderLayout.CENTER);
    getContentPane().add(buttonPan, BorderLayout.SOUTH);
    // Centring in the constructors runs after this, so getWidth is 300; on a 1920-pixel-wide
    // screen x = (1920 - 300) / 2 = 810.
    setSize(300, 200);
  }

  protected void writeToUserDialog(String message)
  {
    userArea.append(message + NEW_LINE);
  }

  protected void writeToDetailDialog(String message)
  {
    // The detail tab is added only when this dialog's area is first created.
    if (detailArea == null)
    {
      dialogDetail = detailArea = new JTextArea(5, 20); // rows, columns
      dialogDetail.setMargin(new Insets(5, 5, 5, 5));
      dialogDetail.setBackground(BGCOLOR_DETAIL);
      dialogDetail.setEditable(false);

      tabbedPane.addTab(TAB_DETAIL, null, new JScrollPane(dialogDetail),
          TAB_DETAIL_INFO);
    }
    // Each message becomes its own line, so repeated calls build up a multi-line detail text.
    detailArea.append(message + NEW_LINE);
  }

  /**
   * sets the position of the dialog to the center of the parent Frame
   * 
   * @param parent
   *          Parent Frame
   */
  protected void centerToParent(Frame parent)
  {
    int x, y;
    int w = getWidth();
    int h = getHeight();
    Dimension parentSize = parent.getSize();
    // With a parent at x = 100 and width 800, and this dialog 300 wide, x = 100 + (800 - 300) / 2
    // = 350. A dialog wider than its parent starts left of the parent's edge.
    x = parent.getX() + (parentSize.width - w) / 2;
    y = parent.getY() + (parentSize.height - h) / 2;
    setBounds(x, y, w, h);
  }

  /**
   * Die Lage des Fensters wird zentral zum Parent (da vorhanden) oder Screen
   * ausgerichtet.
   * 
   * @param parent
   *          Frame
   */
  private void centerDialogWindow(Frame parent)
  {
    if (parent == null)
    {
      setLocation((Toolkit.getDefaultToolkit().getScreenSize().width - getWidth()) / 2,
          (Toolkit.getDefaultToolkit().getScreenSize().height - getHeight()) / 2);
    }
    else
    {
      setLocation(parent.getX() + (parent.getWidth() - getWidth()) / 2,
          parent.getY() + (parent.getHeight() - getHeight()) / 2);
    }
  }
}
