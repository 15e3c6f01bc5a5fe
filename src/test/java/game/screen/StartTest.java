/*
 * Checks game 2's start on a turned screen. Two paints into a 320x240 image must show image slot
 * 10 centred, pixel for pixel, and leave the top-left pixel black.
 */
package game.screen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import app.assets2.GameAssets;
import app.assets2.MainMidlet;

/** Game 2 opens on the language screen; on a screen turned to 320x240 only the rotate notice shows. */
public class StartTest {

    @Test
    public void opensOnLanguagesOrOnlyTheRotateNoticeWhenTurned() throws Exception {
        G2.start();
        Image turned = Image.createImage(320, 240);
        MainMidlet.canvas.paint(turned.getGraphics());
        MainMidlet.canvas.paint(turned.getGraphics());
        Image rot = GameAssets.imageSlots[10];
        int w = rot.getWidth(), h = rot.getHeight();
        int[] shown = new int[w * h], notice = new int[w * h], corner = new int[1];
        // Centred on 320x240: an image 100 by 40 would sit at (110, 100).
        turned.getRGB(shown, 0, w, 160 - w / 2, 120 - h / 2, w, h);
        rot.getRGB(notice, 0, w, 0, 0, w, h);
        assertArrayEquals(notice, shown);
        turned.getRGB(corner, 0, 1, 0, 0, 1, 1);
        // Only RGB is compared; alpha is masked off.
        assertEquals(0, corner[0] & 0xffffff);
    }
}
