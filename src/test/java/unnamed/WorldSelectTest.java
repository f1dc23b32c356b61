package unnamed;

import java.io.DataInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * World select (12), world unlock (16, 18), level grid (13), level briefing (17), tutorial (109)
 * and the 36 level files. The game boots once; each test starts again from the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WorldSelectTest {
    @Test
    public void a_playLeadsThroughWorldGridBriefingAndTutorialToTheFirstLevel() throws Exception {
        toWorldSelect();
        assertEquals(0, PlayerProgress.getWorld());
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(13, 2000);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(17, 2000);
        assertEquals(0, PlayerProgress.getLevel());
        assertEquals(56 + levelType(0), LevelCompleteScreen.getInstance().textIndex);

        // World 1 level 1 opens the tutorial first (two pages on pointer devices, else four):
        // confirm steps on, left steps back, and confirm on the last page starts the level.
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.await(109, 15000);
        for (int page = MainCanvas.hasPointerMotion ? 2 : 4; page > 1; page--) {
            GameDriver.key(GameDriver.FIRE);
        }
        GameDriver.key(GameDriver.LEFT);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(109, 500);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(100, 2000);
        assertEquals(levelType(0), LevelHolder.level.type);
    }

    @Test
    public void b_lockedWorldShowsItsPriceUntilPaidOnceThenOpens() throws Exception {
        toWorldSelect();
        // The world cursor stops at world 0 and steps to world 1.
        GameDriver.key(GameDriver.LEFT);
        assertEquals(0, PlayerProgress.getWorld());
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(1, PlayerProgress.getWorld());
        assertFalse(PlayerProgress.isWorldUnlocked(1));

        // Without the coins: the price notice, where back is blocked and confirm returns.
        PlayerProgress.setCoins(PlayerProgress.worldCosts[1] - 1);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(18, 2000);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(18, 300);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(12, 2000);
        assertFalse(PlayerProgress.isWorldUnlocked(1));

        // With the coins: the unlock offer; "Yes" pays the price once and opens the world.
        PlayerProgress.setCoins(PlayerProgress.worldCosts[1] + 500);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(16, 2000);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(12, 2000);
        Thread.sleep(300);
        assertEquals(500, PlayerProgress.getCoins());
        assertTrue(PlayerProgress.isWorldUnlocked(1));
        assertFalse(PlayerProgress.isWorldUnlocked(2));
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(13, 2000);
    }

    @Test
    public void c_gridOpensLevelsInTurnAndStopsItsCursorAtTheEdges() throws Exception {
        toWorldSelect();
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(13, 2000);

        // Level 2 stays locked until level 1 has a star, in the same world only.
        GameDriver.key(GameDriver.RIGHT);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(13, 300);
        PlayerProgress.saveStars(0, 0, 1);
        assertTrue(PlayerProgress.isUnlocked(0, 1));
        assertFalse(PlayerProgress.isUnlocked(0, 2));
        assertFalse(PlayerProgress.isUnlocked(1, 1));
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(17, 2000);
        assertEquals(1, PlayerProgress.getLevel());
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(13, 2000);

        for (int i = 1; i < 11; i++) {
            PlayerProgress.saveStars(0, i, 1);
        }
        // Left and up stop at level 1; down stops at the bottom row; left crosses rows.
        GameDriver.key(GameDriver.LEFT);
        GameDriver.key(GameDriver.LEFT);
        GameDriver.key(GameDriver.UP);
        assertEquals(0, briefedLevel());
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.LEFT);
        assertEquals(5, briefedLevel());
        GameDriver.key(GameDriver.DOWN);
        GameDriver.key(GameDriver.RIGHT);
        assertEquals(11, briefedLevel());

        // A tap on an open level opens its briefing.
        int itemW = LoadProgress.frameSizes[13][3];
        int originX = 160 + (itemW >> 2) - (itemW + (itemW >> 1)) * 3;
        int originY = GameScreens.viewY + GameScreens.padding + ConfigLoader.lineHeight(1) + 3;
        GameDriver.tap(originX + (itemW >> 1), originY + (LoadProgress.frameSizes[13][4] >> 1));
        GameDriver.await(17, 2000);
        assertEquals(0, PlayerProgress.getLevel());
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(13, 2000);
    }

    @Test
    public void d_briefingNamesTheLevelTypeAndStartsLevelsAfterTheFirstWithoutTutorial() throws Exception {
        toWorldSelect();
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(13, 2000);
        int last = 0;
        for (int type = 1; type <= 3; type++) {
            int level = 1;
            while (levelType(level) != type) {
                level++;
            }
            PlayerProgress.setLevel(level);
            GameDriver.enter(17);
            LevelCompleteScreen briefing = LevelCompleteScreen.getInstance();
            assertEquals(56 + type, briefing.textIndex);
            assertEquals(35 + type, briefing.bodyIndex);
            assertFalse(StringTable.strings[briefing.textIndex].length() == 0);
            GameDriver.key(GameDriver.RIGHT_SOFT);
            GameDriver.await(13, 2000);
            last = level;
        }
        PlayerProgress.setLevel(last);
        GameDriver.enter(17);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(100, 15000);
        assertEquals(levelType(last), LevelHolder.level.type);
    }

    @Test
    public void e_everyLevelFileLoadsWithItsGoalAndEachWorldHoldsAllThreeTypes() throws Exception {
        toWorldSelect();
        for (int w = 0; w < 3; w++) {
            boolean[] types = new boolean[4];
            for (int l = 0; l < 12; l++) {
                String path = "/l" + (w * 12 + l) + ".dat";
                Level level = new Level(path);
                types[level.type] = true;
                assertTrue(path, level.duration > 0);
                assertTrue(path, level.type != 1 || level.goal > 0);
                assertTrue(path, level.type != 2 || level.goalValue > 0);
                assertTrue(path, level.type != 3 || level.enemyCount > 0);
            }
            assertTrue("world " + w, types[1] && types[2] && types[3]);
        }
    }

    /** Boots the game to the main menu if needed, then chooses Play. */
    private static void toWorldSelect() throws InterruptedException {
        GameDriver.start();
        if (MainCanvas.currentState <= 3) {
            GameDriver.await(3, 15000);
            GameDriver.key(GameDriver.FIRE);
            GameDriver.await(4, 2000);
            GameDriver.key(GameDriver.FIRE);
            GameDriver.await(5, 2000);
        } else {
            PlayerProgress.setWorld(0);
            GameDriver.enter(5);
        }
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(12, 2000);
    }

    /** Confirms the grid cursor, reads the level the briefing opened for, and returns. */
    private static int briefedLevel() throws InterruptedException {
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(17, 2000);
        int level = PlayerProgress.getLevel();
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(13, 2000);
        return level;
    }

    /** The type byte at the start of a level file of world 0. */
    private static int levelType(int level) throws Exception {
        DataInputStream in = new DataInputStream(WorldSelectTest.class.getResourceAsStream("/l" + level + ".dat"));
        int type = in.readByte();
        in.close();
        return type;
    }
}
