/*
 * Runs one match-three game on an 8x8 board of Actor pieces, stored row by row in cells. start()
 * fills the board and sets the mode's timer, the input methods move a cursor and begin swaps, and
 * update() is called once per frame to drive an integer state machine: 0 initial drop, 2 waiting
 * for input, 3 swap sliding, 4 swap sliding back, 5 clearing and refilling, 1 checking the settled
 * board for new runs or the end of the run, 8 raising type 7 pieces, and 6 or 7 for a won or lost
 * run. Clearing goes through clearCell, which scores the cell and recursively fires special
 * pieces. setState adds the leftover bonus when a run ends and searches for a hint when the board
 * waits for input. The static board rectangle is set only by start(), so start() must run before
 * update(), render() or selectCell(); read() and write() save and restore a run in one fixed field
 * order.
 */
package app.assets;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import app.core.EffectPool;
import app.core.RandomUtil;
import app.core.Rect;
import store.persist.Saveable;

/**
 * Saveable is met through read() and write(), whose byte layout writeDefault() reproduces with
 * starting values.
 */
public final class BoardGame implements Saveable {

   /**
    * Why the run was lost, read through getEndReason(): the loss paths in checkRunEnd,
    * advanceTimer and update's state 8 set it to 1, 3 or 4. Some losses set no reason, and start()
    * does not reset it.
    */
   private int endReason = 0;

   /** Points earned by clearing type 7 pieces. */
   private int dropScore;
   /** Points earned by type 6 pieces leaving the board through the bottom row. */
   private int bonusScore;

   /** The 8x8 board, row by row. */
   private Actor[] cells = new Actor[64];
   /** Pieces falling out below the bottom row, one per column. */
   private Actor[] spares = new Actor[8];

   /**
    * Pixel rectangle covered by the 8x8 board, centred on the screen.
    * Calculated in start() so it can follow the real screen size.
    */
   private static Rect board;

   /** Current state of the state machine. */
   private int state;

   /** Selected game mode. */
   private int mode;

   /** Current level number within that mode. */
   private int level;

   /** Total time spent in the current run, in milliseconds. */
   private long elapsedMs;

   /** Number of collected target pieces. */
   public static int clearCount;


   /** Current score. */
   private int score;
   /** Bonus for the special pieces counted at the end of a run. */
   private int lineScore;
   /**
    * Combo multiplier, starting at 1. Each extra cascade wave of a move raises
    * it by one. Scales the score of newly cleared pieces.
    */
   private int multiplier;

   /** Cell the hint points at, or {@code -1} for none. */
   private int hintCell;


   /** Counter incrementing once per update, used to pace the selection blink. */
   private int animPhase;

   /** Milliseconds left on the mode timer. */
   private long timer;
   /** Length of the mode timer in milliseconds. */
   private long timeLimit;

   /** Number of collected pieces required by the level. */
   private int quota;



   /** Accumulated update() delta, so the board settles at a fixed pace. */
   private int tickAccum;

   /** Set once the run has ended in victory or defeat. */
   private boolean finished;

   /** Board index of the cursor. */
   private int cursor;
   /** Board index the cursor cell is being swapped with. */
   private int swapIndex;
   /** True after the first cell of a swap has been chosen. */
   private boolean swapping;

   /** Number of piece colours in play. */
   private int colorCount;

   /** Set on entering the waiting state; cleared when a new target piece is added. */
   private boolean pendingReset;

   /** Enables extra particles when clearing cells in mode 5. */
   public static boolean effectsEnabled = false;


   // ---------------------------------------------------------------------------
   // Run setup
   // ---------------------------------------------------------------------------

   /**
    * Initialises the board for a new run.
    *
    * @param mode  game mode to play.
    * @param level level number within the mode.
    * @param threshold unused.
    * @param colorCount number of piece colours in play.
    */
   public final void start(int mode, int level, int threshold, int colorCount) {

      // Restarts the tile path with argument 0, as the cascade in state 5 does for each new wave;
      // bombs append cells to this path and render() draws it.
      TilePath.startPath(0);
      this.mode = mode;

      this.level = level;
      this.score = 0;


      // Cleared so the first hint of the run is charged in the timed modes by selectHintCell().
      this.hintUsed = false;
      // 1 is the resting value update() uses whenever no swap is being chosen.
      this.animPhase = 1;
      this.colorCount = colorCount;


      // Square board of eight cells a side, centred on the screen. Example: offsetX 30 gives a
      // 240-pixel board; on a 320x400 screen x = (320 - 240) >> 1 = 40 and y = (400 - 240) >> 1 =
      // 80. The field is static, so every instance shares the rectangle from the last start().
      board = new Rect(
              (MainCanvas.screenWidth2 - (Actor.offsetX << 3)) >> 1,
              (MainCanvas.screenHeight - (Actor.offsetX << 3)) >> 1,
              Actor.offsetX << 3,
              Actor.offsetX << 3);


      this.tickAccum = 0;
      // The same index is stored by writeDefault().
      this.cursor = 27;/* index 27 = row 3, column 3 */
      this.swapping = false;
      this.elapsedMs = 0;
      // State 0 makes update() wait for the top row to stop falling before accepting input.
      this.state = 0;
      this.finished = false;
      // Multiplier 1 makes each cleared cell worth 10 * 1 + 40 = 50 points; each extra cascade
      // wave adds 10.
      this.multiplier = 1;
      // No hint until setState(2) searches the board for a possible move.
      this.hintCell = -1;


      // The shared shape and clear-animation grids are emptied before the mode switch, because
      // modes 4 and 5 fill ShapeGrid there with applyShape(level).
      ShapeGrid.clearAll();
      CellTimer.clearAll();


      EffectPool.clearAll();


      // timer length by mode and level

      switch (mode) {
         // Mode 0 stores the move limit as timeLimit; advanceTimer never counts down in mode 0, so
         // the run ends through the move count in checkRunEnd().
         case 0:
            timeLimit = LevelConfig.moveLimit;
            break;
         case 1:
            // Seconds from the level config become milliseconds, e.g. 90 becomes 90000.
            timeLimit = LevelConfig.timeLimit * 1000L;
            if (level > 6) {
            } else if (level > 4) {
            } else if (level > 2) {
            }
            break;
         case 2:
            // Mode 2: targetCount weighs the spawn chance of collectables, the timer lasts half of
            // powerLimit seconds and the quota equals powerLimit. Example: powerLimit 6 gives
            // targetCount 10, timeLimit 3000 ms and quota 6.
            targetCount = 4 + LevelConfig.powerLimit;
            timeLimit = LevelConfig.powerLimit * 1000 / 2;
            quota = LevelConfig.powerLimit;
            break;
         case 3:
            // Mode 3 bases targetCount and quota on the lives setting, e.g. 3 lives give
            // targetCount 7 and quota 3.
            targetCount = 4 + LevelConfig.lives;
            timeLimit = LevelConfig.moveLimit;
            quota = LevelConfig.lives;
            break;
         case 4:
            timeLimit = LevelConfig.timeLimit * 1000L;
            // Marks the level's shape in ShapeGrid; clearCell ticks it and checkRunEnd waits for
            // countActive() to reach 0 in mode 4.
            ShapeGrid.applyShape(level);
            break;
         case 5:
            timeLimit = LevelConfig.moveLimit;
            // Mode 5 uses the same shape marks, but with a move limit instead of a clock.
            ShapeGrid.applyShape(level);
            break;

         case 6:

            targetCount = 4 + LevelConfig.powerLimit;
            // Mode 6 uses a fixed 3000 ms timer; each expiry before the time limit raises the
            // collectable pieces through addRandomPiece().
            timeLimit = 3000;
            quota = LevelConfig.powerLimit;
            break;

         case 7:
            timeLimit = LevelConfig.timeLimit * 1000L;
            if (level > 6) {

            } else if (level > 4) {

            } else if (level > 2) {
            }
            break;

         case 8:
            timeLimit = LevelConfig.timeLimit * 1000L;
            if (level > 6) {

            } else if (level > 4) {

            } else if (level > 2) {
            }
            break;

         // Mode 20 is not counted down by advanceTimer(), so this value is only stored. Example:
         // level 1 gives 500 * 3 * 3 = 4500, level 3 gives 500 * 5 * 5 = 12500.
         case 20:
            /* Endless game: the timeframe grows with every level. */
            timeLimit = 500 * (level + 2) * (level + 2);
            break;
         case 60:
            /* The timeframe shrinks with every level. */
            if (level > 6) {
               // Level 7 gives 90000 and each further level 5000 less, e.g. level 8 gives 85000.
               timeLimit = 90000 - (level - 6 - 1) * 5000;
            } else if (level > 4) {
               // Levels 5 and 6 give 100000 and 90000.
               timeLimit = 100000 - (level - 4 - 1) * 10000;
            } else if (level > 2) {
               // Levels 3 and 4 give 110000 and 100000.
               timeLimit = 110000 - (level - 2 - 1) * 10000;
            } else {
               // Levels 1 and 2 give 120000 and 110000.
               timeLimit = 120000 - (level - 1) * 10000;
            }
            break;
      }


      /* fill the board and start the pieces above the screen */
      int extraY = -8 * Actor.offsetX;
      // Each pass creates a fresh Actor, so pieces from a previous run are discarded.
      for (int i = 0; i < 64; i++) {

         // The eight spare slots are emptied during the first eight passes.
         if(i<8) spares[i] = null;
         cells[i] = new Actor();
         /* avoid having three identical pieces in a row at start */

         do {
            System.out.println(this.colorCount);
            // Draws a colour and repeats until the piece does not finish a run.
            int rand = RandomUtil.nextNonNegative(colorCount);

            cells[i].setPose(rand);

         }
         // Only cells with lower indices are filled yet, so a run can only be finished with the
         // two cells above (i - 8, i - 16) or the two to the left (i - 1, i - 2); the row and
         // column guards keep these inside the board. Example: i = 18 is redrawn if it gets the
         // same pose as collidable cells 10 and 2.
         while (
                 (i / 8 > 1 &&
                         cells[i].isCollidable() &&
                         cells[i].getPose() == cells[i - 8].getPose() && cells[i - 8].isCollidable() &&
                         cells[i].getPose() == cells[i - 16].getPose() && cells[i - 16].isCollidable())
                         ||
                         (i % 8 > 1 &&
                                 cells[i].isCollidable() &&
                                 cells[i].getPose() == cells[i - 1].getPose() && cells[i - 1].isCollidable() &&
                                 cells[i].getPose() == cells[i - 2].getPose() && cells[i - 2].isCollidable())
         );

         // gravity
         cells[i].setAccY(256);
         // Only the bottom row gets its offset here: a board height above its slot minus a random
         // gap, e.g. -240 and less for offsetX 30. The loop after the timer switch stacks the
         // upper rows on top of these, and the downward acceleration set above brings all of them
         // in.
         if (i >= 56) {
            cells[i].setPosY(extraY - RandomUtil.nextNonNegative(2 * Actor.offsetX));
         }
      }



      // The second switch sets the starting timer and places the first special pieces; it runs
      // after the fill because it changes cells.
      switch (mode) {
         case 0:

            timer = 0;
            break;
         case 1:

            timer = timeLimit;
            break;
         case 2:
            timer = timeLimit;

            // One random bottom-row piece becomes a type 7 collectable; clearing one adds 250
            // points and counts towards the quota.
            cells[56 + RandomUtil.nextNonNegative(8)].setType(7);
            clearCount = 0;
            break;
         case 3:

            // One random top-row piece becomes type 6; once it reaches the bottom row, update()
            // sends it off the board for 250 points and a collection.
            cells[RandomUtil.nextNonNegative(8)].setType(6);
            clearCount = 0;
         // Case 3 has no break, so mode 3 also runs case 4 and starts with timer = timeLimit.
         case 4:
            timer = timeLimit;

            break;

         case 5:
            timer = 0;
            break;
         case 6:

            timer = 0;
            // clearCount is static, so each mode that compares it with the quota resets it here.
            clearCount = 0;
            break;
         case 7:

            timer = timeLimit;
            break;



         case 20:
            timer = 0;
            break;


         case 60:
            // Mode 60 starts with half its timeframe, e.g. 60000 ms for level 1.
            timer = timeLimit / 2;
            break;
      }

      // stack the upper rows above the bottom ones with random gaps
      for (int i = 55; i >= 0; i--) {
         // Row 6 up to row 0 take their offset from the row below, so the gaps add up and the top
         // of each column starts highest.
         cells[i].setPosY(cells[i + 8].getPixelY() - RandomUtil.nextNonNegative(2 * Actor.offsetX));
      }

      // End-of-run score parts start at zero; computeScore and the clear and exit paths fill them.
      this.lineScore = 0;
      this.dropScore = 0;
      this.bonusScore = 0;
   }

