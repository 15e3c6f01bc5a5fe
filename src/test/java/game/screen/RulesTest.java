/*
 * Checks the board rules and results that game 2's play rests on: swaps that go back or clear,
 * refills with no runs, the cursor frame, each mode's end and exit code, star thresholds, special
 * gems, score and game records through SaveStore, text wrapping and the canvas repaint. The
 * board's 64 cells form an 8 by 8 grid, with cell i at row i / 8 and column i % 8. colours turns
 * the grid into one int per cell, so that runAt can look for runs of three. Level tests set
 * LevelConfig statics and private GameBoard fields by reflection to reach an end or a case at
 * once.
 */
package game.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import app.assets2.Actor;
import app.assets2.CellGrid;
import app.assets2.GameAssets;
import app.assets2.GameBoard;
import app.assets2.GameScreen;
import app.assets2.LevelConfig;
import app.assets2.MainMidlet;
import app.assets2.RecordStoreRegistry;
import app.audio2.SoundPlayer;
import app.font.BitmapFont;
import app.game.KeyState;
import app.game.Rect;
import app.score.HighScores;
import app.score.LevelRecord;
import app.storage.SaveStore;
import app.text.WrappedText;
import support.Phone;

/** The board rules, level ends and stored results game 2's play rests on. */
public class RulesTest {

    @BeforeClass
    public static void start() throws Exception {
        // Reuses PlayTest's start, so the intro screen is reached the same way whichever class
        // runs first.
        PlayTest.start();
    }

    static GameBoard board() {
        return RecordStoreRegistry.board;
    }

    static Actor[] cells() {
        // The board's private cells array, 64 actors in row order.
        return (Actor[]) G2.get(board(), "cells");
    }

    static int[] colours() {
        Actor[] c = cells();
        int[] v = new int[64];
        for (int i = 0; i < 64; i++) {
            int a = c[i].getAction();
            // A cell whose action is 2 or 6 gets -1 - i, a value no other cell has, so it never
            // matches a neighbour or joins a run; cell 5 with action 6 gives -6. Every other cell
            // gets its gem variant.
            v[i] = a == 2 || a == 6 ? -1 - i : c[i].getVariant();
        }
        return v;
    }

    /** A run of three of one colour through cell i, across or down. */
    static boolean runAt(int[] v, int i) {
        // d is 1 (across) and then 8 (down); adding 7 to 8 ends the loop.
        for (int d = 1; d <= 8; d += 7) {
            int n = 1;
            // Counts equal cells before i. Across, the row check stops the walk at the row's edge
            // so it never wraps: from cell 8 the step to 7 would leave row 1. The next loop counts
            // after i the same way.
            for (int j = i - d; j >= 0 && (d == 8 || j / 8 == i / 8) && v[j] == v[i]; j -= d) {
                n++;
            }
            for (int j = i + d; j < 64 && (d == 8 || j / 8 == i / 8) && v[j] == v[i]; j += d) {
                n++;
            }
            // n counts cell i itself, so two equal neighbours make a run.
            if (n >= 3) {
                return true;
            }
        }
        return false;
    }

    static void settle() {
        // Polls the board every 50 ms until its state is 2, for at most 300 rounds, about 15 s.
        for (int i = 0; i < 300 && ((Integer) G2.get(board(), "state")).intValue() != 2; i++) {
            G2.sleep(50);
        }
    }

