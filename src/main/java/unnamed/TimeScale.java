package unnamed;

/**
 * The game loop multiplies each raw frame delta by the scale. Nothing sets a scale other than 1,
 * so dt is the raw delta.
 */
public final class TimeScale {
    private static float delta;
    private static float scale;

    static {
        scale = 1.0f;
    }

    private TimeScale() {}

    public static void setDelta(final float delta) {
        TimeScale.delta = delta;
    }

    public static float getScale() {
        return scale;
    }

    public static void reset() {
        scale = 1.0f;
    }
}
