/*
 * Runs the app's lifecycle: the first start builds one shared GameScreen, later starts re-show it,
 * and pause hides it; quitting or opening a URL calls GameScreen.manager.stopAll() before ending
 * the MIDlet.
 */
package app.assets2;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

	public static MainMidlet instance = null;
	public static GameScreen canvas = null;

	public MainMidlet() {
		instance = this;
	}

	protected void startApp() {
		// A resume keeps the existing canvas and its state, so only the first start builds one.
		if (canvas == null) {
			canvas = new GameScreen();
		} else {
			canvas.showNotify();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
		canvas.hideNotify();
	}

	public void destroyApp(boolean unconditional) {

	}

	public void openUrl(String url) {
		GameScreen.manager.stopAll();
		MainMidlet.instance.destroyApp(true);
		try {
			platformRequest(url);
		} catch (Exception e) {

		}
		// Runs even when platformRequest throws, because the exception is swallowed.
		MainMidlet.instance.notifyDestroyed();
	}

	public static void quit() {
		GameScreen.manager.stopAll();
		MainMidlet.instance.destroyApp(true);
		MainMidlet.instance.notifyDestroyed();
	}
}
