/*
 * Keeps a countdown for each of 64 cells, each cell either idle (-1) or an index into a 15-entry
 * table. advanceAll moves every active cell one tick on, and stepOf turns that tick into a step
 * value.
 */
package app.assets;

public final class CellTimer {

  private static int[] cells = new int[64];
  /**
   * Each step value lasts two ticks, so a cell started and advanced 3 times sits at index 3 and
   * reports step 1.
   */
  private static final int[] steps = {
    0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7
  };

  public static void clearAll() {
    // Run this before use, since the array starts as all zeros, which count as active cells.
    for (int index = 0; index < 64; index++) {
      cells[index] = -1;
    }
  }

  public static void advanceAll() {
    for (int index = 0; index < 64; index++) {
      if (cells[index] >= 0) {
        // At index 14 the next advance makes the cell idle again, so one run lasts 15 ticks.
        if (cells[index] < steps.length - 1) {
          cells[index]++;
        } else {
          cells[index] = -1;
        }
      }
    }
  }

  public static void startCell(int index) {
    cells[index] = 0;
  }

  public static int stepOf(int index) {
    return cells[index] >= 0 ? steps[cells[index]] : -1;
  }

}
