/*
 * Runs the opening sequence: a sound on/off prompt, then two timed full-screen images, then a
 * switch to MainMenu. `state` drives everything: 0 is the prompt, 1 and 2 are splash images held
 * for `timer` milliseconds. `advance()` is the single step between states; it loads the next
 * image, frees the previous one, and forces an immediate repaint. Touch input on the prompt goes
 * through `buttons`, while keys reach `update()` through `pressed` and `keyCode`. `initialize()`
 * loads every asset the screen needs, and `enter()` releases them again.
 */
package app.screen;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.Settings;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import javax.microedition.lcdui.Graphics;

public final class IntroScreen extends OverlayScreen implements GameScreen {

	private MainCanvas canvas;

	/**
	 * Touch areas for the prompt's two choices: index 0 turns sound on, and index
	 * `secondButtonIndex` turns it off.
	 */
	private Rect[] buttons;

	private int state;

	/**
	 * Milliseconds left on the current splash image; it counts down in `update()` during states 1
	 * and 2.
	 */
	private long timer;

	private int textY = 0;

	/**
	 * Set once a sound choice has been made; `update()` in state 0 reads `keyCode` only after this
	 * is true.
	 */
	private boolean pressed = false;

	private TextBlock messageBox;

	private int keyCode = 0;

	private int secondButtonIndex = 1;

	public IntroScreen(MainCanvas canvas) {
		super();
		this.canvas = canvas;
		buttons = new Rect[2];

	}

	/**
	 * Sprite 12 must be loaded before its size is read below, because both buttons are sized from
	 * it.
	 */
	public void initialize() {

		inMenu = false;
		GameAssets.loadSprite(12);

		state = 0;
		GameAssets.loadImage(5);

		GameAssets.loadImages(new int[]{8,
				9, 1});

		GameAssets.loadSprites(new int[]{18,
				14, 13,
				11, 12,

				12, 12,
				0});
		GameAssets.loadFont(2);

		GameAssets.loadMenuData(0);

		setCanvas(canvas);
		IntroScreen screen = this;

		screen.layoutAreas();

		int w = GameAssets.sprites[12]
				.getWidth();
		int h = GameAssets.sprites[12]
				.getHeight();
		// Each button is 1.5 sprite widths by 2 sprite heights and sits on the bottom edge.
		// Example: w=20, h=16, 240x320 screen gives button 0 = (0,288,30,32) and button 1 =
		// (210,288,30,32), mirrored at the right edge.
		screen.buttons[0] = new Rect(0, MainCanvas.screenHeight - (h << 1), w
				+ (w >> 1), h << 1);
		screen.buttons[secondButtonIndex] = new Rect(MainCanvas.screenWidth2
				- w - (w >> 1), MainCanvas.screenHeight - (h << 1), w
				+ (w >> 1), h << 1);

		w = screen.canvas.getWidth();
		w = w - (w >> 2);
		w = screen.canvas.getWidth();
		w = w >> 2;
		w = screen.canvas.getWidth();
		w = w - (w >> 2);
		w = screen.canvas.getWidth();
		// The text line sits 1.25 sprite heights above the bottom; for h=16 and height 320 that is
		// 320-20=300.
		screen.textY = screen.canvas.getHeight();
		screen.textY -= h + (h >> 2);

		GameAssets.sprites[12]
				.getHeight();
		System.out.println("t");
		screen.messageBox = new TextBlock(GameAssets.fonts[2]);
		System.out.println("t1");
		// Wraps data string 28 to the canvas width, giving the prompt's message text.
		screen.messageBox.setText(
				GameAssets.dataFiles[0].getString(28),
				screen.canvas.getWidth());
		System.out.println("t2");
	}

	public void enter() {

		GameAssets.unloadSprite(12);

		GameAssets.unloadImage(5);
		GameAssets.unloadImages(new int[]{8, 9,
				1});

		GameAssets.unloadSprites(new int[]{

		14, 13,
				18, 11,
				12,

				12, 12,
				0});
		GameAssets.unloadFont(2);
		releaseResources();

	}

	/**
	 * Stops the sound player; in state 0 it is stopped as well.
	 */
	public void pause() {
		if (state == 0) {
			MainCanvas.soundPlayer.stop();
		}
		MainCanvas.soundPlayer.stop();
	}

	/**
	 * Restarts track 0 looping (-1), but stops it at once in state 0 so nothing plays while the
	 * sound choice is still open.
	 */
	public void resume() {
		MainCanvas.soundPlayer.play(0, -1);
		if (state == 0) {
			MainCanvas.soundPlayer.stop();
		}
	}

	public void update(long delta) {
		switch (state) {
			case 0 :
				if (pressed) {

					// Right soft key chooses silence and left soft key chooses sound. Either
					// choice moves on to the first splash image.
					if (KeyState.isRightSoft(keyCode)) {
						Settings.soundOn = false;
						MainCanvas.soundPlayer.setEnabled(false);
						advance();
					} else if (KeyState.isLeftSoft(keyCode)) {
						Settings.soundOn = true;
						MainCanvas.soundPlayer.setEnabled(true);
						advance();
					}

				}
				break;
			case 2 :
			case 1 :
				// `timer` can go below zero by up to one frame's `delta`; `advance()` fires on the
				// first update where it is no longer positive.
				if (timer > 0)
					timer -= delta;
				else {
					advance();
				}
				break;
		}
	}

