/*
 * Parallel sound tables: index i gives a path, a format flag and a priority, and gameTrack,
 * overTrack and winTrack hold indices into them.
 */
package app.assets;

public final class Constants {

  public static int gameTrack = 3;
  public static int overTrack = 4;
  public static int winTrack = 5;

  public static final String[] trackFiles = {
    "/menu.mid",
    "/flip.wav",
    "/click.wav",
    "/game.mid",
    "/over.mid",
    "/win.mid",
  };

  public static final byte[] trackFormats = { 0, 1, 1, 0, 0, 0 };
  public static final byte[] trackPriorities = { 4, 1, 2, 4, 4, 4 };

}
