/*
 * Level selection screen that lays out a 4-column, 5-row grid of up to 20 level cells, marks each
 * with its star count from stored records, and starts a GameScreen2 for the chosen level. show()
 * loads image, sprite and font slots, builds the touch and drawing rectangles from sprite sizes,
 * opens record store slot 9 and reads the per-level records; hide() unloads the slots. The cursor
 * lives both in instance fields and in the static GameScreen.dragStartX and dragStartY, so a new
 * instance reopens on the same cell, and selectedIndex is row * 4 + column. Key releases move the
 * cursor or start a level, while pointer events turn touched buttons into KeyState key codes or
 * start a tapped cell using the rectangles filled during the last render. A level is playable when
 * its 0-based index is at most the number of stored records, so one level past the last record is
 * open.
 */
package game.screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import app.assets2.GameAssets;
import app.assets2.LevelConfig;
import app.assets2.RecordStoreRegistry;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.score.LevelRecord;
import app.text.WrappedText;

public class LevelSelectScreen implements GameScreen {
    app.assets2.GameScreen canvas;
    int sceneIndex;
    long lastTickTime;
    private static final int STATE_MENU = 0;
    private static final int STATE_LEVELS = 1;
    private static final int STATE_GAME = 2;
    private static final int STATE_RESULT = 3;
    private static final int STATE_HELP = 4;
    /**
     * Touch regions by index: 0 the soft-key strip at the bottom right, 1 the arrow centred in the
     * header, 2 the arrow centred in the footer, 3 the grid area between them; pointerPressed,
     * pointerDragged and pointerReleased dispatch on these indices.
     */
    Rect[] buttonRects = new Rect[4];
    /**
     * Hit rectangles for the 20 grid cells in row * 4 + column order; only renderLevelGrid fills
     * them, so taps are tested against the layout of the last frame drawn.
     */
    Rect[] levelCellRects = new Rect[20];
    Rect boardRect;
    Rect panelRect;
    private int selectedButton;
    private int levelId;
    private WrappedText titleText;
    private WrappedText levelText;
    private WrappedText starText;
    private Rect headerRect;
    private Rect footerRect;
    private Rect gridArea;
    private int bottomBarHeight = 0;
    private int bottomBarWidth = 0;
    private int tileHeight = 0;
    /**
     * Cursor cell, column 0 to 3 and row 0 to 4; key handling keeps these in step with the static
     * dragStartX and dragStartY.
     */
    private int cursorColumn = 0;
    private int cursorRow = 0;
    private int hintCount = 0;
    private int hintRow = 0;
    /**
     * Rows scrolled off the top; renderLevelGrid subtracts scrollRows * sprite height before its
     * visibility test.
     */
    private int scrollRows = 0;
    /**
     * Page of 20 levels; a tapped cell i maps to level i + pageIndex * 20.
     */
    private int pageIndex = 0;
    /**
     * 0-based level under the cursor; each horizontal step changes it by 1 and each vertical step
     * by 4.
     */
    private int selectedIndex = 0;
    private int cellIndex = 0;
    /**
     * Star count per level as a decimal string, or null when no record fills that slot;
     * renderLevelGrid parses it back to pick the asterisks.
     */
    private String[] scoreTexts = new String[20];
    private String[] labelTexts = new String[20];
    /**
     * Whole-cell offsets added to the cursor in the highlight test; at 0 the highlighted cell is
     * exactly the cursor cell.
     */
    private int cursorOffsetX = 0;
    private int cursorOffsetY = 0;
    private int entryCount = 0;
    /**
     * Number of records read by loadScores, at most 20 per call; it is the highest 0-based index
     * the player may start.
     */
    private int unlockedCount = 0;
    private int cachedCount = 0;
    public boolean running = false;
    /**
     * Updates to wait before update() checks shownState; set back to 10 after the menu track
     * restarts.
     */
    int idleTimer = 10;
    Rect highlightRect;
    Rect highlightTextRect;
    int frame = 0;

    /**
     * Restores the cursor from the static drag-start fields; for column 2, row 1 selectedIndex
     * becomes 1 * 4 + 2 = 6.
     */
    public LevelSelectScreen(app.assets2.GameScreen canvas, int index) {
        this.canvas = canvas;
        this.cursorColumn = app.assets2.GameScreen.dragStartX;
        this.cursorRow = app.assets2.GameScreen.dragStartY;
        this.selectedIndex = this.cursorRow * 4 + this.cursorColumn;
        this.pageIndex = 0;
    }

