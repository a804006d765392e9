package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class provides a simple input panel with a label and a text field.
 * <p>
 * @see WizardPanelInterface
 */
public class InputPanel extends JPanel implements WizardPanelInterface {
  //---------------- constructor --------------------------------------------
  /**
   * Creates a new <CODE>InputPanel</CODE> instance.
   */
  public InputPanel() {
    // initComponents must run first: afterInitComponents uses the label it creates, and its
    // background replaces the white one set here.
    initComponents();
    afterInitComponents();
  }

  //---------------- private interface --------------------------------------
  // Called from the constructor to initialize the component.
  //
  private void initComponents() {
    label = new JLabel();
    inputTextField = new JTextField();

    setLayout(new GridBagLayout());
    setBackground(java.awt.Color.white);
    label.setHorizontalAlignment(SwingConstants.LEFT);
    GridBagConstraints gridBagConstraints1;
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    add(label, gridBagConstraints1);

    inputTextField.setHorizontalAlignment(SwingConstants.LEFT);
    // Preferred and minimum size are both 150x21, so GridBagLayout keeps the field at least that
    // wide when space runs short.
    inputTextField.setPreferredSize(new java.awt.Dimension(150, 21));
    inputTextField.setMinimumSize(new java.awt.Dimension(150, 21));
    gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 0;
    // With fill HORIZONTAL and weightx 1.0 the field takes all extra width, while the label column
    // stays at its preferred width.
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
    gridBagConstraints1.anchor = GridBagConstraints.WEST;
    gridBagConstraints1.weightx = 1.0;
    add(inputTextField, gridBagConstraints1);
    return;
  }

  // Called from the constructor to initialize the component after the
  // initComponents method has been called.
  private void afterInitComponents() {
    setBackground(WizardDialog.lightBackgroundColor);
    label.setBackground(WizardDialog.lightBackgroundColor);
    return;
  }

  //---------------- setter -------------------------------------------------
  /**
   * Sets the text of the label.
   * @param text the input text.
  */
  public void setLabel(String text) {
    label.setText(text);
    return;
  }

  /**
   * Sets the text of the text field.
   * @param text the input text.
  */
  public void setInputTextField(String text) {
    inputTextField.setText(text);
    return;
  }

  //---------------- WizardPanelInterface -----------------------------------
  /**
   * Returns the result of a wizard panel's execution. Instances which
   * implement <CODE>WizardPanelInterface</CODE> will return anything which may
   * be the result of a dialog.
   * For instance the panel <CODE>InputPanel</CODE> will return the content of
   * the text field as result when called in a wizard dialog.
   * @return the object being result of dialog execution.
  */
  @Override
  public Object getResult(){
    // Returns the field's text at call time, which is the empty string when nothing was typed.
    return inputTextField.getText();
  }

  //---------------- private data -------------------------------------------
  private JLabel label;
  private JTextField inputTextField;
}
