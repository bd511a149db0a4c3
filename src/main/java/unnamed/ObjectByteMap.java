package unnamed;

import java.util.Map;
import java.util.Set;

/**
 * A map of object keys to byte values, with a no-entry value standing for "absent" (get and remove
 * of a missing key return it). Members as its synchronized wrapper calls them.
 */
public interface ObjectByteMap<K> {
    byte defaultValue();

    int size();

    boolean isEmpty();

    boolean containsKey(Object key);

    boolean hasKey(K key);

    boolean containsByteValue(byte value);

    boolean containsEntry(K key, byte value);

    byte get(Object key);

    byte putIfAbsent(K key, byte value);

    byte replace(K key, byte value);

    byte replaceValue(K key, byte value, byte otherValue);

    byte remove(Object key);

    void putAll(Map<? extends K, ? extends Byte> map);

    void putAllFrom(ObjectByteMap<? extends K> map);

    void clear();

    Set<K> keySet();

    Object[] toObjectArray();

    K[] toKeyArray(K[] array);

    ByteCollection entrySet();

    byte[] values();

    byte[] toByteArray(byte[] array);

    ObjectByteIterator<K> iterator();

    boolean containsAll(BytePredicate predicate);

    boolean removeKeysIf(ValuePredicate<? super K> predicate);

    boolean removeIfKey(ObjectBytePredicate<? super K> predicate);

    boolean removeIfValue(ObjectBytePredicate<? super K> predicate);

    void forEachEntry(Consumer2 consumer);
}
