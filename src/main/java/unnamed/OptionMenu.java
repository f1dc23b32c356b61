/*
 * Runs a vertically stacked menu whose rows each show one of several label choices, with all state
 * held in static fields shared by its methods. setup must run first: it sizes the title area and
 * rows, resets focus and selections, and parks every row off to the left for a slide-in. update is
 * then called once per frame to read taps, holds, releases and keys, moving focus, cycling a row's
 * choice or raising confirmed, and it publishes moved, valueChanged and confirmed for the caller
 * to read that frame. draw renders the title, rows, blinking highlight and arrows from the same
 * state, while drawSoftKeys paints the corner key buttons on its own.
 */
package unnamed;

public final class OptionMenu {
    private static int anchorX;
    private static int listTop;
    private static int baseY;
    private static int panelHeight;
    /**
     * Horizontal slide distance per row in pixels; draw subtracts it from anchorX, and update
     * shrinks it toward zero each frame.
     */
    private static short[] itemOffsets;
    /**
     * For each row, the position within that row's options array of the choice shown; draw maps it
     * through options to an entry of labels.
     */
    public static byte[] selectedIndex;
    public static int itemCount;
    public static int focusedRow;
    public static boolean confirmed;
    private static int tickCount = 0;
    private static int idleTicks = 0;
    private static int labelAnchor;
    /**
     * When true, confirming a row that has more than one choice advances that choice instead of
     * setting confirmed.
     */
    static boolean cycleOnConfirm;
    /**
     * moved and valueChanged describe the current frame only, because update clears them before
     * reading input.
     */
    public static boolean moved;
    public static boolean valueChanged;
    /**
     * Each inner array holds indices into labels; a row of length 1 acts as a plain item, longer
     * rows can be cycled.
     */
    private static short[][] options;
    private static int itemWidth;
    private static int rowHeight;
    private static int totalHeight;
    private static int visibleRows;
    private static int scrollOffset;
    private static short titleId;
    private static String[] labels;
    /**
     * Touch tracking: touchedRow is the row last tapped or held, pressedRow the row last pressed
     * and released inside itself, and holdTicks counts frames of the current touch.
     */
    private static boolean touchActive;
    private static int touchedRow;
    private static int pressedRow;
    private static int holdTicks;
    private static ScrollList headerPanel;

    /**
     * itemCount must be at least 1, because it is a divisor here and a modulus in update, and
     * optionRows needs at least itemCount non-empty rows, since draw reads the choice at each
     * row's selected position.
     */
    public static void setup(String[] labelTexts, short[][] optionRows, short title, int count) {
        labels = labelTexts;
        options = optionRows;
        titleId = title;
        anchorX = 160;
        itemCount = count;
        baseY = GameScreens.viewY + GameScreens.padding;
        byte lineCount = 0;
        int fontMode = 1;
        if (titleId != -1) {
            if (MainCanvas.currentState == 107 || MainCanvas.currentState == 4 || MainCanvas.currentState == 105 || MainCanvas.currentState == 110) {
                fontMode = 0;
            }

            // The title is wrapped to the playfield width minus both margins, and the returned
            // line count sets the panel height.
            lineCount = ConfigLoader.wrap(new String[]{StringTable.strings[titleId]}, GameScreens.playfieldWidth - (GameScreens.margin << 1), fontMode);
            panelHeight = lineCount * ConfigLoader.lineHeight(fontMode);
        } else {
            panelHeight = 0;
        }

        // Finds the widest choice label across all rows, measured in font 0, so every row's hit
        // box has the same width.
        int widest = 0;

        for (int row = 0; row < optionRows.length; ++row) {
            for (int column = 0; column < optionRows[row].length; ++column) {
                int width = ConfigLoader.stringWidth(0, labelTexts[optionRows[row][column]]);
                if (width > widest) {
                    widest = width;
                }
            }
        }

        itemWidth = widest;
        if (widest < 80) {
            itemWidth = 80;
        }

        // Each row gets an equal share of the height left after padding and title, capped at three
        // lines and floored at one and a half. With 200 pixels left, 4 items and 16-pixel lines:
        // min(50, 48) = 48, then max(48, 24) = 48, so totalHeight is 192.
        rowHeight = Math.min((GameScreens.playfieldHeight - (GameScreens.padding << 1) - panelHeight) / itemCount, ConfigLoader.lineHeight(0) * 3);
        rowHeight = (int)Math.max(rowHeight, ConfigLoader.lineHeight(0) * 1.5F);
        totalHeight = itemCount * rowHeight;
        // Only a title that wrapped onto several lines and still overflows is shrunk to the
        // leftover height and moved into a scrolling ScrollList; a one-line title is drawn
        // directly by draw even when it overflows.
        if (lineCount > 1 && totalHeight + panelHeight > GameScreens.playfieldHeight - (GameScreens.padding << 1)) {
            panelHeight = GameScreens.playfieldHeight - (GameScreens.padding << 1) - totalHeight;
            headerPanel = new ScrollList(
                GameScreens.viewX + GameScreens.margin, baseY, GameScreens.playfieldWidth - (GameScreens.margin << 1), panelHeight
            );
            headerPanel.setText(titleId, fontMode);
            headerPanel.rebuild();
        } else {
            headerPanel = null;
        }

        // Centres the list block in the playfield, pushed down by half the title height. With
        // viewY 0, playfield 240, panel 32 and total 192: 0 + 120 + 16 - 96 = 40.
        listTop = GameScreens.viewY + GameScreens.playfieldHeight / 2 + panelHeight / 2 - totalHeight / 2;
        focusedRow = 0;
        // visibleRows is set to itemCount here and nowhere else in this class, so the
        // scroll-offset branches in update stay inactive.
        visibleRows = itemCount;
        scrollOffset = 0;
        confirmed = false;
        moved = false;
        valueChanged = false;
        labelAnchor = 3;
        selectedIndex = new byte[itemCount];

        int index;
        for (index = 0; index < itemCount; index++) {
            if (optionRows[index] != null) {
                selectedIndex[index] = 0;
            }
        }

        // rows start off to the left and slide into place one after another
        itemOffsets = new short[itemCount];

        for (index = 0; index < itemCount; index++) {
            // Row 0 starts 320 pixels left of its place, row 1 at 640, and so on, so lower rows
            // arrive later.
            itemOffsets[index] = (short) (320 + index * 320);
        }
    }

