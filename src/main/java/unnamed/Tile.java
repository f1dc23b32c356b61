package unnamed;

/**
 * One board cell. kind 0 holds a gem, kind 1 is ground without one (it blocks gems and may hold
 * a unit), kind 2 is void. effect is the flash where a gem was cleared, null when none.
 */
public final class Tile {
    public int kind;
    public int column;
    public int row;
    public PieceSet board;
    public Gem gem;
    public Animation effect;

    public Tile(final PieceSet board, final int column, final int row, final int kind) {
        this.board = board;
        this.column = column;
        this.row = row;
        this.kind = kind;
        this.gem = new Gem(column * board.cellSize + board.cellSize / 2, row * board.cellSize + board.cellSize / 2);
    }
}
