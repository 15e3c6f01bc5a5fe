/*
 * Loads and caches the game's images, sprite sheets, bitmap fonts and string tables in static slot
 * arrays, indexed by the public int constants. setScreenSize picks the resolution folder that
 * every image, sprite and font path is built from, and setLanguage picks the folder for text, so
 * each should run before the matching load calls. Each single-slot loader maps an id to a file
 * name, loads the file through loadImage and stores the result; the image, sprite and font loaders
 * skip a slot that is already filled, and unloading only clears the reference. The plural methods
 * apply the single-slot ones to each id in an array.
 */
package app.assets2;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BundleManager;
import app.font.BitmapFont;
import app.text.StringResources;

public class GameAssets
{
    //PRIVATE MEMBERS
    private static String imagePath = "/";
    /**
     * Prefix used for the small logo, the two tiles and GamDrw.png; setScreenSize sets it to the
     * same value as imagePath on every path through that method.
     */
    private static String commonImagePath = "/";
    
    //IMAGES
    public static final int imageSmallLogo = 0;
    public static final int imageLogo = 1;
    public static final int imageLangEn = 2;
    public static final int imageLangDe = 3;
    public static final int imageLangFr = 4;
    public static final int imageLangIt = 5;
    public static final int imageLangEs = 6;
    public static final int imageLangPt = 7;
    public static final int imageLangRu = 8;
    public static final int imageLangSk = 9;
    public static final int imageRotation = 10;
    public static final int imageSpare11 = 11;
    public static final int imageDarkTile = 12;
    public static final int imageBrightTile = 13;
    
    public static final int imageGameDrawing = 14;
    public static final int imageGameBorder = 15;
    public static final int imageJewels = 16;
    public static final int imageLight = 17;
    public static final int imageLevelSelector = 18;
    public static final int imageSound = 19;
    public static final int imageLock = 20;
    public static final int imageStar = 21;
    public static final int imageBackground = 22;
    public static final int imageSpare23 = 23;
    
    /**
     * One loaded Image per image constant. A slot is null until loadImageSlot fills it, after
     * unloadImageSlot clears it, or when the file could not be loaded, so readers must handle
     * null.
     */
    public static Image[] imageSlots = new Image[23];

    //SPRITES
    public static final int spriteMenuFk = 0;
    public static final int spriteGameDiaAnim = 1;
    public static final int spriteGameSpectrum = 2;
    public static final int spriteGameBomb = 3;
    public static final int spriteReserved4 = 4;
    public static final int spriteGameSelector = 5;
    public static final int spriteGameBlock = 6;
    public static final int spriteGameParticles = 7;
    public static final int spriteGameCross = 8;
    public static final int spriteGameFlame = 9;
    public static final int spriteGameFallFlame = 10;
    public static final int spriteMenuArrow = 11;
    public static final int spriteGamePanels = 12;
    public static final int spriteMenuSelector = 13;
    public static final int spriteGameBorder = 14;
    public static final int spriteTimeBar = 15;
    public static final int spriteButtonBg = 16;
    public static final int spriteButtonBg2 = 23;
    public static final int spriteMenuIcons = 17;
    public static final int spriteOrnament = 18;
    public static final int spriteMenuArrowSmall = 19;
    public static final int spriteLanguage = 20;
    public static final int spriteLevelIcons = 21;
    public static final int spriteCups = 22;
    public static final int spriteGameBombBright = 24;
    public static final int spriteGameFall = 25;
    public static final int spriteReserved26 = 26;

    /**
     * Sprites built by loadSpriteSlot, indexed by the sprite constants. Those constants are not
     * declared in numeric order: spriteButtonBg2 is 23 while spriteMenuIcons is 17.
     */
    public static Sprite[] spriteSlots = new Sprite[26];
    
    //FONTS
    public static final int fontIndexMain = 0;
    public static final int fontIndexGame = 1;
    public static final int fontIndexSpare2 = 2;
    public static final int fontIndexMenu = 3;
    public static final int fontIndexSpare4 = 4;
    /**
     * One BitmapFont per font constant; loadFontSlot builds fonts only for the main, game and menu
     * ids.
     */
    public static BitmapFont[] fontSlots = new BitmapFont[4];

    public static final int fontIndexAlt0 = 0;
    public static final int fontIndexAlt1 = 1;
   
    
    //TEXT
    private static String langPath = "/";
    /**
     * Text tables indexed by text id; loadTextSlot has a file name only for id 0.
     */
    public static StringResources[] textSlots = new StringResources[1];

