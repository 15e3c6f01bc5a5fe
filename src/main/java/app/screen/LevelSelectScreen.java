/*
 * Shows a 4-by-5 grid of 20 bonus levels, lets the player pick one with keys or touch, and starts
 * the chosen level in a LevelScreen. initialize loads graphics and fonts and lays out the header,
 * the grid and the touch buttons from sprite sizes and screen resolution. It then reads stored
 * scores from store 9 to fill the per-level scores and count the unlocked levels. paint walks the
 * grid row by row, drawing each cell as unlocked with stars or as locked with the lock image, and
 * records each cell's touch rectangle in levelButtons for pointerReleased to hit-test. Key
 * navigation moves a 0-based selectedLevel together with column and row counters mirrored in
 * MainCanvas; enter unloads the assets loaded by initialize.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.assets.Constants;
import app.assets.GameAssets;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.StoreManager;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import game.score.ScoreEntry;

public final class LevelSelectScreen extends OverlayScreen implements GameScreen {
	private MainCanvas game;
	private int levelId;
	/**
	 * Touch areas: 0 is the square corner button, 1 the nav button centred on the header, 2 the
	 * nav button centred on the grid's bottom edge, and 3 the whole grid (the same object as
	 * gridRect).
	 */
	private Rect[] buttons = new Rect[4];
	/**
	 * One hit rectangle per level in row-major order, rebuilt on every paint; entries stay null
	 * until the first paint, so grid touches rely on paint having run.
	 */
	private Rect[] levelButtons = new Rect[20];
	/**
	 * Index into buttons of the last rectangle touched, read later by pointerDragged and
	 * pointerReleased.
	 */
	private int pressedIndex;
	private TextBlock textRenderer;
	private Rect headerRect;
	private Rect gridRect;
	private int cursorColumn = 0;
	private int cursorRow = 0;
	/**
	 * 0-based index of the level chosen with keys; it moves by 1 horizontally and by 4 vertically
	 * to match the 4-column grid.
	 */
	private int selectedLevel = 0;
	/**
	 * Running 1-based level number while paint walks the grid.
	 */
	private int levelCursor = 0;
	/**
	 * Score text per level from the store, or null for levels with no entry; paint parses it as
	 * the star count.
	 */
	private String[] levelScores = new String[20];
	private String[] levelLabels = new String[20];
	private int scoreCount = 0;
	/**
	 * Number of stored score entries read (at most 20); paint draws levels up to this count plus
	 * one as unlocked.
	 */
	private int unlockedCount = 0;
	/**
	 * Left and right margin that would centre five cells across the screen width.
	 */
	private int gridMarginX;
	/**
	 * Horizontal gap between the four grid columns.
	 */
	private int gapX;
	// 1-based number of the level slot currently touched, -1 when none
	private int selectedSlot = -1;

	/**
	 * Restores the cursor column and row kept in MainCanvas, so the grid keeps its last cursor
	 * position between visits.
	 */
	public LevelSelectScreen(MainCanvas game) {
		this.game = game;
		this.cursorColumn = MainCanvas.levelColumn;
		this.cursorRow = MainCanvas.levelRow;
	}

	public final void initialize() {
		OverlayScreen.inMenu = false;
		MainCanvas.totalScore = 0;
		GameAssets.loadImages(new int[] { 6, 11 });
		System.out.println("haha");
		GameAssets.loadSprites(new int[] { 11, 14, 12, 1, 0 });
		GameAssets.loadFont(0);
		GameAssets.loadFont(1);
		new TextBlock(GameAssets.fonts[1]);

		this.setCanvas(this.game);
		LevelSelectScreen screen = this;
		this.layoutAreas();
		int baseWidth = GameAssets.sprites[0].getWidth();
		int navButtonWidth = GameAssets.sprites[14].getWidth();
		int navButtonHeight = GameAssets.sprites[14].getHeight();
		int backButtonWidth = GameAssets.sprites[12].getWidth();
		// Shift binds looser than minus, so this is (width - 5 * cellWidth) / 2; e.g. width 240
		// and cell 40 give a margin of 20.
		screen.gridMarginX = this.game.getWidth()
				- 5 * GameAssets.sprites[11].getWidth() >> 1;
		screen.gapX = this.game.getWidth() - (screen.gridMarginX << 1)
				- (GameAssets.sprites[11].getWidth() << 2);
		// Whatever four cells and two margins leave is split over three gaps; with the numbers
		// above, (240 - 40 - 160) / 3 = 13.
		screen.gapX /= 3;
		// Wider-than-tall screens get doubled gaps.
		if (MainCanvas.screenWidth2 > MainCanvas.screenHeight) {
			screen.gapX <<= 1;
		}

		new Rect(baseWidth, 0, 4
				* GameAssets.sprites[11].getWidth() + 3
				* screen.gapX, this.game.getHeight());
		// Screens up to 400 pixels tall get a zero-height header, so the grid starts at the top.
		if (this.game.getHeight() <= 400) {
			screen.headerRect = new Rect(0, 0, this.game.getWidth(), 0);
			if (MainCanvas.screenWidth2 == 240
					&& MainCanvas.screenHeight <= 300
					|| MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480) {
				// Compact resolutions use a row pitch of cell height plus star height, the same
				// pitch paint uses for these sizes.
				screen.gridRect = new Rect(
						GameAssets.sprites[12].getWidth() / 2,
						screen.headerRect.height, 4
								* GameAssets.sprites[11].getWidth()
								+ 3 * screen.gapX,
						5 * (GameAssets.sprites[11].getHeight() + GameAssets.images[11]
								.getHeight()));
			} else {
				// Other resolutions add an eighth and a half of the star height to each row,
				// matching paint's extended pitch.
				screen.gridRect = new Rect(
						GameAssets.sprites[12].getWidth() / 2,
						screen.headerRect.height, 4
								* GameAssets.sprites[11].getWidth()
								+ 3 * screen.gapX,
						5 * (GameAssets.sprites[11].getHeight() + GameAssets.images[11]
								.getHeight() + (GameAssets.images[11].getHeight() >> 3) + (GameAssets.images[11].getHeight() >> 1)));
			}
		} else {
			if (MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480) {
				screen.headerRect = new Rect(0, 0, 4
						* GameAssets.sprites[11].getWidth() + 3
						* screen.gapX, 0);
				screen.gridRect = new Rect(
						GameAssets.sprites[12].getWidth() / 2,
						screen.headerRect.height,
						4 * GameAssets.sprites[11].getWidth() + 3
								* screen.gapX,
						5 * (GameAssets.sprites[11].getHeight()
								+ GameAssets.images[11].getHeight()
								+ (GameAssets.images[11].getHeight() >> 3) + (GameAssets.images[11]
								.getHeight() >> 1)));
			} else {
				screen.headerRect = new Rect(0, 0, 4
						* GameAssets.sprites[11].getWidth() + 3
						* screen.gapX, GameAssets.sprites[12]
						.getHeight());
				screen.gridRect = new Rect(
						GameAssets.sprites[12].getWidth() / 2,
						screen.headerRect.height,
						4 * GameAssets.sprites[11].getWidth() + 3
								* screen.gapX,
						5 * (GameAssets.sprites[11].getHeight()
								+ GameAssets.images[11].getHeight()
								+ (GameAssets.images[11].getHeight() >> 3) + (GameAssets.images[11]
								.getHeight() >> 1)));
			}
		}
		// Square of twice the back sprite's width, placed in the bottom-right corner.
		screen.buttons[0] = new Rect(this.game.screenWidth2 - (backButtonWidth << 1),
				this.game.screenHeight - (backButtonWidth << 1), backButtonWidth << 1, backButtonWidth << 1);
		screen.buttons[1] = new Rect(
				screen.headerRect.centerX() - navButtonWidth / 2,
				screen.headerRect.centerY() - navButtonHeight / 2, navButtonWidth, navButtonHeight);
		screen.buttons[2] = new Rect(screen.gridRect.centerX() - navButtonWidth / 2,
				screen.gridRect.bottom() - navButtonHeight / 2, navButtonWidth, navButtonHeight);
		// Shares the gridRect object, so moving gridRect below also moves this touch area.
		screen.buttons[3] = screen.gridRect;
		// center the level grid horizontally
		screen.gridRect.x = this.game.screenWidth2 - screen.gridRect.width >> 1;
		screen.textRenderer = new TextBlock(GameAssets.fonts[1]);
		new TextBlock(GameAssets.fonts[0]);
		int i;
		for (i = 0; i < 20; ++i) {
			screen.levelScores[i] = null;
			screen.levelLabels[i] = null;
		}

		// Store 9 is loaded only if it is not already in memory, before its scores are read.
		StoreManager.openStore(9);
		if (!StoreManager.stores[9].isLoaded()) {
			StoreManager.stores[9].load();
		}

		Vector scores;
		// A null result leaves scoreCount at its previous value, 0 on a fresh screen.
		if ((scores = StoreManager.bonusScores.getScoresByGame(0)) != null) {
			screen.scoreCount = scores.size();
		}

		// Only the first 20 entries are used; each adds its score to MainCanvas.totalScore and
		// unlocks one more level.
		for (i = 0; i < 20; ++i) {
			if (i < screen.scoreCount) {
				ScoreEntry entry = (ScoreEntry) scores.elementAt(i);
				screen.levelScores[i] = Integer.toString(entry.score);
				MainCanvas.totalScore += entry.score;
				++screen.unlockedCount;
			} else {
				screen.levelScores[i] = null;
			}
		}

	}

	/**
	 * Releases the images, sprites and font loaded by initialize before freeing the rest.
	 */
	public final void enter() {
		GameAssets.unloadImages(new int[] { 6, 11 });
		GameAssets.unloadSprites( new int[] { 11, 14, 11, 12, 1, 0 });
		GameAssets.unloadFont(1);
		releaseResources();
	}

	/**
	 * Stops music while the screen is paused.
	 */
	public final void pause() {
		super.active = true;
		MainCanvas.soundPlayer.stop();
	}

	/**
	 * Restarts track 0 with a loop count of -1 after the base class resumes.
	 */
	public final void resume() {
		super.resume();
		MainCanvas.soundPlayer.play(0, -1);
		
	}

	public final void update(long time) {
		if (super.isActive()) {
			;
		}
	}

	/**
	 * Draws the grid only when paintOverlay reports that it drew nothing itself.
	 */
	public final void paint(Graphics g) {
		if (!super.paintOverlay(g)) {
			// 16777215 is 0xFFFFFF, so the background is cleared to white.
			g.setColor(16777215);
			g.fillRect(0, 0, this.game.screenWidth2, this.game.screenHeight);
			
			LevelSelectScreen screen = this;
			Sprite buttonSprite = GameAssets.sprites[11];
			Image starImage = GameAssets.images[11];
			Image lockImage = GameAssets.images[6]; // Khoa
			int padX = (screen.game.getWidth() - 2 * screen.gridRect.x - 4 * buttonSprite.getWidth())/4;
			int padY = (screen.game.getHeight() - 2 * screen.gridRect.y - 5 * buttonSprite.getHeight())/4;
			System.out.println("pX: " + padX + "  pY: " + padY);
			// The counter restarts on each repaint, so cells are numbered 1 to 20 in row-major
			// order every time.
			screen.levelCursor = 0;

			for (int row = 0; row < 5; ++row) {
				for (int column = 0; column < 4; ++column) {
					int stars = 0;

					// A score that fails to parse leaves the cell with 0 stars.
					try {
						if (screen.levelScores[screen.levelCursor] != null) {
							stars = Integer
									.parseInt(screen.levelScores[screen.levelCursor]);
						}
					} catch (Exception e) {
					}

					++screen.levelCursor;
					// Levels below 10 get a space on each side, e.g. " 7 ", while 12 stays "12".
					String label = (screen.levelCursor < 10 ? " "
							+ screen.levelCursor + " " : ""
							+ screen.levelCursor);
					screen.textRenderer.setText(label, buttonSprite
							.getWidth());
					System.out.println("lvel num "+screen.levelCursor);
					System.out.println("sel num "+screen.selectedSlot);
					int lockedX;
					// Compact resolutions use the short row pitch; all others use the extended one
					// in the next branch.
					if (MainCanvas.screenWidth2 == 240
							&& MainCanvas.screenHeight <= 300
							|| MainCanvas.screenWidth2 == 360
							&& MainCanvas.screenHeight == 480) {
						// With unlockedCount 3, levels 1 to 4 draw as playable and 5 to 20 as
						// locked; the touched slot uses the highlighted frame.
						if (screen.levelCursor <= screen.unlockedCount+1) {
							if (screen.selectedSlot == screen.levelCursor) {
								screen.drawLevelButton(g, true, buttonSprite,
										starImage, stars, screen.textRenderer,
										screen.gridRect.x
												+ column
												* (buttonSprite.getWidth() + screen.gapX),
										screen.gridRect.y
												+ row
												* (buttonSprite.getHeight() + starImage
														.getHeight()));
							} else {
								screen.drawLevelButton(g, false, buttonSprite,
										starImage, stars, screen.textRenderer,
										screen.gridRect.x
												+ column
												* (buttonSprite.getWidth() + screen.gapX),
										screen.gridRect.y
												+ row
												* (buttonSprite.getHeight() + starImage
														.getHeight()));
							}
						} else {
							// Locked cells use the same position as unlocked ones, but show the
							// lock image.
							lockedX = screen.gridRect.x
									+ column
									* (buttonSprite.getWidth() + screen.gapX);
							int lockedY = screen.gridRect.y
									+ row
									* (buttonSprite.getHeight() + starImage
											.getHeight());
							drawLockedButton(g, buttonSprite, lockImage, lockedX, lockedY);
						}
					} else if (screen.levelCursor <= screen.unlockedCount+1) {
						if (screen.selectedSlot == screen.levelCursor) {
							screen.drawLevelButton(g, true, buttonSprite, starImage,
									stars, screen.textRenderer, screen.gridRect.x
											+ column * (buttonSprite.getWidth() + screen.gapX),
									screen.gridRect.y
											+ row
											* (buttonSprite.getHeight() + starImage
													.getHeight() + (starImage.getHeight() >> 3)
													+ (starImage.getHeight() >> 1)));
						} else {
							screen.drawLevelButton(g, false, buttonSprite, starImage, stars,
									screen.textRenderer, screen.gridRect.x
											+ column * (buttonSprite.getWidth() + screen.gapX),
									screen.gridRect.y
											+ row
											* (buttonSprite.getHeight() + starImage
													.getHeight() + (starImage.getHeight() >> 3)
													+ (starImage.getHeight() >> 1)));
						}

					} else {
						lockedX = screen.gridRect.x
								+ column
								* (buttonSprite.getWidth() + screen.gapX);
						int lockedY = screen.gridRect.y
								+ row
								* (buttonSprite.getHeight() + starImage
										.getHeight()  + (starImage.getHeight() >> 3)
										+ (starImage.getHeight() >> 1));
						drawLockedButton(g, buttonSprite, lockImage, lockedX, lockedY);
					}
					
					// The hit rectangle's height is cell height plus star height plus two eighths
					// of the star height, so it also covers the star row under the cell.
					if (screen.levelCursor < 21) {
						System.out.println("volam before "+screen.levelCursor);
						screen.levelButtons[screen.levelCursor - 1] = new Rect(
								screen.gridRect.x
										+ column
										* (buttonSprite.getWidth() + screen.gapX),
								screen.gridRect.y
										+ row
										* (buttonSprite.getHeight() + starImage
												.getHeight() + (MainCanvas.screenWidth2 == 240
												&& MainCanvas.screenHeight <= 300
												|| MainCanvas.screenWidth2 == 360
												&& MainCanvas.screenHeight == 480 ? 0 : (starImage.getHeight() >> 3)
												+ (starImage.getHeight() >> 1))),
								buttonSprite.getWidth(),
								buttonSprite.getHeight() + starImage.getHeight() + (starImage.getHeight() >> 3 << 1));
						System.out.println("volam after "+screen.levelCursor);
					}
				}
			}
			
			
			// Draws the base class's arrow overlay on top of the grid.
			super.paintArrows(g, false, true, 0, 9, false);
		}
	}

	/**
	 * Frame 2 marks the selected cell and frame 0 a normal one; the label is drawn inside the
	 * sprite's bounds, and the stars go in a row beneath it.
	 */
	private void drawLevelButton(Graphics g, boolean selected, Sprite sprite,
			Image starImage, int stars, TextBlock text, int x, int y) {
		if (selected) {
			sprite.setFrame(2);
		} else {
			sprite.setFrame(0);
		}

		sprite.setPosition(x, y);
		sprite.paint(g);
		text.draw(
				g,
				new Rect(x, y, sprite.getWidth(), sprite
						.getHeight()), 0, 3);

		// Each star steps right by 1.25 star widths, e.g. 20 pixels for a 16-pixel star.
		for (int i = 0; i < stars; ++i) {
			if (MainCanvas.screenWidth2 == 240
					&& MainCanvas.screenHeight <= 300) {
				// Anchor 20 is TOP | LEFT, so x and y set the star's top-left corner; on 240-wide
				// screens up to 300 tall the stars touch the sprite's bottom.
				g.drawImage(
						starImage,
						x + i
								* (starImage.getWidth() + (starImage.getWidth() >> 2)),
						y + sprite.getHeight() , 20);
			} else {
				g.drawImage(
						starImage,
						x + i
								* (starImage.getWidth() + (starImage.getWidth() >> 2)),
						y + sprite.getHeight() + (starImage.getHeight() >> 3), 20);
			}
		}

	}

	/**
	 * Frame 1 is the locked cell look; the lock image is centred on it.
	 */
	private static void drawLockedButton(Graphics g, Sprite sprite, Image lockImage,
			int x, int y) {
		sprite.setFrame(1);
		sprite.setPosition(x, y);
		sprite.paint(g);
		// With a 40x40 cell and a 16x16 lock, the lock sits 12 pixels in from the cell's left and
		// top edges.
		g.drawImage(
				lockImage,
				x + (sprite.getWidth() >> 1) - (lockImage.getWidth() >> 1),
				y + (sprite.getHeight() >> 1)
						- (lockImage.getHeight() >> 1), 20);
	}

	/**
	 * The base class gets the key first; any key it does not consume leads to a repaint here, even
	 * when nothing changed.
	 */
	private void keyPressed(int keyCode) {
		if (super.handleKey(keyCode)) {
			;
		} else {
			LevelSelectScreen screen = this;
			// Key codes 49, 51, 55 and 57 are ignored apart from the repaint.
			if (keyCode != 49 && keyCode != 51 && keyCode != 57 && keyCode != 55) {
				if (KeyState.isLeftSoft(keyCode)) {
					// selectedLevel is 0-based, so every played level and the next one can be
					// started; starting loads the level settings, switches screens and swaps in
					// the game track.
					if (screen.selectedLevel <= screen.unlockedCount) {
						LevelConfig.loadBonusLevel(screen.selectedLevel);
						screen.levelId = LevelConfig.activeMode;
						LevelScreen levelScreen = new LevelScreen(screen.game,
								screen.levelId, screen.selectedLevel, true);
						screen.game.setScreen(levelScreen);
						MainCanvas.soundPlayer.stop();
						if (MainCanvas.soundPlayer.isEnabled()) {
							MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
						}

					}
					else if (screen.unlockedCount==2&&screen.selectedLevel==0) {
						LevelConfig.loadBonusLevel(screen.selectedLevel);
						screen.levelId = LevelConfig.activeMode;
						LevelScreen levelScreen = new LevelScreen(screen.game,
								screen.levelId, screen.selectedLevel, true);
						screen.game.setScreen(levelScreen);
						MainCanvas.soundPlayer.stop();
						if (MainCanvas.soundPlayer.isEnabled()) {
							MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
						}

					}
				} else if (KeyState.isRightSoft(keyCode)) {
					// Right soft key returns to the main menu.
					screen.game
							.setScreen(new MainMenuScreen(screen.game));
				} else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode)) {
					if (screen.selectedLevel <= screen.unlockedCount) {
						LevelConfig.loadBonusLevel(screen.selectedLevel);
						screen.levelId = LevelConfig.activeMode;
						LevelScreen levelScreen = new LevelScreen(screen.game,
								screen.levelId, screen.selectedLevel, true);
						screen.game.setScreen(levelScreen);
						MainCanvas.soundPlayer.stop();
						if (MainCanvas.soundPlayer.isEnabled()) {
							MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
						}

					}
					else if (screen.unlockedCount==2&&screen.selectedLevel==0) {
						LevelConfig.loadBonusLevel(screen.selectedLevel);
						screen.levelId = LevelConfig.activeMode;
						LevelScreen levelScreen = new LevelScreen(screen.game,
								screen.levelId, screen.selectedLevel, true);
						screen.game.setScreen(levelScreen);
						MainCanvas.soundPlayer.stop();
						if (MainCanvas.soundPlayer.isEnabled()) {
							MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
						}

					}
				} else if (KeyState.matchesAction(KeyState.KEY_LEFT, keyCode)) {
					// Left and up are limited only by the grid edge, while right and down also
					// require the target index to stay within unlockedCount.
					if (screen.cursorColumn > 0) {
						--screen.cursorColumn;
						--MainCanvas.levelColumn;
						--screen.selectedLevel;
					}
				} else if (KeyState.matchesAction(KeyState.KEY_RIGHT, keyCode)) {
					if (screen.selectedLevel + 1 <= screen.unlockedCount
							&& screen.cursorColumn < 3) {
						++screen.cursorColumn;
						++screen.selectedLevel;
						++MainCanvas.levelColumn;
					}
				} else if (KeyState.matchesAction(KeyState.KEY_UP, keyCode)) {
					if (screen.cursorRow > 0) {
						--screen.cursorRow;
						--MainCanvas.levelRow;
						screen.selectedLevel -= 4;
					}
				} else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode)){
					// From selectedLevel 1 with unlockedCount 5, down moves to 5 because 5 <= 5;
					// with unlockedCount 4 it stays put.
					if(screen.selectedLevel + 4 <= screen.unlockedCount&&screen.cursorRow < 4){
						++screen.cursorRow;
						++MainCanvas.levelRow;
						screen.selectedLevel += 4;
					}
				}
			}

			screen.game.repaint();
			System.out.println("selectedLevel "+screen.selectedLevel);
		}
	}

	/**
	 * Every button is tested, so when rectangles overlap, the last one containing the point sets
	 * pressedIndex.
	 */
	public final void pointerPressed(int x, int y) {
		for (int i = 0; i < this.buttons.length; ++i) {
			if (this.buttons[i].contains(x, y)) {
				this.pressedIndex = i;
				switch (this.pressedIndex) {
				case 0:
					// The corner button acts as key -7, which is released only when the finger
					// lifts or slides off.
					KeyState.press(-7);
					break;
				case 1:
					// The nav buttons press 50 and 56, then KeyState.reset clears the key state
					// right away.
					KeyState.press(50);
					KeyState.reset();
					break;
				case 2:
					KeyState.press(56);
					KeyState.reset();
					break;
				case 3:
					// On the grid, only the cell under the finger is highlighted; the level starts
					// on release.
					for (int j = 0; j < this.levelButtons.length; ++j) {
						if (this.levelButtons[j].contains(x, y)) {
							this.selectedSlot = j + 1;

							this.game.repaint();
						}
					}
					break;
				}
			}
		}

	}

	public final void pointerDragged(int x, int y) {
		// Sliding off the pressed rectangle releases its key, so a later release does nothing for
		// button 0.
		if (!this.buttons[this.pressedIndex].contains(x, y)) {
			switch (this.pressedIndex) {
			case 0:
				KeyState.release(-7);
				break;
			case 1:
				KeyState.release(49);
				break;
			case 2:
				KeyState.release(49);
			}
		}

	}

	public final void pointerReleased(int x, int y) {
		// If hideIfActive returns true, the release is used up and nothing else happens; otherwise
		// the highlight is cleared first.
		if (!super.hideIfActive()) {
			this.selectedSlot = -1;

			switch (this.pressedIndex) {
			case 0:
				// The back action fires only if -7 is still held, i.e. the finger did not slide
				// off.
				if (KeyState.isPressed(-7)) {
					this.keyPressed(-7);
					KeyState.release(-7);
				}
				break;
			case 1:
				this.keyPressed(49);
				this.game.repaint();
				break;
			case 2:
				this.keyPressed(49);

				this.game.repaint();
				break;
			case 3:
				for (int i = 0; i < this.levelButtons.length; ++i) {
					if (this.levelButtons[i].contains(x, y)) {
						// i is the 0-based level index, so the unlock rule is the same as for the
						// keys.
						if (i <= this.unlockedCount) {
							LevelConfig.loadBonusLevel(i);
							System.out.println("level: "+i);
							this.levelId = LevelConfig.activeMode;
							LevelScreen levelScreen = new LevelScreen(this.game,this.levelId, i, true);
							this.game.setScreen(levelScreen);
							MainCanvas.soundPlayer.stop();
							if (MainCanvas.soundPlayer.isEnabled()) {
								MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
							}

							
						}
					}
				}

				this.game.repaint();
				break;
			default:
				this.keyPressed(5);
			}

		}
	}
}