    /**
     * deltaTime is passed only to the scrolling title panel; menu timing counts frames.
     */
    public static void update(float deltaTime) {
        if (headerPanel != null) {
            headerPanel.update(deltaTime);
        }

        moved = false;
        valueChanged = false;
        if (touchActive) {
            holdTicks++;
        }

        for (int rowIndex = 0; rowIndex < itemCount; rowIndex++) {
            // Hit boxes are centred on x 160 with width itemWidth, and each starts half a row
            // above the row's nominal line.
            int itemLeft = 160 - (itemWidth >> 1);
            int rowY = listTop + rowIndex * rowHeight - (rowHeight >> 1);
            if (TouchInput.isTapped(itemLeft, rowY, itemWidth, rowHeight)) {
                touchedRow = rowIndex;
                touchActive = true;
                focusedRow = rowIndex;
            }

            if (TouchInput.isHeld(itemLeft, rowY, itemWidth, rowHeight)) {
                touchedRow = rowIndex;
                touchActive = true;
                focusedRow = rowIndex;
            }

            // A press that starts and ends inside the same row confirms it, unless the release
            // below cycles the row's value.
            if (TouchInput.isBothInside(itemLeft, rowY, itemWidth, rowHeight) && touchedRow == rowIndex) {
                pressedRow = rowIndex;
                moved = true;
                // A row with a single choice always confirms, whatever cycleOnConfirm says.
                if (!cycleOnConfirm || options[rowIndex].length == 1) {
                    confirmed = true;
                }
            }

            // Presses left or right of a hit box step the focused row's choice, whichever row box
            // is being tested.
            if (options[focusedRow].length > 1) {
                if (TouchInput.isBothInside(0, rowY, itemLeft, rowHeight)) {
                    // The byte may go to -1 and is wrapped to the last choice: with 3 choices, 0
                    // becomes -1, then 2.
                    selectedIndex[focusedRow]--;
                    if (selectedIndex[focusedRow] < 0) {
                        selectedIndex[focusedRow] = (byte) (options[focusedRow].length - 1);
                    }

                    valueChanged = true;
                }

                if (TouchInput.isBothInside(itemLeft + itemWidth, rowY, 240 - itemLeft, rowHeight)) {
                    // Adding the length before the modulus keeps the sum positive: with 3 choices,
                    // (3 + 2 + 1) % 3 = 0.
                    selectedIndex[focusedRow] = (byte) ((options[focusedRow].length + selectedIndex[focusedRow] + 1) % options[focusedRow].length);
                    valueChanged = true;
                }
            }
        }

        // On release, state 3 confirms outright; elsewhere the release counts only if it ends on
        // the row that was pressed and the touch lasted fewer than targetFps frames.
        if (!TouchInput.touchDown && touchActive) {
            if (MainCanvas.currentState == 3) {
                confirmed = true;
                moved = true;
            } else if (touchedRow == pressedRow && holdTicks < MainCanvas.targetFps) {
                if (cycleOnConfirm && options[focusedRow].length != 1) {
                    selectedIndex[focusedRow] = (byte) ((options[focusedRow].length + selectedIndex[focusedRow] + 1) % options[focusedRow].length);
                    valueChanged = true;
                } else {
                    confirmed = true;
                }
            }

            // Clears touch tracking so the next press starts a fresh hold count.
            touchActive = false;
            holdTicks = 0;
        }

        // Keys are read only when touch has not already confirmed. consumeKeyBit calls
        // short-circuit, so at most one key in each pair is consumed, and bits 0/12 take priority
        // over 1/18, which take priority over the left/right pairs.
        if (!confirmed) {
            if (!MainCanvas.consumeKeyBit((byte)0, true) && !MainCanvas.consumeKeyBit((byte)12, true)) {
                if (!MainCanvas.consumeKeyBit((byte)1, true) && !MainCanvas.consumeKeyBit((byte)18, true)) {
                    if (options[focusedRow].length > 1) {
                        if (MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true)) {
                            selectedIndex[focusedRow] = (byte) ((options[focusedRow].length + selectedIndex[focusedRow] - 1) % options[focusedRow].length);
                            valueChanged = true;
                        } else if (MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true)) {
                            selectedIndex[focusedRow] = (byte) ((options[focusedRow].length + selectedIndex[focusedRow] + 1) % options[focusedRow].length);
                            valueChanged = true;
                        }
                    }
                } else {
                    // Focus wraps forward: with 4 items, row 3 becomes (4 + 3 + 1) % 4 = 0.
                    focusedRow = (byte) ((itemCount + focusedRow + 1) % itemCount);
                    if (visibleRows < itemCount) {
                        if (focusedRow == 0) {
                            scrollOffset = 0;
                        } else if (focusedRow - scrollOffset >= visibleRows - 1 && scrollOffset < itemCount - visibleRows) {
                            scrollOffset++;
                        }
                    }

                    // A one-row menu wraps to the same row, so it reports no movement.
                    if (itemCount > 1) {
                        moved = true;
                    }
                }
            } else {
                // Focus wraps backward: with 4 items, row 0 becomes (4 + 0 - 1) % 4 = 3.
                focusedRow = (byte) ((itemCount + focusedRow - 1) % itemCount);
                if (visibleRows < itemCount) {
                    if (focusedRow == itemCount - 1) {
                        scrollOffset = itemCount - visibleRows;
                    } else if (focusedRow - scrollOffset <= 0 && scrollOffset > 0) {
                        scrollOffset--;
                    }
                }

                if (itemCount > 1) {
                    moved = true;
                }
            }