    public static final int typeCode1 = 0x01;
    public static final int typeCode2 = 0x02;
    public static final int typeCode5 = 0x05;
    public static final int typeCode6 = 0x06;
    public static final int typeCode7 = 0x07;
    public static final int typeCode8 = 0x08;
    public static final int typeCode9 = 0x09;
    public static final int typeCode10 = 0x0a;
    public static final int typeCode11 = 0x0b;
    public static final int typeCode12 = 0x0c;
    public static final int typeCode13 = 0x0d;
    public static final int typeCode14 = 0x0e;
    public static final int typeCode15 = 0x0f;
    public static final int typeCode16 = 0x10;
    public static final int typeCode17 = 0x11;
    public static final int typeCode18 = 0x12;
    public static final int typeCode19 = 0x13;
    public static final int typeCode20 = 0x14;
    public static final int typeCode21 = 0x15;
    public static final int typeCode22 = 0x16;
    public static final int typeCode23 = 0x17;
    public static final int typeCode24 = 0x18;
    public static final int typeCode25 = 0x19;
    public static final int typeCode26 = 0x1a;
    public static final int typeCode27 = 0x1b;
    public static final int typeCode28 = 0x1c;
    public static final int typeCode29 = 0x1d;
    public static final int typeCode30 = 0x1e;
    public static final int typeCode31 = 0x1f;
    public static final int typeCode32 = 0x20;
    public static final int typeCode33 = 0x21;
    public static final int typeCode34 = 0x22;
    public static final int typeCode35 = 0x23;
    public static final int typeCode36 = 0x24;
    public static final int typeCode37 = 0x25;
    public static final int typeCode38 = 0x26;
    public static final int typeCode39 = 0x27;
    public static final int typeCode40 = 0x28;
    public static final int typeCode41 = 0x29;
    public static final int typeCode42 = 0x2a;
    public static final int typeCode43 = 0x2b;
    public static final int typeCode44 = 0x2c;
    public static final int typeCode45 = 0x2d;
    public static final int typeCode46 = 0x2e;
    public static final int typeCode47 = 0x2f;
    public static final int typeCode48 = 0x30;
    public static final int typeCode49 = 0x31;
    public static final int typeCode50 = 0x32;
    public static final int typeCode51 = 0x33;
    public static final int typeCode52 = 0x34;
    public static final int typeCode53 = 0x35;
    public static final int typeCode54 = 0x36;
    public static final int typeCode56 = 0x38;
    public static final int typeCode57 = 0x39;
    public static final int typeCode58 = 0x3a;
    public static final int typeCode59 = 0x3b;
    public static final int typeCode60 = 0x3c;
    public static final int typeCode61 = 0x3d;
    public static final int typeCode62 = 0x3e;
    public static final int typeCode63 = 0x3f;
    public static final int typeCode64 = 0x40;
    public static final int typeCode65 = 0x41;
    public static final int typeCode66 = 0x42;
    public static final int typeCode67 = 0x43;
    public static final int typeCode68 = 0x44;
    public static final int typeCode69 = 0x45;
    public static final int typeCode70 = 0x46;
    public static final int typeCode71 = 0x47;
    public static final int typeCode72 = 0x48;
    public static final int typeCode73 = 0x49;
    public static final int typeCode74 = 0x4a;
    public static final int typeCode75 = 0x4b;
    public static final int typeCode76 = 0x4c;
    public static final int typeCode77 = 0x4d;
    public static final int typeCode78 = 0x4e;

    /**
     * Set by setLanguage: true only for the "ru" and "cn" codes, false for every other code.
     */
    public static boolean useCyrillicFont=false;
    /**
     * Printed by setScreenSize next to the width.
     */
    public static int logCount=0;
    
    /**
     * Builds both prefixes from the reported size, e.g. 360 by 640 gives "/360x640/". Width 240 is
     * the one special case and ignores the exact height. Nothing is loaded here, and slots filled
     * before this call keep the images read from the old folder until they are unloaded and loaded
     * again.
     */
    public static void setScreenSize(int width, int height)
    {
    	// Debug output of the counter and the width; it has no effect on the paths.
    	System.out.println(logCount + " : " + width);
        imagePath = "/" + width + "x" + height + "/";
        commonImagePath = "/" + width + "x" + height + "/";
        
        // Any height above 320 maps to the 240x400 folder and anything else to 240x320. So 240 by
        // 432 loads from "/240x400/" and 240 by 300 from "/240x320/".
        if(width==240)
        {
            if(height>320)
            {
            	imagePath = "/240x400/";
                commonImagePath = "/240x400/";
            }
            else
            {
            	imagePath = "/240x320/";
                commonImagePath = "/240x320/";
            }
        }
    }
  
    
    //IMAGES
    public static Image loadImage(String name)
    {
        // Resolves the name through BundleManager.rewriteResource2 and decodes the resource with
        // Image.createImage. Catching Throwable rather than Exception means errors such as
        // OutOfMemoryError also end in a null result instead of propagating.
        Image image = null;
        try
        {
        	TextFormat.printLine(name);
            image = Image.createImage(BundleManager.rewriteResource2(name));
        }
        catch(Throwable e)
        {
            // a missing image is returned as null
        }
        return image;
    }
    
