package app.screen;

import static app.screen.Game1.*;
import static org.junit.Assert.*;

import org.junit.Test;

import app.assets.Actor;
import app.assets.BoardGame;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.StoreManager;
import game.score.ScoreEntry;
import support.Phone;

/** Game 1's play: level select, a level's pages and board, its end, and what is kept. */
public class PlayTest {

    static LevelSelectScreen2 toLevels() {
        MenusTest.toMenu(1);
        tap("buttons", 0);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 0);
        return (LevelSelectScreen2) waitFor(LevelSelectScreen2.class);
    }

    /** Opens level n (0-based, on the first page) and taps through its pages to the board. */
    static LevelScreen play(int n) {
        tap("levelHitAreas", n);
        LevelScreen level = (LevelScreen) waitFor(LevelScreen.class);
        for (int i = 0; i < 3 && (Integer) get(level, "state") != 0; i++) {
            tap("hitAreas", 0);
        }
        assertEquals(0, get(level, "state"));
        return level;
    }

    /** Taps the middle of board cell i. */
    static void tapCell(int i) {
        Phone.tap(8 + Actor.offsetX * (i % 8) + Actor.offsetX / 2, 48 + Actor.offsetX * (i / 8) + Actor.offsetX / 2);
        sleep(100);
    }

    /** Waits until the board waits for a move (state 2). */
    static void settle() {
        for (int i = 0; i < 200 && (Integer) get(StoreManager.flags, "state") != 2; i++) {
            sleep(40);
        }
    }

    /** A swap of two neighbouring cells that makes a run of three: {from, to}. */
    static int[] findSwap(BoardGame board) {
        Object[] cells = (Object[]) get(board, "cells");
        int[] p = new int[64];
        for (int i = 0; i < 64; i++) {
            p[i] = ((Actor) cells[i]).getType() == 0 ? ((Actor) cells[i]).getPose() : -1 - i;
        }
        for (int i = 0; i < 64; i++) {
            for (int d = 1; d <= 8; d += 7) {
                int j = i + d;
                if (j > 63 || d == 1 && i % 8 == 7) {
                    continue;
                }
                int t = p[i]; p[i] = p[j]; p[j] = t;
                boolean run = runAt(p, i) || runAt(p, j);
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
        for (int c = i % 8 - 1; c >= 0 && p[i / 8 * 8 + c] == p[i]; c--) h++;
        for (int c = i % 8 + 1; c < 8 && p[i / 8 * 8 + c] == p[i]; c++) h++;
        for (int r = i / 8 - 1; r >= 0 && p[r * 8 + i % 8] == p[i]; r--) v++;
        for (int r = i / 8 + 1; r < 8 && p[r * 8 + i % 8] == p[i]; r++) v++;
        return h >= 3 || v >= 3;
    }

    /** Makes a swap that clears a run, by two taps. */
    static void move() {
        settle();
        int[] s = findSwap(StoreManager.flags);
        tapCell(s[0]);
        tapCell(s[1]);
    }

    /** Waits for the level's end (state 2) and returns the screen. */
    static void waitEnd(LevelScreen level) {
        for (int i = 0; i < 250 && (Integer) get(level, "state") != 2; i++) {
            sleep(40);
        }
        assertEquals(2, get(level, "state"));
    }

    @Test
    public void aWonLevelStoresItsStarsAndUnlocksTheNext() {
        toLevels();
        LevelScreen level = play(0);
        LevelConfig.threshold1 = 1;
        LevelConfig.threshold2 = 1;
        LevelConfig.threshold3 = 1000000;
        MainCanvas.frameCounter = LevelConfig.spawnRate - 1;
        move();
        waitEnd(level);
        assertTrue(StoreManager.flags.isWon());
        tap("hitAreas", 0);
        LevelSelectScreen2 select = (LevelSelectScreen2) waitFor(LevelSelectScreen2.class);
        assertEquals(1, get(select, "levelsUnlocked"));
        assertEquals("2", ((String[]) get(select, "levelLabels"))[0]);
    }
}
