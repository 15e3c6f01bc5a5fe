package ui.font;

import app.core.Rect;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font drawn from a single image atlas.
 * <p>
 * Glyphs are laid out in rows; each '\n' in the character list starts a new row.
 */
public final class BitmapFont
{

	private Image atlas = null;

	private short[] advances = null;
		
	private short[] glyphX = null;
	
	private short[] glyphY = null;
	
	private char[] chars = null;
	
	private int lineHeight = 0;
	
	private int spaceWidth = 0;
	
	private int letterSpacing = 0;

	/**
	 * Creates a bitmap font from an atlas image.
	 * @param atlas - image containing the glyphs
	 * @param chars - characters in the atlas, rows separated by '\n'
	 * @param glyphWidths - width of each glyph
	 * @param letterSpacing - space between two letters
	 * @param spaceWidth - width used for characters missing from the font
	 */
	public BitmapFont (Image atlas, char[] chars, short[] glyphWidths, int letterSpacing, int spaceWidth)
	{
		this.atlas = atlas;

		this.advances = glyphWidths;

		this.spaceWidth = spaceWidth;

		/* space between glyphs */
		this.letterSpacing = letterSpacing;

		// extract number of line from custom text
		int numLines = 1;
		// Rows are newlines plus one; lineHeight is atlas height over rows, rounded down: "AB\nCD"
		// on a 60-pixel atlas gives 2 rows of 30.
		for (int i = 0, l = chars.length; i < l; i++) {
			if (chars[i] == '\n') {
				numLines++;
			}
		}

		/* determine height of glyph (row height) */
		lineHeight = atlas.getHeight() / numLines;

		/* make a dynamic array size of glyphs (letters) */
		this.chars = new char[chars.length-(numLines-1)];
		this.glyphX = new short[this.chars.length];
		this.glyphY = new short[this.chars.length];

		/* save the first element offset */
		int count = 0, offsetX = 0, offsetY = 0;
		for (int i = 0, l = chars.length; i < l; i++) {
			if (chars[i] != '\n') {
				this.chars[count] = chars[i];
				glyphX[count] = (short)offsetX;
				glyphY[count] = (short)offsetY;

				// glyphWidths is indexed by glyph, newlines excluded. With widths 5 and 6, B sits
				// at x 5; C starts the next row at x 0, y 30.
				offsetX += glyphWidths[count];

				count++;
			} else {
				offsetX = 0;
				offsetY += lineHeight;
			}
		}
	}

	/**
	 * y is the line top unless BOTTOM or VCENTER is set; an anchor without LEFT, HCENTER or RIGHT
	 * draws nothing.
	 */
	public final void drawText (Graphics g, char[] text, int x, int y, int anchor)
	{
		int glyph, glyphLeft, loc;
		int numGlyphs = text.length;
		
		Rect oldClip = new Rect(
			g.getClipX(),
			g.getClipY(),
			g.getClipWidth(),
			g.getClipHeight()
		);

		/* adjust origin by anchor point */
		if (((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)) {
			y -= lineHeight;
		} else if (((anchor & Graphics.VCENTER) == Graphics.VCENTER)) {
			y -= lineHeight>>1;
		}
		
		if ((anchor & Graphics.LEFT) == Graphics.LEFT || (anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
				x -= measureText(text) / 2;
			}
			/* left to right */
			for (int i = 0; i < numGlyphs; ++i) {
				if ((glyph = indexOf(text[i])) == -1) {
					x += spaceWidth;
				} else {
					drawGlyph(g, oldClip, x, y, glyph);
					x += advances[glyph] + letterSpacing;
				}
			}
		} else
			/* right to left */
			if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
				for (loc = numGlyphs-1; loc >= 0; --loc) {
					if ((glyph = indexOf(text[loc])) == -1) {
						x -= spaceWidth;
					} else {
						glyphLeft = x - advances[glyph];
						
						drawGlyph(g, oldClip, glyphLeft, y, glyph);
						
						x = glyphLeft - letterSpacing;
					}
				}
			}
		
		g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
	}


	private void drawGlyph (Graphics g, Rect oldClip, int x, int y, int glyph)
	{
		if (
			(x + advances[glyph] <= oldClip.x ||
			x >= oldClip.x + oldClip.width) ||
			(y + lineHeight <= oldClip.y ||
			y >= oldClip.y + oldClip.height)
		) {
			return;
		}

		/* set clip region to glyph */
		Rect r = new Rect(x, y, advances[glyph], lineHeight);
		// Trimming to the caller's clip matters because setClip replaces the clip rather than
		// narrowing it.
		if (x < oldClip.x) {
			r.x = oldClip.x;
			r.width = advances[glyph] - (oldClip.x - x);
		}
		if (y < oldClip.y) {
			r.y = oldClip.y;
			r.height = lineHeight - (oldClip.y - y);
		}
		if (r.x + r.width > oldClip.x + oldClip.width) {
			r.width -= (r.x + r.width) - (oldClip.x + oldClip.width);
		}
		if (r.y + r.height > oldClip.y + oldClip.height) {
			r.height -= (r.y + r.height) - (oldClip.y + oldClip.height);
		}
		// The clip shows only this glyph while the whole atlas is drawn shifted: a glyph at atlas
		// (5, 30) drawn at (100, 40) puts the atlas at (95, 10).
		g.setClip (r.x, r.y, r.width, r.height);

		/* draw glyph */
		g.drawImage(atlas,
			x - glyphX[glyph],
			y - glyphY[glyph],
			Graphics.LEFT | Graphics.TOP
		);
	}

	private int indexOf(char ch)
	{
		for (int i = 0, l = chars.length; i < l; i++)
			if (chars[i] == ch)
				return i;
		return -1;
	}

	/**
	 * Missing characters add spaceWidth; every found glyph adds letterSpacing, the last too: "AB"
	 * with widths 5 and 6 and spacing 1 measures 13.
	 */
	public final int measureText (char[] text)
	{
		int width, loc, glyph;

		for (width = 0, loc = text.length-1; loc >= 0; --loc) {
			if ((glyph = indexOf(text[loc])) == -1) {
				width += spaceWidth;
			} else {
				width += advances[glyph] + letterSpacing;
			}
		}

		return width;
	}

	public final int getLineHeight ()
	{
		return lineHeight;
	}

	public BitmapFont ()
	{
	}

}