    /**
     * Cuts the image into a countX by countY grid of equal frames. For example, a 120 by 140 sheet
     * with 6 and 7 gives 20 by 20 frames.
     */
    public static Sprite createSprite(Image image, int countX, int countY){
        Sprite sprite = null;
        try
        {
            // Integer division drops any remainder, so a 125-pixel-wide sheet with 6 columns still
            // gives 20-pixel frames.
            int spriteWidth = image.getWidth()/countX;
            int spriteHeight = image.getHeight()/countY;
            // The MIDP Sprite constructor rejects a frame size below 1 or one that does not divide
            // the image evenly. A mis-sized sheet, a null image or a zero count
            // (ArithmeticException) therefore all end in the catch and a null sprite.
            sprite = new Sprite(image, spriteWidth, spriteHeight);
        }
        catch(Exception e){
            sprite = null;
        }
        return sprite;
    }

    /**
     * Maps an image id to its file under the current prefix, then loads it only when the slot is
     * empty, so a repeated call keeps the existing Image. Ids with no case, such as imageSpare11
     * and imageSpare23, leave name null, and the method returns without touching the array.
     */
    public static void loadImageSlot(int imageId)
    {
        String name = null;
        switch(imageId)
        {
            // The small logo, tiles and GamDrw use commonImagePath. After setScreenSize it names
            // the same folder as imagePath.
            case imageSmallLogo:
            {
                name = commonImagePath + "s.png";
                break;
            }
            case imageLogo:
            {
                name = imagePath + "l.png";
                break;
            }
            case imageLangEn:
            {
                name = imagePath + "lang_en.png";
                break;
            }
            case imageLangDe:
            {
                name = imagePath + "lang_de.png";
                break;
            }
            case imageLangFr:
            {
                name = imagePath + "lang_fr.png";
                break;
            }
            case imageLangIt:
            {
                name = imagePath + "lang_it.png";
                break;
            }
            case imageLangEs:
            {
                name = imagePath + "lang_es.png";
                break;
            }
            case imageLangPt:
            {
                name = imagePath + "lang_pt.png";
                break;
            }
            case imageLangRu:
            {
                name = imagePath + "lang_ru.png";
                break;
            }
            case imageLangSk:
            {
                name = imagePath + "lang_sk.png";
                break;
            }
            
            case imageRotation:
            {
                name = imagePath + "rot.png";
                break;
            }
            case imageDarkTile:
            {
                name = commonImagePath + "DarkTile.png";
                break;
            }
            case imageBrightTile:
            {
                name = commonImagePath + "BrightTile.png";
                break;
            }
            case imageGameDrawing:
            {
                name = commonImagePath + "GamDrw.png";
                break;
            }
            // Same file that spriteGameBorder loads; each slot gets its own Image, because
            // loadImage decodes the file again on every call.
            case imageGameBorder:
            {
                name = imagePath + "game_border.png";
                break;
            }
            case imageJewels:
            {
                name = imagePath + "jewels.png";
                break;
            }
            case imageLight:
            {
                name = imagePath + "light.png";
                break;
            }
            case imageLevelSelector:
            {
                name = imagePath + "level_selector.png";
                break;
            }
            case imageSound:
            {
                name = imagePath + "sound.png";
                break;
            }
            case imageLock:
            {
                name = imagePath + "lock.png";
                break;
            }
            case imageStar:
            {
                name = imagePath + "star1.png";
                break;
            }
            case imageBackground:
            {
                name = imagePath + "background.png";
                break;
            }            
        }
        

        // The name check comes first, so an id without a case is never used as an array index
        // here. A failed load stores null, and a later call tries the file again.
        if (name != null && imageSlots[imageId] == null)
        {
            imageSlots[imageId] = loadImage(name);
        }

    }
    /**
     * Drops only this class's reference. A sprite cut from a separately loaded copy of the same
     * file is unaffected, and the memory is freed only once no other code holds the Image.
     */
    public static void unloadImageSlot(int imageId)
    {
        imageSlots[imageId] = null;         
    }
    /**
     * Loads in array order. Duplicate ids are harmless because the second call finds the slot
     * filled, and an empty array does nothing.
     */
    public static void loadImageSlots(int[] imageIds)
    {
        for(int i = 0; i < imageIds.length; i++)
        {
            loadImageSlot(imageIds[i]);
        }
    }
	/**
	 * Clears each listed slot in order. An id outside the array length throws
	 * ArrayIndexOutOfBoundsException partway through, leaving the earlier slots already cleared.
	 */
	public static void unloadImageSlots(int[] imageIds)
    {
        for(int i = 0; i < imageIds.length; i++)
        {
            unloadImageSlot(imageIds[i]);
        }
    }
    
