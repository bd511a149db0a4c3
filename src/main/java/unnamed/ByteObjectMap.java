/*
 * Declares a map from primitive byte keys to object values. It covers lookup, insertion, removal
 * and bulk copy from another ByteObjectMap or from a boxed java.util.Map. It also offers
 * predicate-driven removal and search, and key, value and entry views and arrays.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public interface ByteObjectMap<V> {
    void replaceAll(CharValueConsumer<V, V> function);

    void putAllFrom(ByteObjectMap<? extends V> other);

    boolean containsKey(byte key);

    byte[] selectKeys(byte[] keys);

    boolean removeIf(ObjectPredicate<? super V> predicate);

    V putIfAbsent(byte key, V value);

    byte[] keysArray();

    Collection<V> valueCollection();

    void clear();

    boolean containsValue(Object value);

    byte defaultKey();

    V put(byte key, V value);

    boolean equals(Object obj);

    boolean forEachEntry(BytePredicate consumer);

    V get(byte key);

    int hashCode();

    boolean isEmpty();

    ByteObjectIterator<V> iterator();

    ByteSet keySet();

    boolean removeValuesIf(ValuePredicate<? super V> predicate);

    void putAll(Map<? extends Byte, ? extends V> map);

    V remove(byte key);

    int size();

    boolean containsValueWhere(ObjectPredicate<? super V> predicate);

    Object[] values();

    V[] toValueArray(V[] emptyArray);
}
