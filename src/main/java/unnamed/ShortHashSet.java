package unnamed;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * An open-addressing short set using double hashing. _set runs parallel to _states, and cleared
 * slots get no_entry_value.
 */
public abstract class ShortHashSet extends HashBase2 {
	static final long serialVersionUID = 1L;
	/**
	 * The hash table keys.
	 */
	public transient short[] _set;

	/**
	 * Key that represents null
	 */
	protected short no_entry_value;

	/**
	 * Set to true only when an insert used a FREE slot, not a REMOVED slot or an existing match.
	 * It is reset at the start of every insert.
	 */
	protected boolean consumeFreeSlot;

	protected int version;

	/**
	 * Creates a new <code>ShortHashSet</code> instance with the default capacity and load factor.
	 */
	public ShortHashSet() {
		super();
		this.no_entry_value = 0;
		version = 0;
	}

	/**
	 * Creates a new <code>ShortHashSet</code> instance with the given capacity.
	 * @param initialCapacity an <code>int</code> value
	 */
	public ShortHashSet(final int initialCapacity) {
		super(initialCapacity);
		this.no_entry_value = 0;
		version = 0;
	}

	/**
	 * Creates a new <code>ShortHashSet</code> instance with the given capacity and load factor.
	 * @param initialCapacity used to find the capacity for the table.
	 * @param loadFactor used to calculate the threshold over which rehashing takes place.
	 */
	public ShortHashSet(final int initialCapacity, final float loadFactor) {
		super(initialCapacity, loadFactor);
		this.no_entry_value = 0;
		version = 0;
	}

	/**
	 * Creates a new <code>ShortHashSet</code> instance with the given capacity and load factor.
	 * @param initialCapacity an <code>int</code> value
	 * @param loadFactor a <code>float</code> value
	 * @param noEntryValue a <code>short</code> value that represents <tt>null</tt>.
	 * @param version an <code>int</code> value
	 */
	public ShortHashSet(final int initialCapacity, final float loadFactor, final short noEntryValue, int version) {
		super(initialCapacity, loadFactor);
		this.no_entry_value = noEntryValue;
		this.version = version;
	}

	/**
	 * Returns the slot where key was written, or -index - 1 if key is already present. The first
	 * REMOVED slot seen is reused, but only after a FREE slot, or a full loop, shows that key is
	 * absent.
	 */
	int probeInsertSlot(short key, int index, int hash, byte state) {
		final int length = _set.length;
		// The step is always between 1 and length - 2, so it is never 0 and the walk always moves.
		// hash is non-negative because callers mask the sign bit. For example, length 11 and hash
		// 25 give 1 + 25 % 9 = 8.
		final int probe = 1 + (hash % (length - 2));
		final int loopIndex = index;
		int firstRemoved = -1;

		/**
		 * Look until FULL or FREE or we have looped around back to where we started returns
		 * [location for a FREE slot, location where the match was found (negation)]
		 */
		do {
			// Records the first REMOVED slot seen, including the starting slot.
			if (state == REMOVED && firstRemoved == -1) {
				firstRemoved = index;
			}
			index -= probe;
			if (index < 0) {
				index += length;
			}
			state = _states[index];
			// A FREE slot stops the search
			if (state == FREE) {
				if (firstRemoved != -1) {
					setSlot(firstRemoved, key);
					return firstRemoved;
				}
				consumeFreeSlot = true;
				setSlot(index, key);
				return index;
			}

			if (state == FULL && _set[index] == key) {
				return -index - 1;
			}
			// ensure that we don't loop forever
		} while ((index != loopIndex));

		// Looped back to the start without finding a FREE slot. The only option left is a REMOVED
		// slot; if there is none, the table has no room.
		if (firstRemoved == -1) {
			// table is full!
			throw new IllegalStateException("No free or removed slots available. Key set full?!!");
		}
		setSlot(firstRemoved, key);
		return firstRemoved;
	}

	public boolean allKeysMatch(ByteShortProcedure procedure) {
		final byte[] states = _states;
		final short[] set = _set;

		int i = set.length;

		// Scans from the end and stops at the first key that fails the test. An empty set returns
		// true.
		while (i-- > 0) {
			if (states[i] == FULL && !procedure.execute(set[i])) {
				return false;
			}
		}
		return true;
	}

	public int getVersion() {
		return version;
	}

	public boolean containsKey(short val) {
		return indexOfKey(val) >= 0;
	}

	public short getNoEntryValue() {
		return no_entry_value;
	}

	@Override
	protected void removeAt(int index) {
		// The key is reset to no_entry_value before the parent marks the slot's state.
		_set[index] = no_entry_value;
		super.removeAt(index);
	}

