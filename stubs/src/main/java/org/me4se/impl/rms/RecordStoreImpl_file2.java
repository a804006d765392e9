/*
 * Stand-in for me4se's file record store class (org.me4se is not served): MicroEmulator's record
 * store, kept by RecordStoreImpl_file as a file under RecordStoreImpl_file.rmsDir. Only the members
 * the program calls: autoPersit (write each change at once, or only on persist() and on the last
 * close) and persist().
 */
package org.me4se.impl.rms;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

import org.microemu.util.RecordStoreImpl;

public class RecordStoreImpl_file2 extends RecordStoreImpl {

    public boolean autoPersit = true;

    /** The file of the record store, under the rmsDir of its opening; it is written back there. */
    final java.io.File file;

    int openCount;

    private final RecordStoreImpl_file manager;

    RecordStoreImpl_file2(RecordStoreImpl_file manager, String name) {
        super(manager, name);
        this.manager = manager;
        this.file = RecordStoreImpl_file.file(name);
    }

    RecordStoreImpl_file2(RecordStoreImpl_file manager, String name, DataInputStream in) throws IOException {
        super(manager, in);
        this.manager = manager;
        this.file = RecordStoreImpl_file.file(name);
    }

    /** Writes the record store to its file. */
    public void persist() throws RecordStoreException {
        manager.write(this);
    }

    public void closeRecordStore() throws RecordStoreException {
        if (openCount > 1) {
            openCount--;
            return;
        }
        if (isOpen()) {
            persist();
            openCount = 0;
            manager.closed(this);
        }
        super.closeRecordStore();
    }
}
