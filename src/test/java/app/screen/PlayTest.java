/*
 * Plays game 1 through taps on its screens. toLevels reaches the level select, play opens a level
 * and taps through its pages until the level screen reads state 0, and move finds a matching swap
 * on StoreManager.board and taps its two cells. The static LevelConfig thresholds and
 * MainCanvas.moveCount are set by hand before a last move to force a win or a loss. Results go
 * into StoreManager's tables and stores 0 and 9, which are emptied before each test. BoardTest
 * also uses findSwap.
 */
package app.screen;

import static app.screen.Game1.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

import app.assets.Actor;
import app.assets.BoardGame;
import app.assets.GameAssets;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.StoreManager;
import app.core.Rect;
import game.score.ScoreEntry;
import game.score.ScoreTable;
import store.persist.RecordStorage;
import support.Phone;

/** Game 1's play: level select, a level's pages and board, its end, and what is kept. */
public class PlayTest {

    /** Each test starts with no results stored. */
    @Before
    public void noProgress() {
        Phone.start();
        // Runs i = 0 and then i = 9: store 0 holds the level results and store 9 the bonus ones.
        // Each is reset and reloaded so the tables in memory start empty too.
        for (int i = 0; i < 10; i += 9) {
            StoreManager.openStore(i);
            StoreManager.stores[i].reset();
            StoreManager.stores[i].load();
        }
    }