	/**
	 * Each case calls `repaint()` then `serviceRepaints()`, so the new state is drawn before
	 * returning. For example, state 1 frees image 1 before loading image 0, so only one splash
	 * image is held at a time.
	 */
	private void advance() {
		switch (state) {
			case 0 :
				GameAssets.loadImage(1);
				GameAssets.loadSprite(0);
				timer = 3000;
				state = 1;
				canvas.repaint();
				canvas.serviceRepaints();
				return;
			case 1 :
				GameAssets.unloadImage(1);
				GameAssets.loadImage(0);

				timer = 3000;
				state = 2;
				canvas.repaint();
				canvas.serviceRepaints();
				return;
			case 2 :
				GameAssets.unloadImage(0);
				// Music starts only if the prompt enabled the player; the menu then takes over the
				// canvas.
				if (MainCanvas.soundPlayer.isEnabled())
					MainCanvas.soundPlayer.play(0, -1);
				canvas.setScreen(new MainMenu(canvas));
				canvas.repaint();
				canvas.serviceRepaints();
				return;
		}
	}

	public void paint(Graphics g) {
		switch (state) {
			case 0 :
				g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
				g.setColor(0xffffff);
				g.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);

				Graphics gg = g;
				OverlayScreen menu = this;
				gg.setColor(0xffffff);
				// The content area is filled white again before image 5 is centred on it and the
				// message is drawn over it.
				gg.fillRect(menu.contentArea.x, menu.contentArea.y,
						menu.contentArea.width, menu.contentArea.height);

				gg.drawImage(GameAssets.images[5],
						menu.contentArea.centerX(), menu.contentArea.centerY(),

						Graphics.VCENTER | Graphics.HCENTER);
				paintCenter(g, messageBox, 3);

				paintArrows(g, true, true, 1, 2, true);

				break;
			case 1 :
				g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
				g.setColor(0xffffff);
				g.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
				g.drawImage(GameAssets.images[1],
						MainCanvas.screenWidth2 / 2, MainCanvas.screenHeight / 2,

						Graphics.VCENTER | Graphics.HCENTER);
				break;
			case 2 :
				g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
				g.setColor(0xffffff);
				g.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
				g.drawImage(GameAssets.images[0], 0, 0,
						Graphics.TOP | Graphics.LEFT);
				break;
		}
	}

	/**
	 * In state 0 a hit on a button makes the choice at press time. In the splash states a tap only
	 * records code 53 as pressed, and `pointerReleased` acts on it.
	 */
	public void pointerPressed(int x, int y) {
		switch (state) {
			case 0 :
				System.out.println("som tu 1");
				for (int i = 0; i < buttons.length; i++) {
					System.out.println("som na pol ceste");
					if (buttons[i].contains(x, y)) {
						System.out.println("presiel som podmienkou");
						if (i == 0) {
							pressed = true;
							Settings.soundOn = true;
							MainCanvas.soundPlayer.setEnabled(true);
							advance();
						} else if (i == secondButtonIndex) {
							pressed = true;
							Settings.soundOn = false;
							MainCanvas.soundPlayer.setEnabled(false);
							advance();
						}
					}
				}
				break;
			case 2 :
			case 1 :

				KeyState.press(53);
				break;
		}
	}

	public void pointerDragged(int x, int y) {
	}

	/**
	 * In state 0 a release over a button also makes the choice. This covers a press that started
	 * outside both buttons.
	 */
	public void pointerReleased(int x, int y) {
		switch (state) {
			case 0 :
				for (int i = 0; i < buttons.length; i++) {
					if (buttons[i].contains(x, y)) {
						if (i == 0) {
							Settings.soundOn = true;
							MainCanvas.soundPlayer.setEnabled(true);
							advance();
						} else if (i == secondButtonIndex) {
							Settings.soundOn = false;
							MainCanvas.soundPlayer.setEnabled(false);
							advance();
						}
					}
				}
				break;
			case 2 :
			case 1 :
				// Code 53 is handled only if a tap set it as pressed. It is always released
				// afterwards, so one tap causes at most one early `advance()`.
				if (KeyState.isPressed(53)) {

					IntroScreen menu = this;
					switch (menu.state) {
						case 0 :

							if (KeyState.isLeftSoft(53)) {
								menu.keyCode = 53;
								menu.pressed = true;
								Settings.soundOn = true;
								MainCanvas.soundPlayer.setEnabled(true);
								menu.advance();
							} else if (KeyState.isRightSoft(53)) {
								menu.keyCode = 53;
								menu.pressed = true;
								Settings.soundOn = false;
								MainCanvas.soundPlayer.setEnabled(false);
								menu.advance();
							}
							break;
						case 1 :
						case 2 :

							if (KeyState.matchesAction(KeyState.KEY_FIRE,
									53))
								menu.advance();
							break;
					}
					KeyState.release(53);
				}

		}

	}

}
