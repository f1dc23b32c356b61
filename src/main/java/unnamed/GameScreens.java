/*
 * Drives the front-end screens as one static state machine. readInput turns key bits and touches
 * into request flags, update acts on those flags and ticks the active screen, enterState resets
 * and lays out the screen being entered, and render draws it. The layout fields, computed by
 * layout, center one playfield image in the 320x240 screen, and most text and list positions below
 * derive from them. Every state above 1 is drawn over the scrolling backdrop and the shared
 * effects, which are cleared on each state entry and advanced on each update.
 */
package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

import java.io.DataInputStream;

/**
 * Screen state machine: update, enterState, render and readInput each switch on
 * MainCanvas.currentState, and states 3, 4, 11, 15, 16 and 18 all share RewardScreen.
 */
public final class GameScreens {
    // direction sequence that unlocks the cheat screen
    private static int[] cheatCodeKeys = new int[]{2, 2, 3, 3, 0, 0, 1, 1};
    /**
     * Count of steps of cheatCodeKeys matched so far. Each check adds at most one, a wrong input
     * never lowers it, and it is zeroed together with cheatUnlocked when the cheat screen is left.
     */
    private static int cheatIndex = 0;
    /**
     * Set once all eight steps are matched; render then switches the text shown in state 10.
     */
    private static boolean cheatUnlocked = false;
    /**
     * Rows of the current menu, stored by loadMenu before it hands them to OptionMenu.setup.
     */
    private static short[][] menuRows;
    /**
     * Last non-null tileIndices given to loadMenu outside states 2 and 7.
     */
    public static short[] tileIndices;
    /**
     * Horizontal offsets of the three backdrop layers drawn from images 3, 4 and 5; renderBackdrop
     * only reads them.
     */
    public static float scrollX3 = 0.0F;
    public static float scrollX4 = 0.0F;
    public static float scrollX5 = 0.0F;
    /**
     * Position, size and spacing of the centered playfield, all recomputed by layout from
     * images[10]; zero until layout first runs.
     */
    public static int viewX = 0;
    public static int viewY = 0;
    public static int viewRight = 0;
    public static int hudBottomY = 0;
    public static int hudY = 0;
    public static int margin = 0;
    public static int padding = 0;
    public static int playfieldWidth = 0;
    public static int playfieldHeight = 0;
    /**
     * Shared effect layer: cleared on each enterState, advanced at the end of each update and
     * drawn last by renderBackdrop.
     */
    private static Effects effects = new Effects();

