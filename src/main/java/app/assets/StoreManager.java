/*
 * Holds one lazily created RecordStorage per slot: slot 0 for local scores, slots 1 to 8 for eight
 * config records that all share the single board object, and slot 9 for bonus scores.
 */
package app.assets;

import game.score.ScoreTable;
import store.persist.RecordStorage;

public final class StoreManager {

  public static RecordStorage[] stores = new RecordStorage[10];
  public static BoardGame board = new BoardGame();
  public static ScoreTable scores = new ScoreTable();
  public static ScoreTable bonusScores = new ScoreTable();

  /**
   * Opening an occupied slot does nothing; an index outside 0 to 9 fails on the array lookup.
   */
  public static void openStore(int index) {
    if (stores[index] != null) {
      return;
    }

    switch (index) {
      case 0:
        stores[index] = new RecordStorage("local.scores", scores);
        break;
      case 1:
        stores[index] = new RecordStorage("game1.conf", board);
        break;
      case 2:
        stores[index] = new RecordStorage("game2.conf", board);
        break;
      case 3:
        stores[index] = new RecordStorage("game3.conf", board);
        break;
      case 4:
        stores[index] = new RecordStorage("game4.conf", board);
        break;
      case 5:
        stores[index] = new RecordStorage("game5.conf", board);
        break;
      case 6:
        stores[index] = new RecordStorage("game6.conf", board);
        break;
      case 7:
        stores[index] = new RecordStorage("game7.conf", board);
        break;
      case 8:
        stores[index] = new RecordStorage("game8.conf", board);
        break;
      case 9:
        stores[index] = new RecordStorage("localBonus.scores", bonusScores);
        break;
    }
  }

  /**
   * Only drops the reference, so the next openStore for that slot builds a new storage object.
   */
  public static void closeStore(int index) {
    stores[index] = null;
  }

}
