/*
 * Drives game 1 through its real canvas and screen stack. Game1.start builds a fresh MIDlet and
 * canvas, and every step taps the centre of a Rect taken from the top screen's own button array,
 * then waits until the expected screen class is on top. toMenu chains the language, sound, logo
 * and splash steps that the later tests need in order to reach the main menu. The taps go by array
 * index, so a change to a screen's button order changes what they hit.
 */
package app.screen;

import static app.screen.Game1.*;
import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.assets.GameAssets;
import app.assets.MainCanvas;
import app.assets.MainMidlet;
import app.resources.ResourceStringTable;
import support.Phone;

/** Game 1 from its start to its menus, driven by taps on the screens' own buttons. */
public class MenusTest {

    /** From the start to the main menu: first flag, the sound answer, logo and splash passed by taps. */
    static MainMenu toMenu(int sound) {
        // On the language screen, button 0 is the first flag.
        start();
        tap("buttons", 0);
        waitFor(IntroScreen.class);
        // On IntroScreen, index 1 turns the sound off, so toMenu(0) ends with sound on and
        // toMenu(1) with it off.
        tap("buttons", sound);
        // These two taps pass the logo and then the splash.
        tap("buttons", 0);
        tap("buttons", 0);
        return (MainMenu) waitFor(MainMenu.class);
    }

    @Test
    public void startsOnTheLanguageScreenOrTheRotateNoticeWhenLandscape() {
        start();
        // A second canvas is painted into a 320x240 image, wider than it is tall.
        MainCanvas landscape = new MainCanvas();
        Image shot = Image.createImage(320, 240);
        landscape.paint(shot.getGraphics());
        landscape.paint(shot.getGraphics());
        int[] mid = new int[1];
        shot.getRGB(mid, 0, 1, 160, 120, 1, 1);
        // After two paints, the centre pixel (160, 120) is not black and no screen has been
        // pushed.
        assertNotEquals(0, mid[0] & 0xFFFFFF);
        assertTrue(((java.util.Vector) get(landscape, "screenStack")).isEmpty());
    }

    @Test
    public void eachFlagTakesItsLanguagesStrings() {
        String[] codes = {"en", "de", "fr", "es", "pt", "sk"};
        Set<String> seen = new HashSet<String>();
        for (int i = 0; i < 6; i++) {
            start();
            tap("buttons", i);
            waitFor(IntroScreen.class);
            // Reads string 21 straight from that language's own file for comparison.
            String own = new ResourceStringTable(MainMidlet.instance, "/lang/" + codes[i] + "/m.csr").getString(21);
            assertEquals(own, GameAssets.dataFiles[0].getString(21));
            seen.add(own);
        }
        // Six different strings show that each flag loads its own file.
        assertEquals(6, seen.size());
    }

    @Test
    public void introAsksForSoundThenShowsLogoAndSplashByTimeOrTap() {
        start();
        tap("buttons", 0);
        waitFor(IntroScreen.class);
        tap("buttons", 1);
        assertFalse(MainCanvas.soundPlayer.isEnabled());
        // The sound answer moves the intro to state 1, and the next tap moves it to state 2.
        assertEquals(1, get(screen(), "state"));
        tap("buttons", 0);
        assertEquals(2, get(screen(), "state"));
        // The main menu arrives with no further tap, so the last intro step also ends by time.
        waitFor(MainMenu.class);
        toMenu(0);
        assertTrue(MainCanvas.soundPlayer.isEnabled());
    }

    @Test
    public void soundRowTogglesSoundAndShowsIt() {
        toMenu(0);
        sleep(300);
        int[] before = shot();
        tap("buttons", 3);
        sleep(300);
        assertFalse(MainCanvas.soundPlayer.isEnabled());
        // A screenshot taken after 300 ms has to differ from the one before, so the sound row's
        // drawing changes.
        assertFalse(java.util.Arrays.equals(before, shot()));
        tap("buttons", 3);
        assertTrue(MainCanvas.soundPlayer.isEnabled());
    }

    @Test
    public void helpOpensScrollsAndGoesBack() {
        toMenu(0);
        tap("buttons", 1);
        InfoScreen help = (InfoScreen) waitFor(InfoScreen.class);
        app.core.Rect down = ((app.core.Rect[]) get(help, "buttons"))[2];
        // A held press on button 2, released after 300 ms, must leave scrollPos above 0.
        Phone.press(down.centerX(), down.centerY());
        sleep(300);
        Phone.release(down.centerX(), down.centerY());
        assertTrue((Integer) get(help, "scrollPos") > 0);
        tap("buttons", 0);
        waitFor(MainMenu.class);
    }

    @Test
    public void aboutShowsNameAndVersionFromTheJad() {
        toMenu(0);
        tap("buttons", 2);
        // The title's lines field is joined by toString, and the name and version have to appear
        // in it.
        String text = get(get(waitFor(MainMenuScreen2.class), "titleText"), "lines").toString();
        assertTrue(text, text.contains("JEWELS, 1.0.0"));
        tap("buttons", 0);
        waitFor(MainMenu.class);
    }

    @Test
    public void exitAsksFirstNoReturnsYesEnds() {
        toMenu(0);
        tap("buttons", 4);
        waitFor(SplashScreen.class);
        // On the confirmation, button 1 returns to the menu and button 0 sets the MIDlet's
        // destroyed field.
        tap("buttons", 1);
        waitFor(MainMenu.class);
        tap("buttons", 4);
        waitFor(SplashScreen.class);
        tap("buttons", 0);
        assertEquals(Boolean.TRUE, get(MainMidlet.instance, "destroyed"));
    }

    @Test
    public void playOpensTheModeChooserWithBonusLocked() {
        toMenu(0);
        tap("buttons", 0);
        waitFor(MainMenuScreen.class);
        // Button area 1 is the locked bonus, so the mode chooser stays on top.
        tap("buttonAreas", 1);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 0);
        waitFor(LevelSelectScreen2.class);
        // hitAreas 0 on the level select goes back, and buttonAreas 2 on the chooser returns to
        // the main menu.
        tap("hitAreas", 0);
        waitFor(MainMenuScreen.class);
        tap("buttonAreas", 2);
        waitFor(MainMenu.class);
    }
}
