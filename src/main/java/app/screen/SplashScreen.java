/*
 * Shows a startup screen with a message and two bottom-corner buttons: the left one exits the
 * application and the right one opens MainMenu. initialize loads sprites, menu data and a font and
 * lays out the buttons, and enter unloads the sprites and font. Touches act as simulated key
 * presses through KeyState. pointerReleased runs handleAction only while the key pressed for the
 * selected button is still down.
 */
package app.screen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.MainMidlet;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;

public final class SplashScreen extends OverlayScreen implements GameScreen
{

    
    private MainCanvas owner;
    /**
     * Index 0 is the bottom-left button, which sends key -6, and index 1 is the bottom-right
     * button, which sends key -7.
     */
    private Rect[] buttons = new Rect[2];
    private int selectedIndex;
    
    
	private TextBlock messageText;
    
    public SplashScreen(MainCanvas canvas, int lastState)
    {
        owner = canvas;

    }
            
    public void initialize()
    {
        active = false;
        GameAssets.loadSprites(new int[]{18, 14, 13, 11, 12, 12, 0, 12});
        GameAssets.loadMenuData(0);
        GameAssets.loadFont(2);
        setCanvas(owner);
        layoutAreas();
        
        int buttonWidth, buttonHeight;
        
        buttonWidth = GameAssets.sprites[12].getWidth();
        buttonHeight = GameAssets.sprites[12].getHeight();
        
        // Both buttons are 1.5 times as wide as sprite 12 and sit on the bottom edge: one at x 0,
        // the other flush with the right edge.
        buttons[0] = new Rect(0, owner.screenHeight - buttonHeight, buttonWidth + (buttonWidth >> 1), buttonHeight);
        
        buttons[1] = new Rect(owner.screenWidth2 - buttonWidth - (buttonWidth >> 1), owner.screenHeight - buttonHeight, buttonWidth + (buttonWidth >> 1), buttonHeight);
        
        if(!GameAssets.extendedCharset)
        {
            GameAssets.loadFont(2);
        }
        messageText = new TextBlock(GameAssets.fonts[2]);
        // Wraps string 2 of the first data file to the full canvas width.
        messageText.setText(GameAssets.dataFiles[0].getString(2), owner.getWidth());
    }
    
    
    /**
     * Unloads the sprite set and font that initialize loaded.
     */
    public void enter()
    {
        GameAssets.unloadSprites(new int[]{18, 14, 13, 11, 12, 12, 0, 12});
        GameAssets.unloadFont(2);
        releaseResources();
    }
    
    public void pause()
    {
        
        owner.soundPlayer.stop();
    }
    
    public void resume()
    {
        owner.soundPlayer.play(0, -1);
    }
    
    public void update(long millis)
    {
        
    } 
    
    public void paint(Graphics g)
    {
        
        g.setColor(0x00FFFFFF);
        g.fillRect(0, 0, owner.screenWidth2, owner.screenHeight);
        
        
        g.setColor(0x00FFFFFF);
        g.fillRect(contentArea.x, contentArea.y, contentArea.width, contentArea.height);
        // With extendedCharset, string 2 is drawn in the system default font, with its top half a
        // line above the centre. Otherwise the bitmap font draws it centred on the screen.
        if(GameAssets.extendedCharset)
        {
            g.setFont(Font.getDefaultFont());
            g.setColor(0x00D2C61C);
            g.drawString(GameAssets.dataFiles[0].getString(2),
                owner.screenWidth2 >> 1,
                (owner.screenHeight >> 1) - (Font.getDefaultFont().getHeight() >> 1),
                Graphics.TOP | Graphics.HCENTER);
            g.setColor(0x00000000);
        }
        else
            GameAssets.fonts[2].drawText(g, GameAssets.dataFiles[0].getString(2).toCharArray(),
               owner.screenWidth2 >> 1, owner.screenHeight >> 1,
               Graphics.VCENTER | Graphics.HCENTER);
        
        // Also draws the wrapped copy of the same string through paintCenter.
        paintCenter(g, messageText, 6);

        paintArrows(g, true, true, 1, 2, true); 
    }
    
    /**
     * A left-soft key exits the application and a right-soft key opens MainMenu; other keys only
     * cause a repaint.
     */
    private void handleAction(int key)
    {
        
        if(KeyState.isLeftSoft(key))
        {
            MainMidlet.exitGame();
        }
        else if(KeyState.isRightSoft(key))
        {
            owner.setScreen(new MainMenu(owner));
        }
        owner.repaint();
    }
    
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
                        KeyState.press(-6);
                        break;
                    case 1:
                        KeyState.press(-7);
                        break;
                    default:
                        KeyState.press(Canvas.KEY_NUM5);
                        break;
                }
                return;
            }
        }
        
        
    }
    
    /**
     * When the pointer leaves the selected button, its key is released and the hit test runs
     * again. Sliding onto the other button therefore presses that button's key.
     */
    public void pointerDragged(int x, int y)
    {
        
        if(!buttons[selectedIndex].contains(x,y))
        {
            switch(selectedIndex)
            {
                case 0:
                    KeyState.release(-6);
                    break;
                case 1:
                    KeyState.release(-7);
                    break;
                default:
                    KeyState.release(Canvas.KEY_NUM5);
                    break;
            }
            pointerPressed(x, y);
        }
        
        
    }
    
    /**
     * Acts only if the selected button's key is still pressed, then releases it so that a second
     * release does nothing.
     */
    public void pointerReleased(int x, int y)
    {
        
        switch(selectedIndex)
        {
            case 0:
                if(KeyState.isPressed(-6))    
                {
                    handleAction(-6);
                    KeyState.release(-6);
                }
                break;
            case 1:
                if(KeyState.isPressed(-7))
                {
                    handleAction(-7);
                    KeyState.release(-7);
                }
                break;
            default:
                if(KeyState.isPressed(Canvas.KEY_NUM5))
                {
                    handleAction(Canvas.KEY_NUM5); 
                    KeyState.release(Canvas.KEY_NUM5);
                }
                break;
        }
    }
    
}