    @Test
    public void aSwapWithoutARunGoesBackOneWithARunClearsAndTheBoardRefillsWithoutRuns() {
        G2.level(0, false);
        int[] v = colours();
        // From cell 1 on, finds the first cell whose swap with the cell below makes no run in
        // either cell.
        int i = 0;
        for (boolean run = true; run; ) {
            i++;
            int[] w = v.clone();
            w[i] = v[i + 8];
            w[i + 8] = v[i];
            run = runAt(w, i) || runAt(w, i + 8);
        }
        Rect r = GameBoard.boardRect;
        // Centre of cell i in canvas pixels, with cell size c = width / 8. On a board 240 pixels
        // wide, c is 30 and cell 9's centre is 45 pixels right of and below the board's corner.
        int c = r.width / 8, x = r.x + i % 8 * c + c / 2, y = r.y + i / 8 * c + c / 2;
        Phone.press(x, y);
        // A drag of one cell size down swaps cell i with cell i + 8.
        Phone.drag(x, y + c);
        Phone.release(x, y + c);
        G2.sleep(100);
        // Shortly after release the board must have left state 2. Once the swap has gone back, no
        // move is counted and both cells keep their colours.
        assertTrue(((Integer) G2.get(board(), "state")).intValue() != 2);
        G2.sleep(1500);
        settle();
        assertEquals(0, GameScreen.actionCount);
        assertEquals(v[i], colours()[i]);
        assertEquals(v[i + 8], colours()[i + 8]);
        // A move that clears must score at least one run of three at 50 each. Once the board
        // settles, the refill must leave no run anywhere on it.
        G2.move();
        settle();
        assertTrue("a run of three scores 3 x 50", board().getScore() >= 3 * 50);
        for (int k = 0; k < 64; k++) {
            assertFalse("run left at " + k, runAt(colours(), k));
        }
    }

    @Test
    public void aTappedGemShowsTheCursorFrameOnItsCell() {
        G2.level(0, false);
        Rect r = GameBoard.boardRect;
        int c = r.width / 8;
        Phone.tap(r.x + c + c / 2, r.y + c + c / 2);
        G2.sleep(200);
        assertEquals(9, G2.get(board(), "cursor"));
        // Only the low 24 bits are compared, so alpha is ignored. Cell 9's top-left pixel must be
        // one of two frame colours.
        int corner = G2.pixels(new Rect(r.x + c, r.y + c, 1, 1))[0] & 0xFFFFFF;
        assertTrue(Integer.toHexString(corner), corner == 0xFFFFFF || corner == 0xFFC828);
    }

    @Test
    public void eachModeEndsByItsOwnRuleWithItsReason() throws Exception {
        // Pairs of level and expected exit code. A timed level runs out through its clock and an
        // untimed one through a last move; each must end lost, not won, with its own code.
        int[][] cases = {{0, 1}, {4, 3}, {2, 1}, {9, 3}, {12, 1}, {22, 1}, {39, 1}};
        for (int k = 0; k < cases.length; k++) {
            G2.level(cases[k][0], false);
            if (LevelConfig.timeLimit > 0) {
                java.lang.reflect.Field f = GameBoard.class.getDeclaredField("elapsedMillis");
                f.setAccessible(true);
                // LevelConfig.timeLimit is multiplied by 1000 into milliseconds; a limit of 60
                // gives 59700, which leaves the 300 ms put in timeLeft.
                f.set(board(), Long.valueOf(LevelConfig.timeLimit * 1000 - 300));
                f = GameBoard.class.getDeclaredField("timeLeft");
                f.setAccessible(true);
                f.set(board(), Long.valueOf(300));
            } else {
                GameScreen.actionCount = LevelConfig.par - 1;
                G2.move();
            }
            G2.awaitState(2);
            assertTrue("level " + cases[k][0], board().isLost() && !board().isWon());
            assertEquals("level " + cases[k][0], cases[k][1], board().getExitCodeValue());
        }
        G2.level(22, false);
        // Level 22 with cell 3's action set to 7 and no time left must end with exit code 4 rather
        // than the 1 expected above.
        cells()[3].setAction(7);
        java.lang.reflect.Field f = GameBoard.class.getDeclaredField("timeLeft");
        f.setAccessible(true);
        f.set(board(), Long.valueOf(0));
        G2.awaitState(2);
        assertTrue(board().isLost());
        assertEquals(4, board().getExitCodeValue());
    }

