/*
 * Sets up MicroEmulator with no window for the tests and feeds pointer events to its device. start
 * loads the suite's jad into properties and builds an emulator context around a
 * NoUiDisplayComponent with J2SE input, display and fonts. It then starts the device with
 * in-memory record stores and a resizable 240x320 screen. tap, press, drag and release send
 * pointer events to the device's input method, so start must have run first. field and sleep are
 * reflection and timing helpers the screen tests share.
 */
package support;

import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.impl.InputMethodImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/** MicroEmulator's headless phone (240x320 touch screen, record stores in memory), set up once per JVM. */
public final class Phone {

    private static NoUiDisplayComponent display;

    private static final Properties jad = new Properties();

    private Phone() {
    }

    public static synchronized void start() {
        // The null check is made under the class lock, so a second call from any test class
        // returns at once and the emulator is set up only once.
        if (display != null) {
            return;
        }
        // The jad is read from the source tree, relative to the working directory; a missing file
        // fails start with IllegalStateException and leaves display unset.
        try (InputStream in = new FileInputStream("src/main/jad/suite.jad")) {
            jad.load(in);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        display = new NoUiDisplayComponent();
        EmulatorContext ctx = new EmulatorContext() {
            InputMethod im = new J2SEInputMethod();
            DeviceDisplay dd = new J2SEDeviceDisplay(this);
            FontManager fm = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() {
                return display;
            }

            public InputMethod getDeviceInputMethod() {
                return im;
            }

            public DeviceDisplay getDeviceDisplay() {
                return dd;
            }

            public FontManager getDeviceFontManager() {
                return fm;
            }

            public InputStream getResourceAsStream(String name) {
                // Resources come from the test classpath through this class's loader.
                return getClass().getResourceAsStream(name);
            }

            public boolean platformRequest(String url) {
                return false;
            }
        };
        Common common = new Common(ctx) {
            public String getAppProperty(String key) {
                // App properties such as the name and version come from the jad loaded above.
                return Phone.jad.getProperty(key);
            }
        };
        // --rms memory keeps record stores in memory only while the JVM lives; --resizableDevice
        // gives the 240x320 screen.
        common.initParams(new ArrayList<String>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
                new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
    }

    private static InputMethodImpl input() {
        // The device set up by initParams; its input method is cast to InputMethodImpl for the
        // pointer calls.
        return (InputMethodImpl) DeviceFactory.getDevice().getInputMethod();
    }

    /** A tap at canvas pixel (x, y). */
    public static void tap(int x, int y) {
        input().pointerPressed(x, y);
        input().pointerReleased(x, y);
    }

    public static void press(int x, int y) {
        input().pointerPressed(x, y);
    }

    public static void drag(int x, int y) {
        input().pointerDragged(x, y);
    }

    public static void release(int x, int y) {
        input().pointerReleased(x, y);
    }

    public static NoUiDisplayComponent display() {
        return display;
    }

    /** The value of a field of o (declared in its class or a superclass), whatever its access. */
    public static Object field(Object o, String name) {
        // Walks up from o's class, so the first class that declares the name wins, and a subclass
        // field hides a same-named one above it. If no class declares it, the method throws
        // IllegalArgumentException with the name.
        for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt becomes IllegalStateException, so callers need not handle a checked
            // exception.
            throw new IllegalStateException(e);
        }
    }
}
