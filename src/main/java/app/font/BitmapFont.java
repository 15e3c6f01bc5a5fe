package app.font;

import app.game.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Glyphs are packed left to right in rows of the image with no spacing stored between them. A '\n'
 * in chars starts the next row.
 */
public class BitmapFont {

	private Image image = null;
	private short[] widths = null;
	private short[] xOffsets = null;
	private short[] yOffsets = null;
	private char[] chars = null;
	private int lineHeight = 0;
	private int gap = 0; // line gap, set to lineHeight by the constructor
	private int spaceWidth = 0;
	private int letterSpacing = 0; //+ extra spacing medzi pismenkami

	/**
	 * Creation of a new Bitmap Font
	 * @param image the Image with the Font characters. Each row needs to be stored
	 * on a new line.
	 * @param chars the characters contained in the font where the order matters.
	 * Use \n to identify a new line.
	 * @param widths the individual Character widths where the order matters.
	 * @param el extra spacing between letters
	 * @param sw advance for characters missing from the font
	 *
	 */

	public BitmapFont(Image image, char[] chars, short[] widths, int el,
			int sw) {
		this.image = image;
		this.widths = widths;
		spaceWidth = sw;
		letterSpacing = el;
		// The '\n' count plus one gives the number of rows, which share the image height equally:
		// a 48-pixel image with two '\n' gives lineHeight 16.
		int lines = 1;
		for (int j = 0; j < chars.length; j++) {
			if (chars[j] == '\n') {
				lines++;
			}
		}
		lineHeight = image.getHeight() / lines;
		
		setGap(lineHeight);
		
		// Glyph arrays leave out the '\n' entries, so widths is indexed by glyph, not by position
		// in chars.
		this.chars = new char[chars.length - (lines - 1)];
		xOffsets = new short[this.chars.length];
		yOffsets = new short[this.chars.length];
		int charIndex = 0;
		// process the characters:
		int xOffset = 0;
		int yOffset = 0;
		for (int j = 0; j < chars.length; j++) {
			if (chars[j] != '\n') {
				this.chars[charIndex] = chars[j];
				xOffsets[charIndex] = (short) xOffset;
				yOffsets[charIndex] = (short) yOffset;
				// Offsets are running width sums within a row: "AB\nC" with widths {5, 6, 7} puts
				// A at (0, 0), B at (5, 0), C at (0, 16).
				xOffset += widths[charIndex];
				charIndex++;
			} else {
				xOffset = 0;
				yOffset += lineHeight;
			}
		}
	}

	/* 
	 * @return Returns the spaceWidth.
	 */

	public int getSpaceWidth() {
		return spaceWidth;
	}

	/**
	 * Draws the given char
	 * @param g the Graphics Object
	 * @param x the X position where to draw the character
	 * @param y the Y position where to draw the character
	 * @param c the character to draw
	 *
	 */

	public void drawChar(Graphics g, int x, int y, char c) {
		int chIdx = indexOf(c);
		// A character missing from the font draws nothing.
		if (chIdx == -1) {
			return;
		}
		// Clipping to the glyph cell and shifting the whole image by its offset shows just that
		// glyph. The clip is not restored here.
		g.setClip(x, y, widths[chIdx], lineHeight);
		g.drawImage(image, x - xOffsets[chIdx], y - yOffsets[chIdx],
				Graphics.TOP | Graphics.LEFT);
	}

	/* 
	 * Draws the given characters, restoring the original clip afterwards.
	 * @param g the Graphics Object
	 * @param str the String to draw
	 * @param x the X position where to draw the String
	 * @param y the Y position where to draw the String
	 * @param anchor the Specifies the text position relative to the text point.
	 */

