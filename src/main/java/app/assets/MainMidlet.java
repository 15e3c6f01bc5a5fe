/*
 * Builds the game canvas on the first start and puts it on the display, and sends show or hide
 * notices to it on resume and pause. The static instance lets exitGame shut the app down from
 * anywhere.
 */
package app.assets;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {

  public static MainMidlet instance = null;
  private static MainCanvas gameCanvas = null;
 
  public MainMidlet() {
    instance = this;
  }

  protected void startApp() {
    if (gameCanvas == null) {
      gameCanvas = new MainCanvas();
    } else {
      gameCanvas.showNotify();
    }

    Display.getDisplay(this).setCurrent(gameCanvas);
  }

  protected void pauseApp() { gameCanvas.hideNotify(); }
  public void destroyApp(boolean unconditional) {}

  public static void exitGame() {
    // The sound player is released before the app reports that it is destroyed.
    MainCanvas.soundPlayer.release();
    instance.destroyApp(true);
    instance.notifyDestroyed();
  }

}
