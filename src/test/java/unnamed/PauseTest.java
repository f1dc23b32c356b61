package unnamed;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The pause menu (101) over a level, its restart (110) and quit (104) questions, and hiding and
 * showing the game through MainCanvas.hideNotify/showNotify.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PauseTest {
    private static boolean booted;

    /** Goes from the start to a level in play, as the briefing's left soft key starts it. */
    private static void playLevel() throws InterruptedException {
        if (!booted) {
            booted = true;
            GameDriver.startToSoundQuestion();
            GameDriver.key(GameDriver.FIRE);
            GameDriver.await(4, 2000);
            GameDriver.key(GameDriver.FIRE);
            GameDriver.await(5, 2000);
        }
        PlayerProgress.setWorld(0);
        PlayerProgress.setLevel(1);
        GameDriver.enter(17);
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.await(100, 5000);
        for (int i = 0; i < 100 && !LevelHolder.level.finished; i++) {
            Thread.sleep(50);
        }
        assertTrue("intro banner done", LevelHolder.level.finished);
    }

    /** Moves the focus down by rows and confirms. */
    private static void choose(int rows) throws InterruptedException {
        for (int i = 0; i < rows; i++) {
            GameDriver.key(GameDriver.DOWN);
        }
        GameDriver.key(GameDriver.FIRE);
    }

    @Test
    public void a_pauseMenuContinuesRestartsAndQuits() throws Exception {
        playLevel();
        Level level = LevelHolder.level;

        // Right soft key pauses; Continue and back both return to the same level.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(101, 2000);
        choose(0);
        GameDriver.await(100, 2000);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(101, 2000);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(100, 2000);
        assertSame(level, LevelHolder.level);

        // Restart: No and back return to the pause menu, Yes reaches the briefing and a new level.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(101, 2000);
        choose(1);
        GameDriver.await(110, 2000);
        choose(0);
        GameDriver.await(101, 2000);
        choose(1);
        GameDriver.await(110, 2000);
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(101, 2000);
        choose(1);
        GameDriver.await(110, 2000);
        choose(1);
        GameDriver.await(17, 2000);
        GameDriver.key(GameDriver.LEFT_SOFT);
        GameDriver.await(100, 5000);
        assertNotSame(level, LevelHolder.level);
        level = LevelHolder.level;
        for (int i = 0; i < 100 && !level.finished; i++) {
            Thread.sleep(50);
        }

        // Quit: No returns to the pause menu, Yes to the main menu.
        GameDriver.key(GameDriver.RIGHT_SOFT);
        GameDriver.await(101, 2000);
        choose(2);
        GameDriver.await(104, 2000);
        choose(0);
        GameDriver.await(101, 2000);
        choose(2);
        GameDriver.await(104, 2000);
        choose(1);
        GameDriver.await(5, 2000);
    }

    @Test
    public void b_hidingStopsTimeAndShowingPausesPlayOrKeepsAMenu() throws Exception {
        playLevel();
        float before = Level.timer;
        Thread.sleep(500);
        assertTrue("the timer runs in play", Level.timer < before);

        // Hidden in play: no time passes, and showing the game opens the pause menu.
        MainCanvas.instance.hideNotify();
        Thread.sleep(100);
        before = Level.timer;
        Thread.sleep(1000);
        assertEquals(before, Level.timer, 0f);
        assertEquals(100, MainCanvas.currentState);
        MainCanvas.instance.showNotify();
        GameDriver.await(101, 2000);
        assertEquals(before, Level.timer, 0f);

        // Hidden in a menu, over the level or before it: showing the game keeps that menu.
        MainCanvas.instance.hideNotify();
        MainCanvas.instance.showNotify();
        Thread.sleep(300);
        assertEquals(101, MainCanvas.currentState);
        choose(2);
        GameDriver.await(104, 2000);
        choose(1);
        GameDriver.await(5, 2000);
        MainCanvas.instance.hideNotify();
        Thread.sleep(300);
        MainCanvas.instance.showNotify();
        Thread.sleep(300);
        assertEquals(5, MainCanvas.currentState);
    }
}
