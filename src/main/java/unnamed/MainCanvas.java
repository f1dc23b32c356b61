/*
 * Runs the game on its own thread: each pass applies any pending screen-state change, advances the
 * current state by the elapsed time, then paints synchronously into a 320x240 offscreen buffer.
 * States below 100 are handed to GameScreens; states 100 to 110 are handled here, with 100 running
 * a level (intro slide, then play) and the others driving menu, slot, stage, reward, shop and
 * tutorial screens. Key events are folded into the static keyMask bitmask, and handleInput reads
 * it straight away through consumeKeyBit. setNextState only records a request, which the loop
 * applies on its next pass. hideNotify and showNotify pause and resume the loop and the audio.
 */
package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

public final class MainCanvas extends FullCanvas implements Runnable {

    // --- Core references ---
    public static MainCanvas instance;
    /**
     * Set by the constructor; the loop calls JewelConquest2.quitApp once stopRequested ends it.
     */
    public static JewelConquest2 app;

    // --- State management ---
    public static int currentState;
    /**
     * Written only by setNextState and copied into currentState at the start of the next loop
     * pass.
     */
    private static int nextState;
    public static int previousState;
    /**
     * Grows by frameSteps on each updated frame, so it counts timing slots including skipped ones,
     * while stateFrameCount counts frames actually updated; both restart at 0 on every transition.
     */
    private static int stateTicks;
    private static int stateFrameCount;
    /**
     * Forces a transition even when nextState equals currentState, so requesting the current state
     * again reruns its entry code.
     */
    private static boolean stateChangePending;

    // --- Frame rate control ---
    static int targetFps = 30;
    /**
     * Recomputed in run as 1000 / targetFps; 30 fps gives 33 ms by integer division.
     */
    private static int frameDelayMs = 33;
    private static long fpsWindowStart;
    private static int fpsCounter;
    public static int frameCount;
    /**
     * Time the next frame is due. It advances by frameSteps * frameDelayMs and is reset to the
     * current time after a state change, so time spent entering a state is not counted as lag.
     */
    private static long nextFrameTime;
    /**
     * Number of frame periods the last pass stood for, kept between 1 and 5 by the timing code at
     * the end of the loop.
     */
    private static int frameSteps;
    /**
     * Sum of the time between each hideNotify and the following showNotify.
     */
    private static long pausedTotalMs;
    private static long pauseStartTime;
    /**
     * dt is measured from this value. It is updated on every pass, paused or not, so the first
     * frame after a resume does not get the whole pause as its dt.
     */
    private long lastUpdateTime;

    // --- Rendering ---
    static GameBuffer offscreen = new GameBuffer(320, 240);
    private static PixelFont font = PixelFont.create(1, 8);
    /**
     * font must stay declared before barHeight and barY. The bar is the font height minus 2,
     * centred on y 120. A 10 px font gives height 8 and barY 116.
     */
    private static int barHeight = font.font.getHeight() - 2;
    /**
     * The label in the loading screen is also centred on y 120, by half the baseline, so text and
     * bar line up.
     */
    private static int barY = 120 - (barHeight >> 1);

    // --- Input ---
    public static boolean hasPointerMotion;
    /**
     * One bit per logical key: bits 0 to 3 are up, down, left and right, bit 4 fire, bits 5 and 6
     * the left and right soft keys, bit 7 '#' or u, bit 8 '*' or j, and digits 0 to 9 use bits 10
     * to 19 (digit d is bit 10 + d).
     */
    private static int keyMask;
    /**
     * Selects the key mapping in keyPressed and keyReleased: when true, positive codes are read as
     * characters (digits or letters), and only negative codes go through game actions.
     */
    private static boolean charKeysEnabled = true;

    // --- Visibility flag ---
    public static boolean paused;

    public static boolean isActive = true;

    // --- Shutdown ---
    public static boolean stopRequested = false;

    // ---------------------------------------------------------------
    // Constructor
    // ---------------------------------------------------------------
    public MainCanvas(JewelConquest2 game) {
        // Assign app
        app = game;

        // Check pointer motion support
        hasPointerMotion = hasPointerEvents() && hasPointerMotionEvents();

        // Init load progress
        LoadProgress.init();

        // Configuration, save slots and player progress are loaded here, before run starts, so the
        // first state entered by the loop already sees them.
        ConfigLoader.load(0);
        ConfigLoader.load(1);
        ConfigLoader.load(2);
        SaveSlots.init("XMASJWLSYS", 1);
        PlayerProgress.load();
        // Requests a collection once startup loading is done.
        System.gc();

        setFullScreenMode(true);
    }

