/*
 * Stops the quest server on the calling thread. When a status listener is given, it pauses status
 * checks and shows the stop-pending status first. It then calls stopServer and schedules checks to
 * resume after 2000 ms.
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

public class StopServerAction extends AbstractAction {
	private static final long serialVersionUID = 1L;
	
	private static CXResourceBundleEnumApp bundle = CXResourceBundleEnumApp.questServerPanelI18N;
	
	private IQuestServerCommunicator questServerCommunicator;
	private IStatusChangeListener status;	
	
	/**
	 * status may be null, as CloseApplicationAction passes it; the pause and the status change are
	 * then skipped.
	 */
	public StopServerAction(IQuestServerCommunicator questServerComunicator, IStatusChangeListener status){
		this.questServerCommunicator = questServerComunicator;
		this.status = status;
		putValue(NAME, bundle.getString("button.stopServer"));
	}
	
	public void actionPerformed(ActionEvent e) {
		
		if(status != null){
			status.stopCheckServerStatusPermanently();
			status.changeStatus(ServiceStatus.SERVICE_IS_STOP_PENDING);				
		}
		
		// This call returns before the timer is scheduled, so the 2000 ms delay counts from the
		// moment stopServer returns.
		questServerCommunicator.stopServer();
		
		final Timer timer = new Timer();
		TimerTask tt = new TimerTask() {					
			@Override
			public void run() {
				// Cancelling ends the timer's thread after this single run.
				timer.cancel();
				status.startCheckServerStatusPermanently();

			}
		};
		timer.schedule(tt, 2000);			
	}
}
