package unnamed;

/**
 * A menu of option rows shown through OptionMenu. The shared instance serves the language list
 * (states 2 and 7) and the pause menu (101); subclasses set their own rows and may replace any of
 * reset, readInput, update and paint.
 */
public class MenuScreen {
    private static MenuScreen instance;
    public boolean repaintPending;
    public boolean confirm;
    public boolean back;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    /** Text index of the title, or -1 for none. */
    public short titleIndex;
    /** One row of text indices per option, as OptionMenu.setup takes them. */
    public short[][] entries;
    /** The state each row leads to. A row that leads to the current state only changes its value. */
    public short[] targetStates;

    protected MenuScreen() {
        // The pause menu: continue, restart level, quit to the main menu.
        this.titleIndex = 19;
        this.entries = new short[][]{{21}, {22}, {26}};
        this.targetStates = new short[]{100, 110, 104};
    }

    public static MenuScreen getInstance() {
        if (instance == null) {
            instance = new MenuScreen();
        }

        return instance;
    }

    public void resetInput() {
        this.confirm = false;
        this.back = false;
        this.up = false;
        this.down = false;
        this.left = false;
        this.right = false;
    }

    public void reset() {
        this.resetInput();
        switch (MainCanvas.currentState) {
            case 2:
            case 7:
                // State 2 can be entered before any language is chosen, with the index still -1.
                if (StringTable.languageIndex < 0) {
                    StringTable.languageIndex = 0;
                }

                // One row per language file, labelled with its name from languageNames. No title,
                // since no language file may be loaded yet.
                short[][] rows = new short[StringTable.languageFiles.length][];
                for (int i = 0; i < rows.length; i++) {
                    rows[i] = new short[]{(short) i};
                }

                GameScreens.setMenu(rows, (short) -1, null);
                return;
            case 101:
                // The pause menu lies over the level, which is drawn once more beneath it.
                GameScreens.layout();
                AudioManager.stopAll();
                this.repaintPending = true;
            default:
                GameScreens.setMenu(this.entries, this.titleIndex, null);
        }
    }

    public void readInput() {
        this.back = MainCanvas.consumeKeyBit((byte) 6, true) || TouchInput.isButtonDown(1);
    }

    public void update(float dt) {
        OptionMenu.update(dt);
        int state = MainCanvas.currentState;
        if (OptionMenu.confirmed) {
            OptionMenu.confirmed = false;
            if (state == 2 || state == 7) {
                StringTable.languageIndex = OptionMenu.itemCount == 1 ? OptionMenu.selectedIndex[0] : OptionMenu.focusedRow;
                SaveSlots.load(StringTable.languageFiles[StringTable.languageIndex], 0, StringTable.strings);
                MainCanvas.setNextState(state == 2 ? 3 : 6);
                AudioManager.stopAll();
                AudioManager.playSound((byte) 0);
            } else if (this.targetStates[OptionMenu.focusedRow] != state) {
                MainCanvas.setNextState(this.targetStates[OptionMenu.focusedRow]);
                AudioManager.stopAll();
                AudioManager.playSound((byte) 0);
            }
        }

        // Back leaves every state but 2, where a language must be chosen.
        if (this.back) {
            this.back = false;
            if (state != 2) {
                MainCanvas.setNextState(state == 7 ? 6 : state == 101 ? 100 : 5);
                AudioManager.stopAll();
                AudioManager.playSound((byte) 0);
            }
        }
    }

    /**
     * Draws the language list of states 2 and 7. MainCanvas draws the pause menu itself.
     */
    public void paint(GameBuffer g) {
        OptionMenu.draw(g);
        OptionMenu.drawSoftKeys(g, 0, MainCanvas.currentState == 2 ? -1 : 6);
    }
}
