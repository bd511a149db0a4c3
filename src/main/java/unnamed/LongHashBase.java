package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Open-addressing hash table of long values with double hashing. Each slot's state is 0 (free),
 * 1 (full) or 2 (removed); removed slots are reused by inserts and dropped by a rehash.
 */
public abstract class LongHashBase implements Externalizable {
    static final byte FREE = 0;
    static final byte FULL = 1;
    static final byte REMOVED = 2;

    protected long[] values;
    protected byte[] states;
    protected long missingValue;
    protected float loadFactor;
    protected int size;
    /** Slots not free (full or removed). */
    protected int used;
    protected int maxUsed;
    /** Whether the last insertKey took a free slot (rather than a removed one). */
    protected boolean insertState;
    /** Set while a bulk change runs, so removals don't trigger a rehash. */
    protected boolean modifying;

    protected LongHashBase() {
        this(10, 0.5f);
    }

    protected LongHashBase(int capacity) {
        this(capacity, 0.5f);
    }

    protected LongHashBase(int capacity, float loadFactor) {
        this(capacity, loadFactor, 0L);
    }

    protected LongHashBase(int capacity, float loadFactor, long missingValue) {
        if (loadFactor <= 0 || loadFactor >= 1) {
            throw new IllegalArgumentException("load factor must be in (0, 1): " + loadFactor);
        }
        this.loadFactor = loadFactor;
        this.missingValue = missingValue;
        allocate(capacityFor(capacity));
    }

    private int capacityFor(int expected) {
        int capacity = (int) Math.ceil(Math.max(expected, 1) / loadFactor) + 1;
        while (!isPrime(capacity)) {
            capacity++;
        }
        return capacity;
    }

    private static boolean isPrime(int n) {
        if (n < 2 || n % 2 == 0) {
            return n == 2;
        }
        for (int d = 3; (long) d * d <= n; d += 2) {
            if (n % d == 0) {
                return false;
            }
        }
        return true;
    }

    private void allocate(int capacity) {
        values = new long[capacity];
        states = new byte[capacity];
        if (missingValue != 0) {
            java.util.Arrays.fill(values, missingValue);
        }
        used = 0;
        maxUsed = Math.min(capacity - 1, (int) (capacity * loadFactor));
    }

    protected abstract void rehash(int newCapacity);

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /** The value reported for absent entries. */
    public long cardinality() {
        return missingValue;
    }

    public int capacity() {
        return values.length;
    }

    public boolean containsValue(long value) {
        return indexOf(value) >= 0;
    }

    public boolean containsValue(Long value) {
        return value != null && containsValue(value.longValue());
    }

    public void clear() {
        size = 0;
        used = 0;
    }

    public void ensureCapacity(int desired) {
        if (desired > maxUsed - size) {
            resize(capacityFor(size + desired));
        }
    }

    /** Moves the full slots into a table of the given capacity (the subclass's rehash). */
    private void resize(int capacity) {
        rehash(capacity);
        used = size;
        maxUsed = Math.min(capacity - 1, (int) (capacity * loadFactor));
    }

    private static int hash(long value) {
        return HashUtil.hashLong(value) & 0x7fffffff;
    }

    /** Slot of value, or -1. */
    protected int indexOf(long value) {
        int length = states.length;
        int index = hash(value) % length;
        int step = 1 + hash(value) % (length - 2);
        for (int probes = 0; probes < length; probes++) {
            byte state = states[index];
            if (state == FREE) {
                return -1;
            }
            if (state == FULL && values[index] == value) {
                return index;
            }
            index -= step;
            if (index < 0) {
                index += length;
            }
        }
        return -1;
    }

    /**
     * Puts value in the table. Returns its slot, or -slot-1 when it was already there; sets
     * insertState to whether a free slot was taken. The caller then calls setState.
     */
    protected int insertKey(long value) {
        int length = states.length;
        int index = hash(value) % length;
        int step = 1 + hash(value) % (length - 2);
        int firstRemoved = -1;
        for (int probes = 0; probes < length; probes++) {
            byte state = states[index];
            if (state == FREE) {
                break;
            }
            if (state == FULL && values[index] == value) {
                return -index - 1;
            }
            if (state == REMOVED && firstRemoved < 0) {
                firstRemoved = index;
            }
            index -= step;
            if (index < 0) {
                index += length;
            }
        }
        if (firstRemoved >= 0) {
            index = firstRemoved;
            insertState = false;
        } else {
            insertState = true;
        }
        values[index] = value;
        states[index] = FULL;
        return index;
    }

    /** Counts an inserted entry; grows or cleans the table once it is too full. */
    protected void setState(boolean tookFreeSlot) {
        size++;
        if (tookFreeSlot) {
            used++;
        }
        if (used > maxUsed) {
            // grow when most used slots hold entries, else only clear out the removed ones
            resize(size > maxUsed / 2 ? capacityFor(values.length) : values.length);
        }
    }

    protected void removeAt(int index) {
        values[index] = missingValue;
        states[index] = REMOVED;
        size--;
    }

    /** Calls procedure on each value until it returns false; returns whether all were visited. */
    public boolean retainPredicate(KeyCollection procedure) {
        for (int i = values.length; i-- > 0;) {
            if (states[i] == FULL && !procedure.execute(values[i])) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte(0);
        out.writeFloat(loadFactor);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        in.readByte();
        loadFactor = in.readFloat();
    }
}
