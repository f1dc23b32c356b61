/*
 * Stand-in for the purchase service, which can't be had here. It always answers unpaid: finish
 * leaves the purchase pending and not succeeded, and apply does nothing. Not the maker's code.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class Session {
    public static boolean pending;
    public static boolean succeeded;

    private Session() {}

    public static void finish(MIDlet app) {
        pending = true;
        succeeded = false;
    }

    public static void apply() {
    }
}
