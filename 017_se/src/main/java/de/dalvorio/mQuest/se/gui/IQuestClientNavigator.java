/*
 * Declares integer command codes and the operations a navigator provides: adding a command by
 * code, optionally with a label, attaching an ActionListener to a code, exposing the commands as a
 * JPanel, and building a coding menu from IChoice entries that share one listener.
 */
package de.dalvorio.mQuest.se.gui;

import de.dalvorio.mQuest.base.ui.model.IChoice;

import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Interface for IQuestClientNavigator, considering flavor of J2SE version.
 */

public interface IQuestClientNavigator {

	/**
	 * UNASSIGNED is -1, so it cannot clash with the command codes, which run from 101 to 106.
	 */
	public final int UNASSIGNED = -1;
	public final int HIDE = 101;
	public final int ALL = 102;
	public final int NONE = 103;
	public final int ADDCOMMENT = 104;
	public final int RESET = 105;
	public final int DELETE = 106;

	public void addListener(int commandNo, ActionListener listener);

	public void addCommand(int commandNo);
 
	public void addCommand(int commandNo, String label);

	public JPanel getCommandsPanel();

	public void disableComands();

	public void setNewText();

	public void setCommandHash(Hashtable commandHash);

	public void buildCodingMenu(IChoice[] choices, ActionListener listener);

	public void hide(boolean hide);

	public void cleanQuest();

	public void setHelpEnabeled(boolean help);

	public void setHintEnabeled(boolean hint);

    public javax.swing.JButton getDefaultCapable();

}
