/*
 * Starts the quest server without holding up the action handler. It pauses periodic status checks,
 * shows the starting status, then calls startServer on a new thread. Status checks resume 2000 ms
 * after a successful start, or at once after a failed one.
 */
package de.dalvorio.mQuest.questServerPanel.actions;

import de.dalvorio.mQuest.qe.questCore.util.CXResourceBundleEnumApp;
import de.dalvorio.mQuest.questServerPanel.questServer.IQuestServerCommunicator;
import de.dalvorio.mQuest.questServerPanel.questServer.IStatusChangeListener;
import de.dalvorio.mQuest.questServerPanel.questServer.ServiceStatus;

import java.awt.event.ActionEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.AbstractAction;

public class StartServerAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;
	
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;
		
	private IQuestServerCommunicator questServerComunicator;
	private IStatusChangeListener status;
	
	public StartServerAction(IQuestServerCommunicator questServerComunicator, IStatusChangeListener status){
		super(bundle.getString("button.startServer"));
		this.questServerComunicator = questServerComunicator;
		this.status = status;
	}

	public void actionPerformed(ActionEvent e) {
		
		// Checks are paused first so a poll cannot overwrite the starting status set next.
		status.stopCheckServerStatusPermanently();
		if(status != null){
			status.changeStatus(ServiceStatus.SERVICE_IS_STARTING);				
		}
		
		// startServer runs on its own thread, so the handler returns without waiting for it.
		Thread start = new Thread(){
			public void run(){
				if (questServerComunicator.startServer()) {
					final Timer timer = new Timer();
					TimerTask tt = new TimerTask() {						
						@Override
						public void run() {
							// Cancelling inside the task ends the timer's thread once this
							// one-shot task has run.
							timer.cancel();
							status.startCheckServerStatusPermanently();
						}
					};
					// After a successful start, checks resume only after a 2000 ms delay rather
					// than immediately.
					timer.schedule(tt, 2000);
				}
				else{
					status.startCheckServerStatusPermanently();
				}
			}
		};
		start.start();			
	}
}
