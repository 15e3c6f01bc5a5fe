/*
 * Stores three on/off options in static fields shared by every instance, and saves and loads them
 * through the Saveable stream methods.
 */
package app.assets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import store.persist.Saveable;

public final class Settings implements Saveable {

  public static boolean soundOn;
  private static boolean musicOn;
  private static boolean vibrationOn;

  /**
   * A new Settings object resets the shared flags to true, overwriting any values loaded earlier.
   */
  public Settings() {
    soundOn = true;
    musicOn = true;
    vibrationOn = true;
  }

  public final void read(DataInputStream input) throws IOException {
    // The read order must match the write order below, because the stream holds three unlabelled
    // booleans.
    soundOn = input.readBoolean();
    musicOn = input.readBoolean();
    vibrationOn = input.readBoolean();
  }

  public final void write(DataOutputStream output) throws IOException {
    output.writeBoolean(soundOn);
    output.writeBoolean(musicOn);
    output.writeBoolean(vibrationOn);
  }

  /**
   * Writes the same three true values the constructor sets, so a fresh record reads back as
   * defaults.
   */
  public final void writeDefault(DataOutputStream output) throws IOException {
    output.writeBoolean(true);
    output.writeBoolean(true);
    output.writeBoolean(true);
  }

}
