package unnamed;

/**
 * The intro banner of a level: Level sets it up and draws it, MainCanvas slides it in, holds it
 * and slides it out. phase 0 slides in, 1 holds for 2 s, 3 slides out.
 */
public final class SlideTransition {
    public static float offset;
    public static int phase;
    public static float elapsed;
    public static int width;
    public static int height;

    private SlideTransition() {}
}
