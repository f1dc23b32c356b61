/*
 * Keeps the board cell picked for a swap and, while active, draws cursor frame 1 centred on it,
 * turning the column and row into pixels with the cell size.
 */
package unnamed;

/**
 * The selected gem cell, the first half of a swap.
 */
public final class Selection {
    public boolean active;
    public int column;
    public int row;
    private final int cellSize;

    public Selection(final int cellSize) {
        this.cellSize = cellSize;
    }

    public final void paint(final GameBuffer gameBuffer) {
        if (this.active) {
            // The centre is the index times cellSize plus half a cell, so column 2 with cellSize
            // 20 gives x = 50.
            LoadProgress.drawFrame(LoadProgress.cursorFrames[1], this.column * this.cellSize + this.cellSize / 2, this.row * this.cellSize + this.cellSize / 2, 0);
        }
    }
}
