package store.persist;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Object that can be stored in a record store.
 * Implementors provide write, read and writeDefault.
 */
public interface Saveable
{
    /**
     * Write object to stream os.
     * @param os
     * @throws java.io.IOException
     */
    void write (DataOutputStream os)
    throws IOException;
    
    /**
     * Read object from stream.
     * @param is
     * @throws java.io.IOException
     */
    void read (DataInputStream is)
    throws IOException;
    
    /**
     * Called when the record store is created, to write default settings.
     * @param os
     * @throws java.io.IOException
     */
    void writeDefault (DataOutputStream os)
    throws IOException;
}