            // Bits 5, 4, 15 or touch button 0 confirm, restarting sound 0 even when the press only
            // cycles a value.
            if (MainCanvas.consumeKeyBit((byte)5, true)
                || MainCanvas.consumeKeyBit((byte)4, true)
                || MainCanvas.consumeKeyBit((byte)15, true)
                || TouchInput.isButtonDown(0)) {
                AudioManager.stopSound();
                AudioManager.playSound((byte)0);
                // In states 3, 2 and 7 this always confirms; other states follow the same
                // cycleOnConfirm rule as touch release.
                if (MainCanvas.currentState != 3 && MainCanvas.currentState != 2 && MainCanvas.currentState != 7) {
                    if (cycleOnConfirm && options[focusedRow].length != 1) {
                        selectedIndex[focusedRow] = (byte) ((options[focusedRow].length + selectedIndex[focusedRow] + 1) % options[focusedRow].length);
                        valueChanged = true;
                    } else {
                        confirmed = true;
                    }
                } else {
                    confirmed = true;
                }
            }
        }

        if (moved || valueChanged) {
            idleTicks = 0;
        }

        // Eases rows in by a third of the remaining distance plus one, at most 80 per frame. From
        // 320: 240, 160, 80, 53, 35, 23, 15, 9, 5, 3, 2, 1, 0. Since the step never exceeds the
        // remaining offset, it lands exactly on zero.
        for (byte offsetIndex = 0; offsetIndex < itemOffsets.length; offsetIndex++) {
            if (itemOffsets[offsetIndex] > 0) {
                itemOffsets[offsetIndex] = (short) (itemOffsets[offsetIndex] - Math.min(80, itemOffsets[offsetIndex] / 3 + 1));
            }
        }

        idleTicks++;
        tickCount++;
    }

    /**
     * value must be a valid position in options[row], because draw indexes with it directly.
     */
    public static void setSelected(int row, int value) {
        selectedIndex[row] = (byte)value;
    }

    /**
     * Saves the caller's clip and restores it at the end, so the playfield clip applies only to
     * the menu.
     */
    public static void draw(GameBuffer buffer) {
        int clipX = buffer.getClipX();
        int clipY = buffer.getClipY();
        int clipW = buffer.getClipWidth();
        int clipH = buffer.getClipHeight();
        buffer.drawImage(LoadProgress.images[10], GameScreens.viewX, GameScreens.viewY, 0);
        buffer.setClip(GameScreens.viewX, GameScreens.viewY, GameScreens.playfieldWidth, GameScreens.playfieldHeight);
        // A title that fits is drawn as text at anchorX and baseY; a wrapped, shrunk title is
        // drawn by its scroll panel.
        if (titleId != -1) {
            if (headerPanel == null) {
                int fontMode = 1;
                if (MainCanvas.currentState == 107 || MainCanvas.currentState == 4 || MainCanvas.currentState == 105 || MainCanvas.currentState == 110) {
                    fontMode = 0;
                }

                ConfigLoader.drawText(
                    buffer,
                    fontMode,
                    new String[]{StringTable.strings[titleId]},
                    anchorX,
                    baseY,
                    GameScreens.playfieldWidth - (GameScreens.margin << 1),
                    ConfigLoader.lineHeight(fontMode),
                    17,
                    16
                );
            } else {
                headerPanel.draw(buffer);
            }
        }

        // The first label sits one line below listTop, and each following row is rowHeight lower.
        int rowY = listTop + ConfigLoader.lineHeight(0);

        for (int rowIndex = 0; rowIndex < itemCount; rowIndex++) {
            int rowX = anchorX - itemOffsets[rowIndex];
            // The focus highlight is visible for 10 of every 20 frames. It is a rounded box 10
            // pixels wider than the label on each side and two lines tall.
            if (rowIndex == focusedRow && MainCanvas.frameCount % 20 >= 10) {
                buffer.setColor(-9339100);
                buffer.fillRoundRect(
                    rowX - (ConfigLoader.stringWidth(0, labels[options[rowIndex][selectedIndex[rowIndex]]]) >> 1) - 10,
                    rowY - ConfigLoader.lineHeight(0),
                    ConfigLoader.stringWidth(0, labels[options[rowIndex][selectedIndex[rowIndex]]]) + 20,
                    ConfigLoader.lineHeight(0) << 1,
                    20,
                    20
                );
            }

            ConfigLoader.drawText(buffer, 0, labels[options[rowIndex][selectedIndex[rowIndex]]], rowX, rowY, labelAnchor, -1);
            // Arrows appear only on rows with several choices, and only on the focused row in the
            // blink-on phase, 13 pixels outside the label's edges.
            if (options[rowIndex].length > 1) {
                int textWidth = ConfigLoader.stringWidth(0, labels[options[rowIndex][selectedIndex[rowIndex]]]);
                buffer.setColor(-10209273);
                if (rowIndex == focusedRow && MainCanvas.frameCount % 20 >= 10) {
                    buffer.fillTriangle(
                        rowX - (textWidth >> 1) - 13 - 10,
                        rowY,
                        rowX - (textWidth >> 1) - 13,
                        rowY - 10,
                        rowX - (textWidth >> 1) - 13,
                        rowY + 10
                    );
                    buffer.fillTriangle(
                        rowX + (textWidth >> 1) + 13,
                        rowY - 10,
                        rowX + (textWidth >> 1) + 13 + 10,
                        rowY,
                        rowX + (textWidth >> 1) + 13,
                        rowY + 10
                    );
                }
            }

            rowY += rowHeight;
        }

        buffer.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * Sets the clip to the full 320 by 240 screen and leaves it there.
     */
    public static void drawSoftKeys(GameBuffer buffer, int leftKeyId, int rightKeyId) {
        buffer.setClip(0, 0, 320, 240);
        // States below 100 use the small key frames, with 6 added when pressed. Other states use
        // buttonFrames as an unpressed/pressed button with a glyph centred on it.
        if (MainCanvas.currentState < 100) {
            buffer.drawImage(LoadProgress.images[6], 0, 240 - LoadProgress.images[6].height, 0);
            if (leftKeyId != -1) {
                int frameBase = 0;
                if (TouchInput.isButtonHeld(0)) {
                    frameBase = 6;
                }

                LoadProgress.drawFrame(frameBase, 5, 235, 0);
                // The key id picks the glyph drawn over the frame; ids without a case get only the
                // frame.
                switch (leftKeyId) {
                    case 0:
                        LoadProgress.drawFrame(frameBase + 5, 5 + LoadProgress.frameSizes[0][3] / 2, 235, 0);
                        break;
                    case 5:
                        LoadProgress.drawFrame(frameBase + 4, 5 + LoadProgress.frameSizes[0][3] / 2, 235, 2);
                }
            }

            if (rightKeyId != -1) {
                int frameBase = 0;
                if (TouchInput.isButtonHeld(1)) {
                    frameBase = 6;
                }

                LoadProgress.drawFrame(frameBase, 315 - LoadProgress.frameSizes[0][3], 235, 0);
                switch (rightKeyId) {
                    case 1:
                        LoadProgress.drawFrame(frameBase + 2, 315 - LoadProgress.frameSizes[0][3] / 2, 235, 0);
                        break;
                    case 6:
                        LoadProgress.drawFrame(frameBase + 4, 315 - LoadProgress.frameSizes[0][3] / 2, 235, 0);
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 7:
                        LoadProgress.drawFrame(frameBase + 1, 315 - LoadProgress.frameSizes[0][3] / 2, 235, 0);
                }
            }
        } else {
            // Button width and height come from columns 3 and 4 of the unpressed frame's size
            // entry, and both buttons sit 5 pixels from their sides with bottoms at y 235.
            short buttonW = LoadProgress.frameSizes[LoadProgress.buttonFrames[0]][3];
            short buttonH = LoadProgress.frameSizes[LoadProgress.buttonFrames[0]][4];
            if (leftKeyId != -1) {
                if (TouchInput.isButtonHeld(0)) {
                    LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 5, 235 - buttonH, 0);
                } else {
                    LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 5, 235 - buttonH, 0);
                }

                switch (leftKeyId) {
                    case 0:
                        LoadProgress.drawFrame(41, 5 + buttonW / 2, 235 - buttonH / 2, 0);
                        break;
                    case 1:
                        LoadProgress.drawFrame(39, 5 + buttonW / 2, 235 - buttonH / 2, 0);
                        break;
                    case 4:
                        LoadProgress.drawFrame(38, 5 + buttonW / 2, 235 - buttonH / 2, 0);
                        break;
                    case 5:
                        LoadProgress.drawFrame(43, 5 + buttonW / 2, 235 - buttonH / 2, 2);
                }
            }

            if (rightKeyId != -1) {
                if (TouchInput.isButtonHeld(1)) {
                    LoadProgress.drawFrame(LoadProgress.buttonFrames[1], 315 - buttonW, 235 - buttonH, 0);
                } else {
                    LoadProgress.drawFrame(LoadProgress.buttonFrames[0], 315 - buttonW, 235 - buttonH, 0);
                }

                // Right-key glyphs are centred on the button; ids without a drawing case show only
                // the bare button.
                switch (rightKeyId) {
                    case 1:
                        LoadProgress.drawFrame(39, 315 - buttonW / 2, 235 - buttonH / 2, 0);
                        break;
                    case 2:
                        LoadProgress.drawFrame(45, 315 - buttonW / 2, 235 - buttonH / 2, 0);
                    case 3:
                    case 4:
                    case 5:
                    default:
                        break;
                    case 6:
                        LoadProgress.drawFrame(43, 315 - buttonW / 2, 235 - buttonH / 2, 0);
                }
            }
        }
    }
}
