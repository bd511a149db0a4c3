/*
 * Declares, without any implementation, the contract of a map from primitive int keys to primitive
 * short values. Keys and values cross the interface unboxed, except in putAll, which accepts a
 * boxed java.util.Map. Callers reach entries through an iterator, a key set, array copies, or
 * callback and predicate types whose behaviour belongs to those types.
 */
package unnamed;

import java.util.Map;

public interface IntShortMap {
    boolean containsKey(int key);

    boolean containsAll(CharPredicate predicate);

    boolean containsValueObject(ByteShortProcedure procedure);

    void putAllFrom(IntShortMap map);

    boolean replace(int key, short value);

    boolean containsIndex(int index);

    short putIfAbsent(int key, short value);

    boolean removeAllEntries(EntryPredicate predicate);

    short put(int key, short value);

    short replaceValue(int key, short value, short fallback);

    int[] toIntArray(int[] array);

    short getDefaultReturnValue();

    int[] keys();

    short[] toShortArray(short[] array);

    HashingStrategy valueCollection();

    void clear();

    int getNoEntryKey();

    short get(int key);

    boolean containsValue(short value);

    boolean isEmpty();

    IntShortIterator iterator();

    IntSet keySet();

    void forEachEntry(DoubleShortProcedure procedure);

    void putAll(Map<? extends Integer, ? extends Short> map);

    boolean retainAllEntries(EntryPredicate predicate);

    short remove(int key);

    int size();

    short[] values();


}
