/*
 * Implements an open-addressing hash set of byte keys on top of HashBase2's _states array, where
 * state 0 marks a never-used slot, 1 an occupied slot and 2 a removed slot. Keys sit in the
 * parallel keys array at the same index as their state. Lookup and insertion start at hash %
 * length and, on a collision, step backwards by hash % (length - 2) + 1, wrapping around the end.
 * Insertion returns the new slot index, or -index-1 when the key is already present, and sets
 * fresh only when a never-used slot was taken. The state and mode bytes are written by
 * writeExternal and read back by readExternal.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class ByteHashBase extends HashBase2 {
    /**
     * Sized by setUp to the same length as _states, because findIndex measures with states.length
     * while probeFind and insertProbe measure with keys.length.
     */
    public transient byte[] keys;
    /**
     * Set to false at the start of insertKey and lookupOrInsert, and set to true only when a
     * state-0 slot receives the key; reusing a removed slot leaves it false.
     */
    protected boolean fresh;
    static final long serialVersionUID = 1L;
    protected byte state = 0;
    protected byte mode = 0;

    /**
     * Continues probing after the first slot collided. It remembers the first removed slot seen,
     * including start itself when its state is 2. It puts the key there once a state-0 slot proves
     * the key is absent. A match returns -index-1. If the walk returns to start without finding a
     * state-0 slot, it uses the remembered removed slot, or throws if there is none.
     */
    int insertProbe(byte key, int start, int hash, byte slotState) {
        int length = this.keys.length;
        // The step lies in 1..length-2, so it is never zero; for example, length 11 and hash 25
        // give 25 % 9 + 1 = 8, so start 3 moves to 3 - 8 + 11 = 6.
        int step = hash % (length - 2) + 1;
        int firstRemoved = -1;
        int index = start;

        do {
            if (slotState == 2 && firstRemoved == -1) {
                firstRemoved = index;
            }

            index -= step;
            if (index < 0) {
                index += length;
            }

            slotState = _states[index];
            if (slotState == 0) {
                // A removed slot seen earlier in the chain takes precedence over the empty one,
                // which shortens later probes; fresh stays false in that case.
                if (firstRemoved != -1) {
                    this.setSlot(firstRemoved, key);
                    return firstRemoved;
                }

                this.fresh = true;
                this.setSlot(index, key);
                return index;
            }

            if (slotState == 1 && this.keys[index] == key) {
                // Adding the -1 keeps slot 0 distinguishable: an existing key at slot 0 yields -1,
                // and at slot 5 it yields -6.
                return -index - 1;
            }
        } while (index != start);

        if (firstRemoved == -1) {
            throw new IllegalStateException("No free or removed slots available. Key set full?!!");
        } else {
            this.setSlot(firstRemoved, key);
            return firstRemoved;
        }
    }

    public byte getMode() {
        return this.mode;
    }

    void setSlot(int index, byte key) {
        this.keys[index] = key;
        _states[index] = 1;
    }

    public ByteHashBase() {
    }

    public ByteHashBase(int capacity) {
        super(capacity);
    }

    /**
     * Scans from the last slot down to slot 0 and tests only occupied slots. It returns false at
     * the first key the predicate rejects. An empty table, or one with no occupied slots, returns
     * true.
     */
    public boolean allMatch(BytePredicate predicate) {
        byte[] states = this._states;
        byte[] keys = this.keys;
        int index = keys.length;

        do {
            // The post-decrement checks the old value, so after index 0 has been tested the next
            // pass sees 0 and returns true.
            int remaining = index--;
            if (remaining <= 0) {
                return true;
            }
        } while (states[index] != 1 || predicate.test(keys[index]));

        return false;
    }

    public byte getState() {
        return this.state;
    }

    public ByteHashBase(int capacity, float loadFactor) {
        super(capacity, loadFactor);
    }

    public ByteHashBase(int capacity, float loadFactor, byte state, byte mode) {
        super(capacity, loadFactor);
        this.state = state;
        this.mode = mode;
    }

    /**
     * findIndex returns -1 when the key is absent, so any non-negative result is an occupied slot
     * holding the key.
     */
    public boolean contains(byte key) {
        return this.findIndex(key) >= 0;
    }

    @Override
    protected void removeAt(int index) {
        // A removed slot's key is reset to the state byte (the no-entry key).
        this.keys[index] = this.state;
        super.removeAt(index);
    }

    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        // Discards the leading byte that writeExternal writes as 0; the reads must keep the same
        // order as the writes.
        input.readByte();
        super.readExternal(input);
        this.state = input.readByte();
        this.mode = input.readByte();
    }

    @Override
    protected int setUp(int capacity) {
        // keys is reallocated on every setUp, so any earlier keys are dropped along with the old
        // array.
        int result = super.setUp(capacity);
        this.keys = new byte[result];
        return result;
    }

    /**
     * Inline insertion. The first loop skips occupied slots holding other keys and stops at a
     * never-used slot, a removed slot or a match. When it stops at a removed slot, a second scan
     * walks on from there past removed and non-matching slots to see whether the key sits further
     * along the chain. If the key is not there, the removed slot receives it.
     */
    protected int insertKey(byte key) {
        byte[] states = this._states;
        byte[] keys = this.keys;
        int length = states.length;
        int hash = HashUtil.hashInt(key) & 2147483647;
        int index = hash % length;
        byte slotState = states[index];
        this.fresh = false;
        if (slotState == 0) {
            this.fresh = true;
            keys[index] = key;
            states[index] = 1;
            return index;
        } else if (slotState == 1 && keys[index] == key) {
            return -index - 1;
        } else {
            int step = hash % (length - 2) + 1;
            // When the home slot is already a removed slot, the first loop is skipped and the
            // second scan starts from it.
            if (slotState != 2) {
                do {
                    index -= step;
                    if (index < 0) {
                        index += length;
                    }

                    slotState = states[index];
                } while (slotState == 1 && keys[index] != key);
            }

            int probe;
            if (slotState == 2) {
                // Stops only at a never-used slot or at an occupied slot holding the key; the
                // loop's first step re-reads the start slot's state, which was 2.
                for (probe = index; slotState != 0 && (slotState == 2 || keys[probe] != key); slotState = states[probe]) {
                    probe -= step;
                    if (probe < 0) {
                        probe += length;
                    }
                }

                // A state of 0 here means the key is absent further along, so it goes into the
                // removed slot at index rather than at probe.
                if (slotState != 1) {
                    keys[index] = key;
                    states[index] = 1;
                    return index;
                }

                index = -probe;
            } else if (slotState != 1) {
                this.fresh = true;
                keys[index] = key;
                states[index] = 1;
                return index;
            } else {
                index = -index;
            }

            // Both negative branches negate the slot first, so subtracting 1 gives -slot-1; for
            // example, an existing key at slot 4 returns -5.
            return index - 1;
        }
    }

    /**
     * Returns the key's slot index, or -1 when the home slot is never-used or probeFind finds no
     * match.
     */
    protected int findIndex(byte key) {
        byte[] states = this._states;
        byte[] keys = this.keys;
        int length = states.length;
        int hash = HashUtil.hashInt(key) & 2147483647;
        int index = hash % length;
        byte slotState = states[index];
        if (slotState == 0) {
            return -1;
        } else if (slotState == 1 && keys[index] == key) {
            return index;
        } else {
            return this.probeFind(key, index, hash, slotState);
        }
    }

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        // Writes a leading 0 byte, then the superclass data, then state and mode; readExternal
        // reads them back in the same order.
        output.writeByte(0);
        super.writeExternal(output);
        output.writeByte(this.state);
        output.writeByte(this.mode);
    }

    /**
     * Walks the same step sequence as insertion. A never-used slot ends the search with -1,
     * because insertion would have placed the key at or before it. Removed slots are skipped even
     * when their key byte equals the key, since removeAt writes state into them. A full cycle back
     * to start also gives -1.
     */
    int probeFind(byte key, int start, int hash, byte slotState) {
        int length = this.keys.length;
        int step = hash % (length - 2) + 1;
        int index = start;

        do {
            index -= step;
            if (index < 0) {
                index += length;
            }

            byte current = _states[index];
            if (current == 0) {
                return -1;
            }

            if (key == this.keys[index] && _states[index] != 2) {
                return index;
            }
        } while (index != start);

        return -1;
    }

    /**
     * Same home-slot handling as insertKey, but a collision goes to insertProbe, which places the
     * key in the first removed slot on the probe path.
     */
    protected int lookupOrInsert(byte key) {
        int hash = HashUtil.hashInt(key) & 2147483647;
        byte[] states = this._states;
        int index = hash % states.length;
        byte slotState = states[index];
        this.fresh = false;
        if (slotState == 0) {
            this.fresh = true;
            this.setSlot(index, key);
            return index;
        } else {
            return slotState == 1 && this.keys[index] == key ? -index - 1 : this.insertProbe(key, index, hash, slotState);
        }
    }
}
