/*
 * Runs the game's main menu: show loads image, sprite and font slots and lays out hit rectangles,
 * render paints a background, a banner, four tiled menu rows with highlight boxes, icons and
 * labels, and a footer button, and hide unloads the same slots. Key releases move a cyclic
 * selection, open other screens or toggle sound. Pointer events map touches onto the rectangles
 * and record simulated key presses in KeyState, which are later fed back through keyReleased. Two
 * fields carry the menu state: selected decides what input acts on, and lastSelected decides which
 * row is drawn highlighted. Static GameScreen fields (sound manager, screen size, shown and hidden
 * flags, drag coordinates) are shared with the rest of the program.
 */
package game.screen;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.OptionsStore;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.text.WrappedText;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

/**
 * Main menu screen with four items and two soft key buttons.
 * @see GameScreen
 */
public class MainMenu implements game.screen.GameScreen {
    // menu items
    public static final int ITEM_PLAY = 0;
    /**
     * Item values double as indices into buttons, so the four items must keep the values 0 to 3
     * and must not collide with the two button indices that follow.
     */
    public static final int ITEM_HELP = 1;
    public static final int ITEM_ABOUT = 2;
    public static final int ITEM_SOUND = 3;
    // menu buttons
    private static final int BUTTON_LEFT = 4;
    private static final int BUTTON_RIGHT = 5;
    /**
     * Besides meaning "nothing selected", this value is the index at which pointerPressed stops
     * scanning buttons, so it must stay just past the last filled button slot.
     */
    public static final int ITEM_NONE = 6;
    private static final int ITEM_HIDDEN = 7;
    /**
     * Owning canvas, used for its size, for repaint requests and for replaceScreen when a menu
     * item opens another screen.
     */
    private GameScreen canvas;
    /**
     * Seven slots, but layoutButtons fills only indices 0 to 5; slot 6 (ITEM_NONE) stays null, and
     * pointerPressed breaks at that index before calling contains on it.
     */
    private Rect[] buttons = new Rect[7];
    /**
     * Built in layoutButtons; its width is the wrap width for every label, so it must exist before
     * show creates and uses textRenderer.
     */
    private Rect clipArea;
    // current selected item
    private int selected;
    /**
     * Row drawn highlighted by paintMenuItems; it is copied from selected after key handling and
     * reset to ITEM_NONE by pointer handling.
     */
    private int lastSelected;
    private int startX = 0;
    private int startY = 0;
    private int pressX = 0;
    private int pressY = 0;
    // current banner y offset
    private int bannerY = 0;
    // current slide offsets
    private int sliderX = 0;
    /**
     * Set just past the right edge in layoutButtons and stepped one pixel at a time by
     * slideSprites.
     */
    private int sliderY = 0;
    // current slide band offset
    private int sliderOffset = 0;
    /**
     * Shrinks by one on each slideBanner step until it reaches that method's lower bound.
     */
    private int sliderWidth = 0;
    // band slide min and max positions
    private int slideLeftEdge = 0;
    /**
     * Paired with slideLeftEdge: each sits one width of image slot 17 beyond its side of the
     * canvas.
     */
    private int slideRightEdge = 0;
    /**
     * While false, keyReleased records lastKey and otherwise ignores the key; pointerReleased sets
     * it back to true before handling a menu row.
     */
    private boolean inputEnabled = true;
    /**
     * One renderer is shared by all labels: each row rewraps it with its own text right before
     * drawing, so wrap and draw must stay paired.
     */
    WrappedText textRenderer;
    /**
     * Captures whether the sound manager was enabled at the moment pause stopped all sound.
     */
    boolean soundOn = false;
    /**
     * Number of update calls to skip before the shown-state flag is checked; reset to 10 after
     * each check that finds the flag set.
     */
    int idleTimer = 10;
    /**
     * When 1, the next update that handles the shown flag restarts the menu track; resume and that
     * update both reset it to 0.
     */
    private int pendingAction = 0;
    // check repaint
    boolean repaintFlag = true;
    // last released key
    int lastKey;
    // key check
    private boolean keyHeld = false;
    // previous button being pressed
    private int lastValidItem = selected;
    // previous button pointed
    private int lastPointedItem = selected;
    // previous button highlighted
    private int lastHighlightedItem = selected;

