/*
 * Stand-in for me4se's MIDlet runner (org.me4se is not served): it hands the MIDlet on to
 * MicroEmulator (org.microemu.app.Main) and registers itself there as an implementation, so that
 * MicroEmulator keeps its record stores under RecordStoreImpl_file.rmsDir and the runner knows
 * whether a MIDlet runs. Only the members the program calls: main and isManagerActive.
 */
package org.me4se;

import java.util.Map;

import org.me4se.impl.rms.RecordStoreImpl_file;
import org.microemu.app.Main;
import org.microemu.microedition.ImplementationInitialization;

public class MIDletRunner implements ImplementationInitialization {

    private static boolean managerActive;

    /**
     * @param args the MIDlet's class name first; me4se's display options after it ("-name value")
     *            are left to MicroEmulator's device.
     */
    public static void main(String[] args) {
        Main.main(new String[] {"--usesystemclassloader", "--impl", MIDletRunner.class.getName(), args[0]});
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
