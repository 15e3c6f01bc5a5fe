/*
 * Shows one pack of 20 levels as a grid of 4 columns by 5 rows, across three packs and 60 levels
 * in all, and starts the chosen level. initialize loads assets, lays out the header, the grid and
 * the arrow hit rectangles, and reads saved scores from store 0. From these scores it counts the
 * unlocked levels and takes each level's star count. paint draws unlocked, focused and locked
 * cells from that data and, on its first run, records the per-cell tap rectangles that the pointer
 * handlers search. Keys and pointer taps move selectedPack, selectedLevel and the row and column
 * counters, which are mirrored into static MainCanvas fields so a new instance resumes at the same
 * place; confirming a level replaces this screen with a LevelScreen.
 */
package app.screen;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.assets.Constants;
import app.assets.GameAssets;
import app.assets.LevelConfig;
import app.assets.MainCanvas;
import app.assets.StoreManager;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import game.score.ScoreEntry;

/**
 * Screen showing levels of a selected level pack.
 */
public final class LevelSelectScreen2 extends OverlayScreen  implements GameScreen
{
    /**
     * Canvas that owns this screen; it gives the size, takes repaint requests and swaps in the
     * next screen.
     */
    private MainCanvas display;
    /**
     * Pointer regions by index: 0 is the soft key button at the bottom right, 1 the previous-pack
     * arrow in the header, 2 the next-pack arrow below the grid and 3 the whole level grid;
     * selectedArea indexes into it.
     */
    private Rect[] hitAreas = new Rect[4];
    /**
     * One tap rectangle per grid cell in row-major order, index 0 to 19 within a pack; paint fills
     * it, so grid lookups by the pointer handlers need at least one paint first.
     */
    private Rect[] levelHitAreas = new Rect[20];
    /**
     * Index into hitAreas chosen on pointer press; drag and release use it to decide which action
     * to cancel or fire.
     */
    private int selectedArea;
    private int levelId;
    private TextBlock labelPainter;
    private Rect headerRect;
    private Rect gridRect;
    
    /**
     * Column (0 to 3) and row (0 to 4) of the keyboard cursor inside the current pack, seeded from
     * MainCanvas.levelColumn and levelRow.
     */
    private int counterX = 0;
    private int counterY = 0;
    /**
     * Pack 0, 1 or 2; each pack covers 20 consecutive level indices.
     */
    private int selectedPack = 0;
    /**
     * Zero-based level index across all packs, as used by LevelConfig.loadLevel and levelLabels;
     * index 25 is the sixth cell of pack 1.
     */
    private int selectedLevel = 0;
    /**
     * paint sets it to the pack's first index and advances it once per cell, so after the
     * increment it holds the one-based number of the cell being drawn.
     */
    private int levelOffset = 0;
    
    /**
     * For each level index, the saved score as text, or null if the level has no record; paint
     * parses it as the number of stars to draw.
     */
    private String[] levelLabels = new String[60];
    private String[] levelNames = new String[60];
    
    /**
     * Number of score records returned for game 0.
     */
    private int recordCount = 0;
    /**
     * Count of records read in initialize; levels whose zero-based index is at most this value can
     * be started, so with 3 records indices 0 to 3 are playable.
     */
    private int levelsUnlocked = 0;
    private int gridMargin;
    private int cellGap;
    /**
     * How many entries of levelHitAreas have been filled; once 20 are stored, paint stops creating
     * rectangles.
     */
    private int hitCount = 0;
    /**
     * One-based level number highlighted while a pointer is held on an unlocked cell, or -1 for
     * none; paint compares it with levelOffset.
     */
    private int focusedLevel = -1;

    /**
     * Restores the cursor, pack and level from the static MainCanvas fields, so leaving and
     * re-entering the screen keeps the previous position.
     */
    public LevelSelectScreen2(MainCanvas display) {
        this.display = display;
        counterX = MainCanvas.levelColumn;
        counterY = MainCanvas.levelRow;
        selectedPack = MainCanvas.selectedPack;
        selectedLevel = MainCanvas.selectedLevel;
        
        System.out.println("counterX: " + counterX + " counterY: " + counterY
        					+ " selectedPack: " + selectedPack + " selectdLevel: " + selectedLevel);
    }

