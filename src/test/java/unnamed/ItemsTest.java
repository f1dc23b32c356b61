package unnamed;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Items and shops: the main-menu shop (14, 15, 18), the item rules on a board, and in a level the
 * slot menu (102), the use of owned items, and buying from inside the level (105-108). The
 * methods share one running game, in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ItemsTest {
    private static final int LEFT_SOFT = GameDriver.LEFT_SOFT, RIGHT_SOFT = GameDriver.RIGHT_SOFT;
    private static final int DOWN = GameDriver.DOWN, RIGHT = GameDriver.RIGHT, FIRE = GameDriver.FIRE;

    @Test
    public void a_mainMenuShopBuysOneItemWithEnoughCoinsAndShowsThePriceWithout() throws Exception {
        GameDriver.startToSoundQuestion();
        GameDriver.key(FIRE);
        GameDriver.await(4, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(5, 2000);
        GameDriver.key(RIGHT);
        Thread.sleep(1300);
        GameDriver.key(RIGHT);
        Thread.sleep(1300);
        PlayerProgress.setCoins(300);
        GameDriver.key(FIRE);
        GameDriver.await(14, 2000);

        // Red costs 100: the question (15), "No" keeps the coins, "Yes" buys exactly one.
        GameDriver.key(FIRE);
        GameDriver.await(15, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(14, 2000);
        assertEquals(300, PlayerProgress.getCoins());
        GameDriver.key(FIRE);
        GameDriver.await(15, 2000);
        GameDriver.key(DOWN);
        GameDriver.key(FIRE);
        GameDriver.await(14, 2000);
        assertEquals(200, PlayerProgress.getCoins());
        assertItems(1, 0, 0);

        // Blue costs 400: too few coins show its price (18), which buys nothing.
        GameDriver.key(RIGHT);
        GameDriver.key(RIGHT);
        GameDriver.key(FIRE);
        GameDriver.await(18, 2000);
        assertEquals(2, RewardScreen.getInstance().selectedItem);
        GameDriver.key(FIRE);
        GameDriver.await(14, 2000);
        // purchase checks the price again, as the question may outlive the coins.
        ShopScreen.purchase();
        assertEquals(200, PlayerProgress.getCoins());
        assertItems(1, 0, 0);
        GameDriver.key(RIGHT_SOFT);
        GameDriver.await(5, 2000);
    }

    @Test
    public void b_redClearsItsSquareAndGreenItsColourEachSpendingOne() throws Exception {
        PlayerProgress.setRed(2);
        PlayerProgress.setGreen(2);
        Board red = restingBoard();
        red.applyMove(1);
        pick(red);
        PieceSet p = red.pieces;
        int c = p.cursorColumn, r = p.cursorRow;
        for (int i = 1; i < p.columns - 1; i++) {
            for (int j = 1; j < p.rows - 1; j++) {
                boolean inSquare = Math.abs(i - c) <= 1 && Math.abs(j - r) <= 1;
                assertEquals(i + "," + j, inSquare && p.tiles[i][j].kind == 0, p.tiles[i][j].gem.state == 3);
            }
        }
        assertEquals(0, red.pendingMoves);
        assertEquals(0, red.mode);
        assertItems(1, 2, 0);

        Board green = restingBoard();
        p = green.pieces;
        int colour = p.tiles[p.cursorColumn][p.cursorRow].gem.colour;
        green.applyMove(2);
        pick(green);
        for (int i = 1; i < p.columns - 1; i++) {
            for (int j = 1; j < p.rows - 1; j++) {
                assertEquals(i + "," + j, p.tiles[i][j].gem.colour == colour, p.tiles[i][j].gem.state == 3);
            }
        }
        assertItems(1, 1, 0);

        // Cancelled, the item is not spent and the pick only selects the gem.
        Board cancelled = restingBoard();
        cancelled.applyMove(1);
        cancelled.applyMove(0);
        pick(cancelled);
        p = cancelled.pieces;
        assertTrue(p.selection.active);
        assertEquals(0, p.tiles[p.cursorColumn][p.cursorRow].gem.state);
        assertItems(1, 1, 0);
    }

    @Test
    public void c_inALevelItemsAreUsedAndBoughtThroughTheSlotMenu() throws Exception {
        PlayerProgress.setWorld(0);
        PlayerProgress.setLevel(1);
        GameDriver.enter(17);
        GameDriver.key(FIRE);
        GameDriver.await(100, 3000);
        // The level is built and its banner slides by before play starts.
        for (int i = 0; i < 150 && (LevelHolder.level == null || !LevelHolder.level.finished); i++) {
            Thread.sleep(50);
        }
        Level level = LevelHolder.level;
        assertTrue(level.started && level.finished);

        // Red, owned: armed on the way back from the slot menu, then spent on the next pick.
        GameDriver.key(LEFT_SOFT);
        GameDriver.await(102, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(100, 2000);
        assertEquals(1, level.controls.mode);
        assertEquals(1, level.controls.pendingMoves);
        // With the item armed, the left soft key cancels it and the slot menu stays shut.
        GameDriver.key(LEFT_SOFT);
        Thread.sleep(200);
        assertEquals(100, MainCanvas.currentState);
        assertEquals(0, level.controls.pendingMoves);
        assertItems(1, 1, 0);
        GameDriver.key(LEFT_SOFT);
        GameDriver.await(102, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(100, 2000);
        long score = Timing.score;
        GameDriver.key(FIRE);
        assertItems(0, 1, 0);
        assertTrue(Timing.score >= score + 90);

        // Blue: bought in the level (102 -> 105 -> 106 -> 107), then used to refill the timer.
        PlayerProgress.setCoins(450);
        GameDriver.key(LEFT_SOFT);
        GameDriver.await(102, 2000);
        GameDriver.key(RIGHT);
        GameDriver.key(RIGHT);
        GameDriver.key(FIRE);
        GameDriver.await(105, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(106, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(107, 2000);
        GameDriver.key(DOWN);
        GameDriver.key(FIRE);
        GameDriver.await(106, 2000);
        assertEquals(50, PlayerProgress.getCoins());
        assertItems(0, 1, 1);
        GameDriver.key(RIGHT_SOFT);
        GameDriver.await(102, 2000);
        Level.timer = 3;
        GameDriver.key(FIRE);
        GameDriver.await(100, 2000);
        assertTrue(Level.timer > level.duration - 1);
        assertItems(0, 1, 0);
        assertFalse(PlayerProgress.dirty);

        // Red, spent and too dear: the price screen, and back to the slot menu.
        GameDriver.key(LEFT_SOFT);
        GameDriver.await(102, 2000);
        GameDriver.key(FIRE);
        GameDriver.await(108, 2000);
        assertEquals(0, RewardScreen.getInstance().selectedItem);
        GameDriver.key(FIRE);
        GameDriver.await(102, 2000);
        GameDriver.key(RIGHT_SOFT);
        GameDriver.await(100, 2000);
        assertEquals(0, level.controls.mode);
    }

    /** A fresh level's board at rest, the cursor on a gem whose square holds only gem cells. */
    private static Board restingBoard() {
        Board board = new Level("/l1.dat").controls;
        PieceSet p = board.pieces;
        for (int c = 2; c < p.columns - 2; c++) {
            for (int r = 2; r < p.rows - 2; r++) {
                if (p.tiles[c][r].kind == 0) {
                    p.cursorColumn = c;
                    p.cursorRow = r;
                    return board;
                }
            }
        }
        throw new AssertionError("no gem cell");
    }

    /** Picks the cursor cell with the fire key, as the loop's input step does. */
    private static void pick(Board board) {
        board.fireHeld = true;
        board.update();
    }

    private static void assertItems(int red, int green, int blue) {
        assertEquals("red", red, PlayerProgress.getRed());
        assertEquals("green", green, PlayerProgress.getGreen());
        assertEquals("blue", blue, PlayerProgress.getBlue());
    }
}
