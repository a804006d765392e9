/*
 * Start-screen command that opens the interviewer configuration dialog with no password check.
 * beforeExecuteGUISafe builds a new InterviewerConfigDialog on the parent frame and navigator and
 * shows it, while execute and afterExecuteGUISafe do nothing.
 */
package de.dalvorio.mQuest.se.gui.commandoActions.startscreen;

import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.j2se.gui.backendFramework.CXAbstractCommando;
import de.dalvorio.mQuest.se.gui.AdminConfigDialog;
import de.dalvorio.mQuest.se.gui.InterviewerConfigDialog;
import de.dalvorio.mQuest.se.gui.QuestClientNavigator;

import javax.swing.JFrame;

public class ShowInterviewerConfDialogCommando extends CXAbstractCommando {
	private QuestClientNavigator navigator;
	private JFrame parentFrame;;
	private InterviewerConfigDialog intConfigDialog = null;
	
	public ShowInterviewerConfDialogCommando(JFrame par, QuestClientNavigator nav) {
		this.parentFrame = par;
		this.navigator = nav;
	}
	
	private AdminConfigDialog configDialog = null;

	public void execute() {
	}
	
	public void beforeExecuteGUISafe() {
		// A new dialog is built on every invocation, replacing the earlier reference.
		intConfigDialog = new InterviewerConfigDialog(
				I18NTexts.getI18NText("START_SCREEN_INT_CONFIG_DIALOG_COMMAND_LABEL"), parentFrame, this.navigator);
		intConfigDialog.setVisible(true);
	}

	public void afterExecuteGUISafe() {
	}
}
