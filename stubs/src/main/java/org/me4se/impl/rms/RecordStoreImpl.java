/*
 * Stand-in for me4se's record store base class (org.me4se is not served). Only the member the
 * program calls: checkDataIntegrity().
 */
package org.me4se.impl.rms;

import java.io.IOException;

public class RecordStoreImpl {

    /**
     * Reads every record store under RecordStoreImpl_file.rmsDir and each of its records.
     *
     * @return false when a record store file cannot be read whole.
     */
    public static boolean checkDataIntegrity() {
        String[] names = RecordStoreImpl_file.metaStore.listRecordStores();
        for (int i = 0; names != null && i < names.length; i++) {
            try {
                RecordStoreImpl_file2 rs = RecordStoreImpl_file.metaStore.read(names[i]);
                rs.setOpen(true);
                for (int id = 1; id < rs.getNextRecordID(); id++) {
                    try {
                        rs.getRecord(id);
                    } catch (javax.microedition.rms.InvalidRecordIDException deleted) {
                        // a deleted record
                    }
                }
            } catch (IOException e) {
                return false;
            } catch (javax.microedition.rms.RecordStoreException e) {
                return false;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return true;
    }
}
