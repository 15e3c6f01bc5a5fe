/*
 * Holds the sound, music and vibration switches in static fields shared by all instances, and
 * stores them as three booleans whose order read and write must keep identical.
 */
package app.assets2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class OptionsStore implements app.storage.RecordSerializer {
    public static boolean soundEnabled, musicEnabled, vibrationEnabled;

    /**
     * Because the fields are static, constructing any instance resets all three switches to true.
     */
    public OptionsStore() {
        soundEnabled = true;
        musicEnabled = true;
        vibrationEnabled = true;
    }

    public void read(DataInputStream in, String name) throws IOException {
        soundEnabled = in.readBoolean();
        musicEnabled = in.readBoolean();
        vibrationEnabled = in.readBoolean();
    }

    public void write(DataOutputStream out, String name) throws IOException {
        out.writeBoolean(soundEnabled);
        out.writeBoolean(musicEnabled);
        out.writeBoolean(vibrationEnabled);
    }

    /**
     * Writes the all-true defaults without reading or changing the current fields.
     */
    public void writeInitial(DataOutputStream out, String name) throws IOException {
        out.writeBoolean(true);
        out.writeBoolean(true);
        out.writeBoolean(true);
    }
}
