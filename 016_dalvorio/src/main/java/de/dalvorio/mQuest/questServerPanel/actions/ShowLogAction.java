/*
 * Shows the server log window, creating it on first use and reusing and refreshing it on later
 * calls.
 */
package de.dalvorio.mQuest.questServerPanel.actions;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questServerPanel.gui.QSLogFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowLogAction extends AbstractAction {

	private static final long serialVersionUID = 1L;
	
	private static final int DEFAULT_WIDTH = 640;
	private static final int DEFAULT_HEIGHT = 480;
	
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;
	
	/**
	 * Stays null until the first action, then holds the single window this action reuses.
	 */
	private QSLogFrame logFrame;
	
	public ShowLogAction() {			 
		putValue(NAME, bundle.getString("button.getLogs"));
	}
	
	public void actionPerformed(ActionEvent e) {	
		if(this.logFrame == null){
			this.logFrame = new QSLogFrame();
			// Replaces the 800x600 size the frame's constructor sets.
			logFrame.setSize(DEFAULT_WIDTH,DEFAULT_HEIGHT);
		} else {
			// A reused window reloads the server log instead of building a new frame.
			logFrame.refreshLogFile();
		}
		
		
		if (logFrame.getState() == Frame.ICONIFIED){
			logFrame.setState(Frame.NORMAL);
		}
		
		logFrame.setVisible(true);
	}
	

}
