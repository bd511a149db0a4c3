package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Open addressing hash of short keys. Slot states: 0 = free, 1 = full, 2 = removed.
 */
public abstract class HashBase extends HashBase2 {
    static final long serialVersionUID = 1L;

    /**
     * Parallel to states: a key counts only where its state is 1.
     */
    public transient short[] keys;

    protected boolean freeSlotUsed;
    /**
     * Written into removed slots by removeAt.
     */
    protected short noEntryKey = (byte) 0;
    /**
     * Held and serialized apart from the fill factor given to the superclass.
     */
    protected double loadFactor = 0;

    public HashBase() {
        super();
    }


    public HashBase(int initialCapacity) {
        super(initialCapacity);
    }

    public HashBase(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public HashBase(int initialCapacity, float fillFactor, short noEntryKey, double loadFactor) {
        super(initialCapacity, fillFactor);
        this.noEntryKey = noEntryKey;
        this.loadFactor = loadFactor;
    }


    /**
     * Locates the index at which <tt>key</tt> can be inserted and stores it there,
     * preferring the first removed slot on the probe sequence. If the key is
     * already in the set, returns its index as <code>-index - 1</code>.
     *
     * @param key   the key to insert
     * @param index the slot the key hashed to
     * @param hash  the non-negative hash of the key
     * @param state the state of the slot at <tt>index</tt>
     * @return the index the key was stored at, or <code>-index - 1</code> if already present
     */
    int probeInsert(short key, int index, int hash, byte state) {
        int length = this.keys.length;
        // The step lies in 1 to length-2, so it is never 0 and the probe always moves. With length
        // 11 and hash 25, 25 % 9 = 7 gives step 8. Needs length > 2.
        int probe = 1 + (hash % (length - 2));
        int loopIndex = index;
        int firstRemoved = -1;

        do {
            // remember the first REMOVED slot met along the probe sequence
            if (state == 2 && firstRemoved == -1) {
                firstRemoved = loopIndex;
            }

            loopIndex -= probe;
            if (loopIndex < 0) {
                loopIndex += length;
            }
            state = this._states[loopIndex];

            // A free slot ends the search because the key cannot lie further on. The key then goes
            // into the earliest removed slot if one was seen. freeSlotUsed is set only when a free
            // slot is consumed.
            if (state == 0) {
                if (firstRemoved != -1) {
                    setEntry(firstRemoved, key);
                    return firstRemoved;
                }
                freeSlotUsed = true;
                setEntry(loopIndex, key);
                return loopIndex;
            }

            if (state == 1 && this.keys[loopIndex] == key) {
                return -loopIndex - 1;
            }
        } while (loopIndex != index);

        // A full table with no removed slot cannot take the key.
        if (firstRemoved == -1) {
            throw new IllegalStateException("No free or removed slots available. Key set full?!!");
        }
        setEntry(firstRemoved, key);
        return firstRemoved;
    }

    public boolean contains(short obj) {
        return this.indexOf(obj) >= 0;
    }


    @Override
    protected void removeAt(int index) {
        // The key is reset first; the superclass then updates the slot's state.
        this.keys[index] = this.noEntryKey;
        super.removeAt(index);
    }


    public double getLoadFactor() {
        return this.loadFactor;
    }

    protected int insertKey(short key) {
        int length;
        int probe;
        int index;
        byte[] states;
        short[] keys;

        states = this._states;
        keys = this.keys;
        length = states.length;

        // Masking the sign bit keeps hash % length a valid index.
        int hash = HashUtil.hashInt(key) & 0x7fffffff;
        index = hash % length;
        byte state = states[index];

        // Cleared on every call so callers see only this insert's effect.
        freeSlotUsed = false;

        if (state == 0) {
            freeSlotUsed = true;
            keys[index] = key;
            states[index] = 1;
            return index;   // empty, all done
        } else if (state == 1 && keys[index] == key) {
            return -index - 1;   // already stored
        } else {                // already FULL or REMOVED, must probe
            // Must match the step in indexOfProbe, or stored keys could not be found.
            probe = 1 + (hash % (length - 2));

            // From a full slot, skip full slots holding other keys until a free slot, a removed
            // slot or the key itself.
            if (state != 2) {
                // The slot is not REMOVED, so probe until a slot that is not FULL
                // or that holds the key.
                do {
                    index -= probe;
                    if (index < 0) {
                        index += length;
                    }
                    state = states[index];
                } while (state == 1 && keys[index] != key);
            }

            if (state == 2) {
                int firstRemoved = index;

                // The key may be stored further along, so probe until it is found or
                // an empty slot is reached.
                while (state != 0 &&
                        (state == 2 || keys[index] != key)
                        ) {
                    index -= probe;
                    if (index < 0) {
                        index += length;
                    }
                    state = states[index];
                }

                if (state == 1) {
                    return -index - 1;
                } else {
                    keys[firstRemoved] = key;
                    states[firstRemoved] = 1;
                    return firstRemoved;
                }
            } else if (state == 1) {
                // The key is already stored here; a negative result marks it as present.
                return -index - 1;
            } else {
                freeSlotUsed = true;
                keys[index] = key;
                states[index] = 1;
                return index;
            }
        }
    }

    /**
     * Returns the slot index, or a negative value when the key is absent; contains relies on that
     * sign.
     */
    protected int indexOf(short key) {
        int length;
        int index;
        byte state;
        short[] keys;
        byte[] states;

        keys = this.keys;
        states = this._states;
        length = states.length;
        int hash = HashUtil.hashInt(key) & 0x7fffffff;
        index = hash % length;
        state = states[index];

        if (state == 0) {
            return -1;
        }

        if (state == 1 && keys[index] == key) {
            return index;
        }

        return indexOfProbe(key, index, hash, state);
    }


    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // VERSION
        out.writeByte(0);

        // SUPER
        super.writeExternal(out);

        // NO_ENTRY_KEY
        out.writeShort(noEntryKey);

        // readExternal reads the same order: version byte, superclass data, noEntryKey, then
        // loadFactor.
        out.writeDouble(loadFactor);
    }

