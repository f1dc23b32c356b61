/*
 * Falling particles that sway sideways. spawn and respawn pick a fall speed of 16 to 23, a sway
 * range of 26 to 35, a period of 3 to 12 and a size of 4 to 8; respawn also adds 0 to 239 to
 * baseY. A particle dies below y 240 and is drawn as a square centered on its position.
 */
package unnamed;

import java.util.Random;

public final class SwayingParticle extends Entity {
    private static Random  rng = new Random();
    private float swayRange;
    private float swayPeriod;
    private float swayPhase;
    private int    radius;

    public final void spawn(float x, float y) {
        alive    = true;
        this.x   = x;
        this.y   = y;
        vx       = 0.0F;
        vy       = rng.nextInt(8) + 16;
        swayRange  = rng.nextInt(10) + 26;
        swayPeriod = rng.nextInt(10) + 3;
        swayPhase  = rng.nextFloat();
        radius     = 4 + rng.nextInt(5);
    }

    public final void respawn(float fromX, float baseY) {
        alive    = true;
        x        = fromX;
        y        = baseY + rng.nextInt(240);
        vx       = 0.0F;
        vy       = rng.nextInt(8) + 16;
        swayRange  = rng.nextInt(10) + 26;
        swayPeriod = rng.nextInt(10) + 3;
        swayPhase  = rng.nextFloat();
        radius     = 4 + rng.nextInt(5);
    }

    @Override
    public final void update(float deltaTime) {
        swayPhase += deltaTime;
        // The x velocity is swayRange * cos(pi * phase / period), so the sway repeats every 2 *
        // period, with a sideways reach of swayRange * period / pi.
        x = (float) (x + swayRange * Math.cos(Math.PI * swayPhase / swayPeriod) * deltaTime);
        y += vy * deltaTime;

        if (y > 240.0F) {
            alive = false;
        }
    }

    @Override
    public final void render(GameBuffer canvas) {
        canvas.setColor(-1052683);
        canvas.fillRect((int) x - radius / 2, (int) y - radius / 2, radius, radius);
    }
}
