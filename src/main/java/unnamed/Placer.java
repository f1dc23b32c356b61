package unnamed;

/**
 * Chooses where a particle starts.
 */
public abstract class Placer {
    /** Returns {x, y}. */
    public abstract int[] randomPosition();
}