    /**
     * @param key   value to match
     * @param index int value
     * @param hash  int value
     * @param state state of the slot at index
     * @return index of the key, or -1 if it is not present
     */
    int indexOfProbe(short key, int index, int hash, byte state) {
        int length;
        int probe;
        int loopIndex;
        short[] keys;
        byte[] states;

        keys = this.keys;
        states = this._states;
        length = keys.length;
        // Same start and step as insertion, so lookup retraces the insert path.
        probe = 1 + (hash % (length - 2));
        loopIndex = index;

        do {
            loopIndex -= probe;
            if (loopIndex < 0) {
                loopIndex += length;
            }
            byte slotState = states[loopIndex];
            // A free slot ends the search. Removed slots do not, which is why removal marks state
            // 2 instead of 0.
            if (slotState == 0) {
                return -1;
            }
            // Removed slots hold noEntryKey, which may equal key, so their state must be checked.
            if (key == keys[loopIndex] && slotState != 2) {
                return loopIndex;
            }
        } while (loopIndex != index);
        return -1;
    }

    protected int insert(short key) {
        int index;
        int hash = HashUtil.hashInt(key) & 0x7fffffff;
        index = hash;
        byte[] states = this._states;
        index %= states.length;
        byte state = states[index];

        this.freeSlotUsed = false;

        if (state == 0) {
            this.freeSlotUsed = true;
            setEntry(index, key);
            return index;       // empty, all done
        } else if (state == 1 && this.keys[index] == key) {
            return -index - 1;   // already stored
        } else {               // already FULL or REMOVED, must probe
            // A slot holding another key or a removed slot means the probe sequence has to be
            // followed.
            return this.probeInsert(key, index, hash, state);
        }
    }

    /**
     * @param index The index required.
     * @param key   The key to put into the array.
     */
    void setEntry(int index, short key) {
        this.keys[index] = key;
        this._states[index] = 1;
    }

    public boolean allMatch(ByteShortProcedure procedure) {
        byte[] states = this._states;
        short[] keys = this.keys;
        // Walks from the last slot down and stops at the first false result.
        for (int i = keys.length; i-- > 0; ) {
            if (states[i] == 1 && !procedure.execute(keys[i])) {
                return false;
            }
        }
        return true;
    }

    public short getNoEntryKey() {
        return noEntryKey;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // VERSION
        in.readByte();

        // SUPER
        super.readExternal(in);

        // NO_ENTRY_KEY
        noEntryKey = in.readShort();

        // LOAD FACTOR
        loadFactor = in.readDouble();
    }

    /**
     * Allocates the key array for the capacity chosen by the superclass.
     *
     * @param capacity an <code>int</code> value
     */
    @Override
    protected int setUp(int capacity) {
        // The superclass may choose a different capacity, so keys takes the returned size to stay
        // parallel to states.
        int newCapacity = super.setUp(capacity);
        keys = new short[newCapacity];
        return newCapacity;
    }

}
