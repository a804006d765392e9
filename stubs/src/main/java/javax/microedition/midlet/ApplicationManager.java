/*
 * Stand-in for me4se's application manager (org.me4se is not served; MicroEmulator runs the
 * MIDlet, see org.me4se.MIDletRunner). Only the members the program calls: the labels of the
 * soft-key menu, the screen size and scale, the start properties, the emulator's frame and doExit.
 */
package javax.microedition.midlet;

import java.awt.Frame;
import java.util.Properties;

import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class ApplicationManager {

    /** Labels of the soft-key menu; the MIDlet sets them in its language (MicroEmulator draws its own). */
    public static String MENU_CMD_LABEL = "Menu";
    public static String CHOOSE_MENU_ITEM = "Select";
    public static String CLOSE_MENU = "Close";

    /** The manager of the MIDlet that runs in this process. */
    public static ApplicationManager manager = new ApplicationManager();

    /** The display size of the emulated device (0 while no device is set up). */
    public int screenWidth;
    public int screenHeight;

    /** The start options ("-name value" given to the runner, without the dash). */
    public Properties properties = new Properties();

    public ApplicationManager() {
        Device device = DeviceFactory.getDevice();
        if (device != null) {
            screenWidth = device.getDeviceDisplay().getFullWidth();
            screenHeight = device.getDeviceDisplay().getFullHeight();
        }
    }

    /** The emulator's window, or null while none is open. */
    public Frame getApplicationFrame() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof org.microemu.app.Main && frame.isDisplayable()) {
                return frame;
            }
        }
        return null;
    }

    /** MicroEmulator shows the device's display unscaled. */
    public double getScreenFactorX() {
        return 1.0;
    }

    public double getScreenFactorY() {
        return 1.0;
    }

    public double getFontFactor() {
        return 1.0;
    }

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
        Frame frame = getApplicationFrame();
        if (frame != null) {
            frame.dispose();
        }

    }
}
