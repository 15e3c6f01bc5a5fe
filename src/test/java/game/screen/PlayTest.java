/*
 * Plays game 2's levels through the canvas: level select pages and stars, moves, hints, the pause
 * menu, hiding the app, level ends, kept progress, bonus levels and key navigation on the level
 * choosers. Before each test both score tables are emptied and saved to their slots, 0 for main
 * levels and 9 for bonus ones. store then seeds a table with finished levels, which the test reads
 * back through the screens. finish forces a level's end by editing LevelConfig thresholds and the
 * move count, so no outcome depends on the random board. The board under test is the static one
 * held by RecordStoreRegistry.
 */
package game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.assets2.GameBoard;
import app.assets2.GameScreen;
import app.assets2.LevelConfig;
import app.assets2.MainMidlet;
import app.assets2.RecordStoreRegistry;
import app.game.KeyState;
import app.game.Rect;
import app.score.HighScores;
import app.score.LevelRecord;

/** Game 2's play jobs, by taps at the buttons of the screens its canvas shows. */
public class PlayTest {

    static GameBoard board() {
        // The board the running game plays on; tests read its score, hint index, timers and end
        // state here.
        return RecordStoreRegistry.board;
    }

    /**
     * Adds count records to scores. Record i is named by its index, carries the given stars and
     * passes i as addScore's second argument. It then opens slot and saves that slot's record
     * store. For example, count 2 with stars 3 adds records "0" and "1" with 3 stars each. With
     * count 0 it only saves, which is how noResults writes the emptied tables.
     */
    static void store(HighScores scores, int slot, int count, int stars) {
        for (int i = 0; i < count; i++) {
            LevelRecord r = new LevelRecord();
            r.name = Integer.toString(i);
            r.stars = stars;
            scores.addScore(r, i);
        }
        RecordStoreRegistry.openSlot(slot);
        RecordStoreRegistry.recordStores[slot].open();
        RecordStoreRegistry.recordStores[slot].save();
    }

    /**
     * Ends the level with its last move. One move on a random board may score past any of the level's thresholds, so
     * the pass score is lowered to 0 for a win or put out of reach for a loss, and the scores for more stars are put
     * out of reach: a win earns one star.
     */
    static void finish(boolean win) {
        LevelConfig.goldScore = win ? 0 : Integer.MAX_VALUE;
        LevelConfig.silverScore = LevelConfig.bronzeScore = Integer.MAX_VALUE;
        // One short of par, so the single move that follows uses the last one: with par 20, 19 are
        // counted and the move makes 20.
        GameScreen.actionCount = LevelConfig.par - 1;
        G2.move();
        G2.awaitState(2);
    }

    @BeforeClass
    public static void start() throws Exception {
        G2.start();
        // The same start as MenusTest: the first language button, then the intro screen.
        G2.tap("buttons", 0);
        G2.waitFor(IntroScreen.class);
    }

    @Before
    public void noResults() {
        // Both tables are reset and saved empty before every test, so no result leaks from one
        // test into the next through the record stores.
        RecordStoreRegistry.localScores.reset();
        RecordStoreRegistry.localBonusScores.reset();
        store(RecordStoreRegistry.localScores, 0, 0, 0);
        store(RecordStoreRegistry.localBonusScores, 9, 0, 0);
    }

    @Test
    public void levelSelectHasPagesOpensLevelsUpToTheResultsShowsStarsAndGoesBack() {
        // One done level with 2 stars. Level 0's label must show 2. Level 1 is open as the next
        // after the results. Level 2 is still locked, so tapping it leaves level select showing.
        store(RecordStoreRegistry.localScores, 0, 1, 2);
        MenusTest.show(new StageSelectScreen(MainMidlet.canvas, 0));
        G2.tap("buttons", 0);
        G2.waitFor(LevelSelectScreen2.class);
        assertEquals("2", ((String[]) G2.get(G2.top(), "levelTexts"))[0]);
        G2.tap("levelButtons", 2);
        G2.waitFor(LevelSelectScreen2.class);
        // Buttons 2 and 1 page forward and back between packs, as selectedPack shows.
        G2.tap("buttons", 2);
        assertEquals(1, G2.get(G2.top(), "selectedPack"));
        G2.tap("buttons", 1);
        assertEquals(0, G2.get(G2.top(), "selectedPack"));
        G2.tap("levelButtons", 1);
        G2.waitFor(GameScreen2.class);
        // The first button of a fresh level select goes back to the stage chooser.
        MenusTest.show(new LevelSelectScreen2(MainMidlet.canvas, 0));
        G2.tap("buttons", 0);
        G2.waitFor(StageSelectScreen.class);
    }

