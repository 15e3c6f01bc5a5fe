/*
 * Runs one level as a state machine that moves between an intro text, play, a pause menu,
 * scrolling help, two confirm prompts, a result screen and a finished screen. The constructor
 * applies the level or bonus-level settings in LevelConfig and picks the first state. show() loads
 * asset slots, lays out the shared rectangles and restarts the shared RecordStoreRegistry.board,
 * so it must run before update, render or any input. Keyboard actions are taken on key release,
 * and touches are turned into key presses held in KeyState that pointerReleased then delivers
 * through keyReleased, so touch and keys share the same handlers. Sprites come from shared
 * GameAssets slots, so each paint sets frame, transform and position before drawing.
 */
package game.screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import app.assets2.Actor;
import app.assets2.GameAssets;
import app.assets2.GameBoard;
import app.assets2.GameScreen;
import app.assets2.LevelConfig;
import app.assets2.OptionsStore;
import app.assets2.RecordStoreRegistry;
import app.assets2.Resources;
import app.font.BitmapFont;
import app.game.KeyState;
import app.game.Rect;
import app.score.LevelRecord;
import app.text.WrappedText;

/**
 * Keeps its own state, mode and layout, and reads and writes static fields of LevelConfig,
 * GameAssets, RecordStoreRegistry and GameScreen that other screens also use.
 */
public class GameScreen2 implements game.screen.GameScreen {
	/**
	 * The hosting canvas, cast to Canvas for repaint and to Displayable for its width and height,
	 * and asked to swap in the next screen when the level ends.
	 */
	private GameScreen canvas;
	/**
	 * Holds one of the STATE_* values; update, render, paintSide, keyReleased and isButtonActive
	 * each branch on it.
	 */
	private int state;
	/**
	 * The level's game mode as passed in; it picks the goal text, the HUD counters, the ring frame
	 * and how a restart chooses its stage.
	 */
	private int mode;
	private int unusedCounter = 0x00000000;
	/**
	 * BUTTON_* and ITEM_* share one index space into hitBoxes, so selectedButton can name a soft
	 * key, a menu row or a help arrow. Rows are laid out top to bottom as 3, 4, 6, 5.
	 */
	private static final int BUTTON_LEFT = 0x00000000;
	private static final int BUTTON_RIGHT = 0x00000001;
	private static final int BUTTON_SPARE = 0x00000002;
	private static final int ITEM_RESTART = 0x00000003;
	private static final int ITEM_SOUND = 0x00000004;
	private static final int ITEM_QUIT = 0x00000005;
	private static final int ITEM_HELP = 0x00000006;
	private static final int BUTTON_UP = 0x00000007;
	private static final int BUTTON_DOWN = 0x00000008;
	/**
	 * Values of state; STATE_SPARE has no branch in render, keyReleased or isButtonActive.
	 */
	private static final int STATE_PLAY = 0x00000000;
	private static final int STATE_PAUSE = 0x00000001;
	private static final int STATE_RESULT = 0x00000002;
	private static final int STATE_HELP = 0x00000003;
	private static final int STATE_TUTORIAL = 0x00000004;
	private static final int STATE_GOAL = 0x00000005;
	private static final int STATE_CONFIRM_RESTART = 0x00000006;
	private static final int STATE_ALL_DONE = 0x00000007;
	private static final int STATE_CONFIRM_QUIT = 0x00000008;
	private static final int STATE_SPARE = 0x00000009;

	// Touch areas of the soft keys and menu rows.
	private Rect[] hitBoxes = new Rect[9];
	/**
	 * A square eight tiles on a side, centred on the screen; the board, texts and result panel are
	 * all placed against it.
	 */
	private Rect panelArea;
	/**
	 * The same square with two line heights of font slot 3 taken off its top.
	 */
	Rect scrollArea;
	/**
	 * Full canvas height, inset by the width of sprite slot 0 on both sides; help dragging and
	 * menu labels use its width and x range.
	 */
	private Rect listArea;
	/**
	 * The help text window inside the panel, leaving room for the scroll arrows above and below
	 * it.
	 */
	private Rect textArea;
	/**
	 * Set to the same Rect object as panelArea, so a change to one shows in the other.
	 */
	private Rect headerArea;
	private Rect subArea;
	/**
	 * Index into hitBoxes of the box last touched or the focused menu row; pointerDragged indexes
	 * hitBoxes with it, so it has to stay within 0 to 8.
	 */
	private int selectedButton;
	// Counter of the new-best animation, -1 when not shown.
	private int bestMark;
	/**
	 * Per-resolution width, chosen in layoutRects from a table of known screen widths.
	 */
	private static int gridWidth;
	/**
	 * Starts at 50 in layoutRects and is replaced with the platform sprite height on every
	 * paintHud call.
	 */
	private static int cellHeight;
	private static int margin;
	/**
	 * Copied from the left soft-key box after layoutRects has built it.
	 */
	private static int hitBoxWidth;
	/**
	 * Two thirds of the screen width, for example 160 on a 240 pixel screen.
	 */
	private static int wrapWidth;
	/**
	 * Help text, wrapped once in show() and drawn with scrollOffset by paintScroll.
	 */
	private static WrappedText scrollText;
	private static WrappedText headerText;
	private static WrappedText statusText;
	private static WrappedText labelText;
	// Scroll position of the help text and arrow visibility.
	private int scrollOffset;
	/**
	 * Set by scrollByKey when the offset moved, so update repaints only then.
	 */
	private boolean redraw;
	/**
	 * Arrow flags: help opens at the top, so only the down arrow shows at first.
	 */
	private boolean showUpArrow = false;
	private boolean showDownArrow = true;
	int pageIndex = 0x00000000;
	private final int[] animFrames = { 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6 };
	private int animIndex = 0x00000000;
	private int animCounter = 0x00000000;
	/**
	 * Y position moved by animateBar; layoutRects sets it to the panel bottom and animateBar walks
	 * it up to headerArea.y.
	 */
	private int barY = 0x00000000;
	private int barFrames = 0x00000000;
	/**
	 * Level number, also used as the record key and as the index into the stored star list in
	 * getBestScore.
	 */
	private int levelId;
	/**
	 * Picks bonus-level settings, record store slot 9 instead of 0, the bonus score list, and
	 * which level select screen follows a win.
	 */
	private boolean bonus = false;
	// Delay before the game music is restarted.
	int timer = 10;
	/**
	 * Score captured by the fire key on the win screen; resetInput sets it back to zero.
	 */
	private int savedScore = 0x00000000;
	private String inputBuffer = "";
	int spareD = 0;
	int spareE = 2;
	int spareF = 2;

	/**
	 * The level settings are applied before the state is chosen so that LevelConfig.hasCheckpoint
	 * reflects this level.
	 */
	public GameScreen2(GameScreen canvas, int mode, int levelId, boolean isBonus) {
		bonus = isBonus;

		if (bonus) {
			LevelConfig.applyBonusLevel(levelId);
		} else {
			LevelConfig.applyLevel(levelId);
		}

		this.levelId = levelId;
		this.canvas = canvas;
		this.mode = mode;

		// Levels with a checkpoint open on the tutorial text, all others go straight to the goal
		// text.
		if (LevelConfig.hasCheckpoint) {
			state = STATE_TUTORIAL;
		} else {
			state = STATE_GOAL;
		}
	}

	/**
	 * Loads every slot the screen draws from, builds layout and text, resets the board for this
	 * level and loads the level's record store.
	 */
	@Override
	public void show() {
		GameAssets.loadImageSlots(new int[] { 22, 21, 12, 13, 15, 17, 12, 13 });
		GameAssets.loadSpriteSlots(new int[] { 25, 21, 18, 19, 16, 23, 17, 15, 14, 13, 3, 6, 7, 5, 10, 1, 9, 2, 8, 12, 0, 6, 3 });
		// Fonts have to be in place before layoutRects, which reads the line height of font slot
		// 3.
		GameAssets.loadFontSlots(new int[] { 3, 0, 1 });
		// Needs sprite slots 0, 3, 6, 8, 15 and 19 loaded, since every rectangle is sized from
		// those sprites.
		layoutRects();
		GameAssets.loadTextSlot(0);
		GameAssets.loadFontSlots(new int[] { 3, 0, 1 });
		BitmapFont font = GameAssets.fontSlots[3];
		// The three wrapped texts share the font in slot 3 as it stands at this point.
		scrollText = new WrappedText(font);
		headerText = new WrappedText(font);
		statusText = new WrappedText(font);
		GameAssets.loadFontSlot(0);
		BitmapFont normalFont = GameAssets.fontSlots[3];
		labelText = new WrappedText(normalFont);
		int stage;

		String bodyText;
		bodyText = GameAssets.textSlots[0].getString(17);

		// Title string 1, a blank line and body string 17 make the help page; it is wrapped to
		// textArea, which layoutRects created above.
		scrollText.wrap(GameAssets.textSlots[0].getString(1) + "\n\n" + bodyText, textArea.width);
		// A negative spacing pulls the wrapped lines two pixels closer together.
		scrollText.setLineSpacing(-2);

		// Settings are applied again so the board below starts from fresh values even if another
		// screen changed LevelConfig since the constructor.
		if (!bonus) {
			LevelConfig.applyLevel(levelId);
		} else {
			LevelConfig.applyBonusLevel(levelId);
		}

		stage = 0;

		// Modes equal to themeFive or themeFour start at the configured stage; every other mode
		// starts at stage 1.
		if (mode == LevelConfig.themeFive || mode == LevelConfig.themeFour) {
			stage = LevelConfig.stage;
		} else {
			stage = 1;
		}
		// Resets the shared board with this level's mode, stage, start score and difficulty;
		// update, render and the touch handlers all use this board.
		RecordStoreRegistry.board.startLevel(mode, stage, LevelConfig.startScore, LevelConfig.difficulty);
		// Opens the slot returned by mapScreen; startLevel later saves that same slot.
		RecordStoreRegistry.openSlot(mapScreen(0));
		margin = 5;

		if (GameScreen.screenWidth == 128) {
			margin = 5;
		}

		// Reads the box that layoutRects built, so layoutRects must run first.
		hitBoxWidth = hitBoxes[0].width;
		wrapWidth = (2 * (GameScreen.screenWidth)) / 3;

		// Normal levels keep their records in slot 0 and bonus levels in slot 9; saveScore writes
		// back to the same slot.
		if (!bonus) {
			RecordStoreRegistry.openSlot(0);
			RecordStoreRegistry.recordStores[0].load();
		} else {
			RecordStoreRegistry.openSlot(9);
			RecordStoreRegistry.recordStores[9].load();
		}
	}

