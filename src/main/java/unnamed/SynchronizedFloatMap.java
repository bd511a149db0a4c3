/*
 * Guards an IntFloatMap by running each call on the delegate inside a synchronized block on mutex.
 * The mutex is the wrapper itself unless another lock object is given. Key and entry views are
 * created lazily under that lock and share it, so operations on them lock the same object.
 * defaultReturnValue and iterator forward without locking, so a caller iterating while others
 * write has to hold mutex around the whole loop.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.Objects;

/**
 * Wraps an {@link IntFloatMap} so that every access holds the given mutex.
 */
public class SynchronizedFloatMap implements IntFloatMap, Serializable {
    private static final long serialVersionUID = 1978198479659022715L;
    
    private final IntFloatMap delegate;
    
    /**
     * Lock used by every guarded call; passing the same object to several wrappers makes them
     * exclude each other.
     */
    final Object mutex;

    public SynchronizedFloatMap(IntFloatMap delegate) {
        this.delegate = Objects.requireNonNull(delegate);
        // Locking on the wrapper itself lets callers synchronize on the map for compound actions.
        this.mutex = this;
    }

    public SynchronizedFloatMap(IntFloatMap delegate, Object mutexObj) {
        this.delegate = delegate;
        this.mutex = mutexObj;
    }
    
    // Serializes while holding the mutex
    private void writeObject(ObjectOutputStream os) throws IOException {
        // Holding the lock keeps other guarded calls from changing delegate while its state is
        // written out.
        synchronized (mutex) {
            os.defaultWriteObject();
        }
    }

    @Override
    public boolean containsValue(float value) {
        synchronized (mutex) {
            return delegate.containsValue(value);
        }
    }
    
    @Override
    public boolean containsAll(FloatPredicate predicate){
    	synchronized(mutex){
    		return delegate.containsAll(predicate);
    	}
    }

    @Override
    public boolean containsKey(int key) {
        synchronized (mutex) {
            return delegate.containsKey(key);
        }
    }
    
    @Override
    public float getOrDefault(int key, float defaultIfAbsent){
    	synchronized (mutex) {
            return delegate.getOrDefault(key,defaultIfAbsent);
        }
    }
    
    @Override
    public boolean containsEntry(CharPredicate entryPredicate){
    	synchronized (mutex) {
            return delegate.containsEntry(entryPredicate);
        }
    }

    @Override
    public boolean hasKey(int key) {
        synchronized (mutex) {
            return delegate.hasKey(key);
        }
    }
    
    @Override
    public void copyFrom(IntFloatMap map) {
        synchronized (mutex) {
            delegate.copyFrom(map);
        }
    }
    
    @Override
    public boolean removeAll(IndexFloatTest fntTest){
    	synchronized (mutex) {
            return delegate.removeAll(fntTest);
        }
    }
    
    @Override
    public float[] getAllValues(float[] into){
    	synchronized (mutex) {
            return delegate.getAllValues(into);
        }
    }

    @Override
    public float replaceValue(int key, float ifMatches, float replaceWith) {
        synchronized (mutex) {
            return delegate.replaceValue(key, ifMatches, replaceWith);
        }
    }
    
    @Override
    public int[] getAllKeys(int[] into){
    	synchronized (mutex) {
            return delegate.getAllKeys(into);
        }
    }
    
    @Override
    public float defaultReturnValue(){
        // Read without taking the lock.
        return delegate.defaultReturnValue();
    }

    @Override
    public int[] toIntArray() {
        synchronized (mutex) {
            return delegate.toIntArray();
        }
    }

    /**
     * Transient view caches are not serialized, so they are rebuilt on first use after
     * deserialization.
     */
    private transient IntSet keySetView = null;
    private transient FloatEntrySet entrySetView = null;

    @Override
    public FloatEntrySet entrySet() {
        synchronized (mutex) {
            if (entrySetView == null) {
                // The view is built once under the lock and then reused, so every caller gets the
                // same view object.
                entrySetView = new SynchronizedEntrySet(delegate.entrySet(), mutex);
            }
            return entrySetView;
        }
    }

    @Override
    public void clear() {
        synchronized (mutex) {
            delegate.clear();
        }
    }

    @Override
    public int capacity() {
        synchronized (mutex) {
            return delegate.capacity();
        }
    }

    @Override
    public boolean equals(Object obj) {
        synchronized (mutex) {
            // Equality and hash follow the delegate, so the wrapper compares equal to whatever the
            // delegate does.
            return delegate.equals(obj);
        }
    }

    @Override
    public float get(int key) {
        synchronized (mutex) {
            return delegate.get(key);
        }
    }

    @Override
    public int hashCode() {
        synchronized (mutex) {
            return delegate.hashCode();
        }
    }

    @Override
    public boolean putValue(int key, float value) {
        synchronized (mutex) {
            return delegate.putValue(key, value);
        }
    }

    @Override
    public boolean isEmpty() {
        synchronized (mutex) {
            return delegate.isEmpty();
        }
    }

    @Override
    public IntFloatIterator iterator() {
        // The iterator is handed out unguarded, and its traversal runs outside the lock.
        return delegate.iterator();
    }

    @Override
    public float addTo(int key, float by) {
        synchronized (mutex) {
            // The read and write inside addTo happen within one lock hold, so no other guarded
            // call can interleave with them.
            return delegate.addTo(key, by);
        }
    }

    @Override
    public IntSet keySet() {
        synchronized (mutex) {
            if (keySetView == null) {
                keySetView = new SynchronizedWrapper(delegate.keySet(), mutex);
            }
            return keySetView;
        }
    }

    @Override
    public boolean retainAll(IndexFloatTest test) {
        synchronized (mutex) {
            return delegate.retainAll(test);
        }
    }
    
    @Override
    public void forEachEntry(IntFloatConsumer action){
    	synchronized (mutex) {
            delegate.forEachEntry(action);
        }
    }

    @Override
    public void putAll(Map<? extends Integer, ? extends Float> m) {
        synchronized (mutex) {
            // The whole map is copied in one lock hold, so no other guarded call sees it half
            // applied.
            delegate.putAll(m);
        }
    }
    @Override
    public float remove(int key) {
        synchronized (mutex) {
            return delegate.remove(key);
        }
    }

    @Override
    public int size() {
        synchronized (mutex) {
            return delegate.size();
        }
    }

    @Override
    public String toString() {
        synchronized (mutex) {
            return delegate.toString();
        }
    }

    @Override
    public float[] values() {
        synchronized (mutex) {
            return delegate.values();
        }
    }
}
