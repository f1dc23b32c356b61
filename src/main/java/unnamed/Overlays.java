package unnamed;

/**
 * Two pools of sparkles drawn over the board in board-local coordinates: first flies off where
 * gems clear, second where an enemy unit turns.
 */
public final class Overlays {
    public static Overlays first;
    public static Overlays second;
    private final Entity[] pool;

    static {
        first = new Overlays(16, 40.0f, 40.0f);
        second = new Overlays(8, 60.0f, 60.0f);
    }

    private Overlays(final int size, final float minSpeed, final float speedRange) {
        this.pool = new Entity[size];
        for (int i = 0; i < size; ++i) {
            this.pool[i] = new DriftingParticle(minSpeed, speedRange);
        }
    }

    /**
     * Starts up to count idle sparkles at (x, y).
     */
    final void spawn(final float x, final float y, int count) {
        for (int i = 0; i < this.pool.length && count > 0; ++i) {
            if (!this.pool[i].alive) {
                this.pool[i].spawn(x, y);
                --count;
            }
        }
    }

    final void update(final float delta) {
        for (int i = 0; i < this.pool.length; ++i) {
            if (this.pool[i].alive) {
                this.pool[i].update(delta);
            }
        }
    }

    final void clear() {
        for (int i = 0; i < this.pool.length; ++i) {
            this.pool[i].alive = false;
        }
    }

    public final void paint(final GameBuffer gameBuffer) {
        for (int i = 0; i < this.pool.length; ++i) {
            if (this.pool[i].alive) {
                this.pool[i].render(gameBuffer);
            }
        }
    }
}
