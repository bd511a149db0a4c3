package unnamed;

import java.util.Map;

/**
 * A map of byte keys to double values; getNoEntryKey() stands for a null key and
 * getNoEntryValue() is what get and remove return for a missing key.
 */
public interface ByteDoubleMap {
    byte getNoEntryKey();

    double getNoEntryValue();

    int size();

    boolean isEmpty();

    boolean containsKey(byte key);

    boolean containsValue(double value);

    double get(byte key);

    /** Returns the value the key had before, or the no-entry value. */
    double put(byte key, double value);

    double putIfAbsent(byte key, double value);

    void putAll(Map<? extends Byte, ? extends Double> map);

    void putAll(ByteDoubleMap map);

    double remove(byte key);

    void clear();

    boolean increment(byte key);

    boolean adjustValue(byte key, double amount);

    double adjustOrPutValue(byte key, double adjustAmount, double putAmount);

    void transformValues(ByteDoubleProcedure procedure);

    ByteSet keySet();

    byte[] keys();

    byte[] keys(byte[] array);

    DoubleCollection valueCollection();

    double[] values();

    double[] values(double[] array);

    ByteDoubleIterator iterator();

    boolean forEachKey(ByteIterable procedure);

    boolean forEachValue(BytePredicate predicate);

    boolean forEachEntry(ByteCollection2 procedure);

    boolean retainEntries(ByteCollection2 procedure);
}