	/**
	 * Records a finished level with a star count and writes it to the normal or bonus store.
	 * Scores at or above bronzeScore give 3 stars, at or above silverScore 2, anything else 1;
	 * with bronzeScore 3000 and silverScore 2000 a score of 2500 gets 2 stars.
	 */
	private void saveScore() {
		if (!bonus) {
			LevelRecord rec = new LevelRecord();
			rec.type = 0x00000000;
			rec.levelId = levelId;
			rec.name = Integer.toString(levelId);

			if (RecordStoreRegistry.board.getScore() >= LevelConfig.bronzeScore) {
				rec.stars = 3;
			} else if (RecordStoreRegistry.board.getScore() >= LevelConfig.silverScore) {
				rec.stars = 2;
			} else {
				rec.stars = 1;
			}

			// The key is set to the level number before addScore, so the record is filed under
			// that level.
			RecordStoreRegistry.localScores.key = Integer.toString(levelId);
			RecordStoreRegistry.localScores.addScore(rec, levelId);

			// The store is opened only if closed, then saved so the new record is kept on the
			// device.
			if (!RecordStoreRegistry.recordStores[0].isOpen()) {
				RecordStoreRegistry.recordStores[0].open();
			}

			RecordStoreRegistry.recordStores[0].save();
		} else {
			// Same record and star rule as above, written to the bonus list and store slot 9.
			LevelRecord rec = new LevelRecord();
			rec.type = 0x00000000;
			rec.levelId = levelId;
			rec.name = Integer.toString(levelId);

			if (RecordStoreRegistry.board.getScore() >= LevelConfig.bronzeScore) {
				rec.stars = 3;
			} else if (RecordStoreRegistry.board.getScore() >= LevelConfig.silverScore) {
				rec.stars = 2;
			} else {
				rec.stars = 1;
			}

			RecordStoreRegistry.localBonusScores.key = Integer.toString(levelId);
			RecordStoreRegistry.localBonusScores.addScore(rec, levelId);

			if (!RecordStoreRegistry.recordStores[9].isOpen()) {
				RecordStoreRegistry.recordStores[9].open();
			}

			RecordStoreRegistry.recordStores[9].save();
		}
	}

	// Always resolves the slot for selector 0; the argument is not read.
	private int mapScreen(int prevScreen) {
		switch (0) {
		case 1:
			return 2;

		case 2:
			return 3;

		case 3:
			return 4;

		case 4:
			return 6;

		case 5:
			return 5;

		case 6:
			return 7;

		case 7:
			return 8;

		case 20:
			return 1;

		default:
			return 0;
		}
	}

	/**
	 * Releases the asset slots taken in show() and closes the record slots it opened, including
	 * slot 9 for a bonus level.
	 */
	@Override
	public void hide() {
		GameAssets.unloadImageSlots(new int[] { 22, 21, 12, 13, 15, 17, 12, 13 });
		GameAssets.unloadSpriteSlots(new int[] { 25, 21, 18, 23, 16, 17, 16, 15, 14, 13, 0, 1, 12, 2, 10, 5, 6, 7, 8, 9, 3 });
		GameAssets.unloadSpriteSlots(new int[] { 19, 12 });
		GameAssets.unloadFontSlot(0);
		GameAssets.unloadFontSlot(1);
		RecordStoreRegistry.closeSlot(mapScreen(mode));

		if (bonus) {
			RecordStoreRegistry.closeSlot(9);
		}
	}

	/**
	 * Called when the app loses focus. A level in play is saved and switched to the pause menu by
	 * startLevel, all sound stops, and held keys are cleared so none stays down on return.
	 */
	@Override
	public void pause() {
		if (state == STATE_PLAY) {
			startLevel();
		}

		GameScreen.manager.stopAll();
		KeyState.clearKeys();
	}

	/**
	 * Restarts the game music; the -1 is the same looping argument used everywhere music starts.
	 */
	@Override
	public void resume() {
		GameScreen.manager.play(Resources.idxGame, -1);
	}

	/**
	 * Derives every rectangle and several Actor sizes from the tile sprite and screen size; run
	 * once from show() after the sprite and font slots are loaded.
	 */
	private void layoutRects() {
		// The width of sprite slot 6 is the tile size; the panel is eight of these across and
		// down.
		Actor.tileSize = ((Layer) GameAssets.spriteSlots[6]).getWidth();
		// Subtraction binds before the shift, so x is (width - 8 tiles) / 2. With a 240x320 screen
		// and 24 pixel tiles the panel is 192 square at x 24, y 64.
		panelArea = new Rect((GameScreen.screenWidth) - ((Actor.tileSize) << 3) >> 1, (GameScreen.screenHeight) - ((Actor.tileSize) << 3) >> 1,
				(Actor.tileSize) << 3, (Actor.tileSize) << 3);
		scrollArea = new Rect((GameScreen.screenWidth) - ((Actor.tileSize) << 3) >> 1, (GameScreen.screenHeight) - ((Actor.tileSize) << 3) >> 1,
				(Actor.tileSize) << 3, (Actor.tileSize) << 3);
		// Moving y down and cutting height by the same two line heights keeps the bottom edge
		// where the panel's is.
		scrollArea.y += GameAssets.fontSlots[3].getLineHeight() << 1;
		scrollArea.height -= GameAssets.fontSlots[3].getLineHeight() << 1;
		// Panel width times 256 divided by 48; a 192 pixel panel gives 1024.
		Actor.tileSpeed = ((panelArea.width) << 8) / 48;
		// Half the extra width of sprite 3 over a tile, so it is drawn centred on a tile; a 32
		// pixel sprite on 24 pixel tiles gives 4. The next line does the same for sprite 8.
		Actor.bombOffset = ((((Layer) GameAssets.spriteSlots[3]).getWidth()) - (Actor.tileSize)) >> 1;
		Actor.crossOffset = ((((Layer) GameAssets.spriteSlots[8]).getWidth()) - (Actor.tileSize)) >> 1;
		int keyIconWidth = GameAssets.spriteSlots[0].getWidth();
		int keyIconHeight = GameAssets.spriteSlots[0].getHeight();
		int barWidth = GameAssets.spriteSlots[15].getWidth();
		int barHeight = GameAssets.spriteSlots[15].getHeight();
		// Left soft-key box: bottom-left corner, one and a half bar sprites wide and one bar high.
		// The right box mirrors it against the right edge.
		hitBoxes[0] = new Rect(0, GameScreen.screenHeight - barHeight, barWidth + (barWidth >> 1), barHeight);
		hitBoxes[1] = new Rect(GameScreen.screenWidth - barWidth - (barWidth >> 1), GameScreen.screenHeight - barHeight, barWidth +
				(barWidth >> 1), barHeight);

		if (GameScreen.screenHeight < 320) {
			listArea = new Rect(keyIconWidth, 0, (GameScreen.screenWidth) - (keyIconWidth << 1), canvas.getHeight());
		} else {
			listArea = new Rect(keyIconWidth, 0, (GameScreen.screenWidth) - (keyIconWidth << 1), canvas.getHeight());
		}

		// The lower half of listArea, same width.
		subArea = new Rect(listArea.x, listArea.y + listArea.height / 2, listArea.width, listArea.height / 2);
		Layer trayImage = GameAssets.spriteSlots[15];
		// The four menu rows are stacked one tray height apart from this y. With a 320 high screen
		// and 30 pixel trays it is 160 - 60 - 15 = 85, giving rows at 85, 115, 145 and 175.
		int trayY = ((GameScreen.screenHeight) >> 1) - ((((Layer) GameAssets.spriteSlots[15]).getHeight()) << 1) - ((((Layer) GameAssets.spriteSlots[15]).getHeight()) >> 1);
		int trayX = ((GameScreen.screenWidth) >> 1) - ((trayImage.getWidth()) >> 1);
		int centerX = listArea.getCenterX();
		// Box 2 is a zero-size rectangle at the origin; paintMenu only uses its y, which is 0.
		hitBoxes[2] = new Rect(0, 0, 0, 0);
		// Menu rows span the full canvas width; rows 3, 4, 6 and 5 are placed in that order from
		// top to bottom, matching the up and down order in handleMenuKey.
		hitBoxes[3] = new Rect(0, trayY, ((Displayable) canvas).getWidth(), trayImage.getHeight());
		trayY += trayImage.getHeight();
		hitBoxes[4] = new Rect(0, trayY, ((Displayable) canvas).getWidth(), trayImage.getHeight());
		trayY += trayImage.getHeight();
		hitBoxes[6] = new Rect(0, trayY, ((Displayable) canvas).getWidth(), trayImage.getHeight());
		trayY += trayImage.getHeight();
		hitBoxes[5] = new Rect(0, trayY, ((Displayable) canvas).getWidth(), trayImage.getHeight());
		// Default width is 194/240 of the screen; a 300 pixel screen gives 58200 / 240 = 242. The
		// table below replaces it for known widths, some also depending on height.
		gridWidth = GameScreen.screenWidth * 194 / 240;

		if (GameScreen.screenWidth == 128) {
			gridWidth = 108;
		} else if (GameScreen.screenWidth == 176) {
			gridWidth = 140;
		} else if (GameScreen.screenWidth == 208) {
			gridWidth = 160;
		} else if (GameScreen.screenWidth == 220) {
			gridWidth = 126;
		} else if (GameScreen.screenWidth == 240) {
			gridWidth = 194;
		} else if (GameScreen.screenWidth == 320) {
			if (GameScreen.screenHeight == 480) {
				gridWidth = 256;
			} else {
				gridWidth = 178;
			}
		} else if (GameScreen.screenWidth == 352) {
			gridWidth = 282;
		} else if (GameScreen.screenWidth == 360) {
			gridWidth = 288;
		} else if (GameScreen.screenWidth == 480) {
			if (GameScreen.screenHeight >= 640) {
				gridWidth = 390;
			} else {
				gridWidth = 194;
			}
		} else if (GameScreen.screenWidth == 540) {
			gridWidth = 438;
		}

		// Placeholder only; paintHud overwrites it with the platform sprite height before using
		// it.
		cellHeight = 50;
		int arrowWidth = GameAssets.spriteSlots[19].getWidth();
		int arrowHeight = GameAssets.spriteSlots[19].getHeight();
		// headerArea is the very same Rect as panelArea, not a copy.
		headerArea = panelArea;
		// The panel with two arrow heights taken off the top and two off the bottom. With tiles of
		// 24 and arrows 10 high, y is 64 + 20 = 84 and height 192 - 40 = 152.
		textArea = new Rect((GameScreen.screenWidth) - ((Actor.tileSize) << 3) >> 1, ((GameScreen.screenHeight) - ((Actor.tileSize) << 3) >>
				1) + (arrowHeight << 1), (Actor.tileSize) << 3, ((Actor.tileSize) << 3) - (arrowHeight << 2));
		// Up-arrow box: two arrow heights tall just above textArea, centred on listArea. The
		// down-arrow box is the same size starting at textArea's bottom.
		hitBoxes[7] = new Rect(centerX - (arrowWidth >> 1), textArea.y - (arrowHeight << 1), arrowWidth, arrowHeight << 1);
		hitBoxes[8] = new Rect(centerX - (arrowWidth >> 1), textArea.getBottom(), arrowWidth, arrowHeight << 1);
		// Start of the bar animation; animateBar counts this down to headerArea.y, which equals
		// panelArea.y.
		barY = panelArea.y + panelArea.height;
	}

