/*
 * Shows a level-select grid of 12 levels for the current world, six to a row, with stars, lock
 * icons, level numbers and a blinking cursor. reset must run before paint or update, because it
 * works out the grid layout from the size of frame 13 and places the cursor. readInput sets the
 * inherited flags from keys. update clears the flags as it moves the cursor, goes back to state
 * 12, or stores the chosen level and moves to state 17 if that level is unlocked. Touches set the
 * cursor while touchDown is true and launch the cursor's level when touchMode is 1.
 */
package unnamed;

public final class GridMenu extends MenuScreen
{
    private int columns;
    private int originX;
    private int originY;
    private int cellWidth;
    private int cellHeight;
    private int itemWidth;
    private int itemHeight;
    private int cursor;
    private static int topY;
    private static GridMenu instance;
    
    private GridMenu() {
        super();
        this.columns = 0;
        this.originX = 0;
        this.originY = 0;
        this.cellWidth = 0;
        this.cellHeight = 0;
        this.itemWidth = 0;
        this.itemHeight = 0;
        this.titleIndex = 34;
        this.targetStates = new short[] { 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17, 17 };
    }
    
    public static GridMenu getInstance() {
        if (GridMenu.instance == null) {
            GridMenu.instance = new GridMenu();
        }
        return GridMenu.instance;
    }
    
    @Override
    public final void reset() {
        GridMenu.topY = GameScreens.viewY + GameScreens.padding;
        this.resetInput();
        this.itemWidth = LoadProgress.frameSizes[13][3];
        this.itemHeight = LoadProgress.frameSizes[13][4];
        // Each cell is one and a half items wide and tall, leaving a half-item gap between items.
        this.cellWidth = this.itemWidth + (this.itemWidth >> 1);
        this.cellHeight = this.itemHeight + (this.itemHeight >> 1);
        this.columns = 6;
        // This centres the six items on x 160. With an item width of 20, cellWidth is 30 and
        // originX is 75; the grid then spans 170 pixels and its middle is at 160.
        this.originX = 160 + (this.itemWidth >> 2) - (this.cellWidth * this.columns >> 1);
        // The grid starts one text line plus 3 pixels below the title.
        this.originY = GridMenu.topY + ConfigLoader.lineHeight(1) + 3;
        // Returning from state 103 or 17 puts the cursor on PlayerProgress.getLevel(). Any other
        // entry starts at the first level.
        if (MainCanvas.previousState == 103 || MainCanvas.previousState == 17) {
            this.cursor = PlayerProgress.getLevel();
        }
        else {
            this.cursor = 0;
        }
    }
    
