/*
 * Shows an info screen with a logo, the title built from the application's name and version, an
 * info text line, and soft-key sprites along the bottom edge. show loads the image, sprite and
 * font slots, computes every rectangle in layoutSprites and wraps both texts, so it must run
 * before render or any pointer call; hide unloads the same slot lists. Touches on the two button
 * rectangles are turned into key codes -7 and 53 in KeyState, and the release path sends them to
 * keyReleased. That method swaps in a MainMenu when KeyState reports the right soft key. update
 * only counts frames and may restart menu music.
 */
package game.screen;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.MainMidlet;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.text.WrappedText;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BundleManager;

public class MenuScreen implements game.screen.GameScreen {

    private static final int stateIdle = 0;
    private static final int stateIntro = 1;
    private static final int stateOutro = 2;

    private GameScreen gameCanvas;
    private WrappedText infoText;

    /**
     * Touch targets: index 0 is the bottom-right soft-key strip and index 1 is the logo area;
     * pointerPressed maps each index to a key code.
     */
    private Rect[] buttons = new Rect[2];
    private Rect panelRect;
    private Rect textRect;

    /**
     * Left edges of the sliding copies of sprite slots 16 and 0; layoutSprites places both fully
     * off-screen past the right edge and slideSprites moves them in or out.
     */
    private int sprite16X = 0;
    private int sprite0X = 0;
    private int panelY = 0;

    private static WrappedText titleText;
    private static final String websiteUrl = "http://www.studio.example";

    private static final int panelGap = 20;
    private int spareOffsetX = 0;
    private int spareOffsetY = 0;
    private int spareCountX = 0;
    private int spareCountY = 0;
    private int scrollOffset = 0;
    private int scrollY;
    private int panelRaisedY = 0;
    private int panelRestY = 0;

    private int headerY = 0;
    /**
     * Index into buttons set by pointerPressed and read by the drag and release handlers; it stays
     * 0 until the first touch lands on a button.
     */
    private int selectedButton;
    private int frameCounter = 0;

    /**
     * Frames update waits before it clears GameScreen.shownState; it is reset to 10 after each
     * clear.
     */
    int delayFrames = 10;

    /**
     * When 1, update starts the menu music after the delay; resume plays it directly and clears
     * this flag so update does not start it a second time.
     */
    private int pendingMusicStart = 0; 
    
 

    public MenuScreen(GameScreen gameCanvas) {
        this.gameCanvas = gameCanvas;
    }


    public void show() {

        int[] idx = {22, 15, 17, 1};
        // The same index lists are passed to the unload calls in hide, so the two methods must be
        // changed together.
        GameAssets.loadImageSlots(idx);

        int[] spriteSlots = new int[]{19, 17, 15, 16, 18, 16, 16, 0};

        GameAssets.loadSpriteSlots(spriteSlots);

        GameAssets.loadFontSlot(3);


        // Layout needs the loaded sprite and image sizes, and the text wrapping below needs
        // textRect from it.
        layoutSprites();

        GameAssets.loadFontSlot(3);
        titleText = new WrappedText(GameAssets.fontSlots[3]);
        // Title is the upper-cased application name, a comma and the version, wrapped to the width
        // of the text area under the logo.
        titleText.wrap(
                new StringBuffer()
                .append(MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("MIDlet-Name")).toUpperCase())
                .append(", ").append(MainMidlet.instance.getAppProperty(BundleManager.rewriteJadParam2("MIDlet-Version")))
                .toString(), textRect.width);