  /**
   * Must run before paint or input, because it loads the sprites, images and fonts the drawing
   * code indexes, builds every layout rectangle from their sizes and reads the score store.
   */
  public final void initialize()
  {
        inMenu = false;
        
        // The record loop below adds each saved level score into this total.
        MainCanvas.totalScore = 0;

        // From how they are used below, sprite 11 is the level cell, 12 the soft key button and 14
        // the arrow; image 11 is repeated under cells as stars and image 6 is drawn over locked
        // cells.
        GameAssets.loadImages(new int[] {11, 6});
        System.out.println("haha");
        GameAssets.loadSprites(new int[] {11, 14, 12, 1, 0});
        GameAssets.loadFont(0);
        GameAssets.loadFont(1);
        new TextBlock(GameAssets.fonts[1]);

        setCanvas(display);
        layoutAreas();

        /* sprite sizes used for the layout */
        int paddingX = GameAssets.sprites[0].getWidth();
        int buttonWidth = GameAssets.sprites[12].getWidth();
        int buttonHeight = GameAssets.sprites[12].getHeight();      
        int arrowWidth = GameAssets.sprites[14].getWidth();
        int arrowHeight = GameAssets.sprites[14].getHeight();
        
        // The margin is half of what remains after five cell widths: with a 240-pixel screen and
        // 40-pixel cells it is (240 - 200) >> 1 = 20. The gap is what is left after two margins
        // and four cells, split three ways: (240 - 40 - 160) / 3 = 13.
        this.gridMargin = (display.getWidth() - 5 * GameAssets.sprites[11].getWidth()) >> 1;
        this.cellGap = (display.getWidth() - (gridMargin << 1) - (GameAssets.sprites[11].getWidth() << 2)) / 3;
        
        // In landscape the gap is doubled so the grid spreads across the wider screen.
        if (MainCanvas.screenWidth2 > MainCanvas.screenHeight)
        {
            cellGap <<= 1;
        }
        
        new Rect(
                paddingX,
                0,
                4 * GameAssets.sprites[11].getWidth() + 3 * cellGap,
                display.getHeight());
        
        // Header strip across the full width, one arrow sprite tall, which holds the previous-pack
        // arrow.
        this.headerRect = new Rect(0,0, display.getWidth(),arrowHeight);
        
        // Grid height is five row pitches (cell, star line, plus one eighth and one half of a star
        // height as spacing) minus one star height; the x given here is replaced on the next
        // statement.
        this.gridRect = new Rect(
                GameAssets.sprites[12].getWidth() / 2,
                headerRect.height,
               4 * GameAssets.sprites[11].getWidth() + 3 * cellGap,
               5 * (GameAssets.sprites[11].getHeight() + GameAssets.images[11].getHeight() + (GameAssets.images[11].getHeight() >> 3) + (GameAssets.images[11].getHeight() >> 1)) - GameAssets.images[11].getHeight());
        
        // Subtraction binds tighter than the shift, so this is (screen width - grid width) / 2,
        // centring the grid horizontally.
        this.gridRect.x = MainCanvas.screenWidth2 - this.gridRect.width >> 1;
        // Soft key hit area, one and a half button sprites wide and tall, anchored at the bottom
        // right corner of the screen.
        hitAreas[0] = new Rect(
                MainCanvas.screenWidth2 - buttonWidth - (buttonWidth >> 1),
                MainCanvas.screenHeight - buttonHeight - (buttonHeight >> 1),
                buttonWidth + (buttonWidth >> 1),
                buttonHeight + (buttonHeight >> 1));
        // top arrow
        hitAreas[1] = new Rect(
        		headerRect.centerX() - arrowWidth / 2,headerRect.bottom()-arrowHeight,
        		arrowWidth,
        		arrowHeight);
        // bottom arrow
        hitAreas[2] = new Rect(
        		gridRect.centerX() - arrowWidth / 2,
        		gridRect.bottom(),
        		arrowWidth,arrowHeight);
        
        // Same object as gridRect, so the grid hit area follows any change to gridRect.
        hitAreas[3] = gridRect;
        
        this.labelPainter = new TextBlock(GameAssets.fonts[1]);
        
        new TextBlock(GameAssets.fonts[0]);
        
        // Clears both tables before the label table is refilled from the store.
        for (int i = 0; i < 60; i++)
        {
            levelLabels[i] = null;
            levelNames[i] = null;
        }
        
        // Opens store 0 and loads it only when it is not loaded yet, before scores are read from
        // StoreManager.scores.
        StoreManager.openStore(0);
        if (!StoreManager.stores[0].isLoaded())
        {
            StoreManager.stores[0].load();
        }
        
        Vector records;
        
        // When no score list is returned for game 0, recordCount keeps its previous value.
        if ((records = StoreManager.scores.getScoresByGame(0)) != null)
        {
            recordCount = records.size();
        }
        
        // Records are taken in list order, so record i belongs to level index i; each one fills
        // its label, adds its score to the total and unlocks one more level, while indices from
        // recordCount on get null.
        for (int i = 0; i < 60; i++)
        {
            if (i < recordCount)
            {
                final ScoreEntry record = (ScoreEntry) records.elementAt(i);
                
                levelLabels[i] = Integer.toString(record.score);
                
                MainCanvas.totalScore += record.score;
                
                levelsUnlocked++;
            }
            else
            {
                levelLabels[i] = null;
            }
        }   

  }


