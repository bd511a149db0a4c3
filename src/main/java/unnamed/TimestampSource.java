/*
 * Returns the current wall-clock time in milliseconds while stepping two counters; the counters
 * are static, so all instances and threads share and advance the same pair.
 */
package unnamed;

public class TimestampSource {
    private static int slot = 1;
    private static int lastSlot;

    public long nextTimestamp() {
        // advances the two rotating counters around the clock read
        int next = lastSlot + 101;
        slot = next % 128;
        int parity = next % 2;
        // The returned value comes only from this read; the counter arithmetic never changes it.
        long ts =  System.currentTimeMillis();
        int current = slot;
        int mixed = current ^ 0x13;
        int doubled = (current & 0x13 | mixed) << 1;
        int negated = -mixed;
        int sum = (doubled ^ negated) + ((doubled & negated) << 1);
        lastSlot = sum % 128;
        if ((sum % 2 != 0 ? 81 : 69) != 69) {
            try {
                int failure = 90 / 0;
                return ts;
            } catch (Throwable e) {
                throw e;
            }
        }
        return ts;
    }
}
