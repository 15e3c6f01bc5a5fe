package game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.microemu.MIDletBridge;

import app.assets2.GameBoard;
import app.assets2.GameScreen;
import app.assets2.LevelConfig;
import app.assets2.MainMidlet;
import app.assets2.RecordStoreRegistry;
import app.game.Rect;
import support.Phone;

/** Game 2 on the headless phone: its top screen, and taps at that screen's own button rectangles. */
final class G2 {

    /**
     * Set by start, and handed to MIDletBridge by tests that pause, resume or end the MIDlet.
     */
    static MainMidlet midlet;

    static void start() throws Exception {
        Phone.start();
        midlet = new MainMidlet();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        waitFor(LanguageScreen.class);
    }

    static Object get(Object o, String name) {
        return Phone.field(o, name);
    }

    static Object top() {
        Vector v = (Vector) get(MainMidlet.canvas, "screens");
        // An empty stack gives null, which no screen class matches, so waitFor keeps polling.
        return v.isEmpty() ? null : v.lastElement();
    }

    static void sleep(long ms) {
        Phone.sleep(ms);
    }

    static void waitFor(Class c) {
        // Polls up to 200 × 50 ms, about 10 s, before failing with the screen actually on top.
        for (int i = 0; i < 200 && !c.isInstance(top()); i++) {
            sleep(50);
        }
        assertTrue("expected " + c.getSimpleName() + ", got " + top(), c.isInstance(top()));
        // The repaint and pause let pixel reads that follow see the new screen drawn.
        MainMidlet.canvas.repaint();
        sleep(200);
    }

    static Rect rect(String field, int i) {
        // Read from whichever screen is on top at call time, so the index is taken against that
        // screen's array.
        return ((Rect[]) get(top(), field))[i];
    }

    /** A tap in the middle of rectangle i of the top screen's array {@code field}. */
    static void tap(String field, int i) {
        Rect r = rect(field, i);
        Phone.tap(r.getCenterX(), r.getCenterY());
        sleep(200);
    }

    /** The screen's pixels inside r. */
    static int[] pixels(Rect r) {
        // Row-major, with a scan length of r.width.
        int[] px = new int[r.width * r.height];
        Phone.display().getDisplayImage().getRGB(px, 0, r.width, r.x, r.y, r.width, r.height);
        return px;
    }

    static int state() {
        return ((Integer) get(top(), "state")).intValue();
    }

    static void awaitState(int s) {
        // Up to 300 × 50 ms. The instanceof check comes first, so state is read only from a
        // GameScreen2.
        for (int i = 0; i < 300 && !(top() instanceof GameScreen2 && state() == s); i++) {
            sleep(50);
        }
        assertEquals(s, state());
    }

    /** Opens level id as the level selects do, and taps through its tutorial and goal pages to the board. */
    static void level(int id, boolean bonus) {
        if (bonus) {
            LevelConfig.applyBonusLevel(id);
        } else {
            LevelConfig.applyLevel(id);
        }
        MainMidlet.canvas.replaceScreen(new GameScreen2(MainMidlet.canvas, LevelConfig.currentTheme, id, bonus));
        waitFor(GameScreen2.class);
        // At most 10 taps pass the tutorial and goal pages. State 0 is play.
        for (int i = 0; i < 10 && state() != 0; i++) {
            tap("hitBoxes", 0);
        }
        awaitState(0);
        // The board's state 2 is the one the rule tests also wait for before reading cells.
        for (int i = 0; i < 300 && ((Integer) get(RecordStoreRegistry.board, "state")).intValue() != 2; i++) {
            sleep(50);
        }
    }

    /** Press on a gem, slide onto the one below and release, gem after gem, until a move counts. */
    static void move() {
        int n = GameScreen.actionCount;
        Rect b = GameBoard.boardRect;
        // Cell side for 8 columns. A 240-pixel board gives 30, so gem 9 sits at b.x + 45, b.y +
        // 45.
        int c = b.width / 8;
        // 56 = 7 rows × 8. The last row has no gem below, so it is never tried.
        for (int i = 0; i < 56 && GameScreen.actionCount == n; i++) {
            int x = b.x + i % 8 * c + c / 2, y = b.y + i / 8 * c + c / 2;
            Phone.press(x, y);
            Phone.drag(x, y + c);
            Phone.release(x, y + c);
            // Long enough for a swap and its clears to finish before the count is checked.
            sleep(700);
        }
        // Exactly one move counts, never more from a single slide.
        assertEquals(n + 1, GameScreen.actionCount);
    }
}
