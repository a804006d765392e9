package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class provides a simple options wizard panel.
 * <p>
 * @see WizardPanelInterface
 */
public class OptionsPanel extends JPanel implements WizardPanelInterface {
  //---------------- constructor --------------------------------------------
  /**
   * Creates a new <CODE>OptionsPanel</CODE> instance.
   * @param options the options dialog data.
   * @see WizardToggleButtonModel
   */
  public OptionsPanel(java.util.Hashtable options) {
    // The table is kept, not rebuilt, and each check box uses its value as model. getResult
    // therefore returns this same table with the toggled states.
    this.options = options;
    initComponents();
    renderOptions();
  }

  //---------------- private interface --------------------------------------
  // Called from the constructor to initialize the component.
  private void initComponents() {
    buttonGroup1 = new ButtonGroup();
    jScrollPane1 = new JScrollPane();
    jPanel1 = new JPanel();

    setLayout(new BorderLayout());

    jScrollPane1.setBorder(null);
    jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

    jScrollPane1.setViewportView(jPanel1);

    add(jScrollPane1, "Center");
    return;
  }

  // Called from the constructor to render one check box per entry of the
  // options table.
  private void renderOptions() {
    // Hashtable enumeration order is undefined, so check boxes need not follow the order in which
    // options were added.
    Enumeration e = options.elements();
    while (e.hasMoreElements()) {
      // Every value in the table must be a WizardToggleButtonModel, or this cast throws
      // ClassCastException.
      WizardToggleButtonModel o = (WizardToggleButtonModel)e.nextElement();
      JCheckBox checkBox = new JCheckBox(o.getText());
      checkBox.setModel(o);
      jPanel1.add(checkBox);
    }
    return;
  }

  //---------------- WizardPanelInterface -----------------------------------
  /**
   * Returns the result of a wizard panel's execution. Instances which
   * implement <CODE>WizardPanelInterface</CODE> will return anything which may
   * be the result of a dialog.<p>
   * @return the options set.
   * @see WizardToggleButtonModel
   * @see WizardDialog
   */
  @Override
  public Object getResult(){
    return options;
  }

  //---------------- private data -------------------------------------------
  private Hashtable options;
  private JPanel jPanel1;
  private JScrollPane jScrollPane1;
  private ButtonGroup buttonGroup1;
}
