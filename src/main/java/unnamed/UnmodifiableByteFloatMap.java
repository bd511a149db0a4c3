package unnamed;

import java.io.Serializable;
import java.util.Map;

public class UnmodifiableByteFloatMap
        implements os8, Serializable {

    private static final long serialVersionUID = -1034234728574286014L;

    private final os8 map;

    public UnmodifiableByteFloatMap(os8 m) {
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
    public boolean J(byte key) {
        return map.J(key);
    }

    @Override
    public boolean A(float value) {
        return map.A(value);
    }

    @Override
    public float g(byte key) {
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
    public float s0(byte key) {
        return map.s0(key);
    }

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
            keySetView = SyncWrappers.unmodifiableByteUniqueContainer(map.keySet());
        }
        return keySetView;
    }

    private transient FloatEntrySet entrySetView = null;

    @Override
    public FloatEntrySet c() {
        if (entrySetView == null) {
            entrySetView = SyncWrappers.unmodifiableFloatContainer(map.c());
        }
        return entrySetView;
    }

    @Override
    public float[] values() {
        return map.values();
    }

    @Override
    public boolean wd(qs8 newKeys) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] b() {
        return map.b();
    }

    @Override
    public float[] V(float[] dest) {
        return map.V(dest);
    }

    @Override
    public String toString() {
        return map.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || map.equals(o);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public byte d() {
        return map.d();
    }

    @Override
    public float a() {
        return map.a();
    }

    @Override
    public float V5(byte key, float adjustValue, float putValue) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean ie(byte key, float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte[] Q(byte[] array) {
        return map.Q(array);
    }

    @Override
    public boolean df(qs8 set) {
        return map.df(set);
    }

    @Override
    public void n(a09 transformer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void X6(os8 f) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ns8 iterator() {
        return new ns8() {
            ns8 iterator = map.iterator();

            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public byte a() {
                return iterator.a();
            }

            @Override
            public float value() {
                return iterator.value();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }

            @Override
            public float g(float newValue) {
                throw new UnsupportedOperationException();
            }

            @Override
            public void i() {
                iterator.i();
            }
        };
    }

    @Override
    public boolean B(y09 procedure) {
        return map.B(procedure);
    }

    @Override
    public boolean f0(BytePredicate procedure) {
        return map.f0(procedure);
    }
}
