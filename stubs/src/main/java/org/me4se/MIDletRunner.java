/*
 * Stand-in for me4se's MIDlet runner (org.me4se is not served): it hands the MIDlet on to
 * MicroEmulator (org.microemu.app.Main) and registers itself there as an implementation, so that
 * MicroEmulator keeps its record stores under RecordStoreImpl_file.rmsDir and the runner knows
 * whether a MIDlet runs. Only the members the program calls: main and isManagerActive.
 * MicroEmulator's own options after the MIDlet's class name ("--propertiesjad file", whose
 * attributes the MIDlet reads with getAppProperty) are handed on; me4se's ("-name value") go to
 * ApplicationManager.manager.properties. MicroEmulator's window can be built only once per process:
 * a later MIDlet runs in the window the first run built.
 */
package org.me4se;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.midlet.ApplicationManager;

import org.me4se.impl.rms.RecordStoreImpl_file;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Main;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.microedition.ImplementationInitialization;

public class MIDletRunner implements ImplementationInitialization {

    private static boolean managerActive;

    /** The emulator's window, once built. */
    private static Main emulator;

    /**
     * @param args the MIDlet's class name first, then options as pairs: MicroEmulator's ("--name
     *            value") and me4se's ("-name value"; the display ones are left to MicroEmulator's device).
     */
    public static void main(String[] args) {
        List<String> emulatorArgs = new ArrayList<String>();
        emulatorArgs.add("--usesystemclassloader");
        emulatorArgs.add("--impl");
        emulatorArgs.add(MIDletRunner.class.getName());
        emulatorArgs.add(args[0]);
        for (int i = 1; i + 1 < args.length; i += 2) {
            if (args[i].startsWith("--")) {
                emulatorArgs.add(args[i]);
                emulatorArgs.add(args[i + 1]);
            } else {
                ApplicationManager.manager.properties.setProperty(args[i].substring(1), args[i + 1]);
            }
        }
        if (emulator == null) {
            Main.main(emulatorArgs.toArray(new String[emulatorArgs.size()]));
            for (java.awt.Frame frame : java.awt.Frame.getFrames()) {
                if (frame instanceof Main) {
                    emulator = (Main) frame;
                }
            }
            return;
        }
        // the device stays as the first run set it up (initParams answers whether it chose the default one)
        Common common = (Common) MIDletBridge.getMicroEmulator();
        common.initParams(emulatorArgs, null, J2SEDevice.class);
        emulator.setVisible(true);
        common.initMIDlet(true);
    }

    /** Whether a MIDlet started by MicroEmulator still runs. */
    public static boolean isManagerActive() {
        return managerActive;
    }

    public void registerImplementation(Map parameters) {
        RecordStoreImpl_file.metaStore = RecordStoreImpl_file.newInstance();
    }

    public void notifyMIDletStart() {
        managerActive = true;
    }

    public void notifyMIDletDestroyed() {
        managerActive = false;
    }
}
