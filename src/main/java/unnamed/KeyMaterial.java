package unnamed;

import java.util.Arrays;

/**
 * Secret bytes (a key or a secret value's encoding) held in a copy of their own, so they can be
 * wiped when done.
 */
public class KeyMaterial implements Content {

    protected byte[] bytes;

    protected KeyMaterial() {
    }

    /**
     * Keeps a copy of the data; with {@code wipeSource} the caller's array is overwritten with zeros
     * once copied.
     */
    public KeyMaterial(byte[] data, boolean wipeSource) {
        this.bytes = data == null ? null : data.clone();
        if (wipeSource && data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    @Override
    public byte[] getData() {
        return bytes;
    }
}
