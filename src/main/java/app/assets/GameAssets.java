/*
 * Loads and caches images, frame-split sprites, bitmap fonts and a per-language string table in
 * static arrays indexed by numeric id, so each screen can load what it needs and drop it
 * afterwards. Every load method maps an id to a resource path, reads it through readImage, and
 * fills the slot only when it is still empty, so repeated loads cost nothing. A failed read leaves
 * the slot null, so a later call tries again. setLanguage should run before loadMenuData, because
 * it sets the directory the table path is built from.
 */
package app.assets;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import app.resources.ResourceStringTable;
import ui.font.BitmapFont;
import unnamed.BundleManager;

public final class GameAssets {
  /**
   * Prefix for every image, sprite and font path except image 0, which uses rootDir.
   */
  private static String imageDir = "/";
  private static String rootDir = "/";
  /**
   * Slot count bounds image ids to 0..11; unloadImage with an id outside that range throws
   * ArrayIndexOutOfBoundsException.
   */
  public static Image[] images = new Image[12];
  /**
   * Sprite ids run 0..20; ids 10 and 18 both read game_border.png into separate slots, so loading
   * both decodes the file twice.
   */
  public static Sprite[] sprites = new Sprite[21];
  public static BitmapFont[] fonts = new BitmapFont[3];

  private static String langDir = "/";
  /**
   * Only slot 0 is ever written, by loadMenuData.
   */
  public static ResourceStringTable[] dataFiles = new ResourceStringTable[1];
  public static boolean extendedCharset = false;
  
  /**
   * Passes the path through BundleManager.rewriteResource1 before decoding and catches every
   * Throwable, including a missing resource or running out of memory. It logs the path with an
   * ERROR prefix and returns null, so callers must expect null.
   */
  private static Image readImage(String path) {
    Image image = null;
    try {
      System.out.println(path);
      image = Image.createImage(BundleManager.rewriteResource1(path));
    }
    catch (Throwable e) {
      System.out.println("ERROR: " + path);
    }
    return image;
  }
  
  /**
   * Frame size is the image size divided by the frame counts, e.g. a 120x140 image split 6 by 7
   * gives 20x20 frames. Sprite rejects an image whose size is not a whole multiple of the frame
   * size, a null image fails on getWidth and a zero count divides by zero. Each of these is caught
   * and yields null.
   */
  private static Sprite splitSprite(Image image, int xCount, int yCount) {
    Sprite sprite = null;
    try {
      int frameW = image.getWidth() / xCount;
      int frameH = image.getHeight() / yCount;
      sprite = new Sprite(image, frameW, frameH);
    }
    catch (Exception e) {
      ;
    }
    return sprite;
  }
  
  public static void loadImage(int id) {
    String path = null;
    switch (id) {
    case 0:
      path = rootDir + "s.png";
      break;
    case 1:
      path = imageDir + "l.png";
      break;
    case 2:
      path = imageDir + "rot.png";
      break;
    case 4:
      path = imageDir + "jewels.png";
      break;
    case 5:
      path = imageDir + "sound.png";
      break;
    case 6:
      path = imageDir + "lock.png";
      break;
    case 7:
      path = imageDir + "star.png";
      break;
    case 8:
      path = imageDir + "menu_border2.png";
      break;
    case 9:
      path = imageDir + "menu_border.png";
      break;
    case 10:
      path = imageDir + "LangSlctr.png";
      break;
    case 11:
      path = imageDir + "star_levelsel.png";
      break;
    }
    
    // Ids without a case, such as 3, leave path null, so the array is never touched and an
    // out-of-range id is silently ignored here. An image already in its slot is kept rather than
    // read again.
    if (path != null && images[id] == null) {
      images[id] = readImage(path);
    }
  }
  
  /**
   * Dropping the reference lets the image be collected; the next loadImage for this id reads it
   * from the resource again.
   */
  public static void unloadImage(int id) {
    images[id] = null;
  }
  
  /**
   * Duplicate ids are harmless because loadImage skips slots that are already filled.
   */
  public static void loadImages(int[] ids) {
    for (int i = 0; i < ids.length; i++) {
      loadImage(ids[i]);
    }
  }
  
