/*
 * Runs one level of the board game as a screen with nine numbered states: playing, pause menu,
 * level over, scrollable help, hint, level goal, restart prompt, all-levels-done message and quit
 * prompt. The constructor loads the level settings and chooses whether the first page is the hint
 * or the goal. initialize loads assets, lays out the hit rectangles and starts the shared
 * StoreManager.board; enter releases those assets again. update advances the board while playing,
 * detects win or loss and scrolls the help page, and paint picks a drawing branch by state. Key
 * releases in onKeyReleased move between states; the pointer handlers turn touches into KeyState
 * presses so touch and keys share that logic.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.assets.Actor;
import app.assets.BoardGame;
import app.assets.Constants;
import app.assets.GameAssets;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.Settings;
import app.assets.StoreManager;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import game.score.ScoreEntry;
import ui.font.BitmapFont;

/**
 * Lifecycle hooks (initialize, enter, pause, resume, update, paint) sit on top of OverlayScreen,
 * whose overlay gets the first claim on painting, keys and pointer release before this screen's
 * own handling runs.
 */
public final class LevelScreen extends OverlayScreen implements GameScreen {

/**
 * Canvas used for size queries, repaints and switching to the next screen.
 */
private MainCanvas display;
// 0 playing, 1 pause menu, 2 level over, 3 scrollable help, 4 hint, 5 level goal,
// 6 restart prompt, 7 all levels done, 8 quit prompt
private int state;
/**
 * Mode number that selects the HUD text, goal text, hint, mode icon and restart stage; compared
 * both with LevelConfig.mode* constants and with the literals 0 to 8.
 */
private int levelType;

/**
 * Touch rectangles by role: 0 and 1 are the bottom soft-button areas, 2 is an empty rectangle, 3
 * to 6 are pause-menu rows and 7 and 8 are the help scroll arrows. The same indices are the values
 * of selected, so row ids 3, 4, 6, 5 run top to bottom.
 */
private Rect[] hitAreas = new Rect[9];
/**
 * Square board area, eight tiles on a side and centred on screen; it also frames the goal, hint
 * and prompt texts.
 */
private Rect panelRect;
/**
 * Same square as panelRect but moved down and shortened by two text lines, so its bottom edge
 * stays where panelRect's is.
 */
private Rect bonusRect;
/**
 * Column between side margins, spanning the display height; pointer drags on the help page are
 * only counted inside its x range.
 */
private Rect listRect;
/**
 * Window through which helpBox is drawn; its height also sets how far the help text can scroll.
 */
private Rect textRect;
/**
 * Set to the same Rect object as panelRect in initialize; the level-over page places its total
 * line from its bottom.
 */
private Rect selectRect;
/**
 * Lower half of listRect; only its width is used, to wrap infoText.
 */
private Rect scrollRect;
/**
 * Hit-area index that is highlighted or was last touched; in the pause menu it holds the row id 3,
 * 4, 5 or 6, and the pointer handlers read it to decide which synthetic key to send on release.
 */
private int selected;
/**
 * -1 means no animation; a loss that beats the stored best sets it to 0, after which update cycles
 * it through 0 to 9.
 */
private int animFrame;

/**
 * Help text wrapped to textRect's width; static, so each initialize replaces the text any earlier
 * instance left there.
 */
private static TextBlock helpBox;
/**
 * Single block refilled for each pause-menu row just before that row is painted.
 */
private static TextBlock menuBox;
/**
 * Pixel offset into helpBox, kept between 0 and max(0, helpBox height - textRect height).
 */
private int scrollOffset;
/**
 * Set when update scrolled during this tick, so it repaints only on change.
 */
private boolean scrolled;

/**
 * Visibility flags for the help arrows; every path that leaves the help page resets them to
 * up=false, down=true.
 */
private boolean canScrollUp = false;
private boolean canScrollDown = true;

private int levelNumber;

private boolean bonusMode = false;

/**
 * Heading text shown at the top of the help page.
 */
private TextBlock infoText;

/**
 * Vertical inset that centres icon sprite 13 inside a row of sprite 11's height.
 */
private int rowOffset;

/**
 * Time-bar steps already removed; reset() sets it back to 0 whenever play resumes from a menu or
 * prompt.
 */
private int stepCount;
/**
 * Latch that lets each multiple of ten remaining seconds count as one step, although paint runs
 * many times during that second.
 */
private boolean stepToggle;

/**
 * The level settings are loaded here only so LevelConfig.endless can pick the first page;
 * initialize loads them again before the board starts.
 */
public LevelScreen(MainCanvas display, int levelType, int levelNumber, boolean bonus) {
    this.bonusMode = bonus;
    // Bonus levels and normal levels are read from separate tables by number, and the choice made
    // here is repeated at every reload in this class.
    if(bonusMode){
        LevelConfig.loadBonusLevel(levelNumber);
        System.out.println("BERIEM BONUS");
    }else{
        LevelConfig.loadLevel(levelNumber);
        System.out.println("BERIEM KLASIK");
    }
    
    this.levelNumber = levelNumber;
    this.display = display;
    this.levelType = levelType;
    
    // Endless levels open on the hint page (4), all others open on the goal page (5).
    if(LevelConfig.endless){
        state = 4;
    }else{
        state = 5;
    }
    
}

/**
 * Asset loading must come first, because every rectangle below is derived from sprite, image and
 * font sizes.
 */
public final void initialize() {
    inMenu = true;
    GameAssets.loadImages(new int[]{7, 8, 9});
    GameAssets.loadSprites(new int[]{17, 16, 18, 14, 12, 13, 11, 10, 3, 6, 7, 19, 5, 20, 1, 9, 2, 8, 0, 6, 3});
    GameAssets.loadFonts(new int[]{2, 1, 0});
    setCanvas(display);
    layoutAreas();
    
    // Sprite 6's width is the tile unit; most sizes below are multiples of it, and the board is
    // eight tiles square (offsetX << 3).
    Actor.offsetX = GameAssets.sprites[6].getWidth();
    
    // Example: with a tile of 24 on a 240x320 screen the panel is 192 square, at x = (240-192)/2 =
    // 24 and y = (320-192)/2 = 64.
    panelRect = new Rect((MainCanvas.screenWidth2 - (Actor.offsetX << 3)) >> 1, (MainCanvas.screenHeight - (Actor.offsetX << 3)) >> 1, Actor.offsetX << 3, Actor.offsetX << 3);
    bonusRect = new Rect((MainCanvas.screenWidth2 - (Actor.offsetX << 3)) >> 1, (MainCanvas.screenHeight - (Actor.offsetX << 3)) >> 1, Actor.offsetX << 3, Actor.offsetX << 3);
    // With a font line height of 12 this moves y from 64 to 88 and cuts the height from 192 to
    // 168.
    bonusRect.y = bonusRect.y + (GameAssets.fonts[2].getLineHeight()<<1);
    bonusRect.height = bonusRect.height - (GameAssets.fonts[2].getLineHeight()<<1);
    // Panel width times 256, divided by 48; for a 192-pixel panel this gives 1024.
    Actor.slideSpeed = (panelRect.width << 8) / 48;
    // Half the width difference centres the larger sprite 3 over a tile; a 28-pixel sprite on
    // 24-pixel tiles gives an offset of 2.
    Actor.shadowOffset = (GameAssets.sprites[3].getWidth() - Actor.offsetX) >> 1;
    Actor.glowOffset = (GameAssets.sprites[8].getWidth() - Actor.offsetX) >> 1;
    
    // Sprite 0's width is the side margin for listRect.
    int width = GameAssets.sprites[0].getWidth();
    final int BUTTON_W = GameAssets.sprites[11].getWidth();
    final int BUTTON_H = GameAssets.sprites[11].getHeight();
    stepCount = 0;
    stepToggle = true;
    // Bottom-left touch area, one and a half button widths wide; a 40-pixel button gives a
    // 60-pixel area.
    hitAreas[0] = new Rect(0 , MainCanvas.screenHeight - BUTTON_H, BUTTON_W + (BUTTON_W >> 1), BUTTON_H);
    // Mirror of area 0 against the right edge of screenWidth2.
    hitAreas[1] = new Rect(MainCanvas.screenWidth2 - BUTTON_W - (BUTTON_W >> 1), MainCanvas.screenHeight - BUTTON_H, BUTTON_W + (BUTTON_W >> 1), BUTTON_H);

    if(MainCanvas.screenHeight < 320){
        // Column inset by one sprite-0 width on each side, full display height.
        listRect = new Rect(width, 0, MainCanvas.screenWidth2 - (width << 1), display.getHeight());
    }else{
        listRect = new Rect(width, 0, MainCanvas.screenWidth2 - (width << 1), display.getHeight());
    }
    // Lower half of listRect, same x and width.
    scrollRect = new Rect(listRect.x, listRect.y + listRect.height / 2, listRect.width, listRect.height / 2);
    
    // Rows are centred on the width of image 8, which paintRow draws as each row's background.
    final int ROW_X = (display.getWidth() - GameAssets.images[8].getWidth()) >> 1;
    final int ROW_GAP = GameAssets.sprites[11].getHeight() >> 2;
    // Starts two row pitches above mid-screen so the four rows straddle the centre; with height
    // 320, BUTTON_H 32 and gap 8, rows start at y 80, 120, 160 and 200.
    final int ROW_Y = (display.getHeight() >> 1) - ((BUTTON_H + ROW_GAP) << 1);
    // For a row sprite 32 high and an icon 24 high the inset is 4.
    rowOffset = (GameAssets.sprites[11].getHeight() - GameAssets.sprites[13].getHeight()) >> 1;
    
    final int CENTER_X = listRect.centerX();
    
    // Row order top to bottom is 3, 4, 6, 5, which matches the up/down cycle in onKeyReleased's
    // pause-menu case.
    hitAreas[3] = new Rect(ROW_X, ROW_Y, GameAssets.images[8].getWidth(), BUTTON_H);
    int rowY = ROW_Y + (BUTTON_H + ROW_GAP);
    hitAreas[4] = new Rect(ROW_X, rowY, GameAssets.images[8].getWidth(), BUTTON_H);
    rowY += BUTTON_H + ROW_GAP;
    hitAreas[6] = new Rect(ROW_X, rowY, GameAssets.images[8].getWidth(), BUTTON_H);
    hitAreas[5] = new Rect(ROW_X, rowY + (BUTTON_H + ROW_GAP), GameAssets.images[8].getWidth(), BUTTON_H);
    // Zero-sized but not null, so loops over every hit area can call contains on it.
    hitAreas[2] = new Rect(0, 0, 0, 0);
    
    final int ARROW_W = GameAssets.sprites[14].getWidth();
    final int ARROW_H = GameAssets.sprites[14].getHeight();

    // Aliasing: selectRect and panelRect are one object, so a change to either moves both.
    selectRect = panelRect;
    // Spans the width less one tile on each side, and starts two arrow heights below the panel
    // top; with tile 24, arrow height 8 and screen height 320 it is y 80 and height 192-32 = 160.
    textRect = new Rect(Actor.offsetX, ((MainCanvas.screenHeight - (Actor.offsetX << 3)) >> 1) + (ARROW_H << 1), display.getWidth() - (Actor.offsetX << 1), (Actor.offsetX << 3) - (ARROW_H << 2));
    
    // Since height must be under 320, the width/height pair at the start is always true here; in
    // effect this matches widths of at least 240 with heights from 305 to 319, which gain half an
    // arrow height of text.
    if ((MainCanvas.screenWidth2 < 320 || MainCanvas.screenHeight < 480) && MainCanvas.screenWidth2 >= 240 && MainCanvas.screenHeight >= 305 && MainCanvas.screenHeight < 320) {
        textRect.height += (ARROW_H >> 1);
    }

    // scroll arrows above and below the help text
    hitAreas[7] = new Rect(CENTER_X - (ARROW_W >> 1), textRect.y - (ARROW_H << 1), ARROW_W, ARROW_H << 1);
    // Directly under the text window, the same two-arrow-heights tall as the up area above it.
    hitAreas[8] = new Rect(CENTER_X - (ARROW_W >> 1), textRect.bottom(), ARROW_W, ARROW_H << 1);
    
    // Data file 0 supplies every text string this screen draws through getString(index), so it
    // must be loaded before any text block is filled.
    GameAssets.loadMenuData(0);
    GameAssets.loadFonts(new int[]{2, 1, 0});
    // Reassigned here, so the static field holds the text for the newest screen instance.
    helpBox = new TextBlock(GameAssets.fonts[2]);
    new TextBlock(GameAssets.fonts[2]);
    new TextBlock(GameAssets.fonts[2]);
    GameAssets.loadFont(1);
    menuBox = new TextBlock(GameAssets.fonts[2]);

    String msgText = GameAssets.dataFiles[0].getString(17);
    
    // Help text is string 1, a blank line, then string 17, wrapped to the text window's width.
    helpBox.setText(GameAssets.dataFiles[0].getString(1) + "\n\n" + msgText, textRect.width);
    helpBox.compact();

    // Reloaded just before the board start reads LevelConfig.stage and enemyCount.
    if(!bonusMode){
        LevelConfig.loadLevel(levelNumber);
    }else{
        LevelConfig.loadBonusLevel(levelNumber);
    }
    
    int level;
    // Only modeHard and modeNormal begin at the configured stage; every other mode starts the
    // board at level 1.
    if (levelType != LevelConfig.modeHard && levelType != LevelConfig.modeNormal){
        level = 1;
    }else{
        level = LevelConfig.stage;
    }
    
    // The board is a static shared object; the restart paths in onKeyReleased call start again
    // with board.getMode() and the same stage rule.
    StoreManager.board.start( levelType, level, 0, LevelConfig.enemyCount);
    StoreManager.openStore(0);
    
    // Normal levels use store 0 and bonus levels use store 9; the same pairing returns when a won
    // level is recorded.
    if(!bonusMode){
        StoreManager.openStore(0);
        StoreManager.stores[0].open();
    }else{
        StoreManager.openStore(9);
        StoreManager.stores[9].open();
    }
    

    infoText = new TextBlock(GameAssets.fonts[2]);
    // Wrapped to scrollRect's width, which equals listRect's width.
    infoText.setText( GameAssets.dataFiles[0].getString(22), scrollRect.width);
}

/**
 * Releases what initialize loaded: images 7 to 9, its sprites, fonts 0 and 1 and the overlay
 * resources, then closes store 0. Font 2 is not named here.
 */
public final void enter() {
    GameAssets.unloadImages(new int[]{8, 7, 9});
    GameAssets.unloadSprites(new int[]{17, 16, 18, 12, 13, 12, 11, 10, 0, 1, 2, 20, 5, 6, 7, 8, 9, 3, 19});
    GameAssets.unloadSprites(new int[]{14});
    GameAssets.unloadFont(1);
    GameAssets.unloadFont(0);
    OverlayScreen.releaseResources();
    StoreManager.closeStore(0);
}

public final void pause() {
    // While the inherited active flag makes isActive() true, update returns at once and the board
    // does not advance.
    active = true;
    // Only a running game is turned into the pause menu; prompts and pages stay as they were.
    if (state == 0) {
        openPauseMenu();
    }
    MainCanvas.soundPlayer.stop();
    // Clears held keys so no direction stays held after the pause.
    KeyState.reset();
}

public final void resume() {
    // Restarts the game track; the -1 argument is also used everywhere else this track or track 0
    // is started.
    super.resume();
    MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
}

public final void update(final long elapsedTime) {
    // Nothing advances while the overlay is active, not even the help scroll.
    if (super.isActive()) {
        return;
    }
    
    if (state == 0) {
        // The board clock moves only in the playing state, so time limits stop while any menu or
        // page is shown.
        StoreManager.board.update(elapsedTime);

        // Win is tested before loss, so the won branch takes precedence; both lead to state 2, and
        // paint and the key handler tell them apart with isWon and isLost.
        if (StoreManager.board.isWon()) {
            state = 2;
        } else if (StoreManager.board.isLost()) {
            
            state = 2;
            animFrame = -1;
            
            // The stored best is the score of element 0 in the records for game 0, from the normal
            // or the bonus table. An empty or null list counts as 0.
            int score = 0;
            if(!bonusMode){
                Vector records = StoreManager.scores.getScoresByGame(0);
                if (records != null) {
                    score = records.size();
                }

                if (score > 0) {
                    score = ((ScoreEntry)records.elementAt(0)).score;    
                } else {
                    score = 0;
                }
            }else{
                Vector records = StoreManager.bonusScores.getScoresByGame(0);
                if (records != null) {
                    score = records.size();
                }

                if (score > 0) {
                    score = ((ScoreEntry)records.elementAt(0)).score;    
                } else {
                    score = 0;
                }
            }

            // Example: stored best 120 and this game's score 150 start the animation at frame 0; a
            // score of 120 or less leaves animFrame at -1.
            if (score < StoreManager.board.getScore()) {
                animFrame = 0;
            }
        }
        // Repaints every tick while playing, so the move count, seconds and time bar stay current.
        display.repaint();
    }
    
    if ((state == 2) && (animFrame >= 0)) {
        // Increment then modulo gives 1, 2, ..., 9, 0 and around again, with a repaint each tick.
        ++animFrame;
        animFrame = animFrame % 10;
        display.repaint();
    }
    
    // Scrolling is driven by held keys, so holding up or down moves the text half a line per
    // update.
    if (state == 3) {
        scrolled = false;

        if (KeyState.isHeld(KeyState.KEY_UP)) {
            if(GameAssets.extendedCharset){
                // Half a line of the default system font when the extended character set is
                // active, otherwise half a line of bitmap font 2; a 14-pixel line steps by 7.
                scrollOffset -= Font.getDefaultFont().getHeight() >> 1;
                canScrollUp = true;
                canScrollDown = true;
            }else{
                scrollOffset -= GameAssets.fonts[2].getLineHeight() >> 1;
                canScrollUp = true;
                canScrollDown = true;
            }
            // Clamped to the top, and only then is the up arrow hidden.
            if (scrollOffset < 0) {
                scrollOffset = 0;
                canScrollUp = false;
                canScrollDown = true;
            }
            scrolled = true;
            
        } else if (KeyState.isHeld(KeyState.KEY_DOWN)) {
            // Example: help 300 high in a 160-pixel window allows 140; steps of 7 reach 140
            // exactly, while a window of 165 would stop at 135 and clamp there. Shorter help than
            // the window gives 0, so nothing scrolls.
            final int MAX_HEIGHT = Math.max(0, helpBox.getHeight() - textRect.height);
            
            if(GameAssets.extendedCharset){
                scrollOffset += Font.getDefaultFont().getHeight() >> 1;
                canScrollUp = true;
                canScrollDown = true;
            }else{
                scrollOffset += GameAssets.fonts[2].getLineHeight() >> 1;
                canScrollUp = true;
                canScrollDown = true;
            }
            if (scrollOffset > MAX_HEIGHT) {
                scrollOffset = MAX_HEIGHT;
                canScrollUp = true;
                canScrollDown = false;
            }
            
            scrolled = true;
        }

        if (scrolled) {
            display.repaint();
        }
    }
}

/**
 * Refills the time bar; every handler that resumes play or leaves to another page calls it, so a
 * new stretch of play starts with a full bar.
 */
private void reset(){
    try{
        stepCount = 0;
        stepToggle = true;
    }catch(Exception e){
        System.out.println("Exception in: RESET()");
    }
}

public final void paint(final Graphics graphics) {
    // When the overlay paints, this screen paints nothing of its own.
    if (super.paintOverlay(graphics)) {
        return;
    }
    
    graphics.setColor(0x00ffffff);
    graphics.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);