    /**
     * Advances the current state by dt. Screens with their own objects are ticked directly, while
     * states 1, 9, 10 and 17 act here on the request flags set by readInput, clearing most of them
     * as they are consumed.
     */
    static void update(float dt) {
        switch (MainCanvas.currentState) {
            case 1:
                IntroScreen intro = IntroScreen.getInstance();
                intro.elapsed += dt;
                // Nothing else happens in the intro until its timer reaches 5.2.
                if (intro.elapsed >= 5.2F) {
                    // The key is written as 1 and flushed before the language check; after an
                    // automatic pick it is put back to 0, without a flush.
                    SaveSlots.put("XMASJWLSYS", 1);
                    SaveSlots.flush();
                    // Language still unknown: match the platform locale to a language file, first
                    // as language-country, then as language alone. For example, language en with
                    // country US tries "/en-US.lng", then "/en.lng".
                    if (StringTable.languageIndex == -1) {
                        JewelConquest2.checkLanguage();
                        StringTable.languageIndex = 0;
                        if (JewelConquest2.ms_zLanguage != null && !JewelConquest2.ms_zLanguage.equals("")) {
                            // Set back to -1 so the two searches can tell whether any file
                            // matched.
                            StringTable.languageIndex = -1;

                            int index;
                            for(index = 0; index < StringTable.languageFiles.length; ++index) {
                                if (("/" + JewelConquest2.ms_zLanguage + "-" + JewelConquest2.ms_zCountry + ".lng").equals(StringTable.languageFiles[index])) {
                                    StringTable.languageIndex = index;
                                    break;
                                }
                            }

                            if (StringTable.languageIndex == -1) {
                                for(index = 0; index < StringTable.languageFiles.length; ++index) {
                                    if (("/" + JewelConquest2.ms_zLanguage + ".lng").equals(StringTable.languageFiles[index])) {
                                        StringTable.languageIndex = index;
                                        break;
                                    }
                                }
                            }

                            // No file matched, so state 2 lets the player pick.
                            if (StringTable.languageIndex == -1) {
                                MainCanvas.setNextState(2);
                            }
                        } else {
                            // A null or empty platform language also leads to state 2.
                            MainCanvas.setNextState(2);
                        }

                        SaveSlots.put("XMASJWLSYS", 0);
                    } else {
                        // Known language: its string file is loaded into StringTable.strings and
                        // state 3 is requested. After a successful match above, no next state is
                        // requested, so if the state is still 1 on a later update, this branch
                        // does the load.
                        SaveSlots.load(StringTable.languageFiles[StringTable.languageIndex], 0, StringTable.strings);
                        MainCanvas.setNextState(3);
                    }
                }
                break;
            case 2:
                MenuScreen.getInstance().update(dt);
                break;
            case 3:
            case 4:
            case 11:
            case 15:
            case 16:
            case 18:
                RewardScreen.getInstance().tick(dt);
                break;
            case 5:
                CarouselMenu.getInstance().update(dt);
                break;
            case 6:
                OptionsScreen.getInstance().update(dt);
                break;
            case 7:
                MenuScreen.getInstance().update(dt);
                break;
            case 8:
                HelpScreen.getInstance().update(dt);
                break;
            case 9:
                PlayerCountScreen howToPlay = PlayerCountScreen.getInstance();
                // The list is built in enterState; the null check covers updates before that.
                if (howToPlay.list != null) {
                    howToPlay.list.update(dt);
                }

                // Back takes priority over page changes, and the break skips them. The flag is not
                // cleared here because readInput assigns it afresh.
                if (howToPlay.backRequested) {
                    MainCanvas.setNextState(8);
                    AudioManager.stopAll();
                    AudioManager.playSound((byte)0);
                    break;
                }

                // Toggle flips between pages 1 and 2. Left and right only move toward 1 or 2,
                // and do nothing when the count is already there.
                if (howToPlay.toggleRequested) {
                    howToPlay.toggleRequested = false;
                    if (howToPlay.page < 2) {
                        howToPlay.setPage(2);
                    } else {
                        howToPlay.setPage(1);
                    }

                    AudioManager.stopAll();
                    AudioManager.playSound((byte)0);
                }

                if (howToPlay.leftRequested) {
                    howToPlay.leftRequested = false;
                    if (howToPlay.page > 1) {
                        howToPlay.setPage(1);
                    }
                }

                if (howToPlay.rightRequested) {
                    howToPlay.rightRequested = false;
                    if (howToPlay.page < 2) {
                        howToPlay.setPage(2);
                    }
                }
                break;
            case 10:
                CheatScreen cheatScreen = CheatScreen.getInstance();
                // Matching stops once unlocked. Each code 0 to 3 pairs with one touch area and
                // with the key bit of the same number; the four areas are tested for codes 0, 1,
                // 2, 3 in turn. The sequence starts with 2, so the third area or key bit 2 moves
                // cheatIndex from 0 to 1.
                if (!cheatUnlocked) {
                    if (cheatIndex < cheatCodeKeys.length && ((TouchInput.isInsideArea(80, 0, 240, 60) && cheatCodeKeys[cheatIndex] == 0) || (TouchInput.isInsideArea(80, 180, 240, 240) && cheatCodeKeys[cheatIndex] == 1) || (TouchInput.isInsideArea(0, 60, 80, 180) && cheatCodeKeys[cheatIndex] == 2) || (TouchInput.isInsideArea(240, 60, 320, 180) && cheatCodeKeys[cheatIndex] == 3))) {
                        ++cheatIndex;
                    }

                    // Because of short-circuiting, each later consumeKeyBit call in this chain
                    // runs only while the earlier pairs fail, and none run once cheatIndex has
                    // reached the end.
                    if (cheatIndex < cheatCodeKeys.length && ((MainCanvas.consumeKeyBit((byte)0, false) && cheatCodeKeys[cheatIndex] == 0) || (MainCanvas.consumeKeyBit((byte)1, false) && cheatCodeKeys[cheatIndex] == 1) || (MainCanvas.consumeKeyBit((byte)2, false) && cheatCodeKeys[cheatIndex] == 2) || (MainCanvas.consumeKeyBit((byte)3, false) && cheatCodeKeys[cheatIndex] == 3))) {
                        ++cheatIndex;
                    }

                    if (cheatIndex == cheatCodeKeys.length) {
                        cheatUnlocked = true;
                    }
                }

                // Leaving resets the sequence, so the code must be entered again on the next
                // visit.
                if (cheatScreen.doneRequested) {
                    cheatScreen.doneRequested = false;
                    cheatUnlocked = false;
                    cheatIndex = 0;
                    MainCanvas.setNextState(8);
                    AudioManager.stopAll();
                    AudioManager.playSound((byte)0);
                }
                break;
            case 12:
                ConfirmScreen.getInstance().update(dt);
                break;
            case 13:
                GridMenu.getInstance().update(dt);
                break;
            case 14:
                ShopScreen.getInstance().tick(dt);
                break;
            case 17:
                LevelCompleteScreen briefing = LevelCompleteScreen.getInstance();
                if (briefing.list != null) {
                    briefing.list.update(dt);
                }

                // Confirm is checked first, so back is handled only in an update where confirm is
                // not set. When previousState is 110, confirm does nothing, and render passes -1
                // instead of 6 as the last soft-key argument.
                if (briefing.confirmRequested) {
                    briefing.confirmRequested = false;
                    if (MainCanvas.previousState != 110) {
                        MainCanvas.setNextState(13);
                        AudioManager.stopAll();
                        AudioManager.playSound((byte)0);
                        break;
                    }
                } else if (briefing.backRequested) {
                    briefing.backRequested = false;

                    // On world 0, level 0, a pending tutorial leads to state 109 and keeps
                    // LevelHolder.level. In every other case the level is dropped and state 100 is
                    // requested.
                    if (PlayerProgress.getWorld() == 0 && PlayerProgress.getLevel() == 0) {
                        if (PlayerProgress.tutorialPending) {
                            MainCanvas.setNextState(109);
                            AudioManager.stopAll();
                            AudioManager.playSound((byte)0);
                            break;
                        }

                        LevelHolder.level = null;
                        MainCanvas.setNextState(100);
                        AudioManager.stopAll();
                        AudioManager.playSound((byte)0);
                    } else {
                        LevelHolder.level = null;
                        MainCanvas.setNextState(100);
                        AudioManager.stopAll();
                        AudioManager.playSound((byte)0);
                    }
                }
                break;
            default:
        }

        // Runs for every state, after the state's own work.
        effects.update(dt);
    }

