/*
 * Start-screen module that, when started, first returns the display to the calling screen and then
 * opens the device clock settings through a native call on a new thread, so the caller's screen is
 * shown without waiting on the native dialog.
 */
package de.dalvorio.mQuest.diary;

import de.dalvorio.core.me.gui.glasspane.XDisplay;
import de.dalvorio.core.me.gui.glasspane.XDisplayable;
import de.dalvorio.core.pocketpc.JNIMediator;
import de.dalvorio.mQuest.base.ResourceBundleManager;
import de.dalvorio.mQuest.base.businesslogic.exception.MQuestBusinessException;
import de.dalvorio.mQuest.custom.AbstractStartScreenModule;

public class DeviceClockAndDateSettings extends AbstractStartScreenModule
		implements IMQuestDiaryTypes {

	private final String DATE_SETTING_APP_PATH = "\\Windows\\clock.exe";

	/**
	 * Returns true on every call, so opening this module always asks for the admin password.
	 */
	public boolean isAdminPwProtected() {
		return true;
	}

	public String getModuleName() {
		return ResourceBundleManager.getMQuestDiaryBundle().getString(
				"DATE_AND_TIME_SETTINGS");
	}

	public boolean isActive() throws MQuestBusinessException {
		return true;
	}

	public void startModule(XDisplayable prevDisplay) {
		XDisplay.setCurrent(prevDisplay);
		new Thread() {
			public void run() {
				JNIMediator.jShowClock();
			}
		}.start();
	}
}