        infoText = new WrappedText(GameAssets.fontSlots[3]);
        infoText.wrap(GameAssets.textSlots[0].getString(23), textRect.width);
                

    }


    public void hide() {
        
        GameAssets.unloadImageSlots(new int[] { 22, 15, 17, 1 });
        GameAssets.unloadSpriteSlots(new int[] { 19, 17, 15, 16, 18 ,16, 16, 0 });
        GameAssets.unloadFontSlot(3);
    }


    public void pause() {
        // Stops all sound; resume plays the menu track again with -1 as its second argument.
        GameScreen.manager.stopAll();
    }

    public void resume() {

        GameScreen.manager.play(Resources.idxMenu, -1);
        pendingMusicStart = 0;
    }

    /**
     * Derives every rectangle from sprite and image sizes. For example, on a 240x320 screen with
     * sprite 15 at 40x20, image 15 at 10 high, sprite 18 at 30 high and a logo of 80x40: panelRect
     * is (0, 30, 240, 270), buttons[0] is (180, 300, 60, 20), buttons[1] is (80, 125, 80, 40), and
     * textRect starts at y 185 with height 115.
     */
    private void layoutSprites() {
        

        int barWidth = GameAssets.spriteSlots[15].getWidth();
        int barHeight = GameAssets.spriteSlots[15].getHeight();

        panelRect = new Rect(
             0,
             GameAssets.spriteSlots[15].getHeight() + GameAssets.imageSlots[15].getHeight(),
             gameCanvas.getWidth(),
             gameCanvas.getHeight() - GameAssets.spriteSlots[18].getHeight()
             - GameAssets.spriteSlots[15].getHeight());
        // One and a half bar widths wide, anchored to the bottom-right corner of the screen.
        buttons[0] = new Rect(
                GameScreen.screenWidth - barWidth - (barWidth >> 1),
                GameScreen.screenHeight - barHeight,
                barWidth + (barWidth >> 1),
                barHeight);

        Image logoImage = GameAssets.imageSlots[1];
        int logoW = logoImage.getWidth();
        int logoH = logoImage.getHeight();


        // Centres the logo in the panel, then raises it by panelGap to leave space for the title
        // below it.
        buttons[1] = new Rect(
                panelRect.x + (panelRect.width >> 1) - (logoW >> 1),
                panelRect.y + (panelRect.height >> 1) - (logoH >> 1) - panelGap,
                logoW,
                logoH);

        int spareH = (panelRect.height >> 1) - panelGap;
        textRect = new Rect(
                panelRect.x, buttons[1].getBottom() + panelGap,
                panelRect.width, spareH);

        sprite16X = gameCanvas.getWidth() + (GameAssets.spriteSlots[16].getWidth());
        sprite0X = gameCanvas.getWidth() + (GameAssets.spriteSlots[0].getWidth());

        scrollY = panelRect.y + panelRect.height;

        panelY = gameCanvas.getHeight();
        panelRestY = gameCanvas.getHeight();
        // The raised position is higher than the rest position by the height of sprite 18, which
        // is the height layoutSprites takes off the panel.
        panelRaisedY = gameCanvas.getHeight() - GameAssets.spriteSlots[18].getHeight();
        headerY = 0 - GameAssets.spriteSlots[16].getHeight();

        scrollY = panelRect.y + panelRect.height;

    }


    /**
     * Runs only while GameScreen.hiddenState is 0. It spends delayFrames frames counting down, and
     * after that, if shownState is 1, it clears shownState, starts any pending music and reloads
     * the delay.
     */
    public void update(long frameTime) {

        if(GameScreen.hiddenState == 0) {
            if(delayFrames > 0) {
                --delayFrames;
            } else {
                if(GameScreen.shownState == 1) {
                    GameScreen.shownState = 0;
                    if(pendingMusicStart == 1) {
                        GameScreen.manager.play(Resources.idxMenu, -1);
                        pendingMusicStart = 0;
                    }
                    delayFrames = 10;
                }
            }

        }


    }

    /**
     * Each of these slide helpers moves its coordinate one pixel per loop pass until it equals the
     * target, and asks for a repaint at each step.
     */
    private void slideHeaderDown() {
        while (headerY != 0)  {
            ++headerY;
            gameCanvas.repaint();
        }
    }


    private void slideHeaderUp() {
        while (headerY != 0 - GameAssets.spriteSlots[15].getHeight()) {
            --headerY;
            gameCanvas.repaint();
        }
    }


    private void scrollUp() {
        while(scrollY != panelRect.y) {
            --scrollY;
            ++scrollOffset;
            gameCanvas.repaint();
        }
    }


    /**
     * Moves the scroll position down to panelRaisedY while scrollOffset mirrors it in the other
     * direction, then marks the panel as not raised.
     */
    private void scrollDown() {
        while(scrollY < panelRaisedY) {
            ++scrollY;
            --scrollOffset;
            gameCanvas.repaint();
        }
        panelUp = false;
    }

    boolean panelUp = false;

    /**
     * Sets panelUp only after panelY reaches the raised position.
     */
    private void raisePanel() {
        while(panelY != panelRaisedY) {
            --panelY;
            gameCanvas.repaint();
        }
        panelUp = true;
    }

    private void lowerPanel() {
        while(panelY != panelRestY) {
            ++panelY;
            gameCanvas.repaint();
        }
    }


    /**
     * Sliding in moves sprite 16 first and then sprite 0 to their on-screen spots; sliding out
     * moves them in the reverse order until both left edges reach the screen width.
     */
    private void slideSprites(boolean left) {
        if(left) {
            while(sprite16X != gameCanvas.getWidth() - GameAssets.spriteSlots[16].getWidth()) {
                --sprite16X;
                gameCanvas.repaint();
            }
            while(sprite0X != gameCanvas.getWidth() - GameAssets.spriteSlots[0].getWidth()) {
                --sprite0X;
                gameCanvas.repaint();
            }
        } else {
            while(sprite0X != gameCanvas.getWidth()) {
                ++sprite0X;
                gameCanvas.repaint();
            }
            while(sprite16X != gameCanvas.getWidth()) {
                ++sprite16X;
                gameCanvas.repaint();
            }
        }
    }


    public void keyPressed(int keyCode) {
        
    }


    /**
     * Reached from physical keys and also from pointerReleased, which passes -7 or 53 so that a
     * touch takes the same path as a key press.
     */
    public void keyReleased(int keyCode) {

        if (KeyState.isSoftKeyRight(keyCode)) {
            gameCanvas.replaceScreen(new MainMenu(gameCanvas, 2));
        }

        System.out.println("1");



        System.out.println("3");
       

        // Repaints after every release, including when the screen was just replaced.
        gameCanvas.repaint();
    }


    /**
     * Paint order decides overlap: background colour, full-screen image 22, then the panel, the
     * top bar, the borders and finally the bottom sprites on top.
     */
    public void render(Graphics g) {
        g.setColor(0, 20, 80);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(GameAssets.imageSlots[22], 0, 0, Graphics.TOP | Graphics.LEFT);

        drawPanel(g);
        drawTopBar(g);
        drawBottomBorder(g);
        drawBottomSprites(g);
    }


    private void drawTopBar(Graphics g) {

        Sprite spareSprite = GameAssets.spriteSlots[15];
        Sprite bannerSprite = GameAssets.spriteSlots[16];
        Image separatorImage = GameAssets.imageSlots[17];
        Sprite pikesSprite = GameAssets.spriteSlots[17];
        Image spareImage = GameAssets.imageSlots[15];

        // Centres the banner vertically on sprite 15; a sprite 40 high and a banner 20 high give y
        // = 10.
        int borderRealY = (spareSprite.getHeight() / 2) - (bannerSprite.getHeight() / 2);
        int infoX = 5 + (bannerSprite.getWidth() / 2) + spareSprite.getWidth();
        Rect infoRect = new Rect(infoX, borderRealY, GameScreen.screenWidth, bannerSprite.getHeight());

        bannerSprite.setFrame(0);
        bannerSprite.setPosition(5, borderRealY);
        bannerSprite.paint(g);
        bannerSprite.setFrame(1);

        // Tiles frame 1 from one banner width onward. With width 240 and banner 20, tiles go at 20
        // through 200, and the right cap (frame 2) lands at 215.
        int x = bannerSprite.getWidth();
        while (x < GameScreen.screenWidth - 5 - (bannerSprite.getWidth())) {
            bannerSprite.setPosition(x, borderRealY);
            bannerSprite.paint(g);
            x += bannerSprite.getWidth();
        }
        // The info text is drawn before the right cap and sprite 15, so those overlay it; it
        // starts to the right of sprite 15.
        infoText.draw(g, infoRect, 0, Graphics.LEFT | Graphics.VCENTER);


        bannerSprite.setFrame(2);
        bannerSprite.setPosition(GameScreen.screenWidth - bannerSprite.getWidth() - 5, borderRealY);
        bannerSprite.paint(g);

        spareSprite.setFrame(2);
        spareSprite.setPosition(5 + (bannerSprite.getWidth() / 2), 0);
        spareSprite.paint(g);

        pikesSprite.setFrame(2);

        // Centres the frame-2 pikes sprite horizontally on sprite 15, whose left edge is at 5 plus
        // half a banner width.
        pikesSprite.setPosition(
                5 + (bannerSprite.getWidth() / 2) + (spareSprite.getWidth() / 2) - (pikesSprite.getWidth() / 2),
                borderRealY);
        pikesSprite.paint(g);

        g.drawImage(spareImage, 
            0, panelRect.y + panelRect.height - spareImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(spareImage,
            0, panelRect.y - spareImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }


    private void drawPanel(Graphics g) {
        g.setColor(10, 60, 120);

        g.fillRect(panelRect.x, panelRect.y, panelRect.width, panelRect.height);

        g.drawImage(GameAssets.imageSlots[1], buttons[1].x, buttons[1].y, Graphics.TOP | Graphics.LEFT);
        
        // Title uses textRect from layoutSprites, which begins panelGap below the logo.
        titleText.draw(g, textRect, 0, Graphics.TOP | Graphics.HCENTER);
        
    }


    private void drawBottomBorder(Graphics g) {

        Image borderImage = GameAssets.imageSlots[15];
        g.drawImage(borderImage, 0, panelRect.y - borderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(borderImage, 0, panelRect.y + panelRect.height - borderImage.getHeight(), Graphics.TOP | Graphics.LEFT);
    }


    private void drawBottomSprites(Graphics g) {
        Sprite buttonSprite = GameAssets.spriteSlots[16];
        Sprite keyIcon = GameAssets.spriteSlots[0];

        buttonSprite.setFrame(1);
        // Draws frame 1 half off the right edge and frame 0 to its left, making the fixed
        // bottom-right soft-key strip.
        buttonSprite.setPosition(
                gameCanvas.getWidth() - (buttonSprite.getWidth() / 2),
                gameCanvas.getHeight() - (buttonSprite.getHeight()));
        buttonSprite.paint(g);

        buttonSprite.setFrame(0);
        buttonSprite.setPosition(
                gameCanvas.getWidth() - (buttonSprite.getWidth()) - (buttonSprite.getWidth() / 2),
                gameCanvas.getHeight() - (buttonSprite.getHeight()));
        buttonSprite.paint(g);


        keyIcon.setFrame(9);
        // Places key icon frame 9 at the right edge and centres it vertically within the button
        // strip height.
        keyIcon.setPosition(
                gameCanvas.getWidth() - (GameAssets.spriteSlots[0].getWidth()),
                gameCanvas.getHeight() - (buttonSprite.getHeight())
                + (buttonSprite.getHeight() / 2) - (keyIcon.getHeight() / 2));
        keyIcon.paint(g);

        buttonSprite.setFrame(0);
        // Copies at sprite16X and sprite0X follow the slide positions; right after layout they are
        // fully off-screen.
        buttonSprite.setPosition(sprite16X, gameCanvas.getHeight() - (buttonSprite.getHeight()));
        buttonSprite.paint(g);

        keyIcon.setFrame(9);
        keyIcon.setPosition(sprite0X, gameCanvas.getHeight()
                - (buttonSprite.getHeight()) + (buttonSprite.getHeight() / 2) - (keyIcon.getHeight() / 2));
        keyIcon.paint(g);
    }


    public void pointerPressed(int x, int y) {

        // Only the first rectangle that contains the point is used, and a press outside both
        // buttons leaves selectedButton unchanged.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                selectedButton = i;
                switch(selectedButton) {
                    case 0:
                        KeyState.keyPressed(-7);
                        break;

                    default:
                        KeyState.keyPressed(53);
                        gameCanvas.repaint();
                        break;
                }
                break;
            }
        }
    }




    public void pointerDragged(int x, int y) {

        // Dragging off the selected button releases its key in KeyState, so the later
        // pointerReleased sees it as not held and does not act.
        if(!buttons[selectedButton].contains(x, y)) {
            switch(selectedButton) {
                case 0:
                    KeyState.keyReleased(-7);
                    break;

                default:
                    KeyState.keyReleased(53);
                    break;
            }
        }
    }


    public void pointerReleased(int x, int y) {

        // The action runs only when the key is still held, so a press that was dragged away is
        // dropped; the KeyState release comes after the action.
        switch(selectedButton) {
            case 0:
                if(KeyState.isHeld(-7)) {
                    keyReleased(-7);
                    KeyState.keyReleased(-7);

                }
                break;

            default:
                if(KeyState.isHeld(53)) {
                    keyReleased(53);
                    KeyState.keyReleased(53);
                }
                break;
        }
    }


}