    @Test
    public void starsFollowTheThresholdsAndABetterReplayReplacesTheResult() {
        for (int stars = 1; stars <= 3; stars++) {
            G2.level(0, false);
            PlayTest.finish(true);
            assertTrue(board().isWon() && !board().isLost());
            int score = board().getScore();
            // The thresholds are moved after the level has ended but before the tap that stores
            // the result, so the stars come from them alone. Stars 2, for example, sets silver to
            // the score and bronze to score + 1. Each later round's better result must replace the
            // stored one.
            LevelConfig.silverScore = stars >= 2 ? score : score + 1;
            LevelConfig.bronzeScore = stars == 3 ? score : score + 1;
            G2.tap("hitBoxes", 0);
            G2.waitFor(LevelSelectScreen2.class);
            assertEquals(stars, ((LevelRecord) RecordStoreRegistry.localScores.scoresForGame(0).elementAt(0)).stars);
        }
    }

    @Test
    public void aResultWithItsStarsSurvivesSaveAndAFreshLoad() {
        HighScores scores = new HighScores();
        LevelRecord r = new LevelRecord();
        r.name = "0";
        r.stars = 2;
        scores.addScore(r, 0);
        // Written under test.scores and read back into a fresh HighScores; load must report
        // success and the stars must survive.
        SaveStore store = new SaveStore("test.scores", scores);
        store.open();
        store.save();
        HighScores loaded = new HighScores();
        assertTrue(new SaveStore("test.scores", loaded).load());
        assertEquals(2, ((LevelRecord) loaded.scoresForGame(0).elementAt(0)).stars);
    }

    static void swapDown(int i) {
        Rect r = GameBoard.boardRect;
        // The same cell-centre sums as in the swap test; press, drag one cell down and release.
        int c = r.width / 8, x = r.x + i % 8 * c + c / 2, y = r.y + i / 8 * c + c / 2;
        Phone.press(x, y);
        Phone.drag(x, y + c);
        Phone.release(x, y + c);
    }

    @Test
    public void aBombClearsAroundItACrossItsRowAndColumnASpectrumItsPartnersColour() {
        // Actions put on cell i before it swaps down to p = i + 8. Action 1 must clear the 3x3
        // around p, action 5 p's row and column, and action 2 every cell sharing p's colour before
        // the swap.
        int[] kinds = {1, 5, 2};
        for (int k = 0; k < kinds.length; k++) {
            G2.level(0, false);
            int[] v = colours();
            // For actions 1 and 5, the loop searches for a cell whose swap down makes a run at i +
            // 8. i reaching 56 means no cell in rows 0 to 6 worked, so a new board is drawn and
            // the search restarts. Action 2 uses cell 27 with no run needed.
            int i = kinds[k] == 2 ? 27 : -1;
            for (boolean run = false; !run && kinds[k] != 2; ) {
                if (++i == 56) {
                    G2.level(0, false);
                    v = colours();
                    i = 0;
                }
                int[] w = v.clone();
                w[i] = v[i + 8];
                w[i + 8] = v[i];
                run = runAt(w, i + 8);
            }
            cells()[i].setAction(kinds[k]);
            for (int j = 0; j < 64; j++) {
                // Every CellGrid cell is set to 1 first, so a 0 afterwards marks a cell the
                // special cleared.
                CellGrid.setCell(j, 1);
            }
            swapDown(i);
            G2.sleep(1000);
            settle();
            int p = i + 8;
            for (int j = 0; j < 64; j++) {
                // For p = 35 (row 4, column 3), action 1 covers rows 3 to 5 and columns 2 to 4.
                boolean hit = kinds[k] == 1 ? Math.abs(j / 8 - p / 8) <= 1 && Math.abs(j % 8 - p % 8) <= 1
                        : kinds[k] == 5 ? j / 8 == p / 8 || j % 8 == p % 8 : v[j] == v[p];
                assertTrue("special " + kinds[k] + " at " + p + " missed " + j, !hit || CellGrid.getCell(j) == 0);
            }
        }
    }

