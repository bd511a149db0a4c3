/*
 * Wraps a ByteObjectMap so that nearly every call runs inside a synchronized block on one mutex,
 * which is either this wrapper or an object the caller supplies. Each locked method forwards to
 * the delegate and returns its result unchanged. The key-set and value views are built once, under
 * the same mutex, and wrapped with that mutex. iterator and defaultKey skip the lock.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

/**
 * Synchronized version of {@link ByteObjectMap}.
 */
public class SynchronizedByteMap<V> implements ByteObjectMap<V>, Serializable {
    private static final long serialVersionUID = 1978198479659022715L;

    /**
     * All map state lives in the delegate; the wrapper adds only locking.
     */
    private final ByteObjectMap<V> delegate;

    /** Lazily created synchronized key set view. */
    private transient ByteSet keySetView = null;

    /** Lazily created synchronized values view. */
    private transient Collection<V> valuesView = null;

    /** mutex to lock object. */
    final Object mutex;

    /**
     * Constructor.
     *
     * @param delegateToUse ByteObjectMap to hook to.
     */
    public SynchronizedByteMap(final ByteObjectMap<V> delegateToUse) {
        super();
        // Rejects a null delegate at once with a NullPointerException that carries no message.
        if (delegateToUse == null) {
            throw new NullPointerException();
        }
        this.delegate = delegateToUse;
        // Because the lock is the wrapper itself, callers can synchronize on the map to make
        // several calls atomic, such as a walk with the unlocked iterator.
        mutex = this;
    }

    /**
     * Constructor.
     *
     * @param delegateToUse ByteObjectMap to hook to.
     * @param obj mutex object.
     */
    public SynchronizedByteMap(final ByteObjectMap<V> delegateToUse, final Object obj) {
        super();
        this.delegate = delegateToUse;
        // A shared lock object makes this map's calls serialize against any other code that
        // synchronizes on the same object.
        mutex = obj;
    }

    /**
     * Java Serialization.
     *
     * @param s java.io arg.
     * @throws IOException if io problem.
     */
    private void writeObject(final ObjectOutputStream s) throws IOException {
        // Holding the mutex keeps the delegate from changing while default serialization writes
        // it; the transient views are skipped and are rebuilt lazily on first use after reading.
        synchronized (mutex) {
            s.defaultWriteObject();
        }
    }

    @Override
    public boolean equals(final Object obj) {
        synchronized (mutex) {
            // Equality and hashing come from the delegate, not from wrapper identity, so a wrapper
            // compares as its delegate does.
            return delegate.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return delegate.hashCode();
        }
    }

    @Override
    public V putIfAbsent(final byte key, final V value) {
        synchronized (mutex) {
            return delegate.putIfAbsent(key, value);
        }
    }

    @Override
    public V get(final byte key) {
        synchronized (mutex) {
            return delegate.get(key);
        }
    }

    @Override
    public V put(final byte key, final V value) {
        synchronized (mutex) {
            return delegate.put(key, value);
        }
    }

    @Override
    public V remove(final byte key) {
        synchronized (mutex) {
            return delegate.remove(key);
        }
    }

    @Override
    public void putAll(final Map<? extends Byte, ? extends V> m) {
        synchronized (mutex) {
            delegate.putAll(m);
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            delegate.clear();
        }
    }

    @Override
    public ByteSet keySet() {
        synchronized (mutex) {
            // Checking and creating under the mutex means concurrent callers all receive the one
            // view instance, which is handed the same mutex.
            if (keySetView == null) {
                keySetView = new SynchronizedByteSet(delegate.keySet(), mutex);
            }
            return keySetView;
        }
    }

    @Override
    public byte[] keysArray() {
        synchronized (mutex) {
            return delegate.keysArray();
        }
    }

    @Override
    public byte[] selectKeys(final byte[] type) {
        synchronized (mutex) {
            return delegate.selectKeys(type);
        }
    }

    @Override
    public Object[] values() {
        synchronized (mutex) {
            return delegate.values();
        }
    }

    @Override
    public V[] toValueArray(final V[] type) {
        synchronized (mutex) {
            return delegate.toValueArray(type);
        }
    }

    @Override
    public Collection<V> valueCollection() {
        synchronized (mutex) {
            if (valuesView == null) {
                // Created once under the mutex, like the key-set view, so every caller shares a
                // single wrapped collection.
                valuesView = new SynchronizedValueCollection<>(delegate.valueCollection(), mutex);
            }
            return valuesView;
        }
    }

    @Override
    public boolean containsKey(final byte key) {
        synchronized (mutex) {
            return delegate.containsKey(key);
        }
    }

    @Override
    public boolean containsValue(final Object value) {
        synchronized (mutex) {
            return delegate.containsValue(value);
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return delegate.size();
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return delegate.isEmpty();
        }
    }

    @Override
    public ByteObjectIterator<V> iterator() {
        // the iterator is not synchronized
        return delegate.iterator();
    }

    @Override
    public void putAllFrom(ByteObjectMap<? extends V> from) {
        synchronized (mutex) {
            delegate.putAllFrom(from);
        }
    }

    @Override
    public boolean forEachEntry(final BytePredicate action) {
        // The action runs for each entry while the mutex is held, so it must not wait on another
        // thread that needs this lock.
        synchronized (mutex) {
            return delegate.forEachEntry(action);
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public byte defaultKey() {
        // Unlike the other forwarding methods, this call reads the delegate without taking the
        // mutex.
        return delegate.defaultKey();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void replaceAll(final CharValueConsumer<V, V> operator) {
        // The operator is applied to the values while the lock is held, so no other locked call
        // sees a half-replaced map.
        synchronized (mutex) {
            delegate.replaceAll(operator);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsValueWhere(final ObjectPredicate<? super V> predicate) {
        synchronized (mutex) {
            return delegate.containsValueWhere(predicate);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeValuesIf(final ValuePredicate<? super V> predicate) {
        // The predicate is checked and matching values removed in one locked step, so other users
        // of the mutex never see a partial removal.
        synchronized (mutex) {
            return delegate.removeValuesIf(predicate);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeIf(final ObjectPredicate<? super V> predicate) {
        // Like removeValuesIf, the test and removal happen together under the mutex.
        synchronized (mutex) {
            return delegate.removeIf(predicate);
        }
    }
}