    /**
     * Asset loading must come before layoutRects, which reads sprite slots 0, 16 and 19, and
     * before the WrappedText objects built on font slots 0 and 1. lastState is zeroed first
     * because loadScores adds every level's stars to it.
     */
    public void show() {
        app.assets2.GameScreen.lastState = 0;
        GameAssets.loadImageSlots(new int[]{20, 18, 19});
        System.out.println("haha");
        GameAssets.loadSpriteSlots(new int[]{15, 19, 16, 1, 0});
        GameAssets.loadFontSlot(1);
        GameAssets.loadFontSlot(0);
        this.titleText = new WrappedText(GameAssets.fontSlots[0]);
        this.layoutRects();
        this.levelText = new WrappedText(GameAssets.fontSlots[1]);
        this.starText = new WrappedText(GameAssets.fontSlots[1]);

        for(int i = 0; i < 20; ++i) {
            this.scoreTexts[i] = null;
            this.labelTexts[i] = null;
        }

        // Slot 9 is loaded only when not already open, so loadScores then reads current records.
        RecordStoreRegistry.openSlot(9);
        if (!RecordStoreRegistry.recordStores[9].isOpen()) {
            RecordStoreRegistry.recordStores[9].load();
        }

        this.loadScores();
    }

    /**
     * Copies up to 20 records, in order, into scoreTexts, counts them in unlockedCount and sums
     * their stars into the static lastState. With three records of 2, 3 and 1 stars, scoreTexts
     * begins "2", "3", "1", the rest are null, lastState becomes 6 and unlockedCount grows by 3.
     */
    private void loadScores() {
        Vector records = RecordStoreRegistry.localBonusScores.scoresForGame(0);
        if (records != null) {
            this.entryCount = records.size();
        }

        for(int i = 0; i < 20; ++i) {
            if (i < this.entryCount) {
                LevelRecord record = (LevelRecord)records.elementAt(i);
                this.scoreTexts[i] = Integer.toString(record.stars);
                app.assets2.GameScreen.lastState += record.stars;
                ++this.unlockedCount;
            } else {
                this.scoreTexts[i] = null;
            }
        }

    }

    /**
     * Releases the image and sprite slots loaded by show and font slot 0.
     */
    public void hide() {
        GameAssets.unloadImageSlots(new int[]{20, 18, 19});
        GameAssets.unloadSpriteSlots(new int[]{15, 19, 15, 16, 1, 0});
        GameAssets.unloadFontSlot(0);
    }

    public void pause() {
        app.assets2.GameScreen.manager.stopAll();
    }

    public void resume() {
        // Restarts the menu track that pause stopped.
        app.assets2.GameScreen.manager.play(Resources.idxMenu, -1);
    }

    /**
     * Derives every rectangle from sprite sizes: header and footer are one sprite-16 height tall
     * at top and bottom, and the grid area starts half a sprite-16 width from the left, filling
     * the height between them. Button 0 spans the rightmost one and a half sprite-16 widths of the
     * bottom row, keyIconHeight tall; with a 40-pixel sprite on a 240-pixel screen that is x 180
     * to 240.
     */
    private void layoutRects() {
        int keyIconWidth = GameAssets.spriteSlots[0].getWidth();
        int keyIconHeight = GameAssets.spriteSlots[0].getHeight();
        int arrowWidth = GameAssets.spriteSlots[19].getWidth();
        int arrowHeight = GameAssets.spriteSlots[19].getHeight();
        int buttonWidth = GameAssets.spriteSlots[16].getWidth();
        int marginX = keyIconWidth;
        this.boardRect = new Rect(marginX, 0, app.assets2.GameScreen.screenWidth - (marginX << 1), this.canvas.getHeight());
        this.headerRect = new Rect(0, 0, this.canvas.getWidth(), GameAssets.spriteSlots[16].getHeight());
        this.footerRect = new Rect(0, this.canvas.getHeight() - GameAssets.spriteSlots[16].getHeight(), this.canvas.getWidth(), GameAssets.spriteSlots[16].getHeight());
        this.gridArea = new Rect(GameAssets.spriteSlots[16].getWidth() / 2, this.headerRect.height, this.canvas.getWidth() - GameAssets.spriteSlots[16].getWidth() / 2, this.canvas.getHeight() - this.headerRect.height - this.footerRect.height);
        this.buttonRects[0] = new Rect(app.assets2.GameScreen.screenWidth - buttonWidth - (buttonWidth >> 1), app.assets2.GameScreen.screenHeight - keyIconHeight, buttonWidth + (buttonWidth >> 1), keyIconHeight);
        this.buttonRects[1] = new Rect(this.headerRect.getCenterX() - arrowWidth / 2, this.headerRect.getCenterY() - arrowHeight / 2, arrowWidth, arrowHeight);
        this.buttonRects[2] = new Rect(this.footerRect.getCenterX() - arrowWidth / 2, this.footerRect.getCenterY() - arrowHeight / 2, arrowWidth, arrowHeight);
        // The grid-touch region starts one arrow height below the header's centre and spans the
        // full width.
        this.buttonRects[3] = new Rect(0, this.headerRect.getCenterY() + arrowHeight, this.canvas.getWidth(), this.canvas.getHeight() - this.headerRect.height - this.footerRect.height);
        this.bottomBarHeight = GameAssets.spriteSlots[16].getHeight();
        this.bottomBarWidth = GameAssets.spriteSlots[16].getWidth();
        this.tileHeight = this.bottomBarHeight;
    }

