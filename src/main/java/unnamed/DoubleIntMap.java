/*
 * Declares a map from primitive double keys to primitive int values. Sentinel values stand in for
 * missing keys and entries because primitives cannot be null. Beside get, put and remove it offers
 * adjustValue and adjustOrPut to change counts in place, putIfAbsent, predicate-driven removal and
 * retention, and array exports of keys and values. It has iterator and keySet views.
 */
package unnamed;

import java.util.Map;

public interface DoubleIntMap {
    boolean containsDefault(double key);

    boolean containsKey(double key);

    void copyFrom(DoubleIntMap doubleIntMap);

    double[] toDoubleArray(double[] out);

    int replaceValue(double key,int value);

    boolean removeAllEntries(DoubleIntPredicate doubleIntPredicate);

    int[] toIntArray(int[] out);

    int putIfAbsent(double key,int value,int index);

    int getNoEntryValue();

    double[] toDoubleArrayKeys();

    HashStrategy valueCollection();

    void clear();

    double getNoEntryKey();

    int remove(double key);

    boolean retainEntries(ByteIterable value);

    boolean isEmpty();

    DoubleIntIterator iterator();

    KeySet keySet();

    int adjustValue(double key,int amount);

    boolean adjustOrPut(double key,int value);

    void forEachEntry(CharProcedure consumer);

    void putAll(Map<? extends Double,? extends Integer> map);

    int get(double key);

    int size();

    boolean retainValues(CharPredicate predicate);

    int[] values();

    boolean containsValue(int value);

    boolean retainAllEntries(DoubleIntPredicate predicate);
}
