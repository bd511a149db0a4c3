/*
 * Keeps a set of chars in open-addressed slots with double hashing. A key's home slot is its
 * non-negative hash modulo the capacity. On a collision the search steps backwards by 1 + hash %
 * (capacity - 2), wrapping at zero, so every insert and lookup path follows the same slot sequence
 * for a key. Keys live in _set and slot states in the inherited _states; indexOf reads the length
 * of _states and probeIndexOf reads the length of _set, so the two arrays must match. Inserts
 * return the slot index for a new key, or -(index+1) when the key is already there.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Open addressing hash set of chars. Slot states in {@code _states}: 0 free, 1 full, 2 removed.
 */
public abstract class CharHashSet extends HashBase2 {

    static final long serialVersionUID = 1L;

    /** The hash table keys. */
    public transient char [] _set;

    /** this is the value that marks that there is a free position at this place */
    protected char noEntryKey;

    /**
     * Nothing in this class reads it except getNoEntryValue and serialization.
     */
    protected int noEntryValue;

    /**
     * Constructor for Externalizable.
     */
    public CharHashSet() {

        this.noEntryKey = '\0';
        this.noEntryValue = 0;
    }

    public CharHashSet(final int initialCapacity) {
        super(initialCapacity);
        this.noEntryKey = '\0';
        this.noEntryValue = 0;
    }

    public CharHashSet(final int initialCapacity, final float loadFactor) {
        super(initialCapacity, loadFactor);
        this.noEntryKey = '\0';
        this.noEntryValue = 0;
    }
    // set when the last insert used up a free slot
    protected boolean hasNewSlot;

    /**
     * removeAt writes the chosen noEntryKey into slots it frees.
     */
    public CharHashSet(final int initialCapacity, final float loadFactor, final char noEntryKey, final int noEntryValue) {
        super(initialCapacity, loadFactor);
        this.noEntryKey = noEntryKey;
        this.noEntryValue = noEntryValue;
    }

    /**
     * Continues an insert after the home slot initIndex held another key; d is that slot's state.
     * It remembers the first removed slot it sees, including the home slot when d is 2. At a free
     * slot it stores the key in that removed slot, or else in the free slot and sets hasNewSlot.
     * Example: with capacity 11 and s = 25 the home slot is 3 and the probe is 1 + 25 % 9 = 8, so
     * the next slot is 3 - 8 + 11 = 6.
     */
    int insertProbe(final char key, final int initIndex, final int s, byte d) {
        final char[] s1 = _set;
        final int length = s1.length;

        int index = -1;

        // The step ranges from 1 to length - 2 and is never 0, so each pass moves to another slot;
        // the capacity must exceed 2.
        final int probe = 1 + (s % (length - 2));

        int usableIndex = initIndex;

        do {

            if (d==2 && index==-1)
                index = usableIndex;

            usableIndex -= probe;

            if (usableIndex<0)
                usableIndex+=length;

            d = _states[usableIndex];

            if (d==0) {
                if (index!=-1) {
                    usableIndex=index;
                }
                else {
                    hasNewSlot = true;
                }
                setSlot(usableIndex, key);
                return usableIndex;
            }
            else if (d == 1 && s1[usableIndex] == key) {
                return -usableIndex - 1;
            }


        } while (usableIndex != initIndex);

        // A full lap found no free slot, so the first removed slot seen, if any, takes the key.
        if (index!=-1) {
            setSlot(index, key);
            return index;
        }

        // Reached only when every slot is full with other keys.
        throw new IllegalStateException("No free or removed slots available. Key set full?!!");
    }

    void setSlot(final int index, final char key) {
        _set[index] = key;
        _states[index] = 1;
    }

    /**
     * Scans the slots from the last one down and tests only full slots. It stops at the first key
     * the filter rejects; an empty set returns true.
     */
    public boolean allKeysAccepted(final CharDoubleFilter charDoubleFilter) {
        final byte[] states = _states;
        final char[] keys = _set;

        int index = keys.length;

        while (index-->0) {
            if (states[index] == 1 && !charDoubleFilter.test(keys[index])) {
                return false;
            }
        }

        return true;
    }

    /**
     * @return the value that represents no entry
     */
    public int getNoEntryValue() {
        return noEntryValue;
    }

    /**
     * Return the no entry constant
     *
     * @return the value That represents a null key in the set
     */
    public char getNoEntryKey() {
        return noEntryKey;
    }

    public boolean containsKey(final char key) {
        return this.indexOf(key) >= 0;
    }

    /**
     * Lookups tell removed slots apart by their state, not by the key value, so the cleared key
     * only resets the stored char.
     */
    @Override
    protected void removeAt(final int index) {
        _set[index] = noEntryKey;
        super.removeAt(index);
    }

    @Override
    public void readExternal(final ObjectInput in)
            throws IOException, ClassNotFoundException {
        // Discards the version byte. Reads must mirror writeExternal in order: version, superclass
        // data, noEntryKey, then noEntryValue.
        in.readByte();

        super.readExternal(in);

        noEntryKey = in.readChar();
        noEntryValue = in.readInt();
    }

