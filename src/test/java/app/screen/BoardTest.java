/*
 * Drives game 1's BoardGame directly, with no screens, reading its private fields by reflection
 * through Game1.get. The one static board is restarted through LevelConfig.loadLevel and
 * BoardGame.start, advanced in 60 ms update frames, and inspected between frames. The helpers
 * build on each other: level starts and settles a board, lay repaints it into a known colouring,
 * cleared taps two cells and counts what the move marks, and end presets thresholds and moves
 * before playing out the time. The last two tests use ScoreTable and RecordStorage on their own.
 */
package app.screen;

import static app.screen.Game1.get;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

import app.assets.Actor;
import app.assets.BoardGame;
import app.assets.GameAssets;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.MainMidlet;
import app.assets.ShapeGrid;
import app.audio.SoundPlayer;
import game.score.ScoreEntry;
import game.score.ScoreTable;
import store.persist.RecordStorage;
import support.Phone;

/** The rules of game 1's board (BoardGame), run frame by frame. */
public class BoardTest {

    /**
     * Shared by every board test; each one restarts it through level or board.start before reading
     * it.
     */
    static BoardGame board = new BoardGame();

    @BeforeClass
    public static void phone() {
        // Runs once before all tests: the headless phone and a current MIDlet are set up before
        // any board work, and the sound player and Actor geometry are set by hand because no
        // MainCanvas is created here.
        Phone.start();
        MIDletBridge.setCurrentMIDlet(new MainMidlet());
        MainCanvas.soundPlayer = new SoundPlayer(1);
        // 28 is the cell pitch, the same 28 that cleared uses to place its taps.
        Actor.offsetX = 28;
        // 224 is eight cells of 28; 224 << 8 is 57344, which integer division by 48 turns into
        // 1194.
        Actor.slideSpeed = (224 << 8) / 48;
    }

    static int state() {
        // Read by reflection from the board's private state field.
        return Game1.state(board);
    }

    static Actor cell(int i) {
        // Cells are stored row by row: cell i is at column i % 8 and row i / 8.
        return ((Actor[]) get(board, "cells"))[i];
    }

    /** Runs frames of 60 ms until the board leaves its moving states (at most 30 s of play). */
    static void run() {
        // The i < 2 clause forces at least two frames, so a call made while the board already
        // reads 2 still advances it. After that the loop stops at state 2, 6 or 7, or after 500
        // frames (30 000 ms).
        for (int i = 0; i < 500 && (i < 2 || state() != 2 && state() != 6 && state() != 7); i++) {
            board.update(60);
        }
    }

    /** Starts level n (0-based) as LevelScreen does and lets the board fill. */
    static void level(int n) {
        // loadLevel fills the static LevelConfig fields that start reads. moveCount is static and
        // carries over between tests, so it is zeroed first.
        LevelConfig.loadLevel(n);
        MainCanvas.moveCount = 0;
        board.start(LevelConfig.currentMode, LevelConfig.stage, 0, LevelConfig.enemyCount);
        run();
    }

    /** Swaps cells a and b by two taps and lets the board settle. */
    static void swap(int a, int b) {
        // cleared has already made both taps and waited out state 3; run lets the falls and the
        // refill finish.
        cleared(a, b);
        run();
    }

    /** Level 1's board laid out with no run anywhere (four colours), then the given cells in colour 4. */
    static void lay(int... fours) {
        level(0);
        recolour(fours);
    }

    static void recolour(int... fours) {
        for (int i = 0; i < 64; i++) {
            // (column + 2 * row) % 4 makes neighbours in a row differ by 1 and neighbours in a
            // column by 2, so no two touching cells share a colour. Row 0 reads 0,1,2,3,0,1,2,3
            // and column 0 reads 0,2,0,2.
            cell(i).setPose((i % 8 + 2 * (i / 8)) % 4);
        }
        for (int i : fours) {
            // Colour 4 is used nowhere else, so only the listed cells can take part in a run.
            cell(i).setPose(4);
        }
    }

    /** Swaps cells a and b and counts the cells the move clears, before they fall. */
    static int cleared(int a, int b) {
        // The middle of a cell is board origin (8, 48) plus 28 per column or row plus 14. Cell 50
        // (column 2, row 6) is tapped at (78, 230).
        board.selectCell(8 + 28 * (a % 8) + 14, 48 + 28 * (a / 8) + 14);
        board.selectCell(8 + 28 * (b % 8) + 14, 48 + 28 * (b / 8) + 14);
        // Frames run only while the state is 3, so the count below is taken before the cleared
        // cells fall and refill.
        while (state() == 3) {
            board.update(60);
        }
        int n = 0;
        for (int i = 0; i < 64; i++) {
            // A cleared cell is recognised by its own state being 1.
            n += cell(i).getState() == 1 ? 1 : 0;
        }
        return n;
    }

