/*
 * Runs a side-scrolling menu of four entries, where one entry slides off the screen as the next
 * one slides in. readInput turns key presses, taps on the two arrow images or a horizontal drag
 * into left, right, confirm or back flags. update uses those flags: it starts a slide by setting
 * the shared direction, moves scrollOffset each frame and moves the index once the slide is done.
 * paint draws the current entry shifted by scrollOffset, plus the neighbour coming in from the
 * side. While a slide is running, confirm and back still play the click sound but do not change
 * state.
 */
package unnamed;

public final class CarouselMenu extends MenuScreen
{
    private int index;
    private int displayIndex;
    private int lastIndex;
    /**
     * The slide state is static: direction is -1 while entries move toward negative offsets, 1
     * while they move toward positive ones, and 0 when idle. scrollOffset is the slide's pixel
     * shift and stays within -320..320.
     */
    private static int direction;
    private static int scrollOffset;
    private boolean swiping;
    private static CarouselMenu instance;
    
    private CarouselMenu() {
        super();
        this.index = 0;
        this.displayIndex = 0;
        this.lastIndex = 0;
        this.entries = new short[][] { { 14 }, { 15 }, { -1 }, { 16 } };
        // This holds the next state for each entry, chosen by index on confirm.
        this.targetStates = new short[] { 12, 6, 14, 8 };
        // With four entries lastIndex is 3, so indexes wrap between 0 and 3.
        this.lastIndex = this.entries.length - 1;
        // The three background layers start at zero each time the menu is built.
        GameScreens.scrollX5 = 0.0f;
        GameScreens.scrollX4 = 0.0f;
        GameScreens.scrollX3 = 0.0f;
        CarouselMenu.direction = 0;
    }
    
    public static CarouselMenu getInstance() {
        if (CarouselMenu.instance == null) {
            CarouselMenu.instance = new CarouselMenu();
        }
        return CarouselMenu.instance;
    }
    
    @Override
    public final void reset() {
        this.resetInput();
        this.swiping = false;
    }
    
