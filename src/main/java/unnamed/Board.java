package unnamed;

/**
 * The player's hand on the board of a level: the cursor, the taps, the swaps and the armed item.
 * MainCanvas sets the input flags on each input event and update acts on them once per frame.
 * mode is the armed item (1 red, 2 green), 0 when none and 11 once the level has ended.
 */
public final class Board {
    public boolean upHeld;
    public boolean downHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean fireHeld;
    public boolean touchDown;
    public int touchCol;
    public int touchRow;
    public boolean touchUp;
    public int touchUpCol;
    public int touchUpRow;
    public Level level;
    public PieceSet pieces;
    public int pendingMoves;
    public int mode;
    private int ticks;

    public Board(final Level level, final PieceSet pieces, final int col, final int row) {
        this.level = level;
        this.pieces = pieces;
        pieces.cursorColumn = col;
        pieces.cursorRow = row;
        pieces.controls = this;
    }

    /**
     * Acts on each input flag once and clears it: a direction moves the cursor one cell, fire
     * acts at the cursor, a tap moves the cursor there and acts, and a release on the cell next
     * to a tapped and selected gem swaps the two.
     */
    public final void update() {
        final PieceSet p = this.pieces;
        ++this.ticks;
        if (this.mode == 11) {
            this.upHeld = this.downHeld = this.leftHeld = this.rightHeld = this.fireHeld = this.touchDown = this.touchUp = false;
            return;
        }
        if (this.upHeld) {
            this.upHeld = false;
            this.moveCursor(0, -1);
        }
        if (this.downHeld) {
            this.downHeld = false;
            this.moveCursor(0, 1);
        }
        if (this.leftHeld) {
            this.leftHeld = false;
            this.moveCursor(-1, 0);
        }
        if (this.rightHeld) {
            this.rightHeld = false;
            this.moveCursor(1, 0);
        }
        if (this.fireHeld) {
            this.fireHeld = false;
            this.act(p.cursorColumn, p.cursorRow);
        }
        if (this.touchDown) {
            this.touchDown = false;
            if (p.isInner(this.touchCol, this.touchRow)) {
                p.cursorColumn = this.touchCol;
                p.cursorRow = this.touchRow;
                p.cursorVisible = false;
                this.act(this.touchCol, this.touchRow);
            }
        }
        if (this.touchUp) {
            this.touchUp = false;
            final Selection s = p.selection;
            if (p.isInner(this.touchUpCol, this.touchUpRow) && s.active && s.column == this.touchCol && s.row == this.touchRow
                    && Math.abs(this.touchUpCol - this.touchCol) + Math.abs(this.touchUpRow - this.touchRow) == 1) {
                this.act(this.touchUpCol, this.touchUpRow);
            }
        }
    }

    private void moveCursor(final int dc, final int dr) {
        final PieceSet p = this.pieces;
        p.cursorColumn = Math.max(1, Math.min(p.columns - 2, p.cursorColumn + dc));
        p.cursorRow = Math.max(1, Math.min(p.rows - 2, p.cursorRow + dr));
        p.cursorVisible = true;
    }

    /**
     * On a gem cell while the board is at rest: uses the armed item there, or selects the gem,
     * drops the selection, swaps with the selected neighbour, or moves the selection here.
     */
    private void act(final int c, final int r) {
        final PieceSet p = this.pieces;
        final Selection s = p.selection;
        if (p.tiles[c][r].kind != 0 || !p.idle) {
            return;
        }
        if (this.pendingMoves > 0) {
            if (this.mode == 1) {
                p.clearArea(c, r);
            }
            else {
                p.clearColour(c, r);
            }
            // the last pick spends one item of the armed kind
            if (--this.pendingMoves == 0) {
                if (this.mode == 1) {
                    PlayerProgress.setRed(PlayerProgress.getRed() - 1);
                }
                else {
                    PlayerProgress.setGreen(PlayerProgress.getGreen() - 1);
                }
                this.mode = 0;
            }
            return;
        }
        if (s.active && s.column == c && s.row == r) {
            s.active = false;
        }
        else if (s.active && Math.abs(s.column - c) + Math.abs(s.row - r) == 1) {
            s.active = false;
            p.trySwap(s.column, s.row, c, r);
        }
        else {
            s.active = true;
            s.column = c;
            s.row = r;
        }
    }

    /**
     * 0 drops the armed item without spending it, 1 or 2 arms the red or green item for one pick,
     * and 11 ends input for a finished level.
     */
    public final void applyMove(final int move) {
        this.mode = move;
        this.pendingMoves = move == 1 || move == 2 ? 1 : 0;
        if (move == 11) {
            this.pieces.selection.active = false;
            this.pieces.cursorVisible = false;
            this.pieces.marker.hide();
        }
    }

    /**
     * Stops the hit shake of a unit so that its end action starts from its cell.
     */
    public final void applyMove(final Unit unit) {
        unit.action = 0;
        unit.time = 0.0f;
    }

    /**
     * Blinks the icon of the armed item on the cursor cell.
     */
    public final void paint(final GameBuffer gameBuffer) {
        final PieceSet p = this.pieces;
        if (this.pendingMoves > 0 && (this.ticks & 8) == 0) {
            LoadProgress.drawFrame(24 + this.mode, p.cursorColumn * p.cellSize + p.cellSize / 2, p.cursorRow * p.cellSize + p.cellSize / 2, 0);
        }
    }
}
