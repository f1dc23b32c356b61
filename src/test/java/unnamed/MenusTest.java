package unnamed;

import java.lang.reflect.Field;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The menu jobs, in one run of the program started with a language that no file matches: the
 * language menu (2), the sound question (3), Options (6) with its sound row, the language list
 * (7) and the purchase offer (4), Help (8), How to play (9) and About with the hidden code (10),
 * by keys and touch.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenusTest {
    @Test
    public void a_languageMenuAtStartLoadsTheChosenFile() throws Exception {
        System.setProperty("microedition.locale", "de");
        GameDriver.start();
        GameDriver.await(2, 15000);
        // No file matched, so the index was -1 on entry: the menu focuses the first language.
        assertEquals(0, StringTable.languageIndex);
        assertEquals("", StringTable.strings[23]);
        // A language must be chosen: back does nothing here.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        assertEquals(2, MainCanvas.currentState);
        GameDriver.press(GameDriver.FIRE, 3);
        assertEquals("Yes", StringTable.strings[23]);
    }

    @Test
    public void b_soundQuestionSetsTheLevelOfEachChoice() throws Exception {
        // Row 1's choices are the levels 1 to 3; row 0 is off.
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, AudioManager.soundIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(2, AudioManager.soundIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(3, AudioManager.soundIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, AudioManager.soundIndex);
        GameDriver.key(GameDriver.UP);
        assertEquals(0, AudioManager.soundIndex);
        GameDriver.press(GameDriver.FIRE, 4);
        GameDriver.press(GameDriver.FIRE, 5);
    }

    @Test
    public void c_optionsSoundRowAndPurchaseOffer() throws Exception {
        slide(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE, 6);
        assertEquals(0, OptionMenu.selectedIndex[0]);
        // The sound row's choice is the sound index, and it wraps both ways.
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, AudioManager.soundIndex);
        assertTrue(AudioManager.soundEnabled);
        // The click went to a MIDI player, which works without an audio device.
        assertNotNull(field(AudioManager.class, "sound"));
        GameDriver.key(GameDriver.LEFT);
        assertEquals(0, AudioManager.soundIndex);
        assertFalse(AudioManager.soundEnabled);
        GameDriver.key(GameDriver.LEFT);
        assertEquals(3, AudioManager.soundIndex);
        assertTrue(AudioManager.soundEnabled);
        GameDriver.key(GameDriver.FIRE);
        assertEquals(0, AudioManager.soundIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, AudioManager.soundIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(2, AudioManager.soundIndex);
        // The purchase offer returns to Options, which shows the sound level again.
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, OptionMenu.focusedRow);
        GameDriver.key(GameDriver.DOWN);
        assertEquals(2, OptionMenu.focusedRow);
        GameDriver.press(GameDriver.FIRE, 4);
        GameDriver.press(GameDriver.FIRE, 6);
        assertEquals(2, OptionMenu.selectedIndex[0]);
        assertEquals(2, AudioManager.soundIndex);
    }

    @Test
    public void d_languageListFromOptions() throws Exception {
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, OptionMenu.focusedRow);
        GameDriver.press(GameDriver.FIRE, 7);
        GameDriver.press(GameDriver.RIGHT_SOFT, 6);
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, OptionMenu.focusedRow);
        GameDriver.press(GameDriver.FIRE, 7);
        GameDriver.press(GameDriver.FIRE, 6);
        assertEquals(0, StringTable.languageIndex);
        GameDriver.press(GameDriver.RIGHT_SOFT, 5);
    }

    @Test
    public void e_howToPlayFromHelpTurnsTwoPagesWithinBounds() throws Exception {
        slide(GameDriver.LEFT);
        slide(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE, 8);
        GameDriver.press(GameDriver.FIRE, 9);
        PlayerCountScreen help = PlayerCountScreen.getInstance();
        assertEquals(1, help.page);
        // Each page has a heading for touch devices and one for keys.
        int heading = MainCanvas.hasPointerMotion ? 5 : 1;
        assertEquals(heading, help.titleIndex);
        GameDriver.key(GameDriver.LEFT);
        assertEquals(1, help.page);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(2, help.page);
        assertEquals(heading + 2, help.titleIndex);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(2, help.page);
        // The confirm keys flip the page both ways.
        GameDriver.key(GameDriver.FIRE);
        assertEquals(1, help.page);
        GameDriver.key('5');
        assertEquals(2, help.page);
        GameDriver.key(GameDriver.LEFT);
        assertEquals(1, help.page);
        GameDriver.press(GameDriver.RIGHT_SOFT, 8);
    }

    @Test
    public void f_aboutFromHelpCodeUnlocksAndLeavingResetsIt() throws Exception {
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, OptionMenu.focusedRow);
        GameDriver.press(GameDriver.FIRE, 10);
        code(GameDriver.UP, GameDriver.UP, GameDriver.DOWN, GameDriver.DOWN);
        assertEquals(4, field(GameScreens.class, "cheatIndex"));
        // Leaving drops a half-entered code.
        GameDriver.press(GameDriver.RIGHT_SOFT, 8);
        assertEquals(0, field(GameScreens.class, "cheatIndex"));
        GameDriver.key(GameDriver.DOWN);
        assertEquals(1, OptionMenu.focusedRow);
        GameDriver.press(GameDriver.FIRE, 10);
        code(GameDriver.UP, GameDriver.UP, GameDriver.DOWN, GameDriver.DOWN);
        assertEquals(Boolean.FALSE, field(GameScreens.class, "cheatUnlocked"));
        code(GameDriver.LEFT, GameDriver.LEFT, GameDriver.RIGHT, GameDriver.RIGHT);
        assertEquals(Boolean.TRUE, field(GameScreens.class, "cheatUnlocked"));
        GameDriver.press(GameDriver.RIGHT_SOFT, 8);
        assertEquals(Boolean.FALSE, field(GameScreens.class, "cheatUnlocked"));
        assertEquals(0, field(GameScreens.class, "cheatIndex"));
    }

    @Test
    public void g_aboutCodeEndedByTouchWhileADirectionKeyIsDown() throws Exception {
        GameDriver.key(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE, 10);
        // Each touch in the left band is a step: the code's first two.
        for (int i = 0; i < 2; i++) {
            MainCanvas.instance.pointerPressed(40, 120);
            GameDriver.frames(2);
            MainCanvas.instance.pointerReleased(40, 120);
            GameDriver.frames(1);
        }
        assertEquals(2, field(GameScreens.class, "cheatIndex"));
        code(GameDriver.DOWN, GameDriver.DOWN, GameDriver.LEFT, GameDriver.LEFT, GameDriver.RIGHT);
        // The last step by a tap on the right band, with up held.
        MainCanvas.instance.keyPressed(GameDriver.UP);
        GameDriver.tap(280, 120);
        assertEquals(Boolean.TRUE, field(GameScreens.class, "cheatUnlocked"));
        MainCanvas.instance.keyReleased(GameDriver.UP);
        GameDriver.press(GameDriver.RIGHT_SOFT, 8);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE, 10);
        code(GameDriver.UP, GameDriver.UP, GameDriver.DOWN, GameDriver.DOWN, GameDriver.LEFT, GameDriver.LEFT,
                GameDriver.RIGHT);
        // The last step by a touch on the bottom band, with up held.
        MainCanvas.instance.keyPressed(GameDriver.UP);
        MainCanvas.instance.pointerPressed(160, 210);
        GameDriver.frames(2);
        assertEquals(Boolean.TRUE, field(GameScreens.class, "cheatUnlocked"));
        MainCanvas.instance.pointerReleased(160, 210);
        MainCanvas.instance.keyReleased(GameDriver.UP);
        GameDriver.press(GameDriver.RIGHT_SOFT, 8);
        GameDriver.press(GameDriver.RIGHT_SOFT, 5);
    }

    /** Moves the main menu one entry and waits for the slide to end. */
    private static void slide(int code) throws InterruptedException {
        GameDriver.key(code);
        for (int i = 0; i < 150 && !field(CarouselMenu.class, "direction").equals(0); i++) {
            Thread.sleep(20);
        }
    }

    private static void code(int... keys) throws InterruptedException {
        for (int key : keys) {
            GameDriver.key(key);
        }
    }

    private static Object field(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
