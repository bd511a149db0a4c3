/*
 * Wraps the TrackDescriptor accessors so that each call also updates two static counters,
 * lastState and nextState. Both are kept in 0..127 by "% 128" and shared by every instance, and
 * some accessors read one counter and write the other, so the order of calls decides later values.
 * Several accessors throw depending on the parity of a freshly computed state: by dividing by
 * zero, by throwing null, or by rethrowing a failure from a reflective call. getEntries, getFirst,
 * getLast and getPrimary skip the superclass and pick packets from entries by fixed type codes
 * through FrameDecoder.
 */
package unnamed;

import java.util.List;

/**
 * A {@link TrackDescriptor} whose accessors also advance a pair of static state counters.
 */
public class CapResult extends TrackDescriptor implements Describable {

    /**
     * Byte table read by unscramble; it is filled by init when the class loads.
     */
    private static byte[] scrambled = null;
    private static int encryptionKey = 0;
    private static int lastState = 0;
    /**
     * Starting values are lastState 0 and nextState 1, so a first getTimestamp call computes 1 +
     * 115 = 116 for lastState.
     */
    private static int nextState = 1;
    static {
        // Runs init at class load, so scrambled is set before any accessor can reach unscramble.
        init();
    }

    protected CapResult(Base2 owner, int type, int index, String name, long timestamp,
                        List<Packet> entries, int modulationType, int flags) {
        super(owner, type, index, name, timestamp, entries, modulationType, flags);
    }

    // Decodes a string from the scrambled table; each further character adds the next table byte plus 3.
    private static String unscramble(final byte scrambleI_b, final int scrambleSrc_sz, final int scrambleDst_sz) {
        // The output length is 8 - 4 * scrambleSrc_sz, and table reads start at index 4 - 4 *
        // scrambleDst_sz.
        int index = 4 - scrambleDst_sz * 4;
        byte[] table = scrambled;
        int value = scrambleI_b * 4 + 104;
        int length = 8 - scrambleSrc_sz * 4;
        byte[] chars = new byte[length];
        int last = length - 1;
        int pos = 0;
        if (table == null) {
            index++;
            value = last + value + 3;
        }
        while (true) {
            chars[pos] = (byte) value;
            if (pos == last) {
                // The hibyte form of the String constructor turns each byte into one char whose
                // high byte is 0.
                return new String(chars, 0);
            }
            pos++;
            byte step = table[index];
            index++;
            value = value + step + 3;
        }
    }

    private static void init() {
        scrambled = new byte[] { 0, -115, -96, -60, -10, 15, -14, -40, 41, -14, -2 };
        encryptionKey = 0x68;
    }

