package store.persist;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.BundleManager;

/**
 * Supports work with persistant storage
 *
 */
public final class RecordStorage
{
    private Saveable data;

    private String storeName;
    private int recordId = -1;
    private boolean loaded;
    /** Creates a new instance of RecordStorage with the specified name. */
    public RecordStorage(String name, Saveable data)
    {
        this.storeName = name;
        this.data = data;
    }
    /** Save the data to the store of the specified name; false if nothing was written. */
    public final boolean save()
    {
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore1(storeName, false);
            // Only the first enumerated record is used; an empty or missing store makes this step
            // throw, so save returns false.
            recordId = rs.enumerateRecords(null, null, false).nextRecordId();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            data.write(dos);
            rs.setRecord(recordId, baos.toByteArray(), 0,
                baos.toByteArray().length);
            rs.closeRecordStore();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                // Runs on every path: rs is still null when the open failed, and that
                // NullPointerException, like a repeat close, is swallowed here.
                rs.closeRecordStore();
            } catch (Throwable e) {
                // ignore
            }
        }
    }
    /** Load the data from the store of the specified name. */
    public final boolean load()
    {
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore1(storeName, false);
            recordId = rs.enumerateRecords(null, null, false).nextRecordId();
            byte[] byteFile = rs.getRecord(recordId);
            DataInputStream dis = new DataInputStream(
                new ByteArrayInputStream(byteFile));
            // An exception here yields false, but data.read may already have changed some fields;
            // loaded keeps its old value.
            data.read(dis);
            rs.closeRecordStore();
            loaded = true;
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
                // ignore
            }
        }
    }
    /** Reset and delete */
    public final void reset()
    {
        try {
            // drop any old data first
            RecordStore.deleteRecordStore(
                BundleManager.rewriteDeleteRecordStore1(storeName)
            );
        } catch (Exception e) {
            // ignore delete exceptions
        }
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore1(storeName, true);
            // create new default setting
            if (rs.getNumRecords() == 0) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                data.writeDefault(dos);
                recordId = rs.addRecord(baos.toByteArray(), 0,
                    baos.toByteArray().length);
            }
            rs.closeRecordStore();
        } catch (Exception e)  {
            // ignore
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
                // ignore
            }
        }
    }
    /** Open the store, creating it with its default record if it does not exist yet, and load it */
    public final void open()
    {
        // Only a missing store is reset, so an existing one keeps its data. The load result is
        // dropped; callers check isLoaded.
        if (!exists()) {
            reset();
        }
        load();
    }
    public final boolean isLoaded()
    {
        return loaded;
    }
    /** Save the data after a change; false if nothing was written */
    public final boolean show()
    {
        return save();
    }
    /** Tests to see if a store of the specified name exists */
    public final boolean exists()
    {
        RecordStore rs = null;
        try {
            rs = BundleManager.rewriteOpenRecordStore1(storeName, false);
        } catch (RecordStoreNotFoundException ex){
            return false;
        } catch (Exception e) {
            return true;
        } finally {
            try {
                rs.closeRecordStore();
            } catch (Throwable e) {
                // ignore
            } 
        }
        return true;
    }
}
