package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;

/**
 * The player's progress: coins, the three items, the stars of every level and the unlocked
 * worlds, kept in record 1 of the store "PROGRESS". The world and level being played are not kept.
 */
public final class PlayerProgress {
    private static final String STORE = "PROGRESS";

    // Coins to unlock each world; world 0 is always open.
    public static int[] worldCosts = { 0, 1000, 2000 };
    // Prices of the red, green and blue items.
    public static int[] itemCosts = { 100, 250, 400 };
    // Stars earned, per world and level.
    public static byte[][] stars = new byte[3][12];
    // The tutorial runs before world 1 level 1.
    public static boolean tutorialPending = true;
    // Set by every change, cleared once it is saved.
    public static boolean dirty;

    private static boolean[] worldUnlocked = new boolean[3];
    private static long coins;
    private static int red;
    private static int green;
    private static int blue;
    private static int world;
    private static int level;

    private PlayerProgress() {}

    /**
     * Reads the saved progress. A missing or short record gives no coins, no items, no stars and
     * only world 0 open.
     */
    public static void load() {
        clear();
        try {
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                if (rs.getNumRecords() > 0) {
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
                    coins = in.readLong();
                    red = in.readInt();
                    green = in.readInt();
                    blue = in.readInt();
                    for (int w = 0; w < 3; w++) {
                        in.readFully(stars[w]);
                    }
                    for (int w = 0; w < 3; w++) {
                        worldUnlocked[w] = in.readBoolean();
                    }
                }
            } finally {
                rs.closeRecordStore();
            }
        } catch (Throwable e) {
            clear();
        }
        dirty = false;
    }

    private static void clear() {
        coins = 0;
        red = 0;
        green = 0;
        blue = 0;
        stars = new byte[3][12];
        worldUnlocked = new boolean[3];
    }

    public static void save() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(coins);
            out.writeInt(red);
            out.writeInt(green);
            out.writeInt(blue);
            for (int w = 0; w < 3; w++) {
                out.write(stars[w]);
            }
            for (int w = 0; w < 3; w++) {
                out.writeBoolean(worldUnlocked[w]);
            }
            byte[] data = bytes.toByteArray();
            RecordStore rs = RecordStore.openRecordStore(STORE, true);
            try {
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, data.length);
                } else {
                    rs.setRecord(1, data, 0, data.length);
                }
            } finally {
                rs.closeRecordStore();
            }
            dirty = false;
        } catch (Throwable ignored) {
        }
    }

    public static long getCoins() {
        return coins;
    }

    public static void setCoins(long value) {
        coins = value;
        dirty = true;
    }

    public static int getRed() {
        return red;
    }

    public static void setRed(int value) {
        red = value;
        dirty = true;
    }

    public static int getGreen() {
        return green;
    }

    public static void setGreen(int value) {
        green = value;
        dirty = true;
    }

    public static int getBlue() {
        return blue;
    }

    public static void setBlue(int value) {
        blue = value;
        dirty = true;
    }

    public static int getWorld() {
        return world;
    }

    public static void setWorld(int value) {
        world = value;
        dirty = true;
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int value) {
        level = value;
        dirty = true;
    }

    /**
     * The level file of the current world and level, "/l0.dat" to "/l35.dat".
     */
    public static String resourcePath() {
        return "/l" + (getWorld() * 12 + getLevel()) + ".dat";
    }

    /**
     * Keeps the best star count of a level.
     */
    public static void saveStars(int w, int l, int n) {
        if (n > stars[w][l]) {
            stars[w][l] = (byte) n;
        }
        dirty = true;
    }

    /**
     * The first level of a world is open; each next one opens once the one before has a star.
     */
    public static boolean isUnlocked(int w, int i) {
        return i == 0 || stars[w][i - 1] > 0;
    }

    public static boolean isWorldUnlocked(int w) {
        return w == 0 || worldUnlocked[w];
    }

    /**
     * Opens world w; the caller has charged its price.
     */
    public static void unlockWorld(int w) {
        worldUnlocked[w] = true;
        dirty = true;
    }

    /**
     * Coins paid for a finished level.
     */
    public static long computeReward(int stars, long score) {
        return stars * 50 + score / 100;
    }
}
