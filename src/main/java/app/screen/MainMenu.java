/*
 * Draws the main menu, a logo with four button rows that open MainMenuScreen, InfoScreen and
 * MainMenuScreen2 or toggle sound, plus a back button, and routes key and touch input to screen
 * changes. currentState is the focused button and lastState the row drawn highlighted; 5 means
 * none. initialize lays out the buttons from sprite and image sizes, and paint draws each row
 * through drawButtonRow with labels from data file 0. Touches press simulated keys in KeyState,
 * release them when the pointer leaves the button, and on release pass any key still pressed to
 * handleKeyPressed before clearing the selection.
 */
package app.screen;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.Settings;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends OverlayScreen implements GameScreen {
   private MainCanvas canvas;
   /**
    * Rows 0 to 3 and the back button at 4; slot 5 is never assigned, and pointerPressed stops
    * before testing it.
    */
   private Rect[] buttons = new Rect[6];
   private Rect titleArea;
   /**
    * Focused button, 0 to 5, where 5 stands for no selection.
    */
   private int currentState;
   /**
    * Row drawn highlighted by drawButtonRow and handed to SplashScreen when leaving.
    */
   private int lastState;
   private boolean inputEnabled = true;
   private TextBlock hintText;
   private int scrollY;
   /**
    * Horizontal offset subtracted from every row's x; it starts at 0 and is only negated in
    * drawButtonRow, so it stays 0.
    */
   private int shakeX;
   /**
    * Initialised before the constructor body runs, so it starts at 0, not 5.
    */
   private int lastButton = this.currentState;

   public MainMenu(MainCanvas canvas) {
      // Building the menu resets the shared level position and pack selection to 0.
      MainCanvas.levelColumn = 0;
      MainCanvas.levelRow = 0;
      MainCanvas.selectedPack = 0;
      this.canvas = canvas;
      this.currentState = 5;
      this.lastState = 5;
   }

   public final void initialize() {
      inMenu = false;
      GameAssets.loadImages(new int[]{8, 9, 4});
      GameAssets.loadSprites(new int[]{13, 11, 12, 0});
      GameAssets.loadFont(2);
      this.setCanvas(this.canvas);
      this.layoutAreas();
      int buttonHeight = GameAssets.sprites[11].getHeight();
      int buttonWidth = GameAssets.sprites[11].getWidth();
      int frameWidth = GameAssets.sprites[0].getWidth();
      // Width between the left and right frame edges, used as the wrap width for labels.
      this.titleArea = new Rect(frameWidth, 0, MainCanvas.screenWidth2 - (frameWidth << 1), this.canvas.getHeight());
      // Subtraction binds before the shift, so this centres image 8: a 240 wide canvas with a 160
      // wide image gives 40.
      int buttonX = this.canvas.getWidth() - GameAssets.images[8].getWidth() >> 1;
      int buttonY;
      int spacing;
      // small screens (and 352x416, 360x480) get tighter spacing and no gap under the logo
      if (MainCanvas.screenHeight < 400 || MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416 || MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480) {
         // A 40 pixel button gives 5 pixels of spacing here against 10 in the other branch, where
         // the first row also starts a quarter logo height plus one spacing lower.
         spacing = GameAssets.sprites[11].getHeight() >> 3;
         buttonY = GameAssets.images[4].getHeight();
      } else {
         spacing = GameAssets.sprites[11].getHeight() >> 2;
         buttonY = GameAssets.images[4].getHeight() + (GameAssets.images[4].getHeight() >> 2) + spacing;
      }

      this.buttons[0] = new Rect(buttonX, buttonY, GameAssets.images[8].getWidth(), buttonHeight);
      // Each row starts one button height plus one spacing below the previous.
      buttonY += buttonHeight + spacing;
      this.buttons[1] = new Rect(buttonX, buttonY, GameAssets.images[8].getWidth(), buttonHeight);
      buttonY += buttonHeight + spacing;
      this.buttons[2] = new Rect(buttonX, buttonY, GameAssets.images[8].getWidth(), buttonHeight);
      buttonY += buttonHeight + spacing;
      this.buttons[3] = new Rect(buttonX, buttonY, GameAssets.images[8].getWidth(), buttonHeight);
      // Back button in the bottom-right corner, one and a half times the sprite in both
      // directions.
      this.buttons[4] = new Rect(MainCanvas.screenWidth2 - buttonWidth - (buttonWidth >> 1), MainCanvas.screenHeight - buttonHeight - (buttonHeight >> 1), buttonWidth + (buttonWidth >> 1), buttonHeight + (buttonHeight >> 1));
      // Half the height difference between button and icon sprites, used to centre icon,
      // background and label vertically; heights 40 and 30 give 5.
      this.scrollY = GameAssets.sprites[11].getHeight() - GameAssets.sprites[13].getHeight() >> 1;
      this.hintText = new TextBlock(GameAssets.fonts[2]);
      // Placeholder; paint sets the real label before each row.
      this.hintText.setText("PLAY", this.titleArea.width);
   }

   public final void enter() {
      // Unloads the same image, sprite and font ids that initialize loaded, then the shared
      // overlay resources.
      GameAssets.unloadImages(new int[]{8, 9, 4});
      GameAssets.unloadSprites(new int[]{13, 11, 12, 0});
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
      System.out.println("hehe1");
      MainCanvas.soundPlayer.play(0, -1);
      System.out.println("hehe2");
   }

   public final void update(long time) {
      // Repaints every frame unless the overlay is active.
      if (super.isActive()) {
         ;
      } else {
         this.canvas.repaint();
      }
   }

   public final void paint(Graphics graphics) {
      if (super.paintOverlay(graphics)) return;
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
      // Same screen-size test as initialize: larger screens draw the logo a quarter of its height
      // lower, matching the lower start of the first row.
      if (MainCanvas.screenHeight >= 400 && (MainCanvas.screenWidth2 != 352 || MainCanvas.screenHeight != 416) && (MainCanvas.screenWidth2 != 360 || MainCanvas.screenHeight != 480)) {
         graphics.drawImage(GameAssets.images[4], this.canvas.getWidth() >> 1, GameAssets.images[4].getHeight() >> 2, 17);
      } else {
         graphics.drawImage(GameAssets.images[4], this.canvas.getWidth() >> 1, 0, 17);
      }

      Sprite buttonSprite = GameAssets.sprites[11];
      Image buttonImage = GameAssets.images[8];
      Sprite iconSprite = GameAssets.sprites[13];
      // Row labels come from strings 21, 22 and 23 of data file 0, rewrapped to the titleArea
      // width before each row.
      this.hintText.setText(GameAssets.dataFiles[0].getString(21), this.titleArea.width);
      this.hintText.setText(GameAssets.dataFiles[0].getString(21), this.titleArea.width);
      this.drawButtonRow(graphics, 0, buttonSprite, buttonImage, iconSprite, 0, this.hintText);
      this.hintText.setText(GameAssets.dataFiles[0].getString(22), this.titleArea.width);
      this.drawButtonRow(graphics, 1, buttonSprite, buttonImage, iconSprite, 1, this.hintText);
      this.hintText.setText(GameAssets.dataFiles[0].getString(23), this.titleArea.width);
      this.drawButtonRow(graphics, 2, buttonSprite, buttonImage, iconSprite, 2, this.hintText);
      // The sound row joins string 28 with 26 or 27 depending on the sound state, and its icon
      // uses frame 3 or 4.
      if (MainCanvas.soundPlayer.isEnabled()) {
         this.hintText.setText(GameAssets.dataFiles[0].getString(28) + " " + GameAssets.dataFiles[0].getString(26), this.titleArea.width);
         this.drawButtonRow(graphics, 3, buttonSprite, buttonImage, iconSprite, 3, this.hintText);
      } else {
         this.hintText.setText(GameAssets.dataFiles[0].getString(28) + " " + GameAssets.dataFiles[0].getString(27), this.titleArea.width);
         this.drawButtonRow(graphics, 3, buttonSprite, buttonImage, iconSprite, 4, this.hintText);
      }

      this.paintArrows(graphics, false, true, 0, 6, false);
   }

   private void drawButtonRow(Graphics graphics, int index, Sprite buttonSprite, Image buttonImage, Sprite iconSprite, int iconFrame, TextBlock label) {
      Image background;
      // The highlighted row uses image 9 and sprite frame 2, the others image 8 and frame 0.
      if (this.lastState == index) {
         background = GameAssets.images[9];
         buttonSprite.setFrame(2);
      } else {
         background = GameAssets.images[8];
         buttonSprite.setFrame(0);
      }

      if (index % 2 == 0) {
         this.shakeX = -this.shakeX;
      }

      // Anchor 20 is TOP | LEFT; the background is drawn twice, the second copy one icon height
      // lower.
      graphics.drawImage(background, this.buttons[index].x - this.shakeX, this.buttons[index].y + this.scrollY, 20);
      graphics.drawImage(background, this.buttons[index].x - this.shakeX, this.buttons[index].y + this.scrollY + iconSprite.getHeight(), 20);
      // The button sprite starts half its width in from the row's left edge, and the icon overlaps
      // the sprite's right edge by half the icon width.
      buttonSprite.setPosition(this.buttons[index].x - this.shakeX + (buttonSprite.getWidth() >> 1), this.buttons[index].y);
      buttonSprite.paint(graphics);
      iconSprite.setFrame(iconFrame);
      iconSprite.setPosition(this.buttons[index].x - this.shakeX + buttonSprite.getWidth() - (iconSprite.getWidth() >> 1), this.buttons[index].y + this.scrollY);
      iconSprite.paint(graphics);
      // The label starts 1.75 sprite widths in (2w - w/4, so 56 for a 32 wide sprite), spans the
      // icon height and uses anchor 6, VCENTER | LEFT.
      label.draw(graphics, new Rect(this.buttons[index].x - this.shakeX + (buttonSprite.getWidth() << 1) - (buttonSprite.getWidth() >> 2), this.buttons[index].y + this.scrollY, this.canvas.getWidth(), iconSprite.getHeight()), 0, 6);
   }

   private void handleKeyPressed(int keyCode) {
      // Keys consumed by the overlay stop here.
      if (super.handleKey(keyCode)) return;
      if (this.inputEnabled) {
         // Left soft activates the focused row with the same targets as fire.
         if (KeyState.isLeftSoft(keyCode)) {
            switch (this.currentState) {
               case 0:
                  this.canvas.setScreen(new MainMenuScreen(this.canvas));
                  break;
               case 1:
                  this.canvas.setScreen(new InfoScreen(this.canvas));
                  break;
               case 2:
                  this.canvas.setScreen(new MainMenuScreen2(this.canvas));
                  break;
               case 3:
                  // Toggles playback and stores the choice in Settings.soundOn.
                  if (MainCanvas.soundPlayer.isEnabled()) {
                     MainCanvas.soundPlayer.setEnabled(false);
                     Settings.soundOn = false;
                     MainCanvas.soundPlayer.stop();
                  } else {
                     MainCanvas.soundPlayer.setEnabled(true);
                     Settings.soundOn = true;
                     MainCanvas.soundPlayer.play(0, -1);
                  }
               default:
            }
         } else if (KeyState.isRightSoft(keyCode)) {
            // Right soft leaves for SplashScreen, passing the highlighted row.
            this.canvas.setScreen(new SplashScreen(this.canvas, this.lastState));
         } else {
            // Digit keys 1, 3, 9 and 7 are skipped; up and down cycle rows 0 to 3 with wraparound
            // (0 up gives 3, 3 down gives 0), and fire activates the focused row.
            if (keyCode != 49 && keyCode != 51 && keyCode != 57 && keyCode != 55) {
               switch (this.currentState) {
                  case 0:
                     if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                        this.currentState = 3;
                     } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                        this.currentState = 1;
                        System.out.println("a teraz este dalej");
                     } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
                        // Releases the fire key in KeyState before switching screens so it is no
                        // longer recorded as pressed.
                        KeyState.release(keyCode);
                        this.canvas.setScreen(new MainMenuScreen(this.canvas));
                     }
                     break;
                  case 1:
                     if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                        this.currentState = 0;
                     } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                        this.currentState = 2;
                     } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
                        this.canvas.setScreen(new InfoScreen(this.canvas));
                     }
                     break;
                  case 2:
                     if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                        this.currentState = 1;
                     } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                        this.currentState = 3;
                     } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
                        this.canvas.setScreen(new MainMenuScreen2(this.canvas));
                     }
                     break;
                  case 3:
                     if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
                        this.currentState = 2;
                     } else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)) {
                        this.currentState = 0;
                     } else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
                        if (MainCanvas.soundPlayer.isEnabled()) {
                           MainCanvas.soundPlayer.setEnabled(false);
                           Settings.soundOn = false;
                           MainCanvas.soundPlayer.stop();
                        } else {
                           MainCanvas.soundPlayer.setEnabled(true);
                           Settings.soundOn = true;
                           MainCanvas.soundPlayer.play(0, -1);
                        }
                     }
               }
            }

            // The highlight follows focus after any non-soft key.
            this.lastState = this.currentState;
         }

         this.canvas.repaint();
      }
   }

   public final void pointerPressed(int x, int y) {
      for(int index = 0; index < this.buttons.length; ++index) {
         // Reached only when none of buttons 0 to 4 was hit, so slot 5 is never tested; the
         // selection is cleared.
         if (index == 5) {
            this.currentState = 5;
            this.lastState = this.currentState;
            this.canvas.repaint();
            return;
         }

         if (index != 5 && this.buttons[index].contains(x, y)) {
            // index is at most 4 here, so lastButton always takes index.
            this.lastButton = index <= 4 ? index : this.lastButton;
            this.currentState = index;
            switch (this.currentState) {
               // The back button presses -7; a row presses 53 and is highlighted at once.
               case 4:
                  KeyState.press(-7);
                  return;
               default:
                  this.lastState = index;
                  KeyState.press(53);
                  this.canvas.repaint();
                  return;
            }
         }
      }

   }

   public final void pointerDragged(int x, int y) {
      if (this.currentState != 5) {
         // Moving off the pressed button releases its simulated key, so pointerReleased finds
         // nothing to handle for a row.
         if (!this.buttons[this.currentState].contains(x, y)) {
            switch (this.currentState) {
               case 4:
                  KeyState.release(-7);
                  return;
               default:
                  KeyState.release(53);
                  return;
            }
         }
      } else {
         // With nothing pressed, the selection stays cleared.
         this.currentState = 5;
         this.lastState = this.currentState;
         this.canvas.repaint();
      }

   }

   public final void pointerReleased(int x, int y) {
      // A tap that hides the active overlay goes no further.
      if (super.hideIfActive()) return;
      if (this.currentState != 5) {
         switch (this.currentState) {
            case 4:
               // Releasing on the back button opens SplashScreen with the highlighted row before
               // any key handling.
               this.canvas.setScreen(new SplashScreen(this.canvas, this.lastState));
               if (KeyState.isPressed(-7)) {
                  this.handleKeyPressed(-7);
                  KeyState.release(-7);
               }
               break;
            default:
               this.inputEnabled = true;
               // Key 53 is still pressed only if the pointer stayed on the row; it goes to
               // handleKeyPressed and is then released so it acts once.
               if (KeyState.isPressed(53)) {
                  this.handleKeyPressed(53);
                  KeyState.release(53);
               }
         }
      }

      // The selection is cleared after every release so no row stays highlighted.
      this.currentState = 5;
      this.lastState = this.currentState;
      this.canvas.repaint();
   }
}
