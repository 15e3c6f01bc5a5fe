/*
 * A two-option menu screen that works with both keys and touch: a main level list, and a second
 * option that stays closed until the saved scores fill their last slot. show() loads the asset
 * slots, lays out the button rectangles from sprite sizes, wraps the first label and reads saved
 * scores from record store slot 0; hide() unloads the same slots. render() paints the backdrop, a
 * centred header image, the two option bars and the bottom-right arrows, and highlights whichever
 * row lastFocus names. keyReleased moves focus between the rows or replaces the screen. The
 * pointer handlers turn touches into simulated key presses in KeyState and later pass the release
 * through keyReleased, so they rely on press, drag and release arriving in that order.
 */
package game.screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.RecordStoreRegistry;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.score.LevelRecord;
import app.text.WrappedText;

public class StageSelectScreen
implements game.screen.GameScreen {
    /**
     * Host canvas, used for its size, for repaint requests and for replaceScreen.
     */
    private GameScreen game;

    /**
     * Focus values 0 to 3 index into buttons: the two option rows, then the left and right
     * soft-key areas. FOCUS_HELP (5) lies past the end of the array and is never used as an index
     * here.
     */
    public static final int FOCUS_LEVELS = 0;
    public static final int FOCUS_BONUS_LEVELS = 1;
    private static final int FOCUS_SOFT_LEFT = 2;
    private static final int FOCUS_SOFT_RIGHT = 3;
    public static final int FOCUS_NONE = 4;
    private static final int FOCUS_HELP = 5;
    /**
     * layoutButtons fills entries 0 to 3. Entry 4 stays null, and pointerPressed stops at that
     * index before reading it.
     */
    private Rect[] buttons = new Rect[5];
    private Rect panelRect;
    /**
     * focus is the row that keys and pointer act on. lastFocus is the copy that the drawing code
     * reads to pick the highlighted bar and icon frame.
     */
    private int focus;
    private int lastFocus;
    private int spareCounter1 = 0;
    private int spareCounter2 = 0;
    private int spareCounter3 = 0;
    private int spareCounter4 = 0;
    /**
     * Offsets set by layoutButtons, stepped one pixel at a time by the animate methods and zeroed
     * by resetScroll.
     */
    private int scrollY = 0;
    private int scrollX1 = 0;
    private int scrollX2 = 0;
    private int bannerX = 0;
    private int bannerOffset = 0;
    private int cloudLeft = 0;
    private int cloudRight = 0;
    /**
     * keyReleased does nothing while this is false; update sets it on every tick.
     */
    private boolean needsRedraw = true;
    WrappedText tileRenderer;
    /**
     * While true, the second row shows imageSlots[20] in place of the marker, and both key and
     * touch refuse to open its screen.
     */
    private boolean hasNoScores = true;
    /**
     * Taken from the sound manager's enabled state in pause().
     */
    boolean soundOn = false;
    private int scoreCount = 0;
    private int filledScores = 0;
    /**
     * One score string per saved record, up to 60; unused slots are null.
     */
    private String[] scoreTexts = new String[60];
    /**
     * Counts update ticks down before the menu track restarts, then is refilled to 10.
     */
    int idleFrames = 10;
    int lastKey;
    private boolean exitRequested = false;
    /**
     * Field initialisers run before the constructor body, so these start at 0, not at FOCUS_NONE.
     */
    private int lastSelected = this.focus;
    private int pointerSelected = this.focus;



    /**
     * Zeroes the shared drag coordinates so a drag from the previous screen cannot carry over.
     * Starts with no focus, so neither row is highlighted until a key or touch. mode is not
     * stored.
     */
    public StageSelectScreen(GameScreen canvas, int mode) {
        GameScreen.dragStartX = 0;
        GameScreen.dragStartY = 0;
        GameScreen.dragLastX = 0;
        GameScreen.dragLastY = 0;
        this.game = canvas;
        this.focus = FOCUS_NONE;
        this.lastFocus = FOCUS_NONE;
    }

    public void show() {
        // These slot numbers must match the ones in hide() so everything loaded here is released.
        GameAssets.loadImageSlots(new int[]{22, 15, 20, 17, 16});
        GameAssets.loadSpriteSlots(new int[]{18, 17, 15, 16, 23, 0, 13});
        GameAssets.loadFontSlot(3);
        // Has to run after the loads above because it reads their sprite and image sizes, and it
        // builds the panelRect that the next wrap uses for its width.
        this.layoutButtons();
        this.tileRenderer = new WrappedText(GameAssets.fontSlots[3]);
        this.tileRenderer.wrap(GameAssets.textSlots[0].getString(70), this.panelRect.width);
        // The store is opened, and loaded if it is not yet open, before loadScores reads the
        // registry's local scores.
        RecordStoreRegistry.openSlot(0);
        if (!RecordStoreRegistry.recordStores[0].isOpen()) {
            RecordStoreRegistry.recordStores[0].load();
        }
        this.loadScores();
    }

    public void hide() {
        GameAssets.unloadImageSlots(new int[]{22, 15, 20, 17, 16});
        GameAssets.unloadSpriteSlots(new int[]{18, 17, 15, 16, 23, 0, 13});
        GameAssets.unloadFontSlot(3);
    }

    public void pause() {
        // Records whether sound was on before stopping all playback.
        this.soundOn = GameScreen.manager.isEnabled();
        GameScreen.manager.stopAll();
    }

    public void resume() {
        // Restarts the menu track with the same -1 argument that update passes.
        GameScreen.manager.play(Resources.idxMenu, -1);
    }

    /**
     * Builds all hit rectangles from asset sizes. Example: screen width 240 and arrow width 20
     * give panelRect x 20, width 200. A header height of 60 and a button height of 40 give row 0
     * at y 80 and row 1 at y 120, both full width. The soft-key areas are 1.5 button widths wide,
     * at the bottom-left and bottom-right corners.
     */
    private void layoutButtons() {
        int buttonHeight = GameAssets.spriteSlots[15].getHeight();
        int buttonWidth = GameAssets.spriteSlots[15].getWidth();
        int arrowWidth = GameAssets.spriteSlots[0].getWidth();
        int arrowHeight = GameAssets.spriteSlots[0].getHeight();
        this.panelRect = new Rect(arrowWidth, 0, GameScreen.screenWidth - (arrowWidth << 1), this.game.getHeight());
        // Starts one header height above the top edge.
        this.scrollY = 0 - GameAssets.imageSlots[16].getHeight();
        int rowX = 0;
        int centerY = (GameScreen.screenHeight >> 1) - (buttonHeight << 1);
        int firstRowY = GameAssets.imageSlots[16].getHeight() + (buttonHeight >> 1);
        this.buttons[0] = new Rect(rowX, firstRowY, this.game.getWidth(), buttonHeight);
        this.buttons[1] = new Rect(rowX, firstRowY + buttonHeight, this.game.getWidth(), buttonHeight);
        this.buttons[2] = new Rect(0, GameScreen.screenHeight - arrowHeight, buttonWidth + (buttonWidth >> 1), arrowHeight);
        this.buttons[3] = new Rect(GameScreen.screenWidth - buttonWidth - (buttonWidth >> 1), GameScreen.screenHeight - buttonHeight, buttonWidth + (buttonWidth >> 1), buttonHeight);
        this.scrollX1 = this.game.getWidth() + GameAssets.spriteSlots[16].getWidth();
        this.scrollX2 = this.game.getWidth() + GameAssets.spriteSlots[0].getWidth();
        // Integer division runs first, so the width is rounded down to a whole number of bar
        // tiles. With width 240 and bar width 32 that gives 7*32=224, and bannerX = -229.
        this.bannerX = 0 - this.game.getWidth() / GameAssets.spriteSlots[16].getWidth() * GameAssets.spriteSlots[16].getWidth() - 5;
        this.bannerOffset = this.game.getWidth();
        this.cloudLeft = 0 - GameAssets.imageSlots[17].getWidth();
        this.cloudRight = this.game.getWidth() + GameAssets.imageSlots[17].getWidth();
    }

    private void loadScores() {
        // If the vector is null, scoreCount stays 0 and all 60 slots end up null. Records past the
        // 60th are ignored.
        Vector vector = RecordStoreRegistry.localScores.scoresForGame(0);
        if (vector != null) {
            this.scoreCount = vector.size();
        }
        LevelRecord record = null;
        for (int i = 0; i < 60; ++i) {
            if (i < this.scoreCount) {
                record = (LevelRecord)vector.elementAt(i);
                this.scoreTexts[i] = Integer.toString(record.score);
                // filledScores is only ever increased here and is not reset before the loop.
                ++this.filledScores;
                continue;
            }
            this.scoreTexts[i] = null;
        }
        // The second option stays locked until the last score slot is filled
        if (this.scoreTexts[this.scoreTexts.length - 1] != null) {
            // The last slot is non-null only when at least 60 records exist, so record is element
            // 59 here. Integer.toString never yields an empty string, so reaching this line clears
            // hasNoScores.
            this.scoreTexts[this.scoreTexts.length - 1] = Integer.toString(record.score);
            this.hasNoScores = this.scoreTexts[this.scoreTexts.length - 1].equals("") ? true : false;
        }
    }

    /**
     * Puts every animation offset back to zero, without the off-screen starting points that
     * layoutButtons sets.
     */
    private void resetScroll() {
        this.scrollY = 0;
        this.scrollX1 = 0;
        this.scrollX2 = 0;
        this.bannerX = 0;
        this.bannerOffset = 0;
        this.cloudLeft = 0;
        this.cloudRight = 0;
    }

    /**
     * While hiddenState is 0, counts idleFrames down. Once it hits zero with shownState at 1, it
     * clears shownState, restarts the menu track and starts a new 10-tick countdown. Each call
     * also re-arms needsRedraw for keyReleased.
     */
    public void update(long time) {
        if (GameScreen.hiddenState == 0) {
            if (this.idleFrames > 0) {
                --this.idleFrames;
            } else if (GameScreen.shownState == 1) {
                GameScreen.shownState = 0;
                GameScreen.manager.play(Resources.idxMenu, -1);
                this.idleFrames = 10;
            }
        }
        this.needsRedraw = true;
    }

    /**
     * Steps scrollY one pixel per repaint request until it equals plus or minus half of row 0's y.
     * Going forward only increments, so scrollY must start at or below the target; the same holds
     * in reverse. Example: forward from -60 with row 0 at y 80 takes 100 steps to reach 40.
     */
    private void animateScrollY(boolean forward) {
        if (forward) {
            while (this.scrollY != this.buttons[0].y / 2) {
                ++this.scrollY;
                this.game.repaint();
            }
        } else if (!forward) {
            while (this.scrollY != 0 - this.buttons[0].y / 2) {
                --this.scrollY;
                this.game.repaint();
            }
        }
    }

    /**
     * Forward slides scrollX1 and then scrollX2 left until each sits one sprite width inside the
     * right edge. Backward returns scrollX2 first and then scrollX1 to the screen width. The two
     * loops run one after the other, not together.
     */
    private void animateScrollX(boolean forward) {
        if (forward) {
            while (this.scrollX1 != this.game.getWidth() - GameAssets.spriteSlots[16].getWidth()) {
                --this.scrollX1;
                this.game.repaint();
            }
            while (this.scrollX2 != this.game.getWidth() - GameAssets.spriteSlots[0].getWidth()) {
                --this.scrollX2;
                this.game.repaint();
            }
        } else {
            while (this.scrollX2 != this.game.getWidth()) {
                ++this.scrollX2;
                this.game.repaint();
            }
            while (this.scrollX1 != this.game.getWidth()) {
                ++this.scrollX1;
                this.game.repaint();
            }
        }
    }

    /**
     * Forward raises bannerX to 5 while bannerOffset falls and holds once it reaches 5. Backward
     * raises bannerX to width+5 while bannerOffset heads for 5-width.
     */
    private void animateBanner(boolean forward) {
        if (forward) {
            while (this.bannerX != 5) {
                ++this.bannerX;
                if (this.bannerOffset != 5) {
                    --this.bannerOffset;
                }
                this.game.repaint();
            }
        } else {
            while (this.bannerX != this.game.getWidth() + 5) {
                ++this.bannerX;
                if (this.bannerOffset != 0 - this.game.getWidth() + 5) {
                    --this.bannerOffset;
                }
                this.game.repaint();
            }
        }
    }

    /**
     * Sets the flag whatever the argument is.
     */
    private void requestRedraw(boolean enabled) {
        this.needsRedraw = true;
    }

    /**
     * Paint order sets the layering: flat fill, backdrop image 22, header image 16 centred at the
     * top, then the option bars, then the arrows on top.
     */
    public void render(Graphics graphics) {
        graphics.setColor(0, 20, 80);
        graphics.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        graphics.drawImage(GameAssets.imageSlots[22], 0, 0, Graphics.TOP | Graphics.LEFT);
        // Only changes the current colour and draws nothing.
        this.drawSky(graphics);
        graphics.drawImage(GameAssets.imageSlots[16], this.game.getWidth() / 2, 0, Graphics.TOP | Graphics.HCENTER);
        Image image = GameAssets.imageSlots[15];
        this.drawLevelButtons(graphics);
        this.drawNavArrows(graphics);
    }

    /**
     * Draws one bar row built from three frames of the bar sprite: frame 0 at x 5, frame 1 tiled
     * across, frame 2 at the right end. The icon and marker sit on the left, and images are drawn
     * above and below the bar and at the panel's top and bottom edges.
     */
    private void drawStageSprites(Graphics graphics) {
        Sprite icon = GameAssets.spriteSlots[15];
        Sprite bar = GameAssets.spriteSlots[16];
        Image background = GameAssets.imageSlots[17];
        Sprite marker = GameAssets.spriteSlots[17];
        Image divider = GameAssets.imageSlots[15];
        // Centres the bar on the icon vertically; for example, icon 40 and bar 24 give 8.
        int rowY = icon.getHeight() / 2 - bar.getHeight() / 2;
        int startX = 0;
        int iconFrame = 2;
        int textX = 5 + bar.getWidth() / 2 + icon.getWidth();
        Rect rect = new Rect(textX, rowY, GameScreen.screenWidth, bar.getHeight());
        graphics.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(background, 0, rowY + bar.getHeight(), Graphics.TOP | Graphics.LEFT);
        bar.setFrame(0);
        bar.setPosition(5, rowY);
        bar.paint(graphics);
        bar.setFrame(1);
        for (int i = bar.getWidth(); i < GameScreen.screenWidth - 5 - bar.getWidth(); i += bar.getWidth()) {
            bar.setPosition(i, rowY);
            bar.paint(graphics);
        }
        // Text is drawn after the middle tiles and before the right cap and icon, so those two are
        // painted over it.
        this.tileRenderer.draw(graphics, rect, 0, Graphics.LEFT | Graphics.VCENTER);
        bar.setFrame(2);
        bar.setPosition(GameScreen.screenWidth - bar.getWidth() - 5, rowY);
        bar.paint(graphics);
        icon.setFrame(iconFrame);
        icon.setPosition(5 + bar.getWidth() / 2, 0);
        icon.paint(graphics);
        marker.setFrame(2);
        marker.setPosition(5 + bar.getWidth() / 2 + icon.getWidth() / 2 - marker.getWidth() / 2, rowY);
        marker.paint(graphics);
        graphics.drawImage(divider, 0, this.panelRect.y + this.panelRect.height - divider.getHeight(), Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(divider, 0, this.panelRect.y - divider.getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    private void drawSky(Graphics graphics) {
        graphics.setColor(10, 60, 120);
    }

    /**
     * Centres sprite 18 at the bottom and draws image 15 at the left edge on the same top line.
     */
    private void drawFooter(Graphics graphics) {
        Image image = GameAssets.imageSlots[15];
        Sprite sprite = GameAssets.spriteSlots[18];
        sprite.setFrame(0);
        sprite.setPosition(this.game.getWidth() / 2 - sprite.getWidth() / 2, this.game.getHeight() - GameAssets.spriteSlots[18].getHeight());
        sprite.paint(graphics);
        graphics.drawImage(image, 0, this.game.getHeight() - GameAssets.spriteSlots[18].getHeight(), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws both option rows every frame. The row 0 text is wrapped again at the start because the
     * end of this method leaves the renderer holding the row 1 string; without that, row 0 would
     * show row 1's label on the next frame.
     */
    private void drawLevelButtons(Graphics graphics) {
        Sprite icon = GameAssets.spriteSlots[15];
        Sprite bar = GameAssets.spriteSlots[16];
        Sprite marker = GameAssets.spriteSlots[17];
        this.tileRenderer.wrap(GameAssets.textSlots[0].getString(70), this.panelRect.width);
        int rowStep = 1;
        int barOffset = icon.getHeight() / 2 - bar.getHeight() / 2;
        int colStep = 1;
        // The focused row uses sprite 23 and any other row uses sprite 16, so the highlight
        // follows lastFocus.
        Sprite topBar = this.lastFocus == 0 ? GameAssets.spriteSlots[23] : GameAssets.spriteSlots[16];
        topBar.setFrame(0);
        topBar.setPosition(5, this.buttons[0].y + barOffset);
        topBar.paint(graphics);
        topBar.setFrame(1);
        for (int i = topBar.getWidth(); i < GameScreen.screenWidth - 5 - topBar.getWidth(); i += topBar.getWidth()) {
            // Leaves out any tile starting past the right cap minus a quarter of a tile. With
            // width 240 and a 32-pixel tile, the limit is 195, so tiles start at i = 32 to 192 and
            // are drawn at x 37 to 197; the right cap then starts at 203.
            if (i > GameScreen.screenWidth - 5 - topBar.getWidth() - topBar.getWidth() / 4) continue;
            topBar.setPosition(5 + i, this.buttons[0].y + barOffset);
            topBar.paint(graphics);
        }
        topBar.setFrame(2);
        // Works out to screenWidth - width - 5, the same place as the single-row version.
        topBar.setPosition(5 + GameScreen.screenWidth - topBar.getWidth() - 10, this.buttons[0].y + barOffset);
        topBar.paint(graphics);
        Sprite bottomBar = this.lastFocus == 1 ? GameAssets.spriteSlots[23] : GameAssets.spriteSlots[16];
        bottomBar.setFrame(0);
        bottomBar.setPosition(5, this.buttons[1].y + barOffset);
        bottomBar.paint(graphics);
        bottomBar.setFrame(1);
        for (int i = bottomBar.getWidth(); i < GameScreen.screenWidth - 5 - bottomBar.getWidth(); i += bottomBar.getWidth()) {
            if (i > GameScreen.screenWidth - 5 - bottomBar.getWidth() - bottomBar.getWidth() / 4) continue;
            bottomBar.setPosition(5 + i, this.buttons[1].y + barOffset);
            bottomBar.paint(graphics);
        }
        bottomBar.setFrame(2);
        bottomBar.setPosition(5 + GameScreen.screenWidth - bottomBar.getWidth() - 10, this.buttons[1].y + barOffset);
        bottomBar.paint(graphics);
        // Frame 0 for the focused row, frame 2 otherwise.
        icon.setFrame(0 + (this.lastFocus == 0 ? 0 : 2));
        icon.setPosition(5 + bottomBar.getWidth() / 2, this.buttons[0].y);
        icon.paint(graphics);
        Rect topTextRect = new Rect(5 + bottomBar.getWidth() / 2 + icon.getWidth(), this.buttons[0].y + barOffset, GameScreen.screenWidth, bottomBar.getHeight());
        // Built with row 0's y, which is replaced with row 1's before this rectangle is used.
        Rect bottomTextRect = new Rect(5 + bottomBar.getWidth() / 2 + icon.getWidth(), this.buttons[0].y + barOffset, GameScreen.screenWidth, bottomBar.getHeight());
        this.tileRenderer.draw(graphics, topTextRect, 0, Graphics.LEFT | Graphics.VCENTER);
        marker.setFrame(0);
        marker.setPosition(5 + bottomBar.getWidth() / 2 + icon.getWidth() / 2 - marker.getWidth() / 2, this.buttons[0].y + icon.getHeight() / 2 - marker.getHeight() / 2);
        marker.paint(graphics);
        icon.setFrame(0 + (this.lastFocus == 1 ? 0 : 2));
        icon.setPosition(5 + bottomBar.getWidth() / 2, this.buttons[1].y);
        icon.paint(graphics);
        this.tileRenderer.wrap(GameAssets.textSlots[0].getString(71), this.panelRect.width);
        bottomTextRect.y = this.buttons[1].y + barOffset;
        this.tileRenderer.draw(graphics, bottomTextRect, 0, Graphics.LEFT | Graphics.VCENTER);
        // With no scores, imageSlots[20] is centred on the row 1 icon in place of the marker.
        if (this.hasNoScores) {
            graphics.drawImage(GameAssets.imageSlots[20], 5 + bottomBar.getWidth() / 2 + icon.getWidth() / 2 - GameAssets.imageSlots[20].getWidth() / 2, this.buttons[1].y + icon.getHeight() / 2 - GameAssets.imageSlots[20].getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            marker.setFrame(0);
            marker.setPosition(5 + bottomBar.getWidth() / 2 + icon.getWidth() / 2 - marker.getWidth() / 2, this.buttons[1].y + icon.getHeight() / 2 - marker.getHeight() / 2);
            marker.paint(graphics);
        }
        Sprite badge = GameAssets.spriteSlots[13];
    }

    /**
     * Draws two frames of sprite 16 at the bottom right. Frame 1 is placed half past the right
     * edge, and frame 0 one and a half widths in from it. Frame 9 of sprite 0 is right-aligned and
     * centred vertically on that strip.
     */
    private void drawNavArrows(Graphics graphics) {
        Sprite arrow = null;
        arrow = GameAssets.spriteSlots[16];
        Sprite backIcon = GameAssets.spriteSlots[0];
        arrow.setFrame(1);
        arrow.setPosition(this.game.getWidth() - arrow.getWidth() / 2, this.game.getHeight() - arrow.getHeight());
        arrow.paint(graphics);
        arrow.setFrame(0);
        arrow.setPosition(this.game.getWidth() - arrow.getWidth() - arrow.getWidth() / 2, this.game.getHeight() - arrow.getHeight());
        arrow.paint(graphics);
        backIcon.setFrame(9);
        backIcon.setPosition(this.game.getWidth() - GameAssets.spriteSlots[0].getWidth(), this.game.getHeight() - arrow.getHeight() + arrow.getHeight() / 2 - backIcon.getHeight() / 2);
        backIcon.paint(graphics);
    }

    public void keyPressed(int keyCode) {
    }

    /**
     * Acts only after update has set needsRedraw. The left soft key opens the focused row's screen
     * and does nothing when no row is focused. The right soft key returns to MainMenu. Other keys,
     * except 1, 3, 7 and 9, move focus or open a row.
     */
    public void keyReleased(int keyCode) {
        this.lastKey = keyCode;
        if (this.needsRedraw) {
            if (KeyState.isSoftKeyLeft(keyCode)) {
                switch (this.focus) {
                    case 0: {
                        this.game.replaceScreen(new LevelSelectScreen2(this.game, 0));
                        break;
                    }
                    case 1: {
                        if (!this.hasNoScores) {
                            this.game.replaceScreen(new LevelSelectScreen(this.game, 0));
                            break;
                        }
                        break;
                    }
                }
            } else if (KeyState.isSoftKeyRight(keyCode)) {
                this.game.replaceScreen(new MainMenu(this.game, 6));
            } else {
                if (keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM7) {
                    switch (this.focus) {
                        case 0: {
                            if (KeyState.matchesGroup(1, keyCode)) {
                                // With only two rows, groups 1 and 2 both move to the other row.
                                this.focus = 1;
                                break;
                            }
                            if (KeyState.matchesGroup(2, keyCode)) {
                                this.focus = 1;
                                break;
                            }
                            if (KeyState.matchesGroup(5, keyCode)) {
                                KeyState.keyReleased(keyCode);
                                this.exitRequested = true;
                                this.game.replaceScreen(new LevelSelectScreen2(this.game, 0));
                            }
                            break;
                        }
                        case 1: {
                            if (KeyState.matchesGroup(1, keyCode)) {
                                this.focus = 0;
                                break;
                            }
                            if (KeyState.matchesGroup(2, keyCode)) {
                                this.focus = 0;
                                break;
                            }
                            if (KeyState.matchesGroup(5, keyCode)) {
                                this.exitRequested = true;
                                if (!this.hasNoScores) {
                                    this.game.replaceScreen(new LevelSelectScreen(this.game, 0));
                                }
                            }
                            break;
                        }
                        // From no focus, group 1 picks row 1 and group 2 picks row 0.
                        case FOCUS_NONE: {
                            if (KeyState.matchesGroup(1, keyCode)) {
                                this.focus = 1;
                                break;
                            }
                            if (KeyState.matchesGroup(2, keyCode)) {
                                this.focus = 0;
                            }
                            break;
                        }
                    }
                }
                this.lastFocus = this.focus;
                // On this path lastKey ends up holding the focus index, not the key code.
                this.lastKey = this.focus;
            }
            this.game.repaint();
        }
    }

    /**
     * Checks rectangles 0 to 3 in order. Reaching index 4 means nothing was hit, so focus is
     * cleared. A hit on a soft-key area presses -6 or -7 in KeyState. A row hit presses 53 (the
     * code of Canvas.KEY_NUM5) and highlights that row at once.
     */
    public void pointerPressed(int x, int y) {
        for (int i = 0; i < this.buttons.length; ++i) {
            if (i == FOCUS_NONE) {
                this.focus = FOCUS_NONE;
                this.lastFocus = this.focus;
                this.game.repaint();
                break;
            }
            if (i == FOCUS_NONE || !this.buttons[i].contains(x, y)) continue;
            // i is at most 3 here, so this always stores the hit index.
            this.lastSelected = i <= 4 ? i : this.lastSelected;
            this.focus = i;
            this.pointerSelected = i;
            switch (this.focus) {
                case 2: {
                    KeyState.keyPressed(-6);
                    break;
                }
                case 3: {
                    KeyState.keyPressed(-7);
                    break;
                }
                default: {
                    this.lastFocus = i;
                    this.lastKey = this.focus;
                    KeyState.keyPressed(53);
                    this.game.repaint();
                }
            }
            break;
        }
    }

    /**
     * The release goes only to KeyState and focus is left as is. pointerReleased then finds the
     * key no longer held and skips the action.
     */
    public void pointerDragged(int x, int y) {
        if (this.focus != FOCUS_NONE) {
            // Moving off the pressed button cancels the simulated key press
            if (!this.buttons[this.focus].contains(x, y)) {
                switch (this.focus) {
                    case 2: {
                        KeyState.keyReleased(-6);
                        break;
                    }
                    case 3: {
                        KeyState.keyReleased(-7);
                        break;
                    }
                    default: {
                        KeyState.keyReleased(53);
                    }
                }
            }
        } else {
            // With nothing focused, just resets the highlight and repaints.
            this.focus = FOCUS_NONE;
            this.lastFocus = this.focus;
            this.game.repaint();
        }
    }

    /**
     * The simulated release goes through keyReleased only if the matching key is still held, that
     * is, not cancelled by a drag. The screen reacts using the focus set in pointerPressed.
     * Whether code 53 opens a row depends on KeyState's group 5.
     */
    public void pointerReleased(int x, int y) {
        if (this.focus != FOCUS_NONE) {
            switch (this.focus) {
                case 2: {
                    if (!KeyState.isHeld(-6)) break;
                    this.keyReleased(-6);
                    KeyState.keyReleased(-6);
                    break;
                }
                case 3: {
                    if (!KeyState.isHeld(-7)) break;
                    this.keyReleased(-7);
                    KeyState.keyReleased(-7);
                    break;
                }
                default: {
                    // Set so that keyReleased's needsRedraw check passes even if no update tick
                    // has run since the press.
                    this.needsRedraw = true;
                    if (!KeyState.isHeld(53)) break;
                    this.keyReleased(53);
                    KeyState.keyReleased(53);
                    break;
                }
            }
        }
        // Focus is cleared on every release, hit or not, so the next touch starts fresh.
        this.focus = FOCUS_NONE;
        this.lastFocus = this.focus;
        this.game.repaint();
    }
}
