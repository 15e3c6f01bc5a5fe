/*
 * Lists the sounds that GameScreen's SoundPlayer loads, as three parallel arrays indexed by the
 * idx constants; .mid entries have type 0 and .wav entries have type 1.
 */
package app.assets2;

public class Resources {
    public static int idxMenu = 0, idxFlip = 1, idxClick = 2, idxGame = 3, idxOver = 4, idxWin = 5;

    public static final String[] soundFiles = new String[]{
        "/menu.mid",
        "/flip.wav",
        "/click.wav",
        "/game.mid",
        "/over.mid",
        "/win.mid"
    };

    public static final byte[] soundTypes = new byte[]{
        0, 
        1, 
        1, 
        0, 
        0, 
        0  
    };

    public static final byte[] soundFlags = new byte[]{
        4, 1, 2, 4, 4, 4
    };
}