    switch (state) {
        case 0: {
            // Earlier branches of this frame narrow the clip, so the full screen is restored
            // before the board is rendered.
            graphics.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
            graphics.setColor(0x00ffffff);
            graphics.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
            
            StoreManager.board.render(graphics);
            
            Sprite timeSprite = GameAssets.sprites[11];
            Sprite modeSprite = GameAssets.sprites[16];
            Image img = GameAssets.images[8];
            BitmapFont font = GameAssets.fonts[0];
            // Places the HUD line halfway between the screen top and the panel top, centred on one
            // text line; panel y 64 and line height 12 give y = 26.
            int y = (panelRect.y >> 1) - (font.getLineHeight() >> 1);
            int x = (display.getWidth() - img.getWidth()) >> 1;
            
            // The two clips leave out a central strip two mode-icon widths wide, so both copies of
            // image 8 are drawn around the gap where the icon sits.
            graphics.setClip(0, 0, (display.getWidth() >> 1) - modeSprite.getWidth(), display.getHeight());
            graphics.drawImage(img, x, y - img.getHeight() - (font.getLineHeight() >> 2), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(img, x, y - img.getHeight() + font.getLineHeight() + (font.getLineHeight() >> 2), Graphics.TOP | Graphics.LEFT);
            graphics.setClip((display.getWidth() >> 1) + modeSprite.getWidth(), 0, display.getWidth(), display.getHeight());
            graphics.drawImage(img, x, y - img.getHeight() - (font.getLineHeight() >> 2), Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(img, x, y - img.getHeight() + font.getLineHeight() + (font.getLineHeight() >> 2), Graphics.TOP | Graphics.LEFT);
            graphics.setClip(0, 0, display.getWidth(), display.getHeight());
            
            // The HUD string starts with a space and is built by mode, then drawn left-aligned at
            // the bar's x.
            String text = " ";
            // Modes other than 1, 4, 6 and 7 show moves left; moveLimit 20 and moveCount 5 give "
            // m15 ".
            if (levelType != 1 && levelType != 7 && levelType != 4 && levelType != 6) {
                text = text + "m" + Integer.toString(LevelConfig.moveLimit - MainCanvas.moveCount) + " ";
            } else if (levelType == 7) {
                text = text + "m " + Integer.toString(MainCanvas.moveCount) + " ";
            } else if ((levelType == 1 || levelType == 4 || levelType == 6) && LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds() < 10L) {
                text = text + Integer.toString((int) LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds()) + " ";
            }
            // Mode 3 adds the lives left after clears, floored at "d0" once clearCount passes
            // LevelConfig.lives.
            if (levelType == 3) {
                if (LevelConfig.lives - BoardGame.clearCount >= 0) {
                    text = text + "d" + (LevelConfig.lives - BoardGame.clearCount);
                } else {
                    text = text + "d0";
                }
            }
            // Mode 2 uses powerLimit in the same way, floored at "d0".
            if (levelType == 2) {
                if (LevelConfig.powerLimit - BoardGame.clearCount >= 0) {
                    text = text + "d" + (LevelConfig.powerLimit - BoardGame.clearCount);
                    System.out.println((LevelConfig.powerLimit - BoardGame.clearCount) + " " + LevelConfig.powerLimit + " " + BoardGame.clearCount);
                } else {
                    text = text + "d0";
                }
            }
            // Mode 6 combines the power count with the under-10-seconds countdown, and shows the
            // countdown even after the count has reached d0.
            if (levelType == 6) {
                if (LevelConfig.powerLimit - BoardGame.clearCount >= 0) {
                    text = text + "d" + (LevelConfig.powerLimit - BoardGame.clearCount);
                    if (LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds() < 10L) {
                        text = text + " " + Integer.toString((int) LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds());
                    }
                } else {
                    text = text + "d0";
                    if (LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds() < 10L) {
                        text = text + " " + Integer.toString((int) LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds());
                    }
                }
            }
            font.drawText(graphics, text.toCharArray(), x, y, Graphics.TOP | Graphics.LEFT);
            
            // Sprite 11 frame 1 is drawn centred over the panel as the bar's background; frame 2
            // is drawn over it, clipped, as the bar's fill.
            timeSprite.setPosition(panelRect.centerX() - (timeSprite.getWidth() >> 1), y + (font.getLineHeight() >> 1) - (timeSprite.getHeight() >> 1));
            timeSprite.setFrame(1);
            timeSprite.paint(graphics);
            
            try {
                // Score is right-aligned at display width minus x, mirroring the left text against
                // image 8's span.
                font.drawText(graphics, ("*" + Integer.toString(StoreManager.board.getScore())).toCharArray(), display.getWidth() - x, y, Graphics.TOP | Graphics.RIGHT);
                // Only these four modes draw the shrinking fill; mode 0 and modeHard repaint frame
                // 1 over the bar further down.
                if (levelType == LevelConfig.modeEasy || levelType == LevelConfig.modeNormal || levelType == LevelConfig.modeExpert || levelType == LevelConfig.modeBonus) {
                    // the time bar shrinks by one step every 10 seconds
                    int steps = (int) (LevelConfig.timeLimit / 10L);
                    int tile;
                    // Integer division can round to 0 for a short sprite, so the step is kept at
                    // least one pixel. A timeLimit under 10 gives steps 0 and the division throws;
                    // the catch below then leaves the fill undrawn.
                    if ((tile = timeSprite.getHeight() / steps) == 0) {
                        tile = 1;
                    }
                    System.out.println("tile: " + tile);
                    System.out.println("level time: " + LevelConfig.timeLimit);
                    System.out.println("time: " + StoreManager.board.getElapsedSeconds());
                    int remaining = (int) (LevelConfig.timeLimit - StoreManager.board.getElapsedSeconds());
                    // The toggle is re-armed only once the remaining seconds leave a multiple of
                    // ten, so remaining 50 counts once however many frames show 50. The elapsed >
                    // 0 test keeps the start (remaining 60 of 60) from counting.
                    if (stepToggle) {
                        if (remaining % 10 == 0 && StoreManager.board.getElapsedSeconds() > 0) {
                            stepCount++;
                            stepToggle = false;
                        }
                    } else if (remaining % 10 != 0) {
                        stepToggle = true;
                    }
                    System.out.println("step " + stepCount);
                    // Clip height is sprite height minus steps times tile. With timeLimit 60 and a
                    // 48-pixel sprite, tile is 8; after 10 seconds stepCount is 1, so 40 pixels of
                    // the fill show, and it shrinks from the bottom.
                    graphics.setClip((MainCanvas.screenWidth2 >> 1) - (timeSprite.getWidth() >> 1), y + (font.getLineHeight() >> 1) - (timeSprite.getHeight() >> 1), timeSprite.getWidth(), timeSprite.getHeight() - stepCount * tile);
                    timeSprite.setFrame(2);
                    timeSprite.paint(graphics);
                    System.out.println("---------");
                    graphics.setClip(0, 0, display.getWidth(), display.getHeight());
                }
            } catch (Exception e) {
                // drawing errors of the time bar are ignored
            }
            // Mode 0 and modeHard repaint frame 1 at the bar's position.
            if (levelType == 0) {
                timeSprite.setFrame(1);
                timeSprite.paint(graphics);
            }
            if (levelType == LevelConfig.modeHard) {
                timeSprite.setFrame(1);
                timeSprite.paint(graphics);
            }
            // Modes 1, 4, 6 and 7 share icon frame 1, and modes 5 and 8 share frame 4.
            switch (levelType) {
                case 0:
                    modeSprite.setFrame(0);
                    break;
                case 1:
                    modeSprite.setFrame(1);
                    break;
                case 2:
                    modeSprite.setFrame(3);
                    break;
                case 3:
                    modeSprite.setFrame(2);
                    break;
                case 4:
                    modeSprite.setFrame(1);
                    break;
                case 5:
                    modeSprite.setFrame(4);
                    break;
                case 6:
                    modeSprite.setFrame(1);
                    break;
                case 7:
                    modeSprite.setFrame(1);
                    break;
                case 8:
                    modeSprite.setFrame(4);
                    break;
                default:
                    break;
            }
            // Horizontally centred on the panel and vertically centred on the time sprite's
            // middle.
            modeSprite.setPosition(panelRect.centerX() - modeSprite.getWidth() / 2, y + (font.getLineHeight() >> 1) - (timeSprite.getHeight() >> 1) + timeSprite.getHeight() / 2 - modeSprite.getHeight() / 2);
            modeSprite.paint(graphics);
            paintArrows(graphics, true, true, 3, 4, false);
            return;
        }
        
        // Pause menu: each row's text is set into the shared menuBox right before paintRow draws
        // it.
        case 1: {
            Sprite sprite = GameAssets.sprites[11];
            Sprite iconSprite = GameAssets.sprites[13];
            
            menuBox.setText(GameAssets.dataFiles[0].getString(25), listRect.width);
            paintRow(graphics, 3, sprite, null, iconSprite, 5, menuBox);

            // Sound row label is string 28 plus string 26 or 27, with icon frame 3 or 4 according
            // to whether sound is on.
            if (MainCanvas.soundPlayer.isEnabled()) {
                menuBox.setText(GameAssets.dataFiles[0].getString(28) + " " + GameAssets.dataFiles[0].getString(26),listRect.width);
                paintRow(graphics, 4, sprite, null, iconSprite, 3, menuBox);
            } else {
                menuBox.setText(GameAssets.dataFiles[0].getString(28) + " " + GameAssets.dataFiles[0].getString(27),listRect.width);
                paintRow(graphics, 4, sprite, null, iconSprite, 4, menuBox);
            }

            menuBox.setText(GameAssets.dataFiles[0].getString(22),listRect.width);
            paintRow(graphics, 6, sprite, null, iconSprite, 1, menuBox);

            menuBox.setText(GameAssets.dataFiles[0].getString(19),listRect.width);
            paintRow(graphics, 5, sprite, null, iconSprite, 6, menuBox);

            paintArrows(graphics, false, true, 0, 9, false);
            return;
        }
        
        // Level over: paintFooter draws first, then either the won or the lost summary, then
        // buttons by outcome.
        case 2: {
            paintFooter(graphics);
            
            BitmapFont font;
            Image img;
            int y, score;

            if (StoreManager.board.isWon()) {
                font = GameAssets.fonts[2];
                img = GameAssets.images[7];

                score = StoreManager.board.getScore();

                // Score against the three thresholds draws three, two or one copies of image 7
                // above mid-screen; below threshold1 none are drawn.
                if (score >= LevelConfig.threshold3) {
                    graphics.drawImage(img, MainCanvas.screenWidth2 >> 1, (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(img, (MainCanvas.screenWidth2 >> 1) - img.getWidth(), (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.HCENTER);
                    graphics.drawImage(img, (MainCanvas.screenWidth2 >> 1) + img.getWidth(), (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.HCENTER);
                } else if (score >= LevelConfig.threshold2) {
                    // Two copies anchored LEFT and RIGHT at the same x sit side by side, meeting
                    // at the centre.
                    graphics.drawImage(img, MainCanvas.screenWidth2 >> 1, (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(img, MainCanvas.screenWidth2 >> 1, (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.RIGHT);
                } else if (score >= LevelConfig.threshold1) {
                    graphics.drawImage(img, MainCanvas.screenWidth2 >> 1, (display.getHeight() >> 1) - img.getHeight(), Graphics.TOP | Graphics.HCENTER);
                }
            
                font.drawText(graphics, GameAssets.dataFiles[0].getString(56).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) - img.getHeight() - (font.getLineHeight() << 1), Graphics.TOP | Graphics.HCENTER);
                font.drawText(graphics, (GameAssets.dataFiles[0].getString(10) + ": " + (score - StoreManager.board.getLineScore() - StoreManager.board.getDropScore() - StoreManager.board.getBonusScore())).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) + (font.getLineHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                font.drawText(graphics, (GameAssets.dataFiles[0].getString(57) + ": " + StoreManager.board.getLineScore()).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) + (font.getLineHeight() >> 1) + font.getLineHeight(), Graphics.TOP | Graphics.HCENTER);

                // The drop line appears only in mode 2 and the bonus line only in mode 3.
                if (levelType == 2) {
                    font.drawText(graphics, (GameAssets.dataFiles[0].getString(59) + ": " + StoreManager.board.getDropScore()).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) + (font.getLineHeight() >> 1) + font.getLineHeight() + font.getLineHeight(), Graphics.TOP | Graphics.HCENTER);
                } else if(levelType == 3) {
                    font.drawText(graphics, (GameAssets.dataFiles[0].getString(58) + ": " + StoreManager.board.getBonusScore()).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) + (font.getLineHeight() >> 1) + font.getLineHeight() + font.getLineHeight(), Graphics.TOP | Graphics.HCENTER);
                }

                // The total line starts three lines above selectRect's bottom.
                y = selectRect.bottom() - (font.getLineHeight() * 3);

                // Small screens from 176x220 up to below 240 wide or below 305 high push it down.
                // Height 300 adds two lines, giving bottom - 1 line, which the clamp then lifts to
                // bottom - 2 lines; heights 260 to 299 add one line and land exactly on bottom - 2
                // lines.
                if ((MainCanvas.screenWidth2 < 320 || MainCanvas.screenHeight < 480) && (MainCanvas.screenWidth2 < 240 || MainCanvas.screenHeight < 305) && MainCanvas.screenWidth2 >= 176 && MainCanvas.screenHeight >= 220) {
                    if (MainCanvas.screenHeight >= 300) {
                        y += font.getLineHeight() << 1;
                    } else if (MainCanvas.screenHeight >= 260) {
                        y += font.getLineHeight();
                    }
                }

                // The total line is kept at least two lines above the panel bottom.
                if (y > selectRect.bottom() - (font.getLineHeight() << 1)) {
                    y = selectRect.bottom() - (font.getLineHeight() << 1);
                }

                font.drawText(graphics, ("TOTAL: " + score).toCharArray(), MainCanvas.screenWidth2 >> 1, y, Graphics.TOP | Graphics.HCENTER);

            } else if (StoreManager.board.isLost()) {
                font = GameAssets.fonts[2];
                score = StoreManager.board.getScore();
                
                font.drawText(graphics, GameAssets.dataFiles[0].getString(60).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) - (font.getLineHeight() << 1) - (font.getLineHeight() >> 1), Graphics.TOP | Graphics.HCENTER);
                font.drawText(graphics, GameAssets.dataFiles[0].getString(52).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) - font.getLineHeight(), Graphics.TOP | Graphics.HCENTER);

                // End reasons 1 to 4 each choose a message; any other value shows the same text as
                // reason 2.
                switch (StoreManager.board.getEndReason()) {
                    case 1:
                        font.drawText(graphics, GameAssets.dataFiles[0].getString(63).toCharArray(), MainCanvas.screenWidth2 >> 1, MainCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 2:
                        font.drawText(graphics, GameAssets.dataFiles[0].getString(61).toCharArray(), MainCanvas.screenWidth2 >> 1, MainCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 3:
                        font.drawText(graphics, GameAssets.dataFiles[0].getString(64).toCharArray(), MainCanvas.screenWidth2 >> 1, MainCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    case 4:
                        font.drawText(graphics, GameAssets.dataFiles[0].getString(62).toCharArray(), MainCanvas.screenWidth2 >> 1, MainCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                    default:
                        font.drawText(graphics, GameAssets.dataFiles[0].getString(61).toCharArray(), MainCanvas.screenWidth2 >> 1, MainCanvas.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                        break;
                }

                font.drawText(graphics, ("TOTAL: " + score).toCharArray(), MainCanvas.screenWidth2 >> 1, (MainCanvas.screenHeight >> 1) + (font.getLineHeight() << 1), Graphics.TOP | Graphics.HCENTER);
            }

            // Draws the buttons for this outcome through paintArrows.
            paintButtons(graphics);
            return;
        }
        // Help page: heading, optional arrows, then the scrolled text.
        case 3: {
            
            paintCenter(graphics, infoText, 1);
            
            Sprite sprite;
            // Arrows appear only when the text is at least as tall as its window.
            if (helpBox.getHeight() >= textRect.height){
                sprite = GameAssets.sprites[14];
                
                if (canScrollUp) {
                    sprite.setFrame(0);
                    // The down-arrow frame, mirrored and turned 180 degrees, serves as the up
                    // arrow.
                    sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
                    sprite.setPosition(hitAreas[7].x, panelRect.y + sprite.getHeight());
                    sprite.paint(graphics);
                }
                if(canScrollDown){
                    sprite.setFrame(0);
                    sprite.setTransform(Sprite.TRANS_NONE);
                    sprite.setPosition(hitAreas[8].x, panelRect.bottom() - sprite.getHeight() - (sprite.getHeight() >> 1));
                    sprite.paint(graphics);
                }
            }

            // The text is drawn through textRect, shifted by scrollOffset pixels.
            helpBox.draw(graphics, textRect, scrollOffset, 5);
            paintArrows(graphics, false, true, 0, 9, true);
            return;
        }
        
        case 4:{
            paintFooter(graphics);
            paintHint(graphics);
            paintArrows(graphics, true, false, 1, 0, true);
            return;
        }
        
        case 5:{
            paintFooter(graphics);
            paintStatus(graphics);
            paintArrows(graphics, true, false, 1, 0, true);
            return;
        }
        
        // Restart prompt: the question is wrapped and drawn into the panel on each paint.
        case 6: {
            paintFooter(graphics);
            
            TextBlock box = new TextBlock(GameAssets.fonts[2]);
            box.setText(GameAssets.dataFiles[0].getString(78), panelRect.width);
            box.compact();
            box.draw(graphics, panelRect, 0, 3);
            
            paintArrows(graphics, true, true, 1, 2, true);
            return;
        }
        
        // Shown when all levels are done: the message, sprite 10 at the panel's bottom edge and
        // the buttons.
        case 7: {
            paintMessage(graphics);
            Sprite sprite = GameAssets.sprites[10];
            sprite.setPosition(0, panelRect.bottom());
            sprite.setFrame(0);
            sprite.paint(graphics);
            paintButtons(graphics);
            return;
        }
        
        case 8: {
            paintFooter(graphics);
            
            TextBlock box = new TextBlock(GameAssets.fonts[2]);
            box.setText(GameAssets.dataFiles[0].getString(77), panelRect.width);
            box.compact();
            // Starts the text half its own height into the panel, unlike the restart prompt, which
            // starts at 0.
            box.draw(graphics, panelRect, box.getHeight() >> 1, 3);
            
            paintArrows(graphics, true, true, 1, 2, true);
            break;
        }
        
        default:
            break;
    }
}

/**
 * Picks the closing message by mode and MainCanvas.totalScore: normal levels show a two-part text
 * when it equals 180, bonus levels show another text when it equals 60, and each has a fallback.
 */
private void paintMessage(Graphics graphics) {
    TextBlock textBox = new TextBlock(GameAssets.fonts[2]);
    String status;

    if (!bonusMode) {
        if (MainCanvas.totalScore == 180) {
            status = GameAssets.dataFiles[0].getString(73) + " " + GameAssets.dataFiles[0].getString(74);
        } else {
            status = GameAssets.dataFiles[0].getString(72);
        }
    } else if (MainCanvas.totalScore == 60) {
        status = GameAssets.dataFiles[0].getString(76);
    } else {
        status = GameAssets.dataFiles[0].getString(75);
    }

    textBox.setText(status, panelRect.width);

    // Lines are centred vertically on the panel, one font line apart; three lines of 16 pixels
    // start at centerY - 24.
    int msgHeight = textBox.getHeight();
    int msgY = panelRect.centerY() - (msgHeight >> 1);
    int index = 0;

    while (index < textBox.getLineCount()) {
        GameAssets.fonts[2].drawText(graphics, textBox.getLine(index).toCharArray(), MainCanvas.screenWidth2 >> 1, msgY, Graphics.TOP | Graphics.HCENTER);
        msgY += GameAssets.fonts[2].getLineHeight();
        ++index;
    }
}

/**
 * Builds the goal sentence from text pieces and LevelConfig limits for modes 0 to 7; mode 8 or any
 * other value leaves it empty, so no lines are drawn.
 */
private void paintStatus(Graphics graphics) {
    String modeText = "";
    TextBlock textBox = new TextBlock(GameAssets.fonts[2]);

    switch (levelType) {
        case 0:
            // Mode 0 example shape: moves text, moveLimit, then the score goal with threshold1.
            modeText = GameAssets.dataFiles[0].getString(43) + " " + LevelConfig.moveLimit + " " + GameAssets.dataFiles[0].getString(44) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 1:
            modeText = GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37) + " " + GameAssets.dataFiles[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.dataFiles[0].getString(46);
            break;
        case 2:
            modeText = GameAssets.dataFiles[0].getString(39) + " " + LevelConfig.powerLimit + " " + GameAssets.dataFiles[0].getString(40) + " " + GameAssets.dataFiles[0].getString(43) + " " + LevelConfig.moveLimit + " " + GameAssets.dataFiles[0].getString(48) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 3:
            modeText = GameAssets.dataFiles[0].getString(41) + " " + LevelConfig.lives + " " + GameAssets.dataFiles[0].getString(42) + " " + GameAssets.dataFiles[0].getString(47) + " " + LevelConfig.moveLimit + " " + GameAssets.dataFiles[0].getString(48) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 4:
            modeText = GameAssets.dataFiles[0].getString(38) + " " + GameAssets.dataFiles[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.dataFiles[0].getString(46) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 5:
            modeText = GameAssets.dataFiles[0].getString(38) + " " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 6:
            modeText = GameAssets.dataFiles[0].getString(39) + " " + LevelConfig.powerLimit + " " + GameAssets.dataFiles[0].getString(40) + " " + GameAssets.dataFiles[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.dataFiles[0].getString(46) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        case 7:
            modeText = GameAssets.dataFiles[0].getString(43) + " " + LevelConfig.moveLimit + " " + GameAssets.dataFiles[0].getString(44) + " " + GameAssets.dataFiles[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.dataFiles[0].getString(46) + ". " + GameAssets.dataFiles[0].getString(36) + " " + LevelConfig.threshold1 + " " + GameAssets.dataFiles[0].getString(37);
            break;
        default:
            break;
    }

    // Wrapped to the full panel width, then centred like paintMessage.
    textBox.setText(modeText, panelRect.width);
    int msgHeight = textBox.getHeight();
    int msgY = panelRect.centerY() - (msgHeight >> 1);
    int index = 0;

    while (index < textBox.getLineCount()) {
        GameAssets.fonts[2].drawText(graphics, textBox.getLine(index).toCharArray(), MainCanvas.screenWidth2 >> 1, msgY, Graphics.TOP | Graphics.HCENTER);
        msgY += GameAssets.fonts[2].getLineHeight();
        ++index;
    }
}

/**
 * Hint page: MainCanvas.tutorialPage 0 shows the general hint, any other page shows the hint for
 * this mode.
 */
private void paintHint(Graphics graphics) {
    String hintText = "";
    TextBlock textBox = new TextBlock(GameAssets.fonts[2]);

    if (MainCanvas.tutorialPage == 0) {
        hintText = GameAssets.dataFiles[0].getString(30);
    } else {
        // Only modes 0, 1, 2, 3 and 5 have a hint; other modes leave the text empty.
        switch (levelType) {
            case 0:
                hintText = GameAssets.dataFiles[0].getString(31);
                break;
            case 1:
                hintText = GameAssets.dataFiles[0].getString(35);
                break;
            case 2:
                hintText = GameAssets.dataFiles[0].getString(33);
                break;
            case 3:
                hintText = GameAssets.dataFiles[0].getString(34);
                break;
            case 5:
                hintText = GameAssets.dataFiles[0].getString(32);
                break;
            default:
                break;
        }
    }

    // Wrapped 10 pixels narrower than the panel.
    textBox.setText(hintText, panelRect.width - 10);
    int msgHeight = textBox.getHeight();
    int msgY = panelRect.centerY() - (msgHeight >> 1);
    int index = 0;

    while (index < textBox.getLineCount()) {
        GameAssets.fonts[2].drawText(graphics, textBox.getLine(index).toCharArray(), MainCanvas.screenWidth2 >> 1, msgY, Graphics.TOP | Graphics.HCENTER);
        msgY += GameAssets.fonts[2].getLineHeight();
        ++index;
    }
}

/**
 * Draws bottom buttons by state using sprite 12 as the button and sprite 0 frames as markers; a
 * level over is drawn through paintArrows, with the lost layout offering two choices and the won
 * layout one.
 */
private void paintButtons(Graphics graphics) {
    Sprite markerSprite = GameAssets.sprites[0];
    Sprite buttonSprite = GameAssets.sprites[12];
    // Buttons sit a quarter of their size in from the bottom corners, with markers 3 and 4 centred
    // on them.
    if (state == 0) {
        buttonSprite.setFrame(0);
        buttonSprite.setPosition((buttonSprite.getWidth() >> 2), display.getHeight() - buttonSprite.getHeight() - (buttonSprite.getHeight() >> 2));
        buttonSprite.paint(graphics);
        
        markerSprite.setFrame(3);
        markerSprite.setPosition((buttonSprite.getWidth() >> 1) + (buttonSprite.getWidth() >> 2) - (markerSprite.getWidth() >> 1), display.getHeight() - buttonSprite.getHeight() - (buttonSprite.getHeight() >> 2) + (buttonSprite.getHeight() >> 1) - (markerSprite.getHeight() >> 1));
        markerSprite.paint(graphics);
        
        buttonSprite.setFrame(0);
        buttonSprite.setPosition(display.getWidth() - buttonSprite.getWidth() - (buttonSprite.getWidth() >> 2), display.getHeight() - buttonSprite.getHeight() - (buttonSprite.getHeight() >> 2));
        buttonSprite.paint(graphics);
        
        markerSprite.setFrame(4);
        markerSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() >> 1) - (buttonSprite.getWidth() >> 2) - (markerSprite.getWidth() >> 1), display.getHeight() - (buttonSprite.getHeight() >> 2) - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
        markerSprite.paint(graphics);
        return;
    }
    if (state == 2) {
        if (StoreManager.board.isLost()) {
            paintArrows(graphics, true, true, 0, 5, true);
            return;
        }
        if (StoreManager.board.isWon()) {
            paintArrows(graphics, true, false, 1, 0, true);
            return;
        }
    } else {
        // The pause-menu and help layouts match: two button frames half off the right edge, with
        // marker 9 at the right.
        if (state == 3) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(0);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2) - (buttonSprite.getWidth()), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(9);
            markerSprite.setPosition(MainCanvas.screenWidth2 - markerSprite.getWidth(), display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        if (state == 1) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(0);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2) - (buttonSprite.getWidth()), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(9);
            markerSprite.setPosition(MainCanvas.screenWidth2 - markerSprite.getWidth(), display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        // States 4, 5 and 7 share a layout: two button frames at the left edge, half off screen,
        // with marker 1.
        if (state == 4) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(0 - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(2);
            buttonSprite.setPosition(0 + (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(1);
            markerSprite.setPosition(0, display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        if (state == 5) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(0 - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(2);
            buttonSprite.setPosition(0 + (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(1);
            markerSprite.setPosition(0, display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        if (state == 7) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(0 - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(2);
            buttonSprite.setPosition(0 + (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(1);
            markerSprite.setPosition(0, display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        // Prompts 6 and 8 draw both corners, with marker 1 at the left and marker 2 at the right.
        if (state == 6) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(0 - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(2);
            buttonSprite.setPosition(0 + (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(0);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2) - (buttonSprite.getWidth()), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(1);
            markerSprite.setPosition(0, display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            
            markerSprite.setFrame(2);
            markerSprite.setPosition(MainCanvas.screenWidth2 - markerSprite.getWidth(), display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            return;
        }
        if (state == 8) {
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(0 - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(2);
            buttonSprite.setPosition(0 + (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(1);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            buttonSprite.setFrame(0);
            buttonSprite.setPosition(display.getWidth() - (buttonSprite.getWidth() / 2) - (buttonSprite.getWidth()), display.getHeight() - buttonSprite.getHeight());
            buttonSprite.paint(graphics);
            
            markerSprite.setFrame(1);
            markerSprite.setPosition(0, display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
            
            markerSprite.setFrame(2);
            markerSprite.setPosition(MainCanvas.screenWidth2 - markerSprite.getWidth(), display.getHeight() - buttonSprite.getHeight() + (buttonSprite.getHeight() / 2) - (markerSprite.getHeight() / 2));
            markerSprite.paint(graphics);
        }
    }
}

/**
 * Draws one pause-menu row at hitAreas[rowIndex]: background image, row sprite, icon at frameIndex
 * and text.
 */
private void paintRow(Graphics graphics, int rowIndex, Sprite rowSprite, Image rowImage, Sprite col2Sprite, int frameIndex, TextBlock textBlock) {
    Image img;
    
    // The selected row uses image 9 and sprite frame 2; others use image 8 and frame 0.
    if (selected == rowIndex) {
        img = GameAssets.images[9];
        rowSprite.setFrame(2);
    } else {
        img = GameAssets.images[8];
        rowSprite.setFrame(0);
    }
    
    // The background image is drawn twice, the second copy one icon height lower, so it covers the
    // row's height.
    graphics.drawImage(img, hitAreas[rowIndex].x, hitAreas[rowIndex].y + rowOffset, Graphics.TOP | Graphics.LEFT);
    graphics.drawImage(img, hitAreas[rowIndex].x, hitAreas[rowIndex].y + rowOffset + col2Sprite.getHeight(), Graphics.TOP | Graphics.LEFT);
    
    // The row sprite starts half its width in from the area's left edge, with the icon centred on
    // the sprite's right edge.
    rowSprite.setPosition(hitAreas[rowIndex].x + (rowSprite.getWidth() >> 1), hitAreas[rowIndex].y);
    rowSprite.paint(graphics);

    col2Sprite.setFrame(frameIndex);
    col2Sprite.setPosition(hitAreas[rowIndex].x + rowSprite.getWidth() - (col2Sprite.getWidth() >> 1), hitAreas[rowIndex].y + rowOffset);
    col2Sprite.paint(graphics);
    
    // Text starts 1.75 row-sprite widths from the area's left edge; a 32-pixel sprite puts it 56
    // pixels in, and the block stays one icon tall.
    textBlock.draw(graphics, new Rect(hitAreas[rowIndex].x + (rowSprite.getWidth() << 1) - (rowSprite.getWidth() >> 2), hitAreas[rowIndex].y + rowOffset, display.getWidth(), col2Sprite.getHeight()), 0, 6);
}

/**
 * Central key handler: each branch acts on the current state, and then a repaint follows. The
 * pointer handlers also call it with synthetic key codes.
 */
private void onKeyReleased(int keyCode) {
    // A key taken by the overlay goes no further.
    if (super.handleKey(keyCode)) {
        return;
    }
    
    System.out.println("keyReleased()> status: " + state);
    
    switch (state) {
        case 0: {
            // While playing, right soft opens the pause menu and left soft asks the board to
            // select a hint cell.
            if (KeyState.isRightSoft(keyCode)) {
                openPauseMenu();
                break;
            } else if (KeyState.isLeftSoft(keyCode)) {
                StoreManager.board.selectHintCell();
                break;
            }
            // Digit keys 1, 3, 7 and 9 are dropped before any action mapping is tested.
            if ((keyCode == '1') || (keyCode == '3') || (keyCode == '9') || (keyCode == '7')) {
                break;
            }
            // Directions move the board cursor, and fire toggles swapping.
            if (KeyState.matchesAction(KeyState.KEY_LEFT, keyCode)) {
                StoreManager.board.moveLeft();
                break;
            } else if (KeyState.matchesAction(KeyState.KEY_RIGHT, keyCode)) {
                StoreManager.board.moveRight();
                break;
            } else if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                StoreManager.board.moveUp();
                break;
            } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                StoreManager.board.moveDown();
                break;
            } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
                StoreManager.board.toggleSwap();
                break;
            }
            break;
        }
        
        case 1: {
            System.out.println("keyReleased()> keyCode: " + keyCode);
            
            // The same four digits are ignored here, including for the right-soft check below.
            if (keyCode != '1' && keyCode != '3' && keyCode != '9' && keyCode != '7') {
                // Up/down walks the ring 3 -> 4 -> 6 -> 5 -> 3 in screen order; fire or left soft
                // opens what the row stands for: restart prompt (3), sound toggle (4), quit prompt
                // (5) or help (6).
                switch (selected) {
                    case 3:
                        if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                            selected = 5;
                        } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                            selected = 4;
                        } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode) || KeyState.isLeftSoft(keyCode)) {
                            state = 6;
                            display.repaint();
                        }
                        break;
                    case 4:
                        if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                            selected = 3;
                        } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                            selected = 6;
                        } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode) || KeyState.isLeftSoft(keyCode)) {
                            // Settings.soundOn mirrors the player's state, and switching sound on
                            // restarts the game track.
                            if (MainCanvas.soundPlayer.isEnabled()) {
                                MainCanvas.soundPlayer.setEnabled(false);
                                Settings.soundOn = false;
                                MainCanvas.soundPlayer.stop();
                            } else {
                                MainCanvas.soundPlayer.setEnabled(true);
                                Settings.soundOn = true;
                                MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                            }
                        }
                        break;
                    case 5:
                        if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                            selected = 6;
                        } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                            selected = 3;
                        } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode) || KeyState.isLeftSoft(keyCode)) {
                            state = 8;
                        }
                        break;
                    case 6:
                        if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                            selected = 4;
                        } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                            selected = 5;
                        } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode) || KeyState.isLeftSoft(keyCode)) {
                            state = 3;
                        }
                        break;
                    default:
                        break;
                }
                // Right soft resumes play from any row and refills the time bar.
                if (KeyState.isRightSoft(keyCode)) {
                    state = 0;
                    reset();
                }
            }

            break;
        }
        
        case 2: {
            
            // After a loss, right soft leaves to the main menu and starts track 0, while left soft
            // replays the level.
            if (StoreManager.board.isLost()) {
                if (KeyState.isRightSoft(keyCode)) {
                    reset();
                    display.setScreen(new MainMenu(display));
                    if (MainCanvas.soundPlayer.isEnabled()) {
                        MainCanvas.soundPlayer.stop();
                        MainCanvas.soundPlayer.play(0, -1);
                    }
                    break;
                }
                if (KeyState.isLeftSoft(keyCode)) {
                    reset();
                    if(!bonusMode){
                        LevelConfig.loadLevel(levelNumber);
                    }else{
                        LevelConfig.loadBonusLevel(levelNumber);
                    }
                    
                    // Before the board restarts, the move counter is reset and the settings
                    // reloaded, so limits start fresh.
                    MainCanvas.moveCount = 0;
                    // Modes 4 and 5 restart at LevelConfig.stage and other modes at level 1; both
                    // paths return to the goal page.
                    if (levelType != 4 && levelType != 5) {
                        state = 5;
                        if(!bonusMode){
                            LevelConfig.loadLevel(levelNumber);
                        }else{
                            LevelConfig.loadBonusLevel(levelNumber);
                        }
                        StoreManager.board.start(StoreManager.board.getMode(), 1, 0, LevelConfig.enemyCount);
                    }else{
                        state = 5;
                        StoreManager.board.start(StoreManager.board.getMode(), LevelConfig.stage, 0, LevelConfig.enemyCount);
                    }
                    MainCanvas.soundPlayer.stop();
                    if(MainCanvas.soundPlayer.isEnabled())
                        MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                }
                break;
            }
            // After a win, left soft records the result and moves to level selection.
            if(StoreManager.board.isWon()){
                if (KeyState.isLeftSoft(keyCode)) {              
                    state = 5;
                    reset();
                    
                    ScoreEntry entry;
                    if(!bonusMode){
                        entry = new ScoreEntry();
                        entry.gameId = 0;
                        entry.level = levelNumber;
                        entry.playerName = Integer.toString(levelNumber);

                        // The rating is 3, 2 or 1 by threshold; with thresholds 100, 200 and 300 a
                        // score of 250 stores 2. A win under threshold1 still stores 1.
                        if (StoreManager.board.getScore() >= LevelConfig.threshold3) {
                            entry.score = 3;
                        } else if (StoreManager.board.getScore() >= LevelConfig.threshold2) {
                            entry.score = 2;
                        } else {
                            entry.score = 1;
                        }

                        // The level number is stored both as currentLevel and as the entry's name
                        // before the entry is added for that level.
                        StoreManager.scores.currentLevel = Integer.toString(levelNumber);
                        StoreManager.scores.addScore(entry, levelNumber);
                        
                        // Loads the store once if needed, then shows it, as openPauseMenu does for
                        // store 0.
                        if (!StoreManager.stores[0].isLoaded()) {
                            StoreManager.stores[0].load();
                        }
                        StoreManager.stores[0].show();
                        
                    }else{
                        entry = new ScoreEntry();
                        entry.gameId = 0;
                        entry.level = levelNumber;
                        entry.playerName = Integer.toString(levelNumber);

                        if (StoreManager.board.getScore() >= LevelConfig.threshold3) {
                            entry.score = 3;
                        } else if (StoreManager.board.getScore() >= LevelConfig.threshold2) {
                            entry.score = 2;
                        } else {
                            entry.score = 1;
                        }

                        StoreManager.bonusScores.currentLevel = Integer.toString(levelNumber);
                        StoreManager.bonusScores.addScore(entry, levelNumber);
                        
                        if (!StoreManager.stores[9].isLoaded()) {
                            StoreManager.stores[9].load();
                        }
                        StoreManager.stores[9].show();
                    }
                    // Finishing level 19 in pack 0 or level 39 in pack 1 moves MainCanvas to the
                    // next pack and resets its row.
                    if (levelNumber == 19 && MainCanvas.selectedPack == 0) {
                        MainCanvas.selectedPack++;
                        MainCanvas.levelRow = 0;
                        System.out.println("koooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo: " + MainCanvas.selectedPack);
                    } else if (levelNumber == 39 && MainCanvas.selectedPack == 1) {
                        MainCanvas.selectedPack++;
                        MainCanvas.levelRow = 0;
                        System.out.println("koooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo: " + MainCanvas.selectedPack);
                    }
                    
                    // Normal levels return to LevelSelectScreen2 and bonus levels to
                    // LevelSelectScreen.
                    if(!bonusMode){
                        display.setScreen(new LevelSelectScreen2(display));
                    }else{
                        display.setScreen(new LevelSelectScreen(display));
                    }
                    
                    MainCanvas.soundPlayer.stop();
                    if(MainCanvas.soundPlayer.isEnabled())
                        MainCanvas.soundPlayer.play(0, -1);
                    break;
                }
                KeyState.matchesAction(KeyState.KEY_FIRE, keyCode);
            }
            break;
        }
        
        case 3: {
            // Only right soft leaves help, back to the pause menu with the scroll reset.
            if ((keyCode != '1') && (keyCode != '3') && (keyCode != '9') && (keyCode != '7') && KeyState.isRightSoft(keyCode)) {
                state = 1;
                scrollOffset = 0;
                canScrollUp = false;
                canScrollDown = true;
                
                // Keeps the help row highlighted on return.
                selected = 6;
                
                reset();
            }
            break;
        }
        
        case 4:{
            // Page 0 advances to page 1 and stays on the hint page, now showing the mode hint;
            // page 1 moves to the goal page. Any other page value keeps this state.
            if (KeyState.isLeftSoft(keyCode)) {
                if(MainCanvas.tutorialPage == 0){
                    state = 4;
                    MainCanvas.tutorialPage++;
                    break;
                }
                if(MainCanvas.tutorialPage == 1){
                    state = 5;
                }
            }
            break;
        }
        
        case 5:{
            // Left soft on the goal page starts play.
            if (KeyState.isLeftSoft(keyCode)) {
                state = 0;
            }
            break;
        }
        
        case 6: {
            // Restart reloads the settings, clears the move count and restarts the board with the
            // same stage rule as after a loss, then plays at once.
            if (KeyState.isLeftSoft(keyCode)) {
                if(!bonusMode){
                    LevelConfig.loadLevel(levelNumber);
                }else{
                    LevelConfig.loadBonusLevel(levelNumber);
                }
                MainCanvas.moveCount = 0;
                if (levelType != 4 && levelType != 5) {
                    StoreManager.board.start(StoreManager.board.getMode(), 1, 0, LevelConfig.enemyCount);
                } else {
                    StoreManager.board.start(StoreManager.board.getMode(), LevelConfig.stage, 0, LevelConfig.enemyCount);
                }
                state = 0;
                reset();
                break;
            }
            if (KeyState.isRightSoft(keyCode)) {
                state = 1;
                reset();
            }
            break;
        }
        
        case 8: {
            // Right soft cancels the quit prompt back to the menu; left soft leaves for the main
            // menu.
            if (KeyState.isRightSoft(keyCode)) {
                state = 1;
            }
            if (KeyState.isLeftSoft(keyCode)) {
                display.setScreen(new MainMenu(display));
                if (MainCanvas.soundPlayer.isEnabled()) {
                    MainCanvas.soundPlayer.stop();
                    MainCanvas.soundPlayer.play(0, -1);
                }
                reset();
            }
            break;
        }
        
        default:
            break;
    }

    // Repaints after every key, handled or not.
    display.repaint();
}

/**
 * Loads store 0 on first use and shows it, then switches to the menu; selected keeps its earlier
 * value, so the last row touched stays highlighted.
 */
private void openPauseMenu() {
    if (!StoreManager.stores[0].isLoaded()) {
        StoreManager.stores[0].load();
    }
    StoreManager.stores[0].show();
    state = 1;
}

	/**
	 * Touches inside the panel while playing go straight to the board. Other touches are matched
	 * against hit areas and usually become KeyState presses that pointerReleased later turns into
	 * onKeyReleased calls.
	 */
	public final void pointerPressed(int x, int y) {
		if (state == 0 && panelRect.contains(x, y)) {
			StoreManager.board.selectCell(x, y);
			return;
		}
		// On the help page, the arrow areas press codes 50 ('2') and 56 ('8'), and selected
		// records the arrow for the release handler.
		if (state == 3) {
			for(int i = 0; i < hitAreas.length; ++i){
				if(hitAreas[i].contains(x, y)){
					selected = i;
					
					switch(selected){
						case 7:
							KeyState.press(50);
							break;
						case 8:
							KeyState.press(56);
							break;
						default:
							break;
					}
				}
			} 
		}
		
		// Which hit areas answer depends on the state. In the menu, areas 0 to 6 answer; on help,
		// only area 1; on the goal and hint pages, only area 0. State 7 enables none.
		for(int i = 0; i < hitAreas.length; ++i){
			// which hit areas respond in the current state
			boolean enabled;
			if (state == 0) {
				enabled = i == 1 || i == 0;
			} else if (state == 8) {
				enabled = i == 1 || i == 0;
			} else if (state == 1) {
				enabled = i == 0 || i == 1 || i == 2 || i == 3 || i == 4 || i == 6 || i == 5;
			} else if (state == 3) {
				enabled = i == 1;
			} else if (state == 2) {
				enabled = i == 1 || i == 0;
			} else if (state == 6) {
				enabled = i == 1 || i == 0;
			} else if (state == 3) {
				enabled = i == 1;
			} else if (state == 5) {
				enabled = i == 0;
			} else {
				enabled = state == 4 && i == 0;
			}
			
			// If several enabled areas contain the point, the last one in index order wins,
			// because the first match returns.
			if(enabled && hitAreas[i].contains(x, y)){
				selected = i;
				
				switch(selected){
					case 0:
						// Area 0 presses -6 in every state.
						if (state != 1) {
							KeyState.press(-6);
							return;
						}
						KeyState.press(-6);
						return;
					
					case 1:
						// On the help page, area 1 returns to the menu at once instead of sending
						// a key.
						if(state == 3){
							state = 1;
							scrollOffset = 0;
							canScrollUp = false;
							canScrollDown = true;
							display.repaint();
							return;
						}
						KeyState.press(-7);
						return;
					
					// The sound row toggles immediately on press, not on release.
					case 4:
						if (MainCanvas.soundPlayer.isEnabled()) {
							MainCanvas.soundPlayer.setEnabled(false);
							Settings.soundOn = false;
							MainCanvas.soundPlayer.stop();
						} else {
							MainCanvas.soundPlayer.setEnabled(true);
							Settings.soundOn = true;
							MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
						}
						display.repaint();
						return;
					
					default:
						// Other rows press 53 ('5') with selected set to the row, so the release
						// handler treats it as that key on the touched row.
						KeyState.press(53);
						display.repaint();
						return;
				}
			}
		}
	}
	
	/**
	 * Dragging while playing keeps selecting cells. On the help page, a drag in the lower half
	 * scrolls down and in the upper half scrolls up, half a line per event, inside listRect's
	 * columns and clear of a sprite-0-high strip at each end.
	 */
	public final void pointerDragged(int x, int y){
		if(state == 0 && panelRect.contains(x, y)){
			StoreManager.board.selectCell(x, y);
			return;
		} 
		if(state == 3){
			if(y > MainCanvas.screenHeight / 2 && y < MainCanvas.screenHeight - GameAssets.sprites[0].getHeight()){
				if(x >= listRect.x && x <= listRect.right()){
					// Same limit and clamping as the held-key scroll in update.
					final int MAX_HEIGHT = Math.max(0, helpBox.getHeight() - textRect.height);

					if(GameAssets.extendedCharset){
						scrollOffset += Font.getDefaultFont().getHeight() >> 1;
						canScrollUp = true;
						canScrollDown = true;
					}else{
						scrollOffset += GameAssets.fonts[2].getLineHeight() >> 1;
						canScrollUp = true;
						canScrollDown = true;
					}
					if (scrollOffset > MAX_HEIGHT) {
						scrollOffset = MAX_HEIGHT;
						canScrollUp = true;
						canScrollDown = false;
					}
					
					scrolled = true;
					display.repaint();
				}
			} else if(y < MainCanvas.screenHeight / 2 && y > 0 + GameAssets.sprites[0].getHeight() && x >= listRect.x && x <= listRect.right()){
				if(GameAssets.extendedCharset){
					scrollOffset -= Font.getDefaultFont().getHeight() >> 1;
					canScrollUp = true;
					canScrollDown = true;
				}else{
					scrollOffset -= GameAssets.fonts[2].getLineHeight() >> 1;
					canScrollUp = true;
					canScrollDown = true;
				}
				if (scrollOffset < 0) {
					scrollOffset = 0;
					canScrollUp = false;
					canScrollDown = true;
				}
				scrolled = true;
				display.repaint();
			}
		}
		
		// Leaving the pressed area cancels its synthetic key, so lifting the finger elsewhere
		// triggers nothing. In the menu the highlight moves back to area 1.
		if(!hitAreas[selected].contains(x, y)){
			switch(selected){
				case 0:
					KeyState.release(-6);
					return;

				case 1:
					// Area 1 on the help page leaves to the menu here as well, without any key.
					if(state == 3){
						state = 1;
						scrollOffset = 0;
						canScrollUp = false;
						canScrollDown = true;
						return;
					}
					KeyState.release(-7);
					return;

				default:
					KeyState.release(53);
					if(state == 1){	
						selected = 1;
						display.repaint();
					}
					break;
			}
		}
	}
	
	public final void pointerReleased(int x, int y){
		// When the overlay was showing, the release only hides it.
		if (super.hideIfActive()) {
			return;
		}
		// On the help page, a still-pressed arrow code is delivered to onKeyReleased and then
		// released. Away from the arrows both codes are checked.
		if (state == 3) {
			switch(selected){
				case 7:
					if (KeyState.isPressed(50)) {
						onKeyReleased(50);
						KeyState.release(50);
					}
					break;

				case 8:
					if (KeyState.isPressed(56)) {
						onKeyReleased(56);
						KeyState.release(56);
					}
					break;
				
				default:
					if (KeyState.isPressed(50)) {
						onKeyReleased(50);
						KeyState.release(50);
					}
					if (KeyState.isPressed(56)) {
						onKeyReleased(56);
						KeyState.release(56);
					}
					break;
			}
		}
		
		// Sends the pending synthetic key for the touched area once, then clears it. The isPressed
		// checks skip codes that a drag out of the area has already released.
		switch(selected){
			case 0:
				if (KeyState.isPressed(-6)) {
					onKeyReleased(-6);
					KeyState.release(-6);
					return;
				}
				break;

			case 1:
				// The help page leaves to the menu here too, with the scroll reset, in case no
				// drag did so.
				if(state == 3){
					state = 1;
					scrollOffset = 0;
					canScrollUp = false;
					canScrollDown = true;
					return;
				}
				if (KeyState.isPressed(-7)) {
					onKeyReleased(-7);
					KeyState.release(-7);
					return;
				}
				break;

			default:
				if (KeyState.isPressed(53)) {
					onKeyReleased(53);
					KeyState.release(53);
				}
				// After a row release in the menu, the highlight returns to area 1.
				if (state == 1) {
					selected = 1;
					display.repaint();
				}
				break;
		}
	}

}
