package unnamed;

/**
 * A short frame animation at a fixed board-local point: the flash of a cleared gem and the pulse
 * of the hint marker. A looping one runs until done is set; another is done after its last frame.
 */
public final class Animation {
    public int[] frames;
    public float time;
    public float period;
    public int x;
    public int y;
    public boolean done;
    private final boolean loop;

    public Animation(final int[] frames, final float period, final int x, final int y, final boolean loop) {
        this.frames = frames;
        this.period = period;
        this.x = x;
        this.y = y;
        this.loop = loop;
    }

    public final void update(final float delta) {
        this.time += delta;
        if (!this.loop && this.time >= this.frames.length * this.period) {
            this.done = true;
        }
    }

    public final void paint(final GameBuffer gameBuffer) {
        if (!this.done) {
            LoadProgress.drawFrame(this.frames[(int)(this.time / this.period) % this.frames.length], this.x, this.y, 0);
        }
    }
}
