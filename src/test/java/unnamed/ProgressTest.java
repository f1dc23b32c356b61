package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

import javax.microedition.rms.RecordStore;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Progress kept across restarts: a won level and a shop buy, saved when the player quits, come
 * back from the record store "PROGRESS" at the next load; the rules of that record.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgressTest {
    @Test
    public void aWonLevelAndABuyAreSavedAtQuitAndLoadedAtTheNextStart() throws Exception {
        GameDriver.startToSoundQuestion();
        GameDriver.press(GameDriver.FIRE, 4);
        GameDriver.press(GameDriver.FIRE, 5);
        assertEquals(0, PlayerProgress.getCoins());

        // Play world 1 level 1 through world select, grid, briefing and tutorial.
        GameDriver.press(GameDriver.FIRE, 12);
        GameDriver.press(GameDriver.FIRE, 13);
        GameDriver.press(GameDriver.FIRE, 17);
        GameDriver.press(GameDriver.FIRE, 109);
        GameDriver.press(GameDriver.RIGHT_SOFT, 100);

        // The score goal is reached at once: the level ends with three stars and pays its coins.
        Timing.score = LevelHolder.level.goal;
        GameDriver.await(103, 15000);
        assertEquals(3, PlayerProgress.stars[0][0]);
        long won = PlayerProgress.getCoins();
        assertEquals(PlayerProgress.computeReward(3, Timing.score), won);

        // Result screen: the first button leads back to the grid, then to the main menu.
        GameDriver.key(GameDriver.FIRE);
        GameDriver.key(GameDriver.LEFT);
        GameDriver.key(GameDriver.LEFT);
        GameDriver.press(GameDriver.FIRE, 13);
        assertTrue(PlayerProgress.isUnlocked(0, 1));
        GameDriver.press(GameDriver.RIGHT_SOFT, 12);
        GameDriver.press(GameDriver.RIGHT_SOFT, 5);

        // Shop: buy one red item for 100 coins.
        GameDriver.key(GameDriver.RIGHT);
        Thread.sleep(1500);
        GameDriver.key(GameDriver.RIGHT);
        Thread.sleep(1500);
        GameDriver.press(GameDriver.FIRE, 14);
        GameDriver.press(GameDriver.FIRE, 15);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.press(GameDriver.FIRE, 14);
        assertEquals(1, PlayerProgress.getRed());
        assertEquals(won - 100, PlayerProgress.getCoins());
        assertTrue(PlayerProgress.dirty);

        // Quit through the exit question.
        GameDriver.press(GameDriver.RIGHT_SOFT, 5);
        GameDriver.press(GameDriver.RIGHT_SOFT, 11);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.FIRE);
        for (int i = 0; i < 50 && JewelConquest2.ms_vInstance != null; i++) {
            Thread.sleep(100);
        }
        assertNull(JewelConquest2.ms_vInstance);

        // A fresh start reads the same store; the values in memory are wiped first.
        PlayerProgress.setCoins(0);
        PlayerProgress.setRed(0);
        PlayerProgress.stars = new byte[3][12];
        PlayerProgress.load();
        assertEquals(won - 100, PlayerProgress.getCoins());
        assertEquals(1, PlayerProgress.getRed());
        assertEquals(0, PlayerProgress.getGreen());
        assertEquals(3, PlayerProgress.stars[0][0]);
        assertTrue(PlayerProgress.isUnlocked(0, 1));
        assertFalse(PlayerProgress.isUnlocked(0, 2));
        assertFalse(PlayerProgress.dirty);
    }

    @Test
    public void starsKeepTheBest() {
        PlayerProgress.saveStars(1, 4, 2);
        PlayerProgress.saveStars(1, 4, 1);
        assertEquals(2, PlayerProgress.stars[1][4]);
        PlayerProgress.saveStars(1, 4, 3);
        assertEquals(3, PlayerProgress.stars[1][4]);
    }

    @Test
    public void unlockedWorldsSurviveAndAShortOrMissingRecordGivesANewPlayer() throws Exception {
        GameDriver.start();
        PlayerProgress.load();
        PlayerProgress.unlockWorld(2);
        PlayerProgress.save();
        PlayerProgress.load();
        assertTrue(PlayerProgress.isWorldUnlocked(2));
        assertFalse(PlayerProgress.isWorldUnlocked(1));

        // A record cut short after the coins and items.
        PlayerProgress.setCoins(500);
        PlayerProgress.setBlue(2);
        PlayerProgress.saveStars(0, 0, 3);
        PlayerProgress.save();
        RecordStore rs = RecordStore.openRecordStore("PROGRESS", false);
        byte[] cut = new byte[20];
        System.arraycopy(rs.getRecord(1), 0, cut, 0, 20);
        rs.setRecord(1, cut, 0, cut.length);
        rs.closeRecordStore();
        PlayerProgress.load();
        assertNewPlayer();

        // No record store at all.
        PlayerProgress.setCoins(500);
        PlayerProgress.unlockWorld(1);
        RecordStore.deleteRecordStore("PROGRESS");
        PlayerProgress.load();
        assertNewPlayer();
    }

    private static void assertNewPlayer() {
        assertEquals(0, PlayerProgress.getCoins());
        assertEquals(0, PlayerProgress.getRed() + PlayerProgress.getGreen() + PlayerProgress.getBlue());
        assertTrue(PlayerProgress.isWorldUnlocked(0));
        assertFalse(PlayerProgress.isWorldUnlocked(1));
        assertFalse(PlayerProgress.isWorldUnlocked(2));
        for (int w = 0; w < 3; w++) {
            for (int l = 0; l < 12; l++) {
                assertEquals(0, PlayerProgress.stars[w][l]);
            }
        }
    }
}
