/*
 * Runs the game's full-screen canvas as a stack of screens held in a Vector. A background thread
 * ticks every screen about every 40 ms and requests a repaint, and paint draws the whole stack
 * bottom to top over a black fill. Pointer events and pause/resume go only to the top screen. The
 * first paint in the preferred orientation pushes a LanguageScreen, so the stack is empty until
 * then. The switching and painting flags keep replaceScreen and popScreen from removing a screen
 * while paint is walking the stack, and many public statics serve as shared game state.
 */
package app.assets2;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.game.KeyState;
import game.screen.LanguageScreen;

public class GameScreen extends GameCanvas implements Runnable {
    /**
     * Minimum milliseconds between two passes of the run loop; a pass that comes sooner is
     * skipped.
     */
    public static final int FRAME_DELAY_MS = 40;
    public static int pointerX = 0, pointerY = 0;
    public static int dragStartX = 0, dragStartY = 0, dragLastX = 0, dragLastY = 0;
    public static boolean debugMode = false;
    public static int screenWidth = 0, screenHeight = 0;
    public static int preferredWidth = 0, preferredHeight = 0;
    private static Thread gameThread = null;
    /**
     * Screen stack whose last element is the top screen; every element is updated and rendered,
     * but only the top one gets input and pause/resume.
     */
    private Vector screens = new Vector();
    public long lastFrameTime;
    /**
     * landscape is recomputed on each paint, painting is true while paint renders the stack,
     * switching is true while a screen is being removed, and started turns true on the first paint
     * in the preferred orientation.
     */
    private boolean landscape, paused, painting, switching, started;
    public static int[] actionIds = new int[]{0, 1, 2};
    public static int maxLevel = 59;
    public static int lastAction = 0;
    public static int actionCount = 0;
    public static boolean keyHeld = false;
    public static int pendingAction = 0;
    public static int activeState = 0, lastState = 0;
    public static app.audio2.SoundPlayer manager = null;
    public static boolean splashPending = false;
    public static int hiddenState = 0, shownState = 0;

    static {
        // Parses the preferred resolution: the text before "x" gives a width of 240 and the text
        // after it a height of 320, both also copied into the live screen size; a parse failure
        // leaves all four at 0.
        String res = "240x320";
        try {
            preferredWidth = screenWidth = Integer.valueOf(res.substring(0, res.indexOf("x"))).intValue();
            preferredHeight = screenHeight = Integer.valueOf(res.substring(res.indexOf("x") + 1)).intValue();
        } catch (Exception e) {
        }
    }

    public GameScreen() {
        super(false);
        GameAssets.setScreenSize(screenWidth, screenHeight);
        // initDisplay already starts the game thread, so run can begin before the lines below have
        // set KeyState.canvas and loaded the sounds.
        initDisplay();
        KeyState.canvas = this;
        landscape = false;
        manager = new app.audio2.SoundPlayer(2);
        // Entry i of each of the three Resources arrays describes the same sound.
        manager.load(Resources.soundFiles, Resources.soundTypes, Resources.soundFlags);
    }

    public void startThread() {
        // Storing a new thread here makes any earlier thread leave its run loop, because run keeps
        // looping only while it is the thread held in gameThread.
        gameThread = new Thread(this);
        gameThread.start();
    }

    private void initDisplay() {
        super.setFullScreenMode(true);
        gameThread = new Thread(this);
        gameThread.start();
        paused = false;
        painting = false;
        switching = false;
        started = false;
        lastFrameTime = 0L;
    }

    public void replaceScreen(game.screen.GameScreen screen) {
        // The old top is hidden and removed before the new screen is shown and pushed, so the
        // stack size stays the same; a null screen or an empty stack changes nothing.
        if (screen == null || screens.size() == 0) return;
        KeyState.clearKeys();
        // Raising switching makes paint return at once, and the wait below lets a render already
        // in progress finish before the top element is removed.
        switching = true;
        while (painting) System.out.println("wait");
        ((game.screen.GameScreen) screens.lastElement()).hide();
        screens.removeElement(screens.lastElement());
        System.gc();
        screen.show();
        screens.addElement(screen);
        switching = false;
    }

    public void pushScreen(game.screen.GameScreen screen) {
        if (screen == null) return;
        KeyState.clearKeys();
        // The screen is shown before it is added, so it is ready when the next update or render
        // reaches it.
        screen.show();
        screens.addElement(screen);
    }

    public void popScreen() {
        if (screens.size() == 0) return;
        KeyState.clearKeys();
        switching = true;
        while (painting) System.out.println("wait");
        ((game.screen.GameScreen) screens.lastElement()).hide();
        screens.removeElement(screens.lastElement());
        System.gc();
        switching = false;
    }