  /**
   * Unloads the images and sprites that initialize loaded, plus font 1, then releases the base
   * screen's resources.
   */
  public final void enter()
  {
        GameAssets.unloadImages(new int[] {11, 6});

        GameAssets.unloadSprites(new int[] {11, 14, 11, 12, 1, 0});
        
        GameAssets.unloadFont(1);
        releaseResources();
  }

  /**
   * Marks the screen as active in the base class and stops the music while paused.
   */
  public final void pause()
  {
        active = true;
        MainCanvas.soundPlayer.stop();
  }

  /**
   * Restores the base state, then restarts track 0 with -1 as the loop argument, the same argument
   * used when the game track is started.
   */
  public final void resume()
  {
    super.resume();
    
    MainCanvas.soundPlayer.play(0, -1);
  }

    /**
     * Does nothing per frame beyond returning early while the overlay is active; all changes
     * happen in the input handlers and paint.
     */
    public final void update(long timeElapsed)
    {
        if (super.isActive())
        {
            return;
        }

    }


    /**
     * When the overlay paints, it replaces the grid entirely for that frame.
     */
    public final void paint(Graphics g)
    {
        if (super.paintOverlay(g))
        {
            return;
        }

        g.setColor(0xffffff);
        g.fillRect(0,0,MainCanvas.screenWidth2,MainCanvas.screenHeight);
       final Graphics gfx = g;
       final LevelSelectScreen2 ld = this;
       
       final Sprite level = GameAssets.sprites[11];
       final Image star = GameAssets.images[11];
       final Image lock = GameAssets.images[6];
       
       // Picks the first level index of the pack; a pack value outside 0 to 2 leaves levelOffset
       // as it was.
       switch(ld.selectedPack)
       {
     
       case 0:
    	   ld.levelOffset = 0;
    	   break;
       case 1:
    	   ld.levelOffset = 20;
    	   break;
       case 2:
    	   ld.levelOffset = 40;
    	   break;
       }
     
       // Rows u from 0 to 4 and columns i from 0 to 3 visit the 20 cells in row-major order, the
       // same order as levelHitAreas.
       for (int u = 0; u < 5; u++)
       {
               for (int i = 0; i < 4; i++)
               {
                       int stars = 0;
                       
                       System.out.println("volam dookola");
                       
                       try
                       {
                               // A missing or non-numeric label leaves stars at 0, so the cell is
                               // drawn without stars.
                               if (ld.levelLabels[ld.levelOffset] != null)
                                       stars = Integer.parseInt(ld.levelLabels[ld.levelOffset]);
                       }
                       catch (Exception e)
                       {
                    	   
                       }
                       // Moves from the zero-based index to the one-based number shown on the
                       // cell, which is also the next cell's index.
                       ld.levelOffset++;
                       System.out.println("volam dookola2");
                       String text;
                       
                       // One-digit numbers get a space on each side so they take about the width
                       // of two digits.
                       if (ld.levelOffset<10)
                        text = " " + ld.levelOffset + " ";
                       else
                    	text = "" + ld.levelOffset;
                        
                       ld.labelPainter.setText(text, level.getWidth());

               		// On 240 by up to 300 and on 360 by 480 screens, rows are packed at cell plus
               		// star height; other screens add one eighth and one half of a star height per
               		// row, matching the gridRect height.
               		if ((MainCanvas.screenWidth2 == 240 && MainCanvas.screenHeight <= 300) || (MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480))
				{

					// A cell is open if its one-based number is at most levelsUnlocked + 1, so
					// with 3 records cells 1 to 4 are open, the fourth being the next unplayed
					// level, and cells from 5 on show a lock.
					if (ld.levelOffset <= ld.levelsUnlocked + 1)
					{
						if (ld.focusedLevel == ld.levelOffset)
							ld.drawLevelCell(gfx, true, level, star, stars,
									ld.labelPainter,
									ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)), ld.gridRect.y
											+ (u * (level.getHeight() + star.getHeight())));
						else
							ld.drawLevelCell(gfx, false, level, star, stars,
									ld.labelPainter,
									ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)), ld.gridRect.y
											+ (u * (level.getHeight() + star.getHeight())));
					} else
						drawLockedCell(
								gfx,
								level,
								lock,
								ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)),
								ld.gridRect.y
										+ (u * (level.getHeight()
												+ star.getHeight())));
				} else
				{
					// Same open, focused or locked choice as above, using the taller row pitch.
					if (ld.levelOffset <= ld.levelsUnlocked + 1)
					{
						if (ld.focusedLevel == ld.levelOffset)
							ld.drawLevelCell(
									gfx,
									true,
									level,
									star,
									stars,
									ld.labelPainter,
									ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)),
									ld.gridRect.y
											+ (u * (level.getHeight()
													+ star.getHeight()
													+ (star.getHeight() >> 3) + (star.getHeight() >> 1))));
						else
							ld.drawLevelCell(
									gfx,
									false,
									level,
									star,
									stars,
									ld.labelPainter,
									ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)),
									ld.gridRect.y
											+ (u * (level.getHeight()
													+ star.getHeight()
													+ (star.getHeight() >> 3) + (star.getHeight() >> 1))));
					} else
						drawLockedCell(
								gfx,
								level,
								lock,
								ld.gridRect.x + (i * (level.getWidth() + ld.cellGap)),
								ld.gridRect.y
										+ (u * (level.getHeight()
												+ star.getHeight() + (star.getHeight() >> 3) + (star.getHeight() >> 1))));
				}
                        
               		// Rectangles are built only during the first 20 cell visits; their positions
               		// do not depend on the pack, so one set serves all three packs. Each spans the
               		// cell and its star line plus two eighths of a star height.
               		if (ld.hitCount < 20)
               		{
					ld.levelHitAreas[ld.hitCount] = new Rect(ld.gridRect.x + i
							* (level.getWidth() + ld.cellGap), ld.gridRect.y
							+ u
							* (level.getHeight() + star.getHeight()
									+ ((MainCanvas.screenWidth2 == 240 && MainCanvas.screenHeight <= 300) || (MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480)
											? 0 : (star.getHeight() >> 3) + (star.getHeight() >> 1))),
							level.getWidth(),
							level.getHeight() + star.getHeight()
									+ ((star.getHeight() >> 3) << 1));
               		ld.hitCount++;
               		}
			}
		}

        /* display current pack number */
    	if (GameAssets.fonts[2] != null)
    	{
    		// Pack label such as "2/3" for pack 1, right-aligned at the top with a quarter line
    		// height of padding; it is drawn only when font 2 is loaded, which initialize does not
    		// do.
    		int padding = GameAssets.fonts[2].getLineHeight() >> 2;
    		final String text = (selectedPack+1) + "/3";

    		GameAssets.fonts[2].drawText(g, text.toCharArray(), MainCanvas.screenWidth2 - padding, padding, Graphics.RIGHT | Graphics.TOP);
    	}
    
        paintArrows(g,false,true,0,9,false);
        
        /* previous page arrow */
        final Sprite panelSprite = GameAssets.sprites[14];
        
        panelSprite.setFrame(0);
        // The arrow sprite is flipped so it points the other way, and is centred in the header as
        // the previous-pack arrow.
        panelSprite.setTransform(Sprite.TRANS_MIRROR_ROT180);
        
        panelSprite.setPosition( headerRect.centerX() - (panelSprite.getWidth() >> 1), headerRect.centerY() - (panelSprite.getHeight() >> 1));
     
        /* do not paint first page arrow if first page is displayed */
        if (selectedPack != 0)
        {
            panelSprite.paint(g);
        }
     
        final Sprite panelSprite1 = GameAssets.sprites[14];
        panelSprite1.setFrame(0);
        // The same sprite object was flipped above, so its transform must be reset before it is
        // drawn as the next-pack arrow.
        panelSprite1.setTransform(Sprite.TRANS_NONE);
        // Placed at the bottom arrow hit area so the drawn arrow and the tap region match.
        panelSprite1.setPosition(hitAreas[2].x,hitAreas[2].y);
        /* do not paint last page arrow if last page is displayed */
        if (selectedPack != 2)
        {
            panelSprite1.paint(g);
 	
        }
    }


    /**
     * Draws one open level: frame 2 when focused and frame 0 otherwise, the number text inside the
     * cell, and a row of stars under it.
     */
    private void drawLevelCell(final Graphics g, final boolean focused, final Sprite level, final Image star, final int stars, final TextBlock tb, final int x, final int y)
    {
        if (focused)
        {
            level.setFrame(2);
        }
        else
        {
            level.setFrame(0);
        }
        
        level.setPosition(x, y);
        level.paint(g);
        
        // The text block lays out the label set in paint within the cell's bounds.
        tb.draw(g, new Rect(x, y, level.getWidth(), level.getHeight()), 0, 3);
       
        // Stars step by one and a quarter star widths; with 12-pixel stars they sit at x, x + 15,
        // x + 30 and so on.
        for (int i = 0; i < stars; i++)
        {
        	if ((MainCanvas.screenWidth2 == 240 && MainCanvas.screenHeight <= 300) || (MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480))
        	{
                g.drawImage(star, x + (i * (star.getWidth() + (star.getWidth() >> 2))), y+level.getHeight(), Graphics.TOP | Graphics.LEFT);
        	}
        	else
        	{
                // On the taller layout the stars drop by one eighth of a star height to use the
                // extra row spacing.
                g.drawImage(star, x + (i * (star.getWidth() + (star.getWidth() >> 2))), y+level.getHeight()+(star.getHeight()>>3), Graphics.TOP | Graphics.LEFT);
        	}
        }
    }
    
    /**
     * Draws a locked cell with sprite frame 1 and the lock image centred on it, with no number or
     * stars.
     */
    private static void drawLockedCell(final Graphics g, final Sprite level, final Image lock, final int x, final int y)
    {
        level.setFrame(1);
        level.setPosition(x, y);
        level.paint(g);

        g.drawImage(lock, x + (level.getWidth() >> 1) - (lock.getWidth() >> 1), y + (level.getHeight() >> 1) - (lock.getHeight() >> 1), Graphics.TOP | Graphics.LEFT);
    }

    
    /**
     * Key handler used both for key input and for pointer actions that forward a key code; the
     * base class gets the first chance, and a true result from it stops processing here.
     */
    private void handleKeyPressed(int keyCode)
    {
        if (super.handleKey(keyCode))
        {
            return;
        }
        
        // Keys 1, 3, 7 and 9 change nothing here but still reach the repaint at the end, which the
        // pointer arrow cases rely on when they pass KEY_NUM1.
        if (keyCode != Canvas.KEY_NUM1 && keyCode != Canvas.KEY_NUM3
                && keyCode != Canvas.KEY_NUM9 && keyCode != Canvas.KEY_NUM7)
        {
            // Left soft and fire start the selected level only when its index is at most
            // levelsUnlocked, meaning a completed level or the next one.
            if (KeyState.isLeftSoft(keyCode))
            { 
                /* load level */
            		
                if (  selectedLevel <= levelsUnlocked)
                {
                	// tu sa nastavuje to ktory level sa nacita ( tu sa vklada cislo notnacitaneho levelu)
                	
                	LevelConfig.loadLevel(selectedLevel);
            
            		// The mode read after loading is passed to LevelScreen as its id.
            		levelId = LevelConfig.activeMode;
            		
                	System.out.println(" level@ "+selectedLevel );
            		
                    // Saving the index statically lets a later instance of this screen restore the
                    // selection.
                    MainCanvas.selectedLevel = selectedLevel;
                    
                LevelScreen levelDisplay = new LevelScreen(display, levelId, selectedLevel,false);
                
                // The new screen is installed first; then the music switches to the game track,
                // which plays only when sound is enabled.
                display.setScreen(levelDisplay);
                    MainCanvas.soundPlayer.stop();
                    
                    if (MainCanvas.soundPlayer.isEnabled())
                    {
                        MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                    }  
                }
                else if(levelsUnlocked==2 && selectedLevel==0) 
                {
                	LevelConfig.loadLevel(selectedLevel);
                    
            		levelId = LevelConfig.activeMode;
            		
                    MainCanvas.selectedLevel = selectedLevel;
                    
                LevelScreen levelDisplay = new LevelScreen(display, levelId, selectedLevel,false);
                
                display.setScreen(levelDisplay);
                    MainCanvas.soundPlayer.stop();
                    
                    if (MainCanvas.soundPlayer.isEnabled())
                    {
                        MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                    }  
                }
            }
            else if (KeyState.isRightSoft(keyCode))
            {
                /* main screen */
            	MainMenuScreen startDisplay = new MainMenuScreen(display);
            	// Returns to the main menu.
            	display.setScreen(startDisplay);

            }
            else if (KeyState.matchesAction(KeyState.KEY_FIRE, keyCode))
            { 
                /* load level */
            		
                if (  selectedLevel <= levelsUnlocked)
                {
                	// tu sa nastavuje to ktory level sa nacita ( tu sa vklada cislo notnacitaneho levelu)
                	
                	LevelConfig.loadLevel(selectedLevel);
            
            		System.out.println(" level@ "+selectedLevel );

                	levelId = LevelConfig.activeMode;
                    
                    MainCanvas.selectedLevel = selectedLevel;
                    
                LevelScreen levelDisplay = new LevelScreen(display, levelId, selectedLevel,false);
                
                display.setScreen(levelDisplay);
                    MainCanvas.soundPlayer.stop();
                    
                    if (MainCanvas.soundPlayer.isEnabled())
                    {
                        MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                    }  
                }
                else if(levelsUnlocked==2 && selectedLevel==0) 
                {
                	LevelConfig.loadLevel(selectedLevel);
            
                	levelId = LevelConfig.activeMode;
                    
                    MainCanvas.selectedLevel = selectedLevel;
                    
                LevelScreen levelDisplay = new LevelScreen(display, levelId, selectedLevel,false);
                
                display.setScreen(levelDisplay);
                    MainCanvas.soundPlayer.stop();
                    
                    if (MainCanvas.soundPlayer.isEnabled())
                    {
                        MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                    }  
                }
            }
            else if (KeyState.matchesAction(KeyState.KEY_LEFT, keyCode))
            { 
           		// Moves left within the row; at column 0 nothing happens, so the cursor never
           		// wraps to the row above.
           		if(counterX>0)
					{
           			counterX--;
           			MainCanvas.levelColumn--;
           			selectedLevel--;

					}
           	
            }
            else if (KeyState.matchesAction(KeyState.KEY_RIGHT, keyCode))
            { 				
            		// Moving right is refused if it would select a level past the last playable
            		// index, and the cursor stays within columns 0 to 3.
            		if (selectedLevel + 1 <= levelsUnlocked)
            		{
					
            		if(counterX<3)
					{
						counterX++;
						selectedLevel++;
						MainCanvas.levelColumn++;
					}
            		}
            }
            else if (KeyState.matchesAction(KeyState.KEY_UP, keyCode))
            { 
            	// Moving up a row subtracts 4 from the index; on the top row it moves to the
            	// previous pack instead, putting the cursor counters at the top left and
            	// subtracting 20 from the index.
            	if(counterY>0)
					{
            		counterY--;
            		MainCanvas.levelRow--;
            		selectedLevel-=4;
					}
            	else 
            	{
            		if(selectedPack>0)
            		{
            			counterX=0;
            			counterY=0;
            			MainCanvas.levelColumn=0;
            			MainCanvas.levelRow=0;
            			selectedPack--;
            			MainCanvas.selectedPack--;
            			selectedLevel-=20;          			
            		}
            	}
             		
            }
            else if (KeyState.matchesAction(KeyState.KEY_DOWN, keyCode))
            { 
            					
            	// Moving down needs the level four ahead to be playable. On the bottom row the
            	// next pack opens and the index still grows by 4, so index 17 becomes 21, which
            	// lies in the first row of the next pack.
            	if (selectedLevel + 4 <= levelsUnlocked)
            	{
            		if(counterY<4)
					{
            			counterY++;
            			MainCanvas.levelRow++;
            			selectedLevel+=4;
					}
            		else 
            		{
            			if(selectedPack<2)
            			{
            				counterX=0;
            				counterY=0;
            				MainCanvas.levelColumn=0;
            				MainCanvas.levelRow=0;
            				selectedPack++;
            				MainCanvas.selectedPack++;
            				selectedLevel+=4;

            			}
            		}
            	}
       
            }
        }
        
        // Every key that reaches this point, even an ignored one, ends in a repaint.
        display.repaint();
        
        System.out.println("selectedLevel "+selectedLevel);
        System.out.println("counterX: " + counterX + " counterY: " + counterY
				+ " selectedPack: " + selectedPack + " selectdLevel: " + selectedLevel);
  		
    }

    
    /**
     * Handles the pressing of a pointer. This method finds the area under
     * the pointer and remembers it for the release.
     *
     * The soft key area presses the right soft key, the arrows press the
     * keys 2 and 8, and the level grid focuses an unlocked level.
     *
     * @param pointerX the X coordinate of the press
     * @param pointerY the Y coordinate of the press
     */
    public final void pointerPressed(int pointerX, int pointerY)
    {

        /* calculate pointer hit area */
        for (int i = 0; i < hitAreas.length; i++)
        {
            // All four areas are tested without stopping, so if several contain the point, the
            // last one sets selectedArea.
            if (hitAreas[i].contains(pointerX, pointerY))
            {
                selectedArea = i;
              
                switch (selectedArea)
                {
                case 0:
                    // The soft key press stays held in KeyState until release or a drag out, so
                    // pointerReleased can check that it is still pressed.
                    KeyState.press(-7);
                    break;
                case 1:                    
                    // The arrow presses are reset right away; the pack change itself happens in
                    // pointerReleased.
                    KeyState.press(Canvas.KEY_NUM2);
                    KeyState.reset();
                    break;
                case 2:                
                    KeyState.press(Canvas.KEY_NUM8);
                    KeyState.reset();
                    break;
                case 3:
                    // A tapped cell is only highlighted here, and only when it is playable; the
                    // level starts on release. With pack 1 and cell 5 the index is 25, so
                    // focusedLevel becomes 26, the one-based number paint compares against.
                    for (int u = 0; u < levelHitAreas.length; u++)
                    {
                        if (levelHitAreas[u].contains(pointerX, pointerY))
                        {
                        	if (u + (selectedPack * 20) <= levelsUnlocked)
                        	{
                                focusedLevel = (u +1) + (selectedPack * 20);
                                display.repaint();
                        	}
                        }
                    }
                    
                    break;
                }
            }
        }              
        
    }

    /**
     * Gets called when the pointer is dragged. If the pointer has left the
     * area it was pressed in, the pressed key is released.
     *
     * @param pointerX the X coordinate of the drag
     * @param pointerY the Y coordinate of the drag
     */
    public final void pointerDragged(int pointerX, int pointerY)
    {
        
        // selectedArea keeps its last value, 0 at start, even when the press hit no area.
        if(!hitAreas[selectedArea].contains(pointerX, pointerY))
        {
            /* cancel action */
            
            switch (selectedArea)
            {
            case 0:
                KeyState.release(-7);
                break;
            case 1:
                // Releases KEY_NUM1, the code that pointerReleased later passes for both arrows.
                KeyState.release(Canvas.KEY_NUM1);                
                return;
            case 2:
                KeyState.release(Canvas.KEY_NUM1);             
                return;
            }
            
        }
    }

    /**
     * Gets called when the pointer has been released. Depending on the area
     * the pointer was pressed in, the corresponding action is fired.
     *
     * @param pointerX the X coordinate of the release
     * @param pointerY the Y coordinate of the release
     */
    public final void pointerReleased(int pointerX, int pointerY)
    {
        // A tap while the overlay shows only dismisses it.
        if (super.hideIfActive())
        {
            return;
        }
        
        /* remove pointer focus */
        focusedLevel = -1;
        
        System.out.println("released sdadas " + selectedArea);
        
        // The highlight from pointerPressed has been cleared, and the area recorded on press, not
        // the release position, decides the action.
        switch (selectedArea)
        {
        case 0:
        	// The soft key action fires only if dragging out of the area did not cancel the press.
        	if(KeyState.isPressed(-7))
        	{
                handleKeyPressed(-7);
                KeyState.release(-7);
                return;
        	}  
        	break;
        	
        case 1:     
            // Previous pack: the counters go to the top left and the index moves back 20. The
            // forwarded KEY_NUM1 then passes the base class check and is ignored, apart from the
            // repaint.
            if (selectedPack > 0)
            {
    			counterX=0;
    			counterY=0;
                selectedPack--;
                MainCanvas.selectedPack--;
                selectedLevel-=20;
            }
            
            handleKeyPressed(Canvas.KEY_NUM1);
            display.repaint();
            return;
           
        case 2:
        	System.out.println("pointer arrow");
        	
            // Next pack, mirroring the previous-pack case and going up to pack 2 at most.
            if (selectedPack < 2)
            {
    			counterX=0;
    			counterY=0;
                selectedPack++;
                MainCanvas.selectedPack++;
                selectedLevel+=20;
            }
            
            handleKeyPressed(Canvas.KEY_NUM1);
            display.repaint();
            return;
        
        case 3:
            // The level index is the cell position plus 20 per pack, so cell 3 in pack 2 is index
            // 43; only indices up to levelsUnlocked start a level.
            for (int u= 0; u < levelHitAreas.length; u++)
            {
                if (levelHitAreas[u].contains(pointerX, pointerY))
                {
                	if (u + (selectedPack * 20) <= levelsUnlocked)
                	{                
                		LevelConfig.loadLevel(u + (selectedPack * 20));
                		
            			System.out.println("level: " +(u + (selectedPack * 20)) );
                		
                    	levelId = LevelConfig.activeMode;
                    	
                    	// The pack is derived from the index: 0 to 19 gives 0 and 20 to 39 gives
                    	// 1, while higher indices leave the stored pack unchanged.
                    	if (u + (selectedPack * 20)<=19)
                        MainCanvas.selectedPack = 0;
                    	else if (u + (selectedPack * 20)<=39)
                        MainCanvas.selectedPack = 1;
                    	
                        // The tapped index, not selectedLevel, is passed, so a tap starts the
                        // tapped level whatever the keyboard cursor points at.
                        LevelScreen levelDisplay = new LevelScreen(display, levelId, u + (selectedPack * 20),false);
                        display.setScreen(levelDisplay);
                                            	
                        MainCanvas.soundPlayer.stop();
                        
                        if (MainCanvas.soundPlayer.isEnabled())
                        {
                            MainCanvas.soundPlayer.play(Constants.gameTrack, -1);
                        }
                	}

                    
                }
            }
            
            display.repaint();
            return;
            
        default:
            /* select menu option */
            handleKeyPressed(5);
            break;
        
        }
     
        
    }

}
