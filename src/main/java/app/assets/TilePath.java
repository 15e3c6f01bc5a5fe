/*
 * Records a path across the 8x8 board as cell indices, ended by the first -1, and draws it as a
 * jittered line. startPath must run first: the array starts all zero, and only startPath writes
 * the -1 markers that appendCell and drawPath scan for.
 */
package app.assets;

import app.core.RandomUtil;
import app.core.Rect;
import javax.microedition.lcdui.Graphics;

public final class TilePath {

  private static int[] cells = new int[64];

  /**
   * Returns the index of the last cell, one less than the count: a start plus two appended cells
   * gives 2, and a full path gives 63.
   */
  public static int pathLength() {
    for (int length = 0; length < 64; length++) {
      if (cells[length] == -1) {
        return length - 1;
      }
    }
    return 63;
  }

  public static void startPath(int cell) {
    cells[0] = cell;
    for (int index = 1; index < 64; index++) {
      cells[index] = -1;
    }
  }

  /**
   * Writes into the first -1 slot; on a full path the index reaches 64 and the write throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void appendCell(int cell) {
    int index = 0;
    while (index < 64 && cells[index] != -1) {
      index++;
    }
    cells[index] = cell;
  }

  /**
   * Joins each consecutive pair of cells, using Actor.offsetX as the cell size in pixels and one
   * fixed colour.
   */
  public static void drawPath(Graphics g, Rect bounds) {
    for (int index = 1; index < 64 && cells[index] != -1; index++) {
      drawJaggedLine(
        g,
        bounds,
        cells[index - 1],
        cells[index],
        Actor.offsetX,
        59107
      );
    }
  }

  // Draws a randomly jittered line between the centres of two cells (8.8 fixed point stepping).
  private static void drawJaggedLine(
    Graphics g,
    Rect bounds,
    int fromCell,
    int toCell,
    int cellSize,
    int color
  ) {
    int startX = bounds.x + (fromCell % 8) * cellSize + (cellSize >> 1);
    int startY = bounds.y + (fromCell / 8) * cellSize + (cellSize >> 1);
    int endX = bounds.x + (toCell % 8) * cellSize + (cellSize >> 1);
    int endY = bounds.y + (toCell / 8) * cellSize + (cellSize >> 1);
    int waveHalf = cellSize >> 1;
    int waveAmp = cellSize >> 2;
    int segments = 0;
    int dx = endX - startX;
    int dy = endY - startY;

    if (Math.abs(dx) > Math.abs(dy)) {
      segments = Math.abs(dx);
    } else {
      segments = Math.abs(dy);
    }

    int skip = RandomUtil.nextNonNegative(waveHalf);
    int stepX = 0;
    int stepY = 0;
    int offX = startX << 8;
    int offY = startY << 8;

    if (segments != 0) {
      // Per-step increment in 8.8 fixed point, equal to delta * 256 / segments; for example, dx 40
      // and dy 10 give 40 steps of 256 and 64.
      stepX = (dx << 8 << 8) / (segments << 8);
      stepY = (dy << 8 << 8) / (segments << 8);
    }

    for (int i = 1; i <= segments; i++) {
      offX += stepX;
      offY += stepY;

      // A vertex is placed only when the random skip count runs out, each one nudged by random
      // jitter, so the line zigzags around the straight path.
      if (skip > 0) {
        skip--;
      } else {
        skip = RandomUtil.nextNonNegative(waveHalf);

        int jitterX = (offX >> 8) + RandomUtil.nextBounded(waveAmp);
        int jitterY = (offY >> 8) + RandomUtil.nextBounded(waveAmp);

        g.setColor(color);
        g.drawLine(startX, startY, jitterX, jitterY);
        startX = jitterX;
        startY = jitterY;
      }

      // The final step always draws to the exact end centre; if both cells are the same, segments
      // is 0 and nothing is drawn.
      if (i == segments) {
        g.drawLine(startX, startY, endX, endY);
      }
    }
  }

}
