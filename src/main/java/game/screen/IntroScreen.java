/*
 * Runs the opening screen as a three-state sequence. First comes a start scene where the player
 * picks sound on or off with a soft key or by tapping one of two bottom-corner hit areas. Next a
 * centered image is held for a timed delay, then a full-screen image for another delay, and
 * finally control passes to MainMenu. show loads the asset slots and then calls layoutScene, which
 * reads those slots to size the hit rectangles, play area and wrapped banner. update counts the
 * timer down by frame time, a qualifying key release can skip ahead, and advanceState is the one
 * place that swaps images, resets the timer and moves the state; render draws according to the
 * current state.
 */
package game.screen;

import app.assets2.GameScreen;
import app.assets2.OptionsStore;
import app.assets2.Resources;
import app.assets2.GameAssets;
import app.game.KeyState;
import app.game.Rect;
import app.text.WrappedText;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class IntroScreen implements game.screen.GameScreen {
	
	/**
	 * Host canvas, used for sizes, forced repaints and replacing this screen with the next one.
	 */
	private GameScreen canvas;
	
	private static final int STATE_START = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_MENU = 2;
	/**
	 * Only advanceState changes this, and only forward: STATE_START to STATE_LOADING to
	 * STATE_MENU, then the screen is replaced.
	 */
	private int state;
	
	private static final int DELAY_MS = 3000;
	/**
	 * Milliseconds left in the current timed state, reset to DELAY_MS on each advance; at 40 ms
	 * frames it reaches 0 after 75 updates and the 76th update advances.
	 */
	private long timer;
	
//hodnoty iba pre animaciu
	private int logoX = 0;
	private int logoY = 0;
	private int menuX = 0;
	private int menuY = 0;
	private int leftDoorX = 0;
	private int leftDoorOffset = 0; 
	private int rightDoorX = 0;
	private int rightDoorOffset = 0;
	private int rightDoorLimit = 0;
	private int rightDoorTarget = 0;
	private int rightDoorStart = 0;
	/**
	 * Starts at the bottom edge of playArea; retractPanel and extendPanel move it one pixel per
	 * step.
	 */
	private int panelY;
	private int panelOffset = 0;
	private int curtainY = 0;
	private int curtainTarget = 0;
	private int curtainRest = 0;
	private int scrollX = 0;
	private int slideY = 0;
	
	
	/**
	 * Set true when lowerCurtain finishes and false when extendPanel finishes.
	 */
	boolean curtainDown = false;

	
	
	
	private boolean touchActive = false;
	/**
	 * Band between the title bar and the ground row, computed in layoutScene; the background fill
	 * and panel position derive from it.
	 */
	private app.game.Rect playArea;
	
	/**
	 * Built in layoutScene with text entry 28 already wrapped to the canvas width, then drawn by
	 * paintTitleBar.
	 */
	private WrappedText bannerRenderer;
	/**
	 * Written by keyReleased and read by update only while state is STATE_START.
	 */
	private int lastKey = 0;
	
	// left area turns sound on, right area turns it off
	private int leftDoorIndex = 0;
	private int rightDoorIndex = 1;
	/**
	 * Indexed by leftDoorIndex and rightDoorIndex and filled in layoutScene, so the pointer
	 * handlers need show to have run first.
	 */
	private Rect doorRects[] = new Rect[2];


	

	/**
	 * Only stores the host; no assets are loaded until show.
	 */
	public IntroScreen(GameScreen canvas) {
		this.canvas = canvas;
	}

	/**
	 * Resets to STATE_START on every show, so the choice scene is shown again each time; the loads
	 * must come before layoutScene, which reads sprite, image, font and text slots.
	 */
	public void show() {
		GameAssets.loadSpriteSlot(16);
		this.state = STATE_START;
		
		GameAssets.loadImageSlot(19);
		
		GameAssets.loadImageSlots(new int[]{
			16,
			15,
		    17,
		    1
		});
		
		GameAssets.loadSpriteSlots(new int[]{
			19,
			17,
			15,
			16,
			18,
			16,
			16,
			0
		});
		
		GameAssets.loadFontSlot(3);
		GameAssets.loadTextSlot(0);
		

		
		layoutScene(); 



	}
	

	/**
	 * Releases the slots loaded by show; image slots 1 and 0 are loaded and released by
	 * advanceState instead.
	 */
	public void hide() {
		GameAssets.unloadSpriteSlot(16);

		
		GameAssets.unloadImageSlot(19);
		
		GameAssets.unloadImageSlots(new int[]{
			16,
			15,
		    17,
		    1
		});
		
		GameAssets.unloadSpriteSlots(new int[]{
			19,
			17,
			15,
			16,
			18,
			16,
			16,
			0
		});
		
		GameAssets.unloadFontSlot(3);
		
	}
	
    /**
     * Each hit rectangle is one and a half widths of sprite 16, anchored to a bottom corner: with
     * dw 20, dh 24 and a 240x320 screen, the left one is (0, 296, 30, 24) and the right one (210,
     * 296, 30, 24).
     */
    public void layoutScene() {
        System.out.println("1");
        int ww = GameAssets.spriteSlots[0].getWidth();
        System.out.println("2");
        int dw = GameAssets.spriteSlots[16].getWidth();
        int dh = GameAssets.spriteSlots[16].getHeight();
        int lh = GameAssets.spriteSlots[18].getHeight();
        doorRects[leftDoorIndex] = new Rect(0, GameScreen.screenHeight - dh, dw + (dw >> 1), dh);
        doorRects[rightDoorIndex] = new Rect(
            GameScreen.screenWidth - dw - (dw >> 1),
            GameScreen.screenHeight - dh,
            dw + (dw >> 1),
            dh
       );
        // Starts below the title bar plus the icon image, and its height removes the ground and
        // title bar heights from the canvas height.
        playArea = new Rect(
        		0, 
        		GameAssets.spriteSlots[15].getHeight() + GameAssets.imageSlots[15].getHeight(), 
        		canvas.getWidth(), 
        		canvas.getHeight() - GameAssets.spriteSlots[18].getHeight() - GameAssets.spriteSlots[15].getHeight() 
        		

        );
        
        // Doors begin beyond the right edge of the canvas; closeDoors and openDoors move them
        // between these start values and their targets.
        leftDoorX = canvas.getWidth();
        leftDoorOffset = 0 - dw;
        rightDoorX = canvas.getWidth() + ww;
        rightDoorOffset = 0 - ww;
        rightDoorStart = canvas.getWidth() + ww;
        rightDoorTarget = canvas.getWidth() - ww;
        rightDoorLimit = 0 - ww;
        
        // The curtain rests at the canvas bottom; lowerCurtain raises it to lh pixels above the
        // bottom.
        curtainY = canvas.getHeight();
        curtainRest = curtainY;
        curtainTarget = canvas.getHeight() - lh ;
        
        slideY =  0 - GameAssets.spriteSlots[16].getHeight();
        
        panelY = playArea.y + playArea.height;
        System.out.println("t");
        bannerRenderer = new WrappedText(GameAssets.fontSlots[3]);
        System.out.println("t1");
        bannerRenderer.wrap(GameAssets.textSlots[0].getString(28), canvas.getWidth());
        System.out.println("t2");
    }



	public void pause() {
		if (state == STATE_START) {
			GameScreen.manager.stopAll();
		}
		
		GameScreen.manager.stopAll();
	}

	public void resume() {
		GameScreen.manager.play(Resources.idxMenu, -1);
		
		if (state == STATE_START) {
			GameScreen.manager.stopAll();
		}
		
	}

	/**
	 * A right soft key turns sound and debugMode off and a left one turns both on, each then
	 * advancing; the two timed states only count down.
	 */
	public void update(long lastFrameMs) {
	    switch (state) {
        case STATE_START:
            if (KeyState.isSoftKeyRight(lastKey)) {
            	
                GameScreen.debugMode = false;
                OptionsStore.soundEnabled = false;
                GameScreen.manager.setEnabled(false);
                advanceState();
            } else if (KeyState.isSoftKeyLeft(lastKey)) {
                GameScreen.debugMode = true;
                OptionsStore.soundEnabled  = true;
                GameScreen.manager.setEnabled(true);
                advanceState();
            }
            break;

        case STATE_LOADING:
        	
            // The timer may go below zero when a frame is longer than what is left, for example 30
            // minus 40 gives -10; the next update still advances because the test is > 0.
            if (timer > 0) {
                timer -= lastFrameMs;
            } else {
                advanceState();
            }
            break;

        case STATE_MENU:
            if (timer > 0) {
                timer -= lastFrameMs;
            } else {
                advanceState();
            }
            break;
	    }
	}

	    /**
	     * Each case frees the previous state's image, loads the next one and resets the timer;
	     * repaint followed by serviceRepaints makes the new state appear at once instead of on a
	     * later frame.
	     */
	    private void advanceState() {
	        switch (state) {
	            case STATE_START:
	                GameAssets.loadImageSlot(1);
	                GameAssets.loadSpriteSlot(0);
	                timer = DELAY_MS;
	                state = STATE_LOADING;
	                canvas.repaint();
	    			canvas.serviceRepaints();
	                 
	                break;

	            case STATE_LOADING:
	                GameAssets.unloadImageSlot(1);
	                GameAssets.loadImageSlot(0);
	                timer = DELAY_MS;
	                state = STATE_MENU;
	                canvas.repaint();
	    			canvas.serviceRepaints();
	                
	                break;

	            // The menu track starts only if the manager is enabled, meaning the player chose
	            // sound on, and this screen is then replaced by MainMenu.
	            case STATE_MENU:
	                GameAssets.unloadImageSlot(0);
	                if (GameScreen.manager.isEnabled()) {
	                	GameScreen.manager.play(Resources.idxMenu, -1);
	                }
	                canvas.replaceScreen(new MainMenu(canvas, 0));
	                canvas.repaint();
	    			canvas.serviceRepaints();
	                
	                break;
	        }
	    }
	    
	    /**
	     * Steps slideY up by one toward 0 with a repaint per step; it ends only if slideY starts
	     * at or below 0, as layoutScene leaves it.
	     */
	    private void slideDownLogo() {
	        while (slideY != 0) {
	        	slideY++;
	        	canvas.repaint();
	        }
	    }
	    
	    /**
	     * Steps slideY down to minus the height of sprite 15, so slideY must start above that
	     * value.
	     */
	    private void slideUpLogo() {
	        while (slideY != 0 - GameAssets.spriteSlots[15].getHeight()) {
	        	--slideY;
	            canvas.repaint();
	        }
	    }
	    
	    /**
	     * Moves panelY up to playArea.y one pixel at a time while panelOffset grows by the same
	     * amount, keeping their sum fixed; panelY must start at or below playArea.y.
	     */
	    private void retractPanel() {
	        while (panelY != playArea.y) {
	            --panelY;
	            ++panelOffset;
	            canvas.repaint();
	        }
	    }
	    
	    /**
	     * Uses < rather than != so the loop stops even when panelY starts past curtainTarget.
	     */
	    private void extendPanel() {
	        
	        while (panelY < curtainTarget) {
	            ++panelY;
	            --panelOffset;
	            canvas.repaint();
	        }
	        curtainDown = false;
	    }
	    
	    /**
	     * Moves from curtainRest up to curtainTarget, then marks the curtain as down.
	     */
	    private void lowerCurtain() {
	        while (curtainY != curtainTarget) {
	            --curtainY;
	            canvas.repaint();
	        }
	        curtainDown = true;
	    }

	    private void raiseCurtain() {
	        
	        while (curtainY != curtainRest) {
	            ++curtainY;
	            canvas.repaint();
	        }
	    }
	    
	    /**
	     * The left door moves first, then the right; with canvas width 240 and sprite width 20,
	     * leftDoorX goes from 240 to 220 in 20 steps while leftDoorOffset climbs from -20 and
	     * stops at 0.
	     */
	    private void closeDoors() {
	        while (leftDoorX != canvas.getWidth() - GameAssets.spriteSlots[16].getWidth()) {
	            --leftDoorX;
	            if (0 > leftDoorOffset) {
	                ++leftDoorOffset;
	            }
	            
	            canvas.repaint();
	        }

	        while (rightDoorX != rightDoorTarget) {
	            --rightDoorX;
	            if (rightDoorOffset != 0) {
	                ++rightDoorOffset;
	            }
	            canvas.repaint();
	        }
	    }

	    /**
	     * Reverses closeDoors in the opposite order, right door first; leftDoorOffset drops but
	     * never below minus the sprite width.
	     */
	    private void openDoors() {
	        while (rightDoorX != rightDoorStart) {
	            ++rightDoorX;
	            if (rightDoorOffset > rightDoorLimit) {
	                --rightDoorOffset;
	            }
	            canvas.repaint();
	        }

	        while (leftDoorX != canvas.getWidth() + GameAssets.spriteSlots[16].getWidth()) {
	            ++leftDoorX;
	            if (0 - GameAssets.spriteSlots[16].getWidth() < leftDoorOffset) {
	                --leftDoorOffset;
	            }
	            canvas.repaint();
	        }
	    }

	/**
	 * Vertically centers the border row on the gradient: a 40-pixel gradient and 20-pixel border
	 * give offsetY 10. The row has a left cap, repeated middle tiles and a right cap, with the
	 * banner text placed between them.
	 */
	public void paintTitleBar(Graphics g) {                              
	    
	    Sprite logo = GameAssets.spriteSlots[17];
	    Sprite gradient = GameAssets.spriteSlots[15];
	    Image gloss = GameAssets.imageSlots[17];
	    Sprite border = GameAssets.spriteSlots[16]; 
	    Rect target = new Rect();
	    
	    Image icon = GameAssets.imageSlots[15];
	    
	    int offsetX = 0;
	    int offsetY = gradient.getHeight()/2 - border.getHeight()/2;


	    int topY = offsetY;
	    int rightY = offsetY;
	    
	    
	    int px = 5;
	    System.out.println("som tu 2");
        border.setFrame(0);
        border.setPosition(px, topY);
        border.paint(g);

        border.setFrame(1);
        // Tiles start one border width in and stop before the right cap: with width 16 on a 240
        // screen, x runs 16, 32 and so on while below 219, so the last tile is at 208.
        for (int x = border.getWidth(); x < GameScreen.screenWidth - 5 - border.getWidth(); x += border.getWidth()) {
            border.setPosition(x, topY);
            border.paint(g);
        }

        // The text box starts right of the gradient so the text does not sit under it.
        target = new Rect(
            5 + (border.getWidth() >> 1) + gradient.getWidth(),
            topY,
            GameScreen.screenWidth,
            border.getHeight()
        );
        
        bannerRenderer.draw(g, target, 0, Graphics.LEFT | Graphics.VCENTER);

        border.setFrame(2);
        border.setPosition(GameScreen.screenWidth - border.getWidth() - 5, rightY);
        border.paint(g);
        // Bottom-aligns the icon image to the bottom of playArea and again to its top, so the
        // second copy sits just above the play area.
        g.drawImage(icon, 0, playArea.y + playArea.height - icon.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawImage(icon, 0, playArea.y - icon.getHeight(), Graphics.TOP | Graphics.LEFT);
	    

	   // Gradient and logo are painted last so they cover the border and text where they overlap;
	   // the logo is centered horizontally on the gradient.
	   gradient.setFrame(1);
	    gradient.setPosition(
	        5 + border.getWidth() / 2,
	        0
	    );
	    gradient.paint(g);
	    
	    logo.setFrame(3);
	    logo.setPosition(
	        5 + border.getWidth() / 2 + gradient.getWidth() / 2 - logo.getWidth() / 2 ,
	        topY
	    );
	    logo.paint(g);
	    
	}
	
	
	   public void paintOverlay(Graphics g) {
	    	Image overlay = GameAssets.imageSlots[15];
	        int offsetY = 0;
	    }
	    
	    /**
	     * Fills only playArea, then centers image slot 19 within it.
	     */
	    public void paintBackground(Graphics g) {
	        
	        g.setColor(0x0a3c78);  // rgb 10,60,120
	        g.fillRect(playArea.x, playArea.y, playArea.width, playArea.height);
	        
	        g.drawImage(GameAssets.imageSlots[19], playArea.getCenterX(), playArea.getCenterY(), Graphics.HCENTER | Graphics.VCENTER);
	        
	    }
	    
	    /**
	     * Half of the first ground tile hangs off the left edge and the last ones mirror that at
	     * the right; each grass piece is vertically centered on the ground row, for example
	     * 32-pixel ground and 8-pixel grass put it at height-32+16-4.
	     */
	    public void paintGround(Graphics g) {
	        
	        Sprite ground = GameAssets.spriteSlots[16];
	        Sprite grass = GameAssets.spriteSlots[0];
	      
	        ground.setFrame(1);
	        ground.setPosition(0 - ground.getWidth() / 2, canvas.getHeight() - ground.getHeight() );
	        ground.paint(g);
	        
	        ground.setFrame(2);
	        ground.setPosition(ground.getWidth() / 2, canvas.getHeight() - ground.getHeight() );
	        ground.paint(g);
	        
	        grass.setFrame(1);
	        grass.setPosition(0, canvas.getHeight() - ground.getHeight() + (ground.getHeight() / 2) - grass.getHeight() / 2);
	        grass.paint(g);
	        
	        ground.setFrame(1);
	        ground.setPosition(canvas.getWidth() - (ground.getWidth() / 2) , canvas.getHeight() - ground.getHeight() );
	        ground.paint(g);
	        
	        ground.setFrame(0);
	        ground.setPosition(canvas.getWidth() - ground.getWidth() - (ground.getWidth() / 2), canvas.getHeight() - ground.getHeight() );
	        ground.paint(g);
	        
	        grass.setFrame(2);
	        grass.setPosition(canvas.getWidth() - GameAssets.spriteSlots[0].getWidth(), canvas.getHeight() - ground.getHeight() + (ground.getHeight() / 2) - grass.getHeight() / 2);
	        grass.paint(g);
	    }
    
	/**
	 * Each state resets the clip to the full screen before filling, so a clip left by earlier
	 * painting cannot limit the fill; in the start state later layers paint over earlier ones.
	 */
	public void render(Graphics g) {
		
	    switch (state) {
        case STATE_START:
        	g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0x0f3c82);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        	paintBackground(g);
    		paintOverlay(g);
    		paintTitleBar(g);
    		paintGround(g);
            break;

        case STATE_LOADING:
        	g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0x0f3c82);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.drawImage(
                GameAssets.imageSlots[1],
                GameScreen.screenWidth / 2,
                GameScreen.screenHeight / 2,
                Graphics.HCENTER | Graphics.VCENTER
            );
            break;

        case STATE_MENU:
        	g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            g.setColor(0x0f3c82);
            g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
            
            g.drawImage(
                GameAssets.imageSlots[0],
                0,
                0,
                Graphics.TOP | Graphics.LEFT
            );
            

            break;
	    }
        

	}

	/**
	 * Keys are acted on only when released.
	 */
	public void keyPressed(int keyCode) {
		
	}

	/**
	 * In the start state each soft key picks the sound setting and advances at once; the timed
	 * states share one check through fall-through.
	 */
	public void keyReleased(int keyCode) {
	    switch (state) {
        case STATE_START:
            if (KeyState.isSoftKeyLeft(keyCode)) {
                lastKey = keyCode;
                touchActive = true;
                OptionsStore.soundEnabled = true;
                GameScreen.manager.setEnabled(true);
                advanceState();
            } else if (KeyState.isSoftKeyRight(keyCode)) {
                lastKey = keyCode;
                touchActive = true;
                OptionsStore.soundEnabled = false;
                GameScreen.manager.setEnabled(false);
                advanceState();
            }
            break;

        case STATE_LOADING:
        	
        case STATE_MENU:
            if (KeyState.matchesGroup(5, keyCode)) {
                advanceState();
            }
            break;
	    }
		
	}

	/**
	 * In the start state a tap inside a hit rectangle picks sound on or off; in the timed states
	 * the tap is reported to KeyState as a press of key 53 so pointerReleased can pair it.
	 */
	public void pointerPressed(int x, int y) {
	    switch (state) {
	        case STATE_START:
	        	 System.out.println("som tu 1");
	            for (int i = 0; i < doorRects.length; i++) {
	            	System.out.println("som na pol ceste");
	                if (doorRects[i].contains(x, y)) {
	                	System.out.println("presiel som podmienkou");
	                    if (i == leftDoorIndex ) {
	                    	
	                    	OptionsStore.soundEnabled = true;
	                        GameScreen.debugMode = true;
	                        GameScreen.manager.setEnabled(true);
	                        advanceState();
	                    } else if (i == rightDoorIndex) {
	                    	OptionsStore.soundEnabled = false;
	                        GameScreen.manager.setEnabled(false);
	                        advanceState();
	                        GameScreen.debugMode = false;
	                    }
	                }
	            }
	            break;

	        case STATE_LOADING:
	        case STATE_MENU:
	            KeyState.keyPressed(53);
	            break;
	    }

	}

	public void pointerDragged(int x, int y) {
		
	}

	/**
	 * A press that already advanced leaves state at STATE_LOADING, so the matching release takes
	 * the timed-state branch instead of choosing again; there a held key 53 is sent through
	 * keyReleased and then cleared in KeyState.
	 */
	public void pointerReleased(int x, int y) {
	    switch (state) {
	        case STATE_START:
	            for (int i = 0; i < doorRects.length; i++) {
	                if (doorRects[i].contains(x, y)) {
	                    if (i == leftDoorIndex) {
	                    	
	                    	OptionsStore.soundEnabled = true;
	                        GameScreen.debugMode = true;
	                        GameScreen.manager.setEnabled(true);
	                        advanceState();
	                    } else if (i == rightDoorIndex) {
	                    	OptionsStore.soundEnabled = false;
	                        GameScreen.manager.setEnabled(false);
	                        advanceState();
	                        GameScreen.debugMode = false;
	                    }
	                }
	            }
	            break;

	        case STATE_LOADING:
	        case STATE_MENU:
	            if (KeyState.isHeld(53)) {
	                keyReleased(53);
	                KeyState.keyReleased(53);
	            }
	            break;
	    }

	}
	

}
