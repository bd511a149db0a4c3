/*
 * Stores its payload in the cache of its ServiceClient when write runs, skipping the store when
 * the client is null and ignoring a CacheException. Around that step write updates cursor and
 * scratch, two static counters shared by every instance.
 */
package unnamed;

public class PayloadWriter implements TaskQueue.Entry.Task {
    private ServiceClient sink;

    private byte[] payload;

    private static int cursor = 1;

    private static int scratch;

    public PayloadWriter(ServiceClient sink, byte[] payload) {
        this.sink = sink;
        this.payload = payload;
    }

    @Override
    public void write() {
        int parity = scratch;

        // The bit expression reduces to scratch + 111; from the initial scratch of 0, parityMixed
        // and cursor are 111.
        int parityMixed = (parity & ~0x6f | ~parity & 0x6f) - ~-(-((parity & 0x6f) << 1)) - 1;

        cursor = parityMixed % 128;

        boolean branchSelector = parityMixed % 2 == 0;

        if (branchSelector) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }

        ServiceClient sink = this.sink;
        if (sink != null) {

            int parity2 = cursor;
            int parity3 = ((parity2 | 0x2c) << 1) - (parity2 ^ 0x2c);
            // parity3 is cursor + 44 and parity4 is one less; with cursor 111 that gives 154, so
            // scratch becomes 26.
            int parity4 = (parity3 & ~0) + (parity3 | 0xffffffff);

            scratch = parity4 % 128;

            boolean condition = parity4 % 2 != 0;

            try {
                sink.getCache().store(payload);
                if (condition) {
                    int a = 0b1000001 / 0;
                }

                int innerParity = scratch;

                int orBits = innerParity & ~51 | ~innerParity & 51;

                int negBits = -(-((innerParity & 51) << 1));

                // newCursor reduces to scratch + 51, so a scratch of 26 gives cursor 77.
                int newCursor = (orBits ^ negBits) + ((negBits & orBits) << 1);

                cursor = newCursor % 128;
            } catch (CacheException e) {
                // A failed store is skipped
            }
        }

        int threadBit = cursor & 9;

        int conditionNumber = (cursor ^ 9 | threadBit) << 1;

        int conditionBit = -((cursor | 9) & ~threadBit);

        // factor reduces to cursor + 9; with cursor 77, scratch becomes 86.
        int factor = (conditionNumber & conditionBit) + (conditionNumber | conditionBit);

        scratch = factor % 128;

        boolean finalCondition = factor % 2 != 0;

        if (finalCondition) {
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
    }
}
