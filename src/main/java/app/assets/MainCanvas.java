/*
 * Runs the game on a J2ME GameCanvas. A dedicated thread updates every screen on a stack about
 * every 40 ms, paint draws the stack from bottom to top, and pointer input goes only to the top
 * screen. The first successful paint pushes a LanguageScreen, and setScreen later replaces the top
 * screen; the painting and switching flags keep a swap and a draw from overlapping. When the
 * display orientation differs from the 240x320 base, paint shows one image instead of the screens
 * and updates stop until the orientation matches.
 */
package app.assets;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import app.audio.SoundPlayer;
import app.core.KeyState;
import app.screen.GameScreen;
import app.screen.LanguageScreen;

public final class MainCanvas
        extends GameCanvas
        implements Runnable {

    public static int levelColumn = 0;
    public static int levelRow = 0;
    public static int selectedPack = 0;
    public static int selectedLevel = 0;
    /**
     * Screens in draw order with the top one last. Updating and painting walk the whole stack from
     * index 0, while input and setScreen touch only lastElement.
     */
    private Vector screenStack = new Vector();
    private long lastTickTime;
    private boolean skipPaint;
    private boolean paused;
    private boolean painting;
    private boolean switching;
    private boolean started;
    private static Thread loopThread;
    public static int screenWidth2 = 0;
    public static int screenHeight = 0;
    private static int baseWidth = 0;
    private static int baseHeight = 0;
    public static int moveCount;
    public static boolean sharedFlag = false;
    public static int sharedValue = 0;
    public static int sharedIndex = 0;
    public static int sharedCount = 0;
    public static SoundPlayer soundPlayer;
    public static boolean moveMade;
    public static int totalScore, tutorialPage;
    static {
        // Splits the text at the 'x' into 240 and 320, which become both the base orientation and
        // the starting screen size. A parse failure leaves all four values at 0.
        String resolution = "240x320";
        try {
            baseWidth = screenWidth2 = Integer.valueOf(resolution.substring(0, resolution.indexOf("x")));
            baseHeight = screenHeight = Integer.valueOf(resolution.substring(resolution.indexOf("x") + 1));
        } catch (Exception ignored) {
        }
    }

    public MainCanvas() {
        super(false);
        super.setFullScreenMode(true);
        (loopThread = new Thread(this)).start();
        this.paused = false;
        this.painting = false;
        this.switching = false;
        this.started = false;
        this.lastTickTime = 0L;
        KeyState.canvas = this;
        this.skipPaint = false;
        soundPlayer = new SoundPlayer(2);
        soundPlayer.load(Constants.trackFiles, Constants.trackFormats, Constants.trackPriorities);
    }

    /**
     * Replaces the top screen with the given one. It does nothing for null or for an empty stack,
     * which stays empty until the first paint pushes LanguageScreen.
     */
    public final void setScreen(GameScreen screen) {
        if (screen != null && this.screenStack.size() != 0) {
            KeyState.reset();
            this.switching = true;
            // switching is set first so that paint returns early; this loop then spins, printing
            // on each pass, until a paint already in progress clears painting.
            for (; this.painting; System.out.println("wait"))
                ;
            synchronized (this.screenStack) {
                ((GameScreen) this.screenStack.lastElement()).enter();
                this.screenStack.removeElement(this.screenStack.lastElement());
                System.gc();
                // The new screen is initialized before it is pushed, so it is already initialized
                // when it becomes the top screen.
                screen.initialize();
                this.screenStack.addElement(screen);
            }
            this.switching = false;
        }
    }

    public final void hideNotify() {
        // The paused flag ignores repeated hide notifications, so sound stops and the top screen
        // is paused once per hide.
        if (this.paused) {
            return;
        }
        this.paused = true;
        soundPlayer.stop();
        if (this.screenStack.size() > 0) {
            ((GameScreen) this.screenStack.lastElement()).pause();
        }
    }

    public final void showNotify() {
        // Acts only after a matching hide. Sound is not restarted here; the repaint asks for a
        // fresh frame.
        if (!this.paused) {
            return;
        }
        this.paused = false;
        if (this.screenStack.size() > 0) {
            ((GameScreen) this.screenStack.lastElement()).resume();
        }
        super.repaint();
    }

    public final void run() {
        this.lastTickTime = System.currentTimeMillis();
        // The loop ends once loopThread refers to a different thread.
        while (Thread.currentThread() == loopThread) {
            Thread.yield();
            long now;
            // Acts only when at least 40 ms have passed since lastTickTime. Before the start and
            // while skipPaint is set, it only requests a repaint and does not advance
            // lastTickTime. The first update afterwards therefore receives the whole gap, for
            // example about 2000 ms after two seconds in the wrong orientation.
            if ((now = System.currentTimeMillis()) - this.lastTickTime >= 40L) if (!this.started) {
                super.repaint();
            } else if (this.skipPaint) {
                super.repaint();
            } else {
                int count = this.screenStack.size();
                // Every screen, not just the top one, receives the elapsed milliseconds.
                for (int i = 0; i < count; i++)
                    ((GameScreen) this.screenStack.elementAt(i)).update(now - this.lastTickTime);
                this.lastTickTime = now;
            }
        }
    }

    public final void paint(Graphics graphics) {
        if (this.switching) {
            return;
        }
        this.screenHeight = graphics.getClipHeight();
        this.screenWidth2 = graphics.getClipWidth();
        // A mismatch means the base is portrait while the clip is landscape, or the reverse; with
        // the 240x320 base, a 320x240 clip takes this branch.
        if (this.baseWidth < this.baseHeight && this.screenWidth2 > this.screenHeight || this.baseWidth > this.baseHeight && this.screenWidth2 < this.screenHeight) {
            this.skipPaint = true;
            graphics.setClip(0, 0, this.screenWidth2, this.screenHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight);
            // The image is loaded on the first such frame and drawn from the next one, so the
            // first frame is plain black.
            if (GameAssets.images[2] == null) {
                GameAssets.loadImage(2);
            } else {
                graphics.drawImage(GameAssets.images[2], this.screenWidth2 / 2, this.screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
            // Swapping stores the size in the base orientation; for example, a 320x240 clip leaves
            // screenWidth2 at 240 and screenHeight at 320.
            int swap = this.screenHeight;
            this.screenHeight = this.screenWidth2;
            this.screenWidth2 = swap;
        } else {
            this.skipPaint = false;
            // The first correctly oriented paint creates, initializes and pushes the
            // LanguageScreen. It also sets started, which lets run begin updating screens.
            if (!this.started) {
                this.screenHeight = graphics.getClipHeight();
                this.screenWidth2 = graphics.getClipWidth();
                this.started = true;
                GameScreen firstScreen = new LanguageScreen(this);
                KeyState.reset();
                firstScreen.initialize();
                this.screenStack.addElement(firstScreen);
            }
            if (this.screenStack.size() > 0) {
                this.painting = true;
                graphics.setColor(0);
                graphics.fillRect(0, 0, this.screenWidth2, this.screenHeight);
                // 16777215 is 0xFFFFFF, white, the default colour each screen starts from.
                graphics.setColor(16777215);
                synchronized (this.screenStack) {
                    int count = this.screenStack.size();
                    for (int i = 0; i < count; i++)
                        ((GameScreen) this.screenStack.elementAt(i)).paint(graphics);
                }
                this.painting = false;
            }
        }
    }

    /**
     * These overrides discard key callbacks, so no key event reaches a screen through this class.
     */
    public final void keyPressed(int keyCode) {
    }

    public final void keyReleased(int keyCode) {
    }

    /**
     * Only the top screen receives pointer events, and nothing happens while the stack is empty.
     */
    public final void pointerPressed(int x, int y) {
        if (this.screenStack.size() > 0) {
            ((GameScreen) this.screenStack.lastElement()).pointerPressed(x, y);
        }
    }
    public final void pointerDragged(int x, int y) {
        if (this.screenStack.size() > 0) {
            ((GameScreen) this.screenStack.lastElement()).pointerDragged(x, y);
        }
    }

    public final void pointerReleased(int x, int y) {
        if (this.screenStack.size() > 0) {
            ((GameScreen) this.screenStack.lastElement()).pointerReleased(x, y);
        }
    }
}
