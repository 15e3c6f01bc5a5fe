/*
 * Keeps an 8x8 board of countdown values, indexed row * 8 + column, that marks which cells carry a
 * shape and for how many more ticks. applyShape lays out a level by combining symmetric fill
 * helpers. Each helper overwrites cells with a single strength, so where two overlap the later one
 * wins. applyShape never clears the board, so old values outside the new shape survive unless
 * clearAll runs first. tick uses up one step of a cell and reports through
 * BoardGame.effectsEnabled whether it was active, and countActive counts the positive cells.
 */
package app.assets;

import app.core.RandomUtil;

public final class ShapeGrid {

  private static int[] cells = new int[64];

  public static void clearAll() {
    for (int index = 0; index < 64; index++) {
      cells[index] = 0;
    }
  }

  /**
   * A positive cell is decremented and the shared flag set true; a cell at zero or below is left
   * as is and the flag cleared, so the flag reflects only the last index ticked.
   */
  public static void tick(int index) {
    if (cells[index] > 0) {
      cells[index]--;
      BoardGame.effectsEnabled = true;
    } else {
      BoardGame.effectsEnabled = false;
    }
  }

  public static int countActive() {
    int count = 0;
    for (int i = 0; i < 64; i++) {
      if (cells[i] > 0) {
        count++;
      }
    }
    return count;
  }

  public static int getCell(int index) {
    return cells[index];
  }

  public static void setCell(int index, int value) {
    cells[index] = value;
  }

  /**
   * Levels 1 to 21 have fixed layouts; any other value, including 0 and negatives, stacks random
   * shapes. Example: level 2 fills the 4x4 centre square (16 cells) and the four corners of the
   * 6x6 square, so a cleared board then has 20 active cells.
   */
  public static void applyShape(int level) {
    switch (level) {
      case 1:
        fillBlocks(1, 2);
        return;
      case 2:
        fillBlocks(1, 2);
        fillCorners(1, 3);
        return;
      case 3:
        fillPattern(2, 1);
        fillCorners(1, 3);
        return;
      case 4:
        fillBands(1, 1);
        fillFrame(2, 1);
        return;
      case 5:
        fillBlocks(1, 3);
        return;
      case 6:
        fillColumns(1, 1);
        fillBands(1, 1);
        fillPattern(2, 2);
        fillCorners(2, 2);
        return;
      case 7:
        fillBlocks(1, 3);
        fillFrame(2, 2);
        return;
      case 8:
        fillPattern(1, 2);
        fillCorners(2, 2);
        fillFrame(3, 1);
        return;
      case 9:
        fillColumns(1, 2);
        fillBands(1, 2);
        fillCorners(2, 2);
        return;
      case 10:
        fillFrame(3, 1);
        fillCorners(1, 2);
        fillCorners(1, 3);
        fillCorners(1, 4);
        return;
      case 11:
        fillFrame(3, 1);
        fillCorners(3, 2);
        fillFrame(2, 3);
        return;
      case 12:
        fillPattern(3, 1);
        fillCorners(2, 2);
        return;
      case 13:
        fillFrame(3, 1);
        fillFrame(2, 2);
        fillFrame(1, 3);
        return;
      case 14:
        fillBlocks(3, 2);
        return;
      case 15:
        fillColumns(2, 1);
        return;
      case 16:
        fillBlocks(3, 4);
        return;
      case 17:
        fillBlocks(2, 4);
        return;
      case 18:
        fillFrame(2, 3);
        fillCorners(2, 4);
        return;
      case 19:
        fillBlocks(1, 4);
        return;
      case 20:
        fillPattern(1, 2);
        return;
      case 21:
        fillColumns(1, 2);
        fillBands(1, 2);
        return;
      default:
        // The draw decides how many random shapes stack: below 2 gives one, below 4 gives two, and
        // anything else gives three.
        int mode = RandomUtil.nextNonNegative(5);

        if (mode < 2) {
          applyRandomShape();
        } else if (mode < 4) {
          applyRandomShape();
          applyRandomShape();
        } else {
          applyRandomShape();
          applyRandomShape();
          applyRandomShape();
        }
    }
  }

  /**
   * Strength and variant are each one more than their random draw. Kind 0 picks ring pattern 1 or
   * 2; the other kinds pick variant 1 to 4, where 1 is innermost.
   */
  private static void applyRandomShape() {
    int strength = RandomUtil.nextNonNegative(3) + 1;
    int type = RandomUtil.nextNonNegative(6);

    if (type == 0) {
      fillPattern(strength, RandomUtil.nextNonNegative(2) + 1);
    } else {
      int variant = RandomUtil.nextNonNegative(4) + 1;

      if (type == 1) {
        fillBands(strength, variant);
      } else if (type == 2) {
        fillColumns(strength, variant);
      } else if (type == 3) {
        fillFrame(strength, variant);
      } else if (type == 4) {
        fillBlocks(strength, variant);
      } else if (type == 5) {
        fillCorners(strength, variant);
      }
    }
  }

  /**
   * Type 1 sets an eight-cell ring around the centre 2x2, spanning rows 2 to 5. Type 2 sets a
   * twenty-cell ring that touches every edge. Any other type changes nothing.
   */
  private static void fillPattern(int strength, int type) {
    if (type == 1) {
      cells[19] = strength;
      cells[20] = strength;
      cells[26] = strength;
      cells[29] = strength;
      cells[34] = strength;
      cells[37] = strength;
      cells[43] = strength;
      cells[44] = strength;
    } else if (type == 2) {
      cells[3] = strength;
      cells[4] = strength;
      cells[9] = strength;
      cells[10] = strength;
      cells[13] = strength;
      cells[14] = strength;
      cells[17] = strength;
      cells[22] = strength;
      cells[24] = strength;
      cells[31] = strength;
      cells[32] = strength;
      cells[39] = strength;
      cells[41] = strength;
      cells[46] = strength;
      cells[49] = strength;
      cells[50] = strength;
      cells[53] = strength;
      cells[54] = strength;
      cells[59] = strength;
      cells[60] = strength;
    }
  }

