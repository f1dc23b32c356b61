package unnamed;

import java.util.Random;

public final class DriftingParticle extends Entity {
    private static final Random rng = new Random();
    private int   spriteIndex;
    private float minSpeed;
    private float speedRange;

    public DriftingParticle(float minSpeed, float speedRange) {
        this.minSpeed   = minSpeed;
        this.speedRange = speedRange;
    }

    public final void spawn(float x, float y) {
        alive = true;
        this.x = x;
        this.y = y;

        // random velocity on each axis, pushed away from zero by minSpeed
        vx = rng.nextInt() % speedRange;
        // The float remainder lies in (-speedRange, speedRange). Adding minSpeed away from zero
        // makes the magnitude at least minSpeed: with minSpeed 20, a raw -12 becomes -32, and a
        // raw 0 becomes -20.
        vx += vx > 0.0F ? minSpeed : -minSpeed;
        vy = rng.nextInt() % speedRange;
        vy += vy > 0.0F ? minSpeed : -minSpeed;

        // Icons 2 to 6.
        spriteIndex = rng.nextInt(5) + 2;
    }

    /**
     * Does nothing; only spawn sets position and velocity.
     */
    public final void respawn(float x, float y) {}

    @Override
    public final void update(float deltaTime) {
        x += vx * deltaTime;
        y += vy * deltaTime;

        // mark dead once outside the screen on both axes (padded by 10px horizontal, 7px vertical)
        if ((x < -10.0F || x > 330.0F) && (y < -7.0F || y > 247.0F)) {
            alive = false;
        }
    }

    @Override
    public final void render(GameBuffer canvas) {
        LoadProgress.drawFrame(LoadProgress.icons[spriteIndex], (int) x, (int) y, 0);
    }
}
