package app.text;

import app.font.BitmapFont;
import app.game.Rect;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class WrappedText {

	// wrapped text
	private Vector lines = null;

	// text visualization properties
	private Font font = null;

	private BitmapFont charFont = null;

	private int color = 0x0000ff00;

	private int lineSpacing = 0;

	public WrappedText(Font font) {

		this.font = font;

	}

	public WrappedText(BitmapFont font) {

		this.charFont = font;

	}

	public void setLineSpacing(int lineSpacing) {

		this.lineSpacing = lineSpacing;

	}

	/**
	 * Greedily packs the words of one input line into lines no wider than maxLineWidth, and always
	 * stores at least one line, possibly empty.
	 */
	private void wrapLine(Vector store, String line, int maxLineWidth) {

		String lastTestLine = "";
		String testLine = "";
		int width = 0;
		// Starts true so a first word that is already too wide is cut by letters instead of an
		// empty line being committed.
		boolean tooWide = true;

		// get each word within line and build the longest lines possible,
		// according to the specified maximum line width
		Tokenizer tokenizer = new Tokenizer(line, " ");

		while (tokenizer.hasMore()) {

			// tack on another word to the current test line, separating by " "
			// if necessary
			String word = tokenizer.next();

			testLine += ((testLine.length() == 0) ? "" : " ") + word;

			if (charFont != null) {

				// measure pixel width of the current test line
				width = charFont.measureText(testLine.toCharArray());

			}

			else if (font != null) {

				// measure pixel width of the current test line
				width = font.stringWidth(testLine);

			}

			if (width <= maxLineWidth) {

				// current test line is OK, record it in case the next one
				// doesn't fit
				lastTestLine = new String(testLine);
				tooWide = false;

			}

			else {

				if (tooWide) {

					// test line is too wide, ignore entirely and cut whole word
					// instead
					while (width > maxLineWidth) {

						String subLine = "";
						int subWidth = 0;
						int nextWidth = 0;

						// Takes at least one letter per piece, then stops before the next letter
						// would reach maxLineWidth.
						do {

							subLine += testLine.substring(0, 1);
							String nextLetter = testLine.length() > 1 ? testLine.substring(1, 2) : "";

							testLine = testLine.substring(1);

							if (charFont != null) {

								subWidth = charFont.measureText(subLine.toCharArray());
								nextWidth = charFont.measureText(nextLetter.toCharArray());

							}

							else if (font != null) {

								// measure pixel width of the cut piece and the next letter
								subWidth = font.stringWidth(subLine);
								nextWidth = font.stringWidth(nextLetter);

							}

						} while ((subWidth + nextWidth) < maxLineWidth);

						// remaining width of the current test line
						width -= subWidth;

						store.addElement(new String(subLine));

					}

					// The uncut tail becomes the pending line.
					lastTestLine = testLine;

				}

				else {

					// last test line was OK, commit it to wrapped lines
					store.addElement(new String(lastTestLine));

					// fresh test line starting with the current word
					testLine = word;
					lastTestLine = word;

					// the fresh test line is too wide only if the current word alone is
					tooWide = (charFont != null ? charFont.measureText(word.toCharArray()) : font.stringWidth(word)) > maxLineWidth;

				}

			}

		}

		// commit last test line
		store.addElement(new String(lastTestLine));

	}

	public void wrap(final String text, int maxLineWidth) {

		// split text into lines
		Vector inputLines = new Vector();
		Tokenizer lineTokenizer = new Tokenizer(text, "\n");

		while (lineTokenizer.hasMore()) {

			inputLines.addElement(lineTokenizer.next());

		}

		// Replaces any earlier result; draw and the getters need wrap to have run once, since
		// lines starts null.
		lines = new Vector();

		int total = inputLines.size();

		for (int i = 0; i < total; i++) {

			wrapLine(lines, (String) inputLines.elementAt(i), maxLineWidth);

		}

	}

	public void draw(Graphics graphics, Rect bounds, int scrollY, int alignment) {

		int lineHeight = 0;

		// The caller's clip is saved and restored so the bounds clip does not outlast this call.
		final Rect previousClip = new Rect(graphics.getClipX(), graphics.getClipY(), graphics.getClipWidth(), graphics.getClipHeight());

		graphics.setClip(bounds.x, bounds.y, bounds.width, bounds.height);

		if (charFont != null) {

			lineHeight = charFont.getLineHeight() + lineSpacing;

		}

		else if (font != null) {

			lineHeight = font.getHeight() + lineSpacing;

		}

		int total = lines.size();

		int anchorX = bounds.x;

		int anchorY = bounds.y;

		// BOTTOM wins over VCENTER, and RIGHT over HCENTER, when both bits are set.
		if ((alignment & Graphics.BOTTOM) == Graphics.BOTTOM) {

			anchorY = bounds.getBottom();

		}

		else if ((alignment & Graphics.VCENTER) == Graphics.VCENTER) {

			anchorY = bounds.getCenterY();

		}

		if ((alignment & Graphics.RIGHT) == Graphics.RIGHT) {

			anchorX = bounds.getRight();

		}

		else if ((alignment & Graphics.HCENTER) == Graphics.HCENTER) {

			anchorX = bounds.getCenterX();

		}

		for (int i = 0; i < total; i++) {

			if (charFont != null) {

				charFont.drawString(graphics, ((String) lines.elementAt(i)).toCharArray(), anchorX, anchorY + i * lineHeight - scrollY, alignment);

			}

			else if (font != null) {

				// The color applies only on the Font path; bitmap text is drawn without it.
				graphics.setColor(color);
				graphics.drawString((String) lines.elementAt(i), anchorX, anchorY + i * lineHeight - scrollY, alignment);

			}

		}

		graphics.setClip(previousClip.x, previousClip.y, previousClip.width, previousClip.height);

	}

	public void setColor(int color) {

		this.color = color;

	}

	public int getTotalHeight() {

		int lineHeight = 0;

		if (charFont != null) {

			lineHeight = charFont.getLineHeight() + lineSpacing;

		}

		else if (font != null) {

			lineHeight = font.getHeight() + lineSpacing;

		}

		// Spacing counts after every line, the last included: 5 lines of height 10 with spacing 2
		// give 60.
		return lines.size() * lineHeight;

	}

	public int getLineCount() {

		return lines.size();

	}

	public String getLine(int line) {

		return lines.elementAt(line).toString();

	}

}
