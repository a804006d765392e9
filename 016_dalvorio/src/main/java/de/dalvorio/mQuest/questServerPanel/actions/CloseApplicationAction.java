/*
 * Handles the close-application command. When the server reports running or starting, it asks the
 * user to confirm, then stops the server and ends the JVM; otherwise it ends the JVM at once.
 * Answering No or dismissing the dialog leaves everything running.
 */
package de.dalvorio.mQuest.questServerPanel.actions;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questServerPanel.gui.QSPanelApplication;
import de.dalvorio.mQuest.questServerPanel.questServer.IQuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.ServiceStatus;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CloseApplicationAction extends AbstractAction{

	private static final long serialVersionUID = 1L;
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;
	private IQuestServerCommunicator questServerCommunicator;
	
	
	public CloseApplicationAction(IQuestServerCommunicator questServerCommunicator){
		this.questServerCommunicator = questServerCommunicator;
		
		putValue(NAME, bundle.getString("fileMenu.close"));
	}
	
	public void actionPerformed(ActionEvent e) {
		if(questServerCommunicator.getServerStatus() == ServiceStatus.SERVICE_IS_RUNNING
				|| questServerCommunicator.getServerStatus() == ServiceStatus.SERVICE_IS_STARTING){
			// The dialog is centred on the main application frame and blocks until the user
			// answers.
			int selectedOption = JOptionPane.showConfirmDialog(QSPanelApplication.getQuestAppFrame(), 
					bundle.getString("close.question"), 
					bundle.getString("close.title"), 
					JOptionPane.YES_NO_OPTION,
					JOptionPane.QUESTION_MESSAGE);
			if(selectedOption == JOptionPane.YES_OPTION) {
				// The stop runs on the calling thread with a null status listener, so no status
				// change is shown before the exit that follows.
				new StopServerAction (questServerCommunicator, null).actionPerformed(e);
				System.exit(0);
			}
		}
		else {
			System.exit(0);
		}
	}
}