    @Override
    public final void readInput() {
        if (!this.confirm) {
            // Confirm is only set here, so it stays latched until update clears it.
            this.confirm = (MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || MainCanvas.consumeKeyBit((byte)5, true) || TouchInput.isButtonDown(0));
        }
        this.back = (MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1));
        this.up = (MainCanvas.consumeKeyBit((byte)0, true) || MainCanvas.consumeKeyBit((byte)12, true));
        this.down = (MainCanvas.consumeKeyBit((byte)1, true) || MainCanvas.consumeKeyBit((byte)18, true));
        this.left = (MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true));
        this.right = (MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true));
    }
    
    @Override
    public final void paint(final GameBuffer gameBuffer) {
        GameScreens.renderPlayfieldBackground(gameBuffer);
        ConfigLoader.drawText(gameBuffer, 1, StringTable.strings[34], 160, GridMenu.topY, 17, -1);
        final int clipX = gameBuffer.getClipX();
        final int clipY = gameBuffer.getClipY();
        final int clipWidth = gameBuffer.getClipWidth();
        final int clipHeight = gameBuffer.getClipHeight();
        // Drawing is clipped to the play area between the view edges and the HUD.
        gameBuffer.setClip(GameScreens.viewX, GameScreens.viewY + GameScreens.padding, GameScreens.viewRight + GameScreens.margin - GameScreens.viewX, GameScreens.hudBottomY + GameScreens.padding - GameScreens.viewY - (GameScreens.padding << 1));
        gameBuffer.setColor(-22016);
        // the cursor frame blinks
        if (MainCanvas.frameCount % 20 >= 10) {
            // The cursor's column is cursor % columns and its row is cursor / columns, so cursor 7
            // is column 1, row 1. The rectangle reaches 4 pixels past the item on each side.
            gameBuffer.fillRoundRect(this.originX + this.cellWidth * (this.cursor % this.columns) - 4, this.originY + this.cellHeight * (this.cursor / this.columns) - 4, this.itemWidth + 8, this.itemHeight + 8, 8, 8);
        }
        for (int i = 0; i < 12; ++i) {
            // The clip is set again on each pass, because the end of the loop widens it to the
            // full 320x240 screen.
            gameBuffer.setClip(GameScreens.viewX, GameScreens.viewY + GameScreens.padding, GameScreens.viewRight + GameScreens.margin - GameScreens.viewX, GameScreens.hudBottomY + GameScreens.padding - GameScreens.viewY - (GameScreens.padding << 1));
            gameBuffer.setColor(-1);
            final int cellX = this.originX + this.cellWidth * (i % this.columns);
            final int cellY = this.originY + this.cellHeight * (i / this.columns);
            // A non-zero star count marks a played level, which gets frame 12 and three star slots
            // instead of a lock or a plain tile.
            final int earned = PlayerProgress.stars[PlayerProgress.getWorld()][i];
            if (earned != 0) {
                // The stars sit three quarters of the way down frame 12. For a frame height of 40
                // that is 30 pixels below the cell top.
                final int starY = cellY + ((LoadProgress.frameSizes[12][4] >> 1) + (LoadProgress.frameSizes[12][4] >> 2));
                LoadProgress.drawFrame(12, cellX, cellY, 0);
                // empty star slots
                LoadProgress.drawFrame(17, cellX + LoadProgress.frameSizes[12][3] / 6 - (LoadProgress.frameSizes[17][3] >> 2), starY, 0);
                LoadProgress.drawFrame(17, cellX + LoadProgress.frameSizes[12][3] / 2 - (LoadProgress.frameSizes[17][3] >> 1), starY, 0);
                LoadProgress.drawFrame(17, cellX + LoadProgress.frameSizes[12][3] - LoadProgress.frameSizes[12][3] / 3 - (LoadProgress.frameSizes[17][3] >> 2), starY, 0);
                // earned stars
                if (earned == 1) {
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] / 6 - (LoadProgress.frameSizes[16][3] >> 2), starY, 0);
                }
                else if (earned == 2) {
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] / 6 - (LoadProgress.frameSizes[16][3] >> 2), starY, 0);
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] / 2 - (LoadProgress.frameSizes[16][3] >> 1), starY, 0);
                }
                else if (earned == 3) {
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] / 6 - (LoadProgress.frameSizes[16][3] >> 2), starY, 0);
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] / 2 - (LoadProgress.frameSizes[16][3] >> 1), starY, 0);
                    LoadProgress.drawFrame(16, cellX + LoadProgress.frameSizes[12][3] - LoadProgress.frameSizes[12][3] / 3 - (LoadProgress.frameSizes[16][3] >> 2), starY, 0);
                }
            }
            else if (!PlayerProgress.isUnlocked(PlayerProgress.getWorld(), i)) {
                // Frame 15 is drawn at the cell's horizontal middle, just below the item.
                LoadProgress.drawFrame(14, cellX, cellY, 0);
                LoadProgress.drawFrame(15, cellX + this.itemWidth / 2, cellY + this.itemHeight, 0);
            }
            else if (PlayerProgress.isUnlocked(PlayerProgress.getWorld(), i)) {
                LoadProgress.drawFrame(13, cellX, cellY, 0);
            }
            gameBuffer.setClip(GameScreens.viewX, GameScreens.viewY + GameScreens.padding, GameScreens.viewRight + GameScreens.margin - GameScreens.viewX, GameScreens.hudBottomY + GameScreens.padding - GameScreens.viewY - (GameScreens.padding << 1));
            // Level numbers run from 1 to 12, drawn at the item's horizontal centre and a quarter
            // of the way down.
            ConfigLoader.drawText(gameBuffer, 2, String.valueOf(i + 1), this.originX + (this.itemWidth >> 1) + this.cellWidth * (i % this.columns), this.originY + (this.itemHeight >> 2) + this.cellHeight * (i / this.columns));
            gameBuffer.setClip(0, 0, 320, 240);
        }
        // The caller's clip is restored after the per-cell full-screen clip.
        gameBuffer.setClip(clipX, clipY, clipWidth, clipHeight);
        OptionMenu.drawSoftKeys(gameBuffer, 0, 6);
    }
    
    @Override
    public final void update(final float dt) {
        if (this.up) {
            this.up = false;
            // Up moves one row only if that stays at or above 0. Cursor 8 goes to 2, but cursor 3
            // stays.
            this.cursor = ((this.cursor - this.columns >= 0) ? (this.cursor - this.columns) : this.cursor);
        }
        if (this.down) {
            this.down = false;
            // Down moves one row only if the result is below 12, so only cursors 0 to 5 move.
            this.cursor = ((this.cursor + this.columns < 12) ? (this.cursor + this.columns) : this.cursor);
        }
        if (this.left) {
            this.left = false;
            // Left and right step through the linear index, so they cross rows: left from 6 gives
            // 5 and right from 5 gives 6. They stop at 0 and 11.
            this.cursor = ((this.cursor - 1 >= 0) ? (this.cursor - 1) : this.cursor);
        }
        if (this.right) {
            this.right = false;
            this.cursor = ((this.cursor + 1 < 12) ? (this.cursor + 1) : this.cursor);
        }
        if (this.back) {
            this.back = false;
            MainCanvas.setNextState(12);
            AudioManager.stopSound();
            AudioManager.playSound((byte)0);
        }
        if (this.confirm) {
            this.confirm = false;
            // A locked level keeps the current state, but the click sound still plays.
            if (PlayerProgress.isUnlocked(PlayerProgress.getWorld(), this.cursor)) {
                PlayerProgress.setLevel(this.cursor);
                MainCanvas.setNextState(17);
            }
            AudioManager.stopSound();
            AudioManager.playSound((byte)0);
        }
        // While touching, the first cell whose item box strictly contains the point becomes the
        // cursor. The return skips the launch check for that frame. Touches in the gaps between
        // items change nothing.
        if (TouchInput.touchDown) {
            for (byte i = 0; i < 12; ++i) {
                if (TouchInput.touchX > this.originX + this.cellWidth * (i % this.columns) && TouchInput.touchX < this.originX + this.cellWidth * (i % this.columns) + this.itemWidth && TouchInput.touchY > this.originY + this.cellHeight * (i / this.columns) && TouchInput.touchY < this.originY + this.cellHeight * (i / this.columns) + this.itemHeight) {
                    this.cursor = i;
                    return;
                }
            }
        }
        // Launching uses the cursor rather than the cell found by this loop, so it starts the
        // level picked on touch-down, and only if that level is unlocked.
        if (TouchInput.touchMode == 1) {
            for (byte i = 0; i < 12; ++i) {
                if (TouchInput.touchX > this.originX + this.cellWidth * (i % this.columns) && TouchInput.touchX < this.originX + this.cellWidth * (i % this.columns) + this.itemWidth && TouchInput.touchY > this.originY + this.cellHeight * (i / this.columns) && TouchInput.touchY < this.originY + this.cellHeight * (i / this.columns) + this.itemHeight) {
                    if (PlayerProgress.isUnlocked(PlayerProgress.getWorld(), this.cursor)) {
                        AudioManager.stopSound();
                        AudioManager.playSound((byte)0);
                        PlayerProgress.setLevel(this.cursor);
                        MainCanvas.setNextState(17);
                        break;
                    }
                    break;
                }
            }
        }
    }
}