    /**
     * Centers images[10] in the 320x240 screen; the shift halves the whole difference. A 280x200
     * image gives viewX 20, viewY 20, viewRight 300 and hudY and hudBottomY 220, with margin and
     * padding both 10% of the width, 28 here.
     */
    public static void layout() {
        viewX = 320 - LoadProgress.images[10].width >> 1;
        viewY = 240 - LoadProgress.images[10].height >> 1;
        viewRight = viewX + LoadProgress.images[10].width;
        hudY = hudBottomY = viewY + LoadProgress.images[10].height;
        playfieldWidth = LoadProgress.images[10].width;
        playfieldHeight = LoadProgress.images[10].height;
        margin = (int)(playfieldWidth * 0.1F);
        padding = (int)(playfieldWidth * 0.1F);
    }

    static void enterState(int parameter) {
        effects.clear();
        // Coming from a state numbered 100 or more, the sprite banks are reloaded and, if
        // musicPending, audio is released and sound 0 is started.
        if (MainCanvas.previousState >= 100) {
            resetSpriteBanks();
            if (AudioManager.musicPending) {
                AudioManager.release();
                AudioManager.playSound((byte)0);
            }
        }

        // layout reads images[10]; state 1 skips it, and neither its update nor its render uses
        // the layout fields.
        if (MainCanvas.currentState > 1) {
            layout();
        }

        switch (MainCanvas.currentState) {
            case 1:
                IntroScreen intro = IntroScreen.getInstance();
                // The intro reloads the banks itself, stops music and restarts its 5.2 timer.
                resetSpriteBanks();
                AudioManager.stopMusic();
                JewelConquest2.checkLanguage();
                intro.elapsed = 0.0F;
                break;
            case 2:
                MenuScreen.getInstance().reset();
                break;
            case 3:
            case 4:
            case 11:
            case 15:
            case 16:
            case 18:
                // parameter is used only here and by ShopScreen.open in state 14; every other
                // state ignores it.
                RewardScreen.getInstance().setStage(parameter);
                break;
            case 5:
                CarouselMenu.getInstance().reset();
                break;
            case 6:
                OptionsScreen.getInstance().reset();
                break;
            case 7:
                MenuScreen.getInstance().reset();
                break;
            case 8:
                HelpScreen.getInstance().reset();
                break;
            case 9:
                PlayerCountScreen howToPlay = PlayerCountScreen.getInstance();
                howToPlay.toggleRequested = false;
                howToPlay.rightRequested = false;
                howToPlay.leftRequested = false;
                howToPlay.backRequested = false;
                PlayerCountScreen.arrowY = hudBottomY - padding;
                byte lines;
                byte lines2;
                // Devices with pointer motion get strings 5 and 7, others 1 and 3. Each is wrapped
                // to the playfield width minus both margins and yields a line count.
                if (MainCanvas.hasPointerMotion) {
                    lines = ConfigLoader.wrap(new String[]{StringTable.strings[5]}, playfieldWidth - (margin << 1), 0);
                    lines2 = ConfigLoader.wrap(new String[]{StringTable.strings[7]}, playfieldWidth - (margin << 1), 0);
                } else {
                    lines = ConfigLoader.wrap(new String[]{StringTable.strings[1]}, playfieldWidth - (margin << 1), 0);
                    lines2 = ConfigLoader.wrap(new String[]{StringTable.strings[3]}, playfieldWidth - (margin << 1), 0);
                }

                // The list starts below the taller of the two wrapped texts, so it fits either
                // one.
                int lines2Height = lines2 * ConfigLoader.lineHeight(0);
                int linesHeight = lines * ConfigLoader.lineHeight(0);
                int listY = viewY + padding + Math.max(lines2Height, linesHeight);
                // List height is the playfield height minus top and bottom padding, the taller
                // text and half a line. For example, a height of 200, padding of 28 and three
                // 12-pixel lines give 200 - 56 - 36 - 6 = 102.
                int listHeight = playfieldHeight - (padding << 1) - Math.max(lines2Height, linesHeight) - ConfigLoader.lineHeight(0) / 2;
                howToPlay.list = new ScrollList(viewX + margin, listY, playfieldWidth - (margin << 1), listHeight);
                howToPlay.list.rebuild();
                howToPlay.setPage(1);
                // The arrows sit this far left and right of x 160, the width of "M / M", which
                // clears the "page / 2" indicator drawn at the center.
                howToPlay.arrowOffset = ConfigLoader.stringWidth(0, "M / M");
                howToPlay.arrowSize = ConfigLoader.lineHeight(0);
                break;
            case 10:
                CheatScreen.getInstance().doneRequested = false;
                break;
            case 12:
                ConfirmScreen.getInstance().reset();
                break;
            case 13:
                GridMenu.getInstance().reset();
                break;
            case 14:
                ShopScreen.getInstance().open(parameter);
                break;
            case 17:
                LevelCompleteScreen briefing = LevelCompleteScreen.getInstance();
                briefing.confirmRequested = false;
                briefing.backRequested = false;

                try {
                    // The first byte of the current level resource is taken as the kind. Any
                    // failure, such as a missing resource, is swallowed and leaves kind unchanged.
                    DataInputStream input = new DataInputStream(JewelConquest2.ms_vInstance.getClass().getResourceAsStream(PlayerProgress.resourcePath()));
                    briefing.kind = input.readByte();
                    input.close();
                } catch (Exception ignored) {
                }

                // Only kinds 1 to 3 are mapped. Any other value leaves textIndex and bodyIndex as
                // they were.
                switch (briefing.kind) {
                    case 1:
                        briefing.textIndex = 57;
                        briefing.bodyIndex = 36;
                        break;
                    case 2:
                        briefing.textIndex = 58;
                        briefing.bodyIndex = 37;
                        break;
                    case 3:
                        briefing.textIndex = 59;
                        briefing.bodyIndex = 38;
                }

                // The title sits at the top padding, and the label sits 1.5 lines of font 1 below
                // it. The list follows the wrapped label plus half a line. Its height ends padding
                // above the playfield bottom: viewY + playfieldHeight - padding - listY.
                briefing.titleY = viewY + padding;
                briefing.labelY = briefing.titleY + (int)(1.5F * ConfigLoader.lineHeight(1));
                briefing.listY = briefing.labelY + ConfigLoader.wrap(new String[]{StringTable.strings[briefing.textIndex]}, playfieldWidth - (margin << 1), 1) * ConfigLoader.lineHeight(1) + (int)(0.5F * ConfigLoader.lineHeight(1));
                briefing.list = new ScrollList(viewX + margin, briefing.listY, playfieldWidth - (margin << 1), playfieldHeight - padding - briefing.listY + viewY);
                briefing.list.setText(briefing.bodyIndex, 0);
                briefing.list.rebuild();
            default:
        }
    }

