/*
 * Supplies shared chrome for menu screens: a modal prompt overlay (data string 14 followed by "?")
 * shown while active is true, a top, bottom and content layout, soft-key buttons at the bottom
 * corners, a header strip and footer decorations. setCanvas must run first: it loads any missing
 * shared assets, keeps references to them and to the canvas, and builds the prompt. layoutAreas
 * must follow before paintArrows, paintCenter or paintFooter, which read topArea and bottomArea.
 * paintOverlay, handleKey and hideIfActive let subclasses hand painting and input to the overlay,
 * and dismissing it restarts the music chosen by the static inMenu flag.
 */
package app.screen;

import app.assets.Constants;
import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.core.KeyState;
import app.core.Rect;
import app.core.TextBlock;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class OverlayScreen
{
	
	/**
	 * In paintArrows, leftSprite (slot 12) is the button base and rightSprite (slot 0) the icon
	 * centred on it. midSprite and badgeSprite form the header in paintCenter.
	 */
	private Sprite rightSprite, leftSprite, midSprite, badgeSprite, footerSprite;
	private Image tileImage;
	private Rect topArea, bottomArea;
	protected Rect contentArea;
	private TextBlock textBox;
	private MainCanvas gameCanvas;

	/**
	 * Read only by dismiss, to choose between track 0 and Constants.gameTrack.
	 */
	public static boolean inMenu = false;

	/**
	 * True while the prompt covers the screen. It is package-private, so MainMenuScreen.pause sets
	 * it directly.
	 */
	boolean active = false;
	
	/**
	 * Each asset is loaded only if its slot is empty, so a subclass that already loaded it shares
	 * the same object.
	 */
	public final void setCanvas( MainCanvas c )
	{
		gameCanvas = c;
		
		if( GameAssets.images[ 8 ] == null )
			GameAssets.loadImage( 8 );

		if( GameAssets.sprites[ 11 ] == null )
			GameAssets.loadSprite( 11 );
		
		if( GameAssets.sprites[ 13 ] == null )
			GameAssets.loadSprite( 13 );

		if( GameAssets.sprites[ 18 ] == null )
			GameAssets.loadSprite( 18 );

		if( GameAssets.sprites[ 12 ] == null )
			GameAssets.loadSprite( 12 );
		
		if( GameAssets.sprites[ 0 ] == null )
			GameAssets.loadSprite( 0 );

		leftSprite 		= GameAssets.sprites[ 12 ];
		rightSprite 	= GameAssets.sprites[ 0 ];
		midSprite 		= GameAssets.sprites[ 11 ];
		badgeSprite 	= GameAssets.sprites[ 13 ];
		footerSprite	= GameAssets.sprites[ 18 ];

		tileImage 	= GameAssets.images[ 8 ];
		
		GameAssets.loadFont( 2 );

		textBox = new TextBlock( GameAssets.fonts[ 2 ] );
		// The prompt is wrapped to the full screen width.
		textBox.setText( GameAssets.dataFiles[ 0 ].getString( 14 ) + "?", MainCanvas.screenWidth2 );
	}

	/**
	 * Paints a white screen, the prompt with its top at half the screen height, the left soft-key
	 * button with icon frame 1 and the footer. It returns true so the caller skips its own paint.
	 */
	public final boolean paintOverlay( Graphics g )
	{
		if( active )
		{
			g.setColor( 0xFFFFFF );
			g.fillRect( 0, 0, gameCanvas.getWidth(), gameCanvas.getHeight() );
			textBox.draw
			( 
					g, 
				  	new Rect( 
							  		0, 
							  		MainCanvas.screenHeight >> 1, 
							  		gameCanvas.getWidth(), 
							  		textBox.getHeight() ),
				  	0, 
				  	Graphics.TOP | Graphics.HCENTER
				  );
			
			paintArrows( g, true, false, 1, 0, true );
			
			return true;
		}

		return false;
	}
	/**
	 * Restarts the music from the beginning: track 0 when outside the game menu, otherwise the
	 * game track. It then hides the overlay and repaints.
	 */
	private void dismiss(){
		if(!inMenu){
			MainCanvas.soundPlayer.stop();
			MainCanvas.soundPlayer.play( 0,-1);
		} else {
			MainCanvas.soundPlayer.stop();
			MainCanvas.soundPlayer.play( Constants.gameTrack,-1);
		}

		active = false;
		gameCanvas.repaint();
	}
	/**
	 * While active, it returns true for every key so the caller ignores it, but closes the overlay
	 * only on the left soft key, a held fire key or a pressed 53.
	 */
	public final boolean handleKey( int key )
	{
		if( active )
		{
			if(KeyState.isLeftSoft( key )
					|| KeyState.isHeld( KeyState.KEY_FIRE )
					|| KeyState.isPressed( 53 )) {
				active = false;
				dismiss();
			}

			return true;
		}

		return false;
	}

	public void resume(){
		gameCanvas.repaint();
	}

	public final boolean isActive(){
		if(active)
			return true;
		else
			return false;
	}

	/**
	 * Any call while active dismisses the overlay; MainMenuScreen calls it on every pointer
	 * release, so any tap closes the prompt.
	 */
	public final boolean hideIfActive(){
		if( isActive() ) {
			active = false;
			dismiss();
			return true;
		}
		return false;
	}

	/**
	 * With midSprite 30 high, leftSprite 24 high and a canvas 320 high: topArea height is 45 (1.5
	 * × 30, as 320 ≤ 400), bottomArea is y 272 with height 48, and contentArea is y 45 with height
	 * 227.
	 */
	public final void layoutAreas()
	{
		
		if( gameCanvas.getHeight() <= 400 )
			topArea	= new Rect( 0, 0, gameCanvas.getWidth(), midSprite.getHeight() + ( midSprite.getHeight() >> 1 ) );
		else
			topArea	= new Rect( 0, 0, gameCanvas.getWidth(), midSprite.getHeight() << 1 );
		
		bottomArea		= new Rect( 	0,
										gameCanvas.getHeight() - ( leftSprite.getHeight() << 1 ),
										gameCanvas.getWidth(),
										leftSprite.getHeight() << 1 );
		contentArea		= new Rect( 	0,
										topArea.y + topArea.height,
										gameCanvas.getWidth(),
										gameCanvas.getHeight() - topArea.height - bottomArea.height );
	}

	/**
	 * In every branch the icon is centred on the base. For example, a base at x = w/2 spans w/2 to
	 * 1.5w, and the icon at x = w - iconWidth/2 is centred on w.
	 */
	public final void paintArrows( Graphics g, boolean showLeft, boolean showRight, int leftFrame, int rightFrame, boolean showFooter )
	{
		if ( showLeft )
		{
			// Screens taller than 400, except 352×416 and 360×480, centre the button vertically in
			// bottomArea. The others pin it to the bottom-left corner with a margin of height / 8.
			if(MainCanvas.screenHeight > 400 &&
					!(MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416) &&
					!(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480)) {
				leftSprite.setFrame( 0 );
				leftSprite.setPosition(
						(  leftSprite.getWidth() >> 1 ) ,
						bottomArea.y + ( bottomArea.height >> 1 ) -
								(leftSprite.getHeight() >> 1));
				leftSprite.paint( g );

				rightSprite.setFrame( leftFrame );
				rightSprite.setPosition(
						(  leftSprite.getWidth() ) - ( rightSprite.getWidth() >> 1 ),
						bottomArea.y + ( bottomArea.height >> 1 ) -
								( rightSprite.getHeight() >> 1 ) );
				rightSprite.paint( g );

			} else {
				leftSprite.setFrame( 0 );

				// A base 32 high on a canvas 320 high gets a margin of 4, so x = 4 and y = 320 -
				// 32 - 4 = 284.
				leftSprite.setPosition(
						(  leftSprite.getHeight() >> 3 ),
								(  gameCanvas.getHeight() ) - leftSprite.getHeight() - ( leftSprite.getHeight() >> 3 ));
				leftSprite.paint( g );

				rightSprite.setFrame( leftFrame );
				rightSprite.setPosition(
						(  leftSprite.getHeight() >> 3 ) +
								( leftSprite.getWidth() >> 1 ) - ( rightSprite.getWidth() >> 1 ),
								(  gameCanvas.getHeight() ) -  ( leftSprite.getHeight() >> 1 ) -
								( rightSprite.getHeight() >> 1 ) - ( leftSprite.getHeight() >> 3 ) );
				rightSprite.paint( g );

			}

		}

		if ( showRight )
		{

			// Mirrors the left button: the base ends half its width short of the right edge.
			if(MainCanvas.screenHeight > 400 &&
					!(MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416) &&
					!(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480)) {

				leftSprite.setFrame( 0 );
				leftSprite.setPosition(
						(  gameCanvas.getWidth() ) - ( leftSprite.getWidth() >> 1 ) -  leftSprite.getWidth(),
						bottomArea.y + ( bottomArea.height >> 1 ) -
								( leftSprite.getHeight() >> 1 ) );
				leftSprite.paint( g );

				rightSprite.setFrame( rightFrame );
				rightSprite.setPosition(
						(  gameCanvas.getWidth() ) -
								( leftSprite.getWidth() ) - ( rightSprite.getWidth() >> 1 ),
						bottomArea.y + ( bottomArea.height >> 1 ) -
								( rightSprite.getHeight() >> 1 ) );
				rightSprite.paint( g );

			} else {
				leftSprite.setFrame( 0 );
				// Same height / 8 margin, measured from the right and bottom edges.
				leftSprite.setPosition(
						(  gameCanvas.getWidth() ) - ( leftSprite.getWidth() ) -
								( leftSprite.getHeight() >> 3 ),
								(  gameCanvas.getHeight() ) -   leftSprite.getHeight() - ( leftSprite.getHeight() >> 3 ));
				leftSprite.paint( g );

				rightSprite.setFrame( rightFrame );
				rightSprite.setPosition(
						(  gameCanvas.getWidth() ) - ( leftSprite.getWidth() >> 1 ) -
								( leftSprite.getHeight() >> 3 ) - ( rightSprite.getWidth() >> 1 ),
								(  gameCanvas.getHeight() ) - ( leftSprite.getHeight() >> 1 ) -
								( leftSprite.getHeight() >> 3 ) - ( rightSprite.getHeight() >> 1 ) );
				rightSprite.paint( g );
			}
		}

		if( showFooter )
		{

			// Landscape screens and the two special sizes draw two footer copies side by side,
			// above the soft-key row. Other screens taller than 400 draw one copy at bottomArea's
			// top, and the rest draw one copy at the landscape height.
			if(MainCanvas.screenHeight < MainCanvas.screenWidth2 ||
					(MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416) ||
					(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480)) {
				footerSprite.setFrame( 0 );
				footerSprite.setPosition( (  0 ),
										(  gameCanvas.getHeight() ) - 
										leftSprite.getHeight() - 
										( footerSprite.getHeight() << 1 ) );
				footerSprite.paint( g );
				footerSprite.setPosition( (  footerSprite.getWidth() ),
										(  gameCanvas.getHeight() ) - 
										leftSprite.getHeight() - 
										( footerSprite.getHeight() << 1 ) );
				footerSprite.paint( g );

			} else if(MainCanvas.screenHeight > 400 &&
					!((MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416) ||
							(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480))) {
				footerSprite.setFrame( 0 );
				footerSprite.setPosition( (  0 ),
						bottomArea.y );
				footerSprite.paint( g );

			} else {
				footerSprite.setFrame( 0 );
				footerSprite.setPosition( (  0 ),
						(  gameCanvas.getHeight() ) -
								leftSprite.getHeight() -
								( footerSprite.getHeight() << 1 ) );
				footerSprite.paint( g );
			}
		}
	}

	/**
	 * Draws the header strip in topArea: two tile rows, the mid sprite with frame 1, the badge
	 * with the given frame, the title and the footer along topArea's bottom edge.
	 */
	public final void paintCenter( 	Graphics g,
									TextBlock title,
									int badgeFrame )
	{
		int i = badgeSprite.getHeight() >> 1;
		
		// The two tile copies are centred horizontally and sit half a badge height above and below
		// topArea's middle.
		g.drawImage( tileImage, ( ( gameCanvas.getWidth() - tileImage.getWidth() ) >> 1 ), 	topArea.y + ( topArea.height >> 1 ) - i,
						Graphics.TOP | Graphics.LEFT );
		g.drawImage( tileImage, ( ( gameCanvas.getWidth() - tileImage.getWidth() ) >> 1 ), 	topArea.y + ( topArea.height >> 1 ) + i,
						Graphics.TOP | Graphics.LEFT );

		// In landscape, every x is shifted right by the tile's left edge; in portrait, x starts at
		// one mid-sprite width.
		if( MainCanvas.screenHeight < MainCanvas.screenWidth2 )
			{
			midSprite.setFrame( 1 );
			midSprite.setPosition(
									( ( ( gameCanvas.getWidth() - tileImage.getWidth() ) >> 1 ) ) + (midSprite.getWidth()) ,
									topArea.y + ( topArea.height >> 1 ) - (midSprite.getHeight() >> 1 ) );
			midSprite.paint( g );

			badgeSprite.setFrame( badgeFrame );
			// The mid sprite spans w to 2w, so the badge at 2w - w/2 - badgeWidth/2 is centred on
			// 1.5w, the middle of the mid sprite.
			badgeSprite.setPosition(
									( ( ( gameCanvas.getWidth() - tileImage.getWidth() ) >> 1 ) ) + ( midSprite.getWidth() << 1 ) -
									( midSprite.getWidth() >> 1 ) - 
									(badgeSprite.getWidth() >> 1 ) ,
									topArea.y + ( topArea.height >> 1 ) - (badgeSprite.getHeight() >> 1 ) );
			badgeSprite.paint( g );
			
			// The title starts w/4 to the right of the mid sprite's right edge, at 2w + w/4.
			title.draw( g,
						new Rect( 	( ( ( gameCanvas.getWidth() - tileImage.getWidth() ) >> 1 ) ) + 
															( midSprite.getWidth() << 1 ) + ( midSprite.getWidth() >> 2 ),
									topArea.y + ( topArea.height >> 1 ) - ( title.getHeight() >> 1 ),
									gameCanvas.getWidth(),
									badgeSprite.getHeight() ),
						 0,
						 Graphics.TOP | Graphics.LEFT );
		}
		else
		{
			midSprite.setFrame( 1 );
			midSprite.setPosition( ( midSprite.getWidth() ),
									topArea.y + ( topArea.height >> 1 ) - ( midSprite.getHeight() >> 1 ) );
			midSprite.paint( g );

			badgeSprite.setFrame( badgeFrame );
			badgeSprite.setPosition(
									( midSprite.getWidth() << 1 ) - ( midSprite.getWidth() >> 1 ) -
									( badgeSprite.getWidth() >> 1 ),
									topArea.y + ( topArea.height >> 1 ) - ( badgeSprite.getHeight() >> 1 ) );
			badgeSprite.paint( g );

			title.draw( g,
						new Rect( 	( midSprite.getWidth() << 1 ) + ( midSprite.getWidth() >> 2 ),
									topArea.y + ( topArea.height >> 1 ) - ( title.getHeight() >> 1 ),
									gameCanvas.getWidth(),
									badgeSprite.getHeight() ),
						 0,
						 Graphics.TOP | Graphics.LEFT );		
		}

		// Two footer copies for landscape and the two special sizes, one otherwise, both ending at
		// topArea's bottom edge.
		if( MainCanvas.screenHeight < MainCanvas.screenWidth2 ||
				(MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416) ||
				(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480) )
		{
			footerSprite.setFrame( 0 );
			footerSprite.setPosition( (  0 ),
									topArea.y + topArea.height - footerSprite.getHeight() );
			footerSprite.paint( g );

			footerSprite.setPosition( (footerSprite.getWidth() ),
										topArea.y + topArea.height - footerSprite.getHeight() );
			footerSprite.paint( g );
		} else {
			footerSprite.setFrame( 0 );
			footerSprite.setPosition( (  0 ),
					topArea.y + topArea.height - footerSprite.getHeight() );
			footerSprite.paint( g );
		}
	}

	/**
	 * Draws the same footer as the end of paintCenter: one copy on portrait screens other than
	 * 352×416 and 360×480, two copies otherwise.
	 */
	public final void paintFooter( Graphics g )
	{
		if( MainCanvas.screenHeight >= MainCanvas.screenWidth2 &&
				!(MainCanvas.screenWidth2 == 352 && MainCanvas.screenHeight == 416)&&
				!(MainCanvas.screenWidth2 == 360 && MainCanvas.screenHeight == 480))
		{
			footerSprite.setFrame( 0 );
			footerSprite.setPosition( (  0 ),
										topArea.y +
										topArea.height - 
										footerSprite.getHeight() );
			footerSprite.paint( g );
		}
		else
		{
			footerSprite.setFrame( 0 );
			footerSprite.setPosition( (  0 ),
										topArea.y +
										topArea.height - 
										footerSprite.getHeight() );
			footerSprite.paint( g );

			footerSprite.setPosition( (footerSprite.getWidth() ),
										topArea.y +
										topArea.height - 
										footerSprite.getHeight() );
			footerSprite.paint( g );
		}
	}
	/**
	 * Unloads each shared sprite and image 8 only when its slot is filled, and font 2 in every
	 * case. MainMenuScreen.enter calls it after its own unloads.
	 */
	public static void releaseResources()
	{
		if( GameAssets.images[ 8 ] != null )
			GameAssets.unloadImage( 8 );
		
		if( GameAssets.sprites[ 11 ] != null )
			GameAssets.unloadSprite( 11 );
		
		if( GameAssets.sprites[ 13 ] != null )
			GameAssets.unloadSprite( 13 );

		if( GameAssets.sprites[ 18 ] != null )
			GameAssets.unloadSprite( 18 );

		if( GameAssets.sprites[ 12 ] != null )
			GameAssets.unloadSprite( 12 );
		
		if( GameAssets.sprites[ 0 ] != null )
			GameAssets.unloadSprite( 0 );
	
		GameAssets.unloadFont( 2 );
	}
}
