/*
 * Lets the player pick a UI language from six flags laid out as a two-column, three-row grid.
 * `initialize()` loads the flag sprite and computes the grid, and `paint()` draws one flag frame
 * per cell. Touch is turned into code 53: a press selects a cell, dragging off the selected cell
 * cancels, and the release interprets the code as a direction or confirm action. Confirming stores
 * the selected language code and hands the canvas to IntroScreen.
 */
package app.screen;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.core.KeyState;
import app.core.Rect;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class LanguageScreen implements GameScreen {

	private MainCanvas canvas;

	private Rect buttons[];

	private int selected;

	/**
	 * Index i is both the button index and the flag frame drawn in that cell, so this order must
	 * match the sprite frames.
	 */
	private static String languageCodes[] = new String[] {
	/* 0 */"en",
	/* 1 */"de",
	/* 2 */"fr",
	/* 3 */"es",
	/* 4 */"pt",
	/* 5 */"sk" };

	public LanguageScreen(MainCanvas canvas) {
		super();
		this.canvas = canvas;
		buttons = new Rect[6];
	}

	public void initialize() {
		GameAssets.loadSprite(15);
		GameAssets.loadImage(10);
		if (GameAssets.sprites[15] == null) {
			System.out.println("nill lenguagess");

		}

		int w = GameAssets.sprites[15]
				.getWidth();
		int h = GameAssets.sprites[15]
				.getHeight();
		// The gaps are equal: `x1` is the free width split into 3 gaps and `y1` is the free height
		// split into 4. Example: width 240 with w=60 gives `x1`=40, so columns start at 40 and
		// 140. Height 320 with h=40 gives `y1`=50, so rows start at 50, 140 and 230.
		int x1 = (MainCanvas.screenWidth2 - (w << 1)) / 3;
		int y1 = (MainCanvas.screenHeight - h * 3) / 4;
		for (int i = 0; i < 6; i++)
			buttons[i] = new Rect(x1 + i % 2 * (w + x1), y1 + i / 2 * (h + y1),
					w, h);
		selected = 0;
	}

	public void enter() {
		GameAssets.unloadSprite(15);
		GameAssets.unloadImage(10);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void update(long delta) {
	}

	public void paint(Graphics g) {
		Sprite flags = GameAssets.sprites[15];
		g.setClip(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight);

		flags.setFrame(0);
		flags.setPosition(buttons[0].x, buttons[0].y);
		flags.paint(g);

		flags.setFrame(1);
		flags.setPosition(buttons[1].x, buttons[1].y);
		flags.paint(g);

		flags.setFrame(2);
		flags.setPosition(buttons[2].x, buttons[2].y);
		flags.paint(g);

		flags.setFrame(3);
		flags.setPosition(buttons[3].x, buttons[3].y);
		flags.paint(g);

		flags.setFrame(4);
		flags.setPosition(buttons[4].x, buttons[4].y);
		flags.paint(g);

		flags.setFrame(5);
		flags.setPosition(buttons[5].x, buttons[5].y);
		flags.paint(g);

	}

	/**
	 * The last cell hit becomes `selected`; a tap outside every cell leaves the selection and the
	 * key state unchanged.
	 */
	public void pointerPressed(int x, int y) {
		for (int i = 0; i < buttons.length; i++)
			if (buttons[i].contains(x, y)) {
				selected = i;
				KeyState.press(53);
			}

	}

	public void pointerDragged(int x, int y) {
		if (!buttons[selected].contains(x, y))
			KeyState.release(53);
	}

	public void pointerReleased(int x, int y) {
		if (KeyState.isPressed(53)) {
			if (KeyState.matchesAction(KeyState.KEY_LEFT, 53)) {
				if (selected % 2 == 1)
					selected--;
			} else if (KeyState.matchesAction(KeyState.KEY_RIGHT, 53)) {
				if (selected % 2 == 0)
					selected++;
			} else if (KeyState.matchesAction(KeyState.KEY_UP, 53)) {
				if (selected / 2 > 0)
					selected -= 2;
			} else if (KeyState.matchesAction(KeyState.KEY_DOWN, 53)) {
				// Only rows 0 and 1 can move down, so `selected` stays within 0–5.
				if (selected != 5 && selected != 4 && selected / 2 < 3)
					selected += 2;
			} else if (KeyState.matchesAction(KeyState.KEY_FIRE, 53)) {
				GameAssets.setLanguage(languageCodes[selected]);
				canvas.setScreen(new IntroScreen(canvas));
			} else if (KeyState.matchesAction(-6,
					53))
			{
				// Action -6 confirms like fire. Action -7 stores the language but stays on this
				// screen.
				GameAssets.setLanguage(languageCodes[selected]);
				canvas.setScreen(new IntroScreen(canvas));
				System.out.println("tu som mmmm");
			} else if (KeyState.matchesAction(-7,
					53)) {
				GameAssets.setLanguage(languageCodes[selected]);
			}
			canvas.repaint();

			canvas.repaint();

			KeyState.release(53);
		}
	}

}
