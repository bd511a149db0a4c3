/*
 * Holds a track's owner, type, index, name, timestamp, entries, priority and ordinal in final
 * fields. Each of the five accessors advances the static step counters before it returns.
 * Depending on a counter's parity, it either returns the field or throws: ArithmeticException from
 * dividing by zero, or NullPointerException from throw null. Whether a call succeeds therefore
 * depends on the earlier sequence of accessor calls on any instance.
 */
package unnamed;

import java.util.List;

class TrackDescriptor implements Response4 {
    // Step counters updated by the accessors; some states make an accessor throw.
    private static int stepShadow;
    private static int stepCounter = 1;

    private final Base2 owner;
    private final int type;
    private final int index;
    private final String name;
    private final long timestamp;

    protected final List<Packet> entries;

    private final int priority;
    private final int ordinal;

    protected TrackDescriptor(Base2 owner, int type, int index, String name, long timestamp, List<Packet> entries, int priority, int ordinal) {
        CipherUtil.requireNonNull(owner, name);
        this.owner = owner;
        this.type = type;
        this.index = index;
        this.name = name;
        this.timestamp = timestamp;
        this.entries = entries;
        this.priority = priority;
        this.ordinal = ordinal;
    }

    @Override
    public long getTimestamp() {
        int counter = stepCounter;
        int step = counter + 59;
        stepShadow = step % 128;
        long timestamp = this.timestamp;
        // doubled + negated reduces to counter + 93, so the method throws when the counter is
        // even. From the initial counter 1, next is 94 and the timestamp is returned.
        int doubled = (counter | 0x5d) << 1;
        int negated = -(~counter & 0x5d | counter & ~0x5d);
        int next = ((doubled | negated) << 1) - (negated ^ doubled);
        stepShadow = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            try {
                int i = 32 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return timestamp;
    }

    @Override
    public int getIndex() {
        int shadow = stepShadow;
        // step is stepShadow + 3; an even result throws.
        int step = ((shadow | 3) << 1) - (shadow ^ 3);
        stepCounter = step % 128;
        int index;
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            index = this.index;
        } else {
            index = this.index;
            try {
                int i = 11 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return index;
    }

    @Override
    public String getName() {
        int counter = stepCounter;
        int mixed = counter ^ 0x35;
        int carried = -(-((counter & 0x35) << 1));
        // step is counter + 53, and next is that value modulo 128 plus 105; an even next throws.
        int step = ((mixed | carried) << 1) - (carried ^ mixed);
        int wrapped = step % 128;
        stepShadow = wrapped;
        String name = this.name;
        int nextMixed = wrapped ^ 0x69;
        int nextCarried = (wrapped & 0x69) << 1;
        int next = (nextMixed & nextCarried) + (nextCarried | nextMixed);
        stepCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) != 0) {
            try {
                int i = 76 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return name;
    }

    @Override
    public Base2 getOwner() {
        int counter = stepCounter;
        int step = counter + 28 - 1;
        stepShadow = step % 128;
        Base2 owner = this.owner;
        int raised = counter + 69 - 1;
        // raised OR -1 is -1, so next is counter + 67. An odd next throws, and stepCounter is left
        // unchanged.
        int next = (raised & ~0) + (raised | 0xffffffff);
        stepShadow = next % 128;
        if ((next % 2 != 0 ? 14 : 91) != 91) {
            try {
                int i = 80 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return owner;
    }

    @Override
    public int getType() {
        int step = stepCounter + 33;
        int wrapped = step % 128;
        stepShadow = wrapped;
        // An odd counter + 33 throws at once. Otherwise next is wrapped + 111, which is always
        // odd, so the type is returned. From counter 1, step 34 gives next 145 and stepCounter 17.
        if ((step % 2 != 0 ? 21 : 43) != 21) {
            int type = this.type;
            int shared = wrapped & 0x6f;
            int combined = -(-(wrapped | 0x6f));
            int next = ((shared | combined) << 1) - (combined ^ shared);
            stepCounter = next % 128;
            if ((next % 2 == 0 ? 0 : 1) != 0) {
                return type;
            }
            throw null;
        }
        throw null;
    }
}