	/**
	 * Must read in exactly the order writeExternal writes: a version byte (read and ignored), the
	 * parent state, no_entry_value, then version.
	 */
	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {

		// VERSION
		in.readByte();

		// SUPER
		super.readExternal(in);

		// NO_ENTRY_VALUE
		no_entry_value = in.readShort();

		version = in.readInt();
	}

	@Override
	protected int setUp(int expectedSize) {
		// _set is sized to the capacity the parent chose, so its indices line up with _states.
		int capacity = super.setUp(expectedSize);
		_set = new short[capacity];
		return capacity;
	}

	/**
	 * Locates the index at which <tt>val</tt> can be inserted. if <tt>val</tt> is already in the
	 * set, returns its index as a negative integer (<tt>-index - 1</tt>).
	 * @param val an <code>short</code> value
	 * @return an <code>int</code> value
	 */
	protected int insertKey(short val) {
		int hash, length = _states.length;
		// compute the hash and find the first free slot for val
		int index = ((hash = HashUtil.hashInt(val) & 0x7fffffff) % length);
		byte state = _states[index];

		consumeFreeSlot = false;

		if (state == FREE) {
			consumeFreeSlot = true;
			_set[index] = val;
			_states[index] = FULL;
			return index; // empty, all done
		} else if (state == FULL && _set[index] == val) {
			return -index - 1; // already stored
		} else { // already FULL or REMOVED, must probe
			// compute the double hash
			final int probe = 1 + (hash % (length - 2));
			// search until we find an empty slot, or until we loop to our start
			if (state != REMOVED) {
				do {
					index -= probe;
					if (index < 0) {
						index += length;
					}
					state = _states[index];
				} while (state == FULL && _set[index] != val);
			}
			// Before reusing a REMOVED slot, keep scanning past removed slots and other keys until
			// a FREE slot appears, to see whether val is already stored further along the chain.
			if (state == REMOVED) {
				// first, see if the key was already in the table
				int firstRemoved = index;
				while (state != FREE && (state == REMOVED || _set[index] != val)) {
					index -= probe;
					if (index < 0) {
						index += length;
					}
					state = _states[index];
				}

				if (state == FULL) {
					// key already stored
					return -index - 1;
				}
				_set[firstRemoved] = val;
				_states[firstRemoved] = FULL;
				return firstRemoved;
			}

			if (state == FULL) {
				// key already stored
				return -index - 1;
			}

			consumeFreeSlot = true;
			_set[index] = val;
			_states[index] = FULL;
			return index;
		}
	}

	/**
	 * Locates the index of <tt>val</tt>.
	 * @param val an <code>short</code> value
	 * @return the index of <tt>val</tt> or -1 if it isn't in the set.
	 */
	protected int indexOfKey(short val) {
		int hash;
		final byte[] states = this._states;
		final short[] set = this._set;
		int length = states.length;
		// Returns -1 when the starting slot is FREE. Otherwise it checks the start, then probes.
		int i = (hash = HashUtil.hashInt(val) & 0x7fffffff) % length;
		final byte state = states[i];
		if (state == FREE) {
			return -1;
		} else if (state == FULL && set[i] == val) {
			return i;
		}

		return probeIndexOfKey(val, i, hash, state);
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// This leading version byte is what readExternal skips.
		out.writeByte(0);

		super.writeExternal(out);

		out.writeShort(no_entry_value);

		out.writeInt(version);
	}

	int probeIndexOfKey(short key, int index, int hash, byte state) {
		final int length = _set.length;
		final int probe = 1 + (hash % (length - 2));
		final int loopIndex = index;

		/**
		 * Look until FREE slot or we've reached the beginning to our search
		 */
		do {
			index -= probe;
			if (index < 0) {
				index += length;
			}
			state = _states[index];
			// A FREE slot stops the search
			if (state == FREE) {
				return -1;
			}

			// REMOVED slots are stepped over without ending the search; only a FREE slot ends it.
			if (key == _set[index] && state != REMOVED) {
				return index;
			}
			// ensure that we don't loop forever
		} while (index != loopIndex);

		return -1;
	}

	/**
	 * Same return contract as insertKey, with probing done by probeInsertSlot.
	 */
	protected int insertOrFindKey(short val) {
		int hash;
		byte[] states = this._states;
		int length = states.length;
		int index = (hash = HashUtil.hashInt(val) & 0x7fffffff) % length;
		final byte state = states[index];

		consumeFreeSlot = false;

		if (state == FREE) {
			consumeFreeSlot = true;
			setSlot(index, val);

			return index; // empty, all done
		} else if (state == FULL && _set[index] == val) {
			return -index - 1; // already stored
		} else { // already REMOVED or FULL, must probe
			return probeInsertSlot(val, index, hash, state);
		}
	}

	/**
	 * Marks the slot FULL. Size counts are not changed here.
	 */
	void setSlot(int index, short val) {
		_set[index] = val;
		_states[index] = FULL;
	}
}
