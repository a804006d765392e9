package de.dalvorio.core.gui.wizard;

import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.mQuest.questCore.gui.WizardToggleButtonModel;
import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Provides a panel for options which are rendered as check boxes.
 *
 * 
 */
public class OptionsPanel extends JPanel implements WizardPanelInterface {

    // The hashtable of options.
    private Hashtable options;

    // GUI components
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;

    /**
     * The default Constructor.
     *
     * @param options the hashtable of options
     */
    public OptionsPanel(Hashtable options) {
        // Must not be null; renderOptions enumerates it right away.
        this.options = options;
        initComponents();
        renderOptions();
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        jPanel1 = new JPanel();

        setLayout(new BorderLayout());

        jScrollPane1.setBorder(null);
        // Checkboxes are stacked vertically, one per option.
        jPanel1.setLayout(new BoxLayout(jPanel1, BoxLayout.Y_AXIS));

        jScrollPane1.setViewportView(jPanel1);

        add(jScrollPane1, BorderLayout.CENTER);

    }

    // </editor-fold>  
    /**
     * Generates the checkboxes with the options values.
     */
    private void renderOptions() {
        // Hashtable enumeration order is unspecified, so checkbox order may differ from insertion
        // order.
        Enumeration valuesEnumeration = options.elements();

        while (valuesEnumeration.hasMoreElements()) {
            // Every value must be a WizardToggleButtonModel, otherwise a ClassCastException is
            // thrown; keys are ignored.
            WizardToggleButtonModel option = (WizardToggleButtonModel) valuesEnumeration.nextElement();

            JCheckBox checkBox = new JCheckBox(option.getText());
            // The checkbox uses the option itself as its model, so toggling updates the objects
            // inside the hashtable.
            checkBox.setModel(option);

            jPanel1.add(checkBox);

        }
    }

    /**
     * Implemented method of WizardPanelInterface.
     *
     * @return the Hashtable of options
     */
    public Object getResult() {
        // Returns the same table, whose models carry the current check states.
        return options;
    }
}
