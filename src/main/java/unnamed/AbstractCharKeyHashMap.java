package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class AbstractCharKeyHashMap extends HashBase2 {
    public transient char[] keys;
    protected boolean freeSlotUsed;
    protected char noEntryKey = '\u0000';
    protected double noEntryValue = 0.0D;
    static final long serialVersionUID = 1L;

    public AbstractCharKeyHashMap() {
    }

    public AbstractCharKeyHashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public AbstractCharKeyHashMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    public AbstractCharKeyHashMap(int initialCapacity, float loadFactor, char noEntryKey, double noEntryValue) {
        super(initialCapacity, loadFactor);
        this.noEntryKey = noEntryKey;
        this.noEntryValue = noEntryValue;
    }

    // Slot states: 0 = free, 1 = full, 2 = removed.
    int probeForInsert(char key, int index, int hash, byte state) {
        int length = this.keys.length;
        int probe = hash % (length - 2) + 1;
        int slot = index;
        int firstRemoved = -1;

        do {
            if (state == 2 && firstRemoved == -1) {
                firstRemoved = slot;
            }

            slot -= probe;
            if (slot < 0) {
                slot += length;
            }

            state = this._states[slot];
            if (state == 0) {
                if (firstRemoved != -1) {
                    this.setSlot(firstRemoved, key);
                    return firstRemoved;
                }

                this.freeSlotUsed = true;
                this.setSlot(slot, key);
                return slot;
            }

            if (state == 1 && this.keys[slot] == key) {
                return -slot - 1;
            }
        } while (slot != index);

        if (firstRemoved == -1) {
            throw new IllegalStateException("No free or removed slots available. Key set full?!!");
        } else {
            this.setSlot(firstRemoved, key);
            return firstRemoved;
        }
    }

    public boolean allKeysMatch(CharDoubleFilter filter) {
        byte[] states = this._states;
        char[] keys = this.keys;
        int i = keys.length;

        do {
            --i;
            if (i < 0) {
                return true;
            }
        } while(states[i] != 1 || filter.test(keys[i]));

        return false;
    }

    public double getNoEntryValue() {
        return this.noEntryValue;
    }

    public char getNoEntryKey() {
        return this.noEntryKey;
    }

    public boolean containsKey(char key) {
        return this.indexOf(key) >= 0;
    }

    @Override
    protected void removeAt(int index) {
        this.keys[index] = this.noEntryKey;
        super.removeAt(index);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        in.readByte();
        super.readExternal(in);
        this.noEntryKey = in.readChar();
        this.noEntryValue = in.readDouble();
    }

    @Override
    protected int setUp(int capacity) {
        capacity = super.setUp(capacity);
        this.keys = new char[capacity];
        return capacity;
    }

    protected int putKey(char key) {
        byte[] states = this._states;
        char[] keys = this.keys;
        int length = states.length;
        int hash = HashUtil.hashInt(key) & 2147483647;
        int index = hash % length;
        byte state = states[index];
        this.freeSlotUsed = false;
        if (state == 0) {
            this.freeSlotUsed = true;
            keys[index] = key;
            states[index] = 1;
            return index;
        } else if (state == 1 && keys[index] == key) {
            return -index - 1;
        } else {
            int probe = hash % (length - 2) + 1;
            int slot;
            if (state != 2) {
                do {
                    index -= probe;
                    if (index < 0) {
                        index += length;
                    }

                    state = states[index];
                } while(state == 1 && keys[index] != key);
            }

            if (state == 2) {
                slot = index;

                while (state != 0 && (state == 2 || keys[slot] != key)) {
                    slot -= probe;
                    if (slot < 0) {
                        slot += length;
                    }

                    state = states[slot];
                }

                if (state == 1) {
                    return -slot - 1;
                } else {
                    keys[index] = key;
                    states[index] = 1;
                    return index;
                }
            } else if (state == 1) {
                return -index - 1;
            } else {
                this.freeSlotUsed = true;
                keys[index] = key;
                states[index] = 1;
                return index;
            }
        }
    }

    protected int indexOf(char key) {
        byte[] states = this._states;
        char[] keys = this.keys;
        int length = states.length;
        int hash = HashUtil.hashInt(key) & 2147483647;
        int index = hash % length;
        byte state = states[index];
        if (state == 0) {
            return -1;
        } else {
            return state == 1 && keys[index] == key ? index : this.probeForKey(key, index, hash, state);
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeByte(0);
        super.writeExternal(out);
        out.writeChar(this.noEntryKey);
        out.writeDouble(this.noEntryValue);
    }

    int probeForKey(char key, int index, int hash, byte state) {
        int length = this.keys.length;
        int probe = hash % (length - 2) + 1;
        int start = index;

        do {
            index -= probe;
            if (index < 0) {
                index += length;
            }

            byte slotState = this._states[index];
            if (slotState == 0) {
                return -1;
            }

            if (key == this.keys[index] && slotState != 2) {
                return index;
            }
        } while(index != start);

        return -1;
    }

    protected int insertKey(char key) {
        int hash = HashUtil.hashInt(key) & 2147483647;
        byte[] states = this._states;
        int index = hash % states.length;
        byte state = states[index];
        this.freeSlotUsed = false;
        if (state == 0) {
            this.freeSlotUsed = true;
            this.setSlot(index, key);
            return index;
        } else {
            return state == 1 && this.keys[index] == key ? -index - 1 : this.probeForInsert(key, index, hash, state);
        }
    }

    void setSlot(int index, char key) {
        this.keys[index] = key;
        this._states[index] = 1;
    }
}
