/*
 * Stand-in for me4se's application manager (org.me4se is not served; MicroEmulator runs the
 * MIDlet, see org.me4se.MIDletRunner). Only the members the program calls: manager and doExit.
 */
package javax.microedition.midlet;

import java.awt.Frame;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class ApplicationManager {

    /** The manager of the MIDlet that runs in this process. */
    public static ApplicationManager manager = new ApplicationManager();

    /**
     * Ends the running MIDlet: MicroEmulator destroys it (unconditionally if asked) and is told
     * that it is destroyed, and the emulator's window closes. Nothing happens when no MIDlet runs
     * or it refuses a conditional destroy.
     */
    public void doExit(boolean unconditional) {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet == null) {
            return;
        }
        MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
        try {
            if (access != null) {
                access.destroyApp(unconditional);
            }
        } catch (MIDletStateChangeException e) {
            if (!unconditional) {
                return;
            }
        }
        MIDletBridge.notifyDestroyed();
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main) {
                frame.dispose();
            }
        }
    }
}