    /*------------------------------------------------------------------*\
     |*							Constructors							*|
     \*------------------------------------------------------------------*/
    /**
     * Create the main menu.
     * @param canvas
     *            The owning canvas.
     * @param type
     *            Not used.
     */
    public MainMenu(GameScreen canvas, int type) {
        // Clears the static drag coordinates shared on GameScreen so a new menu starts with no
        // drag position left over from an earlier screen.
        GameScreen.dragStartX = 0;
        GameScreen.dragStartY = 0;
        GameScreen.dragLastX = 0;
        this.canvas = canvas;
        // default as nothing selected
        selected = ITEM_NONE;
        // With lastSelected at ITEM_NONE, no row matches in paintMenuItems, so every row is drawn
        // unhighlighted until a key or touch picks one.
        lastSelected = ITEM_NONE;
    }

    /*------------------------------------------------------------------*\
     |*							Public Methods							*|
     \*------------------------------------------------------------------*/
    /**
     * Loads the menu resources and lays out the buttons.
     */
    public void show() {
        // These slot lists must match the lists in hide. Loading has to come before layoutButtons,
        // which reads sprite slots 0, 15 and 16 and image slots 16 and 17.
        GameAssets.loadImageSlots(new int[]{22, 17, 16});
        GameAssets.loadSpriteSlots(new int[]{17, 15, 16, 23, 0, 13});
        GameAssets.loadFontSlot(3);
        // Must run before the renderer wraps text, because the wrap width comes from clipArea,
        // which is set here.
        layoutButtons();
        // Uses font slot 3, loaded two lines above.
        textRenderer = new WrappedText(GameAssets.fontSlots[3]);
        textRenderer.wrap("PLAY", clipArea.width);
    }

    /**
     * Releases the menu resources.
     */
    public void hide() {
        // Mirrors show slot for slot; a slot added to one list must be added to the other.
        GameAssets.unloadImageSlots(new int[]{22, 17, 16});
        GameAssets.unloadSpriteSlots(new int[]{17, 15, 16, 23, 0, 13});
        GameAssets.unloadFontSlot(3);
    }

    /**
     * Records the manager's enabled state into soundOn before stopAll, so the value reflects what
     * was active when the screen paused.
     */
    public void pause() {
        // stop continous BGM
        soundOn = GameScreen.manager.isEnabled();
        GameScreen.manager.stopAll();
    }

    public void resume() {
        System.out.println("hehe1");
        // Restarts the menu track with the same arguments used wherever this screen starts it, and
        // clears any pending restart so update does not start it a second time.
        GameScreen.manager.play(Resources.idxMenu, -1);
        pendingAction = 0;
        System.out.println("hehe2");
    }

    /**
     * Derives every rectangle from sprite and image sizes, so it needs the slots from show. Menu
     * rows are full-width bands of the row sprite's height, stacked from the banner image's height
     * downward; for example, a banner 40 high and rows 30 high give rows at y 40, 70, 100 and 130.
     */
    private void layoutButtons() {
        // calculate button sizes
        int sliderHeight = GameAssets.spriteSlots[15].getHeight();
        int sliderImageWidth = GameAssets.spriteSlots[15].getWidth();
        int sideWidth = GameAssets.spriteSlots[0].getWidth();
        int sideHeight = GameAssets.spriteSlots[0].getHeight();
        // compute clip area
        this.clipArea = new Rect(sideWidth, 0, (GameScreen.screenWidth - (sideWidth << 1)), canvas.getHeight());
        // Starts the banner one banner height above the top, fully off-screen.
        bannerY = 0 - GameAssets.imageSlots[16].getHeight();
        int offsetX = 0;
        int menuY = (GameScreen.screenHeight >> 1) - (sliderHeight << 1);
        int firstButtonY = GameAssets.imageSlots[16].getHeight();
        // rect 0
        buttons[ITEM_PLAY] = new Rect(offsetX, firstButtonY, canvas.getWidth(), sliderHeight);
        // rect 1
        firstButtonY += sliderHeight;
        // Each row sits directly below the previous one, since firstButtonY grows by exactly one
        // row height.
        buttons[ITEM_HELP] = new Rect(offsetX, firstButtonY, canvas.getWidth(), sliderHeight);
        // rect 2
        firstButtonY += sliderHeight;
        buttons[ITEM_ABOUT] = new Rect(offsetX, firstButtonY, canvas.getWidth(), sliderHeight);
        // rect 3
        firstButtonY += sliderHeight;
        buttons[ITEM_SOUND] = new Rect(offsetX, firstButtonY, canvas.getWidth(), sliderHeight);
        // rect 4
        firstButtonY = (GameScreen.screenHeight - sideHeight);
        buttons[BUTTON_LEFT] = new Rect(offsetX, firstButtonY, sideWidth, sideHeight);
        // rect 5
        buttons[BUTTON_RIGHT] = new Rect(((GameScreen.screenWidth - sliderImageWidth) - (sliderImageWidth >> 1)), (GameScreen.screenHeight - sliderHeight), (sliderImageWidth + (sliderImageWidth >> 1)), sliderHeight);
        // Starts one sprite width past the right edge; slideSprites moves it back to the edge and
        // then one more width in.
        sliderX = canvas.getWidth() + GameAssets.spriteSlots[16].getWidth();
        sliderY = canvas.getWidth() + GameAssets.spriteSlots[0].getWidth();
        // Rounds the canvas width down to whole tiles, negates it and subtracts 5: a 240-wide
        // canvas and 36-wide tiles give 6 * 36 = 216, so the offset is -221.
        sliderOffset = 0 - (canvas.getWidth() / GameAssets.spriteSlots[16].getWidth()) * GameAssets.spriteSlots[16].getWidth() - 5;
        sliderWidth = canvas.getWidth();
        slideLeftEdge = 0 - GameAssets.imageSlots[17].getWidth();
        slideRightEdge = canvas.getWidth() + GameAssets.imageSlots[17].getWidth();
    }

