/*
 * Drives game 2's menu screens through the running canvas and checks where each step leads: the
 * language flags, the intro's sound question, the sound row, help, about, the play chooser and key
 * navigation. The one-time start reaches the intro screen. Each test then puts its own first
 * screen on the canvas through show, so no test relies on another having run before it. Results
 * are checked in static game state (text slots, the sound manager), in the named fields of the
 * screen on top and in the pixels of button rectangles.
 */
package game.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import app.assets2.GameAssets;
import app.assets2.GameScreen;
import app.assets2.MainMidlet;
import app.game.KeyState;
import app.text.WrappedText;
import support.Phone;

/** Game 2's menu jobs, each by taps at the buttons of the screens its canvas shows. */
public class MenusTest {

    @BeforeClass
    public static void start() throws Exception {
        G2.start();
        // The first language button leads to the intro screen, which is the state every test in
        // the class starts from.
        G2.tap("buttons", 0);
        G2.waitFor(IntroScreen.class);
    }

    static void show(game.screen.GameScreen s) {
        // Replacing the screen directly lets a test begin on any screen without walking the menus
        // to it. Waiting on s's class keeps the test's next input from reaching the screen it
        // replaced.
        MainMidlet.canvas.replaceScreen(s);
        G2.waitFor(s.getClass());
    }

    @Test
    public void eachFlagTakesItsLanguage() {
        // The PLAY label expected for each flag, in the order of the language screen's buttons.
        // Text slot 0, string 21 must hold it once that language is chosen.
        String[] play = {"PLAY", "SPIELEN", "JOUER", "JUGAR", "JOGAR", "HRAŤ"};
        for (int i = 0; i < play.length; i++) {
            // A fresh language screen each round, because choosing a flag moves on to the intro
            // screen.
            show(new LanguageScreen(MainMidlet.canvas));
            G2.tap("buttons", i);
            G2.waitFor(IntroScreen.class);
            assertEquals(play[i], GameAssets.textSlots[0].getString(21));
        }
    }

    @Test
    public void introAsksForSoundThenPassesLogoAndSplashByTapOrTime() {
        show(new IntroScreen(MainMidlet.canvas));
        // The first door answers the sound question with yes, as the sound manager check shows.
        // The two taps that follow, 200 ms apart, pass the logo and the splash by touch.
        G2.tap("doorRects", 0);
        assertTrue(GameScreen.manager.isEnabled());
        Phone.tap(120, 160);
        G2.sleep(200);
        Phone.tap(120, 160);
        G2.waitFor(MainMenu.class);
        // Second pass: after the second door turns sound off, no taps follow, so the main menu
        // must be reached by time alone.
        show(new IntroScreen(MainMidlet.canvas));
        G2.tap("doorRects", 1);
        assertFalse(GameScreen.manager.isEnabled());
        G2.waitFor(MainMenu.class);
    }

    @Test
    public void soundRowTogglesSoundAndShowsIt() {
        show(new MainMenu(MainMidlet.canvas, 0));
        boolean on = GameScreen.manager.isEnabled();
        // The sound row's pixels are kept before the tap, so the test can check that the row's
        // look changes and not only the flag.
        int[] before = G2.pixels(G2.rect("buttons", 3));
        G2.tap("buttons", 3);
        assertEquals(!on, GameScreen.manager.isEnabled());
        assertFalse(java.util.Arrays.equals(before, G2.pixels(G2.rect("buttons", 3))));
    }

    @Test
    public void helpOpensScrollsAndGoesBack() {
        show(new MainMenu(MainMidlet.canvas, 0));
        G2.tap("buttons", 1);
        G2.waitFor(GameScreen3.class);
        // A held press on the third button, 300 ms between press and release, must scroll the help
        // text past offset 0.
        Phone.press(G2.rect("buttons", 2).x + 2, G2.rect("buttons", 2).y + 2);
        G2.sleep(300);
        Phone.release(G2.rect("buttons", 2).x + 2, G2.rect("buttons", 2).y + 2);
        assertTrue((Integer) G2.get(G2.top(), "scrollOffset") > 0);
        G2.tap("buttons", 0);
        G2.waitFor(MainMenu.class);
    }

    @Test
    public void aboutShowsNameAndVersionFromTheJad() {
        show(new MainMenu(MainMidlet.canvas, 0));
        G2.tap("buttons", 2);
        G2.waitFor(MenuScreen.class);
        // The first title line must be the jad's name and version, joined by a comma and a space.
        assertEquals("JEWELS 2, 1.0.0", ((WrappedText) G2.get(G2.top(), "titleText")).getLine(0));
        G2.tap("buttons", 0);
        G2.waitFor(MainMenu.class);
    }

    @Test
    public void playOpensTheChooserWithBonusLocked() {
        show(new MainMenu(MainMidlet.canvas, 0));
        G2.tap("buttons", 0);
        G2.waitFor(StageSelectScreen.class);
        // With bonus locked, the second button leaves the chooser showing, and the first then
        // opens level select.
        G2.tap("buttons", 1);
        G2.waitFor(StageSelectScreen.class);
        G2.tap("buttons", 0);
        G2.waitFor(LevelSelectScreen2.class);
        // The fourth button of a fresh chooser leads back to the main menu.
        show(new StageSelectScreen(MainMidlet.canvas, 0));
        G2.tap("buttons", 3);
        G2.waitFor(MainMenu.class);
    }

    /** A phone's keys, given to the screen as its canvas would, move from no selection to an item. */
    @Test
    public void keysChooseFromNoSelectionOnTheMenuAndTheChooser() {
        // Key codes go straight to keyReleased, as the canvas would pass them. KEY_NUM8 must
        // select an item from no selection, and the left soft key (menu) or KEY_NUM5 (chooser)
        // must then open it.
        show(new MainMenu(MainMidlet.canvas, 0));
        ((MainMenu) G2.top()).keyReleased(Canvas.KEY_NUM8);
        ((MainMenu) G2.top()).keyReleased(KeyState.SOFT_KEY_LEFT);
        G2.waitFor(StageSelectScreen.class);
        ((StageSelectScreen) G2.top()).keyReleased(Canvas.KEY_NUM8);
        ((StageSelectScreen) G2.top()).keyReleased(Canvas.KEY_NUM5);
        G2.waitFor(LevelSelectScreen2.class);
    }

    /** A tap there holds the left soft key; two held keys fill the key state and rows stop answering. */
    @Test
    public void tapsOnTheChoosersLeftCornerLeaveItsRowsWorking() {
        show(new StageSelectScreen(MainMidlet.canvas, 0));
        // Two taps on the third button come before the first; the first row must still open level
        // select afterwards.
        G2.tap("buttons", 2);
        G2.tap("buttons", 2);
        G2.tap("buttons", 0);
        G2.waitFor(LevelSelectScreen2.class);
    }
}
