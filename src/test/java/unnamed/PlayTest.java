package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ByteArrayInputStream;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Playing levels (100) to their result (103) in name order on one game, then the rules. The
 * play-*.dat boards have eight gem cells around a unit, so every line touches it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayTest {
    @Test
    public void play1BriefingStartsTheLevelThatKeysAndPointerPlay() throws Exception {
        GameDriver.startToSoundQuestion();
        PlayerProgress.setWorld(0);
        PlayerProgress.setLevel(1);
        GameDriver.enter(17);
        GameDriver.key(GameDriver.FIRE);
        GameDriver.await(100, 5000);
        GameDriver.frames(2);
        Level level = LevelHolder.level;
        assertEquals("/l1.dat", LevelHolder.path);
        assertEquals(2, level.type);
        inPlay(level);
        keyMove(level.board, move(level.board));
        settled(level, 1);
        drag(level, move(level.board));
        settled(level, 2);
    }

    @Test
    public void play2ScoreLevelIsWonAndPaysItsRewardOnce() throws Exception {
        Level level = play("/play-score.dat");
        long coins = PlayerProgress.getCoins();
        drag(level, move(level.board));
        GameDriver.await(103, 8000);
        assertEquals(3, level.getStarRating());
        assertEquals(3, PlayerProgress.stars[0][1]);
        assertEquals(2, level.board.units[0].action);
        long paid = coins + PlayerProgress.computeReward(3, Timing.score);
        assertEquals(paid, PlayerProgress.getCoins());
        Thread.sleep(500);
        assertEquals(paid, PlayerProgress.getCoins());
    }

    @Test
    public void play3SurvivalIsWonWithoutMovesAndNextOpensTheNextWorld() throws Exception {
        play("/play-survive.dat");
        GameDriver.await(103, 8000);
        assertEquals(1, LevelHolder.level.getStarRating());
        // "next" after level 12 of world 1, world 2 open: its first level
        PlayerProgress.setLevel(11);
        PlayerProgress.unlockWorld(1);
        confirm();
        GameDriver.await(17, 2000);
        assertEquals(1, PlayerProgress.getWorld());
        assertEquals(0, PlayerProgress.getLevel());
    }

    @Test
    public void play4LevelIsLostWhenTheTimerRunsOut() throws Exception {
        Level level = play("/play-lost.dat");
        long coins = PlayerProgress.getCoins();
        GameDriver.await(103, 8000);
        assertEquals(0, level.getStarRating());
        assertEquals(0, PlayerProgress.stars[1][0]);
        assertEquals(coins, PlayerProgress.getCoins());
        assertEquals(3, level.board.units[0].action);
    }

    @Test
    public void play5ConquestIsWonByTurningTheEnemyAndNextGoesToALockedWorld() throws Exception {
        Level level = play("/play-conquer.dat");
        keyMove(level.board, move(level.board));
        GameDriver.await(103, 8000);
        assertEquals(0, level.board.units[0].stats.side);
        assertEquals(1, level.usedCount);
        assertEquals(3, level.getStarRating());
        // "next" after level 12 of world 2, world 3 locked: world select
        PlayerProgress.setLevel(11);
        confirm();
        GameDriver.await(12, 2000);
        assertEquals(2, PlayerProgress.getWorld());
    }

    @Test
    public void linesOfThreeAreFoundInRowsAndColumns() throws Exception {
        PieceSet p = board(6, 6);
        colour(p, "0001", "1231", "2321", "3220");
        assertTrue(p.lineThrough(1, 1) && p.lineThrough(3, 1) && p.lineThrough(4, 3));
        assertFalse(p.lineThrough(2, 4) || p.lineThrough(3, 3));
        assertEquals(6, p.clearLines());
        assertEquals(3, p.tiles[4][2].gem.state);
    }

    @Test
    public void aSwapWithoutALineGoesBackUncountedAndOneWithALineCounts() throws Exception {
        PieceSet p = board(5, 5);
        Level level = joined(p);
        colour(p, "010", "203", "132");
        p.trySwap(1, 3, 2, 3);
        run(p);
        assertEquals("1 3 0", p.tiles[1][3].gem.colour + " " + p.tiles[2][3].gem.colour + " " + level.usedCount);
        p.trySwap(2, 1, 2, 2);
        run(p);
        assertEquals(1, level.usedCount);
    }

    @Test
    public void gemsFallDownTheirRunAndTheTopRefills() throws Exception {
        PieceSet p = board(5, 6);
        p.tiles[2][2].kind = 1;
        colour(p, "012", "1-3", "2-1", "-32");
        Gem top = p.tiles[1][1].gem, middle = p.tiles[1][3].gem, above = p.tiles[2][1].gem;
        assertTrue(p.fall());
        assertSame(middle, p.tiles[1][4].gem);
        assertSame(top, p.tiles[1][2].gem);
        assertTrue(p.tiles[1][1].gem.colour >= 0 && p.tiles[1][1].gem.state == 2);
        // the ground tile stops the fall: the gem above stays, the cell below refills
        assertSame(above, p.tiles[2][1].gem);
        assertTrue(p.tiles[2][3].gem.colour >= 0);
        assertFalse(p.fall());
    }

    @Test
    public void aCascadeScoresTenPerGemTimesItsStep() throws Exception {
        PieceSet p = board(5, 6);
        colour(p, "012", "321", "312", "030");
        Timing.score = 0;
        p.trySwap(1, 4, 2, 4);
        p.update(1f);
        assertEquals(30, Timing.score);
        p.update(0.3f);
        p.update(1f);
        assertEquals(2, p.chain);
        int cleared = 0;
        for (int i = 0; i < 30; i++) {
            cleared += p.tiles[i % 5][i / 5].gem.state == 3 ? 1 : 0;
        }
        assertEquals(3, p.tiles[2][4].gem.state);
        assertEquals(30 + 20 * cleared, Timing.score);
    }

    @Test
    public void clearsBesideAnEnemyHitItUntilItTurnsAndAddTime() throws Exception {
        PieceSet p = board(5, 5, 2, 2, 1, 2);
        joined(p);
        p.tiles[2][2].kind = 1;
        colour(p, "000", "1-2", "213");
        Timing.score = 0;
        Level.timer = 10;
        p.clearLines();
        assertEquals(1, p.units[0].stats.side);
        assertEquals(11.5f, Level.timer, 0.01f);
        colour(p, "000", "1-2", "111");
        p.clearLines();
        assertEquals(0, p.units[0].stats.side);
        assertEquals(30 + 60 + 100, Timing.score);
    }

    @Test
    public void starsFollowEachTypesThresholds() throws Exception {
        GameDriver.start();
        Level[] levels = {new Level("/l0.dat"), new Level("/l1.dat"), new Level("/l2.dat")};
        // types 1, 2, 3 rate seconds taken, score, moves: each at its edges
        Level.timer = 1;
        assertEquals("333", stars(levels, 30, 840, 6));
        assertEquals("222", stars(levels, 60, 420, 12));
        assertEquals("111", stars(levels, 61, 419, 13));
        Level.timer = -0.1f;
        assertEquals("000", stars(levels, 30, 840, 6));
    }

    private static String stars(Level[] levels, float seconds, long score, int moves) {
        levels[0].progressValue = seconds;
        Timing.score = score;
        levels[2].usedCount = moves;
        return "" + levels[0].getStarRating() + levels[1].getStarRating() + levels[2].getStarRating();
    }

    /** Joins the board to a level, as Level does, to count moves and add time. */
    private static Level joined(PieceSet p) throws Exception {
        GameDriver.start();
        Level level = new Level("/play-conquer.dat");
        new Board(level, p, 2, 2);
        return level;
    }

    /** Gem cells in a ring of void, four colours; units as column, row, side, hp. */
    private static PieceSet board(int columns, int rows, int... units) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[] {(byte) columns, (byte) rows, 24, 4});
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                bytes.write(r == 0 || c == 0 || r == rows - 1 || c == columns - 1 ? 2 : 0);
            }
        }
        bytes.write(units.length / 4);
        for (int u : units) {
            bytes.write(u);
        }
        return new PieceSet(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
    }

    /** Sets the gem colours of the inner cells, a string per row, a digit per colour, '-' empty. */
    private static void colour(PieceSet p, String... rows) {
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < rows[r].length(); c++) {
                p.tiles[c + 1][r + 1].gem.colour = rows[r].charAt(c) == '-' ? -1 : rows[r].charAt(c) - '0';
            }
        }
    }

    /** Runs the board's frames until it rests. */
    private static void run(PieceSet p) {
        for (int i = 0; i < 200 && !p.idle; i++) {
            p.update(0.05f);
        }
    }

    /** Builds a test file's level as MainCanvas does on 17 to 100, while the loop rests in 101. */
    private static Level play(String file) throws Exception {
        GameDriver.enter(101);
        GameDriver.frames(2);
        LevelHolder.level = new Level(file);
        GameDriver.enter(100);
        inPlay(LevelHolder.level);
        return LevelHolder.level;
    }

    /** Waits until the intro banner has gone. */
    private static void inPlay(Level level) throws Exception {
        for (int i = 0; i < 200 && !(level.finished && level.started); i++) {
            Thread.sleep(50);
        }
        assertTrue(level.finished && level.started);
    }

    /** Waits until the level has counted the moves and the board rests. */
    private static void settled(Level level, int moves) throws Exception {
        for (int i = 0; i < 200 && !(level.usedCount == moves && level.board.idle); i++) {
            Thread.sleep(20);
        }
        assertEquals(moves, level.usedCount);
    }

    /** {c1, r1, c2, r2} of a swap that makes a line: the board names the gem; right, else down. */
    private static int[] move(PieceSet p) {
        int cell = p.findMove(), c = cell % p.columns, r = cell / p.columns;
        return p.makesLine(c, r, c + 1, r) ? new int[] {c, r, c + 1, r} : new int[] {c, r, c, r + 1};
    }

    /** Moves the cursor with the arrows, selects with 5, then swaps with fire on the neighbour. */
    private static void keyMove(PieceSet p, int[] m) throws Exception {
        for (int k = 0; k < 4; k += 2) {
            for (int i = 0; i < 20 && (p.cursorColumn != m[k] || p.cursorRow != m[k + 1]); i++) {
                GameDriver.key(p.cursorColumn < m[k] ? GameDriver.RIGHT : p.cursorColumn > m[k] ? GameDriver.LEFT
                        : p.cursorRow < m[k + 1] ? GameDriver.DOWN : GameDriver.UP);
            }
            GameDriver.key(k == 0 ? '5' : GameDriver.FIRE);
        }
    }

    /** Presses the pointer on the move's first cell, releases it on the second. */
    private static void drag(Level level, int[] m) throws Exception {
        int x = level.offsetX + level.board.cellSize / 2, y = level.offsetY + level.board.cellSize / 2, size = level.board.cellSize;
        MainCanvas.instance.pointerPressed(x + m[0] * size, y + m[1] * size);
        Thread.sleep(80);
        MainCanvas.instance.pointerReleased(x + m[2] * size, y + m[3] * size);
        Thread.sleep(80);
    }

    /** Confirms the chosen button; a first press may only end the stars' animation. */
    private static void confirm() throws Exception {
        for (int i = 0; i < 2 && MainCanvas.currentState == 103; i++) {
            GameDriver.key(GameDriver.FIRE);
            Thread.sleep(300);
        }
    }
}