    /**
     * Zeroes the animation offsets but leaves buttons and clipArea as they are, so hit testing is
     * unchanged afterwards.
     */
    private void resetLayout() {
        bannerY = 0;
        sliderX = 0;
        sliderY = 0;
        sliderOffset = 0;
        sliderWidth = 0;
        slideLeftEdge = 0;
        slideRightEdge = 0;
    }

    /**
     * Counts down the idle timer, then handles the canvas state flag
     * and restarts the menu music if requested.
     *
     * @param elapsed
     *            The time passed.
     */
    public void update(long elapsed) {
        // Runs only while hiddenState is 0. With idleTimer at 10, the first ten calls just count
        // down, the eleventh checks shownState, and if it is not 1 the timer stays at 0 and the
        // flag is checked on every later call.
        if (GameScreen.hiddenState == 0) {
            if (idleTimer > 0) {
                idleTimer--;
            } else if (GameScreen.shownState == 1) {
                // Clearing the flag here makes the music restart happen once per time the flag is
                // raised.
                GameScreen.shownState = 0;
                System.out.println("hehe3");
                // The menu track restarts only when a restart was requested through pendingAction.
                if (pendingAction == 1) {
                    GameScreen.manager.play(Resources.idxMenu, -1);
                    pendingAction = 0;
                }
                System.out.println("hehe4");
                idleTimer = 10;
            }
        }
    }

    // scroll banner
    private void scrollBanner(boolean toCenter) {
        // Steps bannerY one pixel per iteration and ends only on exact equality with half the PLAY
        // row's y (integer division), so bannerY must start at or below that target; from -40 with
        // the row at y 40, it takes 60 steps to reach 20.
        if (toCenter) {
            while (bannerY != buttons[ITEM_PLAY].y / 2) {
                bannerY++;
                canvas.repaint();
            }
        } else if (!toCenter) {
            // Counts down to the negative half row height, so bannerY must start at or above it.
            while (bannerY != 0 - buttons[ITEM_PLAY].y / 2) {
                bannerY--;
                canvas.repaint();
            }
        }
    }

    // slide sprites
    private void slideSprites(boolean out) {
        // Moves sliderX first, then sliderY, each one pixel per step. Starting from layoutButtons,
        // sliderX falls from width plus one tile to width minus one tile, two tile widths in all;
        // each loop exits only on exact equality.
        if (out) {
            while (sliderX != (canvas.getWidth() - GameAssets.spriteSlots[16].getWidth())) {
                sliderX--;
                canvas.repaint();
            }
            while (sliderY != (canvas.getWidth() - GameAssets.spriteSlots[0].getWidth())) {
                sliderY--;
                canvas.repaint();
            }
        } else {
            // The return trip runs in reverse order, sliderY first, and each value must start at
            // or below the canvas width for its loop to reach it.
            while (sliderY != canvas.getWidth()) {
                sliderY++;
                canvas.repaint();
            }
            while (sliderX != canvas.getWidth()) {
                sliderX++;
                canvas.repaint();
            }
        }
    }

    // slide banner
    private void slideBanner(boolean out) {
        if (out) {
            // Raises sliderOffset to 5 while shrinking sliderWidth, which stops at 5 if reached.
            // From the layout values for a 240-wide canvas and 36-wide tiles, the offset moves 226
            // steps from -221, so sliderWidth ends at 240 - 226 = 14.
            while (sliderOffset != 5) {
                sliderOffset++;
                if (sliderWidth != 5) {
                    sliderWidth--;
                }
                canvas.repaint();
            }
        } else {
            // Continues the offset on to the canvas width plus 5, while sliderWidth keeps
            // shrinking toward 5 minus the canvas width.
            while (sliderOffset != (canvas.getWidth() + 5)) {
                sliderOffset++;
                if (sliderWidth != ((0 - canvas.getWidth()) + 5)) {
                    sliderWidth--;
                }
                canvas.repaint();
            }
        }
    }

