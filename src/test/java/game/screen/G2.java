package game.screen;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.microemu.MIDletBridge;

import app.assets2.MainMidlet;
import app.game.Rect;
import support.Phone;

/** Game 2 on the headless phone: its top screen, and taps at that screen's own button rectangles. */
final class G2 {

    static MainMidlet midlet;

    static void start() throws Exception {
        Phone.start();
        midlet = new MainMidlet();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        waitFor(LanguageScreen.class);
    }

    static Object get(Object o, String name) {
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    static Object top() {
        Vector v = (Vector) get(MainMidlet.canvas, "screens");
        return v.isEmpty() ? null : v.lastElement();
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    static void waitFor(Class c) {
        for (int i = 0; i < 200 && !c.isInstance(top()); i++) {
            sleep(50);
        }
        assertTrue("expected " + c.getSimpleName() + ", got " + top(), c.isInstance(top()));
        sleep(200);
    }

    static Rect rect(String field, int i) {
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
        int[] px = new int[r.width * r.height];
        Phone.display().getDisplayImage().getRGB(px, 0, r.width, r.x, r.y, r.width, r.height);
        return px;
    }
}