   // ---------------------------------------------------------------------------
   // Selection commands
   // ---------------------------------------------------------------------------

   /**
    * Moves the cursor up, or swaps the cursor cell with the one above while a
    * swap is being chosen.
    */
   public final void moveUp() {
      // Input counts in states 1, 2 and 5, so the cursor can move while pieces are still falling;
      // toggleSwap() and selectCell() only set swapping in state 2.
      if (state != 2 && state != 5 && state != 1) {
         return;
      }


      // Row 0 has no cell above, so the command is ignored there.
      if (cursor >= 8) {
         if (swapping) {
            // After the swap the cursor follows the chosen piece up and swapIndex names the cell
            // it left, so the pair still covers both swapped cells. Example: cursor 27 swapped
            // with 19 leaves cursor 19 and swapIndex 27.
            swapIndex = cursor - 8;
            swapCells(cursor, swapIndex);
            cursor -= 8;
            swapIndex += 8;
            // State 3 makes update() call finishSwap() until the slide ends.
            setState(3);
            // The flag is consumed by the next clearCell() call, which adds one to
            // MainCanvas.moveCount.
            MainCanvas.moveMade = true;
            return;
         } else {
            cursor -= 8;
         }
      }
   }


   public final void moveDown() {

      if (state != 2 && state != 5 && state != 1) {
         return;
      }

      // Row 7, indices 56 to 63, has no cell below.
      if (cursor < 56) {
         if (swapping) {
            // Mirror of moveUp(): cursor 27 swapped with 35 leaves cursor 35 and swapIndex 27.
            swapIndex = cursor + 8;
            swapCells(cursor, swapIndex);
            cursor += 8;
            swapIndex -= 8;
            setState(3);
            MainCanvas.moveMade = true;
            return;
         } else {
            cursor += 8;
         }
      }
   }


   public final void moveLeft() {
      if (state != 2 && state != 5 && state != 1) {
         return;
      }

      // Column 0 has no cell to the left; the modulo test stops a move from wrapping into the
      // previous row.
      if (cursor % 8 > 0) {
         if (swapping) {
            // Cursor 27 swapped with 26 leaves cursor 26 and swapIndex 27.
            swapIndex = cursor - 1;
            swapCells(cursor, swapIndex);
            cursor -= 1;
            swapIndex += 1;
            setState(3);
            MainCanvas.moveMade = true;
            return;
         } else {
            cursor -= 1;
         }
      }

   }


   public final void moveRight() {

      if (state != 2 && state != 5 && state != 1) {
         return;
      }

      // Column 7 has no cell to the right.
      if (cursor % 8 < 7) {
         if (swapping) {
            // Cursor 27 swapped with 28 leaves cursor 28 and swapIndex 27.
            swapIndex = cursor + 1;
            swapCells(cursor, swapIndex);
            cursor += 1;
            swapIndex -= 1;
            setState(3);
            MainCanvas.moveMade = true;
            return;
         } else {
            cursor += 1;
         }
      }
   }


   /**
    * Swaps the cells at a and b, letting both slide into their new places.
    */
   private void swapCells(int a, int b) {
      // Only the four index differences of a neighbour are accepted; a - 1 and a + 1 are compared
      // as plain numbers, so callers check the row edges.
      int shiftX = 0;
      int shiftY = 0;
      int speedX = 0;
      int speedY = 0;
      Actor cellTemp;
      // When b is above a, the piece moving up starts drawn one cell lower and slides up; the
      // other piece gets the opposite offset and speed.
      if (b == a - 8) {
         shiftY = Actor.offsetX;
         speedY = -Actor.slideSpeed;
      } else if (b == a + 8) {
         shiftY = -Actor.offsetX;
         speedY = Actor.slideSpeed;
      } else if (b == a - 1) {
         shiftX = Actor.offsetX;
         speedX = -Actor.slideSpeed;
      } else if (b == a + 1) {
         shiftX = -Actor.offsetX;
         speedX = Actor.slideSpeed;
      } else {
         // Any other pair leaves the board unchanged.
         return;
      }
      //offset
      cells[a].setPosX(shiftX);
      // Offsets are set before the array swap: cells[a] receives them and then moves to slot b, so
      // each piece is drawn at its old slot and slides towards zero offset.
      cells[a].setPosY(shiftY);
      //velocity
      cells[a].setVelX(speedX);
      cells[a].setVelY(speedY);

      cells[b].setPosX(-shiftX);
      cells[b].setPosY(-shiftY);

      cells[b].setVelX(-speedX);
      cells[b].setVelY(-speedY);

      cellTemp = cells[a];
      cells[a] = cells[b];
      cells[b] = cellTemp;
      // After the swap, a piece in state 0 gets timer 1; selectHintCell() does the same for a
      // hinted cell whose timer reads 0.
      if (cells[a].getState() == 0) {
         cells[a].setTimer(1);
      }
      if (cells[b].getState() == 0) {
         cells[b].setTimer(1);
      }
   }

   /**
    * Marks the cursor cell as the first item of a swap pair, toggling back off if
    * the player changes their mind.
    */
   public final void toggleSwap() {
      // Only in the waiting state.
      if (state != 2) {
         return;
      }
      swapping = !swapping;
      if (!swapping) {
         // Deselecting returns the blink phase to its resting value 1.
         animPhase = 1;
      }
   }

   /**
    * Routes a tap: selects the cell under the finger, or swaps it with the
    * selected cell when the two are neighbours.
    */
   public final void selectCell(int px, int py) {
      if (state != 2 && state != 5 && state != 1) {
         return;
      }

      // Pixel to cell: with board.x 40 and width 240 each cell is 30 pixels, so px 100 gives (100
      // - 40) / 30 = 2. The extra 1 on y moves a tap on a cell's top edge into the row above.
      // newCursor lies in 0..63 only for points inside the board.
      int col = (px - BoardGame.board.x) / (BoardGame.board.width / 8);
      int row = (py - 1 - BoardGame.board.y) / (BoardGame.board.height / 8);


      int newCursor = (row << 3) + col;

      // While a swap is armed, tapping an edge neighbour swaps through the move methods, whose
      // edge checks turn a wrapped neighbour (cursor 7, tap on 8) into no action; any other tap
      // moves the selection.
      if (swapping) {
         if (cursor == newCursor - 1) {
            moveRight();
         } else if (cursor == newCursor + 1) {
            moveLeft();
         } else if (cursor == newCursor - 8) {
            moveDown();
         } else if (cursor == newCursor + 8) {
            moveUp();
         } else {
            cursor = newCursor;
         }
      } else {
         cursor = newCursor; // select the tapped cell
      }

      // In state 2 every tap arms a swap, so the next tap on a neighbour performs it; after a
      // performed swap the state is 3 and this is skipped.
      if (state == 2) {
         swapping = true;
      }

   }

   // ---------------------------------------------------------------------------
   // Queries
   // ---------------------------------------------------------------------------

   public final int getMode() {
      return mode;
   }

   public final int getScore() {
      return score;
   }

   /**
    * Bonus for the special pieces counted at the end of a run.
    */
   public final int getLineScore() {
      return lineScore;
   }

   /**
    * Points earned by clearing type 7 pieces.
    */
   public final int getDropScore() {
      return dropScore;
   }

   /**
    * Points earned by type 6 pieces leaving the board.
    */
   public final int getBonusScore() {
      return bonusScore;
   }

   public final int getElapsedSeconds() {
      // Whole seconds, truncated: 1999 ms gives 1. The end checks compare this with
      // LevelConfig.timeLimit, some of them with ==.
      return (int) (elapsedMs / 1000L);
   }

   /**
    * finished is set only once the end-of-run pieces have left the board, so this stays false
    * during the exit animation.
    */
   public final boolean isWon() {
      return finished && state == 6;
   }

   public final boolean isLost() {
      return finished && state == 7;
   }

   // ---------------------------------------------------------------------------
   // Frame advance
   // ---------------------------------------------------------------------------