    // set input enabled
    private void setInputEnabled(boolean yes) {
        inputEnabled = true;
    }

    /**
     * Render the menu to the given graphics object.
     *
     * @param graphics
     *            The graphics object to render to.
     */
    public void render(Graphics graphics) {
        graphics.setColor(0, 20, 80);
        // Full-screen background anchored at the top-left and drawn first, so everything after it
        // is painted on top.
        graphics.drawImage(GameAssets.imageSlots[22], 0, 0, (Graphics.LEFT | Graphics.TOP));
        // The banner image is drawn twice: once centered on bannerY, then anchored at the top
        // edge.
        graphics.drawImage(GameAssets.imageSlots[16], (canvas.getWidth() / 2), bannerY, (Graphics.VCENTER | Graphics.HCENTER));
        repaintFlag = false;
        graphics.drawImage(GameAssets.imageSlots[16], (canvas.getWidth() / 2), 0, (Graphics.TOP | Graphics.HCENTER));
        // Rows are painted before the footer, so footer sprites overlap any row they share space
        // with.
        paintMenuItems(graphics);
        paintFooter(graphics);
    }

    // draw menu items
    private void paintMenuItems(Graphics graphics) {
        // acquire resources
        Sprite highlightRect = GameAssets.spriteSlots[15];
        // The row sprite is used here only for its height when centering the bar inside the
        // highlight box.
        Layer itemBar = GameAssets.spriteSlots[16];
        Sprite iconbox = GameAssets.spriteSlots[17];
        // draw each menu selection
        int offSetX = 5;
        // Wraps the PLAY label now, because its draw comes later, after the bars and the first
        // highlight box are painted.
        textRenderer.wrap(GameAssets.textSlots[0].getString(21), clipArea.width);
        // Vertical offset that centers the bar inside a highlight-box-high row: a 30-high box and
        // a 20-high bar give 5.
        int baseY = (highlightRect.getHeight() / 2) - (itemBar.getHeight() / 2);
        int finalTileY = 1;
        Sprite tile;
        // The highlighted row uses sprite slot 23 for its bar, the others slot 16. Each bar is
        // frame 0 as a left cap, frame 1 repeated, and frame 2 as a right cap.
        if (lastSelected == ITEM_PLAY) {
            tile = GameAssets.spriteSlots[23];
        } else {
            tile = GameAssets.spriteSlots[16];
        }
        tile.setFrame(0);
        tile.setPosition(offSetX, (buttons[ITEM_PLAY].y + baseY));
        tile.paint(graphics);
        tile.setFrame(1);
        // Middle tiles start one tile in and continue while x is below the screen width minus 5
        // minus one tile, skipping any within a quarter tile of that limit. For a 240 screen and
        // 32-wide tiles the limit is 203, so tiles are placed at x 32 to 192 (192 <= 195) and
        // drawn at 37 to 197.
        int finalTileX = tile.getWidth();
        for (; finalTileX < (GameScreen.screenWidth - offSetX - tile.getWidth()); finalTileX += tile.getWidth()) {
            if (finalTileX <= (GameScreen.screenWidth - offSetX - tile.getWidth() - (tile.getWidth() / 4))) {
                tile.setPosition(offSetX + finalTileX, (buttons[ITEM_PLAY].y + baseY));
                tile.paint(graphics);
            }
        }
        tile.setFrame(2);
        // Right cap at screen width minus one tile minus 5: 203 for a 240 screen and 32-wide
        // tiles.
        tile.setPosition(offSetX + GameScreen.screenWidth - tile.getWidth() - 10, (buttons[ITEM_PLAY].y + baseY));
        tile.paint(graphics);
        // HELP row repeats the PLAY bar pattern on its own rectangle; the same sprite object is
        // reused, so frame and position are set again before each paint.
        if (lastSelected == ITEM_HELP) {
            tile = GameAssets.spriteSlots[23];
        } else {
            tile = GameAssets.spriteSlots[16];
        }
        tile.setFrame(0);
        tile.setPosition(offSetX, (buttons[ITEM_HELP].y + baseY));
        tile.paint(graphics);
        tile.setFrame(1);
        finalTileX = tile.getWidth();
        for (; finalTileX < (GameScreen.screenWidth - offSetX - tile.getWidth()); finalTileX += tile.getWidth()) {
            if (finalTileX <= (GameScreen.screenWidth - offSetX - tile.getWidth() - (tile.getWidth() / 4))) {
                tile.setPosition(offSetX + finalTileX, (buttons[ITEM_HELP].y + baseY));
                tile.paint(graphics);
            }
        }
        tile.setFrame(2);
        tile.setPosition(offSetX + GameScreen.screenWidth - tile.getWidth() - 10, (buttons[ITEM_HELP].y + baseY));
        tile.paint(graphics);
        // ABOUT row, same bar pattern.
        if (lastSelected == ITEM_ABOUT) {
            tile = GameAssets.spriteSlots[23];
        } else {
            tile = GameAssets.spriteSlots[16];
        }
        tile.setFrame(0);
        tile.setPosition(offSetX, (buttons[ITEM_ABOUT].y + baseY));
        tile.paint(graphics);
        tile.setFrame(1);
        finalTileX = tile.getWidth();
        for (; finalTileX < (GameScreen.screenWidth - offSetX - tile.getWidth()); finalTileX += tile.getWidth()) {
            if (finalTileX <= (GameScreen.screenWidth - offSetX - tile.getWidth() - (tile.getWidth() / 4))) {
                tile.setPosition(offSetX + finalTileX, (buttons[ITEM_ABOUT].y + baseY));
                tile.paint(graphics);
            }
        }
        tile.setFrame(2);
        tile.setPosition(offSetX + GameScreen.screenWidth - tile.getWidth() - 10, (buttons[ITEM_ABOUT].y + baseY));
        tile.paint(graphics);
        // SOUND row, same bar pattern; after this, tile holds the last row's sprite, whose width
        // is used for the boxes and text below.
        if (lastSelected == ITEM_SOUND) {
            tile = GameAssets.spriteSlots[23];
        } else {
            tile = GameAssets.spriteSlots[16];
        }
        tile.setFrame(0);
        tile.setPosition(offSetX, (buttons[ITEM_SOUND].y + baseY));
        tile.paint(graphics);
        tile.setFrame(1);
        finalTileX = tile.getWidth();
        for (; finalTileX < (GameScreen.screenWidth - offSetX - tile.getWidth()); finalTileX += tile.getWidth()) {
            if (finalTileX <= (GameScreen.screenWidth - offSetX - tile.getWidth() - (tile.getWidth() / 4))) {
                tile.setPosition(offSetX + finalTileX, (buttons[ITEM_SOUND].y + baseY));
                tile.paint(graphics);
            }
        }
        tile.setFrame(2);
        tile.setPosition(offSetX + GameScreen.screenWidth - tile.getWidth() - 10, (buttons[ITEM_SOUND].y + baseY));
        tile.paint(graphics);
        // Frame 0 marks the highlighted row and frame 2 the others. The box sits half a tile in
        // from the bar's start, at the row's top rather than at the baseY offset.
        highlightRect.setFrame(0 + (lastSelected == ITEM_PLAY ? 0 : 2));
        highlightRect.setPosition(offSetX + (tile.getWidth() / 2), buttons[ITEM_PLAY].y);
        highlightRect.paint(graphics);
        // Text starts just right of the highlight box. The two rectangles take turns between rows,
        // each moved down by setting y before its next use.
        Rect menuText = new Rect(offSetX + (tile.getWidth() / 2) + highlightRect.getWidth(), (buttons[ITEM_PLAY].y + baseY), GameScreen.screenWidth, tile.getHeight());
        Rect otherText = new Rect(offSetX + (tile.getWidth() / 2) + highlightRect.getWidth(), (buttons[ITEM_PLAY].y + baseY), GameScreen.screenWidth, tile.getHeight());
        // Draws the PLAY label wrapped at the start of this method.
        textRenderer.draw(graphics, menuText, 0, (Graphics.VCENTER | Graphics.LEFT));
        iconbox.setFrame(0);
        // Centers the icon inside the highlight box both ways; frames 0, 1 and 2 go to the first
        // three rows.
        iconbox.setPosition((offSetX + (tile.getWidth() / 2) + (highlightRect.getWidth() / 2)) - (iconbox.getWidth() / 2), ((buttons[ITEM_PLAY].y + (highlightRect.getHeight() / 2)) - (iconbox.getHeight() / 2)));
        iconbox.paint(graphics);
        highlightRect.setFrame(0 + (lastSelected == ITEM_HELP ? 0 : 2));
        highlightRect.setPosition(offSetX + (tile.getWidth() / 2), buttons[ITEM_HELP].y);
        highlightRect.paint(graphics);
        // Rewraps with the HELP label before drawing, replacing the PLAY text.
        textRenderer.wrap(GameAssets.textSlots[0].getString(22), clipArea.width);
        otherText.y = buttons[ITEM_HELP].y + baseY;
        textRenderer.draw(graphics, otherText, 0, (Graphics.VCENTER | Graphics.LEFT));
        iconbox.setFrame(1);
        iconbox.setPosition((offSetX + (tile.getWidth() / 2) + (highlightRect.getWidth() / 2)) - (iconbox.getWidth() / 2), ((buttons[ITEM_HELP].y + (highlightRect.getHeight() / 2)) - (iconbox.getHeight() / 2)));
        iconbox.paint(graphics);
        highlightRect.setFrame(0 + (lastSelected == ITEM_ABOUT ? 0 : 2));
        highlightRect.setPosition(offSetX + (tile.getWidth() / 2), buttons[ITEM_ABOUT].y);
        highlightRect.paint(graphics);
        // Rewraps with the ABOUT label before drawing.
        textRenderer.wrap(GameAssets.textSlots[0].getString(23), clipArea.width);
        menuText.y = buttons[ITEM_ABOUT].y + baseY;
        textRenderer.draw(graphics, menuText, 0, (Graphics.VCENTER | Graphics.LEFT));
        iconbox.setFrame(2);
        iconbox.setPosition((offSetX + (tile.getWidth() / 2) + (highlightRect.getWidth() / 2)) - (iconbox.getWidth() / 2), ((buttons[ITEM_ABOUT].y + (highlightRect.getHeight() / 2)) - (iconbox.getHeight() / 2)));
        iconbox.paint(graphics);
        highlightRect.setFrame(0 + (lastSelected == ITEM_SOUND ? 0 : 2));
        highlightRect.setPosition(offSetX + (tile.getWidth() / 2), buttons[ITEM_SOUND].y);
        highlightRect.paint(graphics);
        // Label and icon frame (3 or 4) follow the manager's state at paint time, so a sound
        // toggle shows on the next repaint.
        textRenderer.wrap(GameScreen.manager.isEnabled() ? GameAssets.textSlots[0].getString(26) : GameAssets.textSlots[0].getString(27), clipArea.width);
        otherText.y = buttons[ITEM_SOUND].y + baseY;
        textRenderer.draw(graphics, otherText, 0, (Graphics.VCENTER | Graphics.LEFT));
        iconbox.setFrame(GameScreen.manager.isEnabled() ? 3 : 4);
        iconbox.setPosition((offSetX + (tile.getWidth() / 2) + (highlightRect.getWidth() / 2)) - (iconbox.getWidth() / 2), ((buttons[ITEM_SOUND].y + (highlightRect.getHeight() / 2)) - (iconbox.getHeight() / 2)));
        iconbox.paint(graphics);
        Sprite extraSprite = GameAssets.spriteSlots[13];
    }

