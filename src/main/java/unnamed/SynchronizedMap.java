/*
 * Wraps an ObjectDoubleMap so calls reach the delegate while holding the lock on mutex, which is
 * the wrapper itself unless a lock is passed in. getNoEntryValue and iterator take no lock, so
 * iteration needs the caller to hold mutex. keySet and entrySet return views built once, wrapped
 * in SynchronizedSet and SynchronizedDoubleCollection on the same mutex, so operations through a
 * view and through the map exclude each other. Serialization writes the non-transient fields while
 * holding the lock.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class SynchronizedMap<K> implements ObjectDoubleMap<K>, Serializable {

    private static final long serialVersionUID = 1978198479659022715L;

    private final ObjectDoubleMap<K> delegate;

    /**
     * Built lazily by keySet under the lock; being transient, it is null again after
     * deserialization and rebuilt on the next keySet call.
     */
    private transient Set<K> keySetCache = null;

    private transient DoubleCollection entrySetCache = null;


    /**
     * Rejects a null delegate with NullPointerException and locks on the wrapper itself.
     */
    public SynchronizedMap(ObjectDoubleMap<K> delegate) {
        if (delegate == null) throw new NullPointerException();
        this.delegate = delegate;
        mutex = this;
    }

    /**
     * Locks on the given object, letting several wrappers or outside code share one lock.
     */
    public SynchronizedMap(ObjectDoubleMap<K> delegate, Object mutex) {
        this.delegate = delegate;
        this.mutex = mutex;
    }

    final Object mutex;		// Object on which to synchronize

    /**
     * Holding mutex keeps the map from changing while default serialization writes the fields.
     */
    private void writeObject(ObjectOutputStream x) throws IOException {
        synchronized (mutex) {x.defaultWriteObject();}
    }

    @Override
    public boolean containsEntry(ByteIterable entry) {
        synchronized (mutex) { return delegate.containsEntry(entry); }
    }

    @Override
    public void copyFrom(ObjectDoubleMap<? extends K> other) {
        synchronized (mutex) { delegate.copyFrom(other); }
    }

    @Override
    public boolean putIfAbsentValue(K key, double value) {
        synchronized (mutex) { return delegate.putIfAbsentValue(key, value); }
    }

    @Override
    public double adjustValue(K key, double adjustAmount) {
        synchronized (mutex) { return delegate.adjustValue(key, adjustAmount); }
    }

    @Override
    public double[] getAll(double[] emptyArray) {
        synchronized (mutex) { return delegate.getAll(emptyArray); }
    }

    /**
     * Returns without taking the lock.
     */
    @Override
    public double getNoEntryValue() {
        return delegate.getNoEntryValue();
    }

    @Override
    public Object [] toArray() {
        synchronized (mutex) { return delegate.toArray(); }
    }

    @Override
    public DoubleCollection entrySet() {
        // The null check and creation both happen under the lock, so concurrent first calls end
        // with one cached view.
        synchronized (mutex) {
            if (entrySetCache==null)
                entrySetCache = new SynchronizedDoubleCollection(delegate.entrySet(), mutex);
            return entrySetCache;

        }
    }

    @Override
    public void clear() {
        synchronized (mutex) { delegate.clear(); }
    }

    @Override
    public boolean containsKey(Object key) {
        synchronized (mutex) { return delegate.containsKey(key); }
    }

    @Override
    public boolean removeKeysIf(ValuePredicate<? super K> predicate) {
        synchronized (mutex) { return delegate.removeKeysIf(predicate); }
    }

    @Override
    public boolean containsValueIf(ThresholdPredicate<? super K> predicate) {
        synchronized (mutex) { return delegate.containsValueIf(predicate); }
    }

    /**
     * equals and hashCode hold the lock while the delegate computes, so the wrapper compares and
     * hashes as its delegate.
     */
    @Override
    public boolean equals(Object o) {
        synchronized (mutex) { return delegate.equals(o); }
    }

    @Override
    public double get(Object key) {
        synchronized (mutex) { return delegate.get(key); }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) { return delegate.hashCode(); }
    }

    @Override
    public double adjustOrPutValue(K key, double amount, double initialValue) {
        synchronized (mutex) { return delegate.adjustOrPutValue(key, amount, initialValue); }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) { return delegate.isEmpty(); }
    }

    @Override
    public ObjectDoubleIterator<K> iterator() {
        return delegate.iterator(); // Must be manually synched by user!
    }

    @Override
    public Set<K> keySet() {
        synchronized (mutex) {
            if (keySetCache==null)
                keySetCache = new SynchronizedSet<K>(delegate.keySet(), mutex);
            return keySetCache;
        }
    }

    /**
     * The action runs while the lock is held, so other threads calling the map wait until the
     * whole traversal ends.
     */
    @Override
    public void forEachEntry(ByteDoubleProcedure action) {
        synchronized (mutex) { delegate.forEachEntry(action); }
    }

    @Override
    public void putAll(Map<? extends K, ? extends Double> m) {
        synchronized (mutex) { delegate.putAll(m); }
    }

    @Override
    public double remove(Object key) {
        synchronized (mutex) { return delegate.remove(key); }
    }

    @Override
    public int size() {
        synchronized (mutex) { return delegate.size(); }
    }

    @Override
    public String toString() {
        synchronized (mutex) { return delegate.toString(); }
    }

    @Override
    public double [] values() {
        synchronized (mutex) { return delegate.values(); }
    }

    @Override
    public boolean containsValue(double v) {
        synchronized (mutex) { return delegate.containsValue(v); }
    }

    @Override
    public boolean containsKeyStrict(K key) {
        synchronized (mutex) { return delegate.containsKeyStrict(key); }
    }

    @Override
    public double putValue(K key, double value) {
        synchronized (mutex) { return delegate.putValue(key, value); }
    }

    @Override
    public boolean removeValuesIf(ThresholdPredicate<? super K> predicate) {
        synchronized (mutex) { return delegate.removeValuesIf(predicate); }
    }

    @Override
    public K [] toTypedArray(K[] emptyArray) {
        synchronized (mutex) { return delegate.toTypedArray(emptyArray); }
    }
}
