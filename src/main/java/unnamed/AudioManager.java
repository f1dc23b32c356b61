/*
 * Plays MIDI sound effects and music through MMAPI players, keeping each file's bytes in a slot
 * array after the first read. load fetches a sound ahead of use and release drops the sounds
 * again. Each play stops the previous player on its channel before making a new one, so at most
 * one sound and one tune are live at once. After soundEnabled or soundIndex change, apply brings
 * the live players in line. All shared state is guarded by lock.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

/**
 * Sound on two channels: one-shot sounds /s<id>.mid and looping music /m<id>.mid. Each play
 * makes a fresh player from the cached file, since a finished player doesn't restart. A missing
 * file is skipped, and no media failure leaves this class.
 */
public final class AudioManager {
    /**
     * Every public method holds this monitor, so the loop thread and the MIDlet callbacks can't
     * interleave creating and closing players; nested calls such as stopAll re-enter it.
     */
    public static final Object lock = new Object();
    // Volume 0 to 3; 0 is off.
    public static int soundIndex;
    public static boolean soundEnabled;
    // True while the game sounds are loaded.
    public static boolean musicPending;

    /**
     * Slots are indexed by id, so an id of 10 or more for sounds, or 2 or more for tunes, throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final byte[][] sounds = new byte[10][];
    private static final byte[][] tunes = new byte[2][];
    private static Player sound;
    private static Player music;

    private AudioManager() {}

    public static void load(byte id) {
        synchronized (lock) {
            sounds[id] = read("/s" + id + ".mid");
            musicPending = true;
        }
    }

    /**
     * Drops the game sounds that load read.
     */
    public static void release() {
        synchronized (lock) {
            // Starts at 1, so slot 0 stays cached: the click that ConfirmScreen plays on each
            // step.
            for (int i = 1; i < sounds.length; i++) {
                sounds[i] = null;
            }
            musicPending = false;
        }
    }

    public static void playSound(byte id) {
        synchronized (lock) {
            if (!soundEnabled) {
                return;
            }
            // A failed read leaves the slot null, so each later play tries the read again;
            // newPlayer returns null for null data.
            if (sounds[id] == null) {
                sounds[id] = read("/s" + id + ".mid");
            }
            // Stopping first makes the new sound replace the old one rather than overlap it.
            stopSound();
            sound = newPlayer(sounds[id], 1);
        }
    }

    public static void playMusic(byte id) {
        synchronized (lock) {
            if (!soundEnabled) {
                return;
            }
            if (tunes[id] == null) {
                tunes[id] = read("/m" + id + ".mid");
            }
            stopMusic();
            // A loop count of -1 repeats the tune until it is closed; sounds pass 1 to play once.
            music = newPlayer(tunes[id], -1);
        }
    }

    public static void stopSound() {
        synchronized (lock) {
            close(sound);
            sound = null;
        }
    }

    public static void stopMusic() {
        synchronized (lock) {
            close(music);
            music = null;
        }
    }

    public static void stopAll() {
        synchronized (lock) {
            stopSound();
            stopMusic();
        }
    }

    /**
     * Brings the live players in line with soundEnabled and soundIndex.
     */
    public static void apply() {
        synchronized (lock) {
            if (!soundEnabled) {
                stopAll();
            } else {
                setVolume(sound);
                setVolume(music);
            }
        }
    }

    /**
     * Players run on their own, so there is nothing to do each frame.
     */
    public static void tick() {
    }

    private static Player newPlayer(byte[] data, int loopCount) {
        if (data == null) {
            return null;
        }
        Player player = null;
        try {
            player = Manager.createPlayer(new ByteArrayInputStream(data), "audio/midi");
            // The player must be realized before getControl can return the VolumeControl.
            player.realize();
            player.setLoopCount(loopCount);
            setVolume(player);
            player.start();
            return player;
        } catch (Throwable e) {
            // Closes a half-built player so it doesn't keep holding the audio device.
            close(player);
            return null;
        }
    }

    private static void setVolume(Player player) {
        if (player == null) {
            return;
        }
        try {
            VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
            if (volume != null) {
                // Maps the volume steps 0..3 to levels 0, 33, 66 and 99 on the 0–100 scale.
                volume.setLevel(soundIndex * 33);
            }
        } catch (Throwable ignored) {
        }
    }

    private static void close(Player player) {
        if (player == null) {
            return;
        }
        try {
            player.close();
        } catch (Throwable ignored) {
        }
    }

    private static byte[] read(String name) {
        try {
            // A missing resource gives a null stream, so read throws NullPointerException and the
            // catch returns null.
            InputStream in = JewelConquest2.ms_vInstance.getClass().getResourceAsStream(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Throwable e) {
            return null;
        }
    }
}
