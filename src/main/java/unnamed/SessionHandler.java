package unnamed;

import java.util.Arrays;

/**
 * Holds the key bytes of a storage session: written when the data is flushed, wiped on reset and
 * dropped on release.
 */
public class SessionHandler {

    private byte[] key;

    /** Keeps a copy of the key, wiping the one held before. */
    public synchronized void write(byte[] key) {
        wipe();
        this.key = key == null ? null : key.clone();
    }

    /** Wipes the key; it stays held, zeroed. */
    public synchronized void reset() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
    }

    /** Wipes the key and lets it go. */
    public synchronized void release() {
        wipe();
        key = null;
    }

    private void wipe() {
        if (key != null) {
            Arrays.fill(key, (byte) 0);
        }
    }
}
