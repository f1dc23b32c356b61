package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start job: loading, intro, English found from the locale, the sound question, the unpaid
 * purchase offer, the main menu carousel and the exit question.
 */
public class StartTest {
    @Test
    public void startsThroughTheQuestionsToTheMenuAndQuits() throws Exception {
        GameDriver.startToSoundQuestion();
        assertEquals("/en.lng", StringTable.languageFiles[StringTable.languageIndex]);
        assertEquals("Yes", StringTable.strings[23]);

        // Sound question: the second row turns sound on, the first turns it off again.
        GameDriver.key(GameDriver.DOWN);
        assertTrue(AudioManager.soundEnabled);
        GameDriver.key(GameDriver.UP);
        assertFalse(AudioManager.soundEnabled);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(4, 2000);

        // Purchase offer: "Yes" reaches the stand-in, which answers unpaid.
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);
        Thread.sleep(200);
        assertTrue(Session.pending);
        assertFalse(Session.succeeded);
        assertEquals(0, PlayerProgress.getRed());
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(5, 2000);

        // The carousel slides between its entries, and back asks the exit question.
        GameDriver.key(GameDriver.RIGHT);
        Thread.sleep(1500);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(11, 2000);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);
        for (int i = 0; i < 50 && JewelConquest2.ms_vInstance != null; i++) {
            Thread.sleep(100);
        }
        assertNull(JewelConquest2.ms_vInstance);
        assertTrue(MainCanvas.stopRequested);
    }
}