    /**
     * Draws the current state. Every state above 1 first gets the scrolling backdrop and effects,
     * so everything drawn here lies on top of them.
     */
    static void render(GameBuffer graphics) {
        if (MainCanvas.currentState > 1) {
            renderBackdrop(graphics);
        }

        switch (MainCanvas.currentState) {
            case 1:
                // The intro image is drawn at the screen center once it is loaded; nothing is
                // drawn before that.
                if (LoadProgress.images[0] != null) {
                    graphics.setColor(-1);
                    graphics.setClip(0, 0, 320, 240);
                    graphics.drawImage(LoadProgress.images[0], 160, 120, 3);
                }
                break;
            case 2:
                MenuScreen.getInstance().paint(graphics);
                break;
            case 3:
            case 4:
            case 11:
            case 15:
            case 16:
            case 18:
                RewardScreen.getInstance().render(graphics);
                break;
            case 5:
                CarouselMenu.getInstance().paint(graphics);
                break;
            case 6:
                // States 6 and 8 draw the OptionMenu set up by loadMenu and differ only in the
                // first soft-key argument, -1 or 0.
                OptionMenu.draw(graphics);
                OptionMenu.drawSoftKeys(graphics, -1, 6);
                break;
            case 7:
                MenuScreen.getInstance().paint(graphics);
                break;
            case 8:
                OptionMenu.draw(graphics);
                OptionMenu.drawSoftKeys(graphics, 0, 6);
                break;
            case 9:
                PlayerCountScreen howToPlay = PlayerCountScreen.getInstance();
                renderPlayfieldBackground(graphics);
                // The title is wrapped and centered at x 160 from the top padding. The page
                // indicator sits at hudBottomY - padding, the same y as arrowY, which enterState
                // sets.
                ConfigLoader.drawText(graphics, 0, new String[]{StringTable.strings[howToPlay.titleIndex]}, 160, viewY + padding, playfieldWidth - (margin << 1), ConfigLoader.lineHeight(0), 17, 16);
                if (howToPlay.list != null) {
                    howToPlay.list.draw(graphics);
                }

                ConfigLoader.drawText(graphics, 0, howToPlay.page + " / " + 2, 160, hudBottomY - padding, 3, -1);
                // The arrows blink: frameCount % 15 is above 7 in 7 of every 15 frames. The left
                // arrow shows only on page 2, the right arrow only on page 1.
                if (howToPlay.page > 1 && MainCanvas.frameCount % 15 > 7) {
                    graphics.setColor(-5647148);
                    // Left arrow: its base is a vertical edge at 160 - arrowOffset, spanning half
                    // an arrowSize above and below arrowY, and its tip is half an arrowSize
                    // further left. It is filled, then outlined.
                    graphics.fillTriangle(160 - howToPlay.arrowOffset - (howToPlay.arrowSize >> 1), PlayerCountScreen.arrowY, 160 - howToPlay.arrowOffset, PlayerCountScreen.arrowY - (howToPlay.arrowSize >> 1), 160 - howToPlay.arrowOffset, PlayerCountScreen.arrowY + (howToPlay.arrowSize >> 1));
                    graphics.setColor(-16777216);
                    graphics.drawTriangle(160 - howToPlay.arrowOffset - (howToPlay.arrowSize >> 1), PlayerCountScreen.arrowY, 160 - howToPlay.arrowOffset, PlayerCountScreen.arrowY - (howToPlay.arrowSize >> 1), 160 - howToPlay.arrowOffset, PlayerCountScreen.arrowY + (howToPlay.arrowSize >> 1));
                }

                if (howToPlay.page < 2 && MainCanvas.frameCount % 15 > 7) {
                    graphics.setColor(-5647148);
                    // The right arrow mirrors the left one around x 160.
                    graphics.fillTriangle(160 + howToPlay.arrowOffset, PlayerCountScreen.arrowY - (howToPlay.arrowSize >> 1), 160 + howToPlay.arrowOffset + (howToPlay.arrowSize >> 1), PlayerCountScreen.arrowY, 160 + howToPlay.arrowOffset, PlayerCountScreen.arrowY + (howToPlay.arrowSize >> 1));
                    graphics.setColor(-16777216);
                    graphics.drawTriangle(160 + howToPlay.arrowOffset, PlayerCountScreen.arrowY - (howToPlay.arrowSize >> 1), 160 + howToPlay.arrowOffset + (howToPlay.arrowSize >> 1), PlayerCountScreen.arrowY, 160 + howToPlay.arrowOffset, PlayerCountScreen.arrowY + (howToPlay.arrowSize >> 1));
                }

                OptionMenu.drawSoftKeys(graphics, 5, 6);
                break;
            case 10:
                renderPlayfieldBackground(graphics);
                // Before unlock, six rows of aboutPages[0] are shown. After it, a notice at the
                // top and seven rows of aboutPages[1].
                if (!cheatUnlocked) {
                    ConfigLoader.drawText(graphics, FontIds.aboutPages[0], new short[]{0, 1, 2, 3, 4, 5}, viewY + padding, playfieldWidth - (margin << 1), ConfigLoader.lineHeight(0));
                } else {
                    ConfigLoader.drawText(graphics, 1, "CHEATS OK!", 160, 1, 17, -1);
                    ConfigLoader.drawText(graphics, FontIds.aboutPages[1], new short[]{0, 1, 2, 3, 4, 5, 6}, viewY + padding, playfieldWidth - (margin << 1), ConfigLoader.lineHeight(0));
                }

                OptionMenu.drawSoftKeys(graphics, -1, 6);
                break;
            case 12:
                ConfirmScreen.getInstance().paint(graphics);
                break;
            case 13:
                GridMenu.getInstance().paint(graphics);
                break;
            case 14:
                ShopScreen.getInstance().render(graphics);
                break;
            case 17:
                LevelCompleteScreen briefing = LevelCompleteScreen.getInstance();
                renderPlayfieldBackground(graphics);
                ConfigLoader.drawText(graphics, 1, StringTable.strings[35], 160, briefing.titleY, 17, -1);
                ConfigLoader.drawText(graphics, 1, new String[]{StringTable.strings[briefing.textIndex]}, 160, briefing.labelY, playfieldWidth - (margin << 1), ConfigLoader.lineHeight(1), 17, 16);
                if (briefing.list != null) {
                    briefing.list.draw(graphics);
                }

                // Matches update: after state 110, confirm has no effect, so a different soft-key
                // pair is drawn.
                if (MainCanvas.previousState == 110) {
                    OptionMenu.drawSoftKeys(graphics, 0, -1);
                } else {
                    OptionMenu.drawSoftKeys(graphics, 0, 6);
                }
            default:
        }
    }

