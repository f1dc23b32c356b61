package unnamed;

/**
 * Options (state 6): the sound level, the language list (7) and the purchase offer (4). Back
 * returns to the main menu.
 */
public final class OptionsScreen extends MenuScreen {
    private static OptionsScreen instance;

    private OptionsScreen() {
        super();
        this.titleIndex = 9;
        // Sound off, then levels 1 to 3, so the choice is the sound index itself.
        this.entries = new short[][]{{30, 29, 28, 27}, {11}, {12}};
        this.targetStates = new short[]{6, 7, 4};
    }

    public static OptionsScreen getInstance() {
        if (instance == null) {
            instance = new OptionsScreen();
        }

        return instance;
    }

    @Override
    public final void reset() {
        super.reset();
        OptionMenu.setSelected(0, AudioManager.soundIndex);
    }

    @Override
    public final void update(float dt) {
        super.update(dt);
        if (OptionMenu.valueChanged && OptionMenu.focusedRow == 0) {
            AudioManager.soundIndex = OptionMenu.selectedIndex[0];
            AudioManager.soundEnabled = AudioManager.soundIndex != 0;
            AudioManager.apply();
            AudioManager.playSound((byte) 0);
        }
    }
}