   /**
    * Advances the game by one frame.
    *
    * @param elapsed milliseconds since the previous frame.
    */
   public final void update(long elapsed) {

      // After the exit animation nothing moves; start() clears the flag.
      if (finished) {
         return;
      }

      // Pieces step at a fixed 50 ms pace, at most one step per call, and the rest carries over.
      // Example: 120 ms gives one step and keeps 70; a following 16 ms makes 86 and another step.
      tickAccum += elapsed;
      if (tickAccum > 50) {
         for (int i = 0; i < 64; i++) {
            cells[i].update();

            // A type 6 piece leaving through the bottom moves with advance() rather than update()
            // and is dropped once its offset passes one and a half cells, e.g. 45 pixels for
            // offsetX 30.
            if (i < 8 && spares[i] != null) {
               spares[i].advance();
               if (spares[i].getPixelY() > 3 * Actor.offsetX / 2) spares[i] = null;
            }
         }
         tickAccum -= 50;
      }

      // The selection blink cycles through 0..3 only while a swap is armed.
      if (swapping) {
         animPhase = (animPhase + 1) % 4;
      } else {
         animPhase = 1;
      }

      switch (state) {
         // The top row starts highest, so the fill counts as landed once no top-row piece is
         // moving.
         case 0:
            // wait until the initial fill has landed
            for (int i = 0; i < 8; i++) {
               if (cells[i].isMoving()) {
                  // The early return skips the shared calls at the end of update(), so effects and
                  // clear timers are advanced here.
                  EffectPool.updateAll();
                  CellTimer.advanceAll();
                  return;
               }
            }
            setState(2);
            break;

         // State 1: once the top row stops, every cell is checked for a run; finding one goes to
         // state 5, otherwise checkRunEnd() decides what follows.
         case 1: {
            boolean moving = false;
            for (int i = 0; i < 8; i++) {
               if (cells[i].isMoving()) {
                  moving = true;
                  break;
               }
            }

            if (!moving) {
               for (int i = 0; i < 64; i++) {
                  // The collected piece moves to spares for its flight, and a blank Actor in state
                  // 4 takes its slot so state 5 refills the column as if the cell had been
                  // cleared.
                  if (i >= 56 && cells[i].getType() == 6) {
                     // a type 6 piece reached the bottom row and flies off the board
                     cells[i].setState(4);
                     cells[i].setTimer(-1);
                     // The flight arcs sideways at eight times the distance from the cell to the
                     // width of sprite 0, and its upward speed and gravity scale with board width:
                     // a 240-pixel board gives -3840 and 256.
                     int distance = GameAssets.sprites[0].getWidth() - BoardGame.board.x - i % 8 * Actor.offsetX;
                     cells[i].setVelX(distance << 3);
                     cells[i].setVelY(-BoardGame.board.width * 3840 / 240);
                     cells[i].setAccY((BoardGame.board.width << 8) / 240);
                     spares[i % 8] = cells[i];
                     cells[i] = new Actor();
                     cells[i].setState(4);
                     setState(5);
                     clearCount++;
                     score += 250;
                     bonusScore += 250;
                  } else {
                     // Run lengths through i: the left and top ends are found first and counted
                     // from there.
                     int left = leftmostOf(i);
                     int hRun = horizontalRun(left);
                     int top = topmostOf(i);
                     int vRun = verticalRun(top);
                     // Runs crossing in both directions are both cleared and the cell is marked
                     // type 5 at once, without waiting for a run's end cell.
                     if (hRun > 2 && vRun > 2) {
                        System.out.println("ka sp, hor a vert");
                        clearHorizontal(left, hRun);
                        clearVertical(top, vRun);
                        cells[i].setType(5);
                     } else {
                        // A run is handled only at its rightmost cell, so the loop acts once per
                        // run. Example: a run of 4 from cell 10 triggers at 13 and marks it type
                        // 1; 5 or more would make it type 2.
                        if (hRun > 2 && i == left + hRun - 1) {
                           // Cells already clearing are not cleared again.
                           if (cells[i].getState() != 1) {
                              clearHorizontal(left, hRun);
                           }
                           if (hRun > 4) {
                              cells[i].setType(2);
                           } else if (hRun > 3) {
                              cells[i].setType(1);
                           }
                           setState(5);
                           // continue skips the vertical check for this cell; state 5 is already
                           // set.
                           continue;
                        }
                        // Same rule for columns: only the bottom cell of the run, top + (vRun - 1)
                        // * 8, acts; a run of 3 from top 3 triggers at 19.
                        if (vRun <= 2 || i != top + ((vRun - 1) << 3)) {
                           continue;
                        }
                        if (cells[i].getState() != 1) {
                           clearVertical(top, vRun);
                        }
                        // A vertical run of 5 or more marks its top cell as type 2; a run of 4
                        // marks the bottom cell as type 1.
                        if (vRun > 4) {
                           cells[top].setType(2);
                        } else if (vRun > 3) {
                           cells[i].setType(1);
                        }
                     }
                     setState(5);
                  }
               }

               // Still state 1 means no run or collected piece was found.
               if (state == 1) {
                  checkRunEnd();
               }
            }

            // The clock keeps running during cascades.
            advanceTimer(elapsed);

            break;
         }

         case 2:
            advanceTimer(elapsed);
            break;

         case 3:

            // finishSwap() either keeps the swap, moving to state 5, or plays it back in state 4.
            finishSwap();
            advanceTimer(elapsed);

            break;

         case 4:
            // State 4 waits for the played-back piece to stop, then accepts input again.
            if (!cells[cursor].isMoving()) {
               setState(2);
            }
            advanceTimer(elapsed);
            break;

         // State 5 waits until no cleared cell's timer is still nonzero before refilling.
         case 5: {
            boolean clearing = false;
            for (int i = 0; i < 64; i++) {
               if (cells[i].getState() == 1 && cells[i].getTimer() != 0) {
                  clearing = true;
                  break;
               }
            }

            if (!clearing) {
               int col = -1;
               int count = 0;

               // count totals the type 6 pieces on the board for mode 3's spawn chance.
               for (int i = 0; i < 64; i++) {
                  if (cells[i].getType() == 6) {
                     count++;
                  }
                  // Cells to refill: blank slots left by a collected type 6 piece (state 4) and
                  // cleared cells whose timer has run out.
                  if (cells[i].getState() == 4
                          || (cells[i].getState() == 1
                          && cells[i].getTimer() == 0)) {

                     int sourceIndex = i;


                     Actor droppedCell = cells[sourceIndex];

                     // shift the column down by one cell
                     for (int row = sourceIndex; row >= 8; row -= 8) {
                        cells[row] = cells[row - 8];
                        int pixelY = cells[row].getPixelY();
                        cells[row].setPosY(pixelY - Actor.offsetX);
                        cells[row].setVelY(Actor.slideSpeed);
                        cells[row].setAccY(128);        //accelerate downward
                     }

                     // reuse the cleared piece as a new one at the top
                     cells[sourceIndex % 8] = droppedCell;
                     // The cleared Actor is reused as the new top piece with a fresh random
                     // colour.
                     droppedCell.reset();

                     droppedCell.setPose(RandomUtil.nextNonNegative(colorCount));

                     // The new piece starts at least one cell above the top slot, or higher if the
                     // piece now below it is still higher, so it stays stacked. Example with
                     // offsetX 30: a neighbour offset of -50 keeps -50, one of 0 becomes -30.
                     int yPos = cells[sourceIndex % 8 + 8].getPixelY();
                     if (yPos > -Actor.offsetX) {
                        yPos = -Actor.offsetX;
                     }
                     droppedCell.setPosY(yPos);
                     droppedCell.setVelY(Actor.slideSpeed);
                     droppedCell.setAccY(128);       //accelerate downward

                     // Only the first refill of a pass changes state, so each wave raises the
                     // multiplier once and the second wave scores 10 * 2 + 40 = 60 per cell. In
                     // mode 3 that first refilled column is kept for a new type 6 piece.
                     if (this.state != 1) {
                        if (mode == 3) {
                           col = i % 8;
                        }

                        TilePath.startPath(0);
                        setState(1);
                        this.multiplier++;
                     }
                  }
               }
               if (col >= 0) {
                  // Mode 3 puts a type 6 piece on top of that column with a chance of (targetCount
                  // - count) * 100 / targetCount percent. Example: targetCount 7 and one type 6
                  // piece on the board give 600 / 7 = 85 percent.
                  if (RandomUtil.nextNonNegative(100) < (this.targetCount - count) * 100 / this.targetCount) {

                     cells[col].setType(6);
                  }
               }
            }

            advanceTimer(elapsed);
            break;
         }


         // Won and lost runs both wait until every top-row piece has dropped at least eight cells,
         // below the board, before finishing.
         case 6:

         case 7:
            for (int i = 0; i < 8; i++) {
               if (cells[i].getPixelY() < 8 * Actor.offsetX) {
                  EffectPool.updateAll();
                  CellTimer.advanceAll();
                  return;
               }
            }
            finished = true;
            break;

         case 8: {

            // finishSwap() still resolves a swap that was sliding when the mode 2 timer moved the
            // board into this state.
            finishSwap();
            boolean settled = true;
            for (int i = 0; i < 64; i++) {
               if (cells[i].getType() == 7) {
                  // A type 7 piece more than 30 pixels above its slot has left through the top,
                  // losing the run with reason 4.
                  if (cells[i].getPixelY() < -30) {


                     setState(7);
                     endReason = 4;
                     settled = false;
                     break;
                  }
                  // Matches are checked only once every type 7 piece rests at offset 0.
                  if (cells[i].getPixelY() != 0) {
                     settled = false;
                     break;
                  }
               }
            }

            if (settled) {
               for (int i = 0; i < 64; i++) {
                  if (cells[i].getType() == 7) {
                     // Each settled type 7 piece and the piece it pushed down are checked for new
                     // runs.
                     checkCell(i);
                     if (i < 56) {
                        checkCell(i + 8);
                     }


                  }

               }

               // No run found: back to waiting.
               if (state == 8) {

                  setState(2);
               }
            }


            advanceTimer(elapsed);


            break;
         }
      }
      // Effects and clear timers advance once for each call that gets this far.
      EffectPool.updateAll();
      CellTimer.advanceAll();
   }