    // draw the soft key button
    private void paintFooter(Graphics g) {
        // Uses the same sprite objects as the rows and changes their frames and positions, so row
        // painting must set its own frames again, as it does.
        Sprite barSprite = GameAssets.spriteSlots[16];
        Sprite iconSprite = GameAssets.spriteSlots[0];
        barSprite.setFrame(1);
        // Frame 1 is placed half a tile past the right edge, so only its left half shows.
        barSprite.setPosition((canvas.getWidth() - (barSprite.getWidth() / 2)), (canvas.getHeight() - barSprite.getHeight()));
        barSprite.paint(g);
        barSprite.setFrame(0);
        // Frame 0 sits immediately left of frame 1, ending at the canvas width minus half a tile.
        barSprite.setPosition(((canvas.getWidth() - barSprite.getWidth()) - (barSprite.getWidth() / 2)), (canvas.getHeight() - barSprite.getHeight()));
        barSprite.paint(g);
        iconSprite.setFrame(6);
        // Icon frame 6 is flush with the right edge and vertically centered on the footer bar.
        iconSprite.setPosition((canvas.getWidth() - GameAssets.spriteSlots[0].getWidth()), ((canvas.getHeight() - barSprite.getHeight()) + (barSprite.getHeight() / 2)) - iconSprite.getHeight() / 2);
        iconSprite.paint(g);
    }

