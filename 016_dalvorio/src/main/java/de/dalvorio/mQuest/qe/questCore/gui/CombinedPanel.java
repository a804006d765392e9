/*
 * Stacks two panels in a grid bag layout: the first fills row 0 in both directions, and the second
 * sits left-aligned at its preferred size in row 1.
 */
package de.dalvorio.mQuest.qe.questCore.gui;

import de.dalvorio.mQuest.questCore.gui.WizardPanelInterface;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * A Panel Combining two other Panels on top of another
 */
public class CombinedPanel extends JPanel implements WizardPanelInterface {

  private static final long serialVersionUID = -6751387172658142043L;

  public Object getResult() {
    // Always null, since this panel collects no value of its own.
    return null;
  }

  public CombinedPanel(JPanel firstPanel, JPanel secondPanel) {
   
    this.setLayout(new GridBagLayout());
    GridBagConstraints gbc = null;

    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.weightx = 0.3d;
    // Only the first panel has a vertical weight, so row 0 takes all extra height.
    gbc.weighty = 1.0d;
    gbc.gridx = 0;
    gbc.gridy = 0;
    this.add(firstPanel, gbc);

    gbc = new GridBagConstraints();
    gbc.anchor = GridBagConstraints.LINE_START;
    gbc.gridx = 0;
    gbc.gridy = 1;
    this.add(secondPanel, gbc);

  }

}
