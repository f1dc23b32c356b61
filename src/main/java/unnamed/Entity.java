package unnamed;

/**
 * A particle of the menu backdrop: a position and velocity, alive until it leaves the screen.
 * Each kind overrides the steps it uses; the others do nothing.
 */
public abstract class Entity {
    public boolean alive;
    public float x;
    public float y;
    public float vx;
    public float vy;

    /** Starts the particle at (x, y). */
    public void spawn(float x, float y) {
    }

    /** Places the particle again, from (x, y). */
    public void respawn(float x, float y) {
    }

    /** Drifter's name for respawn. */
    public void reposition(float x, float y) {
    }

    public abstract void update(float deltaTime);

    public void render(GameBuffer g) {
    }

    /** Drifter's name for render. */
    public void draw(GameBuffer g) {
    }
}
