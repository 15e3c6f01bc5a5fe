/*
 * Defines the callbacks a screen implements: lifecycle calls, a per-frame update taking a long
 * time value, painting onto a MIDP Graphics context, and pointer press, drag and release
 * coordinates.
 */
package app.screen;

import javax.microedition.lcdui.Graphics;

public abstract interface GameScreen {

	public abstract void initialize();

	public abstract void enter();

	public abstract void pause();

	public abstract void resume();

	public abstract void update(long timeFrame);

	public abstract void paint(Graphics g);

	public abstract void pointerPressed(int x, int y);

	public abstract void pointerDragged(int x, int y);

	public abstract void pointerReleased(int x, int y);

}