  /**
   * Clears the slots directly; this has the same effect as calling unloadImage for each id.
   */
  public static void unloadImages(int[] ids) {
    for (int i = 0; i < ids.length; i++) {
      images[ids[i]] = null;
    }
  }

  public static void loadSprite(int id) {
    String path = null;
    // A 1x1 split makes the whole image a single frame, which is also what a sprite id with no
    // case would get if it had a path.
    int xCount = 1, yCount = 1;
    switch (id) {
    case 0:
      path = imageDir + "MnuFK.png";
      xCount = 11; yCount = 1;
      break;
    case 1:
      path = imageDir + "GamDiaAnm.png";
      xCount = 6; yCount = 7;
      break;
    case 2:
      path = imageDir + "GamBnsSpectrum.png";
      xCount = 6; yCount = 1;
      break;
    case 3:
      path = imageDir + "GamBnsBomb.png";
      xCount = 6; yCount = 7;
      break;
    case 5:
      path = imageDir + "GamSlctr.png";
      xCount = 1; yCount = 1;
      break;
    case 6:
      path = imageDir + "GamBlock.png";
      xCount = 3; yCount = 1;
      break;
    case 7:
      path = imageDir + "GamParticles.png";
      xCount = 7; yCount = 7;
      break;
    case 8:
      path = imageDir + "GamBnsCross.png";
      xCount = 6; yCount = 7;
      break;
    case 9:
      path = imageDir + "GamFlame.png";
      xCount = 8; yCount = 1;
      break;
    case 10:
      path = imageDir + "game_border.png";
      xCount = 1; yCount = 1;
      break;
    case 11:
      path = imageDir + "time_bar.png";
      xCount = 3; yCount = 1;
      break;
    case 12:
      path = imageDir + "buton_bg.png";
      xCount = 1; yCount = 1;
      break;
    case 13:
      path = imageDir + "menu_icons.png";
      xCount = 7; yCount = 1;
      break;
    case 14:
      path = imageDir + "menu_arow.png";
      xCount = 1; yCount = 1;
      break;
    case 15:
      path = imageDir + "language.png";
      xCount = 2; yCount = 3;
      break;
    case 16:
      path = imageDir + "level_icons.png";
      xCount = 5; yCount = 1;
      break;
    case 17:
      path = imageDir + "cups.png";
      xCount = 3; yCount = 1;
      break;
    case 18:
      path = imageDir + "game_border.png";
      xCount = 1; yCount = 1;
      break;
    case 19:
      path = imageDir + "GlassParticles.png";
      xCount = 7; yCount = 1;
      break;
    case 20:
      path = imageDir + "GamBnsFall.png";
      xCount = 8; yCount = 1;
      break;
    }

    // A null image from readImage still goes to splitSprite, which returns null, so the slot stays
    // empty and a later call retries.
    if (path != null && sprites[id] == null) {
      Image image = readImage(path);
      Sprite sprite = splitSprite(image, xCount, yCount);
      sprites[id] = sprite;
    }
  }
  
  public static void unloadSprite(int id) {
    sprites[id] = null;
  }
  
  public static void loadSprites(int[] ids) {
    for (int i = 0; i < ids.length; i++) {
      loadSprite(ids[i]);
    }
  }
  
  public static void unloadSprites(int[] ids) {
    for (int i = 0; i < ids.length; i++) {
      sprites[ids[i]] = null;
    }
  }

