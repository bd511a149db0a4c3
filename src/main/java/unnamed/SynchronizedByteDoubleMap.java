/*
 * Wraps a ByteDoubleMap so that nearly every operation runs while holding one lock, the mutex,
 * which is the wrapper itself unless another object is supplied. The key-set and value-collection
 * views are created lazily, once, and wrapped with the same mutex, so operations on them serialize
 * with the map. getNoEntryValue, getNoEntryKey and iterator call the delegate without taking the
 * lock.
 */
package unnamed;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

public class SynchronizedByteDoubleMap implements ByteDoubleMap, Serializable {
    private static final long serialVersionUID = 1978198479659022715L;

    private final ByteDoubleMap delegate;
    final Object mutex;

    /**
     * <p>Constructs a new <code>Synchronized ByteDoubleMap</code> backed by the given
     * <code>ByteDoubleMap</code>.
     *
     * @param  delegate  the <code>ByteDoubleMap</code> to back the map
     */
    public SynchronizedByteDoubleMap(ByteDoubleMap delegate) {
        // A null delegate fails here at construction instead of on first use.
        if (delegate == null) throw new NullPointerException();
        this.delegate = delegate;
        // Locking on the wrapper itself lets callers synchronize on the map object to group
        // several calls into one atomic step.
        mutex = this;
    }

    /**
     * <p>Constructs a new <code>Synchronized Map</code> backed by the given
     * <code>ByteDoubleMap</code> and with the specified synchronization lock.
     *
     * @param  delegate  the <code>Map</code> to back the map
     * @param  mutex     the object to synchronize on
     */
    public SynchronizedByteDoubleMap(ByteDoubleMap delegate, Object mutex) {
        // A supplied mutex lets this map share one lock with other objects that use the same
        // mutex; the delegate is not checked for null here.
        this.delegate = delegate;
        this.mutex = mutex;
    }

    /**
     * Writing holds the mutex, so the delegate cannot change while defaultWriteObject writes it.
     * The views are transient, so after reading they are null and get rebuilt on first use.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {
        synchronized(mutex) {
            s.defaultWriteObject();
        }
    }

    @Override
    public boolean containsKey(byte key){
        synchronized (mutex){ return delegate.containsKey(key);}
    }

    @Override
    public boolean forEachEntry(ByteCollection2 collection){
        synchronized (mutex){ return delegate.forEachEntry(collection);}
    }

    @Override
    public boolean forEachKey(ByteIterable s){
        synchronized (mutex){ return delegate.forEachKey(s);}
    }

    @Override
    public boolean increment(byte value){
        // increment, adjustValue, adjustOrPutValue and putIfAbsent are read-modify-write steps on
        // the delegate. Running each under the mutex makes it atomic with respect to other calls
        // made through this wrapper.
        synchronized (mutex){ return delegate.increment(value);}
    }

    @Override
    public double putIfAbsent(byte key, double defaultValue){
        synchronized (mutex){ return delegate.putIfAbsent(key, defaultValue);}
    }

    @Override
    public byte[] keys(byte[] array){
        synchronized (mutex){ return delegate.keys(array);}
    }

    @Override
    public double[] values(double[] array){
        synchronized (mutex){ return delegate.values(array);}
    }

    @Override
    public double getNoEntryValue(){
        return delegate.getNoEntryValue();
    }

    @Override
    public byte[] keys(){
        synchronized (mutex){ return delegate.keys();}
    }

    private transient DoubleCollection valuesView = null;
    @Override
    public DoubleCollection valueCollection() {
        // Creation and return happen under the mutex, so concurrent first callers end up with one
        // shared view, which locks on the same mutex as this map.
        synchronized (mutex) {
            if(valuesView == null){
                valuesView = new SynchronizedDoubleCollection(delegate.valueCollection(), mutex);
            }
            return valuesView;
        }
    }

    @Override
    public void clear(){
        synchronized (mutex){ delegate.clear();}
    }

    @Override
    public byte getNoEntryKey(){
        return delegate.getNoEntryKey();
    }

    @Override
    public boolean equals(Object o){
        // equals and hashCode hold the mutex and delegate, so the comparison and the hash reflect
        // the delegate's contents.
        synchronized (mutex){ return delegate.equals(o);}
    }

    @Override
    public boolean forEachValue(BytePredicate predicate){
        synchronized (mutex){ return delegate.forEachValue(predicate);}
    }

    @Override
    public double get(byte key){
        synchronized (mutex){ return delegate.get(key);}
    }

    @Override
    public int hashCode(){
        synchronized (mutex){ return delegate.hashCode();}
    }

    @Override
    public boolean isEmpty(){
        synchronized (mutex){ return delegate.isEmpty();}
    }

    @Override
    public ByteDoubleIterator iterator(){
        // The iterator is returned unwrapped, and its methods take no lock; a caller that needs a
        // consistent traversal has to hold the mutex around it.
        return delegate.iterator();
    }

    @Override
    public boolean adjustValue(byte key, double value){
        synchronized (mutex){ return delegate.adjustValue(key, value);}
    }

    private transient ByteSet keySetView = null;
    @Override
    public ByteSet keySet(){
        // Built once under the mutex like the value view; removals through the set lock the same
        // mutex as the map.
        synchronized (mutex) {
            if (keySetView == null) {
                 keySetView = new SynchronizedByteSet(delegate.keySet(), mutex);
            }
            return keySetView;
        }
    }

    @Override
    public void transformValues(ByteDoubleProcedure procedure){
        synchronized (mutex){ delegate.transformValues(procedure);}
    }

    @Override
    public void putAll(Map<? extends Byte, ? extends Double> m){
        synchronized (mutex){ delegate.putAll(m);}
    }

    @Override
    public double put(byte key, double value){
        synchronized (mutex){ return delegate.put(key, value);}
    }

    @Override
    public double remove(byte key){
        synchronized (mutex){ return delegate.remove(key);}
    }

    @Override
    public boolean retainEntries(ByteCollection2 collection){
        synchronized (mutex){ return delegate.retainEntries(collection);}
    }

    @Override
    public int size(){
        synchronized (mutex){ return delegate.size();}
    }

    @Override
    public String toString(){
        synchronized (mutex){ return delegate.toString();}
    }

    @Override
    public void putAll(ByteDoubleMap map){
        synchronized (mutex){ delegate.putAll(map);}
    }

    @Override
    public double adjustOrPutValue(byte key, double initialValue, double incrementValue){
        synchronized (mutex){ return delegate.adjustOrPutValue(key, initialValue, incrementValue);}
    }

    @Override
    public double[] values(){
        synchronized (mutex){ return delegate.values();}
    }

    @Override
    public boolean containsValue(double value){
        synchronized (mutex){ return delegate.containsValue(value);}
    }
}