    /**
     * Handles a key press; does nothing.
     *
     * @param keyCode
     *            The key code.
     */
    public void keyPressed(int keyCode) {
        // intentionally did nothing here
    }

    /**
     * Handles the key release for given key code.
     *
     * @param keyCode
     *            The key code.
     */
    public void keyReleased(int keyCode) {
        // Stored before the inputEnabled check, so the code is recorded even while input is off.
        lastKey = keyCode;
        if (inputEnabled) {
            // Left soft key acts on selected, not lastSelected; with ITEM_NONE or a button index
            // it falls to default and only repaints.
            if (KeyState.isSoftKeyLeft(keyCode)) {
                switch (selected) {
                    case ITEM_PLAY:
                        canvas.replaceScreen(new StageSelectScreen(canvas, 0));
                        break;
                    case ITEM_HELP:
                        canvas.replaceScreen(new GameScreen3(canvas));
                        break;
                    case ITEM_ABOUT:
                        canvas.replaceScreen(new MenuScreen(canvas));
                        break;
                    case ITEM_SOUND:
                        // Sets the manager and OptionsStore.soundEnabled together and starts or
                        // stops the menu track to match; the select-key branch below repeats this
                        // and must be kept in step.
                        if (GameScreen.manager.isEnabled()) {
                            GameScreen.manager.setEnabled(false);
                            OptionsStore.soundEnabled = false;
                            GameScreen.manager.stopAll();
                        } else {
                            GameScreen.manager.setEnabled(true);
                            OptionsStore.soundEnabled = true;
                            GameScreen.manager.play(Resources.idxMenu, -1);
                        }
                        break;
                    default:
                        break;
                }
            } else if (KeyState.isSoftKeyRight(keyCode)) {
                // Right soft key opens another screen and hands it lastSelected, which may be
                // ITEM_NONE.
                canvas.replaceScreen(new GameScreen4(canvas, lastSelected));
            } else if (keyCode == Canvas.KEY_NUM1 || keyCode == Canvas.KEY_NUM3 || keyCode == Canvas.KEY_NUM9 || keyCode == Canvas.KEY_NUM7) {
                lastSelected = selected;
                lastKey = selected;
                lastHighlightedItem = selected;
            } else // handle selection
            {
                // Group 1 moves to the previous item and group 2 to the next, wrapping between
                // PLAY and SOUND; group 5 activates the item. From ITEM_NONE, group 1 lands on
                // SOUND and group 2 on PLAY.
                switch (selected) {
                    case ITEM_PLAY:
                        if (KeyState.matchesGroup(1, keyCode)) {
                            selected = ITEM_SOUND;
                        } else if (KeyState.matchesGroup(2, keyCode)) {
                            selected = ITEM_HELP;
                            System.out.println("a teraz este dalej");
                        } else if (KeyState.matchesGroup(5, keyCode)) {
                            // Of the activation branches, only PLAY clears the key in KeyState
                            // before replacing the screen.
                            KeyState.keyReleased(keyCode);
                            keyHeld = true;
                            canvas.replaceScreen(new StageSelectScreen(canvas, 0));
                        }
                        break;
                    case ITEM_HELP:
                        if (KeyState.matchesGroup(1, keyCode)) {
                            selected = ITEM_PLAY;
                        } else if (KeyState.matchesGroup(2, keyCode)) {
                            selected = ITEM_ABOUT;
                        } else if (KeyState.matchesGroup(5, keyCode)) {
                            keyHeld = true;
                            canvas.replaceScreen(new GameScreen3(canvas));
                        }
                        break;
                    case ITEM_ABOUT:
                        if (KeyState.matchesGroup(1, keyCode)) {
                            selected = ITEM_HELP;
                        } else if (KeyState.matchesGroup(2, keyCode)) {
                            selected = ITEM_SOUND;
                        } else if (KeyState.matchesGroup(5, keyCode)) {
                            keyHeld = true;
                            canvas.replaceScreen(new MenuScreen(canvas));
                        }
                        break;
                    case ITEM_SOUND:
                        if (KeyState.matchesGroup(1, keyCode)) {
                            selected = ITEM_ABOUT;
                        } else if (KeyState.matchesGroup(2, keyCode)) {
                            selected = ITEM_PLAY;
                        } else if (KeyState.matchesGroup(5, keyCode)) {
                            keyHeld = true;
                            if (GameScreen.manager.isEnabled()) {
                                GameScreen.manager.setEnabled(false);
                                OptionsStore.soundEnabled = false;
                                GameScreen.manager.stopAll();
                            } else {
                                GameScreen.manager.setEnabled(true);
                                OptionsStore.soundEnabled = true;
                                GameScreen.manager.play(Resources.idxMenu, -1);
                            }
                        }
                        break;
                    case ITEM_NONE:
                        if (KeyState.matchesGroup(1, keyCode)) {
                            selected = ITEM_SOUND;
                        } else if (KeyState.matchesGroup(2, keyCode)) {
                            selected = ITEM_PLAY;
                        }
                        break;
                    default:
                        break;
                }
                // After any move or activation, rendering and key history follow the new
                // selection.
                lastSelected = selected;
                lastKey = selected;
                lastHighlightedItem = selected;
            }
            // Repaints after every key handled while input is enabled, soft keys included.
            canvas.repaint();
        }
    }

