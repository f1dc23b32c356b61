package unnamed;

/**
 * The hint pointer. Level draws image 28 with its bottom-right corner at (x, y) while visible,
 * over a pulse on the same cell.
 */
public final class Marker {
    private static final int[] PULSE = {73, 74};
    public Animation animation;
    public boolean visible;
    public float x;
    public float y;

    public Marker() {
        this.animation = new Animation(PULSE, 0.3f, 0, 0, true);
        this.animation.done = true;
    }

    final void show(final int x, final int y) {
        this.visible = true;
        this.x = x;
        this.y = y;
        this.animation = new Animation(PULSE, 0.3f, x, y, true);
    }

    final void hide() {
        this.visible = false;
        this.animation.done = true;
    }
}
