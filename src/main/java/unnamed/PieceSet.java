package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The board of a level: tiles, gems and units, read from the level resource after its header.
 * It runs the rules of play. A swap of two neighbouring gems must make a line of three or more
 * equal gems in a row or column, or the gems swap back. Lines vanish, the gems above fall down
 * their run of gem cells and the top of each run refills, and new lines clear as a cascade that
 * scores more. Every cleared gem scores, adds time and hits the enemy units beside it.
 */
public final class PieceSet {
    private static final int[] FLASH = {66, 67, 68};
    private static final Random random = new Random();
    public int columns;
    public int rows;
    public int cellSize;
    public int colours;
    public Tile[][] tiles;
    public Unit[] units;
    public Selection selection;
    public boolean cursorVisible;
    public int cursorColumn;
    public int cursorRow;
    public Marker marker;
    public boolean cleared;
    public Board controls;
    // true while nothing moves and nothing is left to resolve, so the player may act
    boolean idle = true;
    // 1 for the lines a move makes, one more for each cascade after it
    int chain;
    // the two cells of the swap in progress, null when none
    private int[] swap;
    private boolean swappedBack;
    private float idleTime;
    private float endTime;
    private boolean resultShown;

    /**
     * Reads columns, rows, cell size and colour count (one byte each), a kind byte per tile row by
     * row, then a unit count and four bytes per unit: column, row, side and hp.
     */
    public PieceSet(final DataInputStream stream) throws IOException {
        this.columns = stream.readUnsignedByte();
        this.rows = stream.readUnsignedByte();
        this.cellSize = stream.readUnsignedByte();
        this.colours = stream.readUnsignedByte();
        this.tiles = new Tile[this.columns][this.rows];
        for (int r = 0; r < this.rows; ++r) {
            for (int c = 0; c < this.columns; ++c) {
                this.tiles[c][r] = new Tile(this, c, r, stream.readUnsignedByte());
            }
        }
        this.units = new Unit[stream.readUnsignedByte()];
        for (int i = 0; i < this.units.length; ++i) {
            this.units[i] = new Unit(stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), stream.readUnsignedByte(), this.cellSize);
        }
        this.selection = new Selection(this.cellSize);
        this.marker = new Marker();
        this.cursorVisible = true;
        Overlays.first.clear();
        Overlays.second.clear();
        this.fill();
    }

    /**
     * A gem cell is a kind 0 tile inside the outer ring.
     */
    public final boolean isInner(final int c, final int r) {
        return c >= 1 && c < this.columns - 1 && r >= 1 && r < this.rows - 1;
    }

    /**
     * Gives every gem cell a random colour with no line ready made, again until a move exists.
     */
    final void fill() {
        do {
            for (int c = 1; c < this.columns - 1; ++c) {
                for (int r = 1; r < this.rows - 1; ++r) {
                    this.tiles[c][r].gem.colour = -1;
                }
            }
            for (int c = 1; c < this.columns - 1; ++c) {
                for (int r = 1; r < this.rows - 1; ++r) {
                    if (this.tiles[c][r].kind == 0) {
                        do {
                            this.tiles[c][r].gem.colour = random.nextInt(this.colours);
                        } while (this.lineThrough(c, r));
                    }
                }
            }
        } while (this.findMove() < 0);
    }

    /**
     * True when the gem at (c, r) lies in a row or column line of three or more of its colour.
     */
    final boolean lineThrough(final int c, final int r) {
        final int colour = this.tiles[c][r].gem.colour;
        if (colour < 0) {
            return false;
        }
        return this.run(c, r, 1, 0, colour) + this.run(c, r, -1, 0, colour) >= 2
                || this.run(c, r, 0, 1, colour) + this.run(c, r, 0, -1, colour) >= 2;
    }

    // counts the gems of the colour next to (c, r) going in direction (dc, dr)
    private int run(int c, int r, final int dc, final int dr, final int colour) {
        int count = 0;
        for (c += dc, r += dr; c >= 0 && c < this.columns && r >= 0 && r < this.rows && this.tiles[c][r].gem.colour == colour; c += dc, r += dr) {
            ++count;
        }
        return count;
    }

    /**
     * Returns the cell c + r * columns of a gem that a swap to the right or down turns into a
     * line, or -1 when no move is left.
     */
    final int findMove() {
        for (int c = 1; c < this.columns - 1; ++c) {
            for (int r = 1; r < this.rows - 1; ++r) {
                if (this.makesLine(c, r, c + 1, r) || this.makesLine(c, r, c, r + 1)) {
                    return c + r * this.columns;
                }
            }
        }
        return -1;
    }

    final boolean makesLine(final int c1, final int r1, final int c2, final int r2) {
        final Gem a = this.tiles[c1][r1].gem;
        final Gem b = this.tiles[c2][r2].gem;
        if (a.colour < 0 || b.colour < 0) {
            return false;
        }
        int colour = a.colour;
        a.colour = b.colour;
        b.colour = colour;
        final boolean line = this.lineThrough(c1, r1) || this.lineThrough(c2, r2);
        b.colour = a.colour;
        a.colour = colour;
        return line;
    }

    /**
     * Starts swapping two neighbouring gems; if the swap makes no line they swap back.
     */
    final void trySwap(final int c1, final int r1, final int c2, final int r2) {
        this.wake();
        this.exchange(c1, r1, c2, r2);
        this.swap = new int[] {c1, r1, c2, r2};
        this.swappedBack = false;
        sound(2);
    }

    private void exchange(final int c1, final int r1, final int c2, final int r2) {
        final Gem gem = this.tiles[c1][r1].gem;
        this.tiles[c1][r1].gem = this.tiles[c2][r2].gem;
        this.tiles[c2][r2].gem = gem;
        gem.state = 1;
        gem.layer = 1;
        this.tiles[c1][r1].gem.state = 1;
    }

    /**
     * Red item: clears the gems of the 3x3 block around (c, r).
     */
    final void clearArea(final int c, final int r) {
        this.wake();
        this.chain = 1;
        for (int i = c - 1; i <= c + 1; ++i) {
            for (int j = r - 1; j <= r + 1; ++j) {
                this.clearGem(i, j);
            }
        }
        sound(6);
    }

    /**
     * Green item: clears every gem of the colour of the gem at (c, r).
     */
    final void clearColour(final int c, final int r) {
        final int colour = this.tiles[c][r].gem.colour;
        this.wake();
        this.chain = 1;
        for (int i = 1; i < this.columns - 1; ++i) {
            for (int j = 1; j < this.rows - 1; ++j) {
                if (this.tiles[i][j].gem.colour == colour) {
                    this.clearGem(i, j);
                }
            }
        }
        sound(6);
    }

    /**
     * Clears every gem that lies in a line. Returns how many.
     */
    final int clearLines() {
        final boolean[][] inLine = new boolean[this.columns][this.rows];
        int count = 0;
        for (int c = 0; c < this.columns; ++c) {
            for (int r = 0; r < this.rows; ++r) {
                if (inLine[c][r] = this.lineThrough(c, r)) {
                    ++count;
                }
            }
        }
        if (count > 0) {
            ++this.chain;
            for (int c = 0; c < this.columns; ++c) {
                for (int r = 0; r < this.rows; ++r) {
                    if (inLine[c][r]) {
                        this.clearGem(c, r);
                    }
                }
            }
            sound(4);
        }
        return count;
    }

    /**
     * Starts the gem at (c, r) vanishing. Until the level has ended it scores 10 per chain step,
     * gives half a second to the timer and hits each enemy unit beside it; a unit that turns
     * scores 100.
     */
    private void clearGem(final int c, final int r) {
        final Gem gem = this.tiles[c][r].gem;
        if (gem.colour < 0 || gem.state == 3) {
            return;
        }
        gem.state = 3;
        gem.layer = 1;
        gem.time = 0.0f;
        this.tiles[c][r].effect = new Animation(FLASH, 0.25f / FLASH.length, (int)gem.x, (int)gem.y, false);
        Overlays.first.spawn(gem.x, gem.y, 1);
        if (this.cleared) {
            return;
        }
        Timing.score += 10 * this.chain;
        if (this.controls != null) {
            this.controls.level.update(0.5f);
        }
        for (int i = 0; i < this.units.length; ++i) {
            final Unit unit = this.units[i];
            if (unit.stats.side == 1 && Math.abs(unit.column - c) + Math.abs(unit.row - r) == 1 && unit.hit()) {
                Timing.score += 100;
                Overlays.second.spawn(unit.column * this.cellSize + this.cellSize / 2, unit.row * this.cellSize + this.cellSize / 2, 4);
                sound(5);
            }
        }
    }

    /**
     * Moves the gems of each column down their runs of gem cells over the empty ones and refills
     * the top of each run with new gems that drop in from above it. Returns false when no cell
     * was empty.
     */
    final boolean fall() {
        boolean moved = false;
        for (int c = 1; c < this.columns - 1; ++c) {
            int r = this.rows - 2;
            while (r >= 1) {
                if (this.tiles[c][r].kind != 0) {
                    --r;
                    continue;
                }
                final int bottom = r;
                while (r >= 1 && this.tiles[c][r].kind == 0) {
                    --r;
                }
                final int top = r + 1;
                int free = bottom;
                for (int k = bottom; k >= top; --k) {
                    final Gem gem = this.tiles[c][k].gem;
                    if (gem.colour >= 0) {
                        if (k != free) {
                            this.tiles[c][k].gem = this.tiles[c][free].gem;
                            this.tiles[c][free].gem = gem;
                            gem.state = 2;
                            moved = true;
                        }
                        --free;
                    }
                }
                for (int k = free; k >= top; --k) {
                    final Gem gem = this.tiles[c][k].gem;
                    gem.colour = random.nextInt(this.colours);
                    gem.x = c * this.cellSize + this.cellSize / 2;
                    gem.y = (k - (free - top + 1)) * this.cellSize + this.cellSize / 2;
                    gem.state = 2;
                    moved = true;
                }
            }
        }
        return moved;
    }

    /**
     * Runs one frame: gems move (swaps 8 cells/s, falls 10 cells/s) and vanish (0.25 s), effects,
     * units and sparkles run, and once all is still the next rule step is taken. After 5 s at
     * rest the marker points at a move. Once the level has ended and the units have played their
     * end, after 2 s at least, the result screen follows.
     */
    public final void update(final float delta) {
        boolean moving = false;
        for (int c = 0; c < this.columns; ++c) {
            for (int r = 0; r < this.rows; ++r) {
                final Tile tile = this.tiles[c][r];
                final Gem gem = tile.gem;
                if (gem.state == 3) {
                    gem.time += delta;
                    if (gem.time >= 0.25f) {
                        gem.colour = -1;
                        gem.state = 0;
                        gem.layer = 0;
                    }
                    else {
                        moving = true;
                    }
                }
                else if (gem.state != 0) {
                    final float step = (gem.state == 1 ? 8 : 10) * this.cellSize * delta;
                    gem.x = approach(gem.x, c * this.cellSize + this.cellSize / 2, step);
                    gem.y = approach(gem.y, r * this.cellSize + this.cellSize / 2, step);
                    if (gem.x == c * this.cellSize + this.cellSize / 2 && gem.y == r * this.cellSize + this.cellSize / 2) {
                        gem.state = 0;
                        gem.layer = 0;
                    }
                    else {
                        moving = true;
                    }
                }
                if (tile.effect != null) {
                    tile.effect.update(delta);
                    if (tile.effect.done) {
                        tile.effect = null;
                    }
                }
            }
        }
        for (int i = 0; i < this.units.length; ++i) {
            this.units[i].update(delta);
        }
        this.marker.animation.update(delta);
        Overlays.first.update(delta);
        Overlays.second.update(delta);
        if (moving) {
            this.idle = false;
        }
        else if (!this.idle) {
            this.settle();
        }
        if (this.idle && !this.cleared && !this.marker.visible && (this.idleTime += delta) > 5.0f) {
            final int cell = this.findMove();
            this.marker.show(cell % this.columns * this.cellSize + this.cellSize / 2, cell / this.columns * this.cellSize + this.cellSize / 2);
        }
        if (this.cleared && !this.resultShown && (this.endTime += delta) >= 2.0f) {
            for (int i = 0; i < this.units.length; ++i) {
                if (!this.units[i].done) {
                    return;
                }
            }
            this.resultShown = true;
            MainCanvas.setNextState(103);
        }
    }

    private static float approach(final float value, final float target, final float step) {
        if (Math.abs(target - value) <= step) {
            return target;
        }
        return value < target ? value + step : value - step;
    }

    // Takes the next rule step once nothing moves: judge the swap, drop gems, clear lines, or rest.
    private void settle() {
        if (this.swap != null) {
            final boolean line = this.lineThrough(this.swap[0], this.swap[1]) || this.lineThrough(this.swap[2], this.swap[3]);
            if (!line && !this.swappedBack) {
                this.exchange(this.swap[0], this.swap[1], this.swap[2], this.swap[3]);
                this.swappedBack = true;
                sound(3);
                return;
            }
            if (line && !this.cleared && this.controls != null) {
                ++this.controls.level.usedCount;
            }
            this.swap = null;
        }
        if (this.fall() || this.clearLines() > 0) {
            return;
        }
        this.chain = 0;
        if (this.findMove() < 0) {
            this.fill();
        }
        this.idle = true;
    }

    // the player acted: the board is busy and the hint starts over
    private void wake() {
        this.idle = false;
        this.idleTime = 0.0f;
        this.marker.hide();
    }

    private static void sound(final int id) {
        AudioManager.stopSound();
        AudioManager.playSound((byte)id);
    }
}