    static int count(int type) {
        int n = 0;
        for (int i = 0; i < 64; i++) {
            // Type 0 is a plain piece; the tests expect types 1, 2 and 5 from runs of four, runs
            // of five and crosses.
            n += cell(i).getType() == type ? 1 : 0;
        }
        return n;
    }

    @Test
    public void aSwapThatMakesARunClearsItAndTheBoardRefillsOneThatMakesNoneGoesBack() {
        // Cells 56 and 57 (row 7) and 50 (row 6, column 2) are colour 4, so moving 50 down to 58
        // completes a row of three. Swapping cells 0 and 1 makes no run.
        lay(56, 57, 50);
        Actor first = cell(0);
        swap(0, 1);
        // The very same Actor is back at cell 0, so the failed swap was undone, and neither the
        // score nor the move count changed.
        assertSame(first, cell(0));
        assertEquals(0, board.getScore());
        assertEquals(0, MainCanvas.moveCount);
        assertEquals(3, cleared(50, 58));
        // Three cells scored 150 points, so this clear is worth 50 per cell.
        assertEquals(3 * 50, board.getScore());
        run();
        assertEquals(2, state());
        assertEquals(1, MainCanvas.moveCount);
        for (int i = 0; i < 64; i++) {
            // After the refill, every piece is below colour 4, at rest and back in cell state 0.
            assertTrue(cell(i).getPose() < 4 && !cell(i).isMoving() && cell(i).getState() == 0);
        }
    }

    @Test
    public void runsOfFourFiveAndCrossesMakeSpecialsAndEachClearsItsShare() {
        // After 50 moves to 58, row 7 holds four in colour 4 (56 to 59), which leaves one type-1
        // piece.
        lay(56, 57, 59, 50);
        cleared(50, 58);
        assertEquals(1, count(1));
        // Five in a row (56 to 60) leaves a type-2 piece.
        lay(56, 57, 59, 60, 50);
        cleared(50, 58);
        assertEquals(1, count(2));
        // Moving 59 to 58 completes row 7 (56, 57, 58) and column 2 (42, 50, 58) at once, and this
        // cross leaves a type 5.
        lay(56, 57, 42, 50, 59);
        cleared(58, 59);
        assertEquals(1, count(5));
        lay(56, 57, 50);
        cell(57).setType(1);
        // With a type-1 piece inside it, the same run of three clears 6 cells.
        assertEquals(6, cleared(50, 58));
        lay(56, 57, 50);
        cell(57).setType(5);
        // With a type-5 piece inside it, the same run of three clears 15 cells.
        assertEquals(15, cleared(50, 58));
        lay();
        cell(0).setType(2);
        // With no colour-4 cells, swapping the type-2 piece at 0 with cell 8 forms no colour run,
        // yet 17 cells clear.
        assertEquals(17, cleared(0, 8));
        // Row 1 becomes 9 to 13 (five) and column 1 becomes 9, 17 and 25 (three). The swap cell
        // gets type 5 and its neighbour in the row gets type 2.
        lay(8, 10, 11, 12, 13, 17, 25);
        cleared(8, 9);
        assertEquals(5, cell(9).getType());
        assertEquals(2, cell(10).getType());
        // Row 1 becomes 9 to 11 (three) and column 1 becomes 9, 17, 25 and 33 (four), so type 5
        // goes to 9 and type 1 to 17.
        lay(8, 10, 11, 17, 25, 33);
        cleared(8, 9);
        assertEquals(5, cell(9).getType());
        assertEquals(1, cell(17).getType());
    }

    @Test
    public void theEndlessAndShrinkingTimerModesTakeSwapsAgainAfterAMatch() {
        // Covers mode 20 and then mode 60. The mode is passed straight to start in place of level
        // 0's own mode.
        for (int mode = 20; mode <= 60; mode += 40) {
            LevelConfig.loadLevel(0);
            board.start(mode, 1, 0, LevelConfig.enemyCount);
            run();
            // The board has already filled, so it is recoloured in place instead of restarted with
            // lay.
            recolour(56, 57, 50);
            swap(50, 58);
            assertEquals(2, state());
        }
    }

