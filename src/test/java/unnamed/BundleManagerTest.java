/*
 * Checks that a RecordStorage and a SaveStore opened under the same name keep separate data: one
 * int is saved through each, fresh instances load them, and the test expects 11 and 22 back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.Test;

import app.storage.RecordSerializer;
import app.storage.SaveStore;
import store.persist.RecordStorage;
import store.persist.Saveable;
import support.Phone;

public class BundleManagerTest {

    /** One int kept in a record store. */
    static class Value implements Saveable, RecordSerializer {
        int value;

        public void write(DataOutputStream os) throws IOException {
            os.writeInt(value);
        }

        public void read(DataInputStream is) throws IOException {
            value = is.readInt();
        }

        /**
         * Writes 0, so a default record reads back as value 0.
         */
        public void writeDefault(DataOutputStream os) throws IOException {
            os.writeInt(0);
        }

        /**
         * The name is ignored, so every named overload reads or writes the same four-byte int as
         * its unnamed one.
         */
        public void write(DataOutputStream os, String name) throws IOException {
            write(os);
        }

        public void read(DataInputStream is, String name) throws IOException {
            read(is);
        }

        public void writeInitial(DataOutputStream os, String name) throws IOException {
            writeDefault(os);
        }
    }

    @BeforeClass
    public static void phone() {
        // Runs once before any test; @BeforeClass needs a static method.
        Phone.start();
    }

    @Test
    public void eachGameKeepsItsOwnStoreOfTheSameName() {
        Value saved1 = new Value();
        Value saved2 = new Value();
        RecordStorage game1 = new RecordStorage("same.name", saved1);
        SaveStore game2 = new SaveStore("same.name", saved2);
        game1.reset();
        game2.createRecord();
        saved1.value = 11;
        saved2.value = 22;
        game1.save();
        game2.save();

        // Fresh objects start at 0, so reading 11 and 22 shows each load filled them.
        Value read1 = new Value();
        Value read2 = new Value();
        new RecordStorage("same.name", read1).load();
        new SaveStore("same.name", read2).load();
        // If both stores shared one record, the later save would leave 22 here too and this
        // assertion would fail.
        assertEquals(11, read1.value);
        assertEquals(22, read2.value);
    }
}