   /**
    * Decides how the run goes on once the board has settled after a move.
    */
   private void checkRunEnd() {
      // Mode 0 ends exactly at the move limit. The compared total includes the special-piece bonus
      // from computeScore(), which also stores it in lineScore; setState(6) then adds the
      // per-piece bonus to score. Example: score 900 with two type 1 pieces and one type 2 gives
      // 900 + 350 = 1250, a win against 1000.
      if (mode == 0) {
         if (MainCanvas.moveCount == LevelConfig.moveLimit) {
            if (score + computeScore() >= LevelConfig.threshold1) {
               computeScore();
               setState(6);
            } else {
               setState(7);
               endReason = 1;
            }
         } else {
            setState(2);
         }
      } else if (mode == 1) {
         // Mode 1 compares truncated seconds with ==, so this ends the run only when the board
         // settles while the elapsed seconds equal the limit; advanceTimer() handles the clock
         // running out.
         if (getElapsedSeconds() == LevelConfig.timeLimit) {
            if (score + computeScore() >= LevelConfig.threshold1) {
               computeScore();
               setState(6);
            } else {
               setState(7);
               endReason = 3;
            }
         } else {
            setState(2);
         }
      } else if (mode == 7) {
         // Mode 7 needs both the time and the move limit reached, and compares the score without
         // the bonus. Time up with moves left is a loss with no reason set here.
         if (getElapsedSeconds() >= LevelConfig.timeLimit) {
            if (MainCanvas.moveCount >= LevelConfig.moveLimit) {
               if (LevelConfig.threshold1 <= score) {
                  setState(6);
               } else {
                  setState(7);
                  endReason = 3;
               }
            } else {
               setState(7);
            }
         } else {
            setState(2);
         }
      } else {
         // Mode 4 ends only once the shape is cleared and the time limit is reached; otherwise
         // play goes on.
         if (mode == 4) {
            if (ShapeGrid.countActive() <= 0) {
               if (getElapsedSeconds() >= LevelConfig.timeLimit) {
                  if (score + computeScore() >= LevelConfig.threshold1) {
                     computeScore();
                     setState(6);
                     return;
                  }
                  setState(7);
                  endReason = 3;
                  return;
               }
               setState(2);
               return;
            }
         } else if (mode == 5) {
            // Mode 5 with shape cells left loses on reaching the move limit.
            if (ShapeGrid.countActive() > 0) {
               if (MainCanvas.moveCount >= LevelConfig.moveLimit) {
                  setState(7);
                  endReason = 1;
                  return;
               }
            } else {
               // A shape cleared within the limit earns 100 per unused move, e.g. limit 20 and 15
               // moves used add 500; the threshold then decides.
               if (MainCanvas.moveCount <= LevelConfig.moveLimit) {
                  score += (LevelConfig.moveLimit - MainCanvas.moveCount) * 100;
                  if (score + computeScore() >= LevelConfig.threshold1) {
                     computeScore();
                     setState(6);
                     return;
                  }
                  setState(7);
                  endReason = 1;
                  return;
               }
               // Reached only with moves past the limit.
               if (MainCanvas.moveCount >= LevelConfig.moveLimit) {
                  setState(7);
                  return;
               }
            }
         } else {
            // Mode 3 at the move limit wins only with both the threshold and the quota of
            // collected type 6 pieces met.
            if (mode == 3) {
               if (MainCanvas.moveCount == LevelConfig.moveLimit) {
                  if (LevelConfig.threshold1 <= score + computeScore()) {
                     if (clearCount >= this.quota) {
                        computeScore();
                        setState(6);
                        return;
                     }
                     setState(7);
                     endReason = 1;
                     return;
                  }
                  setState(7);
                  endReason = 1;
                  return;
               }
               // Past the limit the run is lost without a reason; below it play continues.
               if (MainCanvas.moveCount >= LevelConfig.moveLimit) {
                  setState(7);
                  return;
               }
               setState(2);
               return;
            }
            // Mode 2 applies the same rule to collected type 7 pieces.
            if (mode == 2) {
               if (MainCanvas.moveCount == LevelConfig.moveLimit) {
                  if (LevelConfig.threshold1 <= score + computeScore()) {
                     if (clearCount >= this.quota) {
                        computeScore();
                        setState(6);
                        return;
                     }
                     setState(7);
                     endReason = 1;
                     return;
                  }
                  setState(7);
                  endReason = 1;
                  return;
               }
               if (MainCanvas.moveCount < LevelConfig.moveLimit) {
                  // pendingReset is set on each entry to state 2 and cleared by addRandomPiece(),
                  // so the collectables rise here when no addRandomPiece() call has happened since
                  // the board last waited.
                  if (pendingReset) {
                     addRandomPiece();
                     return;
                  }
                  setState(2);
                  return;
               }
               // Beyond the limit the run is lost; reaching exactly the limit was handled above.
               if (MainCanvas.moveCount > LevelConfig.moveLimit) {
                  setState(7);
               }
               return;
            }
            // Every mode not handled above goes back to waiting.
            if (mode != 6) {
               setState(2);
               return;
            }
            // Mode 6 at or past the time limit wins only with the quota, the threshold and moves
            // within the limit all met, and otherwise loses with no reason set; before the limit
            // it keeps waiting.
            if (getElapsedSeconds() >= LevelConfig.timeLimit) {
               if (clearCount >= this.quota) {
                  if (score + computeScore() >= LevelConfig.threshold1) {
                     if (MainCanvas.moveCount <= LevelConfig.moveLimit) {
                        computeScore();
                        setState(6);
                        return;
                     }
                     setState(7);
                     return;
                  }
                  setState(7);
                  return;
               }
               setState(7);
               return;
            }
         }
         setState(2);
      }
   }

   /**
    * Advances the mode-specific timer, completing or failing the run once it
    * runs out.
    */

   private void advanceTimer(long elapsed) {
      // Ignore oversized frame deltas.
      if (elapsed >= 1000) {
         // A delta of a second or more is dropped entirely: neither the play time nor the timer
         // changes.
         return;
      }

      // Play time grows in every mode and state that calls this.
      this.elapsedMs += elapsed;

      // Only modes 1, 2, 4, 6, 7 and 60 count a timer down.
      if (mode != 1 && mode != 60 && mode != 2 && mode != 7 && mode != 4 && mode != 6) {
         return;
      }
      // Mode 2's timer pauses while pieces are clearing, cascading or rising.
      if (mode == 2 && state != 2 && state != 3 && state != 4) {
         return;
      }


      this.timer -= elapsed;
      // The clock ran out. Only addRandomPiece() resets the timer, so in the other branches these
      // checks repeat on later calls.
      if (timer < 0) {


         // Mode 6 goes by elapsed seconds: before the limit, expiry restarts the 3000 ms timer and
         // raises the pieces; in the second equal to the limit it wins with quota, threshold and
         // exactly moveLimit moves; past it, it loses only when quota and threshold are both
         // missed and moves exceed the limit.
         if (mode == 6) {


            if (getElapsedSeconds() > LevelConfig.timeLimit) {

               if (clearCount < this.quota && score < LevelConfig.threshold1) {
                  if (MainCanvas.moveCount > LevelConfig.moveLimit) {
                     setState(7);
                     return;
                  }
               }
            } else if (getElapsedSeconds() == LevelConfig.timeLimit) {

               if (clearCount >= this.quota && score + computeScore() >= LevelConfig.threshold1) {

                  computeScore();

                  if (MainCanvas.moveCount == LevelConfig.moveLimit) {
                     setState(6);
                     return;
                  }
               }

            } else {
               addRandomPiece();
               return;
            }
            return;
         }


         // Mode 2 expiry restarts the timer and raises the collectable pieces.
         if (mode == 2) {
            addRandomPiece();
            return;
         }


         // Mode 1 expiry wins if score plus bonus reaches the threshold; otherwise it loses once
         // the elapsed seconds equal the limit.
         if (mode == 1) {

            System.out.println("1: " + score);
            if (LevelConfig.threshold1 <= score + computeScore()) {

               setState(6);
               System.out.println("2: " + score);
               return;
            }
            if (getElapsedSeconds() == LevelConfig.timeLimit) {
               setState(7);
               endReason = 3;

               System.out.println("3: " + score);
            }
            return;
         }

         // Mode 4 with the shape cleared follows the same time rule as checkRunEnd(); with shape
         // left, expiry before the limit waits and after it falls through to the loss below.
         if (mode == 4) {

            if (ShapeGrid.countActive() <= 0) {
               if (getElapsedSeconds() >= LevelConfig.timeLimit) {
                  if (score + computeScore() >= LevelConfig.threshold1) {
                     computeScore();
                     setState(6);
                     return;
                  }
                  setState(7);
                  endReason = 3;
                  return;
               }
               return;
            }
            if (getElapsedSeconds() < LevelConfig.timeLimit) {
               return;
            }

         } else if (mode == 7) {

            // Mode 7 mirrors checkRunEnd(), but time up with moves left loses with reason 1.
            if (getElapsedSeconds() >= LevelConfig.timeLimit) {
               if (MainCanvas.moveCount >= LevelConfig.moveLimit) {
                  if (LevelConfig.threshold1 <= score) {
                     setState(6);
                     return;
                  }
                  setState(7);
                  endReason = 3;
                  return;
               }
               setState(7);
               endReason = 1;
               return;
            }
            return;
         }

         // Modes 60 and 4 (with shape left) lose with reason 3 once the timer runs out.
         setState(7);
         endReason = 3;
      }
   }

   /**
    * Resolves the swap once the cursor cell has finished sliding. A swap is
    * kept when it forms a match, otherwise played back in reverse.
    */
   private void finishSwap() {

      // Nothing happens until the cursor piece stops sliding; its partner slides at the same
      // speed.
      if (!cells[cursor].isMoving()) {
         swapping = false;

         // Both swapped cells are checked; any clear switches the state to 5.
         checkCell(cursor);
         checkCell(swapIndex);


         // Still state 3 means no match: the swap is played back and cursor and swapIndex trade
         // places so the cursor returns with its piece. Example: cursor 19 and swapIndex 27 become
         // 27 and 19.
         if (state == 3) {
            swapCells(cursor, swapIndex);
            int tmp = cursor;
            cursor = swapIndex;
            swapIndex = tmp;
            setState(4);
         }
      }
   }

   /**
    * Looks for runs of 5, 4 or 3 identical cells through the given cell, clears
    * them and creates the special pieces.
    */
   private void checkCell(int i) {

      // Horizontal and vertical runs are both measured before any type changes, so a crossing is
      // recognised after both clears.
      int left = leftmostOf(i);
      int hRun = horizontalRun(left);
      if (hRun > 2) {
         System.out.println("ja som ten prvy" + " " + 1);
         clearHorizontal(left, hRun);
         setState(5);
      }
      int top = topmostOf(i);
      int vRun = verticalRun(top);
      if (vRun > 2) {
         System.out.println("ja som ten druhy" + " " + 1);
         clearVertical(top, vRun);
         setState(5);
      }

      // A checked type 2 piece is cleared whether or not it sits in a run; its effect in
      // clearCell() picks the colour from the swap partner.
      if (cells[i].getType() == 2) {
         clearCell(i);
         setState(5);
      }

      // Two type 1 pieces swapped together both explode.
      if (cells[i].getType() == 1 && (i == cursor || i == swapIndex)) {
         if ((cells[cursor].getType() == 1 && cells[swapIndex].getType() == 1) || (cells[swapIndex].getType() == 1 && cells[cursor].getType() == 1)) {
            explodeAt(cursor);
            explodeAt(swapIndex);
            setState(5);
         }
      }

      // Two type 5 pieces swapped together both clear their rows and columns.
      if (cells[i].getType() == 5 && (i == cursor || i == swapIndex)) {
         if ((cells[cursor].getType() == 5 && cells[swapIndex].getType() == 5) || (cells[swapIndex].getType() == 5 && cells[cursor].getType() == 5)) {
            clearCross(cursor);
            clearCross(swapIndex);
            setState(5);
         }
      }

      // Crossing runs: the cell becomes a cross, and a long run adds a second special piece beside
      // it. Example: a row run of 5 from 10 through 14 with i = 12 marks 11 as type 2.
      if (hRun > 2 && vRun > 2) {
         cells[i].setType(5);


         if (hRun > 4) {
            cells[left < i ? i - 1 : i + 1].setType(2);
         } else if (hRun > 3) {
            // A row run of 4 puts the type 1 piece left of i when the run starts at least two
            // cells to the left, otherwise right of i: left 10 and i 12 give 11, left 11 and i 12
            // give 13.
            if (left < i - 1) {
               cells[i - 1].setType(1);
            } else {
               cells[i + 1].setType(1);
            }
         }
         if (vRun > 4) {
            // For a column run the second piece goes to the run's top cell when i is below it,
            // otherwise to the cell under i.
            cells[top < i ? top : i + 8].setType(2);
         } else if (vRun > 3) {
            cells[top < i ? top : i + 8].setType(1);
         }

      } else if (hRun > 4) {
         cells[i].setType(2);
      } else if (vRun > 4) {
         cells[i].setType(2);
      } else if (hRun > 3) {
         cells[i].setType(1);
      } else if (vRun > 3) {
         cells[i].setType(1);
      }
   }

