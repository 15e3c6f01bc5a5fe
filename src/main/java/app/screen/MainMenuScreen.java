/*
 * Builds and drives a two-button menu screen on top of OverlayScreen. initialize loads assets,
 * lays out the button rectangles and reads stored scores. paint draws the buttons, highlighting
 * the one held in lastIndex. Key and pointer input move the selection or switch screens through
 * canvas.setScreen. Pointer taps become synthetic key presses (53 for the two buttons, -7 for the
 * bottom-right area), and pointerReleased feeds them back through handleKeyPressed, so taps and
 * keys share one action path. While the inherited overlay is active, paint, update, key handling
 * and pointer release all defer to it.
 */
package app.screen;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.StoreManager;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import game.score.ScoreEntry;
import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenuScreen extends OverlayScreen implements GameScreen
{
	
	// Main menu
	private MainCanvas canvas;
	
	/**
	 * Only slots 0 to 2 are ever assigned. Slot 3 stays null, and pointerPressed returns before it
	 * would test that slot.
	 */
	private Rect[] buttonAreas = new Rect[ 4 ];
	
	private Rect titleArea;
	
	/**
	 * selectedIndex is the button that input acts on; lastIndex is the one paint highlights. Both
	 * hold 3 when nothing is selected.
	 */
	private int selectedIndex, lastIndex;
	
	/**
	 * update and pointerReleased set this to true; handleKeyPressed ignores soft-key and
	 * navigation input while it is false.
	 */
	private boolean inputEnabled = true;
	
	private TextBlock titleBox;

	/**
	 * Stays true unless initialize finds a non-empty text in the last score slot. While true,
	 * button 1 never opens LevelSelectScreen and is drawn with image 6.
	 */
	private boolean noScores = true;
	
	/**
	 * Vertical inset that centres a badge-height row inside a button-height sprite: heights 40 and
	 * 30 give (40 - 30) >> 1 = 5.
	 */
	private int rowOffset;


	// Stats

	private int scoreCount = 0;
	private int shownScores = 0;
	/**
	 * Holds up to 60 score strings, with null in every unused slot.
	 */
	private String[] scoreTexts = new String[60];
	
	/**
	 * Zeroes the shared static level column, row, pack and level on MainCanvas before any screen
	 * is opened from here.
	 */
	public MainMenuScreen( MainCanvas gameCanvas ) {
		super();
		MainCanvas.levelColumn = 0;
		MainCanvas.levelRow = 0;
		MainCanvas.selectedPack = 0;
		MainCanvas.selectedLevel = 0;
		canvas = gameCanvas;
		selectedIndex = 3;// 3 means no button is selected
		lastIndex = selectedIndex;
	}
	
	public final void initialize()
	{
		inMenu = false;
		// These asset indices must match the ones enter unloads.
		GameAssets.loadImages( new int[]{ 9, 8, 6, 4 } );
		GameAssets.loadSprites( new int[] { 13, 18, 11, 12, 0 } );
		GameAssets.loadFont( 2 );
		
		// setCanvas must come before layoutAreas, because layoutAreas reads the canvas and sprites
		// that setCanvas stores.
		setCanvas( canvas );
		
		layoutAreas();
		
		int buttonHeight = GameAssets.sprites[ 11 ].getHeight();
		int buttonWidth = GameAssets.sprites[ 11 ].getWidth();
		
		int frameWidth = GameAssets.sprites[ 0 ].getWidth();
		
		// Only the width of this area is used, as the wrap width for titleBox: the screen width
		// minus one frame-sprite width on each side.
		titleArea = new Rect( 	frameWidth,
								0,
								MainCanvas.screenWidth2 - ( frameWidth << 1 ),
								canvas.getHeight() );
		// Subtraction binds tighter than >>, so this is (canvasWidth - tileWidth) / 2, which
		// centres image 8: widths 240 and 160 give 40.
		int x = canvas.getWidth() -
						  GameAssets.images[ 8 ].getWidth() >> 1;
		int spacing = GameAssets.sprites[ 11 ].getHeight() >> 2;
		// The logo is painted with its top at logoHeight / 4, so it ends at logoHeight +
		// logoHeight / 4. The first button therefore starts one spacing below the logo.
		int y = GameAssets.images[4].getHeight() +
				(GameAssets.images[4].getHeight()>>2) +
				(spacing);

		buttonAreas[ 0 ] = new Rect(
				x,
				y,
				GameAssets.images[ 8 ].getWidth(),
				buttonHeight );
		buttonAreas[ 1 ] = new Rect(
				x,
				y + (buttonHeight + spacing),
				GameAssets.images[ 8 ].getWidth(),
				buttonHeight );
		// Bottom-right touch target, twice the sprite's size and flush with the right and bottom
		// edges. A 20×20 sprite on a 240×320 screen gives x 200, y 280, size 40×40.
		buttonAreas[ 2 ] = new Rect(
				MainCanvas.screenWidth2 -
						(buttonWidth << 1),
				MainCanvas.screenHeight -
						(buttonHeight << 1),
				buttonWidth << 1,//double width
				buttonHeight << 1);//double height

		rowOffset = ( GameAssets.sprites[ 11 ].getHeight() -
						GameAssets.sprites[ 13 ].getHeight() ) >> 1;
		
		titleBox = new TextBlock( GameAssets.fonts[ 2 ] );
		titleBox.setText( GameAssets.dataFiles[ 0 ].getString( 70 ), titleArea.width );

			// Loads store 0 only if it is not yet loaded, then reads the scores for game 0. A null
			// result leaves scoreCount at 0, so every slot becomes null.
			StoreManager.openStore(0);
			if (!StoreManager.stores[0].isLoaded()) {
				StoreManager.stores[0].load();
			}
			Vector scores = StoreManager.scores.getScoresByGame(0);

			if( scores != null ) {
				scoreCount = scores.size();
			}
		
			ScoreEntry score = null;
		
			// Copies at most 60 scores and counts them in shownScores. score is left holding the
			// last entry copied.
			for( int i = 0; i < 60; i++ ) {
				if( i < scoreCount ) {
					score = (ScoreEntry)scores.elementAt( i );
					scoreTexts[ i ] = Integer.toString( score.score );
					shownScores++;
				} else {
					scoreTexts[ i ] = null;
				}
			}
		
			// Only when slot 59 is filled, which needs at least 60 stored scores, is that text
			// rewritten from score and noScores decided by whether it is empty.
			if( scoreTexts[ ( scoreTexts.length - 1 ) ] != null ) {
				scoreTexts[ ( scoreTexts.length - 1 ) ] = Integer.toString( score.score );
			
					if( scoreTexts[ ( scoreTexts.length - 1 ) ].equals("") ) {
						noScores = true;
					} else {
						 noScores = false;
					 }
				}
	}
	
	/**
	 * Releases the images, sprites and font that initialize loaded, then the overlay's shared set
	 * through releaseResources.
	 */
	public final void enter()
	{
		GameAssets.unloadImages( new int[]{ 9, 8, 6, 4 } );
		GameAssets.unloadSprites( new int[ ]{ 13, 18, 11, 12, 0 } );
		GameAssets.unloadFont( 2 );
		
		OverlayScreen.releaseResources();
	}
	
	public final void pause()
	{
		// Raising the overlay makes paint show the prompt and update skip its work. A key or tap
		// then dismisses it through dismiss, which restarts the music.
		super.active = true;
		MainCanvas.soundPlayer.stop();
	}

	public final void resume() {
		super.resume();
		// Restarts track 0 with the -1 argument after super.resume repaints.
		MainCanvas.soundPlayer.play( 0,-1);
	}
	
	/**
	 * While the overlay is showing, inputEnabled is left as it is; otherwise it is switched back
	 * on every frame.
	 */
	public final void update( long elapsedTime )
	{
		if( super.isActive() )
			return;
		inputEnabled = true;
	}
	
	public final void paint( Graphics g )
	{
		// paintOverlay returns true after drawing the active overlay, so the menu itself is not
		// drawn over it.
		if( super.paintOverlay( g ) )
			return;

		g.setColor( 0xFFFFFF );
        g.fillRect( 0, 0, MainCanvas.screenWidth2, MainCanvas.screenHeight );

		g.setColor(0xFFFFFF );
		// Anchor 17 is TOP | HCENTER: the logo is centred horizontally with its top at a quarter
		// of its own height.
		g.drawImage( GameAssets.images[ 4 ], ( canvas.getWidth() >> 1 ),
				( (GameAssets.images[ 4 ].getHeight()) >> 2 ), 17 );

		// One titleBox serves both buttons. It is set to string 70 before button 0 is drawn and to
		// string 71 before button 1, so each setText must come right before its draw.
		titleBox.setText( GameAssets.dataFiles[ 0 ].getString( 70 ), titleArea.width );
		
		paintButton( 	g, 
						0, 
						GameAssets.sprites[ 11 ], 
						GameAssets.images[ 8 ], 
						GameAssets.sprites[ 13 ], 
						titleBox );

		titleBox.setText( GameAssets.dataFiles[ 0 ].getString( 71 ), titleArea.width );

			// without scores the second button shows image 6 instead of the badge sprite
			if( noScores ) {
				// Uses the same highlight rule as paintButton: images 9 and frame 2 when button 1
				// is selected, otherwise images 8 and frame 0. The two rows are stacked by image
				// 6's height.
				if( lastIndex == 1 ) {
					g.drawImage( GameAssets.images[ 9 ],
							buttonAreas[ 1 ].x, buttonAreas[ 1 ].y + rowOffset, 20 );
					g.drawImage( GameAssets.images[ 9 ],
							buttonAreas[ 1 ].x, buttonAreas[ 1 ].y + rowOffset + GameAssets.images[ 6 ].getHeight(), 20 );

					GameAssets.sprites[ 11 ].setFrame( 2 );
				} else {
					g.drawImage( GameAssets.images[ 8 ],
							buttonAreas[ 1 ].x, buttonAreas[ 1 ].y + rowOffset, 20 );
					g.drawImage( GameAssets.images[ 8 ],
							buttonAreas[ 1 ].x, buttonAreas[ 1 ].y + rowOffset + GameAssets.images[ 6 ].getHeight(), 20 );
					GameAssets.sprites[ 11 ].setFrame( 0 );
				}

				GameAssets.sprites[ 11 ].setPosition(
						buttonAreas[ 1 ].x + (GameAssets.sprites[ 11 ].getWidth() >> 1),
						buttonAreas[ 1 ].y );
				GameAssets.sprites[ 11 ].paint( g );

				// The sprite's top-left is at x + w / 2, so its centre is at x + w; image 6 is
				// placed at x + w - imageWidth / 2 to centre it there, and at the sprite's
				// mid-height.
				g.drawImage( GameAssets.images[ 6 ],
						buttonAreas[ 1 ].x +
								( GameAssets.sprites[ 11 ].getWidth() -
										( GameAssets.images[ 6 ].getWidth() >> 1 ) ) +
								(0),
						buttonAreas[ 1 ].y + ( GameAssets.sprites[ 11 ].getHeight() >> 1 ) -
										( GameAssets.images[ 6 ].getHeight() >> 1 )
										,20 );

				titleBox.draw(
						g,
						new Rect(
								buttonAreas[ 1 ].x +
										(GameAssets.sprites[ 11 ].getWidth() << 1) -
												(GameAssets.sprites[ 11 ].getWidth() >> 2),
								buttonAreas[ 1 ].y + rowOffset,
								canvas.getWidth(),
								GameAssets.images[ 6 ].getHeight() ),
						0,
						Graphics.VCENTER | Graphics.LEFT );
			}

			else {
				paintButton( 	g,
						1,
						GameAssets.sprites[ 11 ],
						GameAssets.images[ 8 ],
						GameAssets.sprites[ 13 ],
						titleBox );
			}

			// Only the right soft-key button is drawn, with icon frame 9 and no footer.
			paintArrows( g, false, true, 0, 9, false );
		}

	/**
	 * Draws button i as two stacked tile rows, the background sprite, the badge and the title. It
	 * is highlighted (images 9, frame 2) when lastIndex == i. The badge is centred on the
	 * background sprite, and the title starts at x + 2w - w/4: a sprite 40 wide puts the title at
	 * x + 70.
	 */
	private void paintButton(	Graphics g,
								int i,
								Sprite backgroundSprite,
								Image tile,
								Sprite badgeSprite,
								TextBlock title )
	{
		if( lastIndex == i )
		{
			g.drawImage( GameAssets.images[ 9 ],
					buttonAreas[ i ].x, buttonAreas[ i ].y + rowOffset, 20 );
			g.drawImage( GameAssets.images[ 9 ],
					buttonAreas[ i ].x, buttonAreas[ i ].y + rowOffset + badgeSprite.getHeight(), 20 );
			
			backgroundSprite.setFrame( 2 );
		}
		else
		{
			g.drawImage( GameAssets.images[ 8 ],
					buttonAreas[ i ].x, buttonAreas[ i ].y + rowOffset, 20 );
			g.drawImage( GameAssets.images[ 8 ],
					buttonAreas[ i ].x, buttonAreas[ i ].y + rowOffset + badgeSprite.getHeight(), 20 );
			backgroundSprite.setFrame( 0 );
		}
		
		backgroundSprite.setPosition(
				buttonAreas[ i ].x + ( backgroundSprite.getWidth() >> 1),
				buttonAreas[ i ].y );
		backgroundSprite.paint( g );
		
		badgeSprite.setFrame( 0 );
		badgeSprite.setPosition(
				buttonAreas[ i ].x + ( backgroundSprite.getWidth() - ( badgeSprite.getWidth() >> 1 ) ),
				buttonAreas[ i ].y + rowOffset );
		badgeSprite.paint( g );
		
		title.draw( g, 
				new Rect(
						buttonAreas[ i ].x + ( backgroundSprite.getWidth() << 1 ) -
											( backgroundSprite.getWidth() >> 2 ),
						buttonAreas[ i ].y + rowOffset,
						canvas.getWidth(),
						badgeSprite.getHeight() ),
				0, 
				Graphics.VCENTER | Graphics.LEFT );
	}
	
	private void handleKeyPressed( int key )
	{
		// The overlay sees every key first and swallows it while active.
		if( super.handleKey( key ) )
			return;
		
		if( inputEnabled )
		{
			if( KeyState.isLeftSoft( key ) )
			{
				switch( selectedIndex )
				{
					case 0: 
						canvas.setScreen( new LevelSelectScreen2( canvas ) );
						break;
					case 1:
						// Button 1 opens its screen only when scores exist; otherwise the soft key
						// does nothing.
						if( !noScores )
							canvas.setScreen( new LevelSelectScreen( canvas ) );
						break;
				}
			}
			else if( KeyState.isRightSoft( key ) )
				canvas.setScreen( new MainMenu( canvas ) );
			else
			{
				// number keys 1, 3, 9 and 7 are ignored
				if( key != 49 &&
						key != 51 &&
						key != 57 &&
						key != 55 )
				switch( selectedIndex )
				{
					// With only two buttons, up and down both move the selection to the other one.
					case 0:
						if( KeyState.matchesAction( KeyState.KEY_UP, key ) )
						{
							selectedIndex = 1;
						}
						else if( KeyState.matchesAction( KeyState.KEY_DOWN, key ) )
						{
							selectedIndex = 1;
						}
						else if( KeyState.matchesAction( KeyState.KEY_FIRE, key ) )
						{
							// Clears the fire key's pressed state before control passes to the
							// next screen.
							KeyState.release( key );
							canvas.setScreen( new LevelSelectScreen2( canvas ) );
						}
						break;
					case 1:
						if( KeyState.matchesAction( KeyState.KEY_UP, key ) )
						{
							selectedIndex = 0;
						}
						else if( KeyState.matchesAction( KeyState.KEY_DOWN, key ) )
						{
							selectedIndex = 0;
						}
						else if( KeyState.matchesAction( KeyState.KEY_FIRE, key ) )
						{
							// Fire on button 1 is ignored when there are no scores.
							if( !noScores )
								canvas.setScreen( new LevelSelectScreen( canvas ) );
						}
						break;
				}

				// The highlight follows the selection. When selectedIndex is 2 or 3, no case
				// matches and lastIndex simply copies it.
				lastIndex = selectedIndex;
			}
			canvas.repaint();
		}
	}
	
	/**
	 * Hit-tests areas 0 to 2 in order and acts on the first one that contains the point.
	 */
	public final void pointerPressed( int x, int y )
	{
		for ( int i = 0; i < buttonAreas.length; i++ )
		{
			// Reached only when none of areas 0 to 2 contains the point; it clears the selection
			// before the null slot 3 could be tested.
			if( i==3 ){
				selectedIndex = 3;
				lastIndex = selectedIndex;
				canvas.repaint();
				return;
			}
			
			if( !buttonAreas[ i ].contains( x, y ) )
				continue;
			
			selectedIndex = i;
			
			
			switch ( selectedIndex )
			{
				// The bottom-right area only records key -7, with no highlight and no repaint.
				case 2: KeyState.press( -7 );
						return;
				default:
					// Buttons 0 and 1 are highlighted at once and record key 53 for
					// pointerReleased to replay.
					lastIndex = i;
					KeyState.press( 53 );
					canvas.repaint();
				break;
			}
				
					
			return;
		}


	}
	
	/**
	 * Dragging out of the pressed area releases its synthetic key, so pointerReleased will not
	 * replay it through handleKeyPressed.
	 */
	public final void pointerDragged( int x, int y )
	{
		if( selectedIndex != 3){
			if( !buttonAreas[ selectedIndex ].contains( x, y ) )
			{
				switch ( selectedIndex )
				{
					case 2: KeyState.release( -7 ); return;
					default: KeyState.release( 53 ); return;
				}
			}
		} else {
			selectedIndex = 3;
			lastIndex = selectedIndex;
			canvas.repaint();
		}
	}

	public final void pointerReleased( int x, int y )
	{
		// While the overlay is showing, a release only dismisses it.
		if( super.hideIfActive() )
			return;


		if( selectedIndex != 3 )
		{
			switch( selectedIndex )
			{
				case 2:
					// Area 2 switches to MainMenu directly, then replays -7 if it is still
					// pressed.
					canvas.setScreen( new MainMenu( canvas ) );
					if( KeyState.isPressed( -7 ) )
					{
						handleKeyPressed( -7 );
						KeyState.release( -7 );
					}
					break;
				default:
					// Input is re-enabled before 53 is replayed, and selectedIndex still names the
					// tapped button, so handleKeyPressed acts on that button.
					inputEnabled = true;
					if( KeyState.isPressed( 53 ) )
					{
						handleKeyPressed( 53 );
						KeyState.release( 53 );
					}
					break;
			}
		}

		// Every release ends with no selection and no highlight.
		selectedIndex = 3;
		lastIndex = selectedIndex;
		canvas.repaint();
	}
}