    /**
     * Works only while hiddenState is 0: counts idleTimer down one per call, then checks
     * shownState on each call; a value of 1 is consumed, the menu track restarts and the countdown
     * begins again from 10.
     */
    public void update(long now) {
        if (app.assets2.GameScreen.hiddenState == 0) {
            if (this.idleTimer > 0) {
                --this.idleTimer;
            } else {
                if (app.assets2.GameScreen.shownState == 1) {
                    app.assets2.GameScreen.shownState = 0;
                    app.assets2.GameScreen.manager.play(Resources.idxMenu, -1);
                    this.idleTimer = 10;
                }
            }
        }

    }

    /**
     * Clears to dark blue, then draws in layer order; renderBackground and renderOverlay draw
     * nothing, so the grid sits on the fill and the bottom buttons go on top.
     */
    public void render(Graphics g) {
        g.setColor(0, 20, 80);
        g.fillRect(0, 0, app.assets2.GameScreen.screenWidth, app.assets2.GameScreen.screenHeight);
        this.renderBackground(g);
        this.renderLevelGrid(g);
        this.renderOverlay(g);
        this.renderButtons(g);
    }

    private void renderBackground(Graphics g) {
    }

    private void renderOverlay(Graphics g) {
    }

    /**
     * Draws the grid with one shared sprite repositioned per cell. The space left after the outer
     * margins and the cells is split into four gaps per axis: with a 240-pixel canvas, gridArea.x
     * 20 and 40-pixel cells, gapX = (240 - 40 - 160) / 4 = 10, so columns start at 20, 70, 120 and
     * 170.
     */
    private void renderLevelGrid(Graphics g) {
        Sprite sprite = GameAssets.spriteSlots[15];
        int gapX = (this.canvas.getWidth() - 2 * this.gridArea.x - 4 * sprite.getWidth()) / 4;
        int gapY = (this.canvas.getHeight() - 2 * this.gridArea.y - 5 * sprite.getHeight()) / 4;
        System.out.println(new StringBuffer().append("pX: ").append(gapX).append("  pY: ").append(gapY).toString());
        switch (this.pageIndex) {
            case 0:
                // cellIndex counts the cells drawn this frame and restarts at 0 whatever the page.
                this.cellIndex = 0;
                break;
            default:
                this.cellIndex = 0;
        }

        for(int row = 0; row < 5; ++row) {
            for(int col = 0; col < 4; ++col) {
                // Wrapping an empty string gives starText a baseline height, and every sprite is
                // raised by half of it.
                this.starText.wrap("", sprite.getWidth());
                sprite.setPosition(this.gridArea.x + col * (gapX + sprite.getWidth()), this.gridArea.y + row * (sprite.getHeight() + gapY) - this.starText.getTotalHeight() / 2);
                if (this.cellIndex < 20) {
                    // Hit rectangles use the unshifted cell top, without the half-star-height lift
                    // applied to the sprite.
                    this.levelCellRects[row * 4 + col] = new Rect(this.gridArea.x + col * (gapX + sprite.getWidth()), this.gridArea.y + row * (sprite.getHeight() + gapY), sprite.getWidth(), sprite.getHeight());
                }

                // The sprite sits at gridArea.x + col * (gapX + width), so the X test holds
                // exactly when col equals cursorColumn + cursorOffsetX, and the Y test likewise
                // for row; with the cursor at column 2, row 1, only that cell gets frame 1.
                if (sprite.getX() == col * gapX + this.gridArea.x + this.cursorColumn * sprite.getWidth() + this.cursorOffsetX * sprite.getWidth() && sprite.getY() == row * gapY + this.gridArea.y + this.cursorRow * sprite.getHeight() + this.cursorOffsetY * sprite.getHeight() - this.starText.getTotalHeight() / 2) {
                    sprite.setFrame(1);
                } else {
                    sprite.setFrame(0);
                }

                // A row is drawn only while its top, measured in whole sprite heights without gaps
                // and shifted up by scrollRows, lies inside gridArea; cells that fail get no
                // number and do not advance cellIndex.
                if (this.gridArea.y + row * sprite.getHeight() - this.scrollRows * sprite.getHeight() < this.gridArea.y + this.gridArea.height && this.gridArea.y + row * sprite.getHeight() - this.scrollRows * sprite.getHeight() >= this.gridArea.y) {
                    int stars = 0;

                    // A missing or unparsable entry leaves stars at 0, which draws no asterisks.
                    try {
                        if (this.scoreTexts[this.cellIndex] != null) {
                            stars = Integer.parseInt(this.scoreTexts[this.cellIndex]);
                        }
                    } catch (Exception e) {
                    }

                    // Incremented before the label is built, so labels run from 1; one-digit
                    // numbers get a space on each side, as in " 7 ".
                    ++this.cellIndex;
                    g.setColor(0, 49, 49);
                    String label;
                    if (this.cellIndex < 10) {
                        label = new StringBuffer().append(" ").append(this.cellIndex).append(" ").toString();
                    } else {
                        label = new StringBuffer().append("").append(this.cellIndex).toString();
                    }

                    int cellWidth = sprite.getWidth();
                    this.levelText.wrap(label, cellWidth);
                    switch (stars) {
                        case 1:
                            this.starText.wrap("*", cellWidth);
                            break;
                        case 2:
                            this.starText.wrap("**", cellWidth);
                            break;
                        case 3:
                            this.starText.wrap("***", cellWidth);
                            break;
                        default:
                            this.starText.wrap("", sprite.getWidth());
                    }

                    this.highlightRect = new Rect(this.gridArea.x + col * (sprite.getWidth() + gapX), sprite.getY(), sprite.getWidth(), sprite.getHeight());
                    // The star box starts below the number label's height and is bottom-aligned,
                    // so the asterisks sit under the number.
                    this.highlightTextRect = new Rect(this.gridArea.x + col * (sprite.getWidth() + gapX), sprite.getY() + this.levelText.getTotalHeight() - this.starText.getTotalHeight() / 16, sprite.getWidth(), sprite.getHeight() - this.starText.getTotalHeight() / 4);
                    // Unlocked cells show number and stars; locked ones show the lock image
                    if (this.cellIndex <= this.unlockedCount + 1) {
                        // Reached when the 1-based cellIndex is at most unlockedCount + 1: with 3
                        // stored records, cells 1 to 4 show numbers and cells 5 onward are locked.
                        sprite.paint(g);
                        this.levelText.draw(g, this.highlightRect, 0, Graphics.HCENTER | Graphics.VCENTER);
                        this.starText.draw(g, this.highlightTextRect, 0, Graphics.HCENTER | Graphics.BOTTOM);
                    } else if (this.gridArea.y + row * (sprite.getHeight() + gapY) < this.gridArea.height + this.gridArea.y - sprite.getHeight() / 4) {
                        sprite.paint(g);
                        g.drawImage(GameAssets.imageSlots[20], sprite.getX() + (sprite.getWidth() >> 1), sprite.getY() + (sprite.getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }

        ++this.frame;
    }

    /**
     * Draws sprite 16 frame 1 hanging half off the right edge and frame 0 one width to its left,
     * both on the bottom row, then sprite slot 0 at frame 9 flush right and centred on the bar;
     * this is the strip buttonRects[0] covers when screenWidth equals the canvas width.
     */
    private void renderButtons(Graphics g) {
        Sprite botbar = GameAssets.spriteSlots[16];
        Sprite arrow = GameAssets.spriteSlots[0];
        botbar.setFrame(1);
        botbar.setPosition(this.canvas.getWidth() - botbar.getWidth() / 2, this.canvas.getHeight() - botbar.getHeight());
        botbar.paint(g);
        botbar.setFrame(0);
        botbar.setPosition(this.canvas.getWidth() - botbar.getWidth() / 2 - botbar.getWidth(), this.canvas.getHeight() - botbar.getHeight());
        botbar.paint(g);
        arrow.setFrame(9);
        arrow.setPosition(app.assets2.GameScreen.screenWidth - arrow.getWidth(), this.canvas.getHeight() - botbar.getHeight() + botbar.getHeight() / 2 - arrow.getHeight() / 2);
        arrow.paint(g);
    }

    public void keyPressed(int keyCode) {
    }

    /**
     * All navigation runs on key release; releases of the 1, 3, 7 and 9 keys are skipped, but
     * every release still repaints and logs the selection.
     */
    public void keyReleased(int keyCode) {
        if (keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM3 && keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM7) {
            if (KeyState.isSoftKeyLeft(keyCode)) {
                // Starts the level when selectedIndex is at most unlockedCount: with 3 records,
                // indices 0 to 3 start and 4 onward do nothing. Starting applies the level to
                // LevelConfig, uses its currentTheme as the level id, replaces this screen with a
                // GameScreen2, stops all sound and plays the game track only if sound is enabled.
                if (this.selectedIndex <= this.unlockedCount) {
                    LevelConfig.applyBonusLevel(this.selectedIndex);
                    this.levelId = LevelConfig.currentTheme;
                    GameScreen2 game = new GameScreen2(this.canvas, this.levelId, this.selectedIndex, true);
                    this.canvas.replaceScreen(game);
                    app.assets2.GameScreen.manager.stopAll();
                    if (app.assets2.GameScreen.manager.isEnabled()) {
                        app.assets2.GameScreen.manager.play(Resources.idxGame, -1);
                    }
                } else if (this.unlockedCount == 2 && this.selectedIndex == 0) {
                    LevelConfig.applyBonusLevel(this.selectedIndex);
                    this.levelId = LevelConfig.currentTheme;
                    GameScreen2 game = new GameScreen2(this.canvas, this.levelId, this.selectedIndex, true);
                    this.canvas.replaceScreen(game);
                    app.assets2.GameScreen.manager.stopAll();
                    if (app.assets2.GameScreen.manager.isEnabled()) {
                        app.assets2.GameScreen.manager.play(Resources.idxGame, -1);
                    }
                }
            } else if (KeyState.isSoftKeyRight(keyCode)) {
                // Leaves for StageSelectScreen without starting a level.
                StageSelectScreen nextScreen = new StageSelectScreen(this.canvas, 1);
                this.canvas.replaceScreen(nextScreen);
            } else if (KeyState.matchesGroup(5, keyCode)) {
                // Same start rules as the left soft key.
                if (this.selectedIndex <= this.unlockedCount) {
                    LevelConfig.applyBonusLevel(this.selectedIndex);
                    this.levelId = LevelConfig.currentTheme;
                    GameScreen2 game = new GameScreen2(this.canvas, this.levelId, this.selectedIndex, true);
                    this.canvas.replaceScreen(game);
                    app.assets2.GameScreen.manager.stopAll();
                    if (app.assets2.GameScreen.manager.isEnabled()) {
                        app.assets2.GameScreen.manager.play(Resources.idxGame, -1);
                    }
                } else if (this.unlockedCount == 2 && this.selectedIndex == 0) {
                    LevelConfig.applyBonusLevel(this.selectedIndex);
                    this.levelId = LevelConfig.currentTheme;
                    GameScreen2 game = new GameScreen2(this.canvas, this.levelId, this.selectedIndex, true);
                    this.canvas.replaceScreen(game);
                    app.assets2.GameScreen.manager.stopAll();
                    if (app.assets2.GameScreen.manager.isEnabled()) {
                        app.assets2.GameScreen.manager.play(Resources.idxGame, -1);
                    }
                }
            } else if (KeyState.matchesGroup(3, keyCode)) {
                // Each horizontal move also updates the static dragStartX so a new instance
                // reopens on this column; moves past column 0 or 3 are ignored.
                if (this.cursorColumn > 0) {
                    --this.cursorColumn;
                    --app.assets2.GameScreen.dragStartX;
                    --this.selectedIndex;
                }
            } else if (KeyState.matchesGroup(4, keyCode)) {
                if (this.cursorColumn < 3) {
                    ++this.cursorColumn;
                    ++this.selectedIndex;
                    ++app.assets2.GameScreen.dragStartX;
                }
            } else if (KeyState.matchesGroup(1, keyCode)) {
                // Up moves one row and 4 indices; at row 0 on a later page it returns the cursor
                // and the stored position to the top-left cell, leaving selectedIndex as it is.
                if (this.cursorRow > 0) {
                    --this.cursorRow;
                    --app.assets2.GameScreen.dragStartY;
                    this.selectedIndex -= 4;
                } else if (this.pageIndex > 0) {
                    this.cursorColumn = 0;
                    this.cursorRow = 0;
                    app.assets2.GameScreen.dragStartX = 0;
                    app.assets2.GameScreen.dragStartY = 0;
                }
            } else if (KeyState.matchesGroup(2, keyCode) && this.cursorRow < 4) {
                ++this.cursorRow;
                ++app.assets2.GameScreen.dragStartY;
                this.selectedIndex += 4;
            }
        }

        this.canvas.repaint();
        System.out.println(new StringBuffer().append("selectedLevel ").append(this.selectedIndex).toString());
    }

    /**
     * Records which button rect holds the touch and presses its key in KeyState: -7 for button 0,
     * and for the header and footer arrows the codes of the 2 and 8 keys, cleared at once. The
     * loop does not stop at a match, so the highest matching index wins; a touch outside every
     * rect keeps the previous selectedButton.
     */
    public void pointerPressed(int x, int y) {
        for(int i = 0; i < this.buttonRects.length; ++i) {
            if (this.buttonRects[i].contains(x, y)) {
                this.selectedButton = i;
                switch (this.selectedButton) {
                    case 0:
                        KeyState.keyPressed(-7);
                        break;
                    case 1:
                        KeyState.keyPressed(50);
                        KeyState.clearKeys();
                        break;
                    case 2:
                        KeyState.keyPressed(56);
                        KeyState.clearKeys();
                }
            }
        }

    }

    /**
     * When the drag leaves the selected button's rect, releases a key in KeyState: -7 for button 0
     * and code 49, the 1 key, for either arrow; button 3 releases nothing.
     */
    public void pointerDragged(int x, int y) {
        if (!this.buttonRects[this.selectedButton].contains(x, y)) {
            switch (this.selectedButton) {
                case 0:
                    KeyState.keyReleased(-7);
                    break;
                case 1:
                    KeyState.keyReleased(49);
                    break;
                case 2:
                    KeyState.keyReleased(49);
            }
        }

    }

    /**
     * Acts on the button chosen at press time, not where the release lands, except button 3, which
     * hit-tests the release point.
     */
    public void pointerReleased(int x, int y) {
        switch (this.selectedButton) {
            case 0:
                // Fires only if the key is still held, so dragging off the button first cancels
                // it.
                if (KeyState.isHeld(-7)) {
                    this.keyReleased(-7);
                    KeyState.keyReleased(-7);
                }
                break;
            case 1:
                this.keyReleased(49);
                this.canvas.repaint();
                break;
            case 2:
                this.keyReleased(49);
                this.canvas.repaint();
                break;
            case 3:
                // Tapping cell i on page p starts level i + p * 20 if that is at most
                // unlockedCount; the third cell of the second row on page 0 is i = 1 * 4 + 2 = 6
                // and needs unlockedCount of at least 6.
                for(int i = 0; i < this.levelCellRects.length; ++i) {
                    if (this.levelCellRects[i].contains(x, y) && i + this.pageIndex * 20 <= this.unlockedCount) {
                        LevelConfig.applyBonusLevel(i + this.pageIndex * 20);
                        System.out.println(new StringBuffer().append("level: ").append(i + this.pageIndex * 20).toString());
                        this.levelId = LevelConfig.currentTheme;
                        GameScreen2 game = new GameScreen2(this.canvas, this.levelId, i + this.pageIndex * 20, true);
                        this.canvas.replaceScreen(game);
                        app.assets2.GameScreen.manager.stopAll();
                        if (app.assets2.GameScreen.manager.isEnabled()) {
                            app.assets2.GameScreen.manager.play(Resources.idxGame, -1);
                        }
                    }
                }

                this.canvas.repaint();
                break;
            default:
                // Any other selectedButton value passes code 5 to keyReleased.
                this.keyReleased(5);
        }

    }
}