    @Override
    public final void readInput() {
        // No input is read until image 9 is loaded, because the arrow hit boxes take their size
        // from it.
        if (LoadProgress.images[9] == null) {
            return;
        }
        // A horizontal drag of more than 106 pixels counts as one arrow press per gesture, since
        // swiping stays set until touchMode becomes 1. A rightward drag sets left, which moves
        // entries toward positive offsets.
        if (TouchInput.touchMode == 3 && !this.swiping && Math.abs(TouchInput.pressX - TouchInput.touchX) > 106) {
            this.swiping = true;
            if (TouchInput.pressX < TouchInput.touchX) {
                this.left = true;
            }
            else {
                this.right = true;
            }
        }
        // This block is skipped while swiping, because the assignments below would overwrite the
        // flag the swipe just set before update reads it.
        if (!this.swiping) {
            final int width = LoadProgress.images[9].width;
            final int height = LoadProgress.images[9].height;
            // The tap boxes match where paint draws the arrows: the right arrow is anchored right
            // and centred on y 135 at x 300, and the mirrored left arrow is anchored left at x 20.
            this.right = (MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true) || TouchInput.isBothInside(300 - width, 135 - height / 2, width, height));
            this.left = (MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true) || TouchInput.isBothInside(20, 135 - height / 2, width, height));
            // Confirm is only set here, so a press stays latched until update clears it. The tap
            // box is the frame of the shown entry, centred on (160, 150).
            if (!this.confirm) {
                this.confirm = (MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || MainCanvas.consumeKeyBit((byte)5, true) || TouchInput.isButtonDown(0) || TouchInput.isBothInside(160 - (LoadProgress.frameSizes[LoadProgress.menuFrames[this.displayIndex]][3] >> 1), 150 - (LoadProgress.frameSizes[LoadProgress.menuFrames[this.displayIndex]][4] >> 1), LoadProgress.frameSizes[LoadProgress.menuFrames[this.displayIndex]][3], LoadProgress.frameSizes[LoadProgress.menuFrames[this.displayIndex]][4]));
            }
            this.back = (MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1));
        }
        if (this.swiping && TouchInput.touchMode == 1) {
            this.swiping = false;
        }
    }
    
    @Override
    public final void paint(final GameBuffer gameBuffer) {
        // Shift binds looser than subtraction, so this centres image 7 across the 320-pixel width.
        gameBuffer.drawImage(LoadProgress.images[7], 320 - LoadProgress.images[7].width >> 1, 7, 0);
        LoadProgress.drawFrame(LoadProgress.menuFrames[this.index], 160 + CarouselMenu.scrollOffset, 150 - (LoadProgress.frameSizes[LoadProgress.menuFrames[this.index]][4] >> 1), 0);
        // During a slide the neighbour is drawn 320 pixels behind the moving entry. With direction
        // 1 and offset 100, the current entry is at x 260 and the neighbour at x -60.
        if (CarouselMenu.direction != 0) {
            LoadProgress.drawFrame(LoadProgress.menuFrames[this.displayIndex], 160 + CarouselMenu.scrollOffset - 320 * CarouselMenu.direction, 150 - (LoadProgress.frameSizes[LoadProgress.menuFrames[this.displayIndex]][4] >> 1), 0);
        }
        gameBuffer.drawImage(LoadProgress.images[9], 300, 135, 10);
        gameBuffer.drawRegion(LoadProgress.images[9], 0, 0, LoadProgress.images[9].width, LoadProgress.images[9].height, 2, 20, 135, 6);
        OptionMenu.drawSoftKeys(gameBuffer, 0, 7);
    }
    
    @Override
    public final void update(final float delta) {
        if (this.right) {
            this.right = false;
            // Presses made during a slide are dropped, because direction is only set when it is 0.
            if (CarouselMenu.direction == 0) {
                CarouselMenu.direction = -1;
            }
        }
        if (this.left) {
            this.left = false;
            if (CarouselMenu.direction == 0) {
                CarouselMenu.direction = 1;
            }
        }
        if (this.confirm) {
            this.confirm = false;
            // Confirm and back change state only when idle, but the click sound plays either way.
            if (CarouselMenu.direction == 0) {
                MainCanvas.setNextState(this.targetStates[this.index]);
            }
            AudioManager.stopSound();
            AudioManager.playSound((byte)0);
        }
        if (this.back) {
            this.back = false;
            if (CarouselMenu.direction == 0) {
                MainCanvas.setNextState(11);
            }
            AudioManager.stopSound();
            AudioManager.playSound((byte)0);
        }
        if (CarouselMenu.direction == 1) {
            // The offset grows by 320 pixels per unit of delta. With delta 0.25 it goes 80, 160,
            // 240, 320, and only the next call, which sees 320, ends the slide.
            if (CarouselMenu.scrollOffset < 320) {
                CarouselMenu.scrollOffset = (int)(CarouselMenu.scrollOffset + 320.0f * delta);
                scrollBackgrounds(delta);
                if (CarouselMenu.scrollOffset >= 320) {
                    CarouselMenu.scrollOffset = 320;
                }
            }
            else {
                CarouselMenu.scrollOffset = 0;
                // A positive slide advances the index, wrapping from lastIndex back to 0.
                this.index = ((this.index < this.lastIndex) ? (this.index + 1) : 0);
                CarouselMenu.direction = 0;
            }
            // The entering entry is index plus direction, wrapped to 0. Once the slide ends,
            // direction is 0 and displayIndex equals index.
            this.displayIndex = ((this.index + CarouselMenu.direction > this.lastIndex) ? 0 : (this.index + CarouselMenu.direction));
        }
        else if (CarouselMenu.direction == -1) {
            if (CarouselMenu.scrollOffset > -320) {
                CarouselMenu.scrollOffset = (int)(CarouselMenu.scrollOffset - 320.0f * delta);
                scrollBackgrounds(delta);
                if (CarouselMenu.scrollOffset <= -320) {
                    CarouselMenu.scrollOffset = -320;
                }
            }
            else {
                CarouselMenu.scrollOffset = 0;
                CarouselMenu.direction = 0;
                // A negative slide steps the index back, wrapping from 0 to lastIndex.
                this.index = ((this.index > 0) ? (this.index - 1) : this.lastIndex);
            }
            // Java's remainder keeps the sign, so index 0 with direction -1 gives -1, which maps
            // to lastIndex.
            this.displayIndex = ((this.index + CarouselMenu.direction) % (this.lastIndex + 1) < 0) ? this.lastIndex : ((this.index + CarouselMenu.direction) % (this.lastIndex + 1));
        }
        else {
            CarouselMenu.direction = 0;
        }
    }
    
    /**
     * Moves three background layers in the slide direction at 50, 45 and 40 pixels per unit of
     * delta. Each layer is wrapped by one width of its image, so it stays within plus or minus
     * that width as long as one step is smaller than the width.
     */
    private static void scrollBackgrounds(final float delta) {
        GameScreens.scrollX3 += CarouselMenu.direction * 50 * delta;
        GameScreens.scrollX4 += CarouselMenu.direction * 45 * delta;
        GameScreens.scrollX5 += CarouselMenu.direction * 40 * delta;
        if (GameScreens.scrollX3 > LoadProgress.images[3].width) {
            GameScreens.scrollX3 -= LoadProgress.images[3].width;
        }
        if (GameScreens.scrollX3 < -LoadProgress.images[3].width) {
            GameScreens.scrollX3 += LoadProgress.images[3].width;
        }
        if (GameScreens.scrollX4 > LoadProgress.images[4].width) {
            GameScreens.scrollX4 -= LoadProgress.images[4].width;
        }
        if (GameScreens.scrollX4 < -LoadProgress.images[4].width) {
            GameScreens.scrollX4 += LoadProgress.images[4].width;
        }
        if (GameScreens.scrollX5 > LoadProgress.images[5].width) {
            GameScreens.scrollX5 -= LoadProgress.images[5].width;
        }
        if (GameScreens.scrollX5 < -LoadProgress.images[5].width) {
            GameScreens.scrollX5 += LoadProgress.images[5].width;
        }
    }
}
