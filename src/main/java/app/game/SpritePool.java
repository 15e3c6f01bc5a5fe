/*
 * Fixed pool of 320 particles kept as parallel arrays indexed by slot, where a posX equal to
 * IntArrays.EMPTY marks a free slot. Spawning claims the highest free slot and fills every array
 * for it, so stale values from earlier particles never leak. Update moves live slots and frees
 * expired ones, and render draws one layer per call, either as a centered sprite frame or a filled
 * square of the stored color.
 */
package app.game;

import app.assets2.GameScreen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class SpritePool {

	static final int CAPACITY = 320;

	// pool stored as parallel arrays; positions and velocities are fixed point (8 fractional bits)
	private static int[] posX = new int[CAPACITY];

	private static int[] posY = new int[CAPACITY];

	private static int[] velX = new int[CAPACITY];

	private static int[] velY = new int[CAPACITY];

	private static int[] accX = new int[CAPACITY];

	private static int[] accY = new int[CAPACITY];

	private static int[] color = new int[CAPACITY];

	private static int[] size = new int[CAPACITY];

	private static int[] life = new int[CAPACITY];

	private static Sprite[] sprites = new Sprite[CAPACITY];

	private static int[] frames = new int[CAPACITY];

	private static int[] layer = new int[CAPACITY];

	public static void clearAll() {

		IntArrays.clear(posX);

		ObjectArrays.clear(sprites);

		System.gc();

	}

	public static int spawnColored(int x, int y, int vx, int vy, int ax, int ay, int particleSize, int color, int life, int zIndex) {

		for (int i = posX.length - 1; i >= 0; i--) {

			if (posX[i] == IntArrays.EMPTY) {

				sprites[i] = null;
				frames[i] = 0;

				posX[i] = x << 8;
				posY[i] = y << 8;

				// vx << 5 makes one input unit an eighth of a pixel, scaled by screen width over
				// 240: vx 8 gives 256, one pixel per update at width 240 and two at width 480.
				velX[i] = (GameScreen.screenWidth * (vx << 5)) / 240;
				velY[i] = (GameScreen.screenWidth * (vy << 5)) / 240;

				accX[i] = (GameScreen.screenWidth * (ax << 5)) / 240;
				accY[i] = (GameScreen.screenWidth * (ay << 5)) / 240;

				SpritePool.size[i] = particleSize;
				SpritePool.color[i] = color;
				SpritePool.life[i] = life;
				SpritePool.layer[i] = zIndex;

				return i;
			}

		}

		// -1 means all 320 slots are in use.
		return -1;

	}

	public static int spawnSprite(int x, int y, int vx, int vy, int ax, int ay, Sprite sprite, int frame, int life, int zIndex) {

		for (int i = posX.length - 1; i >= 0; i--) {

			if (posX[i] == IntArrays.EMPTY) {

				sprites[i] = sprite;
				frames[i] = frame;

				posX[i] = x << 8;
				posY[i] = y << 8;

				velX[i] = (GameScreen.screenWidth * (vx << 5)) / 240;
				velY[i] = (GameScreen.screenWidth * (vy << 5)) / 240;

				accX[i] = (GameScreen.screenWidth * (ax << 5)) / 240;
				accY[i] = (GameScreen.screenWidth * (ay << 5)) / 240;

				size[i] = 0;
				color[i] = 0;
				SpritePool.life[i] = life;
				layer[i] = zIndex;

				return i;
			}

		}

		return -1;
	}

	public static void update() {

		for (int i = posX.length - 1; i >= 0; i--) {

			if (posX[i] != IntArrays.EMPTY) {

				if (life[i] > 0) {

					// Life falls before moving, so a particle spawned with life 3 moves three
					// times and is freed on the fourth update; position uses the velocity from
					// before this step's acceleration.
					life[i]--;

					posX[i] += velX[i];
					posY[i] += velY[i];

					velX[i] += accX[i];
					velY[i] += accY[i];

				}

				else {

					posX[i] = IntArrays.EMPTY;

				}

			}

		}

	}

	public static void render(Graphics graphics, int zIndex) {

		for (int i = posX.length - 1; i >= 0; i--) {

			if (posX[i] != IntArrays.EMPTY && layer[i] == zIndex) {

				// Shifting drops the 8 fractional bits to whole pixels.
				final int rXPos = (posX[i] >> 8);
				final int rYPos = (posY[i] >> 8);

				if (sprites[i] != null) {

					// Subtracting half the sprite size centers it on the particle position.
					sprites[i].setPosition(rXPos - (sprites[i].getWidth() / 2), rYPos - (sprites[i].getHeight() / 2));

					sprites[i].setFrame(frames[i]);

					sprites[i].paint(graphics);

				}

				else {

					final int halfSize = SpritePool.size[i] / 2;

					graphics.setColor(color[i]);

					graphics.fillRect(rXPos - halfSize, rYPos - halfSize, SpritePool.size[i], SpritePool.size[i]);

				}

			}

		}

	}

	public static int countActive() {

		return IntArrays.count(posX);

	}

}
