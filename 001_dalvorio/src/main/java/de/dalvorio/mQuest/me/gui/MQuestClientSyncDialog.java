/*
 * Synchronizes the client with the server behind a wait screen from AbstractChoiceDialog. run()
 * passes this object to startAction as the action interface, with no action list and the sync wait
 * label. action() connects, syncs while reporting to the shared waitScreen, refreshes data, shows
 * the returned message, then checks for an application update and disconnects only when
 * autoDisconnect is set.
 */
package de.dalvorio.mQuest.me.gui;

import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.mQuest.core.adaptor.AbstractEnvAdaptorFactory;
import de.dalvorio.mQuest.base.DataRefreshListener;
import de.dalvorio.mQuest.base.I18NTexts;
import de.dalvorio.mQuest.base.config.MQuestAdminBaseFactory;
import de.dalvorio.mQuest.base.config.MQuestConfiguration;
import de.dalvorio.mQuest.base.ui.model.IMessage;
import de.dalvorio.mQuest.mese.types.IMQuestClientSyncTypes;

public class MQuestClientSyncDialog extends AbstractChoiceDialog implements AbstractChoiceDialog.ChoiceDialogActionInterface, IMQuestClientSyncTypes {

	
	/**
	 * Constructor
	 * @param dataRefresh
	 * @param prevDisp
	 */
	public MQuestClientSyncDialog(DataRefreshListener dataRefresh, XDisplayable prevDisp) {
		super(dataRefresh, prevDisp);
	}	
	
	/**
	 * Starts the synchronization behind a wait screen.
	 */
	public void run(){
	    startAction(this, null, I18NTexts.getI18NText("SYNC_WAIT_INIT_LABEL"), true);
	}
	
	/**
	 * Synchronizes the mQuest client and shows the resulting message.
	 */
	public void action(String[] actionList) {
		// Raises the priority of whichever thread runs the sync; nothing here restores it
		// afterwards.
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    AbstractEnvAdaptorFactory.getInstance().connect();
    // The returned message supplies the title, text and type of the dialog shown below.
    IMessage message = MQuestAdminBaseFactory.getInstance().getMQuestClientSyncBD().syncMQuestClient(waitScreen);
		dataRefresh.refresh();
		showMsgDialog(prevDisp, message.getTitle(), message.getMessage(), message.getMessageType());
		// The update check comes after the result dialog, and both return to prevDisp.
		updateMQuestIfUpdateAvailable(prevDisp);
    if (MQuestConfiguration.autoDisconnect) {
    	AbstractEnvAdaptorFactory.getInstance().disconnect();
    } 
	}
	
	
}