    /** Plays frames of 60 ms for the given time. */
    static void play(int ms) {
        // Stops early at state 6 or 7. The time is rounded up to whole frames, so 61000 ms is 1017
        // frames.
        for (int t = 0; t < ms && state() != 6 && state() != 7; t += 60) {
            board.update(60);
        }
    }

    /** Starts level n, sets its first threshold, makes its last move (of a moves mode) and plays out the time. */
    static int end(int n, int threshold1, int movesUsed, int ms) {
        return end(n, threshold1, movesUsed, ms, 0);
    }

    static int end(int n, int threshold1, int movesUsed, int ms, int collected) {
        level(n);
        // These statics are set after level(n), so they override whatever loading the level put
        // there.
        BoardGame.clearCount = collected;
        LevelConfig.threshold1 = threshold1;
        // The swap below is the next move after movesUsed. With 14 on level 0 that swap ends the
        // level; with 10 it does not.
        MainCanvas.moveCount = movesUsed;
        if (movesUsed > 0) {
            // findSwap searches the settled board itself, so no colours need to be laid.
            int[] s = PlayTest.findSwap(board);
            swap(s[0], s[1]);
        }
        play(ms);
        return state();
    }

    @Test
    public void eachModeEndsByItsRuleWithItsReason() {
        // On level 0, a threshold of 1 gives 6 and one of 100000 gives 7 with reason 1. Ten preset
        // moves leave the board in state 2.
        assertEquals(6, end(0, 1, 14, 0));
        assertEquals(7, end(0, 100000, 14, 0));
        assertEquals(1, board.getEndReason());
        assertEquals(2, end(0, 1, 10, 0));
        // Level 4 ends by time: no swap is made, 61000 ms of play ends it, and a missed threshold
        // gives reason 3.
        assertEquals(6, end(4, 0, 0, 61000));
        assertEquals(7, end(4, 100000, 0, 61000));
        assertEquals(3, board.getEndReason());
        // Level 9 still ends at 7 with a threshold of 0, so score alone does not decide it.
        assertEquals(7, end(9, 0, 0, 61000));
        assertEquals(3, board.getEndReason());
        assertEquals(7, end(2, 0, 14, 0));
        assertEquals(1, board.getEndReason());
        // On level 39, whether the swap is made (19 preset moves) or not changes the outcome from
        // 7 to 6.
        assertEquals(7, end(39, 0, 0, 61000));
        assertEquals(6, end(39, 0, 19, 61000));
        assertEquals(7, end(12, 0, 19, 0));
        assertEquals(1, board.getEndReason());
        // With clearCount preset to 5, the same level 12 and level 22 runs that gave 7 give 6.
        assertEquals(6, end(12, 0, 19, 0, 5));
        assertEquals(7, end(22, 0, 14, 0));
        assertEquals(1, board.getEndReason());
        assertEquals(6, end(22, 0, 14, 0, 5));
        // On level 22, playing 300000 ms with no move ends it with reason 4.
        assertEquals(7, end(22, 0, 0, 300000));
        assertEquals(4, board.getEndReason());
    }

    @Test
    public void modeFiveEndsWhenTheShapeIsClearedAndMovesLeftGivePoints() {
        level(2);
        // Clearing the whole shape first means a single swap ends the level.
        ShapeGrid.clearAll();
        LevelConfig.threshold1 = 0;
        int[] s = PlayTest.findSwap(board);
        swap(s[0], s[1]);
        assertEquals(6, state());
        // The swap uses one move, so at least 100 points come from each move left; with a
        // moveLimit of 20 that is at least 1900.
        assertTrue(board.getScore() >= (LevelConfig.moveLimit - 1) * 100);
    }

    @Test
    public void specialPiecesLeftAtAWinAddTheirBonusOnceToTheScoreAndTheLineScore() {
        level(9);
        ShapeGrid.clearAll();
        LevelConfig.threshold1 = 0;
        // A type-1 and a type-5 piece are left on the board when the time runs out.
        cell(0).setType(1);
        cell(9).setType(5);
        play(61000);
        assertEquals(6, state());
        assertEquals(150, board.getLineScore());
        // Both totals are 150 and not double that, so the bonus is added once to each.
        assertEquals(150, board.getScore());
    }

    @Test
    public void theHintPointsAtAMoveAndItsFirstUseAfterAMoveCostsTimeInTimedModes() {
        level(4);
        board.update(60);
        // Boxed Long read by reflection; the one frame before it lets the clock start.
        long timer = (Long) get(board, "timer");
        board.selectHintCell();
        int hint = (Integer) get(board, "cursor");
        assertEquals(get(board, "hintCell"), hint);
        // The first hint cuts the timer to 96%, for example 60000 to 57600, using long arithmetic.
        assertEquals(96 * timer / 100, get(board, "timer"));
        board.selectHintCell();
        // A second hint with no move between costs nothing more.
        assertEquals(96 * timer / 100, get(board, "timer"));
    }

