package unnamed;

/**
 * A unit standing on a board cell. action 0 is at rest, 1 shakes after a hit, 2 hops after a won
 * level, 3 sinks and vanishes after a lost one. done is false while an end action runs.
 */
public final class Unit {
    public UnitStats stats;
    public int column;
    public int row;
    public boolean done = true;
    int action;
    float time;
    private final int cellSize;

    public Unit(final int column, final int row, final int side, final int hp, final int cellSize) {
        this.column = column;
        this.row = row;
        this.stats = new UnitStats(side, hp);
        this.cellSize = cellSize;
    }

    /**
     * Takes one hit; at hp 0 the unit turns to side 0. Returns true when it turned.
     */
    final boolean hit() {
        this.action = 1;
        this.time = 0.0f;
        if (--this.stats.hp <= 0) {
            this.stats.side = 0;
            return true;
        }
        return false;
    }

    public final void start() {
        this.action = 2;
        this.time = 0.0f;
        this.done = false;
    }

    public final void finish() {
        this.action = 3;
        this.time = 0.0f;
        this.done = false;
    }

    final void update(final float delta) {
        if (this.action == 0 || this.done) {
            return;
        }
        this.time += delta;
        if (this.action == 1 && this.time >= 0.3f) {
            this.action = 0;
        }
        else if (this.action > 1 && this.time >= 1.0f) {
            this.done = true;
        }
    }

    public final void paint(final GameBuffer gameBuffer) {
        int x = this.column * this.cellSize + this.cellSize / 2;
        int y = this.row * this.cellSize + this.cellSize / 2;
        switch (this.action) {
            case 1:
                x += ((int)(this.time * 30.0f) & 1) == 0 ? 2 : -2;
                break;
            case 2:
                // two hops of a quarter cell in the second
                final float t = this.time * 2.0f % 1.0f;
                y -= (int)(this.cellSize * t * (1.0f - t));
                break;
            case 3:
                if (this.done) {
                    return;
                }
                y += (int)(this.time * this.cellSize / 2);
                break;
            default:
                break;
        }
        LoadProgress.drawFrame(70 + this.stats.side, x, y, 0);
    }
}