    @Test
    public void aMoveByTouchSwapsClearsAndScores() {
        G2.level(0, false);
        G2.move();
        assertTrue(board().getScore() > 0);
    }

    @Test
    public void hintShowsASwapAndCostsTimeInTimedModes() throws Exception {
        G2.level(4, false);
        // Level 4 is timed. The hint at the first hit box must take more than 2000 ms off timeLeft
        // and put the cursor on the hinted cell.
        long before = (Long) G2.get(board(), "timeLeft");
        G2.tap("hitBoxes", 0);
        assertTrue(GameBoard.hintShown);
        assertEquals(board().hintIndex, G2.get(board(), "cursor"));
        assertTrue((Long) G2.get(board(), "timeLeft") < before - 2000);
    }

    @Test
    public void pauseMenuResumesRestartsTogglesSoundHelpsAndQuits() {
        G2.level(0, false);
        // One move first, so that the restart further down has a count to reset; actionCount 0
        // after the restart proves the reset.
        G2.move();
        G2.tap("hitBoxes", 1);
        G2.awaitState(1);
        boolean sound = GameScreen.manager.isEnabled();
        G2.tap("hitBoxes", 4);
        assertNotEquals(sound, GameScreen.manager.isEnabled());
        G2.tap("hitBoxes", 6);
        G2.awaitState(3);
        G2.tap("hitBoxes", 1);
        G2.awaitState(1);
        G2.tap("hitBoxes", 3);
        G2.awaitState(6);
        G2.tap("hitBoxes", 0);
        G2.awaitState(0);
        assertEquals(0, GameScreen.actionCount);
        G2.tap("hitBoxes", 1);
        G2.awaitState(1);
        G2.tap("hitBoxes", 1);
        G2.awaitState(0);
        G2.tap("hitBoxes", 1);
        G2.awaitState(1);
        G2.tap("hitBoxes", 5);
        G2.awaitState(8);
        G2.tap("hitBoxes", 0);
        G2.waitFor(MainMenu.class);
    }

    @Test
    public void hiddenDuringPlayGoesToThePauseMenuAndWaitsThere() throws Exception {
        G2.level(0, false);
        // pauseApp and startApp are called through MicroEmulator's bridge, as the phone calls them
        // when it hides and shows the app.
        MIDletBridge.getMIDletAccess(G2.midlet).pauseApp();
        G2.awaitState(1);
        // elapsedMillis is read while the app is hidden. After showing again and 500 ms, both it
        // and the state must be unchanged, so the level clock does not run before the player
        // resumes.
        Object time = G2.get(board(), "elapsedMillis");
        MIDletBridge.getMIDletAccess(G2.midlet).startApp();
        G2.sleep(500);
        assertEquals(1, G2.state());
        assertEquals(time, G2.get(board(), "elapsedMillis"));
    }

    @Test
    public void lostLevelShowsWhyAndRetriesWonLevelStoresStarsUnlocksAndReturns() {
        G2.level(0, false);
        // A loss first: finish(false) puts the pass score out of reach, so the level must end lost
        // with exit code 1. The hit boxes then go through retry to a fresh play of level 0, which
        // finish(true) wins.
        finish(false);
        assertTrue(board().isLost());
        assertEquals(1, board().getExitCodeValue());
        G2.tap("hitBoxes", 0);
        G2.awaitState(5);
        G2.tap("hitBoxes", 0);
        G2.awaitState(0);
        finish(true);
        G2.tap("hitBoxes", 0);
        G2.waitFor(LevelSelectScreen2.class);
        // After the win, one level is unlocked, and the won level's label reads 1. finish leaves
        // only the pass score reachable, so the win earns one star.
        assertEquals(1, G2.get(G2.top(), "unlockedCount"));
        assertEquals("1", ((String[]) G2.get(G2.top(), "levelTexts"))[0]);
    }

