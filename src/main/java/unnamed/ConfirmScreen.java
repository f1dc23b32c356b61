package unnamed;

/**
 * World select (state 12): left and right pick one of the three worlds. An open world leads to
 * its level grid (13); a locked one to the unlock offer (16) when the coins cover its price, or
 * else to the price notice (18). Back returns to the main menu.
 */
public final class ConfirmScreen extends MenuScreen {
    private static ConfirmScreen instance;
    private int cursor;

    private ConfirmScreen() {
        super();
        this.titleIndex = 31;
    }

    public static ConfirmScreen getInstance() {
        if (instance == null) {
            instance = new ConfirmScreen();
        }

        return instance;
    }

    @Override
    public final void reset() {
        this.resetInput();
        this.cursor = PlayerProgress.getWorld();
    }

    @Override
    public final void readInput() {
        // The world tile is centred on the screen, as paint draws it.
        int tileW = LoadProgress.frameSizes[13][3];
        int tileH = LoadProgress.frameSizes[13][4];
        if (!this.confirm) {
            this.confirm = MainCanvas.consumeKeyBit((byte) 4, true) || MainCanvas.consumeKeyBit((byte) 15, true) || MainCanvas.consumeKeyBit((byte) 5, true) || TouchInput.isButtonDown(0) || TouchInput.isBothInside(160 - (tileW >> 1), 120 - (tileH >> 1), tileW, tileH);
        }

        this.back = MainCanvas.consumeKeyBit((byte) 6, true) || TouchInput.isButtonDown(1);
        // The left and right thirds of the screen above the soft-key bar step the world.
        this.left = MainCanvas.consumeKeyBit((byte) 2, true) || MainCanvas.consumeKeyBit((byte) 14, true) || TouchInput.isBothInside(0, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
        this.right = MainCanvas.consumeKeyBit((byte) 3, true) || MainCanvas.consumeKeyBit((byte) 16, true) || TouchInput.isBothInside(213, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
    }

    @Override
    public final void update(float dt) {
        // The cursor stops at the first and last world. Each step makes it the current world.
        if (this.left) {
            this.left = false;
            if (this.cursor > 0) {
                PlayerProgress.setWorld(--this.cursor);
            }
        }

        if (this.right) {
            this.right = false;
            if (this.cursor < PlayerProgress.worldCosts.length - 1) {
                PlayerProgress.setWorld(++this.cursor);
            }
        }

        if (this.back) {
            this.back = false;
            MainCanvas.setNextState(5);
            AudioManager.stopAll();
            AudioManager.playSound((byte) 0);
        }

        if (this.confirm) {
            this.confirm = false;
            if (PlayerProgress.isWorldUnlocked(this.cursor)) {
                MainCanvas.setNextState(13);
            } else if (PlayerProgress.getCoins() >= PlayerProgress.worldCosts[this.cursor]) {
                MainCanvas.setNextState(16);
            } else {
                MainCanvas.setNextState(18);
            }

            AudioManager.stopAll();
            AudioManager.playSound((byte) 0);
        }
    }

    @Override
    public final void paint(GameBuffer g) {
        GameScreens.renderPlayfieldBackground(g);
        ConfigLoader.drawText(g, 1, StringTable.strings[this.titleIndex], 160, GameScreens.viewY + GameScreens.padding, 17, -1);
        int tileW = LoadProgress.frameSizes[13][3];
        int tileH = LoadProgress.frameSizes[13][4];
        int tileX = 160 - (tileW >> 1);
        int tileY = 120 - (tileH >> 1);
        ConfigLoader.drawText(g, 0, StringTable.strings[32], 160, tileY - (ConfigLoader.lineHeight(0) << 1), 17, -1);
        // An open world shows the open tile; a locked one the locked tile with the lock at the
        // middle of its bottom edge, as the level grid draws them.
        if (PlayerProgress.isWorldUnlocked(this.cursor)) {
            LoadProgress.drawFrame(13, tileX, tileY, 0);
        } else {
            LoadProgress.drawFrame(14, tileX, tileY, 0);
            LoadProgress.drawFrame(15, tileX + (tileW >> 1), tileY + tileH, 0);
        }

        ConfigLoader.drawText(g, 2, "" + (this.cursor + 1), 160, tileY + (tileH >> 2));
        // Arrows to the neighbouring worlds, inside the left and right thirds that step to them.
        g.setColor(-5647148);
        if (this.cursor > 0) {
            g.fillTriangle(80, 120, 95, 110, 95, 130);
        }

        if (this.cursor < PlayerProgress.worldCosts.length - 1) {
            g.fillTriangle(240, 120, 225, 110, 225, 130);
        }

        OptionMenu.drawSoftKeys(g, 0, 6);
    }
}
