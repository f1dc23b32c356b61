package unnamed;

/**
 * About (state 10). GameScreens draws it and follows the hidden code; doneRequested is the back
 * request.
 */
public final class CheatScreen {
    private static CheatScreen instance;
    public boolean doneRequested;

    public static CheatScreen getInstance() {
        if (instance == null) {
            instance = new CheatScreen();
        }

        return instance;
    }
}