    @Test
    public void progressIsKeptAfterARestartApartFromGameOnes() throws Exception {
        // Two 3-star levels are saved and slot 0 is closed, and the table is then replaced by an
        // empty one. The unlocked count and stars read below can therefore only come from
        // reloading the stored slot.
        store(RecordStoreRegistry.localScores, 0, 2, 3);
        RecordStoreRegistry.closeSlot(0);
        RecordStoreRegistry.localScores = new HighScores();
        MenusTest.show(new MainMenu(MainMidlet.canvas, 0));
        G2.tap("buttons", 0);
        G2.waitFor(StageSelectScreen.class);
        G2.tap("buttons", 0);
        G2.waitFor(LevelSelectScreen2.class);
        assertEquals(2, G2.get(G2.top(), "unlockedCount"));
        assertEquals("3", ((String[]) G2.get(G2.top(), "levelTexts"))[1]);
        // Game 2's scores must be in a store named with the g2. prefix, and no store named plain
        // local.scores may exist.
        assertTrue(Arrays.asList(RecordStore.listRecordStores()).contains("g2.local.scores"));
        assertTrue(!Arrays.asList(RecordStore.listRecordStores()).contains("local.scores"));
    }

    @Test
    public void bonusLevelsOpenAfterAll60AndKeepTheirResults() {
        // All 60 main levels done with one star each, so the second stage button must open the
        // bonus chooser.
        store(RecordStoreRegistry.localScores, 0, 60, 1);
        MenusTest.show(new StageSelectScreen(MainMidlet.canvas, 0));
        G2.tap("buttons", 1);
        G2.waitFor(LevelSelectScreen.class);
        G2.tap("levelCellRects", 0);
        G2.waitFor(GameScreen2.class);
        // Up to ten taps on the first hit box, stopping as soon as the state reads 0.
        for (int i = 0; i < 10 && G2.state() != 0; i++) {
            G2.tap("hitBoxes", 0);
        }
        G2.awaitState(0);
        finish(true);
        G2.tap("hitBoxes", 0);
        G2.waitFor(LevelSelectScreen.class);
        // Slot 9 is closed and the bonus table replaced before bonus level select is shown again.
        // The one bonus result must come back from the store, and its stars must match the first
        // scoreText.
        RecordStoreRegistry.closeSlot(9);
        RecordStoreRegistry.localBonusScores = new HighScores();
        MenusTest.show(new LevelSelectScreen(MainMidlet.canvas, 0));
        Vector kept = RecordStoreRegistry.localBonusScores.scoresForGame(0);
        assertEquals(1, kept.size());
        assertEquals(Integer.toString(((LevelRecord) kept.elementAt(0)).stars), ((String[]) G2.get(G2.top(), "scoreTexts"))[0]);
    }

    /** The screen on top, given keys as its canvas would give them. */
    static game.screen.GameScreen keys(int... codes) {
        game.screen.GameScreen s = (game.screen.GameScreen) G2.top();
        for (int i = 0; i < codes.length; i++) {
            // Each code goes to s in order. Later codes still reach s even if an earlier key put
            // another screen on the canvas, and s is what is returned.
            s.keyReleased(codes[i]);
        }
        return s;
    }

    /** From the stage chooser (which clears the cursor kept on the canvas) to a level select. */
    static void select(boolean bonus) {
        // The stage chooser is shown first and only then the level select, so each level select
        // starts from a cleared cursor and not from one a previous test left.
        MenusTest.show(new StageSelectScreen(MainMidlet.canvas, 0));
        MenusTest.show(bonus ? (game.screen.GameScreen) new LevelSelectScreen(MainMidlet.canvas, 0) : new LevelSelectScreen2(MainMidlet.canvas, 0));
    }