    /**
     * Attempt to handle a pointer press for the given (x, y) coordinates.
     *
     * @param x
     *            The x coordinate of the pointer.
     * @param y
     *            The y coordinate of the pointer.
     */
    public void pointerPressed(int x, int y) {
        // Scans buttons in index order and the first hit wins. Reaching index ITEM_NONE means none
        // of slots 0 to 5 contained the point, so the selection is cleared and the loop stops
        // before the null slot.
        for (int i = 0; i < buttons.length; i++) {
            if (i == ITEM_NONE) {
                selected = ITEM_NONE;
                lastSelected = selected;
                canvas.repaint();
                break;
            }
            if ((i != ITEM_NONE) && buttons[i].contains(x, y)) {
                // Updated for indices up to BUTTON_LEFT; a hit on BUTTON_RIGHT keeps the earlier
                // value.
                lastValidItem = ((i <= BUTTON_LEFT) ? i : lastValidItem);
                selected = i;
                lastPointedItem = i;
                switch (selected) {
                    case BUTTON_LEFT: {
                        break;
                    }
                    case BUTTON_RIGHT: {
                        // Marks key -7 as held in KeyState; pointerReleased later passes it to
                        // keyReleased if it is still held.
                        KeyState.keyPressed(-7);
                        break;
                    }
                    default: {

                        // A row press highlights the row at once and marks KEY_NUM5 as held, so
                        // releasing on the same row can activate it.
                        lastSelected = i;
                        lastKey = selected;
                        KeyState.keyPressed(Canvas.KEY_NUM5);
                        canvas.repaint();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Attempt to handle a pointer drag for the given (x, y) coordinates.
     *
     * @param x
     *            The x coordinate of the pointer.
     * @param y
     *            The y coordinate of the pointer.
     */
    public void pointerDragged(int x, int y) {
        // Leaving the pressed rectangle clears the simulated key in KeyState without calling
        // keyReleased, so the later pointerReleased finds it not held and triggers nothing; the
        // selection itself stays until release.
        if (selected != MainMenu.ITEM_NONE) {
            if (!buttons[selected].contains(x, y)) {
                switch (selected) {
                    case BUTTON_LEFT: {
                        break;
                    }
                    case BUTTON_RIGHT: {
                        KeyState.keyReleased(-7);
                        break;
                    }
                    default: {

                        KeyState.keyReleased(Canvas.KEY_NUM5);
                        break;
                    }
                }
            }
        } else {
            // With nothing selected, a drag just keeps the selection and highlight cleared.
            selected = MainMenu.ITEM_NONE;
            lastSelected = selected;
            canvas.repaint();
        }
    }

    /**
     * Attempt to handle a pointer release for the given (x, y) coordinates.
     *
     * @param x
     *            The x coordinate of the pointer.
     * @param y
     *            The y coordinate of the pointer.
     */
    public void pointerReleased(int x, int y) {
        if (selected != MainMenu.ITEM_NONE) {
            switch (selected) {
                case BUTTON_LEFT: {
                    break;
                }
                case BUTTON_RIGHT: {
                    // The key is fed through keyReleased before KeyState is cleared, so KeyState
                    // still reports it held while keyReleased handles it.
                    if (KeyState.isHeld(-7)) {
                        keyReleased(-7);
                        KeyState.keyReleased(-7);
                    }

                    break;
                }
                default: {
                    // Re-enables input before the release is handled, so keyReleased does not
                    // ignore the simulated key.
                    inputEnabled = true;
                    if (KeyState.isHeld(Canvas.KEY_NUM5)) {
                        // keyReleased acts on selected, which still holds the touched row here,
                        // and may replace the screen.
                        keyReleased(Canvas.KEY_NUM5);
                        KeyState.keyReleased(Canvas.KEY_NUM5);
                    }
                    break;
                }
            }
        }
        // Every release ends with no selection and no highlighted row, whether or not an item
        // fired.
        selected = MainMenu.ITEM_NONE;
        lastSelected = selected;
        canvas.repaint();
    }
}