	/**
	 * Called once per tick. It counts down the music restart and advances whichever state is
	 * active: board play, the result animation or help scrolling.
	 */
	@Override
	public void update(long delta) {
		// Only while hiddenState is 0: after timer reaches 0, a shownState of 1 is cleared, game
		// music restarts and the timer is set back to 10 ticks.
		if (GameScreen.hiddenState == 0) {
			if (timer > 0) {
				timer--;
			} else {
				if (GameScreen.shownState == 1) {
					GameScreen.shownState = 0;
					GameScreen.manager.play(Resources.idxGame, -1);
					timer = 10;
				}
			}
		}

		// During play the board is stepped first, then checked; a loss is tested before a win, so
		// a board reporting both ends as a loss.
		if (state == STATE_PLAY) {
			RecordStoreRegistry.board.update(delta);

			if (RecordStoreRegistry.board.isLost()) {
				state = STATE_RESULT;
			} else if (RecordStoreRegistry.board.isWon()) {
				state = STATE_RESULT;
				bestMark = -1;
				// On a win the star count earned now, using the same bronze and silver thresholds
				// as saveScore, is compared with the stored best. With 2 stars stored and 3
				// earned, bestMark becomes 0 and the new-best animation starts.
				int bestScore = getBestScore();
				int stars = RecordStoreRegistry.board.getScore() >= LevelConfig.bronzeScore ? 3
						: RecordStoreRegistry.board.getScore() >= LevelConfig.silverScore ? 2 : 1;

				if (bestScore < stars) {
					bestMark = 0;
				}
			}

			((Canvas) canvas).repaint();
		}

		// On the result screen animateBar runs first. bestMark then cycles through 0 to 9 with a
		// repaint each tick, for as long as the screen stays up.
		if (state == STATE_RESULT) {
			animateBar();

			if (bestMark >= 0) {
				bestMark++;
				bestMark %= 10;
				((Canvas) canvas).repaint();
			}
		}

		// Held up or down keys are polled each tick, so holding a key, or a touched help arrow
		// that presses one, keeps scrolling; it repaints only if the offset moved.
		if (state == STATE_HELP) {
			redraw = false;
			scrollByKey();

			if (redraw) {
				((Canvas) canvas).repaint();
			}
		}

		if (state == STATE_PAUSE) {
		}
	}

	/**
	 * Moves barY one pixel at a time up to headerArea.y, sleeping 1 ms and asking for a repaint at
	 * each step, all on the calling thread, so update does not return until it ends. After the
	 * first run barY already equals headerArea.y and later calls return at once. It relies on barY
	 * starting at or below the header in screen terms, which layoutRects sets up.
	 */
	private void animateBar() {
		while (barY != headerArea.y) {
			barY--;
			barFrames++;

			try {
				Thread.sleep(1L);
			} catch (Exception e) {
			}

			((Canvas) canvas).repaint();
		}
	}

	private void advanceFrame() {
		int interval = 0;
		int animFrameCount = animFrames.length - 1;

		if (animIndex < animFrameCount) {
			animIndex++;
		} else {
			if (animCounter > 0) {
				animCounter--;
			}

			animIndex = 0;
		}

		((Canvas) canvas).repaint();
	}

	/**
	 * Clears the stored score and the input buffer; every state change out of a prompt or result
	 * goes through it.
	 */
	private void resetInput() {
		try {
			savedScore = 0x00000000;
			inputBuffer = "";
		} catch (Exception ex) {
			System.out.println("Exception in: RESET()");
		}
	}

	/**
	 * Scrolls help by half a line per call while key group 1 (up) or 2 (down) is held. The step
	 * uses the system default font height when the Cyrillic flag is set, otherwise font slot 3;
	 * with a 14 pixel line that is 7 pixels.
	 */
	public void scrollByKey() {
		if (KeyState.isGroupActive(1)) {
			if (GameAssets.useCyrillicFont) {
				scrollOffset -= (Font.getDefaultFont().getHeight()) >> 1;
				showUpArrow = true;
				showDownArrow = true;
			} else {
				scrollOffset -= (GameAssets.fontSlots[3].getLineHeight()) >> 1;
				showUpArrow = true;
				showDownArrow = true;
			}

			// Clamped at the top, where the up arrow hides and the down arrow shows.
			if (scrollOffset < 0) {
				scrollOffset = 0;
				showUpArrow = false;
				showDownArrow = true;
			}

			redraw = true;
		} else if (KeyState.isGroupActive(2)) {
			// Lowest offset is text height minus window height, never below 0: 400 pixels of text
			// in a 152 pixel window gives 248; text shorter than the window cannot scroll.
			int maxScroll = Math.max(0, scrollText.getTotalHeight() - textArea.height);

			if (GameAssets.useCyrillicFont) {
				scrollOffset += (Font.getDefaultFont().getHeight()) >> 1;
				showUpArrow = true;
				showDownArrow = true;
			} else {
				scrollOffset += (GameAssets.fontSlots[3].getLineHeight()) >> 1;
				showUpArrow = true;
				showDownArrow = true;
			}

			if (scrollOffset > maxScroll) {
				scrollOffset = maxScroll;
				showUpArrow = true;
				showDownArrow = false;
			}

			redraw = true;
		}
	}

	/**
	 * Paints a full frame for the current state: background colour first, then panel content, then
	 * the bottom soft-key labels from paintSide last so they sit on top.
	 */
	@Override
	public void render(Graphics g) {
		// Clears the whole screen to RGB 0, 20, 80 before any state drawing.
		g.setColor(0x00000000, 0x00000014, 0x00000050);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);