    @Override
    protected int setUp(final int initialCapacity) {
        // _set is sized to the capacity the superclass returns, keeping it index-aligned with
        // _states.
        final int cap = super.setUp(initialCapacity);
        _set = new char[cap];
        return cap;
    }

    /**
     * Locates the index of {@code element}.
     *
     * @param element the key to look up
     * @return the index of {@code element} or -1 if it isn't in the set.
     */
    protected int indexOf(final char element) {
        // A free home slot ends the search at once, and a full home slot holding the key is
        // returned directly. Any other case goes on to probeIndexOf, including a removed home
        // slot.
        final byte[] state = this._states;
        final char[] set = this._set;
        final int length = state.length;

        // The mask clears the sign bit so that % never yields a negative index; for example a hash
        // of -7 becomes 2147483641.
        final int s = HashUtil.hashInt(element) & 0x7fffffff;
        int usableIndex = s % length;

        byte d;

        d = state[usableIndex];

        if (d == 0) {
            return -1;
        }
        else {
            if (d == 1 && set[usableIndex] == element) {
                return usableIndex;
            }
            else {
                return probeIndexOf(element, usableIndex, s, d);
            }
        }
    }

    @Override
    public void writeExternal(final ObjectOutput out) throws IOException {
        // VERSION
        out.writeByte(0);

        // SUPER
        super.writeExternal(out);

        // NO_ENTRY_KEY
        out.writeChar(noEntryKey);

        // NO_ENTRY_VALUE
        out.writeInt(noEntryValue);
    }

    /**
     * Walks the same backward sequence as the inserts, starting at start. Removed slots are
     * skipped without ending the search, a free slot returns -1, and so does a full lap back to
     * start. The incoming d is overwritten before it is read.
     */
    int probeIndexOf(final char key, final int start, final int s, byte d) {

        final char [] keys = _set;
        final int length = keys.length;
        char currentKey;

        int usableIndex;
        int length2 = length - 2;

        final int probe = 1 + (s % length2);
        final int offset = start;

        usableIndex = start;

        do {
            usableIndex -= probe;
            if (usableIndex<0) {
                usableIndex+=length;
            }
            d = _states[usableIndex];
            currentKey = keys[usableIndex];

            if (d == 0) {
                return -1;
            }
            else if (key==currentKey && d!=2) {
                return usableIndex;
            }

        } while (usableIndex != offset);

        return -1;
    }

    /**
     * Insert that does its own probing instead of calling insertProbe. Past a home collision it
     * skips full slots of other keys. If it lands on a removed slot, it scans on from there for a
     * full copy of the key and returns -(i+1) when found; otherwise it fills that removed slot
     * without setting hasNewSlot. Landing on a free slot stores the key there and sets hasNewSlot.
     */
    protected int insertKey(final char key) {

        final byte[] state = this._states;
        final char[] set = this._set;
        final int length = state.length;

        final int s = HashUtil.hashInt(key) & 0x7fffffff;
        int usableIndex = s % length;
        byte d;

        // Reset on every call so callers can read it after the return to learn whether a
        // never-used slot was consumed.
        hasNewSlot = false;

        d = state[usableIndex];

        if (d == 0) {
            hasNewSlot=true;
            set[usableIndex] = key;
            state[usableIndex] = 1;
            return usableIndex;
        }
        else if (d == 1 && set[usableIndex] == key) {
            return -usableIndex - 1;
        }
        else {
            // Uses the same step as insertProbe and probeIndexOf, so all three visit the same
            // slots for a key.
            final int size = 1 + (s % (length - 2));

            if (d!=2) {

                do {
                    usableIndex -= size;
                    if (usableIndex<0) {
                        usableIndex+=length;
                    }

                    d = state[usableIndex];

                } while (d == 1 && set[usableIndex] != key);
            }

            if (d==2) {

                int offset = usableIndex;


                while (d!=0 && (d==2 || set[offset]!=key)) {

                    offset-=size;
                    if (offset<0) {
                        offset+=length;
                    }
                    d = state[offset];
                }

                if (d==1) {
                    return -offset -1;
                }
                else {
                    set[usableIndex] = key;
                    state[usableIndex] = 1;
                    return usableIndex;
                }
            }
            else {
                if (d==1) {
                    return -usableIndex-1;
                }
                else {
                    hasNewSlot = true;
                    set[usableIndex] = key;
                    state[usableIndex] = 1;
                    return usableIndex;
                }
            }
        }
    }

    /**
     * Handles the home slot inline and passes any collision to insertProbe with the home index and
     * its state. An existing key at slot 0 returns -1, so any negative result means "already
     * present".
     */
    protected int insertOrFind(final char key) {
        final int s = HashUtil.hashInt(key) & 0x7fffffff;
        final byte[] states = _states;
        int index = s % states.length;
        byte d;

        hasNewSlot = false;

        d = states[index];

        if (d == 0) {
            hasNewSlot = true;
            setSlot(index, key);
            return index;
        }
        else if (d == 1 && _set[index] == key) {
            return -index - 1;
        }

        return insertProbe(key, index, s, d);
    }


}
