/*
 * Keeps one lazily created SaveStore per numbered slot. Slots 0 and 9 store the two HighScores
 * tables, and slots 1 to 8 each use their own record name but all share the single static
 * GameBoard. openSlot creates a store only when the slot has none, and closeSlot drops the
 * reference so the next openSlot creates a fresh one.
 */
package app.assets2;

public class RecordStoreRegistry {
    public static final int slotScores = 0, slotGame1 = 1, slotGame2 = 2, slotGame3 = 3,
        slotGame4 = 4, slotGame5 = 5, slotGame6 = 6, slotGame7 = 7, slotGame8 = 8,
        slotBonusScores = 9, slotCount = 10;
    public static app.storage.SaveStore[] recordStores = new app.storage.SaveStore[slotCount];
    public static GameBoard board = new GameBoard();
    public static app.score.HighScores localScores = new app.score.HighScores();
    public static app.score.HighScores localBonusScores = new app.score.HighScores();

    public static void openSlot(int slot) {
        // Calling this again on an open slot keeps the existing store; a slot outside 0 to 9
        // throws ArrayIndexOutOfBoundsException.
        if (recordStores[slot] != null) return;
        switch (slot) {
            case slotScores: recordStores[slot] = new app.storage.SaveStore("local.scores", localScores); break;
            case slotBonusScores: recordStores[slot] = new app.storage.SaveStore("localBonus.scores", localBonusScores); break;
            // All eight game slots pass the same board object.
            case slotGame1: recordStores[slot] = new app.storage.SaveStore("game1.conf", board); break;
            case slotGame2: recordStores[slot] = new app.storage.SaveStore("game2.conf", board); break;
            case slotGame3: recordStores[slot] = new app.storage.SaveStore("game3.conf", board); break;
            case slotGame4: recordStores[slot] = new app.storage.SaveStore("game4.conf", board); break;
            case slotGame5: recordStores[slot] = new app.storage.SaveStore("game5.conf", board); break;
            case slotGame6: recordStores[slot] = new app.storage.SaveStore("game6.conf", board); break;
            case slotGame7: recordStores[slot] = new app.storage.SaveStore("game7.conf", board); break;
            case slotGame8: recordStores[slot] = new app.storage.SaveStore("game8.conf", board); break;
        }
    }

    public static void closeSlot(int slot) {
        recordStores[slot] = null;
    }
}
