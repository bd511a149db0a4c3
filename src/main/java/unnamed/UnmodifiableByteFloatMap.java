/*
 * Read-only view over a byte-to-float map. Queries, bulk reads, iteration and equality are
 * delegated to the wrapped map. Every mutating operation throws UnsupportedOperationException,
 * including C0, q4, u5, wd and ie. The key set and value collection are wrapped once through
 * SyncWrappers and cached in transient fields. The iterator delegates movement and reads but
 * rejects remove and setValue. Changes made to the wrapped map through other references show up in
 * the delegated reads.
 */
package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableByteFloatMap
        implements ByteFloatMap2, Serializable {

    private static final long serialVersionUID = -1034234728574286014L;

    private final ByteFloatMap2 map;

    public UnmodifiableByteFloatMap(ByteFloatMap2 m) {
        // Rejects null eagerly, so a missing map fails at construction rather than on the first
        // delegated call.
        if (m == null) {
            throw new NullPointerException();
        }
        map = m;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean C0(byte key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean containsKey(byte key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(float value) {
        return map.containsValue(value);
    }

    @Override
    public float remove(byte key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float q4(byte key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float u5(byte key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float get(byte key) {
        return map.get(key);
    }

    /**
     * Built lazily on the first keySet call and not serialized; after deserialization it is null
     * and is rebuilt on demand.
     */
    private transient ByteSet keySetView = null;

    @Override
    public void putAll(Map<? extends Byte, ? extends Float> m) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteSet keySet() {
        if (keySetView == null) {
            // There is no synchronization, so two threads racing here may each build a wrapper,
            // and the last assignment is the one kept.
            keySetView = SyncWrappers.unmodifiableByteUniqueContainer(map.keySet());
        }
        return keySetView;
    }

    private transient FloatEntrySet entrySetView = null;

    @Override
    public FloatEntrySet valueCollection() {
        if (entrySetView == null) {
            // Caches a read-only wrapper over the value collection, built lazily in the same way
            // as the key set view.
            entrySetView = SyncWrappers.unmodifiableFloatContainer(map.valueCollection());
        }
        return entrySetView;
    }

    @Override
    public float[] values() {
        return map.values();
    }

    @Override
    public boolean wd(ByteFloatProcedure newKeys) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] keys() {
        return map.keys();
    }

    @Override
    public float[] values(float[] dest) {
        return map.values(dest);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once; otherwise the wrapped map's equals decides, so this view
        // equals whatever the wrapped map equals.
        return o == this || map.equals(o);
    }

    @Override
    public int hashCode() {
        // Delegates to match equals, so the view hashes the same as the wrapped map.
        return map.hashCode();
    }

    @Override
    public byte getNoEntryKey() {
        return map.getNoEntryKey();
    }

    @Override
    public float getNoEntryValue() {
        return map.getNoEntryValue();
    }

    @Override
    public float adjustOrPutValue(byte key, float adjustValue, float putValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean ie(byte key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] keys(byte[] array) {
        return map.keys(array);
    }

    @Override
    public boolean forEachEntry(ByteFloatProcedure set) {
        return map.forEachEntry(set);
    }

    @Override
    public void transformValues(FloatFunction transformer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putAll(ByteFloatMap2 f) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteFloatIterator2 iterator() {
        return new ByteFloatIterator2() {
            // Each iterator() call creates a fresh delegate iterator over the wrapped map.
            ByteFloatIterator2 iterator = map.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public byte key() {
                return iterator.key();
            }

            @Override
            public float value() {
                return iterator.value();
            }

            @Override
            public void remove() {
                // Removal and value updates through the iterator are rejected, just like the map's
                // own mutators.
                throw new UnsupportedOperationException();
            }

            @Override
            public float setValue(float newValue) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void advance() {
                iterator.advance();
            }
        };
    }

    @Override
    public boolean forEachValue(FloatProcedure procedure) {
        return map.forEachValue(procedure);
    }

    @Override
    public boolean forEachKey(BytePredicate procedure) {
        return map.forEachKey(procedure);
    }
}
