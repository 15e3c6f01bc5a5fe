/*
 * Keeps one serialized record per store name. save writes serializer.write output over the store's
 * first record, and load feeds that record to serializer.read. createRecord deletes the store,
 * then rebuilds it with the writeInitial output. open calls createRecord only when exists reports
 * the store missing, then marks the store open; load marks it open only on success. Errors are
 * swallowed: save and createRecord give no signal, and load returns false.
 */
package app.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.BundleManager;

public class SaveStore{

    private String storeName;
    private RecordSerializer serializer;
    /**
     * Stays -1 until save, load or createRecord assigns it. Each of those derives it again before
     * use, so a stale value is never read.
     */
    private int recordId = -1;
    private boolean opened = false;

    public SaveStore(String storeName, RecordSerializer serializer) {
        this.storeName = storeName;
        this.serializer = serializer;
    }

    public void save() {
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore2(storeName, false);
            // the store keeps its data in its first record
            recordId = rs.enumerateRecords(null, null, false).nextRecordId();
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bout);
            serializer.write(dos, storeName);
            byte[] rec = bout.toByteArray();
            // setRecord replaces the whole record, so the stored length always matches the new
            // serialized bytes.
            rs.setRecord(recordId, rec, 0, rec.length);
            // Closes on success. The close in finally then runs a second time, and anything it
            // throws is swallowed.
            rs.closeRecordStore();
        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable f) {
            }
        }
    }

   public boolean load(){
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore2(storeName, false);
            recordId = rs.enumerateRecords(null, null, false).nextRecordId();
            byte[] rec = rs.getRecord(recordId);
            ByteArrayInputStream bin = new ByteArrayInputStream(rec);
            DataInputStream dis = new DataInputStream(bin);
            serializer.read(dis, storeName);
            rs.closeRecordStore();
        } catch (Exception e) {
            // Any failure returns false and leaves opened unchanged; finally still closes the
            // store. Such failures include a missing store, no records (nextRecordId throws), or a
            // serializer read error.
            return false;
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable f) {
            }
        }
        opened = true;
        return true;
    }

    public boolean isOpen() {
        return opened;
    }

    // creates the store with its initial record if it is not there yet
    public void open() {
        if (!exists()) {
            createRecord();
        }
        // Set even when createRecord failed silently.
        opened = true;
    }

    public final void createRecord(){
        try {
            // A failed delete, for example when no store exists yet, is ignored so that creation
            // still proceeds.
            RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(storeName));
        } catch (Exception e) {
        }
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore2(storeName, true);
            // After a successful delete the store holds no records, so the initial record is
            // added. If the delete failed and records remain, nothing is written and recordId
            // keeps its old value.
            if (rs.getNumRecords() == 0) {
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(bout);
                serializer.writeInitial(dos, storeName);
                byte[] rec = bout.toByteArray();
                recordId = rs.addRecord(rec, 0, rec.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable f) {
            }
        }

    }

    public boolean deleteStore() {
        try {
            RecordStore.deleteRecordStore(BundleManager.rewriteDeleteRecordStore2(storeName));
        } catch (RecordStoreNotFoundException e) {
            // A store that is already absent counts as deleted.
            return true;
        } catch (RecordStoreException e) {
            // Any other record store error reports failure.
            return false;
        }
        return true;
    }

    public boolean exists() {
        RecordStore rs = null;
        try {
           rs = BundleManager.rewriteOpenRecordStore2(storeName, false);
        } catch (RecordStoreNotFoundException e) {
           // Only RecordStoreNotFoundException yields false. Any other exception falls through to
           // return true.
           return false;
        } catch (Exception e) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable f) {
            }
        }
        return true;
    }
}