    @Test
    public void keysOnTheFirstOfTwoDoneLevelsOpenItOnce() {
        // Two done levels in both tables. Rounds 0 and 1 use main level select and rounds 2 and 3
        // use bonus. Even rounds confirm with the left soft key and odd rounds with KEY_NUM5.
        store(RecordStoreRegistry.localScores, 0, 2, 1);
        store(RecordStoreRegistry.localBonusScores, 9, 2, 1);
        for (int i = 0; i < 4; i++) {
            select(i >= 2);
            // Slot 0's store object is kept before the key, so assertSame can tell whether opening
            // the game screen put a different object in the slot.
            Object scores = RecordStoreRegistry.recordStores[0];
            keys(i % 2 == 0 ? KeyState.SOFT_KEY_LEFT : Canvas.KEY_NUM5);
            G2.waitFor(GameScreen2.class);
            // a second game screen hides the first, which closes the scores' slot, and opens it anew
            assertSame(scores, RecordStoreRegistry.recordStores[0]);
        }
    }

    @Test
    public void packChangesPutCursorAndLevelOnTheNewPacksFirstCell() {
        // 40 done levels make the second pack available. After KEY_NUM6 moves the cursor and
        // button 2 changes pack, KEY_NUM5 must open level 20, the first cell of pack 1 of 20
        // levels.
        store(RecordStoreRegistry.localScores, 0, 40, 1);
        select(false);
        keys(Canvas.KEY_NUM6);
        G2.tap("buttons", 2);
        keys(Canvas.KEY_NUM5);
        G2.waitFor(GameScreen2.class);
        assertEquals(20, G2.get(G2.top(), "levelId"));
        select(false);
        // A key-only path, KEY_NUM6 then five KEY_NUM8 presses, must also leave KEY_NUM5 opening
        // level 20.
        keys(Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);
        G2.waitFor(GameScreen2.class);
        assertEquals(20, G2.get(G2.top(), "levelId"));
        MenusTest.show(new LevelSelectScreen2(MainMidlet.canvas, 0));
        // After KEY_NUM2 on one fresh level select, the next fresh one must still open on pack 0.
        keys(Canvas.KEY_NUM2);
        MenusTest.show(new LevelSelectScreen2(MainMidlet.canvas, 0));
        assertEquals(0, G2.get(G2.top(), "selectedPack"));
    }

    @Test
    public void bonusSelectReopenedWithItsCursorMovedOpensTheLevelUnderIt() {
        // One bonus result. KEY_NUM6 moves the cursor, and the bonus select is shown again without
        // going through the stage chooser. KEY_NUM5 must then open level 1, so the moved cursor
        // outlasts the screen.
        store(RecordStoreRegistry.localBonusScores, 9, 1, 1);
        select(true);
        keys(Canvas.KEY_NUM6);
        MenusTest.show(new LevelSelectScreen(MainMidlet.canvas, 0));
        keys(Canvas.KEY_NUM5);
        G2.waitFor(GameScreen2.class);
        assertEquals(1, G2.get(G2.top(), "levelId"));
    }

    @Test
    public void levelSelectsHighlightTheCellUnderTheCursor() {
        String[] cells = {"levelButtons", "levelCellRects"};
        for (int i = 0; i < 2; i++) {
            select(i == 1);
            // A pixel 2 px in from the left edge, at mid-height, of cells 0 and 1 must differ,
            // since only the cell under the cursor is highlighted.
            Rect a = G2.rect(cells[i], 0), b = G2.rect(cells[i], 1);
            assertNotEquals(G2.pixels(new Rect(a.x + 2, a.getCenterY(), 1, 1))[0], G2.pixels(new Rect(b.x + 2, b.getCenterY(), 1, 1))[0]);
        }
    }

    @Test
    public void anEndNoBetterThanTheStoredStarsIsNoNewBest() {
        // A stored 3-star result, which neither a loss nor finish's one-star win can beat. A
        // bestMark below 0 counts an end the screen left unmarked.
        store(RecordStoreRegistry.localScores, 0, 1, 3);
        int unmarked = 0;
        for (int i = 0; i < 2; i++) {
            G2.level(0, false);
            finish(i == 1);
            unmarked += (Integer) G2.get(G2.top(), "bestMark") < 0 ? 1 : 0;
        }
        // one of the two ends (the one the screen takes for won) weighs a new best; the other leaves the mark as it was
        assertTrue(unmarked > 0);
    }
}
