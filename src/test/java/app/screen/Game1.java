package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import app.assets.MainCanvas;
import app.assets.MainMidlet;
import app.core.Rect;
import support.Phone;

/** Game 1 on the headless phone: a fresh canvas, its top screen, taps on the screen's own buttons. */
final class Game1 {

    static MainCanvas canvas;

    /** A fresh game 1 (MIDlet and canvas), shown, on its first screen. */
    static void start() {
        Phone.start();
        MIDletBridge.setCurrentMIDlet(new MainMidlet());
        canvas = new MainCanvas();
        Display.getDisplay(MainMidlet.instance).setCurrent(canvas);
        // Every fresh start opens on the language flags.
        waitFor(LanguageScreen.class);
    }

    /**
     * Reads a field by name, private ones included.
     */
    static Object get(Object o, String name) {
        return Phone.field(o, name);
    }

    static Object screen() {
        Vector stack = (Vector) get(canvas, "screenStack");
        // The top screen is the last element of the stack; null when the stack is empty.
        return stack.isEmpty() ? null : stack.lastElement();
    }

    /** Waits until the top screen is of the given class (at most 8 s). */
    static Object waitFor(Class c) {
        // 200 polls of 40 ms give the 8 s limit.
        for (int i = 0; i < 200 && !c.isInstance(screen()); i++) {
            sleep(40);
        }
        assertTrue("on " + screen() + ", not " + c.getSimpleName(), c.isInstance(screen()));
        // Returns only after another 100 ms, so callers always act on a screen that has been up a
        // moment.
        sleep(100);
        return screen();
    }

    static int state(Object o) {
        return (Integer) get(o, "state");
    }

    /** Waits until o's state is s (at most 10 s). */
    static void await(Object o, int s) {
        // 250 polls of 40 ms give the 10 s limit.
        for (int i = 0; i < 250 && state(o) != s; i++) {
            sleep(40);
        }
        assertEquals(s, state(o));
    }

    static void sleep(long ms) {
        Phone.sleep(ms);
    }

    /** The phone's screen, pixel by pixel. */
    static int[] shot() {
        // The phone screen is 240 by 320, portrait.
        int[] pixels = new int[240 * 320];
        Phone.display().getDisplayImage().getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    /** Taps the middle of button i in the top screen's Rect array of that name. */
    static void tap(String buttons, int i) {
        Rect r = ((Rect[]) get(screen(), buttons))[i];
        Phone.tap(r.centerX(), r.centerY());
        sync();
    }

    /** Waits until the phone has handled the events sent so far, then a little more. */
    static void sync() {
        // A one-element array lets the anonymous Runnable set the flag from the event thread.
        final boolean[] done = new boolean[1];
        // callSerially queues after the events already sent, so done[0] set means the taps before
        // it were handled.
        Display.getDisplay(MainMidlet.instance).callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        // Gives up after 10 s; the extra 100 ms after this runs in either case.
        for (int i = 0; i < 250 && !done[0]; i++) {
            sleep(40);
        }
        sleep(100);
    }
}
