package de.dalvorio.core.gui.wizard;

import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A Panel to input some text into a labeled text field.
 *
 * 
 */
public class InputPanel extends JPanel implements WizardPanelInterface {

    // GUI Components
    private JLabel label;
    private JTextField inputTextField;

    /**
     * The default Constructor.
     */
    public InputPanel() {
        // Components must exist before afterInitComponents changes their backgrounds.
        initComponents();
        afterInitComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    // GUI Builder
    private void initComponents() {
        label = new JLabel();
        inputTextField = new JTextField();

        setLayout(new GridBagLayout());

        // Replaced by the wizard's light background in afterInitComponents.
        setBackground(Color.white);
        label.setHorizontalAlignment(2);

        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        add(label, gridBagConstraints1);

        inputTextField.setHorizontalAlignment(2);
        inputTextField.setPreferredSize(new Dimension(150, 21));
        // Minimum equals preferred so GridBagLayout keeps the field 150 pixels wide when space is
        // short.
        inputTextField.setMinimumSize(new Dimension(150, 21));

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        // The label has no weight, so all extra width goes to the text field.
        gridBagConstraints1.weightx = 1.0;      
        add(inputTextField, gridBagConstraints1);
    }

    /**
     * Additional steps, that have to be done, after the GUI was built.
     */
    private void afterInitComponents() {
        setBackground(WizardDialog.lightBackgroundColor);
        label.setBackground(WizardDialog.lightBackgroundColor);
    }

    // </editor-fold>  
    /**
     * Sets the label.
     *
     * @param text the label text
     */
    public void setLabel(String text) {
        label.setText(text);
    }

    /**
     * Sets the input text field with a default value.
     *
     * @param text the default text
     */
    public void setInputTextField(String text) {
        inputTextField.setText(text);
    }

    /**
     * Implemented method of WizardPanelInterface.
     *
     * @return the entered message
     */
    public Object getResult() {
        // Returns the text exactly as shown, empty string if nothing was entered.
        return inputTextField.getText();
    }
}
