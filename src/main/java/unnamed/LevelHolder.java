package unnamed;

/**
 * Holds the level in play and the resource path it was loaded from.
 */
public final class LevelHolder {
    public static Level level;
    public static String path;

    private LevelHolder() {}
}