	public void drawString(Graphics g, char[] str, int x, int y, int anchor) {
		int len = str.length;
		// Saved so it can be restored at the end and so each glyph is clipped within it.
		Rect clip = new Rect(g.getClipX(), g.getClipY(), g.getClipWidth(), g
				.getClipHeight());
		// Any other vertical anchor, BASELINE included, treats y as the top.
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			y -= lineHeight;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			y -= lineHeight / 2;
		}
		int chIdx;
		if ((anchor & Graphics.LEFT) != Graphics.LEFT
				&& (anchor & Graphics.HCENTER) != Graphics.HCENTER) {
			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
				// X is the right edge
				for (int i = len - 1; i >= 0; i--) {
					chIdx = indexOf(str[i]);
					// characters missing from the font advance by spaceWidth
					if (chIdx == -1) {
						x -= spaceWidth;
					} else {
						// Right-anchored text is laid out from the last character backwards, with
						// letterSpacing placed left of each glyph.
						int dstX = x - widths[chIdx];
						drawGlyph(g, clip, dstX, y, chIdx);
						x = dstX - letterSpacing;
					}
				}
			}
		} else {
			if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
				x -= measureText(str) / 2;
			}
			for (int i = 0; i < len; i++) {
				chIdx = indexOf(str[i]);
				if (chIdx == -1) {
					x += spaceWidth;
				} else {
					drawGlyph(g, clip, x, y, chIdx);
					x += widths[chIdx] + letterSpacing;
				}
			}
		}
		g.setClip(clip.x, clip.y, clip.width, clip.height);
	}

	private void drawGlyph(Graphics g, Rect clip, int x, int y, int chIdx) {
		// Glyphs entirely outside the saved clip are skipped. The rest are clipped to the
		// intersection, so nothing lands outside the caller's clip. With clip.x 10, a glyph at x 6
		// of width 8 gets clip x 10, width 4.
		if (x + widths[chIdx] > clip.x && x < clip.x + clip.width
				&& y + lineHeight > clip.y && y < clip.y + clip.height) {
			Rect textClip = new Rect(x, y, widths[chIdx], lineHeight);
			if (x < clip.x) {
				textClip.x = clip.x;
				textClip.width = widths[chIdx] - (clip.x - x);
			}
			if (y < clip.y) {
				textClip.y = clip.y;
				textClip.height = lineHeight - (clip.y - y);
			}
			if (textClip.x + textClip.width > clip.x + clip.width) {
				textClip.width -= textClip.x + textClip.width
						- (clip.x + clip.width);
			}
			if (textClip.y + textClip.height > clip.y + clip.height) {
				textClip.height -= textClip.y + textClip.height
						- (clip.y + clip.height);
			}
			g.setClip(textClip.x, textClip.y, textClip.width, textClip.height);
			g.drawImage(image, x - xOffsets[chIdx], y - yOffsets[chIdx],
					Graphics.TOP | Graphics.LEFT);
		}
	}

	private int indexOf(char c) {
		// Linear scan. A character listed twice always resolves to its first entry.
		for (int i = 0; i < chars.length; i++) {
			if (chars[i] == c) {
				return i;
			}
		}
		return -1;
	}

	/** 
	 * Get range width in pixels
	 * @return Returns the width of the range in pixels, if rendered with this
	 * font.
	 */

	public int measureRange(char[] str, int start, int len) {
		// Each glyph adds its width plus letterSpacing, the last one included, and each missing
		// character adds spaceWidth: widths 5 and 6 with spacing 1 give 13. len 0 gives 0.
		int w = 0;
		int i = start + len - 1;
		for (; i >= start; i--) {
			int chIdx = indexOf(str[i]);
			if (chIdx == -1) {
				w += spaceWidth;
			} else {
				w += widths[chIdx] + letterSpacing;
			}
		}
		return w;
	}

	/**
	 * Get text width in pixels
	 * @return Returns the width of the text in pixels, if rendered with this
	 * font.
	 */
	public int measureText(char[] str) {
		// Same sum as measureRange over the whole array.
		int w = 0;
		int chIdx = 0;
		for (int i = str.length - 1; i >= 0; i--) {
			chIdx = indexOf(str[i]);
			if (chIdx == -1) {
				w += spaceWidth;
			} else {
				w += widths[chIdx] + letterSpacing;
			}
		}
		return w;
	}

	/** @return Returns the lineHeight. */
	public int getLineHeight() {
		return lineHeight;
	}

	/**
	 * @return Returns the gap.
	 */
	public int getGap() {
		return gap;
	}

	/**
	 * @param g The gap to set.
	 */
	public void setGap(int g) {
		this.gap = g;
	}
}