    static LevelSelectScreen2 toLevels() {
        // toMenu(1) turns the sound off, which the pause test relies on.
        MenusTest.toMenu(1);
        tap("buttons", 0);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 0);
        return (LevelSelectScreen2) waitFor(LevelSelectScreen2.class);
    }

    /** Opens level n (0-based, on the first page) and taps through its pages to the board. */
    static LevelScreen play(int n) {
        return play("levelHitAreas", n);
    }

    static LevelScreen play(String buttons, int n) {
        tap(buttons, n);
        LevelScreen level = (LevelScreen) waitFor(LevelScreen.class);
        // At most three taps pass a level's pages; the assert catches a level that needs more.
        for (int i = 0; i < 3 && state(level) != 0; i++) {
            tap("hitAreas", 0);
        }
        assertEquals(0, state(level));
        return level;
    }

    /** Taps the middle of board cell i. */
    static void tapCell(int i) {
        // Actor.offsetX is the cell pitch. With 28, cell 9 is tapped at (50, 90).
        Phone.tap(8 + Actor.offsetX * (i % 8) + Actor.offsetX / 2, 48 + Actor.offsetX * (i / 8) + Actor.offsetX / 2);
        sync();
    }

    /** A swap of two neighbouring cells that makes a run of three: {from, to}. */
    static int[] findSwap(BoardGame board) {
        Object[] cells = (Object[]) get(board, "cells");
        int[] p = new int[64];
        for (int i = 0; i < 64; i++) {
            // A special piece gets its own negative value -1 - i, so it never equals anything and
            // never counts in a run.
            p[i] = ((Actor) cells[i]).getType() == 0 ? ((Actor) cells[i]).getPose() : -1 - i;
        }
        for (int i = 0; i < 64; i++) {
            // d is 1 and then 8, which tries the right-hand and the lower neighbour.
            for (int d = 1; d <= 8; d += 7) {
                int j = i + d;
                // Skips a right neighbour past the last column and a lower neighbour past cell 63.
                if (j > 63 || d == 1 && i % 8 == 7) {
                    continue;
                }
                int t = p[i]; p[i] = p[j]; p[j] = t;
                boolean run = runAt(p, i) || runAt(p, j);
                // Swapping back leaves p unchanged for the next pair.
                t = p[i]; p[i] = p[j]; p[j] = t;
                if (run) {
                    return new int[] {i, j};
                }
            }
        }
        throw new AssertionError("no move");
    }

    static boolean runAt(int[] p, int i) {
        int h = 1, v = 1;
        // Counts from 1 for cell i, then walks left and right along its row (i / 8 * 8 is the
        // row's first cell) and up and down its column while the colour matches. Equal p[16],
        // p[17] and p[18] give h = 3 at cell 17.
        for (int c = i % 8 - 1; c >= 0 && p[i / 8 * 8 + c] == p[i]; c--) h++;
        for (int c = i % 8 + 1; c < 8 && p[i / 8 * 8 + c] == p[i]; c++) h++;
        for (int r = i / 8 - 1; r >= 0 && p[r * 8 + i % 8] == p[i]; r--) v++;
        for (int r = i / 8 + 1; r < 8 && p[r * 8 + i % 8] == p[i]; r++) v++;
        return h >= 3 || v >= 3;
    }

    /** Makes a swap that clears a run, by two taps. */
    static void move() {
        // The board takes taps only in state 2.
        await(StoreManager.board, 2);
        int[] s = findSwap(StoreManager.board);
        tapCell(s[0]);
        tapCell(s[1]);
    }

    @Test
    public void levelSelectShowsThreePagesWithOnlyTheFirstLevelOpen() {
        LevelSelectScreen2 select = toLevels();
        // Level 1 is locked, so the tap leaves the same screen on top.
        tap("levelHitAreas", 1);
        assertSame(select, screen());
        tap("hitAreas", 2);
        assertEquals(1, get(select, "selectedPack"));
        // The second page starts at level 20, so each page holds 20 levels.
        assertEquals(20, get(select, "selectedLevel"));
        tap("hitAreas", 2);
        tap("hitAreas", 2);
        // Two more taps forward stop at page 2, the last page.
        assertEquals(2, get(select, "selectedPack"));
        tap("hitAreas", 1);
        tap("hitAreas", 1);
        assertEquals(0, get(select, "selectedPack"));
        assertEquals(0, get(select, "selectedLevel"));
        tap("hitAreas", 0);
        waitFor(MainMenuScreen.class);
    }

    /** Stores a one-star result for each of the first n levels of the table kept in store i. */
    static void stored(int i, ScoreTable table, int n) {
        for (int level = 0; level < n; level++) {
            table.addScore(BoardTest.result(level, 1), level);
        }
        StoreManager.stores[i].show();
    }

    /** Taps the lowest pixel line of the stars drawn under level cell n of the select screen on top. */
    static void tapStars(String buttons, int n) {
        // b is the level cell's height and s the star row's height. Each grid row is b + s + s/8 +
        // s/2 tall, and four levels make a row; with b = 40 and s = 16, level 15 is in row 3, 198
        // pixels down.
        int b = GameAssets.sprites[11].getHeight(), s = GameAssets.images[11].getHeight();
        int y = ((Rect) get(screen(), "gridRect")).y + n / 4 * (b + s + (s >> 3) + (s >> 1));
        // Taps 2 pixels inside the cell's left edge, on the stars' bottom pixel line.
        Phone.tap(((Rect[]) get(screen(), buttons))[n].x + 2, y + b + (s >> 3) + s - 1);
        sync();
    }

    @Test
    public void aTapOnTheStarsUnderALevelInALowerRowOpensThatLevelInBothSelects() {
        // Sixteen results open levels up to 15, the last level in row 3.
        stored(0, StoreManager.scores, 16);
        toLevels();
        tapStars("levelHitAreas", 15);
        assertEquals(15, get(waitFor(LevelScreen.class), "levelNumber"));
        // Sixty level results open the bonus select, and 16 bonus results open its level 15.
        stored(0, StoreManager.scores, 60);
        stored(9, StoreManager.bonusScores, 16);
        MenusTest.toMenu(1);
        tap("buttons", 0);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 1);
        waitFor(LevelSelectScreen.class);
        tapStars("levelButtons", 15);
        assertEquals(15, get(waitFor(LevelScreen.class), "levelNumber"));
    }

    @Test
    public void aLevelShowsItsPagesThenTakesSwapsByTwoTapsOrADragCountingMovesAndScore() {
        toLevels();
        play(0);
        move();
        await(StoreManager.board, 2);
        assertEquals(1, MainCanvas.moveCount);
        int score = StoreManager.board.getScore();
        assertTrue(score > 0);
        int[] s = findSwap(StoreManager.board);
        // The second swap is made by pressing on one cell, dragging onto the other and releasing
        // there.
        Phone.press(8 + 28 * (s[0] % 8) + 14, 48 + 28 * (s[0] / 8) + 14);
        Phone.drag(8 + 28 * (s[1] % 8) + 14, 48 + 28 * (s[1] / 8) + 14);
        Phone.release(8 + 28 * (s[1] % 8) + 14, 48 + 28 * (s[1] / 8) + 14);
        sync();
        await(StoreManager.board, 2);
        assertEquals(2, MainCanvas.moveCount);
        assertTrue(StoreManager.board.getScore() > score);
    }

    @Test
    public void theHintButtonPointsAtAPossibleSwap() {
        toLevels();
        play(0);
        await(StoreManager.board, 2);
        // On the board, hitAreas 0 asks for a hint.
        tap("hitAreas", 0);
        assertEquals(get(StoreManager.board, "hintCell"), get(StoreManager.board, "cursor"));
    }

    @Test
    public void pauseMenuResumesRestartsTogglesSoundHelpsAndQuits() {
        toLevels();
        LevelScreen level = play(0);
        move();
        await(StoreManager.board, 2);
        // hitAreas 1 pauses (state 1), and a second tap resumes (state 0).
        tap("hitAreas", 1);
        assertEquals(1, state(level));
        tap("hitAreas", 1);
        assertEquals(0, state(level));
        tap("hitAreas", 1);
        tap("hitAreas", 4);
        // The sound was off from toMenu(1), so button 4 of the pause menu turns it on.
        assertTrue(MainCanvas.soundPlayer.isEnabled());
        tap("hitAreas", 6);
        assertEquals(3, state(level));
        tap("hitAreas", 1);
        assertEquals(1, state(level));
        tap("hitAreas", 3);
        assertEquals(6, state(level));
        // Button 3 leads to state 6, and confirming with 0 restarts the level: state 0 again and
        // moveCount back to 0.
        tap("hitAreas", 0);
        assertEquals(0, state(level));
        assertEquals(0, MainCanvas.moveCount);
        tap("hitAreas", 1);
        tap("hitAreas", 5);
        // Button 5 leads to state 8; 1 goes back to the pause menu, and 5 followed by 0 quits to
        // the main menu.
        assertEquals(8, state(level));
        tap("hitAreas", 1);
        assertEquals(1, state(level));
        tap("hitAreas", 5);
        tap("hitAreas", 0);
        waitFor(MainMenu.class);
    }

    @Test
    public void anInterruptionPausesAndATapOnTheResumePromptGoesOn() {
        toLevels();
        LevelScreen level = play(0);
        // Hiding and showing the canvas acts as an interruption and leaves a resume prompt, string
        // 14 followed by a question mark.
        canvas.hideNotify();
        canvas.showNotify();
        assertTrue(level.isActive());
        assertEquals("[" + GameAssets.dataFiles[0].getString(14) + "?]", get(get(level, "textBox"), "lines").toString());
        assertEquals(1, state(level));
        tap("hitAreas", 0);
        assertFalse(level.isActive());
        tap("hitAreas", 1);
        assertEquals(0, state(level));
    }

    @Test
    public void aLostLevelShowsWhyAndOffersRetryOrMenu() {
        toLevels();
        LevelScreen level = play(0);
        int stored = StoreManager.scores.getScoresByGame(0).size();
        // An unreachable threshold and one move left make move end the level as lost.
        LevelConfig.threshold1 = 1000000;
        MainCanvas.moveCount = LevelConfig.moveLimit - 1;
        move();
        await(level, 2);
        assertTrue(StoreManager.board.isLost());
        tap("hitAreas", 0);
        assertEquals(5, state(level));
        // A lost level adds nothing to the stored results.
        assertEquals(stored, StoreManager.scores.getScoresByGame(0).size());
        tap("hitAreas", 0);
        LevelConfig.threshold1 = 1000000;
        MainCanvas.moveCount = LevelConfig.moveLimit - 1;
        move();
        await(level, 2);
        tap("hitAreas", 1);
        waitFor(MainMenu.class);
    }

    /** Wins the level open on the screen with two stars (threshold1 and 2 met, not 3). */
    static void win(LevelScreen level) {
        // Thresholds 1 and 2 can be met and threshold 3 cannot, and one move is left, so the last
        // move wins with two stars.
        LevelConfig.threshold1 = 1;
        LevelConfig.threshold2 = 1;
        LevelConfig.threshold3 = 1000000;
        MainCanvas.moveCount = LevelConfig.moveLimit - 1;
        move();
        await(level, 2);
        assertTrue(StoreManager.board.isWon());
        tap("hitAreas", 0);
    }

    @Test
    public void aWonLevelStoresItsStarsUnlocksTheNextAndKeepsThemAcrossARestart() {
        toLevels();
        win(play(0));
        LevelSelectScreen2 select = (LevelSelectScreen2) waitFor(LevelSelectScreen2.class);
        assertEquals(1, get(select, "levelsUnlocked"));
        assertEquals("2", ((String[]) get(select, "levelLabels"))[0]);
        // Dropping the store and the table makes the level select reload them from the record
        // store.
        StoreManager.stores[0] = null;
        StoreManager.scores = new ScoreTable();
        select = toLevels();
        assertEquals(1, get(select, "levelsUnlocked"));
        assertEquals("2", ((String[]) get(select, "levelLabels"))[0]);
    }

    @Test
    public void bonusOpensWhenAllSixtyLevelsHaveAResultAndStoresItsOwn() {
        for (int i = 0; i < 60; i++) {
            ScoreEntry entry = new ScoreEntry();
            entry.playerName = Integer.toString(i);
            entry.score = 1;
            StoreManager.scores.addScore(entry, i);
        }
        // Writes the 60 results so that the bonus select opens.
        StoreManager.stores[0].show();
        MenusTest.toMenu(1);
        tap("buttons", 0);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 1);
        waitFor(LevelSelectScreen.class);
        win(play("levelButtons", 0));
        waitFor(LevelSelectScreen.class);
        assertEquals(1, StoreManager.bonusScores.getScoresByGame(0).size());
        StoreManager.bonusScores = new ScoreTable();
        new RecordStorage("localBonus.scores", StoreManager.bonusScores).load();
        // A fresh load from the bonus record store reads back the 2 stars from win.
        assertEquals(2, ((ScoreEntry) StoreManager.bonusScores.getScoresByGame(0).elementAt(0)).score);
    }
}
