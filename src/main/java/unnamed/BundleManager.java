package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the two games of the suite apart: each game's resources stand in a
 * folder of their own, each game's record stores and JAD keys carry its prefix.
 * Members ending in 1 serve game 1, those ending in 2 serve game 2.
 */
public final class BundleManager {

    private BundleManager() {
    }

    private static String resource(String folder, String path) {
        return folder + (path.startsWith("/") ? path : "/" + path);
    }

    public static String rewriteResource1(String path) {
        return resource("/game1", path);
    }

    public static String rewriteResource2(String path) {
        return resource("/game2", path);
    }

    public static String rewriteDeleteRecordStore1(String name) {
        return "g1." + name;
    }

    public static String rewriteDeleteRecordStore2(String name) {
        return "g2." + name;
    }

    public static RecordStore rewriteOpenRecordStore1(String name, boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore(rewriteDeleteRecordStore1(name), create);
    }

    public static RecordStore rewriteOpenRecordStore2(String name, boolean create) throws RecordStoreException {
        return RecordStore.openRecordStore(rewriteDeleteRecordStore2(name), create);
    }

    public static String rewriteJadParam1(String key) {
        return "Game1-" + key;
    }

    public static String rewriteJadParam2(String key) {
        return "Game2-" + key;
    }
}