		// Each non-play state draws image slot 22 at the top-left (anchor 20 is TOP|LEFT) and then
		// its own text over the panel band from paintBoard.
		switch (state) {
		case STATE_PLAY:
			RecordStoreRegistry.board.draw(g);
			paintHud(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		case STATE_PAUSE:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintMenu(g);
			paintSide(g);
			break;

		case STATE_RESULT:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintBottomBar(g);
			paintScore(g);
			paintSide(g);
			break;

		case STATE_HELP:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintBottomBar(g);
			paintScroll(g);
			paintSide(g);
			break;

		case STATE_TUTORIAL:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintTitle(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		case STATE_GOAL:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintLevelText(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		case STATE_CONFIRM_RESTART:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintRestartQuestion(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		case STATE_ALL_DONE:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintStatus(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		case STATE_CONFIRM_QUIT:
			g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
			paintBoard(g);
			paintQuitQuestion(g);
			paintBottomBar(g);
			paintSide(g);
			break;

		// STATE_SPARE, or any other value, leaves only the background colour.
		default:
		}
	}

	/**
	 * Wraps string 77 to the panel width with tighter lines and passes half the block height as
	 * the offset argument that paintScroll uses for scrolling.
	 */
	private void paintQuitQuestion(Graphics g) {
		BitmapFont smallFont = GameAssets.fontSlots[3];
		WrappedText paragraph = new WrappedText(smallFont);
		String text = GameAssets.textSlots[0].getString(77);
		paragraph.wrap(text, panelArea.width);
		paragraph.setLineSpacing(-2);
		paragraph.draw(g, panelArea, paragraph.getTotalHeight() >> 1, 3);
	}

	/**
	 * Message shown after the last level. Normal levels show strings 73 and 74 joined when
	 * activeState is 180 and string 72 otherwise; bonus levels show string 76 when lastState is 60
	 * and 75 otherwise.
	 */
	private void paintStatus(Graphics g) {
		BitmapFont font = GameAssets.fontSlots[3];
		WrappedText wt = new WrappedText(font);
		String string = "";

		if (!bonus) {
			if (GameScreen.activeState == 180) {
				string = GameAssets.textSlots[0].getString(73) + " " + GameAssets.textSlots[0].getString(74);
			} else {
				string = GameAssets.textSlots[0].getString(72);
			}
		} else {
			if (GameScreen.lastState == 60) {
				string = GameAssets.textSlots[0].getString(76);
			} else {
				string = GameAssets.textSlots[0].getString(75);
			}
		}

		wt.wrap(string, panelArea.width);
		int blockH = wt.getTotalHeight();
		// The block is centred on the panel: with a centre of 160 and a total height of 42 the
		// first line starts at 139, and each further line goes down one line height of font slot
		// 3, centred on the screen.
		int y = panelArea.getCenterY() - (blockH >> 1);

		for (int i = 0; i < wt.getLineCount(); i++) {
			GameAssets.fontSlots[3].drawString(g, wt.getLine(i).toCharArray(), GameScreen.screenWidth >> 1, y, 0x00000011);
			y += GameAssets.fontSlots[3].getLineHeight();
		}
	}

	/**
	 * Same layout as the quit prompt for string 78, drawn with an offset of 0.
	 */
	private void paintRestartQuestion(Graphics g) {
		BitmapFont smallFont = GameAssets.fontSlots[3];
		WrappedText paragraph = new WrappedText(smallFont);
		String text = GameAssets.textSlots[0].getString(78);
		paragraph.wrap(text, panelArea.width);
		paragraph.setLineSpacing(-2);
		paragraph.draw(g, panelArea, 0, 3);
	}

	/**
	 * Builds the goal sentence for this mode from text strings and LevelConfig numbers (moves,
	 * target score, time, counts), then centres it in the panel the same way paintStatus does. A
	 * mode outside 0 to 7 leaves the string empty.
	 */
	private void paintLevelText(Graphics g) {
		String string = "";
		BitmapFont smallFont = GameAssets.fontSlots[3];
		WrappedText infoText = new WrappedText(smallFont);

		switch (mode) {
		case 0x00000000:
			string = GameAssets.textSlots[0].getString(43) + " " + LevelConfig.par + " " + GameAssets.textSlots[0].getString(44) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000001:
			string = GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37) + " " + GameAssets.textSlots[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.textSlots[0].getString(46);
			break;

		case 0x00000002:
			string = GameAssets.textSlots[0].getString(39) + " " + LevelConfig.specialCount + " " + GameAssets.textSlots[0].getString(40) + " " + GameAssets.textSlots[0].getString(43) + " " + LevelConfig.par + " " + GameAssets.textSlots[0].getString(48) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000003:
			string = GameAssets.textSlots[0].getString(41) + " " + LevelConfig.bonusCount + " " + GameAssets.textSlots[0].getString(42) + " " + GameAssets.textSlots[0].getString(47) + " " + LevelConfig.par + " " + GameAssets.textSlots[0].getString(48) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000004:
			string = GameAssets.textSlots[0].getString(38) + " " + GameAssets.textSlots[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.textSlots[0].getString(46) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000005:
			string = GameAssets.textSlots[0].getString(38) + " " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000006:
			string = GameAssets.textSlots[0].getString(39) + " " + LevelConfig.specialCount + " " + GameAssets.textSlots[0].getString(40) + " " + GameAssets.textSlots[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.textSlots[0].getString(46) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		case 0x00000007:
			string = GameAssets.textSlots[0].getString(43) + " " + LevelConfig.par + " " + GameAssets.textSlots[0].getString(44) + " " + GameAssets.textSlots[0].getString(45) + " " + LevelConfig.timeLimit + " " + GameAssets.textSlots[0].getString(46) + ". " + GameAssets.textSlots[0].getString(36) + " " + LevelConfig.goldScore + " " + GameAssets.textSlots[0].getString(37);
			break;

		default:
		}

		infoText.wrap(string, panelArea.width);
		int blockH = infoText.getTotalHeight();
		int y = panelArea.getCenterY() - (blockH >> 1);

		for (int i = 0; i < infoText.getLineCount(); i++) {
			GameAssets.fontSlots[3].drawString(g, infoText.getLine(i).toCharArray(), GameScreen.screenWidth >> 1, y,
					0x00000011);
			y += GameAssets.fontSlots[3].getLineHeight();
		}
	}

	/**
	 * Tutorial page: while pendingAction is 0 the general string 30 shows; after the first left
	 * soft key it shows the page for the mode. Modes 4, 6 and 7 have no entry and get an empty
	 * message.
	 */
	private void paintTitle(Graphics g) {
		String message = "";
		BitmapFont smallFont = GameAssets.fontSlots[3];
		WrappedText instructionText = new WrappedText(smallFont);

		if (GameScreen.pendingAction == 0x00000000) {
			message = GameAssets.textSlots[0].getString(30);
		} else {
			switch (mode) {
			case 0x00000000:
				message = GameAssets.textSlots[0].getString(31);
				break;

			case 0x00000001:
				message = GameAssets.textSlots[0].getString(35);
				break;

			case 0x00000002:
				message = GameAssets.textSlots[0].getString(33);
				break;

			case 0x00000003:
				message = GameAssets.textSlots[0].getString(34);
				break;

			case 0x00000005:
				message = GameAssets.textSlots[0].getString(32);
				break;

			default:
			}
		}

		// Wrapped 10 pixels narrower than the panel, then centred vertically on it and
		// horizontally on the screen.
		instructionText.wrap(message, panelArea.width - 10);
		int blockH = instructionText.getTotalHeight();
		int y = panelArea.getCenterY() - (blockH >> 1);

		for (int i = 0; i < instructionText.getLineCount(); i++) {
			GameAssets.fontSlots[3].drawString(g, instructionText.getLine(i).toCharArray(), GameScreen.screenWidth >> 1, y,
					0x00000011);
			y += GameAssets.fontSlots[3].getLineHeight();
		}
	}

	/**
	 * Draws the up and down arrows when the text does not fit in textArea, then the help text
	 * shifted by scrollOffset.
	 */
	private void paintScroll(Graphics g) {
		if (scrollText.getTotalHeight() >= textArea.height) {
			Sprite arrow = GameAssets.spriteSlots[19];

			// One sprite serves both arrows, so frame and transform are set before each paint.
			// TRANS_MIRROR_ROT180 turns the sprite upside down for the up arrow, which sits one
			// sprite height below the panel top.
			if (showUpArrow) {
				arrow.setFrame(0x00000000);
				arrow.setTransform(Sprite.TRANS_MIRROR_ROT180);
				((Layer) arrow).setPosition(hitBoxes[7].x, panelArea.y + ((Layer) arrow).getHeight());
				arrow.paint(g);
			}

			if (showDownArrow) {
				arrow.setFrame(0x00000000);
				arrow.setTransform(Sprite.TRANS_NONE);
				((Layer) arrow).setPosition(hitBoxes[8].x, panelArea.getBottom() - ((Layer) arrow).getHeight());
				arrow.paint(g);
			}
		}

		// The third argument is the scroll position; scrollByKey, scrollUp and scrollDown keep it
		// between 0 and the text height minus the window height.
		scrollText.draw(g, textArea, scrollOffset, 0x00000014);
	}

	private void paintBackground(Graphics g) {
		g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.setColor(0x00000000, 0x00000014, 0x00000050);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		g.drawImage(GameAssets.imageSlots[22], 0, 0, 20);
	}

	/**
	 * Top bar during play: a border above the panel, a three-part stats strip with the move, time
	 * and target counters, the score, the progress fill on the platform sprite, and a ring whose
	 * frame shows the mode.
	 */
	private void paintHud(Graphics g) {
		Sprite platformSprite = GameAssets.spriteSlots[15];
		Sprite borderSprite = GameAssets.spriteSlots[14];
		Sprite ringSprite = GameAssets.spriteSlots[21];
		// The border sprite is mirrored and placed so its bottom meets the panel top.
		borderSprite.setPosition(0, panelArea.y - borderSprite.getHeight());
		borderSprite.setTransform(Sprite.TRANS_MIRROR);
		borderSprite.setFrame(0x00000000);
		borderSprite.paint(g);
		// The strip is a left cap (frame 0) at x 5, middle pieces (frame 1) and a right cap (frame
		// 2), all one eighth of the platform height from the top.
		Sprite statsPanel = GameAssets.spriteSlots[16];
		statsPanel.setFrame(0x00000000);
		((Layer) statsPanel).setPosition(5, 0 + (((Layer) platformSprite).getHeight() / 8));
		statsPanel.paint(g);
		statsPanel.setFrame(1);

		// Middle pieces are tiled while they start left of the right cap: on a 240 screen with 20
		// pixel pieces they go at 25, 45 and so on up to 205, and the cap at 215.
		for (int si = 5 + ((Layer) statsPanel).getWidth(); si < ((GameScreen.screenWidth) - 5 -
				((Layer) statsPanel).getWidth()); si += ((Layer) statsPanel).getWidth()) {
			((Layer) statsPanel).setPosition(si, 0 + (((Layer) platformSprite).getHeight() / 8));
			statsPanel.paint(g);
		}

		statsPanel.setFrame(2);
		((Layer) statsPanel).setPosition((GameScreen.screenWidth) - 5 - ((Layer) statsPanel).getWidth(), 0 + (((Layer) platformSprite).getHeight() / 8));
		statsPanel.paint(g);
		BitmapFont font = GameAssets.fontSlots[1];
		Rect textArea = new Rect(5, 0 + (((Layer) platformSprite).getHeight() / 8), ((Layer) statsPanel).getWidth(),
				((Layer) statsPanel).getHeight());
		String text = " ";

		// Modes other than 1, 4, 6 and 7 show moves left as "m" plus par minus actionCount, so par
		// 20 after 7 actions shows m13. Mode 7 shows actions taken; modes 1, 4 and 6 show seconds
		// left only once fewer than 10 remain.
		if ((mode != 1) && (mode != 7) && (mode != 4) && (mode != 6)) {
			text += "m" + Integer.toString(LevelConfig.par - GameScreen.actionCount) + " ";
		} else {
			if (mode == 7) {
				text += "m" + Integer.toString(GameScreen.actionCount) + " ";
			} else if (((mode == 1) || (mode == 4) || (mode == 6)) &&
					((LevelConfig.timeLimit - RecordStoreRegistry.board.getElapsedSeconds()) < 10L)) {
				text += " " + Integer.toString(((int) LevelConfig.timeLimit) -
						RecordStoreRegistry.board.getElapsedSeconds()) + " ";
			}
		}

		// Modes 2, 3 and 6 append the count still needed as "d" plus target minus matches; once
		// matches pass the target it shows d0 instead of a negative number.
		if (mode == 3) {
			if ((LevelConfig.bonusCount - GameBoard.matches) >= 0) {
				text += "d" + (LevelConfig.bonusCount - GameBoard.matches);
			} else {
				text += "d0";
			}
		}

		if (mode == 2) {
			if ((LevelConfig.specialCount - GameBoard.matches) >= 0) {
				text += "d" + (LevelConfig.specialCount - GameBoard.matches);
			} else {
				text += "d0";
			}
		}

		if (mode == 6) {
			if ((LevelConfig.specialCount - GameBoard.matches) >= 0) {
				text += "d" + (LevelConfig.specialCount - GameBoard.matches);

				if ((LevelConfig.timeLimit - RecordStoreRegistry.board.getElapsedSeconds()) < 10L) {
					text += " " + Integer.toString(((int) LevelConfig.timeLimit) -
							RecordStoreRegistry.board.getElapsedSeconds());
				}
			} else {
				text += "d0";

				if ((LevelConfig.timeLimit - RecordStoreRegistry.board.getElapsedSeconds()) < 10L) {
					text += " " + Integer.toString(((int) LevelConfig.timeLimit) -
							RecordStoreRegistry.board.getElapsedSeconds());
				}
			}
		}

		// The counter text starts one space width inside the strip, its baseline taken from the
		// strip's middle plus a quarter line height.
		font.drawString(g, text.toCharArray(), textArea.x + font.getSpaceWidth(),
				((textArea.y + textArea.height) / 2) + (font.getLineHeight() / 4), 0x00000006);
		// cellHeight becomes the platform height here, so the fill below and the next frame use
		// the sprite's real size.
		cellHeight = ((Layer) platformSprite).getHeight();
		((Layer) platformSprite).setPosition(panelArea.getCenterX() - ((((Layer) platformSprite).getWidth()) >> 1), 0);
		platformSprite.setFrame(2);
		platformSprite.paint(g);

		try {
			Rect scoreArea = new Rect(panelArea.getCenterX() - ((((Layer) platformSprite).getWidth()) >> 1) +
					((Layer) platformSprite).getWidth(), 0 + (((Layer) platformSprite).getHeight() / 8), ((Displayable) canvas).getWidth(),
					((Layer) statsPanel).getHeight());
			font.drawString(g, ("*" + Integer.toString(RecordStoreRegistry.board.getScore())).toCharArray(), scoreArea.x,
					((scoreArea.y + scoreArea.height) / 2) + (font.getLineHeight() / 4), 0x00000006);

			// For modes other than themeTwo, the clip's top is computed from the board progress.
			// Frame 0 is painted inside that clip, frame 2 over the full screen, then frame 0
			// clipped again, so frame 0 shows only within the clipped area.
			if (mode != LevelConfig.themeTwo) {
				g.setClip(panelArea.getCenterX() - (cellHeight >> 1), ((256 - (cellHeight *
						RecordStoreRegistry.board.getProgress())) >> 8), ((Layer) platformSprite).getWidth(),
						platformSprite.getHeight() - borderSprite.getHeight());
				platformSprite.setFrame(0x00000000);
				platformSprite.paint(g);
				// The clip is reset to the full screen after every clipped paint so nothing drawn
				// later is cut off.
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				platformSprite.setFrame(2);
				platformSprite.paint(g);
				g.setClip(panelArea.getCenterX() - (cellHeight >> 1), ((256 - (cellHeight *
						RecordStoreRegistry.board.getProgress())) >> 8), ((Layer) platformSprite).getWidth(),
						platformSprite.getHeight() - borderSprite.getHeight());
				platformSprite.setFrame(0x00000000);
				platformSprite.paint(g);
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			} else {
				if (mode != LevelConfig.themeSix) {
					int timeLeft = (int) ((LevelConfig.timeLimit * 1000L) - RecordStoreRegistry.board.getElapsedSeconds());

					g.setClip(panelArea.getCenterX() - (cellHeight >> 1), ((256 - (cellHeight * timeLeft)) >> 8),
							platformSprite.getWidth(), platformSprite.getHeight() - borderSprite.getHeight());
					platformSprite.setFrame(0x00000000);
					platformSprite.paint(g);
					g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
					platformSprite.setFrame(2);
					platformSprite.paint(g);
					g.setClip(panelArea.getCenterX() - (cellHeight >> 1), ((256 - (cellHeight * timeLeft)) >> 8),
							platformSprite.getWidth(), platformSprite.getHeight() - borderSprite.getHeight());
					platformSprite.setFrame(0x00000000);
					platformSprite.paint(g);
					g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
				}
			}
		} catch (Exception ex) {
		}

		// Modes equal to themeZero or themeFive repaint frame 2 over the fill.
		if (mode == LevelConfig.themeZero) {
			platformSprite.setFrame(2);
			platformSprite.paint(g);
		}

		if (mode == LevelConfig.themeFive) {
			platformSprite.setFrame(2);
			platformSprite.paint(g);
		}

		// Mode to ring frame: 0 and 7 give 0, 1 gives 1, 3 gives 2, 2 and 6 give 3, 4, 5 and 8
		// give 4. Other modes keep whatever frame the shared sprite last had.
		switch (mode) {
		case 0:
			ringSprite.setFrame(0x00000000);
			break;

		case 1:
			ringSprite.setFrame(1);
			break;

		case 2:
			ringSprite.setFrame(3);
			break;

		case 3:
			ringSprite.setFrame(2);
			break;

		case 4:
			ringSprite.setFrame(4);
			break;

		case 5:
			ringSprite.setFrame(4);
			break;

		case 6:
			ringSprite.setFrame(3);
			break;

		case 7:
			ringSprite.setFrame(0x00000000);
			break;

		case 8:
			ringSprite.setFrame(4);
			break;

		default:
		}

		((Layer) ringSprite).setPosition(panelArea.getCenterX() - ((Layer) ringSprite).getWidth() / 2,
				((Layer) platformSprite).getHeight() / 2 - ((Layer) ringSprite).getHeight() / 2);
		// The ring is centred on the panel's middle and halfway down the platform sprite.
		ringSprite.paint(g);
	}

	/**
	 * Draws frame 0 of the border sprite with its top at the panel bottom.
	 */
	private void paintBottomBar(Graphics g) {
		Sprite buttonSprite = GameAssets.spriteSlots[18];
		Sprite borderSprite = GameAssets.spriteSlots[14];
		borderSprite.setPosition(0, panelArea.getBottom());
		borderSprite.setFrame(0);
		borderSprite.paint(g);
	}

	/**
	 * Draws the bottom soft-key art for the current state: caps from sprite slot 16 that hang half
	 * off the screen edge, and labels from frames of sprite slot 0. Each state picks which corners
	 * show and which frames.
	 */
	private void paintSide(Graphics g) {
		Sprite border = GameAssets.spriteSlots[0];
		Sprite logo = GameAssets.spriteSlots[16];

		// Play shows both corners with label frames 3 on the left and 4 on the right. Each label
		// is centred on the caps: with a 320 high canvas, 40 pixel caps and 20 pixel labels, its y
		// is 320 - 40 + 20 - 10 = 290.
		if (state == STATE_PLAY) {
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(1);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(0);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(3);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
			border.setFrame(4);
			((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
					((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_RESULT) {
			// A lost result shows both corners with label frames 0 and 5; a won result shows only
			// the left corner with frame 1 at the left soft-key box's x.
			if (RecordStoreRegistry.board.isLost()) {
				logo.setFrame(1);
				((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				logo.setFrame(2);
				((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				logo.setFrame(1);
				((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
						((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				logo.setFrame(0);
				((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
						((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				border.setFrame(0);
				((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
						((Layer) border).getHeight() / 2);
				border.paint(g);
				border.setFrame(5);
				((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
						((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
				border.paint(g);
			} else if (RecordStoreRegistry.board.isWon()) {
				logo.setFrame(1);
				((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				logo.setFrame(2);
				((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
				logo.paint(g);
				border.setFrame(1);
				((Layer) border).setPosition(hitBoxes[0].x, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() +
						((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
				border.paint(g);
			}
		} else if (state == STATE_HELP) {
			// Help shows only the right corner with label frame 9; pause below draws the same.
			logo.setFrame(1);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(0);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(9);
			((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
					((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_PAUSE) {
			logo.setFrame(1);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(0);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(9);
			((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
					((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_TUTORIAL) {
			// Tutorial, goal and finished screens show only the left corner with label frame 1.
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(1);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_GOAL) {
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(1);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_ALL_DONE) {
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(1);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_CONFIRM_RESTART) {
			// The two confirm prompts show both corners, frame 1 on the left and frame 2 on the
			// right.
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(1);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(0);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(1);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
			border.setFrame(2);
			((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
					((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
			border.paint(g);
		} else if (state == STATE_CONFIRM_QUIT) {
			logo.setFrame(1);
			((Layer) logo).setPosition(0 - ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(2);
			((Layer) logo).setPosition(0 + ((Layer) logo).getWidth() / 2, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(1);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2,
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			logo.setFrame(0);
			((Layer) logo).setPosition(((Displayable) canvas).getWidth() - ((Layer) logo).getWidth() / 2 - ((Layer) logo).getWidth(),
					((Displayable) canvas).getHeight() - ((Layer) logo).getHeight());
			logo.paint(g);
			border.setFrame(1);
			((Layer) border).setPosition(0, ((Displayable) canvas).getHeight() - ((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 -
					((Layer) border).getHeight() / 2);
			border.paint(g);
			border.setFrame(2);
			((Layer) border).setPosition(GameScreen.screenWidth - ((Layer) border).getWidth(), ((Displayable) canvas).getHeight() -
					((Layer) logo).getHeight() + ((Layer) logo).getHeight() / 2 - ((Layer) border).getHeight() / 2);
			border.paint(g);
		}
	}

	/**
	 * Fills the panel with RGB 10, 60, 120, then a full-width band over the panel rows in the
	 * background colour, then image slot 15 at the panel top-left.
	 */
	private void paintBoard(Graphics g) {
		g.setColor(10, 60, 120);
		g.fillRect(headerArea.x, headerArea.y, headerArea.width, headerArea.height);
		g.setColor(0x00000000, 0x00000014, 0x00000050);
		g.fillRect(0, panelArea.y, GameScreen.screenWidth, panelArea.height);
		g.drawImage(GameAssets.imageSlots[15], 0, headerArea.y, 20);
	}

	/**
	 * Shows the win or loss summary; it does nothing if the board reports neither.
	 */
	private void paintScore(Graphics g) {
		if (RecordStoreRegistry.board.isWon()) {
			paintWin(g);
		} else if (RecordStoreRegistry.board.isLost()) {
			paintLose(g);
		}
	}

	/**
	 * Win summary over the panel: a title, star images, the score split into its parts and the
	 * total near the panel bottom.
	 */
	private void paintWin(Graphics g) {
		BitmapFont normalFont = GameAssets.fontSlots[1];
		BitmapFont tileFont = GameAssets.fontSlots[3];
		Image levelImg = GameAssets.imageSlots[21];
		String stars = " ";
		// Rows are placed from here: the title one normal-font line below the panel top, the stars
		// two small-font lines below that.
		int starPosY = (headerArea.y) + (normalFont.getLineHeight());
		int currentScore = RecordStoreRegistry.board.getScore();

		// Three stars at or above bronzeScore, drawn centred and one image width either side
		// (anchor 17 is HCENTER|TOP). Two at or above silverScore use TOP|LEFT and TOP|RIGHT at
		// the centre so they sit side by side. One at or above goldScore.
		if (currentScore >= LevelConfig.bronzeScore) {
			stars = "***";
			g.drawImage(levelImg, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 17);
			g.drawImage(levelImg, (GameScreen.screenWidth >> 1) - levelImg.getWidth(), starPosY + (tileFont.getLineHeight() << 1),
					17);
			g.drawImage(levelImg, (GameScreen.screenWidth >> 1) + levelImg.getWidth(), starPosY + (tileFont.getLineHeight() << 1),
					17);
		} else if (currentScore >= LevelConfig.silverScore) {
			stars = "**";
			g.drawImage(levelImg, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 20);
			g.drawImage(levelImg, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 24);
		} else if (currentScore >= LevelConfig.goldScore) {
			stars = "*";
			g.drawImage(levelImg, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 17);
		}

		char[] lbl = GameAssets.textSlots[0].getString(56).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY, 0x00000011);
		// Base points are the score minus the turn, bonus and rescue parts: 5000 total with 1200,
		// 300 and 0 gives 3500.
		lbl = (GameAssets.textSlots[0].getString(10) + ": " +
				(currentScore - RecordStoreRegistry.board.getTurnScore() - RecordStoreRegistry.board.getBonusScore() -
						RecordStoreRegistry.board.getRescueScore())).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - tileFont.getLineHeight(), 0x00000011);
		lbl = (GameAssets.textSlots[0].getString(57) + ": " +
				RecordStoreRegistry.board.getTurnScore()).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) +
				(tileFont.getLineHeight() >> 1), 0x00000011);

		// Mode 2 adds a line for the bonus part and mode 3 one for the rescue part, both two lines
		// below the screen middle.
		if (mode == 2) {
			lbl = (GameAssets.textSlots[0].getString(59) + ": " +
					RecordStoreRegistry.board.getBonusScore()).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1,
					(GameScreen.screenHeight >> 1) + (tileFont.getLineHeight() << 1), 0x00000011);
		} else if (mode == 3) {
			lbl = (GameAssets.textSlots[0].getString(58) + ": " +
					RecordStoreRegistry.board.getRescueScore()).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1,
					(GameScreen.screenHeight >> 1) + (tileFont.getLineHeight() << 1), 0x00000011);
		}

		// The total is drawn three small-font lines above the panel bottom.
		lbl = ("TOTAL: " + currentScore).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1,
				headerArea.getBottom() - (tileFont.getLineHeight() * 0x00000003), 0x00000011);
	}

	/**
	 * Loss summary: title string 60, string 52 above the screen middle, a reason line picked by
	 * the board's exit code, and the total two lines above the panel bottom.
	 */
	private void paintLose(Graphics g) {
		BitmapFont normalFont = GameAssets.fontSlots[1];
		BitmapFont tileFont = GameAssets.fontSlots[3];
		String stars = " ";
		int starPosY = (headerArea.y) + (normalFont.getLineHeight());
		int currentScore = RecordStoreRegistry.board.getScore();

		if (currentScore >= LevelConfig.bronzeScore) {
			stars = "***";
		} else if (currentScore >= LevelConfig.silverScore) {
			stars = "**";
		} else if (currentScore >= LevelConfig.goldScore) {
			stars = "*";
		}

		char[] lbl = GameAssets.textSlots[0].getString(60).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY, 0x00000011);
		lbl = GameAssets.textSlots[0].getString(52).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, (GameScreen.screenHeight >> 1) - tileFont.getLineHeight(), 0x00000011);

		// Exit code 1 shows string 63, 2 string 61, 3 string 64, 4 string 62; any other code falls
		// back to string 61.
		switch (RecordStoreRegistry.board.getExitCodeValue()) {
		case 0x00000001:
			lbl = GameAssets.textSlots[0].getString(63).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 0x00000011);
			break;

		case 0x00000002:
			lbl = GameAssets.textSlots[0].getString(61).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 0x00000011);
			break;

		case 0x00000003:
			lbl = GameAssets.textSlots[0].getString(64).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 0x00000011);
			break;

		case 0x00000004:
			lbl = GameAssets.textSlots[0].getString(62).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 0x00000011);
			break;

		default:
			lbl = GameAssets.textSlots[0].getString(61).toCharArray();
			tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, starPosY + (tileFont.getLineHeight() << 1), 0x00000011);
			break;
		}

		lbl = ("TOTAL: " + currentScore).toCharArray();
		tileFont.drawString(g, lbl, GameScreen.screenWidth >> 1, headerArea.getBottom() -
				(tileFont.getLineHeight() * 0x00000002), 0x00000011);
	}

	/**
	 * Returns the stored star count for this level, or 0 when there is no list or no entry yet.
	 * The list from scoresForGame is indexed by level number, so level 5 with only 5 entries
	 * returns 0. update compares this with the stars just earned.
	 */
	private int getBestScore() {
		if (!bonus) {
			Vector heads = RecordStoreRegistry.localScores.scoresForGame(0x00000000);
			int size = 0x00000000;

			if (heads != null) {
				size = heads.size();
			}

			LevelRecord bestHead = null;

			// An index equal to or past the list size would throw, so only a list longer than
			// levelId is read.
			if (size > levelId) {
				LevelRecord rec = (LevelRecord) heads.elementAt(levelId);
				return rec.stars;
			}

			return 0x00000000;
		} else {
			Vector heads = RecordStoreRegistry.localBonusScores.scoresForGame(0x00000000);
			int size = 0x00000000;

			if (heads != null) {
				size = heads.size();
			}

			LevelRecord bestHead = null;

			if (size > levelId) {
				LevelRecord rec = (LevelRecord) heads.elementAt(levelId);
				return rec.stars;
			}

			return 0x00000000;
		}
	}

	/**
	 * Pause menu: four full-width rows at the y of boxes 3, 4, 6 and 5, each a three-part bar with
	 * a ring, an icon and a label. The focused row uses sprite slot 23 for its bar and ring frame
	 * 0; the others use slot 16 and ring frame 2.
	 */
	private void paintMenu(Graphics g) {
		Sprite ringSprite = GameAssets.spriteSlots[15];
		Layer checkSprite = GameAssets.spriteSlots[16];
		Sprite markerSprite = GameAssets.spriteSlots[17];
		Image icons = GameAssets.imageSlots[17];
		labelText.wrap(GameAssets.textSlots[0].getString(24), listArea.width);
		int row = 0x00000000;
		int minDistance = 1;
		// Vertical offset that centres the bar sprite on the ring sprite's height; labels use it
		// too.
		int offsetY = (((Layer) ringSprite).getHeight() / 2) - (checkSprite.getHeight() / 2);
		Sprite baseImg;

		if (selectedButton == ITEM_RESTART) {
			baseImg = GameAssets.spriteSlots[23];
		} else {
			baseImg = GameAssets.spriteSlots[16];
		}

		baseImg.setFrame(0x00000000);
		((Layer) baseImg).setPosition(5, hitBoxes[3].y + offsetY);
		baseImg.paint(g);
		baseImg.setFrame(1);
		int tempWidth = ((Layer) baseImg).getWidth();

		// Middle pieces go from one piece width in while they start left of the right cap and at
		// least a quarter piece away from it. On a 240 screen with 20 pixel pieces that is x 25 to
		// 205, with the right cap at 5 + 240 - 20 - 10 = 215.
		for (int i = tempWidth; i < ((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()); i +=
				((Layer) baseImg).getWidth()) {
			if (i <= (((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()) - (((Layer) baseImg).getWidth() /
					4))) {
				((Layer) baseImg).setPosition(5 + i, hitBoxes[3].y + offsetY);
				baseImg.paint(g);
			}
		}

		baseImg.setFrame(2);
		((Layer) baseImg).setPosition(5 + (GameScreen.screenWidth) - ((Layer) baseImg).getWidth() - 10,
				hitBoxes[3].y + offsetY);
		baseImg.paint(g);

		if (selectedButton == ITEM_SOUND) {
			baseImg = GameAssets.spriteSlots[23];
		} else {
			baseImg = GameAssets.spriteSlots[16];
		}

		baseImg.setFrame(0x00000000);
		((Layer) baseImg).setPosition(5, hitBoxes[4].y + offsetY);
		baseImg.paint(g);
		baseImg.setFrame(1);
		tempWidth = ((Layer) baseImg).getWidth();

		for (int i = tempWidth; i < ((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()); i +=
				((Layer) baseImg).getWidth()) {
			if (i <= (((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()) - (((Layer) baseImg).getWidth() /
					4))) {
				((Layer) baseImg).setPosition(5 + i, hitBoxes[4].y + offsetY);
				baseImg.paint(g);
			}
		}

		baseImg.setFrame(2);
		((Layer) baseImg).setPosition(5 + (GameScreen.screenWidth) - ((Layer) baseImg).getWidth() - 10,
				hitBoxes[4].y + offsetY);
		baseImg.paint(g);

		if (selectedButton == ITEM_HELP) {
			baseImg = GameAssets.spriteSlots[23];
		} else {
			baseImg = GameAssets.spriteSlots[16];
		}

		baseImg.setFrame(0x00000000);
		((Layer) baseImg).setPosition(5, hitBoxes[6].y + offsetY);
		baseImg.paint(g);
		baseImg.setFrame(1);
		tempWidth = ((Layer) baseImg).getWidth();

		for (int i = tempWidth; i < ((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()); i +=
				((Layer) baseImg).getWidth()) {
			if (i <= (((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()) - (((Layer) baseImg).getWidth() /
					4))) {
				((Layer) baseImg).setPosition(5 + i, hitBoxes[6].y + offsetY);
				baseImg.paint(g);
			}
		}

		baseImg.setFrame(2);
		((Layer) baseImg).setPosition(5 + (GameScreen.screenWidth) - ((Layer) baseImg).getWidth() - 10,
				hitBoxes[6].y + offsetY);
		baseImg.paint(g);

		if (selectedButton == ITEM_QUIT) {
			baseImg = GameAssets.spriteSlots[23];
		} else {
			baseImg = GameAssets.spriteSlots[16];
		}

		baseImg.setFrame(0x00000000);
		((Layer) baseImg).setPosition(5, hitBoxes[5].y + offsetY);
		baseImg.paint(g);
		baseImg.setFrame(1);
		tempWidth = ((Layer) baseImg).getWidth();

		for (int i = tempWidth; i < ((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()); i +=
				((Layer) baseImg).getWidth()) {
			if (i <= (((GameScreen.screenWidth) - 5 - ((Layer) baseImg).getWidth()) - (((Layer) baseImg).getWidth() /
					4))) {
				((Layer) baseImg).setPosition(5 + i, hitBoxes[5].y + offsetY);
				baseImg.paint(g);
			}
		}

		baseImg.setFrame(2);
		((Layer) baseImg).setPosition(5 + (GameScreen.screenWidth) - ((Layer) baseImg).getWidth() - 10,
				hitBoxes[5].y + offsetY);
		baseImg.paint(g);
		// Both label rectangles start to the right of the ring; their y is replaced for each row
		// just before drawing.
		Rect textRect = new Rect(5 + (((Layer) baseImg).getWidth() / 2) +
				((Layer) ringSprite).getWidth(), hitBoxes[2].y + offsetY, ((Displayable) canvas).getWidth(),
				((Layer) baseImg).getHeight());
		Rect textRect2 = new Rect(5 + (((Layer) baseImg).getWidth() / 2) +
				((Layer) ringSprite).getWidth(), hitBoxes[3].y + offsetY, ((Displayable) canvas).getWidth(),
				((Layer) baseImg).getHeight());

		// Restart row: ring, label string 25 and marker icon frame 5 centred in the ring.
		ringSprite.setFrame(0x00000000 + (selectedButton == ITEM_RESTART ? 0x00000000 : 2));
		((Layer) ringSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2), hitBoxes[3].y);
		ringSprite.paint(g);
		labelText.wrap(GameAssets.textSlots[0].getString(25), listArea.width);
		textRect2.y = hitBoxes[3].y + offsetY;
		labelText.draw(g, textRect2, 0x00000000, 0x00000006);
		// Each marker is centred on the ring: ring x plus half the ring width minus half the
		// marker width, and the same for height.
		markerSprite.setFrame(5);
		((Layer) markerSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2) + (((Layer) ringSprite).getWidth() / 2) -
				(((Layer) markerSprite).getWidth() / 2), hitBoxes[3].y + (((Layer) ringSprite).getHeight() / 2) -
				(((Layer) markerSprite).getHeight() / 2));
		markerSprite.paint(g);

		// Sound row
		ringSprite.setFrame(0x00000000 + (selectedButton == ITEM_SOUND ? 0x00000000 : 2));
		((Layer) ringSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2), hitBoxes[4].y);
		ringSprite.paint(g);
		// The sound label and icon follow the manager's current state: string 26 and frame 3 when
		// enabled, string 27 and frame 4 when not. The help row uses string 22 and frame 1, the
		// quit row string 19 and frame 6.
		labelText.wrap(GameScreen.manager.isEnabled() ?
				GameAssets.textSlots[0].getString(26) : GameAssets.textSlots[0].getString(27), listArea.width);
		textRect2.y = hitBoxes[4].y + offsetY;
		labelText.draw(g, textRect2, 0x00000000, 0x00000006);
		markerSprite.setFrame(GameScreen.manager.isEnabled() ? 3 : 4);
		((Layer) markerSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2) + (((Layer) ringSprite).getWidth() / 2) -
				(((Layer) markerSprite).getWidth() / 2), hitBoxes[4].y + (((Layer) ringSprite).getHeight() / 2) -
				(((Layer) markerSprite).getHeight() / 2));
		markerSprite.paint(g);

		ringSprite.setFrame(0x00000000 + (selectedButton == ITEM_HELP ? 0x00000000 : 2));
		((Layer) ringSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2), hitBoxes[6].y);
		ringSprite.paint(g);
		labelText.wrap(GameAssets.textSlots[0].getString(22), listArea.width);
		textRect.y = hitBoxes[6].y + offsetY;
		labelText.draw(g, textRect, 0x00000000, 0x00000006);
		markerSprite.setFrame(1);
		((Layer) markerSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2) + (((Layer) ringSprite).getWidth() / 2) -
				(((Layer) markerSprite).getWidth() / 2), hitBoxes[6].y + (((Layer) ringSprite).getHeight() / 2) -
				(((Layer) markerSprite).getHeight() / 2));
		markerSprite.paint(g);

		ringSprite.setFrame(0x00000000 + (selectedButton == ITEM_QUIT ? 0x00000000 : 2));
		((Layer) ringSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2), hitBoxes[5].y);
		ringSprite.paint(g);
		labelText.wrap(GameAssets.textSlots[0].getString(19), listArea.width);
		textRect2.y = hitBoxes[5].y + offsetY;
		labelText.draw(g, textRect2, 0x00000000, 0x00000006);
		markerSprite.setFrame(6);
		((Layer) markerSprite).setPosition(5 + (((Layer) baseImg).getWidth() / 2) + (((Layer) ringSprite).getWidth() / 2) -
				(((Layer) markerSprite).getWidth() / 2), hitBoxes[5].y + (((Layer) ringSprite).getHeight() / 2) -
				(((Layer) markerSprite).getHeight() / 2));
		markerSprite.paint(g);
	}

	public void keyPressed(int keyCode) {
	}

	/**
	 * All key actions happen on release, and pointerReleased sends synthetic releases here, so
	 * touch reaches the same code. Every call ends with a repaint, whatever state it was in.
	 */
	public void keyReleased(int keyCode) {
		switch (state) {
		case STATE_PLAY:
			// In play the right soft key saves and opens the pause menu; the left soft key asks
			// the board for a hint.
			if (KeyState.isSoftKeyRight(keyCode)) {
				startLevel();
			} else if (KeyState.isSoftKeyLeft(keyCode)) {
				// Keys 1, 3, 7 and 9 are tested before the direction groups so they never reach
				// the cursor moves below.
				RecordStoreRegistry.board.trySelectHint();
			} else if ((keyCode == Canvas.KEY_NUM1) || (keyCode == Canvas.KEY_NUM3) || (keyCode == Canvas.KEY_NUM9) ||
					(keyCode == Canvas.KEY_NUM7)) {
				// Keys 1, 3, 7 and 9 are ignored.
			} else if (KeyState.matchesGroup(3, keyCode)) {
				RecordStoreRegistry.board.moveCursorLeft();
			} else if (KeyState.matchesGroup(4, keyCode)) {
				RecordStoreRegistry.board.moveCursorRight();
			} else if (KeyState.matchesGroup(1, keyCode)) {
				RecordStoreRegistry.board.moveCursorUp();
			} else if (KeyState.matchesGroup(2, keyCode)) {
				RecordStoreRegistry.board.moveCursorDown();
			} else if (KeyState.matchesGroup(5, keyCode)) {
				RecordStoreRegistry.board.toggleSelecting();
			}

			break;

		// Pause also drops the diagonal keys and sends the rest to handleMenuKey.
		case STATE_PAUSE:
			if ((keyCode == Canvas.KEY_NUM1) || (keyCode == Canvas.KEY_NUM3) || (keyCode == Canvas.KEY_NUM9) ||
					(keyCode == Canvas.KEY_NUM7)) {
				break;
			}

			handleMenuKey(keyCode);
			break;

		// Win and loss screens are handled by handlePlayKey.
		case STATE_RESULT:
			handlePlayKey(keyCode);
			break;

		case STATE_HELP:
			if ((keyCode == Canvas.KEY_NUM1) || (keyCode == Canvas.KEY_NUM3) || (keyCode == Canvas.KEY_NUM9) ||
					(keyCode == Canvas.KEY_NUM7)) {
				break;
			}

			// Leaving help returns to pause with the text scrolled back to the top and Help still
			// focused.
			if (KeyState.isSoftKeyRight(keyCode)) {
				state = STATE_PAUSE;
				scrollOffset = 0;
				showUpArrow = false;
				showDownArrow = true;
				selectedButton = ITEM_HELP;
				resetInput();
			}

			break;

		case STATE_TUTORIAL:
			if (KeyState.isSoftKeyLeft(keyCode)) {
				// First left soft key moves pendingAction from 0 to 1 and stays here, so
				// paintTitle switches to the mode page; the next press, with pendingAction at 1,
				// goes on to the goal screen.
				if (GameScreen.pendingAction == 0x00000000) {
					state = STATE_TUTORIAL;
					GameScreen.pendingAction++;
				} else {
					if (GameScreen.pendingAction == 1) {
						state = STATE_GOAL;
					}
				}
			}

			break;

		// The goal screen's only key is the left soft key, which starts play.
		case STATE_GOAL:
			if (KeyState.isSoftKeyLeft(keyCode)) {
				state = STATE_PLAY;
			}

			break;

		// Confirming a restart reapplies the level settings, clears the action count and resets
		// the board.
		case STATE_CONFIRM_RESTART:
			if (KeyState.isSoftKeyLeft(keyCode)) {
				if (!bonus) {
					LevelConfig.applyLevel(levelId);
				} else {
					LevelConfig.applyBonusLevel(levelId);
				}

				GameScreen.actionCount = 0x00000000;

				// Modes 4 and 5 restart at the configured stage; all other modes at stage 1.
				if ((mode != 4) && (mode != 5)) {
					RecordStoreRegistry.board.startLevel(RecordStoreRegistry.board.getMode(), 1, LevelConfig.startScore,
							LevelConfig.difficulty);
				} else {
					RecordStoreRegistry.board.startLevel(RecordStoreRegistry.board.getMode(), LevelConfig.stage,
							LevelConfig.startScore, LevelConfig.difficulty);
				}

				state = STATE_PLAY;
				resetInput();
			} else if (KeyState.isSoftKeyRight(keyCode)) {
				// The right soft key cancels back to the pause menu.
				state = STATE_PAUSE;
				resetInput();
			}

			break;

		// The right soft key cancels to pause; the left one leaves for the main menu and, only if
		// sound is enabled, switches from the game music to the menu music.
		case STATE_CONFIRM_QUIT:
			if (KeyState.isSoftKeyRight(keyCode)) {
				state = STATE_PAUSE;
			}

			if (KeyState.isSoftKeyLeft(keyCode)) {
				canvas.replaceScreen(new MainMenu(canvas, 0x00000000));

				if (GameScreen.manager.isEnabled()) {
					GameScreen.manager.stopAll();
					GameScreen.manager.play(Resources.idxMenu, -1);
				}

				resetInput();
			}

			break;

		default:
		}

		((Canvas) canvas).repaint();
	}

	/**
	 * Opens the slot given by mapScreen if it is closed, saves it and switches to the pause menu.
	 * Used by pause() and by the right soft key during play.
	 */
	private void startLevel() {
		int ridx;

		ridx = mapScreen(0x00000000);

		if (!RecordStoreRegistry.recordStores[ridx].isOpen()) {
			RecordStoreRegistry.recordStores[ridx].open();
		}

		RecordStoreRegistry.recordStores[ridx].save();
		state = STATE_PAUSE;
	}

	/**
	 * Moves focus around the four rows with wrap-around, up being group 1 and down group 2:
	 * Restart, Sound, Help, Quit and back to Restart. Group 5 acts on the focused row. A
	 * selectedButton that is not one of the four rows, such as its starting 0, matches no case.
	 */
	private void handleMenuKey(int keyCode) {
		switch (selectedButton) {
		case ITEM_RESTART:
			if (KeyState.matchesGroup(1, keyCode)) {
				selectedButton = ITEM_QUIT;
			} else if (KeyState.matchesGroup(2, keyCode)) {
				selectedButton = ITEM_SOUND;
			} else if (KeyState.matchesGroup(5, keyCode)) {
				state = STATE_CONFIRM_RESTART;
				((Canvas) canvas).repaint();
			}

			break;

		case ITEM_SOUND:
			if (KeyState.matchesGroup(1, keyCode)) {
				selectedButton = ITEM_RESTART;
			} else if (KeyState.matchesGroup(2, keyCode)) {
				selectedButton = ITEM_HELP;
			} else if (KeyState.matchesGroup(5, keyCode)) {
				// Sound toggles the manager and OptionsStore.soundEnabled together, stopping all
				// audio or restarting the game music.
				if (GameScreen.manager.isEnabled()) {
					GameScreen.manager.setEnabled(false);
					OptionsStore.soundEnabled = false;
					GameScreen.manager.stopAll();
				} else {
					GameScreen.manager.setEnabled(true);
					OptionsStore.soundEnabled = true;
					GameScreen.manager.play(Resources.idxGame, -1);
				}
			}

			break;

		case ITEM_QUIT:
			if (KeyState.matchesGroup(1, keyCode)) {
				selectedButton = ITEM_HELP;
			} else if (KeyState.matchesGroup(2, keyCode)) {
				selectedButton = ITEM_RESTART;
			} else if (KeyState.matchesGroup(5, keyCode)) {
				state = STATE_CONFIRM_QUIT;
			}

			break;

		case ITEM_HELP:
			if (KeyState.matchesGroup(1, keyCode)) {
				selectedButton = ITEM_SOUND;
			} else if (KeyState.matchesGroup(2, keyCode)) {
				selectedButton = ITEM_QUIT;
			} else if (KeyState.matchesGroup(5, keyCode)) {
				state = STATE_HELP;
			}

			break;

		default:
		}

		// Checked after the row switch, so the right soft key resumes play whichever row has
		// focus.
		if (KeyState.isSoftKeyRight(keyCode)) {
			state = STATE_PLAY;
			resetInput();
		}
	}

	/**
	 * Keys on the result screen. A loss offers main menu (right soft) or retry (left soft); a win
	 * offers going on (left soft) or, with group 5, storing the score in savedScore.
	 */
	private void handlePlayKey(int keyCode) {
		if (RecordStoreRegistry.board.isLost()) {
			if (KeyState.isSoftKeyRight(keyCode)) {
				resetInput();
				inputBuffer = "";
				canvas.replaceScreen(new MainMenu(canvas, 0x00000000));

				if (GameScreen.manager.isEnabled()) {
					GameScreen.manager.stopAll();
					GameScreen.manager.play(Resources.idxMenu, -1);
				}
			} else if (KeyState.isSoftKeyLeft(keyCode)) {
				// Retry reapplies the settings, clears actionCount, goes back to the goal text and
				// resets the board at stage 1, or at the configured stage for modes 4 and 5, then
				// restarts game music if sound is enabled.
				inputBuffer = "";
				resetInput();

				if (!bonus) {
					LevelConfig.applyLevel(levelId);
				} else {
					LevelConfig.applyBonusLevel(levelId);
				}

				GameScreen.actionCount = 0x00000000;

				if ((mode != 4) && (mode != 5)) {
					state = STATE_GOAL;

					if (!bonus) {
						LevelConfig.applyLevel(levelId);
					} else {
						LevelConfig.applyBonusLevel(levelId);
					}

					RecordStoreRegistry.board.startLevel(RecordStoreRegistry.board.getMode(), 1, LevelConfig.startScore,
							LevelConfig.difficulty);
				} else {
					state = STATE_GOAL;
					RecordStoreRegistry.board.startLevel(RecordStoreRegistry.board.getMode(), LevelConfig.stage,
							LevelConfig.startScore, LevelConfig.difficulty);
				}

				GameScreen.manager.stopAll();

				if (GameScreen.manager.isEnabled()) {
					GameScreen.manager.play(Resources.idxGame, -1);
				}
			}
		} else if (RecordStoreRegistry.board.isWon()) {
			// Going on after a win saves the record first, then replaces this screen with the
			// level select screen for normal or bonus levels and switches to menu music.
			if (KeyState.isSoftKeyLeft(keyCode)) {
				state = STATE_GOAL;
				inputBuffer = "";
				resetInput();
				saveScore();

				// Winning level 19 while dragLastX is 0, or level 39 while it is 1, adds one to it
				// and zeroes dragStartY, so the two steps can only happen in that order.
				if (((levelId == 19) && (GameScreen.dragLastX == 0)) ||
						((levelId == 39) && (GameScreen.dragLastX == 0x00000001))) {
					GameScreen.dragLastX++;
					GameScreen.dragStartY = 0x00000000;
				}

				if (!bonus) {
					canvas.replaceScreen(new LevelSelectScreen2(canvas, 0x00000000));
				} else {
					canvas.replaceScreen(new LevelSelectScreen(canvas, 0x00000000));
				}

				GameScreen.manager.stopAll();

				if (GameScreen.manager.isEnabled()) {
					GameScreen.manager.play(Resources.idxMenu, -1);
				}
			} else if (KeyState.matchesGroup(5, keyCode)) {
				savedScore = RecordStoreRegistry.board.getScore();
			}
		}
	}

	/**
	 * Turns a touch into board input or a held synthetic key. The key's action runs later in
	 * pointerReleased, and only if the finger is still on the same box. For example, touching the
	 * Restart row in pause sets selectedButton to 3 and presses key 5; the release then passes key
	 * 5 to keyReleased, where handleMenuKey acts for row 3.
	 */
	public void pointerPressed(int x, int y) {
		// During play a touch inside the panel goes straight to the board and clears the hint, and
		// the soft-key boxes are not checked.
		if ((state == STATE_PLAY) && panelArea.contains(x, y)) {
			GameBoard.hintShown = false;
			RecordStoreRegistry.board.handleTouch(x, y);
			return;
		}

		// In help every box is tested. The up and down arrow boxes press keys 2 and 8, which
		// update keeps polling through scrollByKey until the release clears them.
		if (state == STATE_HELP) {
			int i;

			for (i = 0x00000000; i < hitBoxes.length; i++) {
				if (hitBoxes[i].contains(x, y)) {
					selectedButton = i;

					switch (selectedButton) {
					case BUTTON_UP:
						KeyState.keyPressed(Canvas.KEY_NUM2);
						break;

					case BUTTON_DOWN:
						KeyState.keyPressed(Canvas.KEY_NUM8);
						break;
					}
				}
			}
		}

		// Only boxes that isButtonActive enables for this state respond.
		for (int i = 0x00000000; i < hitBoxes.length; i++) {
			if (isButtonActive(i, state)) {
				if (hitBoxes[i].contains(x, y)) {
					selectedButton = i;

					switch (selectedButton) {
					// Key code -6 is pressed for the left box; the action waits for the release.
					case BUTTON_LEFT:
						// Left soft key.
						if (state != STATE_PAUSE) {
							KeyState.keyPressed(-6);
						} else {
							KeyState.keyPressed(-6);
						}

						break;

					// In help the right box leaves for pause at once; elsewhere it presses -7,
					// handled on release.
					case BUTTON_RIGHT:
						if (state == STATE_HELP) {
							state = STATE_PAUSE;
							scrollOffset = 0;
							showUpArrow = false;
							showDownArrow = true;
							((Canvas) canvas).repaint();
						} else {
							// Right soft key.
							KeyState.keyPressed(-7);
						}

						break;

					// The sound row toggles sound at once on touch instead of waiting for the
					// release.
					case ITEM_SOUND:
						if (GameScreen.manager.isEnabled()) {
							GameScreen.manager.setEnabled(false);
							OptionsStore.soundEnabled = false;
							GameScreen.manager.stopAll();
						} else {
							GameScreen.manager.setEnabled(true);
							OptionsStore.soundEnabled = true;
							GameScreen.manager.play(Resources.idxGame, -1);
						}

						((Canvas) canvas).repaint();
						break;

					// Any other enabled box, which means a menu row, presses key 5.
					default:
						KeyState.keyPressed(Canvas.KEY_NUM5);
						((Canvas) canvas).repaint();
						break;
					}
				}
			}
		}
	}

	/**
	 * Lists which hitBoxes respond to touch in each state. Pause enables boxes 0 to 6, help only
	 * the right soft key, goal and tutorial only the left, play and the result and confirm states
	 * both soft keys; every other case returns false.
	 */
	private boolean isButtonActive(int i, int state) {
		if (state == STATE_PLAY) {
			if (i == BUTTON_RIGHT) {
				return true;
			} else if (i == BUTTON_LEFT) {
				return true;
			}
		} else if (state == STATE_CONFIRM_QUIT) {
			if (i == BUTTON_RIGHT) {
				return true;
			} else {
				if (i == BUTTON_LEFT) {
					return true;
				}
			}
		} else if (state == STATE_PAUSE) {
			if (i == BUTTON_LEFT) {
				return true;
			} else if (i == BUTTON_RIGHT) {
				return true;
			} else if (i == BUTTON_SPARE) {
				return true;
			} else if (i == ITEM_RESTART) {
				return true;
			} else if (i == ITEM_SOUND) {
				return true;
			} else if (i == ITEM_HELP) {
				return true;
			} else if (i == ITEM_QUIT) {
				return true;
			}
		} else if (state == STATE_HELP) {
			if (i == BUTTON_RIGHT) {
				return true;
			}
		} else if (state == STATE_RESULT) {
			if (i == BUTTON_RIGHT) {
				return true;
			} else if (i == BUTTON_LEFT) {
				return true;
			}
		} else if (state == STATE_CONFIRM_RESTART) {
			if (i == BUTTON_RIGHT) {
				return true;
			} else if (i == BUTTON_LEFT) {
				return true;
			}
		} else if (state == STATE_HELP) {
			if (i == BUTTON_RIGHT) {
				return true;
			}
		} else if (state == STATE_GOAL) {
			if (i == BUTTON_LEFT) {
				return true;
			}
		} else if (state == STATE_TUTORIAL) {
			if (i == BUTTON_LEFT) {
				return true;
			}
		}

		return false;
	}

	/**
	 * During play, dragging inside the panel goes to the board on every move. In help, dragging
	 * within listArea scrolls by one step per event. Then a finger that has left the touched box
	 * cancels its held key.
	 */
	public void pointerDragged(int x, int y) {
		if ((state == STATE_PLAY) && panelArea.contains(x, y)) {
			RecordStoreRegistry.board.handleTouch(x, y);
			return;
		}

		// In help, a point below the middle, but above the bottom strip as tall as sprite slot 0,
		// scrolls down; a point above the middle, but below a strip of that height at the top,
		// scrolls up.
		if (state == STATE_HELP) {
			if ((y > ((GameScreen.screenHeight) / 2)) && (y < ((GameScreen.screenHeight) -
					((Layer) GameAssets.spriteSlots[0]).getHeight()))) {
				if ((x >= listArea.x) && (x <= listArea.getRight())) {
					scrollDown();
				}
			} else if ((y < ((GameScreen.screenHeight) / 2)) && (y > (0 +
					((Layer) GameAssets.spriteSlots[0]).getHeight()))) {
				if ((x >= listArea.x) && (x <= listArea.getRight())) {
					scrollUp();
				}
			}
		}

		// The synthetic key is released only in KeyState, without calling keyReleased, so
		// pointerReleased finds nothing held and no action runs. Only the right box in help acts
		// here, by going back to pause.
		if (!hitBoxes[selectedButton].contains(x, y)) {
			switch (selectedButton) {
			// Releases the left soft-key code -6 so its action does not run.
			case BUTTON_LEFT:
				KeyState.keyReleased(-6);
				break;

			case BUTTON_RIGHT:
				if (state == STATE_HELP) {
					state = STATE_PAUSE;
					scrollOffset = 0;
					showUpArrow = false;
					showDownArrow = true;
				} else {
					KeyState.keyReleased(-7);
				}

				break;

			// A cancelled row in pause hands focus back to the right soft-key box.
			default:
				KeyState.keyReleased(Canvas.KEY_NUM5);

				if (state == STATE_PAUSE) {
					selectedButton = BUTTON_RIGHT;
					((Canvas) canvas).repaint();
				}

			}
		}
	}

	/**
	 * Finishes a touch: any synthetic key still held goes through keyReleased so its action runs,
	 * then is cleared in KeyState.
	 */
	public void pointerReleased(int x, int y) {
		// In help the arrow keys are released so scrolling stops. keyReleased ignores key 2 and
		// key 8 in help, so only clearing the held state has an effect.
		if (state == STATE_HELP) {
			switch (selectedButton) {
			case BUTTON_UP:
				if (KeyState.isHeld(Canvas.KEY_NUM2)) {
					keyReleased(Canvas.KEY_NUM2);
					KeyState.keyReleased(Canvas.KEY_NUM2);
				}

				break;

			case BUTTON_DOWN:
				if (KeyState.isHeld(Canvas.KEY_NUM8)) {
					keyReleased(Canvas.KEY_NUM8);
					KeyState.keyReleased(Canvas.KEY_NUM8);
				}

				break;

			default:
				if (KeyState.isHeld(Canvas.KEY_NUM2)) {
					keyReleased(Canvas.KEY_NUM2);
					KeyState.keyReleased(Canvas.KEY_NUM2);
				}

				if (KeyState.isHeld(Canvas.KEY_NUM8)) {
					keyReleased(Canvas.KEY_NUM8);
					KeyState.keyReleased(Canvas.KEY_NUM8);
				}

			}
		}

		// A key still held means the finger was not dragged off the box, so the action runs; a
		// press that pointerDragged already cancelled does nothing here.
		switch (selectedButton) {
		// Delivers the left soft key -6 if still held, then clears it.
		case BUTTON_LEFT:
			if (KeyState.isHeld(-6)) {
				keyReleased(-6);
				KeyState.keyReleased(-6);
			}

			break;

		case BUTTON_RIGHT:
			if (state == STATE_HELP) {
				state = STATE_PAUSE;
				scrollOffset = 0;
				showUpArrow = false;
				showDownArrow = true;
			} else {
				if (KeyState.isHeld(-7)) {
					keyReleased(-7);
					KeyState.keyReleased(-7);
				}
			}

			break;

		default:
			if (KeyState.isHeld(Canvas.KEY_NUM5)) {
				keyReleased(Canvas.KEY_NUM5);
				KeyState.keyReleased(Canvas.KEY_NUM5);
			}

			// After a menu row's action, if the state is still pause, focus goes back to the right
			// soft-key box.
			if (state == STATE_PAUSE) {
				selectedButton = BUTTON_RIGHT;
				((Canvas) canvas).repaint();
			}

		}
	}

	/**
	 * Same half-line step and top clamp as scrollByKey, but called from pointerDragged, so it
	 * repaints at once instead of waiting for update.
	 */
	public void scrollUp() {
		if (GameAssets.useCyrillicFont) {
			scrollOffset -= (Font.getDefaultFont().getHeight()) >> 1;
			showUpArrow = true;
			showDownArrow = true;
		} else {
			scrollOffset -= (GameAssets.fontSlots[3].getLineHeight()) >> 1;
			showUpArrow = true;
			showDownArrow = true;
		}

		if (scrollOffset < 0) {
			scrollOffset = 0;
			showUpArrow = false;
			showDownArrow = true;
		}

		redraw = true;
		((Canvas) canvas).repaint();
	}

	/**
	 * Moves down half a line per call and clamps at the bottom, where the down arrow hides; it
	 * repaints at once since drags come outside the update loop.
	 */
	public void scrollDown() {
		// For example, 400 pixels of text in a 152 pixel window stops at 248, and a text shorter
		// than the window stays at 0.
		int maxScroll = Math.max(0, scrollText.getTotalHeight() - textArea.height);

		if (GameAssets.useCyrillicFont) {
			scrollOffset += (Font.getDefaultFont().getHeight()) >> 1;
			showUpArrow = true;
			showDownArrow = true;
		} else {
			scrollOffset += (GameAssets.fontSlots[3].getLineHeight()) >> 1;
			showUpArrow = true;
			showDownArrow = true;
		}

		if (scrollOffset > maxScroll) {
			scrollOffset = maxScroll;
			showUpArrow = true;
			showDownArrow = false;
		}

		redraw = true;
		((Canvas) canvas).repaint();
	}
}