    //SPRITES
    public static void loadSpriteSlot(int spriteId)
    {
        // Each case names a sheet and its frame grid, and createSprite divides the sheet into
        // countX columns and countY rows. Ids without a case, such as spriteReserved4 and
        // spriteReserved26, keep name null and load nothing.
        String name = null;
        int countX = 1;
        int countY = 1;

        switch(spriteId)
        {
            case spriteMenuFk:
                {
                    name = imagePath + "MnuFK.png"; countX = 11; countY = 1;
                    break;
                }
            case spriteGameDiaAnim:
                {
                    // Six columns by seven rows gives 42 frames; the bomb, bright bomb and cross
                    // sheets use the same 6 by 7 grid.
                    name = imagePath + "GamDiaAnm.png"; countX = 6; countY = 7; break;
                }
            case spriteGameSpectrum:
                {
                    name = imagePath + "GamBnsSpectrum.png"; countX = 5; countY = 1; break;
                }
            case spriteGameBomb:
                {
                    name = imagePath + "GamBnsBomb.png"; countX = 6; countY = 7; break;
                }
           
            case spriteGameSelector:
                {
                    name = imagePath + "GamSlctr.png"; countX = 2; countY = 1; break;
                }
            case spriteGameBlock:
                {
                    name = imagePath + "GamBlock.png"; countX = 3; countY = 1; break;
                }
            case spriteGameParticles:
                {
                    // Seven by seven gives 49 particle frames.
                    name = imagePath + "GamParticles.png"; countX = 7; countY = 7; break;
                }
            case spriteGameCross:
                {
                    name = imagePath + "GamBnsCross.png"; countX = 6; countY = 7; break;
                }
            case spriteGameFlame:
                {
                    name = imagePath + "GamFlame.png"; countX = 6; countY = 1; break;
                }
            case spriteGameFallFlame:
                {
                    // Eight columns by two rows gives 16 frames, twice the eight-frame strip that
                    // spriteGameFall cuts from GamBnsFall.png.
                    name = imagePath + "GamBnsFallF.png"; countX = 8; countY = 2; break;
                }
            case spriteMenuArrow:
                {
                    name = imagePath + "MnuArrwLeftRight.png"; countX = 2; countY = 1; break;
                }
            case spriteGamePanels:
                {
                    // One column by two rows splits the panel sheet vertically into two frames.
                    name = imagePath + "GamPnls.png"; countX = 1; countY = 2; break;
                }
            case spriteMenuSelector:
                {
                    name = imagePath + "MnuSlctr.png"; countX = 1; countY = 1; break;
                }
            case spriteGameBorder:
                {
                    name = imagePath + "game_border.png"; countX = 1; countY = 1; break;
                }
            case spriteTimeBar:
                {
                    name = imagePath + "time_bar.png"; countX = 3; countY = 1; break;
                }
            case spriteButtonBg:
                {
                    name = imagePath + "buton_bg.png"; countX = 3; countY = 1; break;
                }
            case spriteMenuIcons:
                {
                    name = imagePath + "menu_icons.png"; countX = 7; countY = 1; break;
                }
            case spriteOrnament:
                {
                    name = imagePath + "ornament_down.png"; countX = 1; countY = 1; break;
                }
            case spriteMenuArrowSmall:
                {
                    name = imagePath + "menu_arow.png"; countX = 1; countY = 1; break;
                }
            case spriteLanguage:
                {
                    name = imagePath + "language.png";
                    // Starts at four columns. Only a width of at least 480 with a height other
                    // than 320, 360 or 640 switches to two. So 480 by 800 gives a 2 by 3 grid,
                    // while 480 by 320 and 240 by 400 keep 4 by 3. The size is read from
                    // GameScreen here, not from the values passed to setScreenSize.
                    countX = 4;
                    if (GameScreen.screenWidth >= 480)
                    {
                        if (GameScreen.screenHeight == 320)
                        {
                            countX = 4;
                        }
                        else if (GameScreen.screenHeight == 360)
                        {
                            countX = 4;
                        }
                        else if (GameScreen.screenHeight == 640)
                        {
                            countX = 4;
                        }
                        else
                        {
                            countX = 2;
                        }
                    }
                    countY = 3;
                    // Debug output of the grid chosen for the language sheet.
                    System.out.println("x: "+countX+" y: "+countY);
                    break;
                }
            case spriteLevelIcons:
                {
                    name = imagePath + "level_icons.png"; countX = 5; countY = 1; break;
                }
            case spriteCups:
                {
                    name = imagePath + "cups.png"; countX = 3; countY = 1; break;
                }
            // spriteButtonBg2 has the value 23, so this case is out of numeric order; the switch
            // matches by value, not position.
            case spriteButtonBg2:
                {
                    name = imagePath + "buton_bg2.png"; countX = 3; countY = 1; break;
                }
            case spriteGameBombBright:
                {
                    name = imagePath + "GamBnsBombB.png"; countX = 6; countY = 7; break;
                }
            case spriteGameFall:
                {
                    name = imagePath + "GamBnsFall.png"; countX = 8; countY = 1; break;
                }
        }

        // A sprite is built only into an empty slot. When the sheet is missing, loadImage returns
        // null and createSprite stores null, so a later call retries the file.
        if (name != null && spriteSlots[spriteId] == null)
        {
            // The sheet Image is not kept in imageSlots; the only reference this class holds is
            // inside the Sprite.
            spriteSlots[spriteId] = createSprite(loadImage(name), countX, countY);
        }

    }
    /**
     * Clears the reference only. No image slot was filled for the sheet, so nothing else here
     * needs clearing.
     */
    public static void unloadSpriteSlot(int spriteId)
    {
        spriteSlots[spriteId] = null;         
    }
    /**
     * Loads each id in turn; repeated ids cost nothing after the first.
     */
    public static void loadSpriteSlots(int[] spriteIds)
    {
        for(int i = 0; i < spriteIds.length; i++)
        {
            loadSpriteSlot(spriteIds[i]);
        }
    }
	public static void unloadSpriteSlots(int[] spriteIds)
    {
        for(int i = 0; i < spriteIds.length; i++)
        {
            unloadSpriteSlot(spriteIds[i]);
        }
    }
    
