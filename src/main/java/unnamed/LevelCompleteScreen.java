package unnamed;

/**
 * The level briefing (state 17): a heading and a body text chosen by the level's kind, laid out
 * and driven by GameScreens. The defaults are those of kind 1, for a level file that can't be read.
 */
public final class LevelCompleteScreen {
    private static LevelCompleteScreen instance;
    public ScrollList list;
    public boolean confirmRequested;
    public boolean backRequested;
    public int kind;
    public int textIndex = 57;
    public int bodyIndex = 36;
    public int titleY;
    public int labelY;
    public int listY;

    public static LevelCompleteScreen getInstance() {
        if (instance == null) {
            instance = new LevelCompleteScreen();
        }

        return instance;
    }
}
