/*
 * Read-only view over another CharFloatMap. Queries are forwarded to the delegate, so changes made
 * through the delegate stay visible here. Methods that would change the map, such as removeKey,
 * putFloatKey, replace and clear, throw UnsupportedOperationException, and so does forEachEntry.
 * The entry set and key set are wrapped through SyncWrappers on first request and cached in
 * transient fields. iterator returns a fresh wrapper whose setValue and remove throw.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableCharFloatMap implements CharFloatMap, Serializable {
    /**
     * Never null, because the constructor rejects null.
     */
    private final CharFloatMap delegate;

    private static final long serialVersionUID = -1034234728574286014L;

    @Override
    public boolean containsValue(float floatValue) {
        return delegate.containsValue(floatValue);
    }

    @Override
    public boolean containsAll(FloatPredicate function) {
        return delegate.containsAll(function);
    }

    @Override
    public boolean removeKey(char charKey) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeEntry(CharFloatEntry key) {
        throw new UnsupportedOperationException();
    }


    @Override
    public boolean containsKey(char charKey) {
        return delegate.containsKey(charKey);
    }

    @Override
    public float replaceFloat(char key, float value) {
        throw new UnsupportedOperationException();
    }


    @Override
    public char[] keysToArray(char[] targets) {
        // The caller's array is passed straight to the delegate, which may write into it.
        return delegate.keysToArray(targets);
    }

    @Override
    public float[] valuesToArray(float[] targets) {
        return delegate.valuesToArray(targets);
    }

    @Override
    public float replaceValue(char key, float oldValue, float newValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float defaultReturnValue() {
        return delegate.defaultReturnValue();
    }

    @Override
    public char[] keys() {
        return delegate.keys();
    }

    /**
     * Transient, so a deserialized view starts with null here and rebuilds the wrapper on the
     * first entrySet call.
     */
    private transient FloatEntrySet entrySetCache = null;

    @Override
    public FloatEntrySet entrySet() {
        // Built on the first call only, and later calls return the same wrapper.
        if (entrySetCache == null) {
            entrySetCache = SyncWrappers.unmodifiableFloatContainer(delegate.entrySet());
        }
        return entrySetCache;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public char defaultKey() {
        return delegate.defaultKey();
    }

    @Override
    public void putAllMap(CharFloatMap entries) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        // After the identity check, equality is the delegate's, so this view equals whatever its
        // delegate equals.
        if (o == this) return true;
        return delegate.equals(o);
    }

    @Override
    public float getFloat(char charKey) {
        return delegate.getFloat(charKey);
    }

    @Override
    public boolean addEntry(CharFloatEntry entry) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public CharFloatIterator iterator() {
        return new CharFloatIterator() {
            CharFloatIterator delegateIterator;

            {
                // Runs when iterator() is called, so each returned iterator walks the delegate
                // from its own fresh position.
                delegateIterator = delegate.iterator();
            }

            @Override
            public char key() {
                return delegateIterator.key();
            }

            @Override
            public float setValue(float newValue) {
                // setValue and remove both throw, so iteration cannot change entries.
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasNext() {
                return delegateIterator.hasNext();
            }

            @Override
            public void advance() {
                delegateIterator.advance();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public float value() {
                return delegateIterator.value();
            }
        };
    }

    private transient CharSet keySetCache = null;

    @Override
    public CharSet keySet() {
        if (keySetCache == null) {
            keySetCache = SyncWrappers.unmodifiableCharUniqueContainer(delegate.keySet());
        }
        return keySetCache;
    }

    @Override
    public void forEachEntry(CharFloatConsumer action) {
        // Throws even though it only takes a consumer, so callers must use iterator or entrySet to
        // visit entries.
        throw new UnsupportedOperationException();
    }

    @Override
    public float get(char charKey) {
        return delegate.get(charKey);
    }

    @Override
    public void putAll(Map<? extends Character, ? extends Float> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean replace(char key, float value) {
        throw new UnsupportedOperationException();
    }


    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public String toString() {
        return delegate.toString();
    }


    @Override
    public float[] values() {
        return delegate.values();
    }


    @Override
    public boolean containsAllEntries(CharCollection container) {
        return delegate.containsAllEntries(container);
    }

    @Override
    public float putFloatKey(char key, float value) {
        throw new UnsupportedOperationException();
    }

    public UnmodifiableCharFloatMap(CharFloatMap delegate) {
        // Rejecting null here means the forwarding methods never see a null delegate.
        if (null == delegate)
            throw new NullPointerException();
        this.delegate = delegate;
    }
}
