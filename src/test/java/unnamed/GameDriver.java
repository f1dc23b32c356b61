package unnamed;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

import static org.junit.Assert.assertEquals;

/**
 * Test helper: starts the MIDlet once per JVM inside MicroEmulator's headless device (memory
 * record store) and drives MainCanvas through its own key and pointer handlers while its loop
 * runs.
 */
final class GameDriver {
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    private static boolean started;

    private GameDriver() {
    }

    /** Starts the program as the device does, once, and waits for its loop. */
    static synchronized void start() throws InterruptedException {
        if (!started) {
            started = true;
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader",
                    "--resizableDevice", "320", "240", JewelConquest2.class.getName()});
            for (int i = 0; i < 200 && MainCanvas.instance == null; i++) {
                Thread.sleep(50);
            }
        }
    }

    /**
     * Holds a key through MainCanvas's handlers until the loop has run twice (a sound may hold the
     * loop up on a machine without audio), then lets the loop run once more.
     */
    static void key(int code) throws InterruptedException {
        MainCanvas.instance.keyPressed(code);
        frames(2);
        MainCanvas.instance.keyReleased(code);
        frames(1);
    }

    /** Waits, up to 5 s, until the game loop has run n more times. */
    static void frames(int n) throws InterruptedException {
        int target = MainCanvas.frameCount + n;
        for (int i = 0; i < 250 && MainCanvas.frameCount < target; i++) {
            Thread.sleep(20);
        }
    }

    /** Taps the screen at (x, y): press, then release after the loop has run. */
    static void tap(int x, int y) throws InterruptedException {
        MainCanvas.instance.pointerPressed(x, y);
        frames(1);
        MainCanvas.instance.pointerReleased(x, y);
        frames(2);
    }

    /** Waits up to ms for the state and for its setup to run, and fails if it does not come. */
    static void await(int state, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (MainCanvas.currentState != state && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        frames(2);
        assertEquals("state", state, MainCanvas.currentState);
    }

    /** Starts the program and lets it run through the intro to the sound question. */
    static void startToSoundQuestion() throws InterruptedException {
        start();
        await(3, 15000);
    }

    /** Presses a key and waits for the state it leads to. */
    static void press(int code, int state) throws InterruptedException {
        key(code);
        await(state, 5000);
    }

    /** Moves the program to a state as its own code does, and waits for it. */
    static void enter(int state) throws InterruptedException {
        MainCanvas.setNextState(state);
        await(state, 3000);
    }
}
