package unnamed;

import java.io.File;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the start job rests on: text wrapping, the .lng reader, the loading bar's count,
 * drawFrame's pivot and mirror, and OptionMenu's focus and cycling. The game runs throughout.
 */
public class StartRulesTest {
    @BeforeClass
    public static void boot() throws Exception {
        GameDriver.startToSoundQuestion();
    }

    @Test
    public void wrapBreaksGreedilyAtSpacesAndNewlinesAndLeavesALongWordAlone() throws Exception {
        int w = ConfigLoader.stringWidth(0, "aa bb");
        assertEquals(1, ConfigLoader.wrap(new String[] {"aa bb"}, w, 0));
        assertEquals(2, ConfigLoader.wrap(new String[] {"aa bb cc"}, w, 0));
        assertEquals(2, ConfigLoader.wrap(new String[] {"aa\nbb"}, 1000, 0));
        assertEquals(3, ConfigLoader.wrap(new String[] {"a widerthanthewidth b"}, ConfigLoader.stringWidth(0, "a b"), 0));
        assertEquals(4, ConfigLoader.wrap(new String[] {"aa bb cc", "aa\nbb"}, w, 0));

        // Form A centred on y 100: two lines 30 px apart start at 70 and 100.
        GameBuffer g = new GameBuffer(320, 240);
        g.setColor(0);
        g.fillRect(0, 0, 320, 240);
        ConfigLoader.drawText(g, 0, new String[] {"aa bb cc"}, 160, 100, w, 30, Graphics.HCENTER, Graphics.VCENTER);
        int h = ConfigLoader.lineHeight(0);
        int[] px = pixels(g);
        int top = firstLitRow(px, 0);
        int next = firstLitRow(px, 70 + h);
        assertTrue("line 0 from y 70, at " + top, top >= 70 && top < 70 + h);
        assertTrue("line 1 from y 100, at " + next, next >= 100 && next < 100 + h);
        assertEquals("nothing below line 1", -1, firstLitRow(px, 100 + h));
    }

    @Test
    public void lngFilesFillFromTheGivenIndexDropCarriageReturnsAndMissingFilesChangeNothing() {
        String[] into = {"x", "x", "x", "x", "x", "x"};
        SaveSlots.load("/rules.lng", 1, into);
        assertArrayEquals(new String[] {"x", "one", "\u00e9t\u00e9", "", "last", "x"}, into);

        String[] small = new String[30];
        SaveSlots.load("/en.lng", 5, small);
        assertNull(small[4]);
        assertEquals("Yes", small[5 + 23]);

        SaveSlots.load("/missing.lng", 0, into);
        assertArrayEquals(new String[] {"x", "one", "\u00e9t\u00e9", "", "last", "x"}, into);
    }

    @Test
    public void theLoadingBarCountsEveryQueuedImageAndAMissingOneStaysNull() throws Exception {
        File image = new File(StartRulesTest.class.getResource("/2.png").toURI());
        File hidden = new File(image.getPath() + ".hidden");
        assertTrue(image.renameTo(hidden));
        try {
            // The intro state reloads the menu group of 16 images, as at the start.
            MainCanvas.setNextState(1);
            for (int i = 0; i < 150 && !(LoadProgress.images[2] == null && !LoadProgress.loading
                    && LoadProgress.totalCount > 0 && LoadProgress.loadedCount == LoadProgress.totalCount); i++) {
                Thread.sleep(20);
            }
        } finally {
            hidden.renameTo(image);
        }
        assertEquals(16, LoadProgress.totalCount);
        assertEquals(16, LoadProgress.loadedCount);
        assertNull(LoadProgress.images[2]);
        assertNotNull(LoadProgress.images[10]);
        assertTrue("the bar is painted after each image", LoadProgress.frameCounter >= 16);
    }

    @Test
    public void drawFramePlacesTheFrameByItsPivotAndMirrorsAboutIt() throws Exception {
        // Frame 0 is 40x30 with its pivot at the bottom left. The sheet's frame is red on its
        // left half and blue on its right half.
        Sprite sheet = new Sprite(40, 30);
        Graphics sg = sheet.image.getGraphics();
        sg.setColor(0xFF0000);
        sg.fillRect(0, 0, 20, 30);
        sg.setColor(0x0000FF);
        sg.fillRect(20, 0, 20, 30);
        MainCanvas.instance.hideNotify();
        Sprite kept = LoadProgress.images[1];
        int[] px;
        try {
            Thread.sleep(200);
            LoadProgress.images[1] = sheet;
            GameBuffer g = MainCanvas.offscreen;
            g.reset();
            g.setColor(0);
            g.fillRect(0, 0, 320, 240);
            LoadProgress.drawFrame(0, 100, 100, 0);
            LoadProgress.drawFrame(0, 100, 200, 2);
            px = pixels(g);
        } finally {
            LoadProgress.images[1] = kept;
            MainCanvas.instance.showNotify();
        }
        // Unmirrored: x 100..139, y 70..99, red then blue.
        assertEquals(0xFF0000, px[70 * 320 + 100]);
        assertEquals(0x0000FF, px[99 * 320 + 139]);
        assertEquals(0, px[99 * 320 + 99]);
        assertEquals(0, px[69 * 320 + 100]);
        assertEquals(0, px[100 * 320 + 100]);
        assertEquals(0, px[99 * 320 + 140]);
        // Mirrored: the pivot ends at the right edge, x 60..99, y 170..199, blue then red.
        assertEquals(0x0000FF, px[170 * 320 + 60]);
        assertEquals(0xFF0000, px[199 * 320 + 99]);
        assertEquals(0, px[199 * 320 + 100]);
        assertEquals(0, px[170 * 320 + 59]);
    }

    @Test
    public void optionMenuWrapsFocusCyclesOnFireAndConfirmsASingleChoiceRow() throws Exception {
        // Options: sound (four choices), language and the purchase offer (one choice each).
        GameDriver.enter(6);
        assertEquals(0, OptionMenu.focusedRow);
        GameDriver.key(GameDriver.UP);
        assertEquals(2, OptionMenu.focusedRow);
        GameDriver.key(GameDriver.DOWN);
        assertEquals(0, OptionMenu.focusedRow);

        int s = OptionMenu.selectedIndex[0];
        GameDriver.key(GameDriver.FIRE);
        assertEquals((s + 1) % 4, OptionMenu.selectedIndex[0]);
        assertEquals((s + 1) % 4, AudioManager.soundIndex);
        assertEquals(6, MainCanvas.currentState);
        GameDriver.key(GameDriver.LEFT);
        GameDriver.key(GameDriver.LEFT);
        assertEquals((s + 3) % 4, OptionMenu.selectedIndex[0]);

        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(7, 5000);
    }

    /** The frame's pixels as RGB, read through present. */
    private static int[] pixels(GameBuffer g) {
        Image shot = Image.createImage(320, 240);
        g.present(shot.getGraphics());
        int[] px = new int[320 * 240];
        shot.getRGB(px, 0, 320, 0, 0, 320, 240);
        for (int i = 0; i < px.length; i++) {
            px[i] &= 0xFFFFFF;
        }
        return px;
    }

    /** The first row at or below from that holds a lit pixel, or -1. */
    private static int firstLitRow(int[] px, int from) {
        for (int i = from * 320; i < px.length; i++) {
            if (px[i] != 0) {
                return i / 320;
            }
        }
        return -1;
    }
}
