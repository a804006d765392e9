/*
 * Declares the display and record-store hooks that the environment factory returns: setting
 * full-screen mode on a canvas, adding a placeholder command to a form, and switching record-store
 * auto-persistence.
 */
package de.dalvorio.mQuest.adaptor;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;

public interface IMEEnvAdaptor {
	void setFullScreenMode(Canvas canvas, boolean fsMode);

	Command addDummyButton(Displayable testForm, int aVendorSpecificPrio);

	void setMe4SeAutoPersistMode(boolean isAutoPersist, RecordStore rs);
}
