/*
 * Stores a path of cell indices on a board eight cells wide and draws it as a wobbly line. reset
 * starts the path at one cell, add appends cells into the first free slot, and draw joins each
 * cell to the next through drawSegment. Pixel sizes come from Actor.tileSize, and the wobble comes
 * from Rand.
 */
package app.assets2;

import app.game.Rand;
import app.game.Rect;

import javax.microedition.lcdui.Graphics;

/* 
 * Jagged trail drawn through a sequence of cells on an 8-column board.
 * Unused entries of steps are -1.
 */
public class Trail {

	/**
	 * Shared by all callers; entries after the last cell hold -1.
	 */
	public static int steps[] = new int[ 64 ];

	public Trail() {
		return;
	}

	/**
	 * Gives the index of the last filled entry: cells at 0 and 1 with -1 at 2 give 1.
	 */
	public static int length() {
		int i;
		for (i = 0; i < 64; i++) {
			if (steps[i] == -1) {
				return i - 1;
			}

		}
		return 0;
	}

	public static void reset(int x) {
		int i;
		steps[0] = x;

		for (i = 1; i < 64; i++) {
			steps[i] = -1;
		}

	}

	public static void add(int p) {
		int i = 0;

		while ((i < 64) && (steps[i] != -1)) {
			i++;
		}

		steps[i] = p;
	}

	public static void draw(Graphics g, Rect bb) {
		int i;
		for (i = 1; (i < 64) && (steps[i] != -1); i++) {
			drawSegment(g, steps[i - 1], steps[i], bb);
		}

	}

	private static void drawSegment(Graphics g, int f, int t, Rect bb) {
		// Cell f maps to column f % 8 and row f / 8, then to the tile centre. With tileSize 16,
		// cell 10 gives bb.x + 40 and bb.y + 24.
		int ax = bb.x + (f % 8) * Actor.tileSize + (Actor.tileSize >> 1);
		int ay = bb.y + (f / 8) * Actor.tileSize + (Actor.tileSize >> 1);
		int bx = bb.x + (t % 8) * Actor.tileSize + (Actor.tileSize >> 1);
		int by = bb.y + (t / 8) * Actor.tileSize + (Actor.tileSize >> 1);
		int am = Actor.tileSize >> 1;
		int agm = Actor.tileSize >> 2;
		int c = 0xe6e3;
		int x0 = ax, y0 = ay, x1 = bx, y1 = by;
		int dir_x = bx - ax;
		int dir_y = by - ay;
		int steps = 0;
		// The step count is the longer axis distance, so each step moves at most one pixel along
		// that axis.
		if (Math.abs(dir_x) > Math.abs(dir_y)) {
			steps = Math.abs(dir_x);
		} else {
			steps = Math.abs(dir_y);
		}

		// Counts down the steps left before the next jittered corner.
		int oh = Rand.nextNonNegative(am);

		// 8.8 fixed-point increments per step
		int xinc = 0;
		int yinc = 0;
		if (steps != 0) {
			// Equals dir_x * 256 / steps in 8.8 form. For example, dir_x 32 over 32 steps gives
			// 256, one pixel per step.
			xinc = (((dir_x << 8) << 8) / (steps << 8));
			yinc = (((dir_y << 8) << 8) / (steps << 8));
		}

		int xx = ax << 8;
		int yy = ay << 8;
		int j;
		for (j = 1; j <= steps; j++) {
			xx += xinc;
			yy += yinc;
			if (oh > 0) {
				oh--;
			} else {
				oh = Rand.nextNonNegative(am);
				int cx = (xx >> 8) + Rand.nextMod(agm);
				int cy = (yy >> 8) + Rand.nextMod(agm);
				g.setColor(c);
				g.drawLine(x0, y0, cx, cy);
				x0 = cx;
				y0 = cy;
			}
			// The last step always draws to the exact end centre, so joined segments meet without
			// jitter.
			if (j == steps) {
				g.drawLine(x0, y0, x1, y1);
			}
		}

		return;
	}
}
