/*
 * Stand-in for me4se's file record store (org.me4se is not served; the program now runs on
 * MicroEmulator). Only the members the program calls: rmsDir, metaStore and newInstance(). It is
 * MicroEmulator's RecordStoreManager, so that javax.microedition.rms.RecordStore keeps its stores as
 * files "<name>.rms" under rmsDir; without a running MicroEmulator (desktop programs, tests) it
 * installs a plain host for the record stores.
 */
package org.me4se.impl.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.ExtendedRecordListener;

/**
 * Keeps each record store as a file in rmsDir named by its UTF-8 URL-encoded name plus .rms, and
 * registers itself with the running emulator, or installs Host when none runs so record store
 * calls still reach metaStore. openRecordStore hands back the already open instance from
 * openStores, keyed by file path, and counts each open; otherwise it reads the file, or creates
 * and writes an empty store. closed() drops a store from that map, and deleteRecordStore refuses
 * stores still in it. metaStore is built at class load while rmsDir is still null, so rms.home
 * picks the first directory; saveChanges writes only when autoPersit is set.
 */
public class RecordStoreImpl_file implements RecordStoreManager {

    static final String SUFFIX = ".rms";

    /** The directory of the record stores; from the system property rms.home when unset. */
    public static File rmsDir;

    /** The record store manager in use. */
    public static RecordStoreImpl_file metaStore = newInstance();

    /** The open record stores by their files' paths. */
    private final Hashtable<String, RecordStoreImpl_file2> openStores = new Hashtable<String, RecordStoreImpl_file2>();

    private ExtendedRecordListener recordListener;

    /**
     * Creates a manager for rmsDir (taken from rms.home when null) and makes it MicroEmulator's.
     */
    public static RecordStoreImpl_file newInstance() {
        if (rmsDir == null) {
            rmsDir = new File(System.getProperty("rms.home", "rms"));
        }
        rmsDir.mkdirs();
        RecordStoreImpl_file store = new RecordStoreImpl_file();
        MicroEmulator emulator = MIDletBridge.getMicroEmulator();
        if (emulator instanceof Common) {
            ((Common) emulator).setRecordStoreManager(store);
        } else if (emulator == null) {
            MIDletBridge.setMicroEmulator(new Host());
        }
        return store;
    }

    static File file(String name) {
        try {
            return new File(rmsDir, URLEncoder.encode(name, "UTF-8") + SUFFIX);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    RecordStoreImpl_file2 read(String name) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file(name))));
        try {
            return new RecordStoreImpl_file2(this, name, in);
        } finally {
            in.close();
        }
    }

    void write(RecordStoreImpl_file2 rs) throws RecordStoreException {
        try {
            rs.file.getParentFile().mkdirs();
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(rs.file)));
            try {
                rs.write(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    synchronized void closed(RecordStoreImpl_file2 rs) {
        openStores.remove(rs.file.getPath());
    }

    public String getName() {
        return "File record store";
    }

    public synchronized RecordStore openRecordStore(String name, boolean createIfNecessary) throws RecordStoreException {
        RecordStoreImpl_file2 rs = openStores.get(file(name).getPath());
        if (rs == null) {
            if (file(name).exists()) {
                try {
                    rs = read(name);
                } catch (IOException e) {
                    throw new RecordStoreException("Record store " + name + " unreadable: " + e);
                }
            } else if (createIfNecessary) {
                rs = new RecordStoreImpl_file2(this, name);
                write(rs);
            } else {
                throw new RecordStoreNotFoundException(name);
            }
            rs.setOpen(true);
            if (recordListener != null) {
                rs.addRecordListener(recordListener);
            }
            openStores.put(rs.file.getPath(), rs);
        }
        rs.openCount++;
        return rs;
    }

    public synchronized void deleteRecordStore(String name) throws RecordStoreException {
        if (openStores.containsKey(file(name).getPath())) {
            throw new RecordStoreException("Record store " + name + " is still open");
        }
        File file = file(name);
        if (!file.exists()) {
            throw new RecordStoreNotFoundException(name);
        }
        if (!file.delete()) {
            throw new RecordStoreException("Record store " + name + " could not be deleted");
        }
    }

    public String[] listRecordStores() {
        String[] files = rmsDir.list();
        List<String> names = new ArrayList<String>();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].endsWith(SUFFIX)) {
                try {
                    names.add(URLDecoder.decode(files[i].substring(0, files[i].length() - SUFFIX.length()), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return names.isEmpty() ? null : names.toArray(new String[names.size()]);
    }

    public void saveChanges(org.microemu.util.RecordStoreImpl rs) throws RecordStoreException {
        if (((RecordStoreImpl_file2) rs).autoPersit) {
            write((RecordStoreImpl_file2) rs);
        }
    }

    public int getSizeAvailable(org.microemu.util.RecordStoreImpl rs) {
        long free = rmsDir.exists() ? rmsDir.getUsableSpace() : new File(".").getUsableSpace();
        return (int) Math.min(Integer.MAX_VALUE, free);
    }

    public void init(MicroEmulator emulator) {
    }

    public synchronized void deleteStores() {
        String[] names = listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            if (!openStores.containsKey(file(names[i]).getPath())) {
                file(names[i]).delete();
            }
        }
    }

    public void setRecordListener(ExtendedRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    public void fireRecordStoreListener(int type, String recordStoreName) {
        if (recordListener != null) {
            recordListener.recordStoreEvent(type, System.currentTimeMillis(), recordStoreName);
        }
    }

    /** The host of the record stores when no MicroEmulator runs: it hands them to metaStore. */
    static class Host implements MicroEmulator {

        public RecordStoreManager getRecordStoreManager() {
            return metaStore;
        }

        public Launcher getLauncher() {
            return null;
        }

        public String getAppProperty(String key) {
            return System.getProperty(key);
        }

        public InputStream getResourceAsStream(String name) {
            return RecordStoreImpl_file.class.getResourceAsStream(name);
        }

        public void notifyDestroyed(MIDletContext context) {
        }

        public void destroyMIDletContext(MIDletContext context) {
        }

        public int checkPermission(String permission) {
            return 1;
        }

        public boolean platformRequest(String url) {
            return false;
        }
    }
}
