/*
 * Word-wraps text to a pixel width and draws it clipped to a rectangle with either a system Font
 * or a BitmapFont. setText splits the text on newlines and passes each paragraph to wrapLine,
 * which fills the lines vector. draw, getHeight, getLineCount and getLine all read that vector, so
 * setText must be called before them. Static helpers treat an int array as a set in which -9999999
 * marks an empty slot; EffectPool uses the same marker for free particles.
 */
package app.core;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import ui.font.BitmapFont;

public final class TextBlock
{
    /**
     * Stays null until setText runs; after that it holds one String per wrapped display line.
     */
    private Vector lines;
    
    /**
     * Each constructor sets one of font and charFont. Every method checks charFont first, and with
     * neither set, widths and line heights are 0.
     */
    private Font font;
    private BitmapFont charFont;
    
    private int color;
    private int lineSpacing;
    
    public TextBlock()
    {
    }
    
    /**
     * Marks every element empty so that addValue can fill it.
     */
    public static void clear(int[] arr)
    {
        for(int i = 0; i < arr.length; ++i)
            arr[i] = -9999999;
    }
    
    public static boolean contains(int[] arr, int item)
    {
        int index = -1;
        for(int i = 0; i < arr.length; ++i)
        {
            if(arr[i] == item)
            {
                index = i;
                break;
            }
        }
        if(index != -1)
            return true;
        return false;
    }
    
    public static void addUnique(int[] arr, int item)
    {
        if(!contains(arr, item))
        {
            addValue(arr, item);
        }
    }
    
    /**
     * Stores item in the first empty slot. When no slot is empty, the array is left unchanged.
     */
    public static void addValue(int[] arr, int item)
    {
        for(int i = 0; i < arr.length; ++i)
        {
            if(arr[i] == -9999999)
            {
                arr[i] = item;
                return;
            }
        }
    }
    
    public TextBlock(javax.microedition.lcdui.Font fn)
    {
        lines = null;
        font = null;
        charFont = null;
        // Only the system-font path in draw uses this colour; a BitmapFont draws without it.
        color = 0x0000FF00;
        lineSpacing = 0;
        
        font = fn;
    }
    
    public TextBlock(BitmapFont fn)
    {
        lines = null;
        font = null;
        charFont = null;
        color = 0x0000FF00;
        lineSpacing = 0;
        
        charFont = fn;
    }
    
    /**
     * Reduces every line's height by 2 pixels: for a 12-pixel font, three lines take 30 pixels
     * instead of 36.
     */
    public final void compact()
    {
        lineSpacing = -2;
        
    }
    
    /**
     * Appends the wrapped lines of one paragraph to lns. Tokens are added one at a time until the
     * line is wider than w, and the last text that fitted is emitted before a new line starts.
     */
    private void wrapLine(Vector lns, String ln, int w)
    {
        int lineWidth = 0;
        String token;
        String fitted = "";
        String line = "";
        // Stays true while nothing on the current line has been shown to fit, which is how an
        // over-wide first word is recognised.
        boolean wrap = true;
        StringSplitter tokenizer = new StringSplitter(ln, " ");
        while(tokenizer.hasMore())
        {
            token = tokenizer.nextToken();
            line += (line == "" ? "" : " ") + token;
            if(charFont != null)
            {
                lineWidth = charFont.measureText(line.toCharArray());
            }
            else if(font != null)
            {
                lineWidth = font.stringWidth(line);
            }
            if(lineWidth <= w)
            {
                fitted = new String(line);
                wrap = false;
            }
            else
            {
                // Example with w at 50 and 10-pixel characters: "abcdefgh" is 80 wide. Characters
                // are taken until "abcd" (40) plus the next character (10) is no longer under 50,
                // so "abcd" is emitted. lineWidth drops to 40, the loop stops, and "efgh" carries
                // on as the fitted text.
                if(wrap)
                {
                    // break an over-long word into pieces that fit the width
                    do
                    {
                        String chunk = "";
                        int chunkWidth = 0;
                        int nextWidth = 0;
                        do
                        {
                            chunk += line.substring(0, 1);
                            String nextChar = line.substring(1, 2);
                            line = line.substring(1);
                            if(charFont != null)
                            {
                                chunkWidth = charFont.measureText(chunk.toCharArray());
                                nextWidth = charFont.measureText(nextChar.toCharArray());
                            }
                            else if(font != null)
                            {
                                chunkWidth = font.stringWidth(chunk);
                                nextWidth = font.stringWidth(nextChar);
                            }
                        }
                        while(chunkWidth + nextWidth < w);
                        lineWidth -= chunkWidth;
                        lns.addElement(new String(chunk));
                    }
                    while(lineWidth > w);
                    fitted = line;
                }
                else
                {
                    // The previous content fitted, so it becomes a finished line and the
                    // overflowing token starts the next one.
                    lns.addElement(new String(fitted));
                    line = token;
                    fitted = token;
                    wrap = true;
                }
            }
        }
        // Emits whatever fitted last, so every paragraph adds at least one line, including an
        // empty one.
        lns.addElement(new String(fitted));
    }
    
