package unnamed;

/**
 * Help (state 8): how to play (9) and about (10). Back returns to the main menu.
 */
public final class HelpScreen extends MenuScreen {
    private static HelpScreen instance;

    private HelpScreen() {
        super();
        this.titleIndex = 13;
        this.entries = new short[][]{{17}, {18}};
        this.targetStates = new short[]{9, 10};
    }

    public static HelpScreen getInstance() {
        if (instance == null) {
            instance = new HelpScreen();
        }

        return instance;
    }
}