    @Test
    public void theCanvasRepaintsEachFrameAndMayBeHiddenBeforeItsFirstPaint() {
        MenusTest.show(new MainMenu(MainMidlet.canvas, 0));
        // A second screen goes in straight after the first. After a second, an extra repaint must
        // leave all 240x320 pixels unchanged.
        MainMidlet.canvas.replaceScreen(new StageSelectScreen(MainMidlet.canvas, 0));
        G2.sleep(1000);
        Rect all = new Rect(0, 0, 240, 320);
        int[] shown = G2.pixels(all);
        MainMidlet.canvas.repaint();
        G2.sleep(300);
        assertArrayEquals(G2.pixels(all), shown);
        SoundPlayer sound = GameScreen.manager;
        int hidden = GameScreen.hiddenState, back = GameScreen.shownState;
        try {
            // A fresh GameScreen hidden and shown with no paint in between must not throw. The
            // finally block puts back the statics shared with the running game and restarts the
            // canvas thread, so later tests run on the live canvas.
            GameScreen fresh = new GameScreen();
            fresh.hideNotify();
            fresh.showNotify();
        } finally {
            GameScreen.manager = sound;
            GameScreen.hiddenState = hidden;
            GameScreen.shownState = back;
            KeyState.canvas = MainMidlet.canvas;
            MainMidlet.canvas.startThread();
        }
    }

    @Test
    public void textWrapsByWordsAndMissingTextOrGlyphsCrashNothing() {
        GameAssets.loadFontSlots(new int[]{1, 3});
        BitmapFont f = GameAssets.fontSlots[3];
        WrappedText t = new WrappedText(f);
        // Wrapped to the width of "AA AA", the text breaks into three lines: "AA AA", "AA" and
        // "AAAA". A missing string id returns null, and drawing a space must not throw.
        t.wrap("AA AA AA AAAA", f.measureText("AA AA".toCharArray()));
        assertEquals(3, t.getLineCount());
        assertEquals("AA", t.getLine(1));
        assertEquals("AAAA", t.getLine(2));
        assertNull(GameAssets.textSlots[0].getString(9999));
        GameAssets.fontSlots[1].drawChar(Image.createImage(20, 20).getGraphics(), 0, 0, ' ');
    }

    @Test
    public void aBetterResultReplacesTheRecordOfItsOwnLevel() {
        // Three one-star records named 0 to 2, then a 3-star record named 2 passed with 0. The
        // first element stays "0" and the third now has 3 stars, so the record named 2 is replaced
        // in place.
        HighScores scores = new HighScores();
        for (int i = 0; i < 3; i++) {
            LevelRecord r = new LevelRecord();
            r.name = Integer.toString(i);
            r.stars = 1;
            scores.addScore(r, i);
        }
        LevelRecord r = new LevelRecord();
        r.name = "2";
        r.stars = 3;
        scores.addScore(r, 0);
        assertEquals("0", ((LevelRecord) scores.scoresForGame(0).elementAt(0)).name);
        assertEquals(3, ((LevelRecord) scores.scoresForGame(0).elementAt(2)).stars);
    }

    @Test
    public void aNewGameRecordLoadsBack() {
        G2.level(0, false);
        GameBoard b = new GameBoard();
        // A second board, started with the arguments 0, 1, 0, 4, is opened under test.game and
        // loaded back. Its timeLimit must read 1000 and its cursor 27, which is row 3, column 3.
        b.startLevel(0, 1, 0, 4);
        SaveStore store = new SaveStore("test.game", b);
        store.open();
        assertTrue(store.load());
        assertEquals(Long.valueOf(1000), G2.get(b, "timeLimit"));
        assertEquals(27, G2.get(b, "cursor"));
    }

    @Test
    public void aClearedBoardEndsAMode5LevelWithItsMovesLeftAsBonus() {
        // Level 2 with the pass score at 0 and the grid cleared. One move wins, and each move left
        // after it must add at least 100: with par 20 that is at least 1900.
        G2.level(2, false);
        LevelConfig.goldScore = 0;
        CellGrid.clearCells();
        G2.move();
        G2.awaitState(2);
        assertTrue(board().isWon());
        assertTrue(board().getScore() >= (LevelConfig.par - 1) * 100);
    }
}
