/*
 * Shows a scrollable block of wrapped text inside a framed panel, with a header bar and title on
 * top and decorative sprites along the bottom edge. show() loads the shared asset slots, lays out
 * the rectangles and wraps the text, and hide() unloads the same slots. update() and the pointer
 * handlers move a pixel scroll offset, clamped to the wrapped text height, and set which arrows
 * are visible. render() paints in a fixed back-to-front order and reads that offset and the arrow
 * flags. Touches on three button rectangles are turned into KeyState key presses and releases, so
 * touch and keypad input take the same path.
 */
package game.screen;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.Resources;
import app.game.KeyState;
import app.game.Rect;
import app.text.WrappedText;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class GameScreen3 implements game.screen.GameScreen {

    /**
     * Owning screen; it supplies the screen size, repaint requests, screen replacement and the
     * shared static sound manager and state flags.
     */
    private GameScreen game;
    /**
     * Reset at the start of each update() and set by the scroll code, so that update() asks for at
     * most one extra repaint per tick.
     */
    private boolean repaintNeeded;

    /**
     * The text starts at offset 0, so only the down arrow is shown at first.
     */
    private boolean arrowUpShown = false;
    private boolean arrowDownShown = true;

    private static final int STATE_NONE = 0;
    private static final int STATE_SHOWN = 1;
    private static final int STATE_HIDDEN = 2;
    private static final int STATE_BUSY = 3;

    private int state = STATE_NONE;

    /**
     * Index 0 is the bottom-right corner hit area, index 1 the area above the text and index 2 the
     * area below it; pointerPressed maps each index to a key code.
     */
    private Rect[] buttons = new Rect[3];
    private Rect panel;
    private Rect textArea;
    private int selectedButton;

    /**
     * Static, so every instance shares the wrapper that the latest show() built.
     */
    private static WrappedText textRenderer;
    /**
     * Pixel offset into the wrapped text, kept between 0 and totalHeight minus textArea.height by
     * the scroll code.
     */
    private int scrollOffset;

    private int frameCounter = 0;

    private int pendingCode = 0;

    private int keyCode = 0;
    private int pressCount = 0;

    private int lastAction = 0;

    private WrappedText title;

    /**
     * Both start past the right edge of the screen, as set in layoutComponents, and
     * paintSideSprites draws the sliding copies at these x positions.
     */
    private int bgLeftX = 0;
    private int bgRightX = 0;

    private int menuSlot = 0;

    private int panelBottomY = 0;
    private int hiddenBottomY = 0;

    private int footerY = 0;
    private int footerHiddenY = 0;
    private int footerShownY = 0;

    private int topOffset = 0;
    private int hideOffset = 0;

    boolean panelHidden = false;
    private int shiftAmount = 0;

    private int panelY = 0;

    /**
     * scrollStartY is the text area's laid-out top; scrollEndY is the shifted position that
     * layoutComponents leaves in textArea.y.
     */
    int scrollStartY = 0;
    int scrollEndY = 0;

    /**
     * Number of update() ticks to wait before the menu sound is restarted.
     */
    int timeoutTicks = 10;
    int idleCounter = 0;

    /**
     * Vertical arrow offset from 0 to 4 pixels; it pushes the up arrow higher and the down arrow
     * lower.
     */
    private int bounceStep = 0;
    private boolean bounceUp = false;

    int lastKey;

    public GameScreen3(GameScreen game) {
        this.game = game;
        pendingCode = 0;
    }

    // ─── GameScreen handlers ───────────────────────────────

    public void show() {
        // Slot 3 is loaded before layoutComponents because the layout reads
        // fontSlots[3].getLineHeight().
        GameAssets.loadImageSlots(new int[]{22,15,17});
        GameAssets.loadSpriteSlots(new int[]{19, 17, 15, 16, 18, 16,0});
        GameAssets.loadFontSlot(3);

        layoutComponents();

        // Text slot 0 is loaded after layout; only the wrapping below needs it.
        GameAssets.loadTextSlot(0);
        scrollOffset = 0;

        // With the Cyrillic flag the device default font is used and coloured; otherwise the
        // bitmap font in slot 3 is used without a colour call.
        if (GameAssets.useCyrillicFont) {
            textRenderer = new WrappedText(Font.getDefaultFont());
            textRenderer.setColor(0xD2C61C);
        } else {
            GameAssets.loadFontSlot(3);
            textRenderer = new WrappedText(GameAssets.fontSlots[3]);
        }
        String bodyText = GameAssets.textSlots[0].getString(17);
        // Strings 1, 17 and 18 are joined with blank lines into one body and wrapped to
        // textArea.width, which layoutComponents has already set.
        textRenderer.wrap(GameAssets.textSlots[0].getString(1) + "\n\n" + bodyText + "\n\n" + GameAssets.textSlots[0].getString(18)
                        , textArea.width);
        // A spacing of -2 draws the lines two pixels tighter than the font's own spacing.
        textRenderer.setLineSpacing(-2);
        this.title = new WrappedText(GameAssets.fontSlots[3]);
        this.title.wrap(GameAssets.textSlots[0].getString(22), this.textArea.width);
    }

    public void hide() {
        // Releases the same image, sprite and font slots that show() loaded.
        GameAssets.unloadImageSlots(new int[]{22,15,17});
        GameAssets.unloadSpriteSlots(new int[]{ 19, 17, 15, 16, 18, 16,0 });
        GameAssets.unloadFontSlot(3);
    }

    public void pause() {

        GameScreen.manager.stopAll();
    }

    public void resume() {
        GameScreen.manager.play( Resources.idxMenu, -1 );
    }

    // ─── Layout & animation ───────────────────────────────

    private void layoutComponents() {
        // Sizes of the shared sprites and images, used to fit the panel, the corner hit area and
        // the arrows to the screen.
        int sideW         = GameAssets.spriteSlots[0].getWidth();
        int sideH         = GameAssets.spriteSlots[0].getHeight();
        int cornerW       = GameAssets.spriteSlots[15].getWidth();
        int cornerH       = GameAssets.spriteSlots[15].getHeight();
        int arrowW        = GameAssets.spriteSlots[19].getWidth();
        int arrowH        = GameAssets.spriteSlots[19].getHeight();

        int topBarH       = GameAssets.spriteSlots[15].getHeight()
                + GameAssets.imageSlots[15].getHeight();

        // The panel fills the height left after taking off the footer sprite (slot 18) and the cap
        // sprite (slot 15).
        int panelH        = game.screenHeight
                - GameAssets.spriteSlots[18].getHeight()
                - GameAssets.spriteSlots[15].getHeight();

        this.panel = new Rect(0, topBarH, game.screenWidth, panelH);

        // The corner hit area is one and a half cap widths wide, flush with the bottom-right
        // corner; for a cap 20 pixels wide it spans x from screenWidth-30 to screenWidth.
        this.buttons[0] = new Rect(
                game.screenWidth - cornerW - (cornerW >> 1),
                game.screenHeight  - cornerH - 0,
                cornerW + (cornerW >> 1),
                cornerH + 0);

        int paddingH = 16;
        int textX    = panel.x + paddingH;
        int textY    = panel.y + GameAssets.imageSlots[15].getHeight() + arrowH;
        // 16 pixels of padding on each side plus 4 more; on a 240-pixel panel the text is 204
        // pixels wide.
        int textW    = panel.width  - (paddingH << 1) - 4;
        int textH    = panel.height - sideH * 2;

        this.textArea = new Rect(textX, textY, textW, textH);
        int centerX   = this.panel.getCenterX();

        // Each arrow hit area is twice the arrow height; the up area ends at the text top and the
        // down area starts at the text bottom, both centred on the panel.
        this.buttons[1] = new Rect(
                centerX - (arrowW >> 1),
                this.textArea.y - (arrowH << 1),
                arrowW,
                arrowH << 1);

        // Placed before textArea.y is shifted below, so this area stays at the laid-out bottom of
        // the text.
        this.buttons[2] = new Rect(
                centerX - (arrowW >> 1),
                this.textArea.getBottom(),
                arrowW,
                arrowH << 1);

        // Both sliding copies start one sprite width past the right edge, so they are off screen
        // until slideSides moves them.
        this.bgLeftX  = this.game.getWidth()
                + GameAssets.spriteSlots[16].getWidth();
        this.bgRightX = this.game.getWidth()
                + GameAssets.spriteSlots[0].getWidth();

        this.panelY  = panel.y + panel.height;

        this.footerY = this.footerShownY
                = this.game.getHeight();

        this.hiddenBottomY = this.footerHiddenY
                = this.game.getHeight()
                - GameAssets.spriteSlots[18].getHeight();

        // Starts the header offset one slot-16 sprite height above the top.
        this.topOffset = 0 - GameAssets.spriteSlots[16].getHeight();
        this.panelY              = this.panel.y + this.panel.height;
        this.panelBottomY        = this.footerHiddenY;
        // The laid-out top is saved before textArea.y is moved down by its height plus two line
        // heights; paintTextAndArrows puts it back to scrollStartY before each draw.
        this.scrollStartY        = this.textArea.y;
        this.textArea.y         += this.textArea.height + (2 * GameAssets.fontSlots[3].getLineHeight());
        this.scrollEndY          = this.textArea.y;
    }

    public void update(long deltaTimeMs) {

        // While hiddenState is 0, counts 10 ticks down; once the counter reaches zero and
        // shownState is 1, it clears the flag, restarts the menu sound and rearms the counter.
        if (GameScreen.hiddenState == 0) {
            if (this.timeoutTicks > 0) {
                this.timeoutTicks--;
            } else if (GameScreen.shownState == 1) {

                GameScreen.shownState = 0;
                GameScreen.manager.play(Resources.idxMenu, -1);
                this.timeoutTicks = 10;
            }
        }

        // While code -7 is held, which is also what the corner button presses, both arrows are
        // hidden.
        if (KeyState.isHeld(-7)) {
            this.arrowDownShown = this.arrowUpShown = false;
            this.game.repaint();
        }
        // Cleared first, so a repaint follows only when handleScrollInput moved the offset in this
        // tick.
        repaintNeeded = false;
        handleScrollInput();
        if (repaintNeeded)
            this.game.repaint();
    }

    /**
     * Moves the text area one pixel per step towards scrollStartY or towards the screen bottom,
     * requesting a repaint at each step.
     */
    private void animateTextPosition(boolean isScrollingDown) {
        if (isScrollingDown) {
            while (this.textArea.y != scrollStartY) {
                this.textArea.y--;
                this.game.repaint();
            }

        } else {
                while (this.textArea.y != this.game.getHeight()) {
                    this.textArea.y++;
                    this.game.repaint();
                }
            }
    }
    /**
     * Steps topOffset by one pixel until it reaches 0, or reaches minus the slot-15 height in
     * lowerPanel.
     */
    private void raisePanel() {

        while (topOffset !=0) {
            topOffset++;
            this.game.repaint();
        }
    }

    private void lowerPanel() {

        while (topOffset !=0 - GameAssets.spriteSlots[15].getHeight()) {
            topOffset--;
            this.game.repaint();
        }
    }

    /**
     * expandPanel raises panelY to panel.y while shiftAmount grows by the same amount;
     * collapsePanel undoes both and clears panelHidden.
     */
    private void expandPanel() {

        while (panelY != panel.y) {
            panelY--;
            shiftAmount++;
            this.game.repaint();
        }
    }

    private void collapsePanel() {

        while (panelY < footerHiddenY) {
            panelY++;
            shiftAmount--;
            this.game.repaint();
        }
        panelHidden = false;
    }

    /**
     * hideFooter and showFooter move footerY one pixel at a time between the hidden and shown
     * positions; hideFooter also sets panelHidden.
     */
    private void hideFooter() {

        while (footerY != footerHiddenY) {
            footerY--;
            this.game.repaint();
        }
        panelHidden = true;
    }

    private void showFooter() {

        while (footerY != footerShownY) {
            footerY++;
            this.game.repaint();
        }
    }
    /**
     * When hiding, the left copy and then the right copy slide in until each sits one sprite width
     * inside the right edge; when showing, the right copy and then the left slide back to the
     * edge.
     */
    private void slideSides(boolean isHiding) {
        if (isHiding) {
            while (bgLeftX != this.game.getWidth() - GameAssets.spriteSlots[16].getWidth()) {
                bgLeftX--;
                this.game.repaint();
            }
            while (bgRightX != this.game.getWidth() - GameAssets.spriteSlots[0].getWidth()) {
                bgRightX--;
                this.game.repaint();
            }
        } else {
            while (bgRightX != this.game.getWidth()) {
                bgRightX++;
                this.game.repaint();
            }
            while (bgLeftX != this.game.getWidth()) {
                bgLeftX++;
                this.game.repaint();
            }
        }
    }
    private void handleScrollInput() {

        // Group 1 takes priority over group 2 when both are active; each tick moves the text by
        // half a line of whichever font is in use.
        if (KeyState.isGroupActive(1)) {
            if(GameAssets.useCyrillicFont) {
                scrollOffset -= Font.getDefaultFont().getHeight() >> 1;
                this.arrowUpShown = true;
                this.arrowDownShown = true;
            } else {

                scrollOffset -= GameAssets.fontSlots[3].getLineHeight() >> 1;
                this.arrowUpShown = true;
                this.arrowDownShown = true;
            }
            // Clamped at the top: the up arrow is hidden and the down arrow shown again.
            if (scrollOffset < 0) {
                scrollOffset = 0;
                this.arrowUpShown = false;
                this.arrowDownShown = true;
            }
            repaintNeeded = true;
        } else if (KeyState.isGroupActive(2)) {
                // The deepest offset is the wrapped height minus the visible height, or 0 when the
                // text fits. For example, with a text 300 pixels tall, a visible area of 200 and a
                // step of 7, an offset of 98 would become 105 and is clamped to 100, and the down
                // arrow is hidden.
                int maxOffset = Math.max(0, textRenderer.getTotalHeight() - textArea.height);
                if(GameAssets.useCyrillicFont) {
                    scrollOffset += Font.getDefaultFont().getHeight() >> 1;
                    this.arrowUpShown = true;
                    this.arrowDownShown = true;
                } else {
                    scrollOffset += GameAssets.fontSlots[3].getLineHeight() >> 1;
                    this.arrowUpShown = true;
                    this.arrowDownShown = true;
                }
                if (scrollOffset > maxOffset) {
                    scrollOffset = maxOffset;
                    this.arrowUpShown = true;
                    this.arrowDownShown = false;
                }

                repaintNeeded = true;
            }

    }
    // ─── Rendering ────────────────────────────────────────

    public void render(Graphics g) {
        // Back to front: the fill and image 22, then the panel, then the text, then the header and
        // the bottom sprites, which are painted over any text that reaches them.
        g.setColor(0,20,80);
        g.fillRect(0,0, game.screenWidth, game.screenHeight);
        g.drawImage(GameAssets.imageSlots[22],0,0, Graphics.TOP|Graphics.LEFT);
        paintPanelBackground(g);
        paintContent(g);
        paintHeaderBar(g);
        paintSideSprites(g);
    }

    /**
     * Draws the edge strip above and at the bottom of the panel, with the footer sprite centred at
     * the bottom of the screen between them.
     */
    private void paintFooterBar(Graphics g) {
        Image image = GameAssets.imageSlots[15];
        g.drawImage(image, 0, panel.y - image.getHeight(), Graphics.LEFT | Graphics.TOP);

        Sprite sprite = GameAssets.spriteSlots[18];
        {
            sprite.setFrame(0);
            sprite.setPosition(this.game.getWidth() / 2 - sprite.getWidth()  / 2, this.game.getHeight() - GameAssets.spriteSlots[18].getHeight());
            sprite.paint(g);
        }

        g.drawImage(image, 0, (panel.y + panel.height) - image.getHeight(), Graphics.LEFT | Graphics.TOP);
    }

    private void paintPanelBackground(Graphics g) {
        // Fills the panel and lays the edge strip image along its top.
        g.setColor(10, 60, 120);
        g.fillRect(panel.x, panel.y, panel.width, panel.height);

        Image image = GameAssets.imageSlots[15];

        g.drawImage(image, 0, panel.y, Graphics.LEFT | Graphics.TOP);
    }

    private void paintHeaderBar(Graphics g) {

        Sprite capSprite = GameAssets.spriteSlots[15];
        Sprite barSprite = GameAssets.spriteSlots[16];
        Image image = GameAssets.imageSlots[17];
        Sprite iconSprite = GameAssets.spriteSlots[17];
        Image edgeImage = GameAssets.imageSlots[15];
        Rect boxButton = new Rect();

        // rowY centres the bar vertically on the cap sprite; the title row starts just right of
        // the cap and is given the full screen width.
        int rowY = capSprite.getHeight() / 2 - barSprite.getHeight() / 2;
        int firstCapX = 5
                + barSprite.getWidth() / 2 + capSprite.getWidth();
        Rect row = new Rect(firstCapX, rowY,
                GameScreen.screenWidth, barSprite.getHeight());
        barSprite.setFrame(0);
        barSprite.setPosition(5, rowY);
        barSprite.paint(g);

        // The middle frame is tiled from one bar width in while x stays below
        // screenWidth-5-barWidth. With a 16-pixel bar on a 240-pixel screen, tiles start at 16, 32
        // and so on up to 208, and the right end piece goes at x=219.
        barSprite.setFrame(1);
        for (int sx = barSprite.getWidth(); sx < game.screenWidth -
                5 - barSprite.getWidth();
             sx += barSprite.getWidth()) {
            barSprite.setPosition(sx, rowY);
            barSprite.paint(g);
        }
        // The title is drawn before the right end piece and the cap, so those are painted over it
        // where they overlap.
        this.title.draw(g, row, 0, Graphics.LEFT | Graphics.VCENTER);
        barSprite.setFrame(2);
        barSprite.setPosition(game.screenWidth
                        - barSprite.getWidth() - 5,
                rowY);
        barSprite.paint(g);

        // The cap is centred on the left end piece's midpoint, and the icon is centred
        // horizontally on the cap at the bar's row.
        capSprite.setFrame(2);
        capSprite.setPosition(
                5 + barSprite.getWidth() / 2, 0);
        capSprite.paint(g);

        iconSprite.setFrame(1);
        iconSprite.setPosition(
                5 + barSprite.getWidth() / 2 +
                        capSprite.getWidth() / 2 - iconSprite.getWidth() / 2,
                rowY);
        iconSprite.paint(g);

        // The edge strip is drawn again at the panel bottom, on top of any text that runs there.
        g.drawImage(edgeImage, 0, panel.y + panel.height
                - edgeImage.getHeight(), Graphics.LEFT | Graphics.TOP);

    }

    private void animateBounce() {

        // bounceStep follows the sequence 0,1,2,3,4,4,3,2,1,0,0,1 and so on; each end value lasts
        // two calls because the call that reverses direction does not move the step.
        if (!this.bounceUp) {
            if (this.bounceStep < 4) {
                this.bounceStep++;
            } else if (this.bounceStep == 4) {
                this.bounceUp = true;
            }
        } else {
            if (this.bounceStep > 0) {
                this.bounceStep--;
            } else if (this.bounceStep == 0) {
                this.bounceUp = false;
            }
        }
        this.game.repaint();
    }
    private void paintContent(Graphics g) {
        paintTextAndArrows(g);
    }

    private void paintTextAndArrows(Graphics g) {
        // Arrows are drawn only when the text is at least as tall as the visible area.
        if (textRenderer.getTotalHeight() >= textArea.height) {

            Sprite sprite = GameAssets.spriteSlots[19];
            if (this.arrowUpShown) {

                sprite.setFrame(0);
                // The up arrow is the same frame turned over, aligned to the bottom of the upper
                // hit area and lifted by bounceStep; the down arrow hangs from the top of the
                // lower area and drops by bounceStep.
                sprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
                sprite.setPosition(buttons[1].x,
                        buttons[1].getBottom() - sprite.getHeight() - this.bounceStep);
                sprite.paint(g);
            }
            if (this.arrowDownShown) {

                sprite.setFrame(0);
                sprite.setTransform(Sprite.TRANS_NONE);
                sprite.setPosition(buttons[2].x, buttons[2].y + this.bounceStep);
                sprite.paint(g);
            }
        }

        // Undoes the shift made in layoutComponents, so the text is always drawn from the laid-out
        // top and scrolled only through scrollOffset.
        this.textArea.y = this.scrollStartY;
        textRenderer.draw(g, textArea, scrollOffset, Graphics.LEFT | Graphics.TOP);
    }

    private void paintSideSprites(Graphics g) {

        Sprite middlePart = GameAssets.spriteSlots[16];
        Sprite spriteC = GameAssets.spriteSlots[0];

        // Frame 1 sits half past the right edge and frame 0 just left of it, both on the bottom
        // line of the screen.
        middlePart.setFrame(1);
        middlePart.setPosition(this.game.getWidth()-middlePart.getWidth()/2,
                this.game.getHeight() - middlePart.getHeight());
        middlePart.paint(g);

        middlePart.setFrame(0);
        middlePart.setPosition(this.game.getWidth() - middlePart.getWidth() - middlePart.getWidth()/2,
                this.game.getHeight() - middlePart.getHeight());
        middlePart.paint(g);

        // Frame 9 of slot 0 sits against the right edge, centred vertically on the slot-16 row.
        spriteC.setFrame(9);
        spriteC.setPosition(this.game.getWidth()
                - GameAssets.spriteSlots[0].getWidth(),
                this.game.getHeight() - middlePart.getHeight()
                        + middlePart.getHeight() / 2 - spriteC.getHeight() / 2);
        spriteC.paint(g);

        // sliding copies
        middlePart.setFrame(0);
        // The sliding copies use the same frames and vertical placement, at the x positions that
        // slideSides moves.
        middlePart.setPosition(bgLeftX, this.game.getHeight() - middlePart.getHeight());
        middlePart.paint(g);

        spriteC.setFrame(9);
        spriteC.setPosition(bgRightX, this.game.getHeight()
                - middlePart.getHeight() + middlePart.getHeight()/2 - spriteC.getHeight() / 2);
        spriteC.paint(g);
    }

    // ─── Input & Event handling ──────────────────────────────────

    public void setPendingCode(int code) {
        // Stores the code in keyCode; pendingCode is always set to 0.
        this.keyCode = code;
        pendingCode = 0;
    }

    public void keyPressed(int keyCode) {
        this.game.repaint();
    }

    public void keyReleased(int keyCode) {
        // The released code is stored before the switch, even for the ignored number keys.
        lastKey = keyCode;
        switch (keyCode) {

            // number keys 1, 3, 7 and 9 are ignored here
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM9:
                break;

            default:
                // Only the right soft key leaves this screen, replacing it with MainMenu opened
                // with argument 1.
                if (KeyState.isSoftKeyRight(keyCode)) {
                    game.replaceScreen( new MainMenu(this.game, 1) );
                    this.game.repaint();
                }
        }
    }

    public void pointerPressed(int x, int y) {

        // Every rectangle is tested, so if they overlap the last one hit becomes selectedButton.
        // Each hit is passed to KeyState as a press, and update() or keyReleased reacts to it.
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i].contains(x, y)) {
                selectedButton = i;
                switch (selectedButton) {
                    case 0:
                        KeyState.keyPressed(-7);
                        break;
                    case 1:
                        KeyState.keyPressed(50);
                        break;
                    case 2:
                        KeyState.keyPressed(56);
                        break;
                    default:
                        this.game.keyPressed(53);
                        break;
                }
            }
        }
    }

    public void pointerDragged(int x, int y) {
        // Moving off the selected rectangle releases its key in KeyState only; this screen's
        // keyReleased is not called, so pointerReleased finds nothing held and does nothing for
        // it.
        if (!buttons[selectedButton].contains(x, y)) {
            switch (selectedButton) {
                case 0:
                    KeyState.keyReleased(-7);
                    break;
                case 1:
                    KeyState.keyReleased(50);
                    break;
                case 2:
                    KeyState.keyReleased(56);
                    break;

                default:
                    KeyState.keyReleased(53);
                    break;
            }
        }
        // A drag in the lower half, above the bottom band the height of slot 0, scrolls down, and
        // one in the upper half below the same band scrolls up; both must be inside the panel's x
        // range. A drag exactly at mid-height does neither.
        if (y > GameScreen.screenHeight / 2
                && y < GameScreen.screenHeight
                - GameAssets.spriteSlots[0].getHeight())
        {
            if (x >= this.panel.x && x <= this.panel.getRight())
            scrollDown();
        } else {
            if (y < GameScreen.screenHeight / 2
                    && y > 0 + GameAssets.spriteSlots[0].getHeight())
            {
                if (x >= this.panel.x
                        && x <= this.panel.getRight()) {
                    scrollUp();
                }
            }
        }
    }

    /**
     * Works the same way as the up branch of handleScrollInput, but requests a repaint at once,
     * since touch events come outside update().
     */
    public void scrollUp() {

        if(GameAssets.useCyrillicFont) {
            scrollOffset -= Font.getDefaultFont().getHeight() >> 1;
            arrowUpShown = true;
            arrowDownShown = true;
        } else {
            scrollOffset -= GameAssets.fontSlots[3].getLineHeight() >> 1;
            arrowUpShown = true;
            arrowDownShown = true;
        }
        if (scrollOffset < 0) {
            scrollOffset = 0;
            arrowUpShown = false;
            arrowDownShown = true;
        }

        repaintNeeded = true;
        this.game.repaint();
    }

    public void scrollDown() {
        // Works the same way as the down branch of handleScrollInput, clamping to the wrapped
        // height minus the visible height.
        int maxOffset = Math.max(0, textRenderer.getTotalHeight() - textArea.height);
        if(GameAssets.useCyrillicFont) {
            scrollOffset += Font.getDefaultFont().getHeight() >> 1;
            this.arrowUpShown = true;
            this.arrowDownShown = true;
        } else {
            scrollOffset += GameAssets.fontSlots[3].getLineHeight() >> 1;
            this.arrowUpShown = true;
            this.arrowDownShown = true;
        }
        if (scrollOffset > maxOffset) {
            scrollOffset = maxOffset;
            this.arrowUpShown = true;
            this.arrowDownShown = false;
        }

        repaintNeeded = true;
        this.game.repaint();
    }

    public void pointerReleased(int x, int y) {

        // The key is released only if it is still held, which is not the case when a drag already
        // released it. This screen's keyReleased runs before KeyState is updated, so a release on
        // the corner button can replace the screen first.
        switch (selectedButton) {
            case 0:
                if (KeyState.isHeld(-7)) {
                    keyReleased(-7);
                    KeyState.keyReleased(-7);
                }
                break;
            case 1:
                if (KeyState.isHeld(50)) {
                    keyReleased(50);
                    KeyState.keyReleased(50);
                }
                break;
            case 2:
                if (KeyState.isHeld(56)) {
                    keyReleased(56);
                    KeyState.keyReleased(56);
                }
                break;
            default:
                if (KeyState.isHeld(50)) {
                    keyReleased(50);
                    KeyState.keyReleased(50);
                }
                if (KeyState.isHeld(56)) {
                    keyReleased(56);
                    KeyState.keyReleased(56);
                }
                if (KeyState.isHeld(53)) {
                    keyReleased(53);
                    KeyState.keyReleased(53);
                }
                break;
        }

    }
}