    /**
     * Replaces any earlier lines. Each newline-separated paragraph is wrapped on its own, so hard
     * breaks are kept.
     */
    public final void setText(String t, int w)
    {
        Vector textLines;
        int lineCount;
        StringSplitter splitter;
        String line;

        textLines = new Vector();
        splitter = new StringSplitter(t, "\n");
        while(splitter.hasMore())
        {
            line = splitter.nextToken();
            textLines.addElement(line);
        }
        
        lines = new Vector();
        lineCount = textLines.size();
        for(int i = 0; i < lineCount; ++i)
        {
            line = (String)textLines.elementAt(i);
            wrapLine(lines, line, w);
        }
    }
    
    /**
     * Lines are stacked downward from the anchor point, spaced by the line height and shifted up
     * by scrollY. The anchor is also passed to each draw call.
     */
    public final void draw(Graphics g, Rect r, int scrollY, int anchor)
    {
        int x, y;
        Rect oldClip;
        
        oldClip = new Rect(
                g.getClipX(), 
                g.getClipY(), 
                g.getClipWidth(), 
                g.getClipHeight());
        // Clipping to r hides lines scrolled outside it; the caller's clip is saved first and
        // restored at the end.
        g.setClip(r.x, r.y, r.width, r.height);
        
        int lineHeight = 0;
        if(charFont != null)
        {
            lineHeight = charFont.getLineHeight() + lineSpacing;
        }
        else if(font != null)
        {
            lineHeight = font.getHeight() + lineSpacing;
        }
        
        int lc = lines.size();
        
        x = r.x;
        y = r.y;
        // The vertical and horizontal anchor bits are tested separately. TOP and LEFT keep r.x and
        // r.y.
        if((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)
            y = r.bottom();
        else if((anchor & Graphics.VCENTER) == Graphics.VCENTER)
            y = r.centerY();

        if((anchor & Graphics.RIGHT) == Graphics.RIGHT)
        {
            x = r.right();
        }
        else if((anchor & Graphics.HCENTER) == Graphics.HCENTER)
        {
            x = r.centerX();
        }
        
        for(int i = 0; i < lc; ++i)
        {    
            if(charFont != null)
            {
                charFont.drawText(g,
                ((String)lines.elementAt(i)).toCharArray(),
                    x, y + (i * lineHeight) - scrollY, anchor);
            }
            else if(font != null)
            {
                g.setColor(color);
                g.drawString((String)lines.elementAt(i),
                    x, y + (i * lineHeight) - scrollY, anchor);
            }
        }
        
        g.setClip(oldClip.x, oldClip.y, oldClip.width, oldClip.height);
    }
    
    public final void setColor(int c)
    {
        color = c;
    }
    
    /**
     * Total pixel height of the wrapped text, using the same line height as draw.
     */
    public final int getHeight()
    {
        int h = 0;
        if(charFont != null)
        {
            h = charFont.getLineHeight() + lineSpacing;
        }
        else if(font != null)
        {
            h = font.getHeight() + lineSpacing;
        }
        
        return lines.size() * h;
    }
    
    public final int getLineCount()
    {
        return lines.size();
    }
    
    public final String getLine(int p)
    {
        return lines.elementAt(p).toString();
    }
}
