package unnamed;

import java.util.Map;

/**
 * A map of byte keys to float values, under the short names its read-only view gives its members:
 * J (contains key), A (contains value), s0 (get), d/a (no-entry key and value), b/Q (keys, into an
 * array), values/V (values, into an array), keySet and c (key set and value collection), B/df/f0
 * (visits), and the changes C0, g, q4, u5, V5, ie, wd, n, X6, putAll and clear.
 */
public interface os8 {
    int size();

    boolean isEmpty();

    boolean J(byte key);

    boolean A(float value);

    float s0(byte key);

    byte d();

    float a();

    byte[] b();

    byte[] Q(byte[] dest);

    float[] values();

    float[] V(float[] dest);

    ByteSet keySet();

    FloatEntrySet c();

    ns8 iterator();

    boolean B(y09 procedure);

    boolean df(qs8 procedure);

    boolean f0(BytePredicate procedure);

    boolean C0(byte key);

    float g(byte key);

    float q4(byte key, float value);

    float u5(byte key, float value);

    float V5(byte key, float adjustValue, float putValue);

    boolean ie(byte key, float value);

    boolean wd(qs8 procedure);

    void n(a09 function);

    void X6(os8 map);

    void putAll(Map<? extends Byte, ? extends Float> map);

    void clear();
}