    //FONTS
    private static BitmapFont createMenuFont(Image image)
    {
        char[] allCharacters = 
        {
           'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','Á','À','Ä','Å','Â','Ã','Ç','Č','Ď','Ě','É','È','Ë','Ê','Í','Ì','Ï','Î','Ľ','Ň','Ñ','Ó','Ò','Ö','Ô','Õ','Ú','Ù','Ü','Û','Ů','Ý','Ŕ','Ř','Ś','Š','Ť','Ž','ß','$','#','&','@','\\','€','(',')','%','°','+','=','÷','~','^','.',',',':',';','`','“','!','?','¡','¿','_','-','0','1','2','3','4','5','6','7','8','9',
        };

        // The sheet's pixel height selects the width table and the gap passed as space. Heights 13
        // and 14 use a gap of 1, while 17, 22, 24, 27, 36 and any other height keep 0. The glyph
        // arrays assigned inside the cases are replaced after the switch, so only the width table
        // and the gap from the matched case reach BitmapFont.
        short[] allWidths = null;
        char[] mainChar = null;
        int space = 0;
        // Example: a 17-pixel-tall sheet takes the 17 table with gap 0, while a 20-pixel sheet has
        // no case and falls to the default table.
        switch (image.getHeight())
        {
            case 13:
                mainChar = new char[]{
                    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                    'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'À', 'Ä', 'Å', 'Â', 'Ã',
                    'Ç', 'Č', 'Ď', 'Ě', 'É', 'È', 'Ë', 'Ê',
                    'Í', 'Ì', 'Ï', 'Î',
                    'Ľ', 'Ň',
                    'Ñ', 'Ó', 'Ò', 'Ö', 'Ô', 'Õ',
                    'Ú', 'Ù', 'Ü', 'Û', 'Ů',
                    'Ý',
                    'Ŕ', 'Ř',
                    'Ś', 'Š',
                    'Ť',
                    'Ž',
                    'ß', '$', '#', '&', '@', '\\', '€', '(', ')', '%',
                    '°', '+', '=', '÷', '~', '^', '.', ',', ':', ';',
                    '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1',
                    '2', '3', '4', '5', '6', '7', '8', '9'
                };

                allWidths = new short[]{
                    5, 5, 5, 5, 5, 5, 5, 5, 2, 5, 5, 4, 7, 5, 5, 5, 5, 5, 5, 6, 5, 5, 7, 5, 6, 5, 5, 5,
                    5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 2, 2, 3, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 6, 5,
                    5, 5, 5, 6, 5, 5, 5, 5, 6, 7, 4, 4, 3, 3, 6, 4, 5, 5, 5, 5, 5, 1, 2, 1, 2, 2, 4, 1, 5, 1, 5,
                    6, 4, 5, 4, 5, 5, 6, 5, 5, 5, 5, 5
                };
                space = 1;
                break;
            case 14:
                mainChar = new char[]{
                    'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                    'U', 'V', 'W', 'X', 'Y', 'Z',
                    'Á', 'A', 'Ä', 'A', 'Â', 'A',
                    'Ç', 'Č', 'Ď', 'É', 'E', 'Ë', 'E', 'Ě',
                    'Í', 'I', 'I', 'Î',
                    'Ľ', 'Ň',
                    'N', 'Ó', 'O', 'Ö', 'Ô', 'O',
                    'Ú', 'U', 'Ü', 'U',
                    'Ů',
                    'Ý',
                    'Ŕ', 'Ř',
                    'Ś', 'Š',
                    'Ť',
                    'Ž',
                    'ß', '$', '#', '&', '@', '\\', '€', '(', ')', '%',
                    '°', '+', '=', '÷', '~', '^', '.', ',', ':', ';',
                    '`', '“', '!', '?', '¡', '¿', '_', '-', '0', '1',
                    '2', '3', '4', '5', '6', '7', '8', '9'
                };

                allWidths = new short[]{
                    8, 10, 5, 6, 6, 7, 6, 5, 6, 6, 2, 5, 6, 5, 8, 6, 6, 6, 5, 6, 6, 5, 6, 6, 8, 10, 6,
                    6, 7, 8, 8, 8, 8, 8, 8, 6, 6, 6, 6, 6, 6, 6, 6, 3, 3, 4, 4, 4, 6, 6, 6, 6, 6, 6, 6, 6, 6, 6,
                    6, 6, 6, 6, 6, 5, 5, 6, 7, 5, 6, 6, 6, 6, 7, 4, 9, 4, 7, 8, 8, 9, 3, 4, 4, 4, 4, 3, 2, 7, 4,
                    4, 4, 6, 5, 6, 5, 4, 2, 2, 2, 2, 2, 3, 4, 2, 6, 2, 5, 6, 3, 5, 3, 5, 5, 6, 5, 5, 5, 5, 5
                };
                space = 1;
                break;
                
            case 17:
                mainChar = new char[]{ 'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T',
                        'U','V','W','X','Y','Z',
                        'Á','A','Ä','A','Â','A',
                        'Ç','Č','Ď','É','E','Ë','E','Ě',
                        'Í','I','I','Î',
                        'Ľ','Ň',
                        'N','Ó','O','Ö','Ô','O',
                        'Ú','U','Ü','U',
                        'Ů',
                        'Ý',
                        'Ŕ','Ř',
                        'Ś','Š',
                        'Ť',
                        'Ž',
                        'ß','$','#','&','@','\\','€','(',')','%','°',
                        '+','=','÷','~','^','.',',',':',';','`','“','!','?','¡','¿',
                        '_',
                        '-','0','1','2','3','4','5','6','7','8','9' };

                allWidths = new short[] {
        10,10,9,11,9,9,11,11,6,7,11,9,12,11,11,9,12,10,8,9,10,10,13,
        11,11,8,10,10,10,10,10,11,9,9,10,9,9,10,9,10,5,6,6,6,9,11,11,10,11,
        10,11,11,10,10,10,10,10,10,10,10,8,8,9,8,8,8,10,10,13,5,9,5,5,13,5,
        8,8,9,10,9,4,4,3,3,4,6,3,7,3,7,8,5,8,6,8,8,8,8,8,7,8,7,9
                };
                space = 0;
                break;

            case 22:
                allWidths = new short[]{13,18,11,13,12,13,11,10,14,12,4,9,12,9,14,12,14,14,11,14,13,
                    12,12,12,14,20,13,14,11,13,13,13,13,14,14,13,12,13,11,11,11,11,12,4,5,6,6,10,11,12,14,13,14,14,14,12,12,12,11,12,13,13,13,12,12,12,12,11,10,10,11,11,12,7,18,7,11,15,15,16,5,5,7,7,6,5,3,16,6,10,10,10,10,10,11,9,3,3,4,4,3,4,6,3,10,3,10,12,6,10,6,11,10,10,10,11,10,10,10};
                break;
            case 24:
                allWidths = new short[]{13,12,12,14,13,11,13,14,7,10,14,12,17,14,14,12,15,14,11,12,13,14,
                    17,14,14,10,13,14,13,14,13,14,11,12,14,12,12,12,13,13,7,7,7,7,12,15,15,
                    14,14,14,14,14,13,13,13,13,13,14,13,12,11,10,11,10,10,10,13,14,16,6,12,
                    6,6,17,6,11,11,11,12,11,4,4,4,4,5,9,4,9,3,9,9,6,11,8,10,10,10,10,10,
                    10,11,10
                };
                break;
            case 27:
                allWidths = new short[]{15,13,13,15,13,13,16,16,8,11,15,13,19,16,15,13,17,15,12,13,15,15,
                    20,16,15,11,15,15,15,15,15,15,13,13,15,14,14,13,14,14,8,7,8,8,13,16,17,
                    15,15,15,15,15,15,15,15,15,15,15,15,15,12,12,13,12,12,11,14,15,18,7,13,
                    7,7,19,7,12,12,12,13,12,4,4,4,4,6,9,4,10,3,10,10,6,11,8,11,10,11,11,
                    11,10,11,11};
                break;
            case 36:
                allWidths = new short[] {
                    19, 18, 17, 20, 17, 17, 20, 21, 11, 14, 21, 17, 24, 21, 20, 17, 22, 19, 16, 17,
                    19, 19, 26, 21, 20, 15, 20, 20, 20, 20, 19, 20, 17, 17, 20, 17, 17, 18,
                    18, 18, 10, 10, 10, 11, 17, 21, 21, 20, 20, 20, 20, 20, 19, 19, 19, 20,
                    19, 20, 19, 19, 15, 15, 17, 16, 16, 14,
                    18, 21, 23, 9, 16, 9, 9, 24, 9, 16, 15,
                    16, 18, 16, 6, 6,
                    5, 5,
                    8, 6, 6, 5, 13, 5,
                    12, 14, 8, 15, 11,
                    15, 15, 15, 14,
                    14, 14, 15, 14
                };

                mainChar = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U',
                    'V','W','X','Y','Z','Á','A','Ä','A','Â','A','Ç','Č','Ď','É','E','Ë','E','Ě','Í','I','I','Î','Ľ',
                    'Ň','N','Ó','O','Ö','Ô','O','Ú','U','Ü','U','Ů','Ý','Ŕ','Ř','Ś','Š','Ť','Ž','ß','$','#','&','@',
                    '\\','€','(',')','%','°','+','=','÷','~','^','.',',',':',';','`','“',
                    '!','?','¡','¿',
                    '_',
                    '-','0','1','2','3','4','5','6','7','8','9',};

                mainChar = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U',
                    'V','W','X','Y','Z','Á','A','Ä','A','Â','A','Ç','Č','Ď','É','E','Ë','E','Ě','Í','I','I','Î','Ľ',
                    'Ň','N','Ó','O','Ö','Ô','O','Ú','U','Ü','U','Ů','Ý','Ŕ','Ř','Ś','Š','Ť','Ž','ß','$','#','&','@',
                    '\\','€','(',')','%','°','+','=','÷','~','^','.',',',':',';','`','“',
                    '!','?','!','?',
                    '_',
                    '-','0','1','2','3','4','5','6','7','8','9',};

