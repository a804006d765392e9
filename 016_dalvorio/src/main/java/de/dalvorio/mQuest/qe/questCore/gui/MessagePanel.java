package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * This class provides a simple message panel with a text area.
 * <p>
 * @see WizardPanelInterface
 */
public class MessagePanel extends JPanel implements WizardPanelInterface {
  //---------------- constructor --------------------------------------------
  /**
   * Creates a new <CODE>MessagePanel</CODE> instance.
   */
  public MessagePanel() {
    initComponents();
    // initComponents must run first: afterInitComponents uses the text area it creates, and its
    // background replaces the white one.
    afterInitComponents();
  }

  //---------------- private interface --------------------------------------
  // Called from the constructor to initialize the component.
  //
  private void initComponents() {
    messageTextArea = new JTextArea();

    setLayout(new GridBagLayout());
    setBackground(java.awt.Color.white);
    // Long messages wrap at the panel width instead of widening it. Word wrap is not enabled, so a
    // break can fall inside a word.
    messageTextArea.setLineWrap(true);
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    // fill BOTH with both weights at 1.0 makes the text area take all space in the panel.
    gridBagConstraints1.fill = GridBagConstraints.BOTH;
    gridBagConstraints1.insets = new java.awt.Insets(5, 5, 5, 5);
    gridBagConstraints1.weightx = 1.0;
    gridBagConstraints1.weighty = 1.0;
    add(messageTextArea, gridBagConstraints1);
    return;
  }

  // Called from the constructor to initialize the component after
  // the initComponents method has been called.
  private void afterInitComponents() {
    setBackground(WizardDialog.lightBackgroundColor);
    messageTextArea.setBackground(WizardDialog.lightBackgroundColor);
    return;
  }

  //---------------- setter -------------------------------------------------
  /**
   * Sets the text of the text area.
   * @param text the text.
  */
  public void setMessage(String text) {
    // Replaces any previous text.
    messageTextArea.setText(text);
    return;
  }

  //---------------- WizardPanelInterface -----------------------------------
  /**
   * Returns the result of a wizard panel's execution. Instances which
   * implement <CODE>WizardPanelInterface</CODE> will return anything which may
   * be the result of a dialog.<p>
   * This method always return <CODE>null</CODE>.
   * @return the object being result of dialog execution.
  */
  @Override
  public Object getResult(){
    // This panel takes no input, so it has no result.
    return null;
  }

  //---------------- private data -------------------------------------------
  private JTextArea messageTextArea;
}
