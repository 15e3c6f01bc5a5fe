/*
 * Shows an information screen with a logo, the application name and version, a footer text and a
 * bottom-right button. initialize loads assets and lays out the rectangles, and enter unloads the
 * same assets. A touch is turned into a simulated key: pointerPressed presses it, pointerDragged
 * releases it if the pointer leaves the button, and pointerReleased runs handleAction only if the
 * key is still pressed.
 */
package app.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.MainMidlet;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import unnamed.BundleManager;

public final class MainMenuScreen2 extends OverlayScreen implements GameScreen{

    
    private MainCanvas owner;
    /**
     * Index 0 is the bottom-right touch button and index 1 is the logo's area; each index maps to
     * its own key code in the pointer handlers.
     */
    private Rect[] buttons = new Rect[2];
    private Rect listArea;
    private int selectedIndex;
    
    /**
     * Static, so every instance shares one title block and the newest initialize replaces it.
     */
    private static TextBlock titleText;
    
    private TextBlock footerText;
    
    public MainMenuScreen2(MainCanvas canvas)
    {
        owner = canvas;
    }
            
    /**
     * Sprite 11's size sets the button rectangle. The logo image and contentArea, which
     * layoutAreas sets up, fix the logo and list rectangles.
     */
    public void initialize()
    {
        active = false;
        GameAssets.loadImages(new int[]{1});
        GameAssets.loadSprites(new int[]{18, 14, 13, 11, 12, 12, 12, 0});
        GameAssets.loadFont(2);
        setCanvas(owner);
        
        int buttonWidth, buttonHeight;
        
        layoutAreas();
        
        buttonWidth = GameAssets.sprites[11].getWidth();
        buttonHeight = GameAssets.sprites[11].getHeight();
        
        // The button is 1.5 times the sprite width: a 40-pixel sprite gives a 60-pixel rectangle
        // starting at screenWidth2 - 60.
        buttons[0] = new Rect(
                owner.screenWidth2 - buttonWidth - (buttonWidth >> 1),
                owner.screenHeight - buttonHeight,
                buttonWidth + (buttonWidth >> 1),
                buttonHeight);
       
       
        
        Image logo;
        
        logo = GameAssets.images[1];
        
        // The logo is centred in contentArea and then lifted 20 pixels.
        buttons[1] = new Rect(
                contentArea.x + (contentArea.width>>1) - (logo.getWidth() >> 1), 
                contentArea.y + (contentArea.height>>1) - (logo.getHeight() >> 1) - 20,  
                logo.getWidth(), 
                logo.getHeight());
        
        // Starts 20 pixels below the logo. For a 200-pixel contentArea, its height is 100 - 20 =
        // 80.
        listArea = new Rect(
                contentArea.x, 
                buttons[1].bottom() + 20, 
                contentArea.width, 
                (contentArea.height >> 1) - 20);
        
        GameAssets.loadFont(2);
        titleText = new TextBlock(GameAssets.fonts[2]);
        // Reads the application name and version from the MIDlet's properties, upper-cases the
        // name, and wraps the result to listArea's width.
        titleText.setText(((MIDlet)MainMidlet.instance).getAppProperty(BundleManager.rewriteJadParam1("MIDlet-Name")).toUpperCase()
                + ", " + ((MIDlet)MainMidlet.instance).getAppProperty(BundleManager.rewriteJadParam1("MIDlet-Version")), listArea.width);
        footerText = new TextBlock(GameAssets.fonts[2]);
        footerText.setText(GameAssets.dataFiles[0].getString(23), listArea.width);
    }
    
    
    /**
     * Unloads exactly the image, sprite and font sets that initialize loaded.
     */
    public void enter()
    {
        GameAssets.unloadImages(new int[]{1});
        GameAssets.unloadSprites(new int[]{18, 14, 13, 11, 12, 12, 12, 0});
        GameAssets.unloadFont(2);
        releaseResources();
    }
    
    /**
     * Sets active so that update returns at once, and stops the sound player; resume restarts it.
     */
    public void pause()
    {
        active = true;
        owner.soundPlayer.stop();
    }
    
    public void resume()
    {
        super.resume();
        owner.soundPlayer.play(0, -1);
    }
    
    public void update(long millis)
    {
        
        if(super.isActive())
            return;
    } 
    
    /**
     * Gives the overlay the key first and stops if it consumes it. Otherwise, a right-soft key
     * switches to MainMenu, and every unconsumed key ends in a repaint.
     */
    private void handleAction(int key)
    {
        if(super.handleKey(key))
            return;
        
        
        
        if(KeyState.isRightSoft(key))
        {
            owner.setScreen(new MainMenu(owner));
        }
        
        System.out.println("1");
        System.out.println("3");
        owner.repaint();
    }
    
    
    /**
     * When the overlay paints, the screen does not. The footer is painted before contentArea is
     * filled, so any part of it inside contentArea is covered.
     */
    public void paint(Graphics g)
    {
        if(super.paintOverlay(g))
            return;
        
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, owner.screenWidth2, owner.screenHeight);
        
        paintCenter(g, footerText, 2);
        
        g.setColor(0x00FFFFFF);
        g.fillRect(contentArea.x, contentArea.y, contentArea.width, contentArea.height);
        
        g.drawImage(GameAssets.images[1], buttons[1].x, buttons[1].y, Graphics.TOP | Graphics.LEFT);
        
        titleText.draw(g, listArea, 0, Graphics.TOP | Graphics.HCENTER);
        paintArrows(g, false, true, 0, 9, true);
    }
    
    /**
     * Remembers which rectangle was hit and presses its key: -7 for the button, KEY_NUM5 for the
     * logo. A touch outside both rectangles changes nothing.
     */
    public void pointerPressed(int x, int y)
    {
       
        for(int i = 0; i < buttons.length; ++i)
        {
            if(buttons[i].contains(x, y))
            {
                selectedIndex = i;
                switch(selectedIndex)
                {
                    case 0:
                        KeyState.press(-7);
                        break;
                    default:
                        KeyState.press(Canvas.KEY_NUM5);
                        owner.repaint();
                        break;
                }
                return;
            }
        }
        
        
    }
    
    /**
     * Releases the selected key once the pointer leaves its rectangle, so lifting the finger later
     * triggers nothing.
     */
    public void pointerDragged(int x, int y)
    {
        
        if(!buttons[selectedIndex].contains(x,y))
        {
            switch(selectedIndex)
            {
                case 0:
                    KeyState.release(-7);
                    break;
                default:
                    KeyState.release(Canvas.KEY_NUM5);
                    break;
            }
        }
        
        
    }
    
    public void pointerReleased(int x, int y)
    {
        
        // A release that hides an active overlay is used up by that and does not reach
        // handleAction.
        if(hideIfActive())
            return;
        
        
        switch(selectedIndex)
        {
            case 0:
                if(KeyState.isPressed(-7)){    
                    handleAction(-7);
                    KeyState.release(-7);
                }
                break;
            default:
                if(KeyState.isPressed(Canvas.KEY_NUM5)){
                    handleAction(Canvas.KEY_NUM5); 
                    KeyState.release(Canvas.KEY_NUM5);
                }
                break;
        }
        
    }
    
}
