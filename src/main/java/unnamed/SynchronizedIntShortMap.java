/*
 * Thread-safe wrapper over an IntShortMap; most calls enter synchronized(mutex) and then delegate.
 * getDefaultReturnValue, getNoEntryKey and iterator call the delegate without taking the lock.
 * keySet and valueCollection create wrappers that share mutex on first use and cache them in
 * transient fields.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class SynchronizedIntShortMap implements IntShortMap, Serializable{
    private static final long serialVersionUID = 1978198479659022715L;
    /**
     * Every locked method reaches the map through this field.
     */
    private final IntShortMap delegate;
    /**
     * Either this wrapper itself or a lock supplied by the caller; the wrappers from keySet and
     * valueCollection share it.
     */
    final Object mutex;

    public SynchronizedIntShortMap(IntShortMap m) {
        if (m == null)
            throw new NullPointerException();
        this.delegate = m;
        // With the wrapper as its own lock, code that synchronizes on the wrapper object also
        // excludes every locked map call.
        mutex = this;
    }

    /**
     * Wraps a map, locking on the given object.
     *
     * @param m      the map to wrap
     * @param mutex Object on which to lock
     */
    public SynchronizedIntShortMap(IntShortMap m, Object mutex) {
        this.delegate = m;
        this.mutex = mutex;
    }

    private void writeObject(ObjectOutputStream s) throws IOException {
        // Default serialization writes the delegate and mutex while holding the lock. The two
        // transient caches are skipped and come back null, to be rebuilt on first use.
        synchronized(mutex) {s.defaultWriteObject();}
    }

    @Override
    public boolean containsKey(int key) {
        synchronized(mutex) {return delegate.containsKey(key);}

    }

    @Override
    public boolean containsAll(CharPredicate keys) {
        synchronized(mutex) {return delegate.containsAll(keys);}
    }

    @Override
    public boolean containsValueObject(ByteShortProcedure procedure) {
        synchronized (mutex) {
            return delegate.containsValueObject(procedure);
        }
    }

    @Override
    public void putAllFrom(IntShortMap m) {
        // The whole copy happens under one lock acquisition on this map's mutex; m itself is not
        // locked.
        synchronized(mutex) {delegate.putAllFrom(m);}
    }

    @Override
    public boolean replace(int key, short amount) {
        synchronized(mutex) {return delegate.replace(key, amount);}
    }

    @Override
    public boolean containsIndex(int index) {
        synchronized(mutex) {return delegate.containsIndex(index);}
    }

    @Override
    public short putIfAbsent(int key, short value) {
        // The presence check and the insertion happen in one delegate call under the lock, so they
        // are atomic with respect to other wrapper calls.
        synchronized(mutex) {return delegate.putIfAbsent(key, value);}
    }

    @Override
    public boolean removeAllEntries(EntryPredicate entries) {
        synchronized(mutex) {return delegate.removeAllEntries(entries);}
    }

    @Override
    public short put(int key, short value) {
        synchronized(mutex) {return delegate.put(key, value);}
    }

    @Override
    public short replaceValue(int key, short oldValue, short newValue) {
        synchronized(mutex) {return delegate.replaceValue(key, oldValue, newValue);}
    }

    @Override
    public int[] toIntArray(int[] output) {
        synchronized(mutex) {return delegate.toIntArray(output);}
    }

    @Override
    public short getDefaultReturnValue() {
        // Read without the lock.
        return delegate.getDefaultReturnValue();
    }

    @Override
    public int[] keys() {
        synchronized(mutex) {return delegate.keys();}
    }

    @Override
    public short[] toShortArray(short[] output) {
        synchronized(mutex) {return delegate.toShortArray(output);}
    }

    /**
     * Created on the first keySet call while the lock is held; later calls return the same
     * wrapper.
     */
    private transient IntSet keySetCache = null;

    @Override
    public IntSet keySet() {
        synchronized(mutex) {
            if (keySetCache == null)
                keySetCache = new SynchronizedWrapper(delegate.keySet(), mutex);
            return keySetCache;
        }
    }

    /**
     * Despite its name, this field caches the wrapper returned by valueCollection.
     */
    private transient HashingStrategy entrySetCache = null;

    @Override
    public IntShortIterator iterator() {
        // The delegate's own iterator is returned unwrapped and without locking, so steps taken
        // through it are not guarded by mutex.
        return delegate.iterator();
    }

    @Override
    public void clear() {
        synchronized(mutex) {delegate.clear();}
    }

    @Override
    public int getNoEntryKey() {
        return delegate.getNoEntryKey();
    }

    @Override
    public boolean equals(Object o) {
        synchronized(mutex) {return delegate.equals(o);}
    }

    @Override
    public short get(int key) {
        synchronized(mutex) {return delegate.get(key);}
    }

    @Override
    public int hashCode() {
        synchronized(mutex) {return delegate.hashCode();}
    }

    @Override
    public void forEachEntry(DoubleShortProcedure procedure) {
        // The procedure runs while mutex is held, for every entry.
        synchronized(mutex) {delegate.forEachEntry(procedure);}
    }

    @Override
    public boolean containsValue(short value) {
        synchronized(mutex) {return delegate.containsValue(value);}
    }

    @Override
    public void putAll(Map<? extends Integer, ? extends Short> map) {
        synchronized(mutex) {delegate.putAll(map);}
    }

    @Override
    public boolean retainAllEntries(EntryPredicate entries) {
        synchronized(mutex) {return delegate.retainAllEntries(entries);}
    }

    @Override
    public short remove(int key) {
        synchronized(mutex) {return delegate.remove(key);}
    }

    @Override
    public boolean isEmpty() {
        synchronized(mutex) {return delegate.isEmpty();}
    }

    @Override
    public int size() {
        synchronized(mutex) {return delegate.size();}
    }

    @Override
    public HashingStrategy valueCollection() {
        synchronized(mutex) {
            // Created lazily under the lock in the same way as the keySet cache, and wrapped with
            // the same mutex.
            if (entrySetCache == null)
                entrySetCache = new SynchronizedShortCollection(delegate.valueCollection(),mutex);
            return entrySetCache;
        }
    }

    @Override
    public String toString() {
        synchronized(mutex) {return delegate.toString();}
    }

    @Override
    public short[] values() {
        synchronized (mutex) {
            return delegate.values();
        }
    }
}
