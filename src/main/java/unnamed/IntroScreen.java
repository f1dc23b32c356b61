package unnamed;

/**
 * The intro logo (state 1). GameScreens counts elapsed up to the language check.
 */
public final class IntroScreen {
    private static IntroScreen instance;
    public float elapsed;

    public static IntroScreen getInstance() {
        if (instance == null) {
            instance = new IntroScreen();
        }

        return instance;
    }
}