    /** {@inheritDoc} */
    @Override
    public long getTimestamp() {
        int state = nextState;
        // This equals state + 0x74 - 1, i.e. state + 115; for example, nextState 1 gives 116.
        int mixed = (state ^ 0x74) + ((state & 0x74) << 1) - 1;
        lastState = mixed % 128;
        int parity = mixed % 2;

        long result = super.getTimestamp();

        int last = lastState;
        int both = last & 0x39;
        // both + (last ^ 0x39 | both) equals last + 0x39, so lastState 116 gives 173 and nextState
        // 45, with no trap because 173 is odd.
        int next = both + (last ^ 0x39 | both);
        nextState = next % 128;
        // An even sum throws ArithmeticException here, after the superclass timestamp has been
        // read but before it is returned.
        if (next % 2 == 0) {
            int trap = 9 / 0;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int getIndex() {
        int state = nextState;
        int both = state & 0x71;
        // This equals state + 0x71; for example, nextState 45 gives 158, stored as 30, which is
        // even, so the result is returned.
        int mixed = ((state | 0x71) & ~both) - ~(both << 1) - 1;
        lastState = mixed % 128;
        boolean odd = mixed % 2 != 0;
        int result = super.getIndex();
        // An odd sum divides by zero and throws ArithmeticException.
        if (odd) {
            int trap = 73 / 0;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        int last = lastState;
        // This equals lastState + 0x33, but the write below replaces it in nextState.
        int mixed = ((last | 0x33) << 1) - (last ^ 0x33);
        nextState = mixed % 128;
        int parity = mixed % 2;
        String result = super.getName();
        int last2 = lastState;
        int both = last2 & 0x5f;
        int either = last2 ^ 0x5f | both;
        // This equals lastState + 0x5f, so lastState 30 leaves nextState at 125; this getter never
        // throws by itself.
        int next = (both ^ either) + ((either & both) << 1);
        nextState = next % 128;
        int parity2 = next % 2;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public List<Packet> getEntries() {
        int state = nextState;
        int mixed = (state ^ 0x31) + ((state & 0x31) << 1);
        lastState = mixed % 128;
        // mixed is state + 0x31, and its parity picks the type code used to filter entries, so the
        // same object can return different lists on successive calls.
        List<Packet> result = (mixed % 2 == 0) ? FrameDecoder.filterByType(this.entries, 0x00db) : FrameDecoder.filterByType(this.entries, 0x2b81);
        int state2 = nextState;
        int both = state2 & 0x6b;
        int either = state2 ^ 0x6b | both;
        // This equals nextState + 0x6b and overwrites the lastState just written, since nextState
        // did not change in between.
        int next = (both & either) + (either | both);
        lastState = next % 128;
        int parity = next % 2;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Base2 getOwner() {
        int last = lastState;
        int both = last & 3;
        int doubled = (last ^ 3 | both) << 1;
        int negated = -((last | 3) & ~both);
        // This reduces to lastState + 3, but the next value replaces it in nextState.
        int mixed = ((doubled | negated) << 1) - (negated ^ doubled);
        nextState = mixed % 128;
        int parity = mixed % 2;
        Base2 result = super.getOwner();
        int last2 = lastState;
        // This equals lastState + 0x41; an even result throws NullPointerException through "throw
        // null" instead of returning the owner.
        int next = (last2 & ~0x41 | ~last2 & 0x41) - ~((last2 & 0x41) << 1) - 1;
        nextState = next % 128;
        if (next % 2 != 0) {
            return result;
        }
        throw null;
    }

    /** {@inheritDoc} */
    @Override
    public Packet getFirst() {
        int state = nextState;
        int both = state & 0x43;
        int rest = (state | 0x43) & ~both;
        int doubled = both << 1;
        // rest + doubled equals state + 0x43.
        int mixed = (rest & doubled) + (rest | doubled);
        lastState = mixed % 128;
        int parity = mixed % 2;
        Packet result = FrameDecoder.firstWithType(this.entries, 0x5f2a);
        int state2 = nextState;
        int both2 = state2 & 0x6d;
        // This is nextState + 0x6d, and it replaces the lastState written above.
        int next = ((state2 | 0x6d) & ~both2) - ~(both2 << 1) - 1;
        lastState = next % 128;
        int parity2 = next % 2;
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Packet getLast() {
        int state = nextState;
        int mixed = (state ^ 0x14) + ((state & 0x14) << 1);
        // ~m + 2m equals m - 1, so shifted is state + 19.
        int shifted = ~mixed + (mixed << 1);
        lastState = shifted % 128;

        Packet result;
        // Both branches pick the same packet; only the odd branch also makes the reflective call.
        if (shifted % 2 != 0) {
            result = FrameDecoder.firstWithType(this.entries, 40759);
            try {
                // The decoded name is looked up on Object and invoked with a null receiver and no
                // arguments; any throwable is unwrapped to its cause when it has one and rethrown
                // unchecked.
                byte seed = scrambled[0];
                ((Integer) Object.class.getMethod(unscramble(seed, seed, seed), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
        } else {
            result = FrameDecoder.firstWithType(this.entries, 40759);
        }
        int last = lastState;
        // This equals lastState + 0x21; an even result throws ArithmeticException below.
        int next = ((last | 0x21) << 1) - (last ^ 0x21);
        nextState = next % 128;
        if (next % 2 == 0) {
            int trap = 34 / 0;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public Packet getPrimary() {
        // nextState becomes lastState + 15, and an even value takes the reflective branch.
        int mixed = lastState + 16 - 1;
        nextState = mixed % 128;

        Packet result;
        if (mixed % 2 == 0) {
            result = FrameDecoder.firstWithType(this.entries, 40707);
            try {
                byte seed = scrambled[0];
                ((Integer) Object.class.getMethod(unscramble(seed, seed, seed), (Class<?>[]) null).invoke(null, (Object[]) null)).intValue();
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                throw sneakyThrow(cause != null ? cause : e);
            }
        } else {
            result = FrameDecoder.firstWithType(this.entries, 40707);
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public int getType() {
        int last = lastState;
        int diff = last ^ 0x77;
        int doubled = (last & 0x77 | diff) << 1;
        int negated = -diff;
        // This equals lastState + 0x77; the write below overwrites it.
        int mixed = (doubled & negated) + (doubled | negated);
        nextState = mixed % 128;
        int parity = mixed % 2;
        int result = super.getType();
        int last2 = lastState;
        int sum = (last2 & 0x1e) + (last2 | 0x1e);
        // ~sum + 2 * sum is sum - 1, so nextState ends as lastState + 29.
        int next = ~sum + (sum << 1);
        nextState = next % 128;
        int parity2 = next % 2;
        return result;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged and no
        // RuntimeException is ever returned; callers write "throw sneakyThrow(...)" only to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