  /**
   * Fills a mirrored pair of full rows. Variant 1 covers the middle rows 3 and 4 in one run, 2
   * gives rows 2 and 5, 3 gives rows 1 and 6, and 4 gives rows 0 and 7. The second range, the
   * lower row, is empty for variant 1 and for unknown variants.
   */
  private static void fillBands(int strength, int rows) {
    int start = 0;
    int end = 0;

    if (rows == 1) {
      start = 24;
      end = 40;
    } else if (rows == 2) {
      start = 16;
      end = 24;
    } else if (rows == 3) {
      start = 8;
      end = 16;
    } else if (rows == 4) {
      start = 0;
      end = 8;
    }

    for (int index = start; index < end; index++) {
      cells[index] = strength;
    }

    if (rows == 2) {
      start = 40;
      end = 48;
    } else if (rows == 3) {
      start = 48;
      end = 56;
    } else if (rows == 4) {
      start = 56;
      end = 64;
    } else {
      start = 0;
      end = 0;
    }

    for (int index = start; index < end; index++) {
      cells[index] = strength;
    }
  }

  /**
   * Mirrors the columns the same way: variant 1 gives columns 3 and 4, up to variant 4, which
   * gives 0 and 7. Each pass fills the pair in one row, then adds 8 to move both down a row;
   * unknown variants return untouched.
   */
  private static void fillColumns(int strength, int offset) {
    int left = 0;
    int right = 0;

    if (offset == 1) {
      left = 3;
      right = 4;
    } else if (offset == 2) {
      left = 2;
      right = 5;
    } else if (offset == 3) {
      left = 1;
      right = 6;
    } else if (offset == 4) {
      left = 0;
      right = 7;
    } else {
      return;
    }

    for (int column = 0; column < 8; column++) {
      if (left < 64) {
        cells[left] = strength;
      }
      left += 8;

      if (right < 64) {
        cells[right] = strength;
      }
      right += 8;
    }
  }

  /**
   * Fills a centred solid square: 2x2, 4x4 (rows and columns 2 to 5), 6x6 (1 to 6), or the whole
   * board for strides 1 to 4. The outer loop steps one row, the inner one across the square's
   * width.
   */
  private static void fillBlocks(int strength, int stride) {
    int index = 0;
    int repeat = 0;

    if (stride == 1) {
      cells[27] = strength;
      cells[28] = strength;
      cells[35] = strength;
      cells[36] = strength;
    } else if (stride == 2) {
      for (index = 18; index < 50; index += 8) {
        for (repeat = 0; repeat < 4; repeat++) {
          cells[index + repeat] = strength;
        }
      }
    } else if (stride == 3) {
      for (index = 9; index < 57; index += 8) {
        for (repeat = 0; repeat < 6; repeat++) {
          cells[index + repeat] = strength;
        }
      }
    } else if (stride == 4) {
      for (index = 0; index < 64; index += 8) {
        for (repeat = 0; repeat < 8; repeat++) {
          cells[index + repeat] = strength;
        }
      }
    }
  }

  /**
   * Sets only the four corners of the same centred squares; stride 1 fills the whole centre 2x2,
   * since every cell of it is a corner.
   */
  private static void fillCorners(int strength, int stride) {
    if (stride == 1) {
      cells[27] = strength;
      cells[28] = strength;
      cells[35] = strength;
      cells[36] = strength;
    } else if (stride == 2) {
      cells[18] = strength;
      cells[21] = strength;
      cells[42] = strength;
      cells[45] = strength;
    } else if (stride == 3) {
      cells[9] = strength;
      cells[14] = strength;
      cells[49] = strength;
      cells[54] = strength;
    } else if (stride == 4) {
      cells[0] = strength;
      cells[7] = strength;
      cells[56] = strength;
      cells[63] = strength;
    }
  }

  /**
   * Sets the border of the centred square. Stride 2 is the 12-cell ring of the 4x4. Stride 3 is
   * the 20-cell ring of the 6x6: rows 1 and 6, then columns 1 and 6 between them. Stride 4 is the
   * board's outer edge.
   */
  private static void fillFrame(int strength, int stride) {
    int index = 0;

    if (stride == 1) {
      cells[27] = strength;
      cells[28] = strength;
      cells[35] = strength;
      cells[36] = strength;
    } else if (stride == 2) {
      for (index = 18; index < 22; index++) {
        cells[index] = strength;
      }

      cells[26] = strength;
      cells[29] = strength;
      cells[34] = strength;
      cells[37] = strength;

      for (index = 42; index < 46; index++) {
        cells[index] = strength;
      }
    } else if (stride == 3) {
      for (index = 9; index < 15; index++) {
        cells[index] = strength;
      }
      for (index = 49; index < 55; index++) {
        cells[index] = strength;
      }

      for (index = 17; index < 49; index += 8) {
        cells[index] = strength;
      }
      for (index = 22; index < 54; index += 8) {
        cells[index] = strength;
      }
    } else if (stride == 4) {
      for (index = 0; index < 8; index++) {
        cells[index] = strength;
      }
      for (index = 56; index < 64; index++) {
        cells[index] = strength;
      }

      for (index = 8; index < 56; index += 8) {
        cells[index] = strength;
      }
      for (index = 15; index < 63; index += 8) {
        cells[index] = strength;
      }
    }
  }

}
