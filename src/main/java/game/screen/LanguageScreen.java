/*
 * A language picker that shows six buttons in a two-column, three-row grid. show loads sprite slot
 * 20 and builds the button rectangles, and render draws one sprite frame per button. The frame
 * depends on the selection, the display size and GameScreen.splashPending. Key releases move the
 * selection around the grid or store the chosen language, and a group 5 release also replaces this
 * screen with IntroScreen. Pointer events set the selection and drive KEY_NUM5 through KeyState,
 * so a tap ends in the same keyReleased path as a key.
 */
package game.screen;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.game.KeyState;
import app.game.Rect;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class LanguageScreen implements game.screen.GameScreen
{
	private GameScreen game;


	/**
	 * Entry i is the language stored when button i is confirmed, so the order must match the
	 * button layout and sprite frames.
	 */
	private static String [] languages = { "en", "de", "fr", "es", "pt", "sk" };


	/**
	 * Button i sits in column i % 2 and row i / 2; the arrays and selected all share indexes 0 to
	 * 5.
	 */
	private Rect [] buttons = new Rect[6];


	private int selected;


	private static final int defaultIndex = 0;


	int x;
	int y;


	public LanguageScreen(GameScreen game)
	{
		this.game = game;
	
	}


	public void show()
	{
				// The slot is loaded before layoutButtons because, on most display sizes, the
				// button size is read from this sprite.
				GameAssets.loadSpriteSlot(20);
		
		layoutButtons();
		
		selected = defaultIndex;
		updateSelection();

      }


	public void hide()
	{
				GameAssets.unloadSpriteSlot(20);
		
      }


	public void pause() {}
	public void resume() {}




	private void layoutButtons()
	{
		GameAssets.loadSpriteSlot(20);
		
	   int marginX = 0;
	      int marginY = 0;
	    
	    int buttonWidth = 0;
	    int buttonHeight = 0;
	    
	    
     // A 176x220 display uses fixed 44-pixel buttons. If GameScreen.screenWidth is 176 and
     // screenHeight is 220, marginX = (176 - 88) / 3 = 29 and marginY = (220 - 132) / 4 = 22.
     if(( game.getWidth()  == 176)&&(game.getHeight() == 220))
     {
    	 
    	 buttonWidth = 44;
    	 buttonHeight = 44;
    
    	 
  
    
        marginX = (GameScreen.screenWidth - buttonWidth*2) / 3;
        marginY = (GameScreen.screenHeight - buttonHeight * 3) / 4;
      }
     else
     {
   // On any other size each button takes the sprite frame size, and the margins split the leftover
   // space evenly, so a sprite wider than half the screen gives a negative margin.
   buttonWidth = GameAssets.spriteSlots[20].getWidth();
   buttonHeight = GameAssets.spriteSlots[20].getHeight();
   
      marginX = (GameScreen.screenWidth - buttonWidth*2) / 3;
      marginY = (GameScreen.screenHeight - buttonHeight * 3) / 4;
     } 
     
		
		// two buttons per row, three rows
		for (int i = 0; i < buttons.length; i ++)
		{
			// Button 3 is column 1, row 1, so with 44-pixel buttons and margins 29 and 22 it lands
			// at x = 29 + 73 = 102 and y = 22 + 66 = 88.
			buttons[i] = new Rect(
				marginX + i % 2 * (buttonWidth + marginX),
				marginY + i / 2 * (buttonHeight + marginY),
				buttonWidth, buttonHeight);
		}
	}


	private void updateSelection()
	{
		if( GameScreen.splashPending)
			return;
	
	}
	
	
	
	public void update(long time)
	{
	}


	public void keyPressed(int keyCode)
	{
		game.repaint();
	}


	public void keyReleased(int keyCode)
	{
		// These four keys break out before the group checks, so they never move the selection even
		// if KeyState counts them in a group, but the screen is still repainted.
		switch (keyCode) {
		case Canvas.KEY_NUM1:
		case Canvas.KEY_NUM3:
		case Canvas.KEY_NUM9:
		case Canvas.KEY_NUM7:
			break;
		default:
			if (KeyState.matchesGroup(3, keyCode)){
				// Odd indexes are the right column, so this moves one step left and stops at the
				// left edge.
				if (selected % 2 == 1) {
					selected --;
					updateSelection();
				}
			}
			else if (KeyState.matchesGroup(4, keyCode)) {
				if (selected % 2 == 0) {
					selected ++;
					updateSelection();
				}
			}
			else if (KeyState.matchesGroup(1, keyCode)) {
				// Any row below the top moves up by two, one full row; row 0 stays put.
				if (selected / 2 > 0) {
					selected -= 2;
					updateSelection();
				}
			}
			else if (KeyState.matchesGroup(2, keyCode)) {
				// Indexes 4 and 5 form the bottom row, so moving down stops there; for 0 to 3 the
				// inner row test always passes.
				if (!(selected == 5) && !(selected ==4)) {
					if (selected / 2 < 3) {
						selected += 2;
						updateSelection();
					}
				}
			}
			else if (KeyState.matchesGroup(5, keyCode)) {
				// Confirming stores the selected language before leaving, so IntroScreen is built
				// after the language is set.
				GameAssets.setLanguage(languages[selected]);
				game.replaceScreen(new IntroScreen(game));
			}
			else if (KeyState.matchesGroup(-6, keyCode))
			{
				// Groups -6 and -7 only store the language and keep this screen open.
				GameAssets.setLanguage(languages[selected]);
			}
			else if (KeyState.matchesGroup(-7, keyCode))
			{
				GameAssets.setLanguage(languages[selected]);
			}
		}
		game.repaint();
	}


	public void render(Graphics g)
	{

 		Sprite s = GameAssets.spriteSlots[20];
		 // Any width but 480 clears the screen to blue and gives button i frame 2i when selected,
		 // else 2i + 1; with selected 2, button 2 shows frame 4 and the rest odd frames.
		 if( game.getWidth()  != 480)
		 { 
		        g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		        
                g.setColor(15, 60, 130);
                g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
    
            
	
		
		s.setFrame(selected == 0 ? 0 : 1);
		s.setPosition(buttons[0].x, buttons[0].y);
		s.paint(g);
		s.setFrame(selected == 1 ? 2 : 3);
		s.setPosition(buttons[1].x, buttons[1].y);
		s.paint(g);
		s.setFrame(selected == 2 ? 4 : 5);
		s.setPosition(buttons[2].x, buttons[2].y);
		s.paint(g);
		s.setFrame(selected == 3 ? 6 : 7);
		s.setPosition(buttons[3].x, buttons[3].y);
		s.paint(g);
		s.setFrame(selected == 4 ? 8 : 9);
		s.setPosition(buttons[4].x, buttons[4].y);
		s.paint(g);
		s.setFrame(selected == 5 ? 10 : 11);
		s.setPosition(buttons[5].x, buttons[5].y);
		s.paint(g);
		
	   // While splashPending is set, the even frames are painted over all six buttons, hiding
	   // which one is selected.
	   if(GameScreen.splashPending)
	    {
		    s.setFrame(0);
		    s.setPosition(buttons[0].x, buttons[0].y);
		    s.paint(g);
	       
	       s.setFrame(2);
	   	   s.setPosition(buttons[1].x, buttons[1].y);
	   	   s.paint(g);
	   	   
	   	    s.setFrame(4);
	   	   s.setPosition(buttons[2].x, buttons[2].y);
	   	   s.paint(g);
	   	   
	   	    s.setFrame(6);
	   	   s.setPosition(buttons[3].x, buttons[3].y);
	   	   s.paint(g);
	   	   
	   	    s.setFrame(8);
	   	   s.setPosition(buttons[4].x, buttons[4].y);
	   	   s.paint(g);
	   	   
	   	    s.setFrame(10);
	   	   s.setPosition(buttons[5].x, buttons[5].y);
	   	   s.paint(g);
	   	   
	   	   
	    }
		 }
		 else if( game.getWidth()  >= 480)
		 {
			 // This branch is reached only at width 480; it fills no background and, for heights
			 // 320, 360 and 640, paints the even frames whatever the selection.
			 if( GameScreen.screenHeight == 320 )
			 {
					s.setFrame(0);
					s.setPosition(buttons[0].x, buttons[0].y);
					s.paint(g);
					
					s.setFrame(2);
					s.setPosition(buttons[1].x, buttons[1].y);
					s.paint(g);
					
					s.setFrame(4);
					s.setPosition(buttons[2].x, buttons[2].y);
					s.paint(g);
					
					s.setFrame(6);
					s.setPosition(buttons[3].x, buttons[3].y);
					s.paint(g);
					
					s.setFrame(8);
					s.setPosition(buttons[4].x, buttons[4].y);
					s.paint(g);
					
					s.setFrame(10);
					s.setPosition(buttons[5].x, buttons[5].y);
					s.paint(g);
			 }
			 else
			if( GameScreen.screenHeight == 360 )
			 {
					s.setFrame(0);
					s.setPosition(buttons[0].x, buttons[0].y);
					s.paint(g);
					
					s.setFrame(2);
					s.setPosition(buttons[1].x, buttons[1].y);
					s.paint(g);
					
					s.setFrame(4);
					s.setPosition(buttons[2].x, buttons[2].y);
					s.paint(g);
					
					s.setFrame(6);
					s.setPosition(buttons[3].x, buttons[3].y);
					s.paint(g);
					
					s.setFrame(8);
					s.setPosition(buttons[4].x, buttons[4].y);
					s.paint(g);
					
					s.setFrame(10);
					s.setPosition(buttons[5].x, buttons[5].y);
					s.paint(g);
			 }
			 else
				if( GameScreen.screenHeight == 640 )
				 {
						s.setFrame(0);
						s.setPosition(buttons[0].x, buttons[0].y);
						s.paint(g);
						
						s.setFrame(2);
						s.setPosition(buttons[1].x, buttons[1].y);
						s.paint(g);
						
						s.setFrame(4);
						s.setPosition(buttons[2].x, buttons[2].y);
						s.paint(g);
						
						s.setFrame(6);
						s.setPosition(buttons[3].x, buttons[3].y);
						s.paint(g);
						
						s.setFrame(8);
						s.setPosition(buttons[4].x, buttons[4].y);
						s.paint(g);
						
						s.setFrame(10);
						s.setPosition(buttons[5].x, buttons[5].y);
						s.paint(g);
				 }
			 else
			 {
						// Other heights at width 480 use frames 0 to 5 in order, one per button,
						// again ignoring the selection.
						s.setFrame(0);
						s.setPosition(buttons[0].x, buttons[0].y);
						s.paint(g);
						
						s.setFrame(1);
						s.setPosition(buttons[1].x, buttons[1].y);
						s.paint(g);
						
						s.setFrame(2);
						s.setPosition(buttons[2].x, buttons[2].y);
						s.paint(g);
						
						s.setFrame(3);
						s.setPosition(buttons[3].x, buttons[3].y);
						s.paint(g);
						
						s.setFrame(4);
						s.setPosition(buttons[4].x, buttons[4].y);
						s.paint(g);
						
						s.setFrame(5);
						s.setPosition(buttons[5].x, buttons[5].y);
						s.paint(g);
						
					if( GameScreen.splashPending)
					   {
						    s.setFrame(0);
						    s.setPosition(buttons[0].x, buttons[0].y);
						    s.paint(g);
					       
					       s.setFrame(1);
					   	   s.setPosition(buttons[1].x, buttons[1].y);
					   	   s.paint(g);
					   	   
					   	    s.setFrame(2);
					   	   s.setPosition(buttons[2].x, buttons[2].y);
					   	   s.paint(g);
					   	   
					   	    s.setFrame(3);
					   	   s.setPosition(buttons[3].x, buttons[3].y);
					   	   s.paint(g);
					   	   
					   	    s.setFrame(4);
					   	   s.setPosition(buttons[4].x, buttons[4].y);
					   	   s.paint(g);
					   	   
					   	    s.setFrame(5);
					   	   s.setPosition(buttons[5].x, buttons[5].y);
					   	   s.paint(g);
					   	   
					   	    
					    }
			 }
		 }
	}


	public void pointerPressed(int x, int y)
	{
		// Every button containing the point becomes the selection, and a KEY_NUM5 press is
		// reported to KeyState without calling keyPressed or repainting.
		for (int i = 0; i < buttons.length; i ++) {
			if (buttons[i].contains(x, y)) {
				selected = i;
				switch (selected) {
				default:
					KeyState.keyPressed(Canvas.KEY_NUM5);
					break;
				}
			}
		}
	}


	public void pointerDragged(int x, int y)
	{
		// Dragging off the selected button reports KEY_NUM5 as released, so the later
		// pointerReleased finds it no longer held and confirms nothing.
		if (!buttons[selected].contains(x, y)) {
			switch (selected) {
			default:
				KeyState.keyReleased(Canvas.KEY_NUM5);
				break;
			}
		}
	}
	
	
	public void pointerReleased(int x, int y)
	{
		switch (selected) {
		default:
			// Only a press still held runs this screen's keyReleased with KEY_NUM5 on the current
			// selection. KeyState is then told of the release so the key is not seen as held
			// again.
			if (KeyState.isHeld(Canvas.KEY_NUM5)) {
				keyReleased(Canvas.KEY_NUM5);
				KeyState.keyReleased(Canvas.KEY_NUM5);
			}
			break;
		}
	}
}
