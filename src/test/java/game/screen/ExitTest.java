package game.screen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.assets2.MainMidlet;

/** Exit from the main menu: its confirmation, where no returns to the menu and yes ends the MIDlet. */
public class ExitTest {

    /**
     * Each tap goes to the top screen's own button array, so an index means a different button on
     * each screen.
     */
    @Test
    public void exitAsksThenNoReturnsAndYesEndsTheMidlet() throws Exception {
        G2.start();
        G2.tap("buttons", 0);
        G2.waitFor(IntroScreen.class);
        MenusTest.show(new MainMenu(MainMidlet.canvas, 0));
        G2.tap("buttons", 5);
        G2.waitFor(GameScreen4.class);
        // Button 1 of the confirmation is no, which returns to the menu. Button 0 below is yes.
        G2.tap("buttons", 1);
        G2.waitFor(MainMenu.class);
        G2.tap("buttons", 5);
        G2.waitFor(GameScreen4.class);
        assertNotNull(MIDletBridge.getMIDletContext(G2.midlet));
        G2.tap("buttons", 0);
        // No screen follows the MIDlet's end that could be awaited, so a fixed pause lets it
        // finish first.
        G2.sleep(500);
        assertNull(MIDletBridge.getMIDletContext(G2.midlet));
    }
}