    @Test
    public void aSwapMadeAfterTheHintsTimeCostRanOutBeforeTheClockStillClearsItsRun() {
        // Runs level 9 and then level 39.
        for (int n = 9; n <= 39; n += 30) {
            level(n);
            board.update(60);
            board.selectHintCell();
            // Frames run until the timer field drops below 0, after which the swap must still
            // clear a run.
            while ((Long) get(board, "timer") >= 0) {
                board.update(60);
            }
            int[] s = PlayTest.findSwap(board);
            assertTrue(cleared(s[0], s[1]) >= 3);
        }
    }

    @Test
    public void theCursorIsDrawnOnItsCell() {
        // The sprites have to be loaded before render can draw the cursor.
        GameAssets.loadSprites(new int[] {1, 2, 3, 5, 6, 8, 9, 18, 20});
        level(0);
        Image shot = Image.createImage(240, 320);
        board.render(shot.getGraphics());
        int[] pixel = new int[1];
        // Reads the top-left pixel of cell 27 (column 3, row 3) at (92, 132), which is the
        // cursor's default cell.
        shot.getRGB(pixel, 0, 1, 8 + 28 * 3, 48 + 28 * 3, 1, 1);
        assertEquals(27, get(board, "cursor"));
        // The mask drops the alpha byte before the colour is compared.
        assertEquals(0xFFE600, pixel[0] & 0xFFFFFF);
    }

    @Test
    public void aBoardStoreIsCreatedWithADefaultThatReadsBack() {
        BoardGame fresh = new BoardGame();
        RecordStorage store = new RecordStorage("game1.conf", fresh);
        // The store is reset and then loaded into a new board, so the loaded values are the
        // store's defaults.
        store.reset();
        assertTrue(store.load());
        assertEquals(27, get(fresh, "cursor"));
        assertEquals(5, get(fresh, "colorCount"));
    }

    static ScoreEntry result(int level, int stars) {
        ScoreEntry entry = new ScoreEntry();
        // The level number goes into playerName and the stars into score; the table tests key each
        // result this way.
        entry.playerName = Integer.toString(level);
        entry.score = stars;
        return entry;
    }

    static int stars(ScoreTable table, int i) {
        // Reads the stars of entry i in game 0's list.
        return ((ScoreEntry) table.getScoresByGame(0).elementAt(i)).score;
    }

    @Test
    public void aBetterResultReplacesItsPlayersOwnEntryWhereverItIsAndEachGameGetsItsOwn() {
        ScoreTable table = new ScoreTable();
        table.addScore(result(0, 1), 0);
        table.addScore(result(1, 1), 1);
        // The better result for level 1 replaces that level's entry at position 1; it is not put
        // at index 3.
        table.addScore(result(1, 2), 3);
        assertEquals(2, stars(table, 1));
        // Level 0 improves to 3 stars at its own position 0, and level 1 keeps its 2.
        table.addScore(result(0, 3), 1);
        assertEquals(3, stars(table, 0));
        assertEquals(2, stars(table, 1));
        ScoreEntry other = result(0, 1);
        other.gameId = 1;
        // An entry with gameId 1 goes into a list of its own, and the same object is kept there.
        table.addScore(other, 4);
        assertEquals(1, table.getScoresByGame(1).size());
        assertSame(other, table.getScoresByGame(1).elementAt(0));
    }

    @Test
    public void theFirstResultIsKeptABetterOneReplacesItAndOpeningNeverWipes() {
        ScoreTable table = new ScoreTable();
        RecordStorage store = new RecordStorage("local.scores", table);
        store.open();
        table.addScore(result(0, 2), 0);
        // The load at the end shows that show writes the table out.
        store.show();
        table.addScore(result(0, 3), 0);
        // A worse result (1 star after 3) leaves level 0's entry unchanged.
        table.addScore(result(0, 1), 0);
        table.addScore(result(1, 1), 1);
        store.show();
        // Opening the store again must not erase what show wrote.
        store.open();
        ScoreTable fresh = new ScoreTable();
        assertTrue(new RecordStorage("local.scores", fresh).load());
        assertEquals(2, fresh.getScoresByGame(0).size());
        assertEquals(3, ((ScoreEntry) fresh.getScoresByGame(0).elementAt(0)).score);
    }
}
