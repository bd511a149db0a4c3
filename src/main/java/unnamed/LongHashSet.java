/*
 * Keeps a set of primitive long values in open-addressed arrays inherited from LongHashBase:
 * values holds the keys and states marks each slot, where 1 means occupied. Adding goes through
 * insertKey and setState, and removal goes through indexOf and removeAt. Most scans walk the slot
 * arrays from the end and skip any slot whose state is not 1. missingValue fills free slots and
 * marks the end of the copied values in retainArray. writeExternal writes a version byte, the base
 * data, the size, the load factor and the missing value, then the occupied values, and
 * readExternal reads them back in that order.
 */
package unnamed;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Arrays;
import java.util.Collection;

public class LongHashSet extends LongHashBase implements LongSetView, Externalizable {
	static final long serialVersionUID = 1L;

	public LongHashSet() {
	}

	public LongHashSet(int capacity) {
		super(capacity);
	}

	public LongHashSet(int capacity, float loadFactor) {
		super(capacity, loadFactor);
	}

	public LongHashSet(final int capacity, final float loadFactor, final long missingValue) {
		super(capacity, loadFactor, missingValue);
		// A new array already holds 0 in every slot, so it only needs filling when a different
		// missing value is chosen.
		if (missingValue != 0) {
			Arrays.fill(values, missingValue);
		}
	}

	public LongHashSet(Collection<? extends Long> collection) {
		// The requested capacity is at least 10, so an empty collection still gets room for ten
		// elements.
		this(Math.max(collection.size(), 10));
		addAll(collection);
	}

	public LongHashSet(LongCollection2 set) {
		this(Math.max(set.size(), 10));
		// When the source is another LongHashSet, its load factor and missing value are copied
		// before adding, and capacity is checked again for that load factor; for example, a load
		// factor of 0.5 asks for ceil(10 / 0.5) = 20.
		if (set instanceof LongHashSet) {
			final LongHashSet other = (LongHashSet) set;
			this.loadFactor = other.loadFactor;
			this.missingValue = other.missingValue;
			if (missingValue != 0) {
				Arrays.fill(values, missingValue);
			}
			ensureCapacity((int) Math.ceil(10.0F / this.loadFactor));
		}
		addAllSet(set);
	}

	public LongHashSet(long[] array) {
		this(Math.max(array.length, 10));
		addAllArray(array);
	}

	@Override
 	public boolean retainAllArray(long[] array) {
		// Sorting is needed for the binary search below, and it reorders the caller's array in
		// place.
		Arrays.sort(array);
		boolean modified = false;
		final long[] values = this.values;
		final byte[] states = this.states;
		modifying = true;
		for (int i = values.length; i-- > 0;) {
			// state 1 marks an occupied slot
			if (states[i] != 1) {
				continue;
			}
			// A negative binarySearch result means the value is absent from the array, so the slot
			// is removed.
			if (Arrays.binarySearch(array, values[i]) < 0) {
				removeAt(i);
				modified = true;
			}
		}
		modifying = false;
		return modified;
	}

