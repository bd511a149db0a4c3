/*
 * Gives a read-only face to a ShortTable. Reads go straight to the delegate, and each mutating
 * call throws UnsupportedOperationException without touching it. The key set and value collection
 * are wrapped once with SyncWrappers' unmodifiable wrappers and cached. The iterator wraps the
 * delegate's iterator and blocks setValue and remove. Changes made to the delegate through other
 * references still show through this view.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableCharShortMap
        implements ShortTable, Serializable {

    private static final long serialVersionUID = -1034234728574286014L;

    /**
     * Built on first use and transient, so after deserialization they are rebuilt on the next
     * call.
     */
    private transient CharSet keySetView = null;
    private transient HashingStrategy valuesView = null;

    private final ShortTable delegate;

    public UnmodifiableCharShortMap(ShortTable delegate) {
        if (delegate == null) {
            // Throwing null raises a NullPointerException, so a null delegate fails here instead
            // of on first use.
            throw null;
        }
        this.delegate = delegate;
    }

    /**
     * Like every mutator here, this throws without reading the key or calling the delegate.
     */
    @Override public short remove(char key) {
        throw new UnsupportedOperationException();
    }

    @Override public short noEntryValue() {
        return delegate.noEntryValue();
    }

    @Override public short get(char key) {
        return delegate.get(key);
    }

    @Override public char noEntryKey() {
        return delegate.noEntryKey();
    }

    @Override public void transformValues(DoubleShortProcedure procedure) {
        throw new UnsupportedOperationException();
    }

    @Override public int size() {
        return delegate.size();
    }

    @Override public boolean isEmpty() {
        return delegate.isEmpty();
    }

    /**
     * The delegate writes into the caller's target; only the map is protected, not that array.
     */
    @Override public char[] copyKeys(char[] target) {
        return delegate.copyKeys(target);
    }

    @Override public boolean containsKey(char key) {
        return delegate.containsKey(key);
    }

    @Override public boolean adjustValue(char key, short value) {
        throw new UnsupportedOperationException();
    }

    @Override public short put(char key, short defaultValue) {
        throw new UnsupportedOperationException();
    }

    @Override public short putIfAbsent(char key, short defaultValue) {
        throw new UnsupportedOperationException();
    }

    @Override public short adjustOrPutValue(char key, short value1, short value2) {
        throw new UnsupportedOperationException();
    }

    @Override public void putAllEntries(ShortTable value) {
        throw new UnsupportedOperationException();
    }

    /**
     * The procedure gets each value from the delegate; this wrapper adds no checks around it.
     */
    @Override public boolean forEachValue(ByteShortProcedure procedure) {
        return delegate.forEachValue(procedure);
    }

    @Override public CharSet keySet() {
        // The view is created once and then reused, so repeated calls return the same wrapper
        // object.
        if(keySetView == null) {
            keySetView = SyncWrappers.unmodifiableCharUniqueContainer(delegate.keySet());
        }
        return keySetView;
    }

    @Override public HashingStrategy valueCollection() {
        if(valuesView == null) {
            valuesView = SyncWrappers.unmodifiableShortContainer(delegate.valueCollection());
        }
        return valuesView;
    }

    /**
     * Returned exactly as the delegate gives it, without an extra wrapper.
     */
    @Override public short[] values() {
        return delegate.values();
    }

    @Override public ShortTableIterator iterator() {
        return new ShortTableIterator() {
            // This field hides the outer delegate inside the iterator, so the initializer reaches
            // the map's delegate through the qualified outer reference.
            ShortTableIterator delegate = UnmodifiableCharShortMap.this.delegate.iterator();

            @Override public boolean hasNext() {
                return delegate.hasNext();
            }

            @Override public char key() {
                return delegate.key();
            }

            @Override public short value() {
                return delegate.value();
            }

            @Override public void advance() {
                delegate.advance();
            }

            // Blocked so the map cannot be changed through iteration either.
            @Override public short setValue(short value) {
                throw new UnsupportedOperationException();
            }

            @Override  public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override public int hashCode() {
        return delegate.hashCode();
    }

    @Override public boolean equals(Object obj) {
        // The identity check comes first; otherwise the delegate decides. Example: a wrapper
        // compared with the very map it wraps is equal whenever that map's equals accepts itself.
        return obj == this || delegate.equals(obj);
    }

    @Override public String toString() {
        return delegate.toString();
    }

    /**
     * Iteration is read-only only in the sense that this wrapper offers no mutators; the procedure
     * sees keys and values from the delegate.
     */
    @Override public boolean forEachEntry(CharShortProcedure predicate) {
        return delegate.forEachEntry(predicate);
    }

    @Override public boolean retainEntries(CharShortProcedure predicate) {
        throw new UnsupportedOperationException();
    }

    @Override public void clear() {
        throw new UnsupportedOperationException();
    }

    /**
     * The keys collection is passed to the delegate as is.
     */
    @Override public boolean forEachKey(CharCollection keys) {
        return delegate.forEachKey(keys);
    }

    @Override public boolean containsValue(short value) {
        return delegate.containsValue(value);
    }

    @Override public short[] copyValues(short[] target) {
        return delegate.copyValues(target);
    }

    @Override public char[] keys() {
        return delegate.keys();
    }

    @Override public boolean increment(char key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Blocked like putAllEntries, for java.util.Map input.
     */
    @Override public void putAll(Map<? extends Character, ? extends Short> map) {
        throw new UnsupportedOperationException();
    }
}
