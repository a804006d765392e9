/*
 * Shows a caption label next to one text field and returns the typed text. The constructor builds
 * and lays out the widgets first and then applies the shared wizard background colour. setLabel
 * and setInputTextField change the shown text, and getResult reads the field as it is at call
 * time.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with text field and a label (as caption)
 *
 */
public class InputPanel extends JPanel
	implements WizardPanelInterface
{
	/**
	 * The order matters: afterInitComponents colours the label that initComponents creates.
	 */
	public InputPanel()
	{
		initComponents();
		afterInitComponents();
	}
	
	private void initComponents()
	{
		label = new JLabel();
		inputTextField = new JTextField();
		setLayout(new GridBagLayout());

		// This white is replaced by WizardDialog.lightBackgroundColor in afterInitComponents.
		setBackground(java.awt.Color.white);
		label.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		GridBagConstraints gridBagConstraints1;
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		add(label, gridBagConstraints1);

		inputTextField.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
		// The preferred and minimum widths of 150 keep the field usable when the panel is narrow.
		inputTextField.setPreferredSize(new java.awt.Dimension(150, 21));
		inputTextField.setMinimumSize(new java.awt.Dimension(150, 21));
		gridBagConstraints1 = new GridBagConstraints();
		gridBagConstraints1.gridx = 1;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(5, 5, 5, 5);
		gridBagConstraints1.anchor = GridBagConstraints.WEST;
		// As the only column with weight, the text field takes all the extra width, while the
		// label keeps its preferred size.
		gridBagConstraints1.weightx = 1.0;
		add(inputTextField, gridBagConstraints1);
	}
	
	private void afterInitComponents()
	{
		setBackground(WizardDialog.lightBackgroundColor);
		label.setBackground(WizardDialog.lightBackgroundColor);
	}	
	
	/**
	 * @param s
	 */
	public void setLabel(String s)
	{
		label.setText(s);
	}

	/**
	 * @param s
	 */
	public void setInputTextField(String s)
	{
		inputTextField.setText(s);
	}
	
	public Object getResult()
	{
		// The result is the field text, an empty string rather than null when nothing has been
		// entered.
		return inputTextField.getText();
	}

	private javax.swing.JLabel		label;
	private javax.swing.JTextField	inputTextField;
}