	@Override
 	public boolean containsAllArray(long[] array) {
		for (int i = array.length; i-- > 0;) {
			if (!containsValue(array[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
 	public boolean containsAllSet(LongCollection2 set) {
		for (final LongIterator it = set.iterator(); it.hasNext();) {
			if (!containsValue(it.next())) {
				return false;
			}
		}
		return true;
	}

	@Override
 	public boolean retainAllSet(LongCollection2 set) {
		// Retaining a set against itself can remove nothing.
		if (this == set) {
			return false;
		}

		boolean modified = false;
		for (final LongIterator iterator = iterator(); iterator.hasNext();) {
			if (!set.containsValue(iterator.next())) {
				iterator.remove();
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Copies the occupied values into the caller's array, which must hold at least size elements.
	 * If the array is longer, the slot right after the last copied value is set to missingValue as
	 * an end marker.
	 */
	@Override
 	public long[] retainArray(long[] array) {
		final long[] values = this.values;
		final byte[] states = this.states;
		int index = 0;

		for (int i = states.length; i-- > 0;) {
			if (states[i] != 1) {
				continue;
			}
			array[index++] = values[i];
		}
		if (array.length > size) {
			array[size] = missingValue;
		}
		return array;
	}

	@Override
	public boolean add(final long seed) {
		// insertKey returns a negative index when the value is already present, so adding a
		// duplicate leaves the set unchanged and returns false.
		if (insertKey(seed) < 0) {
			return false;
		}
		setState(insertState);
		return true;
	}

	@Override
 	public boolean addAll(Collection<? extends Long> collection) {
		boolean modified = false;
		for (final Long member : collection) {
			if (add(member)) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public void clear() {
		// After the base clear, every slot again holds missingValue with state 0, as it does after
		// construction.
		super.clear();
		final long[] values = this.values;
		final byte[] states = this.states;
		for (int i = values.length; i-- > 0;) {
			values[i] = missingValue;
			states[i] = 0;
		}
	}

	@Override
 	public boolean containsAll(Collection<?> values) {
		for (final Object member : values) {
			// A member that is not a Long, including null, makes the result false rather than
			// throwing.
			if (!(member instanceof Long) || !containsValue((Long) member)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean equals(Object o) {
		// Equal to any LongSetView of the same size that contains every occupied value here; the
		// order of the slots plays no part.
		if (!(o instanceof LongSetView)) {
			return false;
		}

		final LongSetView other = (LongSetView) o;
		if (other.size() != size()) {
			return false;
		}

		for (int i = states.length; i-- > 0;) {
			if (states[i] == 1 && !other.containsValue(values[i])) {
				return false;
			}
		}
		return true;
	}

	@Override
 	public boolean removeAllArray(long[] array) {
		boolean modified = false;

		for (int i = array.length; i-- > 0;) {
			if (removeValue(array[i])) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public int hashCode() {
		// Sums the hashes of the values, so the result does not depend on slot order.
		int hash = 0;
		for (int i = states.length; i-- > 0;) {
			if (states[i] == 1) {
				hash += HashUtil.hashLong(values[i]);
			}
		}
		return hash;
	}

	@Override
	public LongIterator iterator() {
		return new LongHashSetIterator(this);
	}

	@Override
	public boolean removeValue(final long value) {
		final int index = indexOf(value);
		if (index >= 0) {
			removeAt(index);
			return true;
		}
		return false;
	}

	@Override
	protected void rehash(final int capacity) {
		final long[] values = this.values;
		final byte[] states = this.states;
		this.values = new long[capacity];
		this.states = new byte[capacity];
		for (int i = values.length; i-- > 0;) {
			if (states[i] == 1) {
				insertKey(values[i]);
			}
		}
	}

	@Override
 	public boolean addAllArray(long[] array) {
		boolean modified = false;
		for (int i = array.length; i-- > 0;) {
			if (add(array[i])) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		// The version byte decides whether a load factor and missing value follow; a stream with
		// version 0 keeps the current ones.
		final byte version = in.readByte();
		super.readExternal(in);
		final int size = in.readInt();
		if (version >= 1) {
			loadFactor = in.readFloat();
			missingValue = in.readLong();
			if (missingValue != 0) {
				Arrays.fill(values, missingValue);
			}
		}
		// Capacity is raised to the stored size before reading, so the adds below do not rehash
		// again and again.
		ensureCapacity(size);
		for (int i = size; i-- > 0;) {
			add(in.readLong());
		}
	}

	@Override
 	public boolean removeAll(Collection<?> collection) {
		boolean modified = false;
		for (final Object member : collection) {
			if (member instanceof Long && removeValue((Long) member)) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
 	public boolean retainAll(Collection<?> collection) {
		boolean modified = false;
		for (final LongIterator iterator = iterator(); iterator.hasNext();) {
			// Each value is boxed before the lookup, so it only matches members of the collection
			// that are Long objects.
			if (!collection.contains(iterator.next())) {
				iterator.remove();
				modified = true;
			}
		}
		return modified;
	}

	@Override
 	public boolean removeAllSet(LongCollection2 set) {
		boolean modified = false;
		for (final LongIterator iterator = set.iterator(); iterator.hasNext();) {
			if (removeValue(iterator.next())) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public long[] toArray() {
		final long[] array = new long[size()];
		final long[] values = this.values;
		final byte[] states = this.states;
		int index = 0;
		for (int i = states.length; i-- > 0;) {
			if (states[i] == 1) {
				array[index++] = values[i];
			}
		}
		return array;
	}

	@Override
	public String toString() {
		// The initial capacity of two characters per element plus the braces is only a size hint
		// for the builder.
		final StringBuilder out = new StringBuilder(size * 2 + 2);
		out.append("{");
		// index counts printed values from 1, so a comma follows every value except the last one;
		// for example, three values print as {a,b,c}.
		int index = 1;
		for (int i = states.length; i-- > 0;) {
			if (states[i] == 1) {
				out.append(values[i]);
				if (index++ < size) {
					out.append(",");
				}
			}
		}
		return out.append("}").toString();
	}

	@Override
 	public boolean addAllSet(LongCollection2 set) {
		boolean modified = false;
		for (final LongIterator iterator = set.iterator(); iterator.hasNext();) {
			if (add(iterator.next())) {
				modified = true;
			}
		}
		return modified;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// Version byte 1 tells readExternal that a load factor and a missing value follow the
		// size.
		out.writeByte(1);
		super.writeExternal(out);
		out.writeInt(size);
		out.writeFloat(loadFactor);
		out.writeLong(missingValue);
		final long[] values = this.values;
		final byte[] states = this.states;
		for (int i = states.length; i-- > 0;) {
			if (states[i] == 1) {
				out.writeLong(values[i]);
			}
		}
	}

	/**
	 * Reads from the values array of the given base, and moveToNextIndex advances index to the
	 * next slot before each read.
	 */
	class LongHashSetIterator extends PrimitiveHashIterator implements LongIterator {
		private final LongHashBase set;

		public LongHashSetIterator(LongHashBase set) {
			super(set);
			this.set = set;
		}

		@Override
		public long next() {
			moveToNextIndex();
			return set.values[index];
		}
	}
}
