/*
 * Lets a wizard step collect a file path through a label, an editable text field and a select
 * button laid out in one grid row. The constructor stores the label and mode before building the
 * components, because afterInitComponents copies the label into descLabel. Pressing the button
 * opens a JFileChooser, limited by fileFilter when one is set, as an open dialog in mode 0 and as
 * a save dialog otherwise. An approved choice overwrites the text field. getResult returns
 * whatever text the field holds, so typed or default text counts as much as a chosen file.
 */
package de.dalvorio.core.gui.wizard;

import de.dalvorio.mQuest.questCore.gui.WizardDialog;
import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import de.dalvorio.core.util.CXResourceBundle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Panel to select a file.
 *
 * 
 */
public class FileSelectPanel extends JPanel implements WizardPanelInterface {

    // values
    protected FileFilter fileFilter = null;
    protected String label = null;
    /**
     * Any value other than 0 opens a save dialog, not only 1.
     */
    protected int mode = 0; // 0 = open ; 1 = save
    
    // GUI components
    private JButton selectButton;
    private JLabel descLabel;
    private JTextField fileTextField;

    /**
     * The default Constructor - we need a label for our component.
     *
     * @param aLabel the Label
     * @param mode the Mode (0 = open ; 1 = save)
     */
    public FileSelectPanel(String aLabel, int mode) {
        label = aLabel;
        this.mode = mode;
        // Must run before afterInitComponents, which sets text and colours on the components
        // created here.
        initComponents();
        afterInitComponents();
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    // GUI Building
    private void initComponents() {
        selectButton = new JButton();
        descLabel = new JLabel();
        fileTextField = new JTextField();

        setLayout(new GridBagLayout());

        // Replaced by WizardDialog.lightBackgroundColor in afterInitComponents.
        setBackground(new Color(204, 204, 255));
        selectButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                selectButtonActionPerformed(evt);
            }
        });

        // Columns are label 0, text field 1, button 3, with nothing in column 2. Spare width is
        // split 0.8 to the field and 0.2 to the button's cell, and the button stays anchored west
        // within that cell.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 3;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 0.2;

        add(selectButton, gridBagConstraints1);

        // 2 is SwingConstants.LEFT.
        descLabel.setHorizontalAlignment(2);
        descLabel.setAlignmentX(0.5f);
        descLabel.setHorizontalTextPosition(2);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);

        add(descLabel, gridBagConstraints1);

        fileTextField.setMinimumSize(new Dimension(100, 21));
        fileTextField.setPreferredSize(new Dimension(100, 21));

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 1;
        gridBagConstraints1.gridy = 0;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
        gridBagConstraints1.weightx = 0.8;
        add(fileTextField, gridBagConstraints1);
    }

    /**
     * Additional steps, that have to be done, after we GUI is built.
     */
    private void afterInitComponents() {
        selectButton.setText(CXResourceBundle.getBundle("QuestCoreI18N").getString("selectButton"));
        String mnemonic = CXResourceBundle.getBundle("QuestCoreI18N").getString("selectButton_mnemonic");
        // The mnemonic is applied only when the resource text is exactly one character. An empty
        // or longer string leaves the button without one.
        if (mnemonic.length() > 0 && mnemonic.length() < 2) {
            selectButton.setMnemonic(mnemonic.charAt(0));
        }

        // With a null label, descLabel keeps no text.
        if (null != label) {
            descLabel.setText(label);
        }
        setBackground(WizardDialog.lightBackgroundColor);
        selectButton.setBackground(WizardDialog.lightBackgroundColor);
    }

    // </editor-fold>  
    private void selectButtonActionPerformed(ActionEvent evt) {
        JFileChooser fileChooser = new JFileChooser();
        // The filter is read on each press, so setFileFilter takes effect on the next dialog.
        if (null != fileFilter) {
            fileChooser.setFileFilter(fileFilter);
        }

        int status;
        if (mode == 0) {
            status = fileChooser.showOpenDialog(null);
        } else {
            status = fileChooser.showSaveDialog(null);
        }
        // Cancel or error leaves the current text untouched.
        if (status == JFileChooser.APPROVE_OPTION) {
            fileTextField.setText(fileChooser.getSelectedFile().toString());
        }
    }

    /**
     * Implemented method of WizardPanelInterface.
     *
     * @return the result of the choice
     */
    public Object getResult() {
        // Not validated; this may be empty or a path that was typed by hand.
        return fileTextField.getText();
    }

    /**
     * Sets the default value of the text field.
     *
     * @param defaultValue the default text, ignored if null
     */
    public void setDefault(String defaultValue) {
        // A null default keeps the current text rather than clearing it.
        if (null != defaultValue) {
            fileTextField.setText(defaultValue);
        }
    }

    /**
     * @return the fileFilter
     */
    public FileFilter getFileFilter() {
        return fileFilter;
    }

    /**
     * @param fileFilter the fileFilter to set
     */
    public void setFileFilter(FileFilter fileFilter) {
        this.fileFilter = fileFilter;
    }
}