    // ---------------------------------------------------------------
    // Game loop
    // ---------------------------------------------------------------
    public final void run() {
        // instance is only assigned once the loop thread starts, and the loop repaints through it.
        instance = this;
        offscreen.dirty = false;
        // Timing starts with one step due now, and the fps window begins at the same moment.
        frameSteps = 1;
        nextFrameTime = System.currentTimeMillis();
        fpsWindowStart = nextFrameTime;
        targetFps = 30;
        frameDelayMs = 1000 / targetFps;

        // Makes the first pass enter state 1 through GameScreens.enterState, since 1 is below 100.
        setNextState(1);
        lastUpdateTime = System.currentTimeMillis();

        while (!stopRequested) {
            long now = System.currentTimeMillis();

            if (!paused) {
                // TimeScale receives the real elapsed seconds, while the states get the scaled
                // value: a 40 ms gap with a scale of 0.5 gives dt 0.02.
                TimeScale.setDelta((now - lastUpdateTime) / 1000.0F);
                float dt = (now - lastUpdateTime) / 1000.0F * TimeScale.getScale();
                try {
                    int targetState;
                    // --- State transition ---
                    if (stateChangePending || currentState != nextState) {
                        targetState = nextState;
                        try {
                            previousState = currentState;
                            currentState = targetState;
                            nextState = targetState;
                            stateFrameCount = 0;
                            stateTicks = 0;
                            stateChangePending = false;

                            // Below 100 only GameScreens handles entry; none of the asset loading
                            // or per-state set-up below runs.
                            if (currentState < 100) {
                                GameScreens.enterState(targetState);
                            } else {
                                // Loading asset groups when transitioning from pre-game to game screens
                                if (previousState < 100) {
                                    // Runs only on the first step from a state below 100 into the
                                    // 100 range: the asset groups are loaded in this fixed order
                                    // between beginLoad and finishLoad, then audio clips 1 to 9
                                    // are loaded and music 1 starts when sound is on. paint shows
                                    // a progress bar while LoadProgress.loading is set.
                                    LoadProgress.beginLoad();
                                    LoadProgress.load(9);
                                    LoadProgress.load(10);
                                    LoadProgress.load(21);
                                    LoadProgress.load(22);
                                    LoadProgress.load(1);
                                    LoadProgress.load(15);
                                    LoadProgress.load(16);
                                    LoadProgress.load(17);
                                    LoadProgress.load(18);
                                    LoadProgress.load(19);
                                    LoadProgress.load(20);
                                    LoadProgress.load(23);
                                    LoadProgress.load(7);
                                    LoadProgress.load(14);
                                    LoadProgress.load(12);
                                    LoadProgress.load(13);
                                    LoadProgress.load(24);
                                    LoadProgress.load(25);
                                    LoadProgress.load(26);
                                    LoadProgress.load(27);
                                    LoadProgress.load(28);
                                    LoadProgress.load(29);
                                    LoadProgress.load(32);
                                    LoadProgress.load(30);
                                    LoadProgress.load(31);
                                    LoadProgress.load(33);
                                    LoadProgress.finishLoad();
                                    AudioManager.load((byte) 1);
                                    AudioManager.load((byte) 2);
                                    AudioManager.load((byte) 3);
                                    AudioManager.load((byte) 4);
                                    AudioManager.load((byte) 5);
                                    AudioManager.load((byte) 6);
                                    AudioManager.load((byte) 7);
                                    AudioManager.load((byte) 8);
                                    AudioManager.load((byte) 9);
                                    if (AudioManager.soundEnabled) {
                                        AudioManager.stopAll();
                                        AudioManager.playMusic((byte) 1);
                                    }
                                } else if (previousState == 101 && targetState == 100 && AudioManager.soundEnabled) {
                                    // Going back from state 101 to 100 restarts music 1, because
                                    // showNotify does not resume music while in 101.
                                    AudioManager.stopAll();
                                    AudioManager.playMusic((byte) 1);
                                }

                                // Coming from state 17, create the current level
                                if (previousState == 17) {
                                    // A new Level is built only when coming from state 17; other
                                    // entries into the 100 range reuse LevelHolder.level as it is.
                                    LevelHolder.path = PlayerProgress.resourcePath();
                                    LevelHolder.level = new Level(LevelHolder.path);
                                }

                                // State-specific init
                                switch (currentState) {
                                    // Entering play clears ready, gameOver and all held inputs, so
                                    // flags raised before the switch cannot act on the first
                                    // frame.
                                    case 100: {
                                        Level lvl = LevelHolder.level;
                                        lvl.ready = false;
                                        lvl.gameOver = false;
                                        Board controls = lvl.controls;
                                        controls.upHeld = false;
                                        controls.downHeld = false;
                                        controls.leftHeld = false;
                                        controls.rightHeld = false;
                                        controls.fireHeld = false;
                                        // Coming back from the slot menu: a slot other than 3 is
                                        // applied as a move on the board, while slot 3 costs one
                                        // blue and refills the timer to the level's full duration.
                                        if (previousState == 102) {
                                            if (SlotMenuScreen.usedSlot != 3) {
                                                lvl.controls.applyMove(SlotMenuScreen.usedSlot);
                                            } else {
                                                PlayerProgress.setBlue(PlayerProgress.getBlue() - 1);
                                                Level.timer = lvl.duration;
                                            }
                                        }
                                        // Progress is written only when it has changed.
                                        if (PlayerProgress.dirty) {
                                            PlayerProgress.save();
                                        }
                                        break;
                                    }
                                    case 101:
                                        MenuScreen.getInstance().reset();
                                        break;
                                    case 102:
                                        SlotMenuScreen.getInstance().reset();
                                        break;
                                    case 103:
                                        StageSelect.getInstance().reset();
                                        break;
                                    case 104:
                                    case 105:
                                    case 107:
                                    case 108:
                                    case 110:
                                        // The five reward states share one screen, which is given
                                        // the state number to choose what it shows.
                                        RewardScreen.getInstance().setStage(targetState);
                                        break;
                                    case 106:
                                        ShopScreen.getInstance().open(targetState);
                                        break;
                                    case 109:
                                        TutorialPager.getInstance().reset();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception ex) {
                            // An exception during entry is printed and the loop carries on; the
                            // state has already been switched, so updates run for the new state
                            // even if its set-up was cut short.
                            ex.printStackTrace();
                        }
                        // Resetting the schedule keeps a slow entry, such as the asset load, from
                        // turning into frameSteps of 5 on the next pass.
                        nextFrameTime = System.currentTimeMillis();
                    }

                    // --- Update ---
                    if (currentState < 100) {
                        GameScreens.update(dt);
                    } else {
                        switch (currentState) {
                            case 100:
                                if (LevelHolder.level != null) {
                                    Level level = LevelHolder.level;
                                    // When finished is true the level is in play; when it is false
                                    // the intro slide below runs instead, and the slide sets
                                    // finished once it has moved off screen.
                                    if (level.finished) {
                                        if (level.started) {
                                            // The board's input is only processed while started is
                                            // true; started is cleared once the level is complete.
                                            level.controls.update();
                                        }
                                        // ready is raised by handleInput from the left soft key or
                                        // touch button 0. With no pending moves left, it opens the
                                        // slot menu (102); otherwise it spends move 0 and records
                                        // slot 0. The sound plays in either case.
                                        if (level.ready) {
                                            level.ready = false;
                                            if (level.started) {
                                                if (level.controls.pendingMoves == 0) {
                                                    setNextState(102);
                                                } else {
                                                    level.controls.applyMove(0);
                                                    SlotMenuScreen.usedSlot = 0;
                                                }
                                            }
                                            AudioManager.stopSound();
                                            AudioManager.playSound((byte) 0);
                                        }
                                        // gameOver is raised by handleInput from the right soft
                                        // key or touch button 1 and leads to the menu state 101.
                                        if (level.gameOver) {
                                            level.gameOver = false;
                                            setNextState(101);
                                        }
                                    }
                                    if (!level.finished) {
                                        // The intro title moves through phases: 0 slides it to x
                                        // 160, 1 holds it there, 3 slides it off. When the current
                                        // language file path starts with "/ar", it moves the other
                                        // way.
                                        switch (SlideTransition.phase) {
                                            case 0:
                                                if (!StringTable.languageFiles[StringTable.languageIndex].startsWith("/ar")) {
                                                    // Movement is 320 px per second but never more than
                                                    // 32 px in one frame: dt 0.05 moves 16 px, while dt
                                                    // 0.2 would move 64 and is cut to 32. The offset is
                                                    // then clamped to 160.
                                                    SlideTransition.offset -= Math.min(32.0F, 320.0F * dt);
                                                    if (SlideTransition.offset <= 160.0F) {
                                                        SlideTransition.offset = 160.0F;
                                                        SlideTransition.elapsed = 0.0F;
                                                        SlideTransition.phase = 1;
                                                    }
                                                } else {
                                                    SlideTransition.offset += Math.min(32.0F, 320.0F * dt);
                                                    if (SlideTransition.offset >= 160.0F) {
                                                        SlideTransition.offset = 160.0F;
                                                        SlideTransition.elapsed = 0.0F;
                                                        SlideTransition.phase = 1;
                                                    }
                                                }
                                                break;
                                            case 1:
                                                SlideTransition.elapsed += dt;
                                                // The title stays centred for just over 2 seconds of
                                                // scaled time before it slides out.
                                                if (SlideTransition.elapsed > 2.0F) {
                                                    SlideTransition.phase = 3;
                                                }
                                                break;
                                            case 3:
                                                if (!StringTable.languageFiles[StringTable.languageIndex].startsWith("/ar")) {
                                                    // Sliding out is not capped per frame; once the
                                                    // whole width has passed the left edge (or the right
                                                    // edge for "/ar"), play begins and sound 1 plays.
                                                    SlideTransition.offset -= 320.0F * dt;
                                                    if (SlideTransition.offset < -SlideTransition.width) {
                                                        LevelHolder.level.finished = true;
                                                        AudioManager.stopSound();
                                                        AudioManager.playSound((byte) 1);
                                                    }
                                                } else {
                                                    SlideTransition.offset += 320.0F * dt;
                                                    if (SlideTransition.offset > 320 + SlideTransition.width) {
                                                        LevelHolder.level.finished = true;
                                                        AudioManager.stopSound();
                                                        AudioManager.playSound((byte) 1);
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // The animator receives the full duration and the time
                                        // left, for example 60 and 45 after 15 seconds of play.
                                        Animator.update(dt, level.duration, Level.timer);
                                        // The gauge source depends on level type. Type 1 uses
                                        // Timing.score against goal. Type 2 uses goalValue minus
                                        // progressValue. Type 3 feeds how many of enemyCount
                                        // pieces no longer have state code 1. Other types leave
                                        // the gauge alone.
                                        switch (level.type) {
                                            case 1:
                                                Gauge.update(dt, level.goal, Timing.score);
                                                break;
                                            case 2:
                                                Gauge.update(dt, level.goalValue, level.goalValue - level.progressValue);
                                                break;
                                            case 3:
                                                PieceSet ps = level.board;
                                                int enemyCount = 0;
                                                // Counts units still on side 1; with an enemyCount
                                                // of 5 and 2 such units left, the gauge receives 3.
                                                for (int j = 0; j < ps.units.length; j++) {
                                                    if (ps.units[j].stats.side == 1) {
                                                        enemyCount++;
                                                    }
                                                }
                                                Gauge.update(dt, level.enemyCount, level.enemyCount - enemyCount);
                                                break;
                                        }
                                        // The board advances every frame of play, including after
                                        // completion, so end-of-level moves keep playing out.
                                        level.board.update(dt);
                                        if (!level.isComplete()) {
                                            // Until the level is complete, the timer runs down and
                                            // progressValue runs up by the same dt, so for type 2
                                            // a goalValue of 60 shows 45 on the gauge after 15
                                            // seconds.
                                            Level.timer -= dt;
                                            level.progressValue += dt;
                                        } else {
                                            // Clearing started makes this outcome run only once. A
                                            // star rating of 0 or less finishes the side-0 units
                                            // and plays sound 9; otherwise they are started and
                                            // sound 8 plays. ps.cleared stops move 11 and the
                                            // per-unit moves from being queued twice.
                                            if (level.started) {
                                                level.started = false;
                                                if (level.getStarRating() <= 0) {
                                                    PieceSet ps = level.board;
                                                    if (!ps.cleared) {
                                                        ps.cleared = true;
                                                        ps.controls.applyMove(11);
                                                        for (int j = 0; j < ps.units.length; j++) {
                                                            if (ps.units[j].stats.side == 0) {
                                                                ps.controls.applyMove(ps.units[j]);
                                                                ps.units[j].finish();
                                                            }
                                                        }
                                                    }
                                                    AudioManager.stopSound();
                                                    AudioManager.playSound((byte) 9);
                                                } else {
                                                    PieceSet ps = level.board;
                                                    if (!ps.cleared) {
                                                        ps.cleared = true;
                                                        ps.controls.applyMove(11);
                                                        for (int j = 0; j < ps.units.length; j++) {
                                                            if (ps.units[j].stats.side == 0) {
                                                                ps.controls.applyMove(ps.units[j]);
                                                                ps.units[j].start();
                                                            }
                                                        }
                                                    }
                                                    AudioManager.stopSound();
                                                    AudioManager.playSound((byte) 8);
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            case 101:
                                MenuScreen.getInstance().update(dt);
                                break;
                            case 102:
                                SlotMenuScreen.getInstance().tick();
                                break;
                            case 103:
                                StageSelect.getInstance().update(dt);
                                break;
                            case 104:
                            case 105:
                            case 107:
                            case 108:
                            case 110:
                                RewardScreen.getInstance().tick(dt);
                                break;
                            case 106:
                                ShopScreen.getInstance().tick(dt);
                                break;
                            case 109:
                                TutorialPager.getInstance().update(dt);
                                break;
                            default:
                                break;
                        }
                    }

                    // Audio is ticked and touch mode reset on every updated frame, after the
                    // state's update has read the touch input.
                    AudioManager.tick();
                    TouchInput.touchMode = 0;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The counters advance even when the update threw, because the exception is caught
                // above.
                stateTicks += frameSteps;
                stateFrameCount++;
                frameCount++;
                // serviceRepaints blocks until paint has run, so each frame is drawn on this pass,
                // before the timing below measures the next one.
                instance.repaint();
                instance.serviceRepaints();
            }

            // Also runs while paused, which keeps dt small on the first frame after a resume.
            lastUpdateTime = now;

            // --- Frame timing loop ---
            frameSteps = (int)((System.currentTimeMillis() - nextFrameTime) / frameDelayMs);
            // frameSteps is the number of whole frame periods by which the loop is behind
            // schedule, capped at 5. With 33 ms periods, 80 ms late gives 2 and 200 ms late gives
            // 6, cut to 5. When the loop is not behind, it yields until one full period has passed
            // since nextFrameTime and counts one step.
            if (frameSteps > 5) frameSteps = 5;
            if (frameSteps == 0) {
                frameSteps = 1;
                while (System.currentTimeMillis() - nextFrameTime < frameDelayMs) {
                    Thread.yield();
                }
            }
            // Every pass also sleeps 5 ms, which leaves time for other threads such as input and
            // audio.
            try { Thread.sleep(5L); } catch (InterruptedException e) {}

            // Moves the schedule on by the steps just counted: 2 steps of 33 ms move it 66 ms.
            nextFrameTime += frameSteps * frameDelayMs;
            fpsCounter++;
            // fpsCounter is restarted at the start of each window of just over one second.
            if (System.currentTimeMillis() - fpsWindowStart > 1000L) {
                fpsWindowStart = System.currentTimeMillis();
                fpsCounter = 0;
            }
        }

        // Runs only once stopRequested has been set.
        JewelConquest2.quitApp();
    }

    // ---------------------------------------------------------------
    // paint(Graphics)
    // ---------------------------------------------------------------
    public final void paint(Graphics g) {
        try {
            // The buffer is presented to g before anything is drawn into it on this call.
            offscreen.present(g);
            GameBuffer buf = offscreen;

            // While assets load, this screen replaces all state drawing. The frame, the band and
            // the bar outline are drawn only on the first loading paint; later paints redraw just
            // the bar and the label.
            if (LoadProgress.loading) {
                LoadProgress.frameCounter++;
                buf.reset();
                buf.setSize(256, 256);

                if (LoadProgress.frameCounter == 1) {
                    buf.setColor(0xFF005301);
                    buf.fillRect(0, 105, 320, 30);
                    buf.reset();
                    buf.setColor(0xFFFFFFFF);
                    buf.fillRect(0, 105, 320, 1);
                    buf.fillRect(0, 134, 320, 1);
                    buf.drawRect(105, barY - 2, 110, barHeight + 3);
                }

                buf.setColor(0xFFFFFFFF);
                buf.fillRect(107, barY, 107, barHeight);
                buf.setColor(0xFFFF0000);
                // Fill width is 107 * loaded / total, for example 53 px at 13 of 26.
                buf.fillRect(107, barY, (107 * LoadProgress.loadedCount) / LoadProgress.totalCount, barHeight);

                // The percentage goes through a 0 to 360 scale: 13 of 26 gives 180, then 180 * 100
                // / 360 = 50%.
                int pct = (LoadProgress.loadedCount * 360) / LoadProgress.totalCount;
                String label = (pct * 100) / 360 + "%";
                buf.setFont(font);
                buf.setColor(0xFFFF0000);
                // The label is right-aligned to x 213, inside the bar's right end, and drawn red
                // over the whole bar. It is then drawn again in white, clipped to the red fill, so
                // the text stays readable on both parts of the bar.
                buf.drawText(label, 213 - font.width(label), 120 - (font.font.getBaselinePosition() >> 1) - 1, 0);
                buf.setClip(107, barY, (107 * LoadProgress.loadedCount) / LoadProgress.totalCount, barHeight);
                buf.setColor(0xFFFFFFFF);
                buf.drawText(label, 213 - font.width(label), 120 - (font.font.getBaselinePosition() >> 1) - 1, 0);
                // The clip is restored to the full 320x240 screen before returning.
                buf.setClip(0, 0, 320, 240);
                return;
            }

            if (currentState < 100) {
                GameScreens.render(buf);
                return;
            }

            switch (currentState) {
                case 100:
                    // Without a level, play shows a plain white screen.
                    if (LevelHolder.level != null) {
                        LevelHolder.level.paint(buf);
                    } else {
                        buf.setColor(0xFFFFFFFF);
                        buf.fillRect(0, 0, 320, 240);
                    }
                    break;
                case 101: {
                    MenuScreen menu = MenuScreen.getInstance();
                    // The level under the menu is repainted only once after each request, for
                    // example after showNotify sets repaintPending, and the option menu is then
                    // drawn over it.
                    if (menu.repaintPending && LevelHolder.level != null) {
                        menu.repaintPending = false;
                        LevelHolder.level.paint(buf);
                    }
                    OptionMenu.draw(buf);
                    break;
                }
                case 102:
                    // The slot menu is drawn over the level's HUD.
                    LevelHolder.level.paintHud(buf);
                    SlotMenuScreen.getInstance().render(buf);
                    break;
                case 103:
                    StageSelect.getInstance().paint(buf);
                    break;
                case 106:
                    ShopScreen.getInstance().render(buf);
                    break;
                case 109:
                    // The tutorial pages sit on top of the level and its HUD when a level exists.
                    if (LevelHolder.level != null) {
                        LevelHolder.level.paint(buf);
                        LevelHolder.level.paintHud(buf);
                    }
                    TutorialPager.getInstance().render(buf);
                    break;
                case 104:
                case 105:
                case 107:
                case 108:
                case 110:
                    RewardScreen.getInstance().render(buf);
                    break;
            }

            // Soft key labels
            switch (currentState) {
                case 100:
                    // Soft-key labels are shown only in play; the first value differs with
                    // pendingMoves, matching the two branches that ready takes in the update.
                    if (LevelHolder.level != null && LevelHolder.level.finished) {
                        if (LevelHolder.level.controls.pendingMoves == 0) {
                            OptionMenu.drawSoftKeys(buf, 4, 2);
                        } else {
                            OptionMenu.drawSoftKeys(buf, 1, 2);
                        }
                    }
                    break;
                case 101:
                    OptionMenu.drawSoftKeys(buf, 0, 6);
                    break;
                case 102:
                    OptionMenu.drawSoftKeys(buf, 0, 6);
                    break;
                case 103:
                    OptionMenu.drawSoftKeys(buf, 0, -1);
                    break;
                case 104:
                case 105:
                case 107:
                case 108:
                case 110:
                    // No soft keys when coming from states 12, 106 or 102
                    if (previousState != 12 && previousState != 106 && previousState != 102) {
                        // In every other case the reward screens get the same labels as the menu.
                        OptionMenu.drawSoftKeys(buf, 0, 6);
                    }
                    break;
                case 109:
                    OptionMenu.drawSoftKeys(buf, 5, 1);
                    break;
            }
        } catch (Exception ex) {
            // silently ignore render errors
        }
    }

    // ---------------------------------------------------------------
    // Input: KeyPressed / KeyReleased
    // ---------------------------------------------------------------
    public final void keyPressed(int keyCode) {
        // getGameAction throws for codes the device does not map, and action then stays 0, which
        // matches no branch below.
        int action = 0;
        try { action = this.getGameAction(keyCode); } catch (Exception e) {}

        if (keyCode == -6) {
            keyMask |= 32;  // soft key left
        } else if (keyCode == -7) {
            keyMask |= 64;  // soft key right
        } else if (charKeysEnabled) {
            // Lowercasing makes upper- and lower-case letters set the same bit. With character
            // keys on, positive codes never reach the game-action branches, so digits 2, 4, 6, 8
            // and 5 set bits 12, 14, 16, 18 and 15, which handleInput treats as directions and
            // fire.
            char ch = String.valueOf((char) keyCode).toLowerCase().charAt(0);
            if (keyCode > 0) {
                switch (ch) {
                    case '*': case 'j':
                        keyMask |= 256;   // star / j
                        break;
                    case '0': case 'm':
                        keyMask |= 1024;  // key 0 / m
                        break;
                    case '1': case 'r':
                        keyMask |= 2048;
                        break;
                    case '2': case 't':
                        keyMask |= 4096;
                        break;
                    case '3': case 'y':
                        keyMask |= 8192;
                        break;
                    case '4': case 'f':
                        keyMask |= 16384;
                        break;
                    case '5': case 'g':
                        keyMask |= 32768;
                        break;
                    case '6': case 'h':
                        keyMask |= 65536;
                        break;
                    case '7': case 'v':
                        keyMask |= 131072;
                        break;
                    case '8': case 'b':
                        keyMask |= 262144;
                        break;
                    case '9': case 'n':
                        keyMask |= 524288;
                        break;
                    case '#': case 'u':
                        keyMask |= 128;
                        break;
                }

            } else if (action == 1) {
                keyMask |= 1;   // UP
            } else if (action == 6) {
                keyMask |= 2;   // DOWN
            } else if (action == 2) {
                keyMask |= 4;   // LEFT
            } else if (action == 5) {
                keyMask |= 8;   // RIGHT
            } else if (action == 8 && keyCode != 53) {
                keyMask |= 16;  // FIRE (not 5)
            }
        } else {
            // raw numeric key codes
            if (keyCode == 48) {
                keyMask |= 1024;
            } else if (keyCode == 49) {
                keyMask |= 2048;
            } else if (keyCode == 50) {
                keyMask |= 4096;
            } else if (keyCode == 51) {
                keyMask |= 8192;
            } else if (keyCode == 52) {
                keyMask |= 16384;
            } else if (keyCode == 53) {
                keyMask |= 32768;
            } else if (keyCode == 54) {
                keyMask |= 65536;
            } else if (keyCode == 55) {
                keyMask |= 131072;
            } else if (keyCode == 56) {
                keyMask |= 262144;
            } else if (keyCode == 57) {
                keyMask |= 524288;
            } else if (action == 1) {
                keyMask |= 1;
            } else if (action == 6) {
                keyMask |= 2;
            } else if (action == 2) {
                keyMask |= 4;
            } else if (action == 5) {
                keyMask |= 8;
            } else if (action == 8 && keyCode != 53) {
                keyMask |= 16;
            }
        }
        // Each key event is handled at once by the current state, on the thread that delivered it.
        handleInput();
    }

    public final void keyReleased(int keyCode) {
        int action = 0;
        try { action = getGameAction(keyCode); } catch (Exception e) {}

        if (keyCode == -6) {
            // Each release clears the same bit its press set; for example -33 is the complement of
            // 32, and -1025 clears bit 10 for the '0' key.
            keyMask &= -33;
        } else if (keyCode == -7) {
            keyMask &= -65;
        } else if (charKeysEnabled) {
            char ch = String.valueOf((char) keyCode).toLowerCase().charAt(0);
            if (keyCode > 0) {
                switch (ch) {
                    case '*': case 'j':
                        keyMask &= -257;
                        break;
                    case '0': case 'm':
                        keyMask &= -1025;
                        break;
                    case '1': case 'r':
                        keyMask &= -2049;
                        break;
                    case '2': case 't':
                        keyMask &= -4097;
                        break;
                    case '3': case 'y':
                        keyMask &= -8193;
                        break;
                    case '4': case 'f':
                        keyMask &= -16385;
                        break;
                    case '5': case 'g':
                        keyMask &= -32769;
                        break;
                    case '6': case 'h':
                        keyMask &= -65537;
                        break;
                    case '7': case 'v':
                        keyMask &= -131073;
                        break;
                    case '8': case 'b':
                        keyMask &= -262145;
                        break;
                    case '9': case 'n':
                        keyMask &= -524289;
                        break;
                    case '#': case 'u':
                        keyMask &= -129;
                        break;
                }

            } else if (action == 1) {
                keyMask &= -2;    // UP
            } else if (action == 6) {
                keyMask &= -3;    // DOWN
            } else if (action == 2) {
                keyMask &= -5;    // LEFT
            } else if (action == 5) {
                keyMask &= -9;    // RIGHT
            } else if (action == 8 && keyCode != 53) {
                keyMask &= -17;   // FIRE (not 5)
            }
        } else {
            // raw numeric key codes - release
            if (keyCode == 48) {
                keyMask &= -1025;
            } else if (keyCode == 49) {
                keyMask &= -2049;
            } else if (keyCode == 50) {
                keyMask &= -4097;
            } else if (keyCode == 51) {
                keyMask &= -8193;
            } else if (keyCode == 52) {
                keyMask &= -16385;
            } else if (keyCode == 53) {
                keyMask &= -32769;
            } else if (keyCode == 54) {
                keyMask &= -65537;
            } else if (keyCode == 55) {
                keyMask &= -131073;
            } else if (keyCode == 56) {
                keyMask &= -262145;
            } else if (keyCode == 57) {
                keyMask &= -524289;
            } else if (action == 1) {
                keyMask &= -2;
            } else if (action == 6) {
                keyMask &= -3;
            } else if (action == 2) {
                keyMask &= -5;
            } else if (action == 5) {
                keyMask &= -9;
            } else if (action == 8 && keyCode != 53) {
                keyMask &= -17;
            }
        }
        // Release also calls handleInput, so the state sees held flags go false.
        handleInput();
    }

    // ---------------------------------------------------------------
    // consumeKeyBit(byte bit, boolean clearIfPressed): tests a key bit,
    // clearing it when requested and set
    // ---------------------------------------------------------------
    public static boolean consumeKeyBit(byte bit, boolean clearIfPressed) {
        // Reports whether the bit was set and, if asked, clears it. The XOR only runs when the bit
        // is known to be set, so it always clears: bit 5 toggles 32 off.
        boolean pressed = (keyMask & (1 << bit)) != 0;
        if (pressed && clearIfPressed) {
            keyMask = keyMask ^ (1 << bit);
        }
        return pressed;
    }

    // ---------------------------------------------------------------
    // Touch input
    // ---------------------------------------------------------------
    protected final void pointerPressed(int x, int y) {
        // Touch events are only recorded by TouchInput; the states read them later.
        TouchInput.onTouchDown(x, y);
    }

    protected final void pointerDragged(int x, int y) {
        TouchInput.onTouchDrag(x, y);
    }

    protected final void pointerReleased(int x, int y) {
        TouchInput.onTouchUp(x, y);
    }

    // ---------------------------------------------------------------
    // handleInput() - process input per state (static)
    // ---------------------------------------------------------------
    public static void handleInput() {
        // Input for states below 100 goes to GameScreens.readInput.
        if (currentState < 100) {
            // The current state number is passed along so GameScreens can pick its handler.
            GameScreens.readInput(currentState);
            return;
        }
        switch (currentState) {
            case 100:
                if (LevelHolder.level != null) {
                    Level level = LevelHolder.level;
                    // Input for play is read only after the intro slide has finished.
                    if (level.finished) {
                        // gameOver, like ready, is only raised here; update clears it after acting.
                        if (!level.gameOver) {
                            level.gameOver = consumeKeyBit((byte) 6, true) || TouchInput.isButtonDown(1);
                        }
                        if (!level.ready) {
                            level.ready = consumeKeyBit((byte) 5, true) || TouchInput.isButtonDown(0);
                        }
                        if (level.started && !level.gameOver && !level.ready) {
                            Board controls = level.controls;
                            // Every call resets each direction, true only if its bit was set, and
                            // consumes that bit. A press therefore gives one true reading that the
                            // next input event, press or release, replaces. Because || stops at
                            // the first match, a set digit bit stays set when the arrow bit was
                            // also down.
                            controls.upHeld = consumeKeyBit((byte) 0, true) || consumeKeyBit((byte) 12, true);
                            controls.downHeld = consumeKeyBit((byte) 1, true) || consumeKeyBit((byte) 18, true);
                            controls.leftHeld = consumeKeyBit((byte) 2, true) || consumeKeyBit((byte) 14, true);
                            controls.rightHeld = consumeKeyBit((byte) 3, true) || consumeKeyBit((byte) 16, true);
                            // Fire is only raised here, never lowered; it is cleared when play is
                            // entered, and elsewhere the board may clear it.
                            if (!controls.fireHeld) {
                                controls.fireHeld = consumeKeyBit((byte) 4, true) || consumeKeyBit((byte) 15, true);
                            }
                            if (TouchInput.isTapped(0, 0, 320, 240)) {
                                // A tap is turned into a board cell from the press point: with
                                // offsetX 40, cellSize 24 and pressX 100, the column is (100 - 40)
                                // / 24 = 2.
                                int col = (TouchInput.pressX - controls.level.offsetX) / controls.pieces.cellSize;
                                int row = (TouchInput.pressY - controls.level.offsetY) / controls.pieces.cellSize;
                                controls.touchDown = true;
                                controls.touchCol = col;
                                controls.touchRow = row;
                            }
                            if (TouchInput.isBothInside(0, 0, 320, 240)) {
                                // The release cell uses the current touch point in the same way,
                                // provided press and release both fall on the screen.
                                int col = (TouchInput.touchX - controls.level.offsetX) / controls.pieces.cellSize;
                                int row = (TouchInput.touchY - controls.level.offsetY) / controls.pieces.cellSize;
                                controls.touchUp = true;
                                controls.touchUpCol = col;
                                controls.touchUpRow = row;
                            }
                        }
                    }
                }
                return;
            case 101:
                MenuScreen.getInstance().readInput();
                return;
            case 102:
                SlotMenuScreen.getInstance().pollInput();
                return;
            case 103:
                StageSelect.getInstance().handleInput();
                return;
            case 104:
            case 105:
            case 107:
            case 108:
            case 110:
                // The reward and shop screens refresh their input flags, rather than reading keys
                // here.
                RewardScreen.getInstance().refreshFlags();
                return;
            case 106:
                ShopScreen.getInstance().refreshFlags();
                return;
            case 109:
                TutorialPager.getInstance().updateInput();
                return;
            default:
        }
    }

    // ---------------------------------------------------------------
    // hideNotify / showNotify
    // ---------------------------------------------------------------
    public final void hideNotify() {
        // The pause is taken only once; the start time is kept for pausedTotalMs and all audio is
        // stopped while holding AudioManager's lock.
        if (!paused) {
            paused = true;
            pauseStartTime = System.currentTimeMillis();
            synchronized (AudioManager.lock) {
                AudioManager.stopAll();
            }
        }
    }

    public final void showNotify() {
        if (paused) {
            offscreen.dirty = false;
            // Returning to the app during play always switches to the menu state 101 and resumes
            // no music here, since 101 restarts it itself when play is re-entered.
            if (currentState == 100) {
                setNextState(101);
            } else {
                if (currentState > 100) {
                    // Each screen gets a flag that makes it redraw itself fully after being
                    // hidden.
                    switch (currentState) {
                        case 101:
                            MenuScreen.getInstance().repaintPending = true;
                            break;
                        case 102:
                            SlotMenuScreen.getInstance().entering = true;
                            break;
                        case 103:
                            StageSelect.getInstance().firstFrame = true;
                            break;
                        case 104:
                        case 105:
                        case 107:
                        case 108:
                        case 110:
                            RewardScreen.getInstance().needsRedraw = true;
                            break;
                        case 106:
                            ShopScreen.getInstance().entering = true;
                            break;
                        case 109:
                            TutorialPager.getInstance().repaintPending = true;
                            break;
                    }
                }
                // Resume music except in states 101, 110 and 104
                boolean resumeMenuMusic = currentState != 101 && currentState != 110 && currentState != 104;
                if (resumeMenuMusic) {
                    // States below 100 resume music 0; other states resume music 1.
                    if (currentState < 100) {
                        AudioManager.playMusic((byte) 0);
                    } else {
                        AudioManager.playMusic((byte) 1);
                    }
                }
            }
            paused = false;
            // Adds the length of this pause to the running total.
            pausedTotalMs += System.currentTimeMillis() - pauseStartTime;
        }
    }

    // ---------------------------------------------------------------
    // setNextState(int newState) - schedule state change (static)
    // ---------------------------------------------------------------
    public static void setNextState(int newState) {
        // The change is not made here: the loop applies it at the start of its next pass, and if
        // several requests come before then, the last one wins.
        nextState = newState;
        stateChangePending = true;
    }
}
