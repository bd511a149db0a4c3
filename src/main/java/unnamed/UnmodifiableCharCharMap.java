/*
 * Read-only view of a CharCharMap. Queries, array exports, forEach calls, iteration and equality
 * go straight to the wrapped map, while each method that would change entries throws
 * UnsupportedOperationException. The key set and value collection are wrapped read-only on first
 * request and then cached. Both caches are transient and start as null, so after deserialization
 * they are rebuilt on the next request. The iterator forwards navigation but rejects remove and
 * replaceKey.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a CharCharMap as an unmodifiable one.
 */
public class UnmodifiableCharCharMap implements CharCharMap, Serializable {

	private static final long serialVersionUID = -1034234728574286014L;


	private transient CharSet keySetCache = null;
	private transient CharSet2 valuesCache = null;

	/**
	 * Never null, because the constructor rejects null.
	 */
	private final CharCharMap delegate;

	/**
	 * Creates a new <tt>UnmodifiableCharCharMap</tt> based on a <tt>CharCharMap</tt>.
	 *
	 * @param m the CharCharMap to be wrapped in an unmodifiable instance
	 */
	public UnmodifiableCharCharMap(CharCharMap m) {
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
	public char put(char key, char value) {
		// Rejected for any arguments, even when the call would not change the map.
		throw new UnsupportedOperationException();
	}

	@Override
	public char putIfAbsent(char key, char value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAllMap(CharCharMap map) {
		throw new UnsupportedOperationException();
	}

	@Override
	public char[] keysToArray() {
		return delegate.keysToArray();
	}

	@Override
	public char[] copyValues(char array[]) {
		return delegate.copyValues(array);
	}

	@Override
	public char[] values() {
		return delegate.values();
	}

	@Override
	public void replaceAllValues(CharMapper function) {
		throw new UnsupportedOperationException();
	}

	@Override
	public char[] toArrayInto(char array[]) {
		return delegate.toArrayInto(array);
	}

	@Override
	public boolean forEachKey(CharProcedure function) {
		return delegate.forEachKey(function);
	}

	@Override
	public boolean forEachEntry(CharProcedure function) {
		return delegate.forEachEntry(function);
	}

	@Override
	public boolean adjustValue(char key, char amount) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeChar(char key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean removeAllEntries(CharPairs map) {
		throw new UnsupportedOperationException();
	}

	@Override
	public char getNoEntryKey() {
		return delegate.getNoEntryKey();
	}

	@Override
	public char getNoEntryValue() {
		return delegate.getNoEntryValue();
	}

	@Override
	public boolean containsKey(char key) {
		return delegate.containsKey(key);
	}

	@Override
	public boolean containsValue(char value) {
		return delegate.containsValue(value);
	}

	@Override
	public boolean containsAllEntries(CharPairs s) {
		return delegate.containsAllEntries(s);
	}

	@Override
	public char get(char key) {
		return delegate.get(key);
	}

	@Override
	public char removeKey(char key) {
		throw new UnsupportedOperationException();
	}

	@Override
	public char computeChar(char key, char oldValue, char newValue) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void putAll(Map<? extends Character, ? extends Character> t) {
		throw new UnsupportedOperationException();
	}

	@Override
	public CharSet keySet() {
		// Built on the first call and reused, so later calls return the same read-only wrapper
		// over the delegate's key set.
		if (keySetCache == null)
      keySetCache = SyncWrappers.unmodifiableCharUniqueContainer(delegate.keySet());
    return keySetCache;
	}

	@Override
	public CharSet2 valueCollection() {
		// Cached in the same way as the key set, wrapping the delegate's value collection.
		if (valuesCache == null)
      valuesCache = SyncWrappers.unmodifiableCharContainer(delegate.valueCollection());
    return valuesCache;
	}

	@Override
	public CharIterator iterator() {
		return new CharIterator() {
			// This field shadows the outer delegate, which is why the outer map's delegate is
			// reached through UnmodifiableCharCharMap.this.
			CharIterator delegate = UnmodifiableCharCharMap.this.delegate.iterator();

			@Override
			public void advance() {
				delegate.advance();
			}

			@Override
			public char value() {
				return delegate.value();
			}

			@Override
			public char replaceKey(char key) {
				// Changes made through the iterator are refused just like direct mutators.
				throw new UnsupportedOperationException();
			}

			@Override
			public boolean hasNext() {
				return delegate.hasNext();
			}

			@Override
			public char nextKey() {
				return delegate.nextKey();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}
		};
	}

	public boolean equals(Object obj) {
		// Equality and hash code come from the delegate, so the view counts as equal to its
		// wrapped map and to anything that map equals.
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
