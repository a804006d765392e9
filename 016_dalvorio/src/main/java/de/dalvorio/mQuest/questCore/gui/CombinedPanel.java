/*
 * Stacks two panels in one column of a GridBagLayout. The first panel, in row 0, stretches in both
 * directions and takes the extra height. The second, in row 1, keeps its preferred size and sits
 * at the line start. getResult always returns null, so callers must read results from the panels
 * they passed in.
 */
package de.dalvorio.mQuest.questCore.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Container showing several JPanels
 *
 */
public class CombinedPanel extends JPanel
	implements WizardPanelInterface
{
	private static final long	serialVersionUID	= -6751387172658142043L;

	public Object getResult()
	{
		return null;
	}

	public CombinedPanel(JPanel firstPanel, JPanel secondPanel)
	{
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.FIRST_LINE_START;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 0.3;
		// With weighty 1 on the only weighted row, all spare height goes to the first panel.
		gbc.weighty = 1;
		gbc.gridx = 0;
		gbc.gridy = 0;
		add(firstPanel, gbc);

		// A new constraints object is used so the second panel gets the default no-fill and zero
		// weights.
		gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.gridx = 0;
		gbc.gridy = 1;
		add(secondPanel, gbc);
	}

} // end of CombinedPanel
