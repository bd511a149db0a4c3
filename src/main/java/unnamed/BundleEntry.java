/*
 * Holds an endpoint, its cache source, raw bytes, a name-to-bytes entry map, processed data and a
 * timestamp, read and written through accessors. Each accessor first advances the shared static
 * counters flowState and flowCounter modulo 128. For most accessors the parity of the new value
 * decides whether the call returns normally or throws. Whether a call succeeds therefore depends
 * on the order of earlier accessor calls across all instances. getLabel builds its text by
 * decrypting int pairs with BlockCipherCore, using a copy of cipherKeys.
 */
package unnamed;

import java.util.Map;

final class BundleEntry {
    // Counters driving the obfuscated control flow; some states make the accessors throw
    private static int flowState;
    private static int flowCounter = 1;
    /**
     * Cloned before each decryption, so the in-place subkey reversal in transformBlock works on a
     * private copy.
     */
    private static int[] cipherKeys = {};
    private Endpoint config;
    private CacheConfig source;
    private byte[] rawData;
    private Map<String, byte[]> entries;
    private byte[] data;
    private long timestamp;

    public BundleEntry(Endpoint endpointConfig, CacheConfig source) {
        this.config = endpointConfig;
        this.source = source;
    }

    public BundleEntry(Endpoint endpointConfig, CacheConfig source, byte[] rawData) {
        this.config = endpointConfig;
        this.rawData = rawData;
        this.source = source;
    }

    public Endpoint getConfig() {
        // Example: flowState 0 gives next 103, which is odd, so config is returned and flowState
        // becomes (103+99)%128 = 74. An even next throws before flowState is updated.
        int next = flowState + 0x67;
        int counter = next % 128;
        flowCounter = counter;
        Endpoint returnEp = config;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
        flowState = (counter + 0x63) % 128;
        return returnEp;
    }

    public String getLabel() {
        int next = flowCounter + 0x1f;
        flowState = next % 128;
        int[] sbox = new int[]{};
        String o = null;
        // The requested length is 16 chars when next is even and 28 otherwise.
        if (next % 2 == 0) {
            o = decryptToString(sbox, 16);
        } else {
            final int length = 7 * 4;
            o = decryptToString(sbox, length);
        }
        String label = o.intern();
        flowState = (flowCounter + 55) % 128;
        return label;
    }

    private static String decryptToString(int[] sbox, int totalChars) {
        int next = flowState + 21;
        flowCounter = next % 128;
        char[] buf = null;
        char[] res = null;
        int[] keys = null;
        int start = 0;
        if (next % 2 != 0) {
            buf = new char[4];
            res = new char[sbox.length << 1];
            keys = cipherKeys.clone();
            start = 0;
        } else {
            buf = new char[2];
            res = new char[sbox.length - 1];
            keys = cipherKeys.clone();
            start = 1;
        }
        // When start is 0, each pair of ints is unpacked into four chars, decrypted as one block
        // and stored at res[2i..2i+3], so n ints yield 2n chars, which totalChars then trims.
        for (int i = start; i < sbox.length; i += 2) {
            buf[0] = (char) (sbox[i] >> 16);
            buf[1] = (char) sbox[i];
            buf[2] = (char) (sbox[i + 1] >> 16);
            buf[3] = (char) sbox[i + 1];
            BlockCipherCore.transformBlock(buf, keys, false);
            res[i << 1] = buf[0];
            res[(i << 1) + 1] = buf[1];
            res[(i << 1) + 2] = buf[2];
            res[(i << 1) + 3] = buf[3];
            flowCounter = (flowState + 109) % 128;
        }
        return new String(res, 0, totalChars);
    }

    public long getTimestamp() {
        int next = flowCounter + 0x1f;
        flowState = next % 128;
        long millis = System.currentTimeMillis();
        // Odd next stores the current milliseconds with the bits of 0x3E8 ORed in. Even next
        // stores whole seconds, so the unit of timestamp depends on the counter state.
        if (next % 2 != 0) {
            timestamp = millis | 0x3E8L;
        } else {
            timestamp = millis / 1000;
        }
        return timestamp;
    }

    public CacheConfig getSource() {
        int counter = flowCounter;
        int next = counter + 53;
        flowState = next % 128;
        // Returns only when both counter+53 and counter+0x7b are even, which comes down to counter
        // being odd; for example, counter 1 gives 54 and 124.
        if (next % 2 == 0) {
            CacheConfig returnRemote = source;
            int check = counter + 0x7b;
            flowState = check % 128;
            if (check % 2 == 0) {
                return returnRemote;
            }
            throw new NullPointerException();
        }
        throw new NullPointerException();
    }

    public String getSourceName() {
        int next = flowCounter + 0x11;
        flowState = next % 128;
        // Never throws on parity, but it dereferences source directly.
        String name = source.getName();
        flowCounter = (flowState + 99) % 128;
        return name;
    }

    public void setEntries(Map<String, byte[]> entries) {
        int next = flowCounter + 0x71;
        flowState = next % 128;
        // The field is assigned before the parity check, so the new map is already stored even
        // when the call throws.
        this.entries = entries;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
    }

    public void setData(byte[] data) {
        int state = flowState;
        int next = state + 0x59;
        flowCounter = next % 128;
        this.data = data;
        int after = state + 69;
        flowCounter = after % 128;
        // As in setEntries, data is already stored when this throws; only state+69 decides, so
        // state 0 gives 69, which is odd, and the call does not throw.
        if (after % 2 == 0) {
            throw new NullPointerException();
        }
    }

    public final Map<String, byte[]> getEntries() {
        int next = flowCounter + 0x79;
        int state = next % 128;
        flowState = state;
        Map<String, byte[]> returnEntries = entries;
        // flowCounter 0 gives next 121, which is odd, so the call throws; flowCounter 7 gives 128,
        // so state is 0 and the call returns with flowCounter set to 57.
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
        flowCounter = (state + 0x39) % 128;
        return returnEntries;
    }

    public byte[] getRawData() {
        int state = flowState;
        int next = state + 9;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            byte[] returnRawData = rawData;
            flowCounter = (state + 125) % 128;
            return returnRawData;
        }
        throw new NullPointerException();
    }

    public byte[] getData() {
        int next = flowCounter + 0xf;
        int state = next % 128;
        flowState = state;
        byte[] returnData = data;
        int after = state + 0x35;
        flowCounter = after % 128;
        if (after % 2 != 0) {
            return returnData;
        }
        throw new NullPointerException();
    }
}
