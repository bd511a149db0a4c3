/*
 * Declares a map from primitive int keys to primitive byte values. It covers lookups, updates,
 * bulk checks against collections and predicates, array conversions, and views of the keys, values
 * and entries. Because byte is primitive, methods that return byte cannot use null to report a
 * missing key.
 */
package unnamed;

import java.util.Map;

/**
 * Callers can test for a key with containsKey or containsIntKey before relying on a byte result
 * from get, remove or put.
 */
public interface IntByteMap
{
    boolean containsAll(final IntCollection c);

    boolean containsKey(final int key);

    boolean removeAll(final CharPredicate filter);

    boolean retainAll(final IntCollection c);

    boolean containsIntKey(final int key);

    byte[] mapBytes(final byte[] array);

    int[] mapInts(final int[] array);

    byte getDefaultReturnValue();

    int[] toKeyArray();

    ByteCollection entrySet();

    void clear();

    int capacity();

    byte get(final int key);

    boolean containsEntry(final BytePredicate predicate);

    void copyFrom(final IntByteMap other);

    boolean isEmpty();

    ByteOperator iterator();

    IntSet keySet();

    boolean replace(final int key, final byte value);

    void putAll(final Map<? extends Integer, ? extends Byte> map);

    void forEach(final Consumer2 action);

    byte remove(final int key);

    int size();

    byte put(final int key, final byte value);

    boolean containsValue(final byte value);

    byte[] values();

    byte replaceValue(final int key, final byte oldValue, final byte newValue);

    byte putIfAbsent(final int key, final byte value);
}
