package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.microedition.rms.RecordStore;

import com.kitmaker.sa.jewelconquest2.JewelConquest2;

/**
 * Small settings kept in record stores, one int in record 1 of each store, and the reader of the
 * text resources. Nothing here throws: a store or file that can't be used is skipped.
 */
public final class SaveSlots {
    // Store name to the value that flush writes next.
    private static final Hashtable pending = new Hashtable();

    private SaveSlots() {}

    /**
     * Opens or creates the store. An empty store gets record 1 = initial.
     */
    public static void init(String store, int initial) {
        try {
            RecordStore rs = RecordStore.openRecordStore(store, true);
            if (rs.getNumRecords() == 0) {
                rs.addRecord(toBytes(initial), 0, 4);
            }
            rs.closeRecordStore();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Keeps v for the store; flush writes it.
     */
    public static void put(String store, int v) {
        pending.put(store, new Integer(v));
    }

    /**
     * Writes every pending value to record 1 of its store and closes the store.
     */
    public static void flush() {
        Enumeration stores = pending.keys();
        while (stores.hasMoreElements()) {
            String store = (String) stores.nextElement();
            try {
                byte[] data = toBytes(((Integer) pending.get(store)).intValue());
                RecordStore rs = RecordStore.openRecordStore(store, true);
                if (rs.getNumRecords() == 0) {
                    rs.addRecord(data, 0, 4);
                } else {
                    rs.setRecord(1, data, 0, 4);
                }
                rs.closeRecordStore();
            } catch (Throwable ignored) {
            }
        }
        pending.clear();
    }

    public static void save(String store, int v) {
        put(store, v);
        flush();
    }

    /**
     * Reads a UTF-8 text resource: line n goes to into[first + n] until the file ends or the
     * array is full. '\r' is dropped. A missing or unreadable file leaves the array as it was.
     */
    public static void load(String file, int first, String[] into) {
        Vector lines = new Vector();
        try {
            InputStream in = JewelConquest2.ms_vInstance.getClass().getResourceAsStream(file);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = reader.read()) != -1) {
                if (c == '\n') {
                    lines.addElement(line.toString());
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char) c);
                }
            }
            if (line.length() > 0) {
                lines.addElement(line.toString());
            }
            reader.close();
        } catch (Throwable e) {
            return;
        }
        for (int i = 0; i < lines.size() && first + i < into.length; i++) {
            into[first + i] = (String) lines.elementAt(i);
        }
    }

    private static byte[] toBytes(int v) {
        return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
    }
}