    public void hideNotify() {
        // The guard makes repeated hide notifications do nothing, so sounds are stopped and the
        // top screen paused once per hide; only showNotify clears it.
        if (paused) return;
        paused = true;
        manager.stopAll();
        // hiddenState stays 1 until the next keyPressed resets it to 0.
        hiddenState = 1;
        if (screens.size() > 0) ((game.screen.GameScreen) screens.lastElement()).pause();
    }

    public void showNotify() {
        if (!paused) return;
        paused = false;
        if (screens.size() > 0) ((game.screen.GameScreen) screens.lastElement()).resume();
        repaint();
        shownState = 1;
    }

    public boolean isPaused() {
        return paused;
    }

    public void run() {
        lastFrameTime = System.currentTimeMillis();
        while (Thread.currentThread() == gameThread) {
            Thread.yield();
            long now = System.currentTimeMillis();
            // For example, with lastFrameTime at 1000, a now of 1030 is skipped and a now of 1045
            // runs a pass.
            if (now - lastFrameTime < FRAME_DELAY_MS) continue;
            // Before the first paint, or while the orientation differs, only a repaint is
            // requested; screens are not updated and lastFrameTime is not advanced.
            if (!started) repaint();
            else if (isLandscape()) repaint();
            else {
                int count = screens.size();
                // Each screen receives the milliseconds elapsed since the previous update pass (45
                // in the example above), bottom of the stack first.
                for (int i = 0; i < count; i++) ((game.screen.GameScreen) screens.elementAt(i)).update(now - lastFrameTime);
                lastFrameTime = now;
                repaint();
            }
        }
    }

    public void paint(Graphics g) {
        if (switching) return;
        // The clip size is taken as the screen size on every paint, which is how a rotation is
        // noticed.
        screenWidth = g.getClipWidth();
        screenHeight = g.getClipHeight();
        // Orientation differs from the preferred one: show the boot image only
        if ((preferredWidth < preferredHeight && screenWidth > screenHeight) ||
            (preferredWidth > preferredHeight && screenWidth < screenHeight)) {
            // With the preferred size 240x320, a 320x240 clip counts as landscape. The boot image
            // is drawn at 320x240, then width and height are swapped back to 240 and 320, and no
            // screen is pushed or rendered.
            landscape = true;
            drawBootScreen(g);
            int temp = screenHeight;
            screenHeight = screenWidth;
            screenWidth = temp;
            return;
        }
        landscape = false;
        // The first paint in the preferred orientation starts the game by setting started and
        // pushing the LanguageScreen.
        if (!started) {
            splashPending = true;
            screenHeight = g.getClipHeight();
            screenWidth = g.getClipWidth();
            started = true;
            pushScreen(new LanguageScreen(this));
        }
        if (screens.size() > 0) {
            // painting stays true for the whole render, so replaceScreen and popScreen wait before
            // removing the top screen.
            painting = true;
            g.setColor(0);
            g.fillRect(0, 0, screenWidth, screenHeight);
            // Black background, then white as the colour each screen starts drawing with.
            g.setColor(16777215);
            int count = screens.size();
            for (int i = 0; i < count; i++) ((game.screen.GameScreen) screens.elementAt(i)).render(g);
            painting = false;
        }
    }

    private void drawBootScreen(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        // If the image for the current rotation is not loaded yet, this paint only loads it and
        // shows the black fill; a later paint draws it centred.
        if (GameAssets.imageSlots[GameAssets.imageRotation] == null) {
            GameAssets.loadImageSlot(GameAssets.imageRotation);
        } else {
            g.drawImage(GameAssets.imageSlots[GameAssets.imageRotation], screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private int identity(int x) {
        return x;
    }

    public void keyPressed(int keyCode) {
        if (hiddenState == 1) {
            hiddenState = 0;
        }
    }

    private void dispatchKeyAction(int keyCode) {
        if (screens.size() > 0) {
            ((game.screen.GameScreen) screens.lastElement()).keyReleased(keyCode);
        }
        KeyState.keyReleased(keyCode);
    }

    public void keyReleased(int keyCode) {
    }

    public void pointerPressed(int x, int y) {
        // Only presses update the shared pointerX and pointerY; drags and releases are forwarded
        // without storing their coordinates.
        pointerX = x;
        pointerY = y;
        if (screens.size() > 0) {
            ((game.screen.GameScreen) screens.lastElement()).pointerPressed(x, y);
        }
    }

    public void pointerDragged(int x, int y) {
        if (screens.size() > 0) {
            ((game.screen.GameScreen) screens.lastElement()).pointerDragged(x, y);
        }
    }

    public void pointerReleased(int x, int y) {
        if (screens.size() > 0) {
            ((game.screen.GameScreen) screens.lastElement()).pointerReleased(x, y);
        }
    }

    public void setLandscape(boolean isLandscape) {
        // paint overwrites this flag from the clip size on every call, so a value set here lasts
        // only until the next paint.
        landscape = isLandscape;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
