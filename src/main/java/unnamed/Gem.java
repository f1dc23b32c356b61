package unnamed;

/**
 * The gem of one tile. colour -1 is empty and draws nothing. state 0 is idle, 1 swapping,
 * 2 falling, 3 vanishing; (x, y) is its board-local centre, which moves toward its tile's centre.
 * Layer 1 is drawn above layer 0.
 */
public final class Gem {
    public int state;
    public int layer;
    public int colour = -1;
    public float x;
    public float y;
    float time;

    public Gem(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    public final void paint(final GameBuffer gameBuffer) {
        if (this.colour >= 0) {
            LoadProgress.drawFrame(60 + this.colour, (int)this.x, (int)this.y, 0);
        }
    }
}
