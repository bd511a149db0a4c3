/*
 * Read-only view of a FloatIntMap. Lookups, array exports, forEachValue, iteration and equality
 * are passed to the wrapped map. The mutators throw UnsupportedOperationException, and so does
 * forEachEntry. The key set and value collection are wrapped read-only on first request and cached
 * in transient fields. Those fields are null again after deserialization and are rebuilt on the
 * next request.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a FloatIntMap as an unmodifiable one.
 */
public class UnmodifiableFloatIntMap implements FloatIntMap, Serializable {

	private static final long serialVersionUID = -1034234728574286014L;


	private transient FloatSet keySetCache = null;
	private transient HashStrategy valuesCache = null;

	/**
	 * Never null, because the constructor rejects null.
	 */
	private final FloatIntMap delegate;

	/**
	 * Creates a new <tt>UnmodifiableFloatIntMap</tt> based on a <tt>FloatIntMap</tt>.
	 *
	 * @param m the FloatIntMap to be wrapped in an unmodifiable instance
	 */
	public UnmodifiableFloatIntMap(FloatIntMap m) {
		// Fails at construction, so no later call reaches a null delegate.
		if (m == null)
			throw new NullPointerException();
		this.delegate = m;
	}

	@Override
	public int size() {
		return delegate.size();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public int put(float key, int value) {
		// Rejected for any arguments, even when the call would not change the map.
		throw new UnsupportedOperationException();
	}

	@Override
	public int putIfAbsent(float key, int value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAllFrom(FloatIntMap map) {
		throw new UnsupportedOperationException();
	}

	@Override
	public float[] keysToArray() {
		return delegate.keysToArray();
	}

	@Override
	public int[] copyValuesInto(int array[]) {
		return delegate.copyValuesInto(array);
	}

	@Override
	public int[] values() {
		return delegate.values();
	}

	@Override
	public void forEachEntry(IntMapper function) {
		// Refused for any function, unlike forEachValue, which is passed through.
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean forEachValue(CharPredicate function) {
		// The predicate runs against the delegate's values.
		return delegate.forEachValue(function);
	}

	@Override
	public int adjustOrPutFloat(float key, int adjustValue, int putValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int removeKey(float key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeEntry(FloatIntEntry item) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeFloat(float key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int getNoEntryKey() {
		return delegate.getNoEntryKey();
	}

	@Override
	public float getNoEntryValue() {
		return delegate.getNoEntryValue();
	}

	@Override
	public boolean containsKey(float key) {
		return delegate.containsKey(key);
	}

	@Override
	public boolean containsValue(int value) {
		return delegate.containsValue(value);
	}

	@Override
	public boolean hasEntry(FloatIntEntry s) {
		return delegate.hasEntry(s);
	}

	@Override
	public boolean containsEntry(FloatPredicate function) {
		return delegate.containsEntry(function);
	}

	@Override
	public int get(float key) {
		return delegate.get(key);
	}

	@Override
	public boolean replaceFloat(float key, int value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends Float, ? extends Integer> t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public FloatSet keySet() {
		// Built on the first call and reused, so later calls return the same read-only wrapper
		// over the delegate's key set.
		if (keySetCache == null)
      keySetCache = SyncWrappers.unmodifiableFloatUniqueContainer(delegate.keySet());
    return keySetCache;
	}

	@Override
	public HashStrategy valueCollection() {
		// Cached in the same way, wrapping the delegate's value collection.
		if (valuesCache == null)
      valuesCache = SyncWrappers.unmodifiableIntContainer(delegate.valueCollection());
    return valuesCache;
	}

	@Override
	public FloatIntIterator iterator() {
		return new FloatIntIterator() {
			// This field shadows the outer delegate, which is why the outer map's delegate is
			// reached through UnmodifiableFloatIntMap.this.
			FloatIntIterator delegate = UnmodifiableFloatIntMap.this.delegate.iterator();

			@Override
			public void advance() {
				delegate.advance();
			}

			@Override
			public int value() {
				return delegate.value();
			}

			@Override
			public int replaceValue(int key) {
				// Value replacement through the iterator is refused.
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean hasNext() {
				return delegate.hasNext();
			}

			@Override
			public float nextKey() {
				return delegate.nextKey();
			}

			@Override
			public void remove() {
				// Removal through the iterator is refused as well.
				throw new UnsupportedOperationException();
			}
		};
	}

	public boolean equals(Object obj) {
		// Equality and hash code come from the delegate, so the view counts as equal to its
		// wrapped map.
		return obj == this ||
      delegate.equals(obj);
	}

	public int hashCode() {
		return delegate.hashCode();
	}

	public String toString() {
		return delegate.toString();
	}

	@Override
	public void clear() {
		// Clearing is refused even when the map is already empty.
		throw new UnsupportedOperationException();
	}

}