    public static void renderPlayfieldBackground(GameBuffer graphics) {
        graphics.drawImage(LoadProgress.images[10], viewX, viewY, 0);
    }

    /**
     * Reloads the sprite banks between beginLoad and finishLoad. The ids are requested in this
     * fixed order, which is not numeric.
     */
    private static void resetSpriteBanks() {
        LoadProgress.beginLoad();
        LoadProgress.load(0);
        LoadProgress.load(1);
        LoadProgress.load(2);
        LoadProgress.load(3);
        LoadProgress.load(4);
        LoadProgress.load(5);
        LoadProgress.load(8);
        LoadProgress.load(6);
        LoadProgress.load(7);
        LoadProgress.load(9);
        LoadProgress.load(16);
        LoadProgress.load(11);
        LoadProgress.load(13);
        LoadProgress.load(12);
        LoadProgress.load(14);
        LoadProgress.load(10);
        LoadProgress.finishLoad();
    }

    /**
     * Turns input for the given state into request flags for update. The flags of states 9 and 10
     * and confirmRequested of state 17 are reassigned on every call, while backRequested of state
     * 17 stays set until update consumes it.
     */
    public static void readInput(int state) {
        switch (state) {
            case 2:
            case 7:
                MenuScreen.getInstance().readInput();
                break;
            case 3:
            case 4:
            case 11:
            case 15:
            case 16:
            case 18:
                RewardScreen.getInstance().refreshFlags();
                break;
            case 5:
                CarouselMenu.getInstance().readInput();
                break;
            case 6:
                OptionsScreen.getInstance().readInput();
                break;
            case 8:
                HelpScreen.getInstance().readInput();
                break;
            case 9:
                PlayerCountScreen howToPlay = PlayerCountScreen.getInstance();
                // Back uses key bit 6 or touch button 1, and toggle uses key bits 5, 4 or 15 or
                // button 0. Left and right accept key bits 2 or 14 and 3 or 16, or a touch in the
                // region starting at x 0 or at x 213.
                howToPlay.backRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
                howToPlay.toggleRequested = MainCanvas.consumeKeyBit((byte)5, true) || MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || TouchInput.isButtonDown(0);
                howToPlay.leftRequested = MainCanvas.consumeKeyBit((byte)2, true) || MainCanvas.consumeKeyBit((byte)14, true) || TouchInput.isBothInside(0, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
                howToPlay.rightRequested = MainCanvas.consumeKeyBit((byte)3, true) || MainCanvas.consumeKeyBit((byte)16, true) || TouchInput.isBothInside(213, 0, 106, 240 - LoadProgress.frameSizes[0][4]);
                break;
            case 10:
                CheatScreen cheatScreen = CheatScreen.getInstance();
                cheatScreen.doneRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
                if (!cheatUnlocked) {
                    // The sequence can also advance here, with another pairing: code 2 goes with
                    // the first touch area or key bit 0, 3 with the second or bit 1, 0 with the
                    // third or bit 2, and 1 with the fourth or bit 3. Both this method and update
                    // may advance cheatIndex.
                    if (cheatIndex < cheatCodeKeys.length && ((TouchInput.isBothInside(80, 0, 240, 60) && cheatCodeKeys[cheatIndex] == 2) || (TouchInput.isBothInside(80, 180, 240, 240) && cheatCodeKeys[cheatIndex] == 3) || (TouchInput.isBothInside(0, 60, 80, 180) && cheatCodeKeys[cheatIndex] == 0) || (TouchInput.isBothInside(240, 60, 320, 180) && cheatCodeKeys[cheatIndex] == 1))) {
                        ++cheatIndex;
                    }

                    if (cheatIndex < cheatCodeKeys.length && ((MainCanvas.consumeKeyBit((byte)0, false) && cheatCodeKeys[cheatIndex] == 2) || (MainCanvas.consumeKeyBit((byte)1, false) && cheatCodeKeys[cheatIndex] == 3) || (MainCanvas.consumeKeyBit((byte)2, false) && cheatCodeKeys[cheatIndex] == 0) || (MainCanvas.consumeKeyBit((byte)3, false) && cheatCodeKeys[cheatIndex] == 1))) {
                        ++cheatIndex;
                    }

                    if (cheatIndex == cheatCodeKeys.length) {
                        cheatUnlocked = true;
                    }
                }
                break;
            case 12:
                ConfirmScreen.getInstance().readInput();
                break;
            case 13:
                GridMenu.getInstance().readInput();
                break;
            case 14:
                ShopScreen.getInstance().refreshFlags();
                break;
            case 17:
                LevelCompleteScreen briefing = LevelCompleteScreen.getInstance();
                if (briefing.list != null) {
                    // The list takes its input before the soft-key flags are read.
                    briefing.list.handleInput();
                }

                briefing.confirmRequested = MainCanvas.consumeKeyBit((byte)6, true) || TouchInput.isButtonDown(1);
                // Back is only ever set here, never cleared; update clears it after acting on it.
                if (!briefing.backRequested) {
                    briefing.backRequested = MainCanvas.consumeKeyBit((byte)5, true) || MainCanvas.consumeKeyBit((byte)4, true) || MainCanvas.consumeKeyBit((byte)15, true) || TouchInput.isButtonDown(0);
                }
            default:
        }
    }

    /**
     * Without a title, -1 is passed on to loadMenu.
     */
    public static void setMenu(short[][] rows, short[] tileIndices) {
        loadMenu(rows, (short)-1, tileIndices);
    }

    public static void setMenu(short[][] rows, short title, short[] tileIndices) {
        loadMenu(rows, title, tileIndices);
    }

    /**
     * Keeps rows as the current menu and sets up OptionMenu. States 2 and 7 use the language names
     * and ignore tileIndices. Elsewhere, a null tileIndices keeps the previous ones.
     */
    public static void loadMenu(short[][] rows, short title, short[] tileIndices) {
        int rowCount = rows.length;
        menuRows = rows;
        switch (MainCanvas.currentState) {
            case 2:
            case 7:
                // Language menus show StringTable.languageNames. With a single item, that item's
                // selection is the current language index and confirm cycles it. With several
                // items, focus starts on the current language's row.
                OptionMenu.setup(StringTable.languageNames, menuRows, title, rowCount);
                if (OptionMenu.itemCount == 1) {
                    OptionMenu.selectedIndex[0] = (byte)StringTable.languageIndex;
                    OptionMenu.cycleOnConfirm = true;
                } else {
                    OptionMenu.focusedRow = StringTable.languageIndex;
                    OptionMenu.cycleOnConfirm = false;
                }

                // Returns so that the default branch does not run OptionMenu.setup again with
                // StringTable.strings.
                return;
            default:
                if (tileIndices != null) {
                    GameScreens.tileIndices = tileIndices;
                }

                OptionMenu.setup(StringTable.strings, menuRows, title, rowCount);
                OptionMenu.cycleOnConfirm = true;
        }
    }

    public static void renderBackdrop(GameBuffer graphics) {
        // Each layer is drawn three times, one width apart, so the strip stays unbroken as its
        // offset moves. For example, a 320-wide layer at scrollX3 -100 lands at -420, -100 and
        // 220. Layers 3, 4 and 5 are bottom-aligned at y 240, 225 and 270.
        graphics.setColor(-5570561);
        graphics.setClip(0, 0, 320, 240);
        graphics.drawImage(LoadProgress.images[3], (int)scrollX3 - LoadProgress.images[3].width, 240 - LoadProgress.images[3].height, 0);
        graphics.drawImage(LoadProgress.images[3], (int)scrollX3, 240 - LoadProgress.images[3].height, 0);
        graphics.drawImage(LoadProgress.images[3], (int)scrollX3 + LoadProgress.images[3].width, 240 - LoadProgress.images[3].height, 0);
        graphics.drawImage(LoadProgress.images[4], (int)scrollX4 - LoadProgress.images[4].width, 225 - LoadProgress.images[4].height, 0);
        graphics.drawImage(LoadProgress.images[4], (int)scrollX4, 225 - LoadProgress.images[4].height, 0);
        graphics.drawImage(LoadProgress.images[4], (int)scrollX4 + LoadProgress.images[4].width, 225 - LoadProgress.images[4].height, 0);
        graphics.drawImage(LoadProgress.images[5], (int)scrollX5 - LoadProgress.images[5].width, 270 - LoadProgress.images[5].height, 0);
        graphics.drawImage(LoadProgress.images[5], (int)scrollX5, 270 - LoadProgress.images[5].height, 0);
        graphics.drawImage(LoadProgress.images[5], (int)scrollX5 + LoadProgress.images[5].width, 270 - LoadProgress.images[5].height, 0);
        // Effects are drawn after all three layers, so they appear above the backdrop and below
        // each state's own drawing.
        effects.draw(graphics);
    }

    public static void silence() {
        AudioManager.stopMusic();
    }
}
