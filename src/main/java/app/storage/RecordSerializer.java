/*
 * Callbacks that write a record to a stream, read it back, and write a fresh starting record, each
 * given the store name.
 */
package app.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface RecordSerializer{

    void write(DataOutputStream stream, String name) throws IOException;

    void read(DataInputStream stream, String name) throws IOException;
    
    void writeInitial(DataOutputStream stream, String name) throws IOException;
}