                allWidths = new short[] {
                    19, 18, 17, 20, 17, 17, 20, 21, 11, 14, 21, 17, 24, 21, 20, 17, 22, 19, 16, 17, 19,
                    20, 25, 25, 16, 15, 20, 20, 21, 19, 19, 20, 17, 17, 20, 17, 17, 18, 18, 18, 10, 10, 11, 10,
                    17, 21, 21, 20, 20, 20, 20, 20, 19, 20, 19, 19, 19, 20, 19, 19, 15, 15, 17, 17, 15, 14, 18,
                    21, 23, 9, 16, 9, 9, 24, 9, 16, 15, 16, 18, 16, 6, 6, 5, 5, 7, 12, 6, 13, 5, 12, 14, 8, 15,
                    12, 14, 14, 16, 14, 14, 14, 15, 14
                };
                break;
        // Any height not listed lands here, so a sheet of unexpected height still yields a font
        // instead of failing.
        default:
            allWidths = new short[]{13,18,11,13,12,13,11,10,14,12,4,9,12,9,14,12,14,14,11,14,13,12,12,12,14,20,13,14,11,13,13,13,13,14,14,13,12,13,11,11,11,11,12,4,5,6,6,10,11,12,14,13,14,14,14,12,12,12,11,12,13,13,13,12,12,12,12,11,10,10,11,11,12,7,18,7,11,15,15,16,5,6,6,7,6,5,3,16,6,10,10,10,10,10,11,9,3,3,4,4,3,4,6,3,10,3,10,12,6,10,6,11,10,10,10,11,10,10,10};
            break;
        }

        // every font size is built with this glyph order
        mainChar = new char[]{'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','Á','À','Ä','Å','Â','Ã','Ç','Č','Ď','É','È','Ë','Ê','Ě','Í','Ì','Ï','Î','Ľ','Ň','Ñ','Ó','Ò','Ö','Ô','Õ','Ú','Ù','Ü','Û','Ů','Ý','Ŕ','Ř','Ś','Š','Ť','Ž','ß','$','#','&','@','\\','€','(',')','%','°','+','=','÷','~','^','.',',',':',';','`','“','!','?','¡','¿','_','-','0','1','2','3','4','5','6','7','8','9',};

        // The first entry of the width table is passed again as the final argument. The same image
        // and width table are shared by the main and menu fonts whenever their sheets have the
        // same height.
        return new BitmapFont(image, mainChar, allWidths, space, allWidths[0]);
}   
    private static BitmapFont createGameFont(Image image)
    {
        // Fifteen glyphs cover the digits, colon, slash, lower-case m and d, and the asterisk.
        // Unlike the menu font, this glyph array is the same for every height.
        char[] mainChar = {'0','1','2','3','4','5','6','7','8','9',':','/','m','d','*'};
        short[] allWidths = null;
        int space = 0;
        // Height picks the width table. Heights 8, 11, 12 and 14 get a one-pixel gap, and every
        // other height, including the default, gets 0. For example, a 19-pixel sheet uses the
        // table that starts with 14, with no gap.
        switch(image.getHeight())
        {
            case 8:
            {
                allWidths = new short[]{5, 4, 5, 5, 6, 5, 5, 5, 5, 5, 2, 4, 7, 5, 7};
                space = 1;
                break;
            }
            case 11:
            {
                allWidths = new short[]{3, 2, 3, 4, 7, 4, 7, 7, 7, 6, 7, 6, 7, 6, 7};
                space = 1;
                break;
            }
            case 12:
            {
                allWidths = new short[]{3, 3, 3, 4, 8, 5, 7, 7, 8, 8, 7, 7, 7, 7, 7};
                space = 1;
                break;
            }
            case 14:
            {
                allWidths = new short[]{11, 8, 9, 9, 10, 9, 10, 10, 10, 10, 4, 6, 9, 12, 13};
                space = 1;
                break;
            }
            case 17:
            {
                allWidths = new short[]{4, 4, 5, 6, 11, 7, 11, 10, 12, 10, 10, 11, 10, 10, 10};
                space = 0;
                break;
            }
            case 19:
            {
                allWidths = new short[]{14, 10, 13, 13, 13, 12, 13, 12, 13, 13, 5, 7, 15, 14, 15};
                space = 0;
                break;
            }
            case 21:
            {
                allWidths = new short[]{15, 11, 14, 13, 15, 14, 14, 14, 15, 14, 5, 9, 16, 15, 18};
                break;
            }
            case 28:
            {
                allWidths = new short[]{19,13,17,17,19,18,18,18,18,17,5,11,20,19,22};
                break;
            }
            case 31:
            {
                allWidths = new short[]{20, 13, 18, 18, 19, 18, 18, 18, 19, 18, 6, 11, 21, 20, 24};
                break;
            }
            default:
            {
                allWidths = new short[]{7, 8, 8, 12, 18, 14, 19, 19, 20, 19, 18, 19, 18, 18, 18};
                break;
            }
        }
        // Passes the first width again as the final argument, as createMenuFont does.
        return new BitmapFont(image, mainChar, allWidths, space, allWidths[0]);
    }
    /**
     * Returns at once when the slot is filled; otherwise it loads the id's sheet from imagePath
     * and builds the font. Main and menu both use createMenuFont but read different files, so
     * their heights can differ and pick different width tables. If the sheet is missing, the slot
     * stays null and the next call tries again. fontIndexSpare2 has no case and loads nothing.
     */
    public static void loadFontSlot(int fontId)
    {
        Image image = null;
        
        if(fontSlots[fontId]!=null) return;
        
        switch(fontId)
        {
            case fontIndexMain:
            {
                image = loadImage(imagePath+"fontMain.png");
                if(image!=null){fontSlots[fontId] = createMenuFont(image);}
                break;
            }
            case fontIndexGame:
            {
                image = loadImage(imagePath + "fontGame.png");
                if(image!=null){fontSlots[fontId] = createGameFont(image);}
                break;
            }
            case fontIndexMenu:
            {
                image = loadImage(imagePath+"fntMnu.png");
                if(image!=null){fontSlots[fontId] = createMenuFont(image);}
                break;
            }
        }
    }
    /**
     * Clears the reference; the next loadFontSlot for this id rebuilds the font from its file.
     */
    public static void unloadFontSlot(int fontId)
    {
        fontSlots[fontId] = null;
    }
    /**
     * Loads each id in order; a font already loaded is skipped by the filled-slot check.
     */
    public static void loadFontSlots(int[] fontIds)
    {
        for(int i = 0; i < fontIds.length; i++)
        {
            loadFontSlot(fontIds[i]);
        }
    }
	/**
	 * Clears each listed font slot in array order.
	 */
	public static void unloadFontSlots(int[] fontIds)
    {
        for(int i = 0; i < fontIds.length; i++)
        {
            unloadFontSlot(fontIds[i]);
        }
    }
    
    
    //TEXT
    public static void setLanguage(String language)
    {
        // The code becomes a folder name, e.g. "de" gives "/lang/de/". Text slots already loaded
        // keep their old strings until loadTextSlot runs again.
        langPath = "/lang/" + language + "/";
        // Only "ru" and "cn" set the flag. Calling equals on the literal means a null code gives
        // false instead of throwing, and string concatenation then makes langPath "/lang/null/".
        if("ru".equals(language) || "cn".equals(language))
        {
            useCyrillicFont = true;
        }
        else
        {
            useCyrillicFont = false;
        }
    }
    public static void loadTextSlot(int textId)
    {
        // For id 0 the file is m.csr in the folder chosen by setLanguage, or in the root if
        // setLanguage has not run.
        String path = null;
        switch(textId)
        {
	        case 0:{
				path = langPath + "m.csr";
				break;
			}
        }

        // Unlike the other loaders, there is no filled-slot check: each call builds a new
        // StringResources and replaces the old one, which lets a language change take effect. The
        // id must lie within textSlots, which has room only for id 0.
        textSlots[textId] = new StringResources(MainMidlet.instance, path);
    }
    /**
     * Clears the reference so the loaded strings can be garbage-collected once nothing else holds
     * them.
     */
    public static void unloadTextSlot(int textId)
    {
        textSlots[textId] = null;
    }
   
}
