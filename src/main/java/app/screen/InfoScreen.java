/*
 * Shows a scrollable text page, built from three strings of data file 0, under a title, with a
 * back button and up and down arrows. initialize loads sprites and font 2, lays out the three
 * touch rectangles and wraps the text; enter unloads the same resources. Held keys in update and
 * pointer drags move scrollPos by half a line and clamp it between 0 and the text height minus the
 * view height, setting the two arrow flags that paint reads. Touches become simulated key presses
 * in KeyState, and pointerReleased acts only on keys still pressed, so dragging off a button
 * cancels it.
 */
package app.screen;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class InfoScreen extends OverlayScreen implements GameScreen {
   /**
    * Arrow visibility flags read by paint; any scroll step sets both true, and reaching either end
    * clears the flag for that end.
    */
   private boolean canScrollDown = true;
   private boolean canScrollUp = false;
   private MainCanvas canvas;
   private Rect[] buttons = new Rect[3];
   private int pressedButton;
   /**
    * Static, so the text block built by the latest initialize call is shared by every instance of
    * this screen.
    */
   private static TextBlock textView;
   /**
    * Pixel offset into the wrapped text passed to TextBlock.draw; kept between 0 and textView
    * height minus textBounds height.
    */
   private int scrollPos;
   private TextBlock titleView;
   private boolean scrolled;
   private Rect textBounds;
   /**
    * The text area's real top edge, since initialize leaves textBounds.y moved down.
    */
   private int savedY = 0;

   public InfoScreen(MainCanvas canvas) {
      this.canvas = canvas;
   }

   public final void initialize() {
      inMenu = false;
      GameAssets.loadSprites(new int[]{18, 14, 13, 11, 12, 12, 0});
      GameAssets.loadFont(2);
      GameAssets.loadMenuData(0);
      this.setCanvas(this.canvas);
      this.layoutAreas();
      int frameHeight = GameAssets.sprites[0].getHeight();
      int backWidth = GameAssets.sprites[11].getWidth();
      int backHeight = GameAssets.sprites[11].getHeight();
      int arrowWidth = GameAssets.sprites[14].getWidth();
      int arrowHeight = GameAssets.sprites[14].getHeight();
      // Back button in the bottom-right corner, one and a half sprite widths wide; for a 40 pixel
      // sprite it is 60 wide and starts 60 pixels from the right edge.
      this.buttons[0] = new Rect(MainCanvas.screenWidth2 - backWidth - (backWidth >> 1), MainCanvas.screenHeight - backHeight, backWidth + (backWidth >> 1), backHeight);
      // Screens up to 400 pixels tall lose one frame height from the text area, and taller ones
      // lose two.
      if (this.canvas.getHeight() <= 400) {
         this.textBounds = new Rect(this.contentArea.x + 16, this.contentArea.y + arrowHeight, this.contentArea.width - 32 - 4, this.contentArea.height - frameHeight);
      } else {
         this.textBounds = new Rect(this.contentArea.x + 16, this.contentArea.y + arrowHeight, this.contentArea.width - 32 - 4, this.contentArea.height - (frameHeight << 1));
      }

      int centerX = this.contentArea.centerX();
      // The up-arrow target sits directly above the text and is twice the arrow height; the down
      // target starts at the text bottom, so both are placed before textBounds.y is moved.
      this.buttons[1] = new Rect(centerX - (arrowWidth >> 1), this.textBounds.y - (arrowHeight << 1), arrowWidth, arrowHeight << 1);
      this.buttons[2] = new Rect(centerX - (arrowWidth >> 1), this.textBounds.bottom(), arrowWidth, arrowHeight << 1);
      // paint() puts the text area back at savedY
      this.savedY = this.textBounds.y;
      // Pushes the area below its own bottom plus two line heights; buttons[2] already used the
      // unmoved bottom.
      this.textBounds.y = this.textBounds.y + this.textBounds.height + 2 * GameAssets.fonts[2].getLineHeight();
      this.scrollPos = 0;
      // With the extended charset the device default font is used with an explicit color;
      // otherwise bitmap font 2.
      if (GameAssets.extendedCharset) {
         textView = new TextBlock(Font.getDefaultFont());
         textView.setColor(13813276);
      } else {
         GameAssets.loadFont(2);
         textView = new TextBlock(GameAssets.fonts[2]);
      }

      String middleText = GameAssets.dataFiles[0].getString(17);
      // Body is strings 1, 17 and 18 of data file 0 separated by blank lines, wrapped to the text
      // width.
      textView.setText(GameAssets.dataFiles[0].getString(1) + "\n\n" + middleText + "\n\n" + GameAssets.dataFiles[0].getString(18), this.textBounds.width);
      textView.compact();
      this.titleView = new TextBlock(GameAssets.fonts[2]);
      this.titleView.setText(GameAssets.dataFiles[0].getString(22), this.textBounds.width);
   }

   public final void enter() {
      // Unloads the same sprite ids and font that initialize loaded, then the shared overlay
      // resources.
      GameAssets.unloadSprites(new int[]{18, 14, 13, 11, 12, 12, 0});
      GameAssets.unloadFont(2);
      OverlayScreen.releaseResources();
   }

   public final void pause() {
      // Marks the overlay active and stops the music; resume starts track 0 again.
      super.active = true;
      MainCanvas.soundPlayer.stop();
   }

   public final void resume() {
      super.resume();
      MainCanvas.soundPlayer.play(0, -1);
   }

   public final void update(long time) {
      // While the overlay is active, all input is ignored here.
      if (super.isActive()) {
         ;
      } else {
         // Key -7, the back button's simulated key, hides both arrows.
         if (KeyState.isPressed(-7)) {
            this.canScrollDown = false;
            this.canScrollUp = false;
            this.canvas.repaint();
         }

         // Cleared every frame so only frames that moved the text trigger a repaint.
         this.scrolled = false;
         if (KeyState.isHeld(KeyState.KEY_UP)) {
            if (GameAssets.extendedCharset) {
               // Each frame the key is held moves half a line; a 12 pixel line gives 6 pixels per
               // frame.
               this.scrollPos -= Font.getDefaultFont().getHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            } else {
               this.scrollPos -= GameAssets.fonts[2].getLineHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            }

            // At the top the offset clamps to 0, the up arrow hides and the down arrow shows.
            if (this.scrollPos < 0) {
               this.scrollPos = 0;
               this.canScrollUp = false;
               this.canScrollDown = !this.canScrollUp;
            }

            this.scrolled = true;
         } else if (KeyState.isHeld(KeyState.KEY_DOWN)) {
            // Last valid offset: 300 pixels of text in a 200 pixel view gives 100, and text
            // shorter than the view gives 0, so it cannot scroll.
            int maxScroll = Math.max(0, textView.getHeight() - this.textBounds.height);
            if (GameAssets.extendedCharset) {
               this.scrollPos += Font.getDefaultFont().getHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            } else {
               this.scrollPos += GameAssets.fonts[2].getLineHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            }

            // Past the end the offset is clamped and only the up arrow stays visible.
            if (this.scrollPos > maxScroll) {
               this.scrollPos = maxScroll;
               this.canScrollUp = true;
               this.canScrollDown = !this.canScrollUp;
            }

            this.scrolled = true;
         }

         if (this.scrolled) {
            this.canvas.repaint();
         }

      }
   }

   public final void paint(Graphics graphics) {
      // When the overlay paints instead, nothing of this page is drawn.
      if (super.paintOverlay(graphics)) return;
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
      paintCenter(graphics, this.titleView, 1);
      graphics.setColor(16777215);
      graphics.fillRect(this.contentArea.x, this.contentArea.y, this.contentArea.width, this.contentArea.height);
      // Arrows appear only when the text is at least as tall as the view.
      if (textView.getHeight() >= this.textBounds.height) {
         Sprite arrow = GameAssets.sprites[14];
         if (this.canScrollUp) {
            arrow.setFrame(0);
            // Transform 1 is Sprite.TRANS_MIRROR_ROT180, which flips the same arrow frame
            // vertically to point up; it sits flush with the bottom of the up target.
            arrow.setTransform(1);
            arrow.setPosition(this.buttons[1].x, this.buttons[1].bottom() - arrow.getHeight());
            arrow.paint(graphics);
         }

         if (this.canScrollDown) {
            arrow.setFrame(0);
            arrow.setTransform(0);
            arrow.setPosition(this.buttons[2].x, this.buttons[2].y);
            arrow.paint(graphics);
         }
      }

      this.textBounds.y = this.savedY;
      // Anchor 17 is HCENTER | TOP; scrollPos selects which slice of the wrapped text fills the
      // view.
      textView.draw(graphics, this.textBounds, this.scrollPos, 17);
      this.paintArrows(graphics, false, true, 0, 9, true);
   }

   private void handleKeyPressed(int keyCode) {
      if (super.handleKey(keyCode)) return;
      // Codes 49, 51, 57 and 55 are the digit keys 1, 3, 9 and 7; apart from those, a right soft
      // key returns to the main menu.
      if (keyCode != 49 && keyCode != 51 && keyCode != 57 && keyCode != 55 && KeyState.isRightSoft(keyCode)) {
         this.canvas.setScreen(new MainMenu(this.canvas));
         this.canvas.repaint();
      }

   }

   public final void pointerPressed(int x, int y) {
      // A hit button maps to a simulated key: -7 for back, 50 (digit 2) for up, 56 (digit 8) for
      // down; pressedButton remembers which one for drag and release.
      for(int index = 0; index < this.buttons.length; ++index) {
         if (this.buttons[index].contains(x, y)) {
            this.pressedButton = index;
            switch (this.pressedButton) {
               case 0:
                  KeyState.press(-7);
                  break;
               case 1:
                  KeyState.press(50);
                  break;
               case 2:
                  KeyState.press(56);
                  break;
               default:
                  this.canvas.keyPressed(53);
            }
         }
      }

   }

   public final void pointerDragged(int x, int y) {
      // Leaving the pressed button releases its simulated key, so pointerReleased will not act on
      // it.
      if (!this.buttons[this.pressedButton].contains(x, y)) {
         switch (this.pressedButton) {
            case 0:
               KeyState.release(-7);
               break;
            default:
               KeyState.release(53);
         }
      }

      // A drag in the lower half, above the bottom frame and within the content columns, scrolls
      // down half a line per event with the same clamping as update.
      if (y > MainCanvas.screenHeight / 2 && y < MainCanvas.screenHeight - GameAssets.sprites[0].getHeight()) {
         if (x >= this.contentArea.x && x <= this.contentArea.right()) {
            int maxScroll = Math.max(0, textView.getHeight() - this.textBounds.height);
            if (GameAssets.extendedCharset) {
               this.scrollPos += Font.getDefaultFont().getHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            } else {
               this.scrollPos += GameAssets.fonts[2].getLineHeight() >> 1;
               this.canScrollUp = true;
               this.canScrollDown = true;
            }

            if (this.scrollPos > maxScroll) {
               this.scrollPos = maxScroll;
               this.canScrollUp = true;
               this.canScrollDown = !this.canScrollUp;
            }

            this.scrolled = true;
            this.canvas.repaint();
         }
      } else if (y < MainCanvas.screenHeight / 2 && y > 0 + GameAssets.sprites[0].getHeight() && x >= this.contentArea.x && x <= this.contentArea.right()) {
         if (GameAssets.extendedCharset) {
            this.scrollPos -= Font.getDefaultFont().getHeight() >> 1;
            this.canScrollUp = true;
            this.canScrollDown = true;
         } else {
            this.scrollPos -= GameAssets.fonts[2].getLineHeight() >> 1;
            this.canScrollUp = true;
            this.canScrollDown = true;
         }

         if (this.scrollPos < 0) {
            this.scrollPos = 0;
            this.canScrollUp = false;
            this.canScrollDown = !this.canScrollUp;
         }

         this.scrolled = true;
         this.canvas.repaint();
      }

   }

   public final void pointerReleased(int x, int y) {
      // A tap that hides the active overlay goes no further.
      if (super.hideIfActive()) return;
      switch (this.pressedButton) {
         case 0:
            // Acts only if the key is still pressed, meaning the pointer stayed on the button,
            // then releases it so the action runs once.
            if (KeyState.isPressed(-7)) {
               this.handleKeyPressed(-7);
               KeyState.release(-7);
            }
            break;
         case 1:
            if (KeyState.isPressed(50)) {
               this.handleKeyPressed(50);
               KeyState.release(50);
            }
            break;
         case 2:
            if (KeyState.isPressed(56)) {
               this.handleKeyPressed(56);
               KeyState.release(56);
            }
            break;
         default:
            if (KeyState.isPressed(50)) {
               this.handleKeyPressed(50);
               KeyState.release(50);
            }

            if (KeyState.isPressed(56)) {
               this.handleKeyPressed(56);
               KeyState.release(56);
            }

            if (KeyState.isPressed(53)) {
               this.handleKeyPressed(53);
               KeyState.release(53);
            }
      }

   }
}