  public static void loadFont(int id) {
    // The cache check reads fonts[id] first, so an id of 3 or more throws
    // ArrayIndexOutOfBoundsException before the switch runs.
    if (fonts[id] != null)
      return;
    
    switch (id) {
    case 0:
      Image image = readImage(imageDir + "fontGame.png");
      if (image == null)
        return;
      // The glyph order here must match both the order of the glyphs in the image and the order of
      // each width table below.
      char[] letters = new char[] {
        '0','1','2','3','4','5','6','7','8','9',':',
        '/','m','d','*',
      };
      short[] letterWidths = null;
      int letterSpacing = 0;
      // The font image height picks the width table and the spacing between glyphs, so each
      // supported art size needs its own row of widths.
      switch (image.getHeight()) {
      case 7:
        letterSpacing = 1;
        letterWidths = new short[] {4,4,4,4,5,4,4,4,5,4,1,4, 7,7,7,0};
        break;
      case 10:
        letterSpacing = 1;
        letterWidths = new short[] {5,4,5,5,5,5,6,5,5,6,2,3, 8,8,8,0};
        break;
      case 13:
        letterWidths = new short[] {7,7,7,7,8,7,7,7,8,8,3,6, 12,11,12,0};
        break;
      // Height 18 falls through into default, so it gets the default widths with spacing 1. Any
      // unlisted height gets the same widths with spacing 0. The cases after default still match
      // on value.
      case 18:
        letterSpacing = 1;
      default:
        letterWidths = new short[] {9,9,9,10,10,9,10,10,10,10,4,8, 16,14,16,0};
        break;
      case 20:
        letterSpacing = 1;
        letterWidths = new short[] {10,10,11,11,12,11,11,11,11,11,4,9, 17,16,18,0};
        break;
      case 27:
        letterSpacing = 2;
        letterWidths = new short[] {14,13,15,15,16,15,15,14,14,14,5,11, 22,21,23,0};
        break;
      case 31:
        letterSpacing = 2;
        letterWidths = new short[] {15,14,15,15,17,16,15,16,16,15,5,11, 24,21,25,0};
        break;
      }
      // The width of the first glyph, '0', is passed as the last argument.
      fonts[id] = new BitmapFont(image, letters, letterWidths, letterSpacing, letterWidths[0]);
      break;
    case 1:
      image = readImage(imageDir + "fontLevel.png");
      // Font 1 guards with an if instead of returning early; a missing image likewise leaves the
      // slot null.
      if (image != null) {
        letters = new char[] {
          '0','1','2','3','4','5','6','7','8','9',
        };
        letterWidths = null;
        letterSpacing = 0;
        switch (image.getHeight()) {
          case  7:
            letterWidths = new short[] { 6,6,7,7,7,6,6,7,7,6,0 };
            break;
          case 10:
            letterSpacing = 1;
            letterWidths = new short[] { 8,7,8,8,9,9,8,8,9,8,0 };
            break;
          // Height 14 and the default branch use the same widths, so an unlisted height renders
          // like the 14-pixel art.
          case 14:
            letterWidths = new short[] { 11,10,11,11,12,12,11,11,11,11,0 };
            break;
          case 19:
            letterWidths = new short[] { 14,13,14,15,16,15,15,14,15,14,0 };
            break;
          case 22:
            letterWidths = new short[] { 16,15,15,16,17,17,17,16,16,16,0 };
            break;
          case 29:
            letterWidths = new short[] {21,20,21,21,24,21,21,21,21,21,0 };
            break;
          case 33:
            letterWidths = new short[] {24,21,25,25,25,25,23,23,23,23,0 };
            break;
          default:
            letterWidths = new short[] { 11,10,11,11,12,12,11,11,11,11,0 };
            break;
        }
        fonts[id] = new BitmapFont(image, letters, letterWidths, letterSpacing, letterWidths[0]);
      }
      break;
    case 2:
      image = readImage(imageDir + "fnt.png");
      if (image == null)
        return;
      // Each width table for this font is read in the same order as this array.
      letters = new char[] {
    'A','B','Æ','C','D',
    'E',
    'F','G','H','I','J','K','L','M','N','O',
    'P',
    'Q',
    'R',
    'S',
    'T','U','V','W','X',
    'Y','Z','Á','À','Ä','Å','Â','Ã',
    'Ç','Č','Ď',
    'É','È','Ë','Ê','Ì','Í','Ï','Î',
    'Ľ',
    'Ñ',
    'Ň',
    'Ò','Ó','Ö','Ô','Õ',
    'Ù','Ú','Ü','Ý',
    'Ů',
    'Ŕ','Ř','Š','Ś','Ť',
    'Ž',
    '$','£','¥',
    '#','&',
    '*',
    '@',
    '\\',
    '€','®','©',
    '™',
    '[','(','{','}',')',']',
    '|',
    '%',
    '°',
    '<','>',
    '+',
    '=',
    '.',
    ',',
    ':',
    ';',
    '\'',
    '`',
    '“',
    '!',
    '?',
    '-', '_',
    '÷',
    '0',
    '1',
    '2',
    '3',
    '4',
    '5',
    '6',
    '7',
    '8',
    '9',
    'ß',
    'Ð',
    '¿',
    '¡',
    '/',
      };
      letterWidths = null;
      letterSpacing = 0;
      switch (image.getHeight()) {
      case 8:
        letterSpacing = 1;
        letterWidths = new short[] {
          4, 4, 6, 3, 4, 4, 3, 4, 4, 2, 3, 4, 3, 5, 4, 5, 4, 5, 4, 4, 3, 4, 4, 6,
          4, 3, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 1, 2, 1, 1, 3, 4, 4, 5, 5, 5, 5,
          5, 4, 4, 5, 3, 4, 4, 3, 3, 3, 3, 4, 3, 3, 4, 3, 5, 2, 6, 2, 4, 3, 5, 5, 2, 2, 3,
          3, 2, 2, 1, 6, 2, 3, 3, 3, 3, 1, 1, 1, 2, 1, 2, 3, 1, 3, 2, 4, 3, 4, 2, 3, 3, 4,
          4, 3, 2, 4, 3, 8, 5, 2, 3, 0,
        };
        break;
      case 12:
        letterSpacing = 1;
        letterWidths = new short[] {
          6, 5, 8, 6, 6, 5, 5, 6, 5, 2, 4, 5, 4, 6, 6, 6, 5, 6, 5, 5, 5, 6, 6, 8,
          5, 5, 5, 6, 6, 5, 5, 6, 6, 6, 5, 5, 4, 4, 4, 4, 1, 1, 3, 3, 4, 5, 5, 6, 7, 6, 7,
          6, 5, 5, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 5, 6, 3, 9, 3, 5, 5, 7, 6, 2, 2, 3,
          3, 2, 2, 1, 9, 3, 5, 4, 5, 5, 1, 2, 1, 2, 1, 2, 2, 1, 4, 2, 5, 5, 5, 4, 5, 5, 5,
          5, 5, 4, 5, 4, 11, 7, 4, 1, 4, 0,
        };
        break;
      case 16:
        letterWidths = new short[] {
          8, 8, 12, 7, 8, 6, 6, 8, 8, 2, 6, 7, 6, 9, 7, 9, 7, 9, 7, 7, 8, 8, 8,
          11, 7, 7, 7, 7, 8, 8, 8, 8, 7, 8, 7, 7, 6, 6, 6, 6, 3, 2, 4, 3, 6, 8, 7, 9, 9,
          9, 9, 9, 7, 8, 8, 7, 7, 7, 7, 7, 7, 8, 7, 6, 6, 6, 7, 8, 3, 12, 4, 7, 6, 10, 9,
          3, 3, 4, 3, 3, 3, 1, 12, 4, 7, 7, 7, 6, 2, 3, 2, 2, 2, 2, 5, 2, 5, 3, 7, 6, 7,
          6, 6, 6, 7, 6, 7, 6, 7, 7, 14, 9, 5, 2, 5, 0,
        };
        break;
      // As with font 0, height 22 falls through into default, so it gets spacing 1, while unlisted
      // heights get these widths with spacing 0.
      case 22:
        letterSpacing = 1;
      default:
        letterWidths = new short[] {
          11, 10, 15, 10, 10, 9, 8, 10, 10, 2, 8, 10, 7, 12, 10, 12, 9, 12, 9, 9,
          10, 10, 11, 15, 9, 9, 9, 11, 11, 10, 10, 10, 11, 10, 10, 10, 8, 9, 8, 8, 3, 4,
          6, 4, 8, 10, 10, 12, 12, 11, 12, 12, 10, 10, 10, 9, 10, 10, 9, 9, 9, 10, 9, 8,
          8, 8, 9, 12, 6, 15, 7, 9, 7, 14, 12, 4, 4, 5, 5, 4, 4, 2, 16, 5, 9, 9, 9, 9, 2,
          4, 2, 4, 2, 3, 6, 2, 7, 5, 9, 9, 9, 7, 9, 8, 9, 8, 8, 8, 8, 8, 19, 11, 7, 3, 6,
          0,
        };
        break;
      case 25:
        letterSpacing = 1;
        letterWidths = new short[] {
          12, 11, 17, 12, 11, 9, 9, 12, 11, 2, 9, 10, 9, 13, 11, 13, 11, 13, 10,
          10, 11, 11, 12, 17, 11, 10, 10, 12, 12, 11, 12, 12, 12, 12, 11, 11, 10, 9, 9, 9,
          4, 4, 6, 6, 9, 11, 11, 13, 13, 13, 13, 13, 11, 11, 11, 11, 11, 10, 10, 10, 11,
          12, 10, 8, 10, 10, 10, 13, 7, 18, 7, 11, 8, 15, 14, 5, 5, 6, 6, 4, 4, 1, 18, 6,
          10, 10, 10, 11, 3, 3, 3, 4, 2, 4, 6, 3, 8, 6, 11, 10, 10, 8, 9, 10, 10, 10, 9,
          10, 10, 9, 20, 13, 8, 3, 7, 0,
        };
        break;
      case 34:
        letterSpacing = 2;
        letterWidths = new short[] {
          16, 14, 23, 15, 15, 12, 12, 15, 15, 3, 11, 15, 11, 17, 15, 17, 13, 17,
          14, 14, 15, 14, 15, 22, 15, 15, 15, 15, 16, 16, 16, 16, 16, 14, 15, 15, 12, 13,
          12, 12, 5, 5, 9, 7, 11, 14, 15, 18, 18, 18, 18, 18, 15, 14, 15, 14, 15, 14, 14,
          14, 14, 15, 14, 12, 12, 14, 14, 17, 10, 22, 10, 14, 12, 20, 18, 6, 6, 7, 7, 5,
          6, 2, 23, 8, 14, 14, 14, 14, 4, 5, 4, 4, 3, 5, 8, 4, 11, 7, 15, 14, 13, 12, 13,
          13, 14, 13, 13, 13, 13, 13, 28, 17, 10, 3, 10, 0,
        };
        break;
      case 37:
        letterSpacing = 2;
        letterWidths = new short[] {
          18, 16, 26, 16, 17, 13, 14, 17, 17, 4, 13, 17, 13, 19, 16, 20, 15, 20,
          16, 15, 16, 17, 18, 25, 17, 16, 16, 18, 19, 18, 19, 18, 18, 17, 16, 16, 13, 14,
          13, 14, 5, 5, 10, 9, 13, 16, 16, 19, 20, 20, 19, 19, 17, 16, 17, 16, 16, 15, 16,
          16, 15, 17, 15, 13, 14, 15, 15, 20, 10, 26, 11, 15, 13, 22, 20, 6, 7, 8, 8, 7,
          6, 2, 26, 9, 15, 15, 15, 15, 4, 5, 4, 6, 4, 6, 8, 5, 11, 9, 16, 15, 14, 13, 15,
          14, 15, 14, 14, 15, 14, 15, 32, 20, 12, 4, 11, 0,
        };
        break;
      }
      // Reached for every height because the inner switch has a default, so letterWidths is never
      // null here.
      fonts[id] = new BitmapFont(image, letters, letterWidths, letterSpacing, letterWidths[0]);
      break;
    }
  }

  public static void unloadFont(int id) {
    fonts[id] = null;
  }

  /**
   * Ids load in array order, and any font already cached is skipped.
   */
  public static void loadFonts(int[] ids) {
    for (int i = 0; i < ids.length; i++) {
      loadFont(ids[i]);
    }
  }
  
  public static void setLanguage(String lang) {
    // For example, "de" gives /lang/de/, which loadMenuData then prefixes to its file name.
    langDir = "/lang/" + lang + "/" ;
    if (lang == "ru") {
      extendedCharset = true;
    }
    else if (lang == "cn") {
      extendedCharset = true;
    }
    else {
      extendedCharset = false;
    }
  }
  
  public static void loadMenuData(int id) {
    // With the initial langDir of "/", the path is /m.csr, so setLanguage must be called first to
    // read a language-specific table. Each call builds a new table and replaces whatever slot 0
    // held before.
    String path = langDir + "m.csr" ;
    dataFiles[0] = new ResourceStringTable(MainMidlet.instance, path);
  }
  
}