   /** Clears the 3x3 block around the cell and pushes the neighbours outwards. */
   private void explodeAt(int index) {
      // Clears up to eight neighbours, not the centre, and starts their flame animation. Example:
      // index 0 touches only 1, 8 and 9.
      System.out.println("som BB");
      if (index % 8 > 0) { //left
         clearCell(index - 1);
         CellTimer.startCell(index - 1);

         if (index / 8 > 0) {
            clearCell(index - 8 - 1);
            CellTimer.startCell(index - 8 - 1);
         } // up-left

         if (index / 8 < 7) {
            clearCell(index + 8 - 1);
            CellTimer.startCell(index + 8 - 1);
         } //down-left
      }

      if (index % 8 < 7) { //right
         clearCell(index + 1);
         CellTimer.startCell(index + 1);

         if (index / 8 > 0) {
            clearCell(index - 8 + 1);
            CellTimer.startCell(index - 8 + 1);
         } //up-right

         if (index / 8 < 7) {
            clearCell(index + 8 + 1);
            CellTimer.startCell(index + 8 + 1);
         } //down-right
      }

      if (index / 8 > 0) { //up
         clearCell(index - 8);
         CellTimer.startCell(index - 8);
      }

      if (index / 8 < 7) { // down
         clearCell(index + 8);
         CellTimer.startCell(index + 8);
      }

      // The two surrounding rings are then pushed outward for the blast.
      pushNeighbors(index);
      setState(5);
   }

   /** Clears the full row and column of a cross cell. */
   private void clearCross(int index) {
      // The centre cell is cleared by the column pass; the row pass finds it already clearing and
      // clearCell skips it.
      System.out.println("som CC");

      //column
      for (int i = (index % 8); i < 64; i += 8) {
         clearCell(i);
         CellTimer.startCell(i);
      }

      //row
      for (int i = ((index / 8) << 3); i < ((index / 8) + 1) << 3; i++) {
         clearCell(i);
         CellTimer.startCell(i);
      }
      setState(5);
   }

   /** Returns the leftmost cell of the run containing {@code i}. */
   private int leftmostOf(int i) {
      // Non-collidable cells form no runs, so they are their own run end.
      int a = i;
      if (cells[a].isCollidable() == false) {
         return a;
      }
      while (true) {
         // Steps left while the neighbour is collidable with the same pose, stopping at column 0.
         if (a % 8 > 0 && cells[a - 1].isCollidable() == true && cells[a].getPose() == cells[a - 1].getPose()) {
            a -= 1;
            continue;
         }
         break;
      }
      return a;
   }

   /**
    * Returns the topmost cell of the run containing {@code i}.
    */
   private int topmostOf(int i) {
      int a = i;
      if (cells[a].isCollidable() == false) {
         return a;
      }
      while (true) {
         // Steps up while the cell above matches, stopping at row 0.
         if (a / 8 > 0 && cells[a - 8].isCollidable() == true && cells[a].getPose() == cells[a - 8].getPose()) {
            a -= 8;
            continue;
         }
         break;
      }
      return a;
   }

   /* count of matching cells in the same row, starting at i */
   private int horizontalRun(int i) {
      // Counts from the run's left end to the right; a non-collidable cell counts 1, which never
      // makes a run. Example: poses 2, 2, 2, 5 in row 0 give 3 from cell 0.
      int a = i, count = 1;
      if (cells[a].isCollidable() == false) {
         return 1;
      }
      while (true) {
         if (a % 8 < 7 && cells[a + 1].isCollidable() == true && cells[a].getPose() == cells[a + 1].getPose()) {
            a += 1;
            count++;
            continue;
         }
         break;
      }
      return count;
   }

   /* count of matching cells in the same column, starting at i */
   private int verticalRun(int i) {
      // Counts downward in steps of 8 until the bottom row or a different pose.
      int a = i, count = 1;
      if (cells[a].isCollidable() == false) {
         return 1;
      }
      while (true) {
         if (a / 8 < 7 && cells[a + 8].isCollidable() == true && cells[a].getPose() == cells[a + 8].getPose()) {
            a += 8;
            count++;
            continue;
         }
         break;
      }
      return count;
   }

   /** Goes Left -> Right */
   private void clearHorizontal(int i, int count) {
      // Callers pass the run's left end and a length measured by horizontalRun, so the loop stays
      // within the row.
      for (int n = i; n < i + count; n++) {
         clearCell(n);
      }
   }

   /** Goes Up -> Down */
   private void clearVertical(int i, int count) {
      // count << 3 spans count rows: start 3 with count 3 clears 3, 11 and 19.
      for (int n = i; n < i + ((count) << 3); n += 8) {
         clearCell(n);
      }
   }

   /**
    * Clears cell {@code i}: scores it, spawns its particles and triggers the
    * effect of a special piece.
    */
   private void clearCell(int i) {

      // Only a cell not already clearing is scored and fires its effect, which stops special
      // pieces that clear each other from repeating; the move count at the end still runs on every
      // call.
      if (cells[i].getState() != 1) {
         // ShapeGrid hears about every clear; only modes 4 and 5 fill it in start().
         ShapeGrid.tick(i);


         // Mode 5 with effectsEnabled adds nine extra square particles at the cell centre.
         if (mode == 5 && effectsEnabled) {
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
            EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                    BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                    RandomUtil.nextBounded(3),
                    RandomUtil.nextNonNegative(4) + 2, 3, 0x885221, RandomUtil.nextNonNegative(10) + 15);
         }


         // Each clear scores 10 per multiplier step plus 40: 50 at multiplier 1, 70 at 3.
         int points = 10 * (multiplier) + 40;
         score += points;

         // State 1 with a nonzero timer holds state 5 until the timer reads 0; then the cell is
         // refilled.
         cells[i].setState(1);
         cells[i].setTimer(1);

         // Sprite 7 is loaded on first use.
         if (GameAssets.sprites[7] == null) {
            GameAssets.loadSprite(7);
         }
         Sprite ruby = GameAssets.sprites[7];
         Sprite star = GameAssets.sprites[19];
         int color = cells[i].getPose();

         // Poses 3, 4 and 6 are rotated to 4, 6 and 3 before choosing the block of seven frames
         // starting at color * 7 in sprite 7.
         if (color == 3) {
            color = 4;
         } else if (color == 4) {
            color = 6;
         } else if (color == 6) {
            color = 3;
         }

         // Three star particles with random frames fly out from the cell centre.
         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, star, RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, star, RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, star, RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         // Five particles from the colour's frame block in sprite 7.
         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, ruby, color * 7 + RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, ruby, color * 7 + RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, ruby, color * 7 + RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, ruby, color * 7 + RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);

         EffectPool.spawnSprite(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, ruby, color * 7 + RandomUtil.nextNonNegative(6), RandomUtil.nextNonNegative(10) + 15, 0);


