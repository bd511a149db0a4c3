/*
 * Read-only view over a FloatObjectMap. Lookups, keysToArray, valuesToArray, forEachEntry and
 * forEachPair are forwarded to the delegate. put, remove, replaceValue, clear, removeIf and the
 * bulk puts throw UnsupportedOperationException. The value collection is wrapped with
 * Collections.unmodifiableCollection and the key set through SyncWrappers; both are created on
 * first request and cached in transient fields. Values are neither wrapped nor copied by this
 * view, so get and the iterator hand out the delegate's stored objects.
 */
package unnamed;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;

public class UnmodifiableFloatKeyMap<V> implements FloatObjectMap<V>, Serializable {
    /**
     * Never null, because the constructor rejects null.
     */
    private final FloatObjectMap<V> delegate;

    /**
     * serialVersionUID is scoped to each class, so sharing the number with
     * UnmodifiableCharFloatMap causes no clash.
     */
    private static final long serialVersionUID = -1034234728574286014L;

    @Override
    public void putAllMap(CharValueConsumer<V, V> entries) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V put(float key, V value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(float key) {
        return delegate.containsKey(key);
    }

    @Override
    public boolean containsAllKeys(FloatPredicate function) {
        return delegate.containsAllKeys(function);
    }


    @Override
    public float[] keysToArray(float[] keys) {
        return delegate.keysToArray(keys);
    }


    @Override
    public V replaceValue(float key, V value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float[] keys() {
        return delegate.keys();
    }

    /**
     * Transient, so it is rebuilt after deserialization on the first valueCollection call.
     */
    private transient Collection<V> valuesCache = null;

    @Override
    public Collection<V> valueCollection() {
        // Wrapped once, and later calls return the same unmodifiable collection.
        if (valuesCache == null) {
            valuesCache = Collections.unmodifiableCollection(delegate.valueCollection());
        }
        return valuesCache;
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsValue(Object value) {
        return delegate.containsValue(value);
    }

    @Override
    public float getNoEntryKey() {
        return delegate.getNoEntryKey();
    }

    @Override
    public boolean removeIf(EntryFilter<? super V> function) {
        throw new UnsupportedOperationException();
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        // After the identity check, equality is the delegate's, so this view equals whatever its
        // delegate equals.
        return delegate.equals(o);
    }

    @Override
    public boolean forEachEntry(EntryFilter<? super V> action) {
        // The caller's callback goes straight to the delegate, and this view adds no guard around
        // it.
        return delegate.forEachEntry(action);
    }

    @Override
    public V remove(float key) {
        throw new UnsupportedOperationException();
    }

    public int hashCode() {
        return delegate.hashCode();
    }

    @Override
    public void putAllFrom(FloatObjectMap<? extends V> entries) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public FloatObjectIterator<V> iterator() {
        return new FloatObjectIterator<V>() {
            FloatObjectIterator<V> delegateIterator;

            {
                // Runs when iterator() is called, giving each returned iterator its own position
                // in the delegate.
                delegateIterator = delegate.iterator();
            }

            @Override
            public float key() {
                return delegateIterator.key();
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
            public V setValue(V newValue) {
                // setValue and remove both throw, so iteration cannot change entries.
                throw new UnsupportedOperationException();
            }

            @Override
            public V value() {
                return delegateIterator.value();
            }
        };
    }

    private transient FloatSet keySetCache = null;

    @Override
    public FloatSet keySet() {
        if (keySetCache == null) {
            keySetCache = SyncWrappers.unmodifiableFloatUniqueContainer(delegate.keySet());
        }
        return keySetCache;
    }

    @Override
    public boolean forEachPair(ValuePredicate<? super V> action) {
        return delegate.forEachPair(action);
    }

    @Override
    public void putAll(Map<? extends Float, ? extends V> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public V get(float key) {
        return delegate.get(key);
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
    public Object[] values() {
        return delegate.values();
    }

    @Override
    public V[] valuesToArray(V[] targets) {
        // The caller's array is passed straight to the delegate, which may write into it.
        return delegate.valuesToArray(targets);
    }

    public UnmodifiableFloatKeyMap(FloatObjectMap<V> delegate) {
        // Rejecting null here means the forwarding methods never see a null delegate.
        if (null == delegate)
            throw new NullPointerException();
        this.delegate = delegate;
    }
}
