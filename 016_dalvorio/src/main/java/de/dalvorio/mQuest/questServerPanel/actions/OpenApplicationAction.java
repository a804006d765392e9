/*
 * Brings the main application frame to the front by making it visible and restoring it if it is
 * minimized.
 */
package de.dalvorio.mQuest.questServerPanel.actions;

import de.dalvorio.mQuest.questServerPanel.gui.QSPanelApplication;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class OpenApplicationAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	public void actionPerformed(ActionEvent e) {
		
		QSPanelApplication.getQuestAppFrame().setVisible(true);
		
		// Making the frame visible does not restore it when minimized, so the state is reset
		// separately.
		if (QSPanelApplication.getQuestAppFrame().getState() == Frame.ICONIFIED){
			QSPanelApplication.getQuestAppFrame().setState(Frame.NORMAL);
		}
	}		
}