         // Five squares coloured by colorFor(pose).
         EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, 3, colorFor(cells[i].getPose()), RandomUtil.nextNonNegative(10) + 15);
         EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, 3, colorFor(cells[i].getPose()), RandomUtil.nextNonNegative(10) + 15);
         EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, 3, colorFor(cells[i].getPose()), RandomUtil.nextNonNegative(10) + 15);
         EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, 3, colorFor(cells[i].getPose()), RandomUtil.nextNonNegative(10) + 15);
         EffectPool.spawnRect(BoardGame.board.x + i % 8 * Actor.offsetX + Actor.offsetX / 2,
                 BoardGame.board.y + i / 8 * Actor.offsetX + Actor.offsetX / 2, RandomUtil.nextOffset(8), -RandomUtil.nextNonNegative(16) - 12,
                 RandomUtil.nextBounded(3),
                 RandomUtil.nextNonNegative(4) + 2, 3, colorFor(cells[i].getPose()), RandomUtil.nextNonNegative(10) + 15);

         // special pieces: explosion (1), cross (5), bomb (2)

         if (cells[i].getType() == 7) {
            // A cleared type 7 piece scores 250 into both score and dropScore; the end of this
            // chain counts it towards the quota.
            score += 250;
            dropScore += 250;
         }
         // Type 1 clears its up to eight neighbours and starts their flames, as explodeAt() does
         // but without changing state; special neighbours fire in turn.
         if (cells[i].getType() == 1) {
            if (i % 8 > 0) { //left
               clearCell(i - 1);
               CellTimer.startCell(i - 1);

               if (i / 8 > 0) {
                  clearCell(i - 8 - 1);
                  CellTimer.startCell(i - 8 - 1);
               } // up-left

               if (i / 8 < 7) {
                  clearCell(i + 8 - 1);
                  CellTimer.startCell(i + 8 - 1);
               } //down-left
            }

            if (i % 8 < 7) { //right
               clearCell(i + 1);
               CellTimer.startCell(i + 1);

               if (i / 8 > 0) {
                  clearCell(i - 8 + 1);
                  CellTimer.startCell(i - 8 + 1);
               } //up-right

               if (i / 8 < 7) {
                  clearCell(i + 8 + 1);
                  CellTimer.startCell(i + 8 + 1);
               } //down-right
            }

            if (i / 8 > 0) { //up
               clearCell(i - 8);
               CellTimer.startCell(i - 8);
            }

            if (i / 8 < 7) { // down
               clearCell(i + 8);
               CellTimer.startCell(i + 8);
            }

            // Pushes the two surrounding rings outward.
            pushNeighbors(i);
         }
         else if (cells[i].getType() == 5) {
            /** Column */
            for (int a = (i % 8); a < 64; a += 8) {
               // Type 5 clears its whole column and row; the cell itself is already clearing and
               // is skipped.
               clearCell(a);
               CellTimer.startCell(a);
            }

            /** Row */
            for (int a = ((i / 8) << 3); a < ((i / 8) + 1) << 3; a++) {
               clearCell(a);
               CellTimer.startCell(a);
            }
         } else if (cells[i].getType() == 2) {
            // A bomb combines only when it is one of the two swapped cells and its partner has the
            // type tested.
            if ((i == cursor || i == swapIndex) && cells[cursor].getType() == 2 && cells[swapIndex].getType() == 2) {
               // two bombs clear the whole board
               for (int n = 0; n < 64; n++) {
                  clearCell(n);
               }

            } else if ((i == cursor || i == swapIndex) && cells[cursor].getType() == 2 && cells[swapIndex].getType() == 5) {
               // Bomb with cross: every piece of the cross's colour becomes a cross and is
               // cleared, firing its row and column; the second pass clears any cross still left
               // on the board.
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getPose() == cells[swapIndex].getPose()) {
                     cells[n].setType(5);
                     clearCell(n);
                  }
               }
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getType() == 5) {
                     clearCell(n);
                     System.out.println("som tu: " + n);
                  }
               }
            } else if ((i == cursor || i == swapIndex) && cells[swapIndex].getType() == 2 && cells[cursor].getType() == 5) {

               System.out.println("selektnuta bola: bomba");

               // Same as above with the roles of cursor and swapIndex reversed.
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getPose() == cells[cursor].getPose()) {
                     cells[n].setType(5);
                     clearCell(n);
                  }
               }

               for (int n = 0; n < 64; n++) {
                  if (cells[n].getType() == 5) {
                     clearCell(n);
                     System.out.println("som tu: " + n);
                  }
               }

            } else if ((i == cursor || i == swapIndex) && cells[cursor].getType() == 2 && cells[swapIndex].getType() == 1) {

               System.out.println("selektnuta bola: spectrum");
               System.out.println("p");


               // Bomb with explosion piece: every piece of that colour becomes type 1 and
               // explodes, then any other type 1 piece is cleared.
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getPose() == cells[swapIndex].getPose()) {
                     cells[n].setType(1);
                     clearCell(n);
                     System.out.println("jewe: " + n);
                  }
               }

               for (int n = 0; n < 64; n++) {
                  if (cells[n].getType() == 1) {
                     clearCell(n);
                     System.out.println("som tu: " + n);
                  }
               }
            } else if ((i == cursor || i == swapIndex) && cells[swapIndex].getType() == 2 && cells[cursor].getType() == 1) {

               System.out.println("selektnuta bola: bomb");

               // Same as above with the roles of cursor and swapIndex reversed.
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getPose() == cells[cursor].getPose()) {
                     cells[n].setType(1);
                     clearCell(n);
                  }
               }

               for (int n = 0; n < 64; n++) {
                  if (cells[n].getType() == 1) {
                     clearCell(n);
                     System.out.println("som tu: " + n);
                  }
               }


            } else {
               // a single bomb clears every piece of one colour, nearest first
               int targetPose;
               // The colour comes from the swap partner when that is collidable, else from a type
               // 7 piece directly above, else at random.
               if (i == cursor && cells[swapIndex].isCollidable()) {
                  targetPose = cells[swapIndex].getPose();
               } else if (i == swapIndex && cells[cursor].isCollidable()) {
                  targetPose = cells[cursor].getPose();
               } else if (i >= 8 && cells[i - 8].getType() == 7) {
                  targetPose = cells[i - 8].getPose();
               } else {
                  targetPose = RandomUtil.nextNonNegative(colorCount);
               }
               // The path starts at the bomb only if it is empty, so cells from several bombs go
               // into one path.
               if (TilePath.pathLength() == 0) {
                  TilePath.startPath(i);
               }
               // Clears the nearest matching cell, then searches again from that cell, so the path
               // hops from piece to piece; the loop ends when findMatchingCell() returns -1.
               while ((i = findMatchingCell(i, targetPose)) != -1) {
                  clearCell(i);
                  TilePath.appendCell(i);
                  if (i == -1) {
                     break;
                  }
               }
               // Any matching piece the nearest-cell search did not reach is cleared in index
               // order.
               for (int n = 0; n < 64; n++) {
                  if (cells[n].getPose() == targetPose && cells[n].isCollidable() && cells[n].getState() != 1) {
                     clearCell(n);
                     TilePath.appendCell(n);
                  }
               }
            }
         } else if (cells[i].getType() == 7) {
            // Collected type 7 pieces count towards the quota.
            clearCount++;
         }

      }

      // A pending swap is counted as a move on the first clearCell() call after it, even one for a
      // cell already clearing.
      if (MainCanvas.moveMade) {
         MainCanvas.moveCount++;
         MainCanvas.moveMade = false;
      }
   }


   /**
    * Fans the cells around an exploded cell out in two concentric square rings.
    */
   private void pushNeighbors(int i) {

      // Speed and pull scale with board width: 240 pixels give a = 1024 and b = 256; ring 2 gets
      // half of each, so the outer cells move less.
      int a = (board.width << 10) / 240;
      int b = (board.width << 8) / 240;


      // n = 1 is the ring next to the cell, n = 2 the one around it.
      for (int n = 1; n < 3; n++) {

         // find1 is the ring's top-left corner and find2 its bottom-right; z walks the 2n + 1
         // cells of each side.
         int find1 = i - ((n) << 3) - n;
         int find2 = i + ((n) << 3) + n;


         for (int z = 0; z <= (n << 1); z++) {
            // Top side: nudged up with upward speed and downward pull, and spread sideways by z -
            // n. The row test drops cells that would wrap into another row.
            if (find1 + z >= 0 && find1 + z < 64 && (find1 + z) / 8 == (i / 8) - n) {   // top row

               cells[find1 + z].setPosY(-1);
               cells[find1 + z].setVelY(-(a / n));
               cells[find1 + z].setAccY((b / n));
               cells[find1 + z].setPosX(z - n);
               cells[find1 + z].setVelX((z - n) * a / n);
               cells[find1 + z].setAccX(-((z - n) * b / n));
            }
            // Left side; the row test rejects indices that wrapped across a row edge. Example: i =
            // 0, n = 1, z = 2 gives index 7, whose computed row 0 differs from the expected 1, so
            // it is left alone.
            if (find1 + (z << 3) >= 0 && find1 + (z << 3) < 64 && (find1 / 8) + z - ((find1 < 0 ? 1 : 0)) == (i / 8) - n + z) {   // left col

               cells[find1 + (z << 3)].setPosX(-1);
               cells[find1 + (z << 3)].setVelX(-(a / n));
               cells[find1 + (z << 3)].setAccX((b / n));
               cells[find1 + (z << 3)].setPosY(z - n);
               cells[find1 + (z << 3)].setVelY((z - n) * a / n);
               cells[find1 + (z << 3)].setAccY(-((z - n) * b / n));
            }
            // Bottom side, mirrored: pushed down and spread by n - z.
            if (find2 - z >= 0 && find2 - z < 64 && (find2 - z) / 8 == (i / 8) + n) {   // bottom row

               cells[find2 - z].setPosY(1);
               cells[find2 - z].setVelY((a / n));
               cells[find2 - z].setAccY(-(b / n));
               cells[find2 - z].setPosX(n - z);
               cells[find2 - z].setVelX((n - z) * a / n);
               cells[find2 - z].setAccX(-((n - z) * b / n));
            }
            // Right side, mirrored from the left, with the row test adjusted by 1 when find2 is 64
            // or more.
            if (find2 - (z << 3) >= 0 && find2 - (z << 3) < 64 && (find2 / 8) - z + ((find2 >= 64 ? 1 : 0)) == (i / 8) + n - z) {       // right col
               cells[find2 - (z << 3)].setPosX(1);
               cells[find2 - (z << 3)].setVelX((a / n));
               cells[find2 - (z << 3)].setAccX(-(b / n));
               cells[find2 - (z << 3)].setPosY(n - z);
               cells[find2 - (z << 3)].setVelY((n - z) * a / n);
               cells[find2 - (z << 3)].setAccY(-((n - z) * b / n));
            }
         }
      }
   }

   /**
    * Searches outwards from the given cell for the nearest uncleared cell
    * matching {@code color}, returning its board index (-1 if none).
    */
   private int findMatchingCell(int index, int color) {
      // For distance 1 to 7, scans the row that many rows above, the cell's own row and the row
      // that many below, each from that many cells left to that many right, and returns the first
      // match in that order; rows in between are covered only at smaller distances.
      for (int i = 1; i < 8; i++) {
         for (int a = index - (i) - ((i) << 3); a <= index + (i) - ((i) << 3); a++) {   // top row
            // Bounds keep the index inside the array; cells already clearing, including the start
            // cell, are skipped.
            if (a >= 0 && a < 64 && cells[a].getPose() == color && cells[a].isCollidable() == true && cells[a].getState() != 1) {
               return a;
            }
         }
         for (int a = index - (i); a <= index + (i); a++) {    // mid row
            if (a >= 0 && a < 64 && cells[a].getPose() == color && cells[a].isCollidable() == true && cells[a].getState() != 1) {
               return a;
            }
         }
         for (int a = index - (i) + ((i) << 3); a <= index + (i) + ((i) << 3); a++) {   // bottom row
            if (a >= 0 && a < 64 && cells[a].getPose() == color && cells[a].isCollidable() == true && cells[a].getState() != 1) {
               return a;
            }
         }
      }
      return -1;
   }

   // ---------------------------------------------------------------------------
   // Board dynamics
   // ---------------------------------------------------------------------------

   /**
    * Restarts the mode timer, moves every type 7 piece one row up and may add
    * a new one in the bottom row.
    */
   private void addRandomPiece() {
      // Clearing pendingReset lets checkRunEnd() return to waiting; the timer restarts at the full
      // limit.
      pendingReset = false;
      this.timer = this.timeLimit;

      // A type 7 piece already in the top row is sent upward fast; state 8 then loses the run once
      // it is 30 pixels out.
      for (int i = 0; i < 8; i++) {
         if (this.cells[i].getType() == 7) {
            this.cells[i].setPosY(-1);
            this.cells[i].setVelY(-((Actor.slideSpeed) << 8));
            setState(8);
         }

      }
      // A type 7 piece trades places with a non-type-7 piece above it. A stack rises together: the
      // top piece is reached first, and after it moves the next one finds a plain piece above.
      for (int i = 8; i < 64; i++) {
         if (this.cells[i].getType() == 7 && this.cells[i - 8].getType() != 7) {


            // swap the piece with the one above it
            Actor b = this.cells[i];
            // The rising piece is drawn one cell lower and slides up; the displaced piece is drawn
            // one cell higher and slides down.
            b.setPosY(Actor.offsetX);
            b.setVelY(-(Actor.slideSpeed));
            this.cells[i] = this.cells[i - 8];
            this.cells[i].setPosY(-(Actor.offsetX));
            this.cells[i].setVelY((Actor.slideSpeed));
            this.cells[i - 8] = b;


            setState(8);
         }


      }
      // The spawn chance falls as collectables pile up: targetCount 10 with 2 on the board gives
      // (10 - 2) * 100 / 10 = 80 percent.
      int count = 0;

      for (int i = 0; i < 64; i++) {
         if (this.cells[i].getType() == 7) {
            count++;
         }
      }


      if (RandomUtil.nextNonNegative(100) < (this.targetCount - count) * 100 / this.targetCount)
      {

         // A random bottom-row cell is tried first.
         int n = (8 * 7 + RandomUtil.nextNonNegative(8));

         /* Find an empty place in the last row. */
         for (int offset = 0; offset < 8; offset++) {
            // Walks right to a type 0 cell, wrapping from 63 back to 56. If none is found, eight
            // steps bring n back to the first cell tried, which then becomes type 7.
            if (this.cells[n].getType() != 0) {
               if (++n >= 64) {
                  n -= 8;
               }

            } else break;

         }
         this.cells[n].setType(7);

      }

   }


   /**
    * Moves the board to a new state. Ending a run sends all pieces off the
    * board and scores the remaining special pieces; entering the waiting state
    * looks for a hint and ends the run when no move is left.
    */
   private void setState(int newState) {

      // The update step sets newState to 7, so a second pass happens only when entering state 2
      // found no move outside mode 20, and that pass ends the run as lost. Setting the current
      // state again does nothing.
      for (; newState != this.state; newState = 7) {

         this.state = newState;
         // Ending the run: the matching track plays if sound is on, and every piece falls off the
         // board.
         if (this.state == 6 || this.state == 7) {

            if (MainCanvas.soundPlayer.isEnabled()) {
               if (this.state == 6) MainCanvas.soundPlayer.play(Constants.winTrack, 1);
               if (this.state == 7) MainCanvas.soundPlayer.play(Constants.overTrack, 1);
            }

            for (int b = 0; b < 64; b++) {
               // Type 7 pieces still above the board are moved sideways by a full screen width and
               // stop moving sideways.
               if (this.cells[b].getType() == 7 && this.cells[b].getPixelY() < 0) {
                  this.cells[b].setPosX(MainCanvas.screenWidth2);
                  this.cells[b].setVelX(0);
                  this.cells[b].setAccX(0);
               }
               this.cells[b].setPosY(1);
               // Fall speed and gravity scale with board width: 1280 and 256 for a 240-pixel
               // board.
               this.cells[b].setVelY(board.width * 1280 / 240);
               this.cells[b].setAccY((board.width << 8) / 240);


               // Leftover special pieces add their bonus to score here, the same amounts
               // computeScore() reports.
               if ((this.cells[b].getType() == 1)) {
                  this.score += 50;

               } else if (this.cells[b].getType() == 5) {
                  this.score += 100;

               } else if (this.cells[b].getType() == 2) {
                  this.score += 250;
               }
            }

            return;
         }

         // Other states need no extra work.
         if (this.state != 2) {
            break;
         }

         // Entering the waiting state: addRandomPiece() may run once more, the combo resets and
         // the hint is looked up again.
         this.pendingReset = true;

         multiplier = 1;
         int count = 0;
         hintUsed = false;
         this.hintCell = -1;

         // One random number is shared by all candidates, and a candidate becomes the hint when
         // prob < 100 / count. Example: prob 40 lets the first and second candidates set it but
         // not the third (100 / 3 = 33), so the second stays.
         int prob = RandomUtil.nextNonNegative(100);


         // count the possible moves and pick one of them at random as the hint
         for (int i = 0; i < 64; i++) {

            // A bomb always counts as a move, since a checked bomb clears whether or not it sits
            // in a run.
            if (this.cells[i].getType() == 2) {

               count++;


               if (prob < (100 / count)) {
                  this.hintCell = i;
               }


            } else if (this.cells[i].getType() == 6) {
               // Type 6 pieces are not offered as hints.
               continue;

            } else
            {
               // The patterns below ask whether moving cell i one step would put it next to two
               // pieces of its colour. Each cell adds at most one to count, because every hit
               // either continues or skips the rest of the else chain.
               int row = i / 8;
               int col = i % 8;


               if (col > 0 && col < 7) {

                  // Moving up or down into the gap between two same-colour pieces in the row above
                  // or below.
                  if (row > 0 && canJoin(i, i - 1 - 8) && canJoin(i, i + 1 - 8))
                  {
                     count++;
                     if (prob < (100 / count)) {

                        this.hintCell = i;
                     }
                     continue;
                  } else if (row < 7 && canJoin(i, i - 1 + 8) && canJoin(i, i + 1 + 8)) {
                     count++;
                     if (prob < (100 / count)) {

                        this.hintCell = i;
                     }
                     continue;


                  }

               }

               if (col > 1) {

                  // Moving up or down to the right end of two pieces on the left.
                  if (row > 0 && canJoin(i, i - 1 - 8) && canJoin(i, i - 2 - 8)) {
                     count++;
                     if (prob < (100 / count)) {

                        this.hintCell = i;
                     }
                     continue;
                  } else if (row < 7 && canJoin(i, i - 1 + 8) && canJoin(i, i - 2 + 8)) {
                     count++;
                     if (prob < (100 / count)) {

                        this.hintCell = i;
                     }
                     continue;
                  }
               }

               // Moving left onto the end of i - 2 and i - 3.
               if (col > 2 && canJoin(i, i - 2) && canJoin(i, i - 3)) {

                  count++;
                  if (prob < (100 / count)) {

                     this.hintCell = i;
                  }
               } else {
                  if (col < 6) {

                     // Moving up or down to the left end of two pieces on the right.
                     if (row > 0 && canJoin(i, i + 1 - 8) && canJoin(i, i + 2 - 8)) {
                        count++;
                        if (prob < (100 / count)) {

                           this.hintCell = i;
                        }
                        continue;
                     } else if (row < 7 && canJoin(i, i + 1 + 8) && canJoin(i, i + 2 + 8)) {
                        count++;
                        if (prob < (100 / count)) {

                           this.hintCell = i;
                        }
                        continue;
                     }
                  }
                  // Moving right onto the end of i + 2 and i + 3.
                  if (col < 5 && canJoin(i, i + 2) && canJoin(i, i + 3)) {


                     count++;
                     if (prob < (100 / count)) {

                        this.hintCell = i;
                     }
                  } else {

                     if (row > 0 && row < 7) {

                        // Moving left or right into the gap between two pieces above and below in
                        // the neighbouring column.
                        if (col > 0 && canJoin(i, i - 1 - 8) && canJoin(i, i - 1 + 8)) {
                           count++;
                           if (prob < (100 / count)) {

                              this.hintCell = i;
                           }
                           continue;

                        } else if (col < 7 && canJoin(i, i + 1 - 8) && canJoin(i, i + 1 + 8)) {
                           count++;
                           if (prob < (100 / count)) {

                              this.hintCell = i;
                           }
                           continue;
                        }

                     }
                     if (row > 1) {
                        // Moving left or right below two pieces in the neighbouring column.
                        if (col > 0 && canJoin(i, i - 1 - 8) && canJoin(i, i - 1 - 16)) {
                           count++;
                           if (prob < (100 / count)) {

                              this.hintCell = i;
                           }
                           continue;

                        } else if (col < 7 && canJoin(i, i + 1 - 8) && canJoin(i, i + 1 - 16)) {
                           count++;
                           if (prob < (100 / count)) {

                              this.hintCell = i;
                           }
                           continue;
                        }


                     }
                     // Moving up onto the end of i - 16 and i - 24.
                     if (row > 2 && canJoin(i, i - 16) && canJoin(i, i - 24)) {
                        count++;
                        if (prob < (100 / count)) {

                           this.hintCell = i;
                        }

                     } else {
                        if (row < 6) {

                           // Moving left or right above two pieces in the neighbouring column.
                           if (col > 0 && canJoin(i, i - 1 + 8) && canJoin(i, i - 1 + 16)) {
                              count++;
                              if (prob < (100 / count)) {

                                 this.hintCell = i;
                              }
                              continue;

                           } else if (col < 7 && canJoin(i, i + 1 + 8) && canJoin(i, i + 1 + 16)) {
                              count++;
                              if (prob < (100 / count)) {

                                 this.hintCell = i;
                              }
                              continue;
                           }
                        }
                        // Moving down onto the end of i + 16 and i + 24.
                        if (row < 5 && canJoin(i, i + (8*2)) && canJoin(i, i  + (8*3)) ) {


                           count++;
                           if (prob < (100 / count)) {

                              this.hintCell = i;
                           }
                        }

                  }


                  }
               }

            }

         }

         if (count == 0){
            // no move left: the endless mode shuffles the board, the others end the run
            if (mode == 20) {

               // State 1 is set first so update() rechecks the board for runs once the shuffled
               // pieces settle.
               setState(1);


               for (int i = 0; i < 64; i++) {
                  if (this.cells[i].isMoving())

                     continue;


                  // Each still piece trades places with a random still neighbour; the edge checks
                  // stop swaps past the board.
                  int randPath = RandomUtil.nextNonNegative(4);

                  if (randPath == 0 ) {
                     if ((i % 8) < 7 && !(this.cells[i + 1].isMoving())) {
                        swapCells(i, i + 1);
                     }
                  } else if (randPath == 1) {
                     if (((i / 8)) < 7   && !(this.cells[i + 8].isMoving())) {
                        swapCells(i, i + 8);
                     }

                  } else if (randPath == 2) {
                     if ((i % 8) > 0  && !(this.cells[i - 1].isMoving())) {
                        swapCells(i, i - 1);
                     }

                  } else if (randPath == 3) {
                     if (((i / 8)) > 0 && !(this.cells[i - 8].isMoving())) {
                        swapCells(i, i - 8);
                     }


                  }

               }

               // Returning skips the loop's step to state 7.
               return;
            }


         } else {
            break;
         }

      }
   }


   /** True when cell {@code b} is a plain piece of the same colour as cell {@code a}. */
   private boolean canJoin(int a, int b) {

      // Bombs and type 6 pieces never complete a run for the hint; only poses are compared, not
      // whether the cell is collidable.
      if (this.cells[b].getType() == 2) {
         return false;
      } else if (this.cells[b].getType() == 6) {
         return false;
      } else if (this.cells[a].getPose() == this.cells[b].getPose()) {

         return true;
      }

      return false;
   }


   /**
    * Moves the cursor to the hint cell; the first use after a move costs time
    * in the timed modes.
    */
   public final void selectHintCell() {
      // Only in the waiting state with a hint found.
      if ((hintCell >= 0) && (hintCell < cells.length) && (state == 2)) {
         // The first hint after the board starts waiting costs time; later ones before the next
         // wait are free.
         if(!hintUsed) {
            hintUsed=true;
            if ((mode == 60))
            {
               // Modes 60, 1 and 7 lose 4 percent of the remaining time: 50000 ms becomes 48000.
               this.timer = 96L * this.timer/100L;

            }
            else if (mode == 1)
            {
               this.timer = 96L * this.timer/100L;
            }
            else if (mode == 7)
            {
               this.timer = 96L * this.timer/100L;
            }
            else if (mode == 4)
            {
               // Mode 4 loses a flat 2000 ms.
               this.timer -= 2000L;
            }
            else if (mode == 2)
            {
               // Mode 2 keeps 60 percent: 3000 ms becomes 1800.
               this.timer = 6L * this.timer/10L;
            }

         }
         cursor = hintCell;
         // A hinted piece whose timer reads 0 gets timer 1.
         if (cells[cursor].getTimer() == 0) {
            cells[cursor].setTimer(1);
         }
      }
   }




   /**
    * Sums the bonus for the special pieces left on the board and sets the line
    * score to it; setState adds it to the score when the run ends.
    */
   private int computeScore() {

      // lineScore is reset and recounted on every call, so repeated calls give the same result:
      // one type 1 and one type 5 piece give 150.
      lineScore = 0;
      int sum = 0;
      for (int i = 0; i < 64; i++) {
         if ((this.cells[i].getType() == 1)) {
            sum += 50;
            lineScore += 50;
         } else if (this.cells[i].getType() == 5) {
            sum += 100;
            lineScore += 100;

         } else if (this.cells[i].getType() == 2) {
            sum += 250;
            lineScore += 250;
         }
      }
      return sum;
   }

   // ---------------------------------------------------------------------------
   // Rendering
   // ---------------------------------------------------------------------------

   /**
    * Draws the board: the background bars, the shape marks, the pieces, the
    * clear effects, the particles and the path overlay.
    */
   public final void render(Graphics g) {
      // The whole screen is filled white first.
      g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
      g.setColor(0xFFFFFF);
      g.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);


      // bars above and below the board

      Sprite back = GameAssets.sprites[18];



      // When the screen is at least as tall as wide, except 352x416, one bar is drawn above the
      // board, turned 180 degrees, and one below; otherwise two copies side by side are drawn on
      // each edge.
      if(!(MainCanvas.screenHeight<MainCanvas.screenWidth2||(MainCanvas.screenWidth2==352&&MainCanvas.screenHeight==416))) {

         back.setFrame(0);
         back.setTransform(Sprite.TRANS_ROT180);
         back.setPosition(0, BoardGame.board.y - back.getHeight());
         back.paint(g);


         back.setFrame(0);
         back.setTransform(Sprite.TRANS_NONE);
         back.setPosition(0, BoardGame.board.y + BoardGame.board.height);
         back.paint(g);


      } else {

         back.setFrame(0);
         back.setTransform(Sprite.TRANS_ROT180);
         back.setPosition(0, BoardGame.board.y - back.getHeight());
         back.paint(g);

            back.setPosition(back.getWidth(), BoardGame.board.y - back.getHeight());
            back.paint(g);



            back.setFrame(0);
            back.setTransform(Sprite.TRANS_NONE);
            back.setPosition(0, BoardGame.board.y + BoardGame.board.height);
            back.paint(g);
             back.setPosition(back.getWidth(), BoardGame.board.y + BoardGame.board.height);
            back.paint(g);


      }


      // Clipping to the board hides pieces while they are above or below it.
      g.setClip(BoardGame.board.x, BoardGame.board.y, BoardGame.board.width, BoardGame.board.height);

      Sprite blockSprite = GameAssets.sprites[6];
      Sprite flameSprite = GameAssets.sprites[9];

      for (int i = 0; i < 64; i++) {

         // Shape marks are drawn under the pieces, using frame value - 1.
         if(ShapeGrid.getCell(i) > 0)
         {
            blockSprite.setRefPixelPosition(BoardGame.board.x + i % 8 * Actor.offsetX, BoardGame.board.y + i / 8 * Actor.offsetX);
            int shapeVal = ShapeGrid.getCell(i);
            blockSprite.setFrame(shapeVal - 1);
            blockSprite.paint(g);

         }
      }


      for (int i = 0; i < 64; i++) {


         int cellX = BoardGame.board.x + i % 8 * Actor.offsetX;
         int cellY = BoardGame.board.y + i / 8 * Actor.offsetX;

         boolean highlit = false;

         // Mode 2 highlights collectables in the top three rows.
         if (mode == 2 && this.cells[i].getType() == 7 && i / 8 < 3) {
            highlit = true;
         }


         // In a lost run only pieces that have started falling are drawn.
         if (state != 7 || cells[i].getPixelY() > 0) {
            cells[i].paint(g, cellX, cellY, highlit);
            if (i >= 56) {
               // A flying type 6 piece is drawn with the full-screen clip, since it leaves the
               // board, and the board clip is then restored.
               if (spares[i % 8] != null) {
                  g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
                  spares[i % 8].paint(g, cellX, cellY, false);
                  g.setClip(BoardGame.board.x, BoardGame.board.y, BoardGame.board.width, BoardGame.board.height);
               }
            }
         }



      }


      // clear effect frames over the cells
      int flameOverhang = (flameSprite.getWidth() - Actor.offsetX) / 2;
      for (int i = 0; i < 64; i++) {
         int step = CellTimer.stepOf(i);
         if(step >=0 && step < 8 )
         {
            int cellX = BoardGame.board.x + i % 8 * Actor.offsetX;
            int cellY = BoardGame.board.y + i / 8 * Actor.offsetX;
            flameSprite.setRefPixelPosition(cellX + cells[i].getPixelX() - flameOverhang, cellY + cells[i].getPixelY() - flameOverhang);
            flameSprite.setFrame(step);
            flameSprite.paint(g);
         }
      }

      Sprite cursorPos = GameAssets.sprites[5];
      cursorPos.setFrame(0);
      // The cursor frame follows a sliding piece, except in state 1 where it stays on the slot.
      if (state != 1) {
         cursorPos.setRefPixelPosition(BoardGame.board.x + cursor % 8 * Actor.offsetX + cells[cursor].getPixelX(), BoardGame.board.y + cursor / 8 * Actor.offsetX + cells[cursor].getPixelY());
      } else {
         cursorPos.setRefPixelPosition(BoardGame.board.x + cursor % 8 * Actor.offsetX, BoardGame.board.y + cursor / 8 * Actor.offsetX);
      }
      cursorPos.paint(g);



      // Layer 0 particles and the path are clipped to the board; layer 1 is drawn over the whole
      // screen.
      EffectPool.renderLayer(g, 0);
      TilePath.drawPath(g, board);
      g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
      EffectPool.renderLayer(g, 1);
   }

   /**
    * Maps a tile pose (colour index) to a display colour for the particles.
    */
   private static int colorFor(int i) {
      switch (i) {
         case 0:
            return 0xEB1500;

         case 1:
            return 0xFFE200;

         case 2:
            return 0x27EB00;

         case 3:
            return 0x9CDB;

         case 4:
            return 0x934FDB;

         case 5:
            return 0xE7A400;

         case 6:
            return 0xE945DB;

      }
      // Poses outside 0..6 fall back to the colour of pose 0.
      return 0xEB1500;
   }

   /** Upper bound used for the chance of adding a collectable piece. */
   private int targetCount;

   /** True once the hint has been used since the last move. */
   private boolean hintUsed;

   // ---------------------------------------------------------------------------
   // Persistence
   // ---------------------------------------------------------------------------

   /**
    * Restores the board for a suspended run.
    *
    * @param in the input to read from.
    * @throws IOException when reading fails.
    */
   public final void read(DataInputStream in) throws IOException {

      // Fields are read in exactly the order write() and writeDefault() store them, so changing
      // one means changing all three. Fields outside this list, such as lineScore, dropScore,
      // bonusScore, endReason, finished, hintUsed and spares, keep their current values, and board
      // is not recomputed.
      state = in.readInt();
      mode = in.readInt();
      level = in.readInt();
      elapsedMs = in.readLong();
      score = in.readInt();
      multiplier = in.readInt();

      hintCell = in.readInt();

      timer = in.readLong();
      timeLimit = in.readLong();
      quota = in.readInt();
      clearCount = in.readInt();

      cursor = in.readInt();
      swapIndex = in.readInt();
      swapping = in.readBoolean();
      colorCount = in.readInt();
      pendingReset = in.readBoolean();

      targetCount = in.readInt();

      // Each cell's Actor data is followed by its ShapeGrid value.
      for (int i = 0; i < 64; i++) {
         (cells[i] = new Actor()).load(in);
         ShapeGrid.setCell(i, in.readInt());

      }

   }

   /**
    * Persists the board state so a suspended run can be restored.
    *
    * @param out the output to write to.
    * @throws IOException when writing fails.
    */
   public final void write(DataOutputStream out) throws IOException {

      // Same order as read(): 17 header fields, then 64 Actor records, each followed by a
      // ShapeGrid value.
      out.writeInt(state);
      out.writeInt(mode);
      out.writeInt(level);
      out.writeLong(elapsedMs);
      out.writeInt(score);
      out.writeInt(multiplier);
      out.writeInt(hintCell);
      out.writeLong(timer);
      out.writeLong(timeLimit);
      out.writeInt(quota);
      out.writeInt(clearCount);
      out.writeInt(cursor);
      out.writeInt(swapIndex);
      out.writeBoolean(swapping);
      out.writeInt(colorCount);
      out.writeBoolean(pendingReset);

      out.writeInt(targetCount);

      for (int i = 0; i < 64; i++) {
         cells[i].save(out);
         out.writeInt(ShapeGrid.getCell(i));

      }

   }

   /**
    * Writes a default saved state for the current mode.
    */
   public final void writeDefault(DataOutputStream out) throws IOException {

      // Same layout as write(): state 0, the current mode, level 1, no play time, score 0,
      // multiplier 1 and no hint.
      out.writeInt(0);
      out.writeInt(mode);
      out.writeInt(1);
      out.writeLong(0);
      out.writeInt(0);
      out.writeInt(1);
      out.writeInt(-1);

      // Then timer 0, timeLimit 1000, quota 1000 and clearCount 5.
      out.writeLong(0);
      out.writeLong(1000);
      out.writeInt(1000);
      out.writeInt(5);

      // Then cursor 27, swapIndex 0, no swap armed, colorCount 5, pendingReset set and targetCount
      // 4.
      out.writeInt(27);
      out.writeInt(0);
      out.writeBoolean(false);
      out.writeInt(5);
      out.writeBoolean(true);

      out.writeInt(4);

      // Then 64 blank Actors with empty shape cells.
      for (int i = 0; i < 64; i++) {
         new Actor().save(out);
         out.writeInt(0);
      }

   }

   public final int getEndReason()
   {
      // 0 until a loss path sets a reason; start() leaves it untouched.
      return endReason;
   }

}
