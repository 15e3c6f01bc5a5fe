/*
 * Shows one centred message from text slot 0 over a dark background, framed by a dotted title
 * strip, separator images and a dotted bottom bar. The left soft key quits and the right soft key
 * returns to the main menu. show() loads the image, sprite, text and font slots and builds the
 * layout that render() reads, so it must run before render(); hide() unloads the same image,
 * sprite and font slots. Touches on two bottom-corner rectangles are turned into soft-key codes -6
 * and -7, and lifting the finger sends that key through keyReleased. update() restarts the menu
 * music when the shared shown and hidden state flags ask for it.
 */
package game.screen;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.MainMidlet;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.text.WrappedText;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen4 implements game.screen.GameScreen {

    /**
     * Host screen that supplies the canvas size, repaint and screen replacement; its static
     * members also hold the sound manager, screen size and shared state flags.
     */
    private GameScreen game;

    /**
     * Values compared against GameScreen.hiddenState and GameScreen.shownState in update.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PLAY = 1;
    private static final int STATE_OVER = 2;

    private int selectedButton = 0;
    /**
     * Touch targets: index 0 is the bottom-left corner, mapped to key -6, and index 1 is the
     * bottom-right corner, mapped to key -7.
     */
    private Rect[] buttons = new Rect[2];
    private Rect panel;
    /**
     * Index of the last button touched; it starts at 0, so a drag or release before any press is
     * handled as button 0.
     */
    private int activeButton;
    private int level;

    /**
     * Animation positions: layoutElements sets their start values and the slide helpers step them
     * one pixel at a time.
     */
    private int slideX = 0;
    private int slideY = 0;
    private int bottomBarX = 0;
    private int bottomBarY = 0;
    private int titleX = 0;
    private int titleStartX = 0;
    private int titleEndX = 0;
    private int sideStartX = 0;
    private int sideStartY = 0;
    private int panelBottomY = 0;
    private int viewY = 0;
    private int viewTargetY = 0;
    private int viewBaseY = 0;
    private int offsetY = 0;
    private int menuOffset = 0;
    boolean panelOpen = false;
    private int scrollCounter = 0;
    private int panelY = 0;

    private int offsetX = 0;
    private int leftSideX = 0;
    private int rightSideX = 0;
    private int rightOffset = 0;
    private int leftOffset = 0;
    private int rightTargetX = 0;
    private int leftTargetX = 0;
    private int rightStartX = 0;

    private WrappedText title;
    /**
     * Number of update calls to wait before restarting the music; set back to 10 after each
     * restart.
     */
    int countdown = 10;


    /**
     * The level is kept only so it can be passed to MainMenu when the right soft key is released.
     */
    public GameScreen4(GameScreen game, int level) {
        this.game = game;
        this.level = level;
    }

    /**
     * Sprite and image slots must be loaded before layoutElements, which reads sprite slots 0, 15,
     * 16 and 18 and image slot 15; the text and font slots must be loaded before the wrapped title
     * is built.
     */
    public void show() {
        GameAssets.loadImageSlots(new int[] {
                22,
                15,
                17
        });

        GameAssets.loadSpriteSlots(new int[] {
                19,
                17,
                15,
                16,
                18,
                16,
                0,
                16
        });

        layoutElements();

        GameAssets.loadTextSlot(0);
        GameAssets.loadFontSlot(3);

        if (!GameAssets.useCyrillicFont) {
            GameAssets.loadFontSlot(3);
        }

        title = new WrappedText(GameAssets.fontSlots[3]);
        // Wraps the same string 2 to the canvas width; drawTitle draws it inside the dotted strip.
        title.wrap(GameAssets.textSlots[0].getString(2), game.getWidth());
    }

    /**
     * Unloads the same image and sprite slot lists that show loaded, plus font slot 3; text slot 0
     * stays loaded.
     */
    public void hide() {
        GameAssets.unloadImageSlots(new int[] {
                22,
                15,
                17
        });

        GameAssets.unloadSpriteSlots(new int[] {
                19,
                17,
                15,
                16,
                18,
                16,
                0,
                16
        });

        GameAssets.unloadFontSlot(3);
    }

    public void pause() {
        GameScreen.manager.stopAll();
    }

    public void resume() {
        // Uses the same track index and -1 argument as the restart in update.
        GameScreen.manager.play(Resources.idxMenu, -1);
    }

    /**
     * Example: on a 240x320 screen with sprite 15 height 20, image 15 height 4 and sprite 18
     * height 16, the panel starts at y=24 and is 320-16-20=284 tall. The buttons are 1.5 dot
     * widths wide (w + w>>1); with a 16 px dot, each is 24 px wide and the right button starts at
     * 240-16-8=216.
     */
    private void layoutElements() {
        Sprite sides = GameAssets.spriteSlots[0];
        Sprite dots = GameAssets.spriteSlots[16];

        int sideUpperW = sides.getWidth();
        int sideUpperH = sides.getHeight();
        int sideLowerW = sides.getWidth();
        int titleW     = dots.getWidth();
        int titleH     = dots.getHeight();
        int bottomBarH = GameAssets.spriteSlots[18].getHeight();

        int sidesWidth = sideUpperW;
        int panelTopY   = GameAssets.spriteSlots[15].getHeight() + GameAssets.imageSlots[15].getHeight();

        panel = new Rect(0, panelTopY, GameScreen.screenWidth,
                GameScreen.screenHeight - GameAssets.spriteSlots[18].getHeight() - GameAssets.spriteSlots[15].getHeight());

        buttons[0] = new Rect(0, GameScreen.screenHeight - titleH, titleW + (titleW >> 1), titleH);
        buttons[1] = new Rect(GameScreen.screenWidth - titleW - (titleW >> 1), GameScreen.screenHeight - titleH,
                titleW + (titleW >> 1), titleH);

        titleStartX = game.getWidth() + GameAssets.spriteSlots[16].getWidth();
        titleEndX = game.getWidth() + GameAssets.spriteSlots[0].getWidth();
        panelY = panel.y + panel.height;

        viewY = game.getHeight();
        viewBaseY = game.getHeight();
        viewTargetY = game.getHeight() - GameAssets.spriteSlots[18].getHeight();
        panelBottomY = game.getHeight() - GameAssets.spriteSlots[18].getHeight();

        offsetY = 0 - GameAssets.spriteSlots[16].getHeight();
        panelY = panel.y + panel.height;

        // Horizontal start values are chosen so each slide loop lands exactly on its target:
        // offsetX moves from the width by one dot width, and leftSideX starts one dot width
        // off-screen.
        offsetX = game.getWidth();
        leftSideX = 0 - titleW;
        rightSideX = game.getWidth() + sidesWidth;
        rightOffset = 0 - sidesWidth;
        rightStartX = game.getWidth() + sidesWidth;
        rightTargetX = game.getWidth() - sidesWidth;
        leftTargetX = 0 + sidesWidth;
        leftOffset = 0 - sidesWidth;
    }

    /**
     * While hiddenState is idle, each call decrements countdown until it reaches zero. From then
     * on, each call checks shownState; if it is PLAY, it clears the flag, restarts the looping
     * menu track and rearms the counter. Example: from 10, the eleventh call is the first to
     * check.
     */
    public void update(long delta) {
        // Restarts the menu music after a short delay once the canvas asks for it
        if (GameScreen.hiddenState == STATE_IDLE) {
            if (countdown > 0) {
                countdown--;
            } else {
                if (GameScreen.shownState == STATE_PLAY) {
                    GameScreen.shownState = STATE_IDLE;
                    GameScreen.manager.play(Resources.idxMenu, -1);
                    countdown = 10;
                }
            }

        }


        if (KeyState.isHeld(-6)) {
        }

    }

    private void onFocusChanged(boolean isFocused) {
    }

    /**
     * The loop stops only on equality, so offsetY must start at or below 0; layoutElements sets it
     * to minus the height of sprite 16.
     */
    private void slidePanelIn() {
        while (offsetY != 0) {
            offsetY++;
            game.repaint();
        }
    }

    /**
     * The loop needs offsetY to start at or above minus the height of sprite 15, or it never meets
     * the target.
     */
    private void slidePanelOut() {
        while (offsetY != 0 - GameAssets.spriteSlots[15].getHeight()) {
            offsetY--;
            game.repaint();
        }
    }

    /**
     * Walks panelY from the panel bottom up to its top, and scrollCounter records how many steps
     * were taken.
     */
    private void shiftPanelDown() {
        while (panelY != panel.y) {
            panelY--;
            scrollCounter++;
            game.repaint();
        }
    }

    /**
     * Uses < rather than !=, so it ends even if panelY is already past the target; it then marks
     * the panel closed.
     */
    private void shiftPanelUp() {
        while (panelY < viewTargetY) {
            panelY++;
            scrollCounter--;
            game.repaint();
        }

        panelOpen = false;
    }

    /**
     * Moves viewY from the canvas height up by the height of the bottom bar, then marks the panel
     * open.
     */
    private void raisePanel() {
        while (viewY != viewTargetY) {
            viewY--;
            game.repaint();
        }

        panelOpen = true;
    }

    private void lowerPanel() {
        while (viewY != viewBaseY) {
            viewY++;
            game.repaint();
        }
    }

    /**
     * First loop: offsetX drops by one dot width while leftSideX climbs from minus that width to
     * 0, so both finish together. Second loop: rightSideX moves from width+sidesWidth to
     * width-sidesWidth, which takes 2*sidesWidth steps, and rightOffset reaches 0 after the first
     * half.
     */
    private void slideSides() {
        while (offsetX != game.getWidth() - GameAssets.spriteSlots[16].getWidth()) {
            offsetX--;
            if (0 > leftSideX) {
                leftSideX++;
            }
            game.repaint();
        }

        while (rightSideX != rightTargetX) {
            rightSideX--;
            if (rightOffset != 0) {
                rightOffset++;
            }
            game.repaint();
        }
    }

    /**
     * Reverses slideSides: the right side goes back first, then offsetX and leftSideX, with each
     * clamped so it stops at its start value.
     */
    private void returnSides() {
        while (rightSideX != rightStartX) {
            rightSideX++;
            if (rightOffset > leftOffset) {
                rightOffset--;
            }
            game.repaint();
        }

        while (offsetX != game.getWidth() + GameAssets.spriteSlots[16].getWidth()) {
            offsetX++;
            if (0 - GameAssets.spriteSlots[16].getWidth() < leftSideX) {
                leftSideX--;
            }
            game.repaint();
        }
    }

    /**
     * Drawing order sets the layering: fill, background image, panel, title strip, separators, and
     * last the bottom bar on top.
     */
    public void render(Graphics g) {
        g.setColor(0x001450);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        g.drawImage(GameAssets.imageSlots[22], 0, 0,Graphics.LEFT|Graphics.TOP);

        // Draw the panel
        drawPanel(g);

        //Draws the title at the top of the screen.
        drawTitle(g);

        // Draws the separator lines at the panel edges
        drawSideBars(g);

        // Draw the bottom bar
         drawBottomBar(g);
    }

    /**
     * Each separator is drawn with its bottom edge on the panel's top or bottom boundary.
     */
    private void drawSideBars(Graphics g) {
        Image sideBar = GameAssets.imageSlots[15];

        g.drawImage(sideBar, 0, panel.y - sideBar.getHeight(), Graphics.LEFT | Graphics.TOP);
        g.drawImage(sideBar, 0, panel.y + panel.height - sideBar.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * The system-font branch anchors at TOP and subtracts half the font height to centre the text;
     * the bitmap branch centres with VCENTER. The colour is set back to black after drawing.
     */
    private void drawPanel(Graphics g) {
        g.setColor(0x0A3C78);
        g.fillRect(panel.x, panel.y, panel.width, panel.height);

        //Draws the text with the system font or with the bitmap font.
        if (GameAssets.useCyrillicFont) {
            g.setFont(Font.getDefaultFont());
            g.setColor(0xD2C61C);
            g.drawString(GameAssets.textSlots[0].getString(2), GameScreen.screenWidth>>1, (GameScreen.screenHeight>>1)-(Font.getDefaultFont().getHeight()>>1), Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x000000);
        } else {
            GameAssets.fontSlots[3].drawString(g, GameAssets.textSlots[0].getString(2).toCharArray(), GameScreen.screenWidth>> 1, GameScreen.screenHeight>> 1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    private void drawTitle(Graphics g) {
        Sprite dotLeft = GameAssets.spriteSlots[15];
        Sprite dotCenter = GameAssets.spriteSlots[16];
        Image titleLeft = GameAssets.imageSlots[17];
        Sprite dotRight = GameAssets.spriteSlots[17];
        Image titleRight = GameAssets.imageSlots[15];
        Rect textRect = new Rect();

        //top text row of the dots
        int startX = 5;
        // Centres the dot row vertically on the taller sprite 15.
        int startY = (dotLeft.getHeight() / 2) - (dotCenter.getHeight() / 2);
        int startWidth = dotCenter.getWidth() / 2;
        int textX = startX + startWidth + dotLeft.getWidth();
        textRect = new Rect(textX, startY, GameScreen.screenWidth, dotCenter.getHeight());

        // left corner dot top
        dotCenter.setFrame(0);
        dotCenter.setPosition(startX, startY);
        dotCenter.paint(g);

        // draw the dots between the corners
        dotCenter.setFrame(1);
        // Tiles frame 1 from one tile width up to the right corner. Example: width 240, tile 16,
        // startX 5 draws at x=16..208, stopping before 219, where the right corner goes.
        for (int i = dotCenter.getWidth(); i < GameScreen.screenWidth - startX - dotCenter.getWidth(); i += dotCenter.getWidth()) {
            dotCenter.setPosition(i, startY);
            dotCenter.paint(g);
        }

        // Draw the wrapped text
        title.draw(g, textRect, 0, Graphics.LEFT | Graphics.VCENTER);

        // right corner dot top
        dotCenter.setFrame(2);
        dotCenter.setPosition(GameScreen.screenWidth - dotCenter.getWidth() - startX, startY);
        dotCenter.paint(g);

        // Draw the title
        dotLeft.setFrame(2);
        dotLeft.setPosition(startX + (dotCenter.getWidth() / 2), 0);
        dotLeft.paint(g);


        dotRight.setFrame(1);
        dotRight.setPosition(
                startX + (dotCenter.getWidth() / 2) + (dotLeft.getWidth() / 2) - (dotRight.getWidth() / 2),
                startY);
        dotRight.paint(g);

        // Draws image 15 with its bottom edge on the panel's bottom boundary.
        g.drawImage(titleRight, 0, panel.y + panel.height - titleRight.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Draws the same centred text as drawPanel, without the panel fill.
     */
    public void drawLabel(Graphics g) {

        if (GameAssets.useCyrillicFont) {
            g.setFont(Font.getDefaultFont());
            g.setColor(0xD2C61C);
            g.drawString(GameAssets.textSlots[0].getString(2), GameScreen.screenWidth>>1, (GameScreen.screenHeight>>1)-(Font.getDefaultFont().getHeight()>>1), Graphics.HCENTER | Graphics.TOP);
            g.setColor(0x000000);
        } else {
            GameAssets.fontSlots[3].drawString(g, GameAssets.textSlots[0].getString(2).toCharArray(), GameScreen.screenWidth>>1, GameScreen.screenHeight>>1, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public void drawBottomBar(Graphics g) {
        Sprite dotLeft = GameAssets.spriteSlots[16];
        Sprite dotCenter = GameAssets.spriteSlots[0];

        dotLeft.setFrame(1);
        // Frame 1 sits half off the left edge and frame 2 sits just right of it, both on the
        // bottom row.
        dotLeft.setPosition(0 - dotLeft.getWidth() / 2, game.getHeight() - dotLeft.getHeight());
        dotLeft.paint(g);

        dotLeft.setFrame(2);
        dotLeft.setPosition(dotLeft.getWidth() / 2, game.getHeight() - dotLeft.getHeight());
        dotLeft.paint(g);


        dotCenter.setFrame(1);
        // Centres sprite 0 vertically on the row of sprite 16: y = height - h16 + h16/2 - h0/2.
        dotCenter.setPosition(0, game.getHeight() - dotLeft.getHeight() + dotLeft.getHeight() / 2 - dotCenter.getHeight() / 2);
        dotCenter.paint(g);

        dotLeft.setFrame(1);
        // Mirrors the left corner: frame 1 half off the right edge, with frame 0 just inside it.
        dotLeft.setPosition(game.getWidth() - dotLeft.getWidth() / 2, game.getHeight() - dotLeft.getHeight());
        dotLeft.paint(g);

        dotLeft.setFrame(0);
        dotLeft.setPosition(game.getWidth() - dotLeft.getWidth() - dotLeft.getWidth() / 2, game.getHeight() - dotLeft.getHeight());
        dotLeft.paint(g);

        dotCenter.setFrame(2);
        dotCenter.setPosition(game.getWidth() - GameAssets.spriteSlots[0].getWidth(), game.getHeight() - dotLeft.getHeight() + dotLeft.getHeight() / 2 - dotCenter.getHeight() / 2);
        dotCenter.paint(g);
    }

    public void keyPressed(int keyCode) {

    }

    /**
     * Soft keys act on release, and a repaint is requested after any key.
     */
    public void keyReleased(int keyCode) {

        if (KeyState.isSoftKeyLeft(keyCode)) {
            // Quit the game if left soft key is pressed
            MainMidlet.quit();

        } else if (KeyState.isSoftKeyRight(keyCode)) {
            // Go to main menu if right soft key is pressed
            game.replaceScreen(new MainMenu(game, level));
        }

        game.repaint();
    }

    /**
     * The first rectangle containing the point wins; its key code is marked pressed, and pressing
     * outside both buttons does nothing.
     */
    public void pointerPressed(int x, int y) {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                activeButton = i;

                switch (activeButton) {
                    case 0:
                        KeyState.keyPressed(-6);
                        break;
                    case 1:
                        KeyState.keyPressed(-7);
                        break;
                    default:
                        KeyState.keyPressed(53);
                        break;
                }

                break;
            }
        }
    }

    /**
     * When the finger leaves the active button, that key is released and the point is tested
     * again; if it now lies over no button, activeButton keeps its old index.
     */
    public void pointerDragged(int x, int y) {
        if (!buttons[activeButton].contains(x, y)) {
            switch (activeButton) {
                case 0:
                    KeyState.keyReleased(-6);
                    break;
                case 1:
                    KeyState.keyReleased(-7);
                    break;
                default:
                    KeyState.keyReleased(53);
                    break;
            }

            pointerPressed(x, y);
        }
    }

    /**
     * Acts only if the key is still held: keyReleased runs first, which may quit or replace the
     * screen, and then the held state is cleared.
     */
    public void pointerReleased(int x, int y) {
        switch (activeButton) {
            case 0:
                if (KeyState.isHeld(-6)) {
                    keyReleased(-6);
                    KeyState.keyReleased(-6);
                }
                break;
            case 1:
                if (KeyState.isHeld(-7)) {
                    keyReleased(-7);
                    KeyState.keyReleased(-7);
                }
                break;
            default:
                if (KeyState.isHeld(53)) {
                    keyReleased(53);
                    KeyState.keyReleased(53);
                }
                break;
        }
    }
}
