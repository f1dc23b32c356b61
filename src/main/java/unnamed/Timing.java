package unnamed;

/**
 * The score of the level in play. Level clears it, cleared gems and converted units raise it.
 */
public final class Timing {
    public static long score;

    private Timing() {}
}
