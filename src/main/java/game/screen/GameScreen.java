/*
 * Callbacks a screen implements: per-frame update given the frame time, drawing to a Graphics, key
 * and pointer input, and show, hide, pause and resume changes.
 */
package game.screen;

import javax.microedition.lcdui.Graphics;

public interface GameScreen{


    void update(long frameTime);


    void render(Graphics g);


    void keyPressed(int keyCode);


    void keyReleased(int keyCode);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);

    void hide();

    void show();

    void pause();
    
    void resume();
}
