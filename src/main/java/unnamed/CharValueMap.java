/*
 * Declares a map from primitive char keys to object values. It offers Map-style get, put, remove
 * and containsKey, bulk filtering through predicate and consumer callbacks, exports of keys and
 * values as arrays, and a keySet view. getNoEntryKey exposes the char the implementation reports
 * in place of a missing key. equals and hashCode are redeclared so implementations give them map
 * semantics.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;

public interface CharValueMap<V> {
    void putAllEntries(CharValueConsumer<V, V> charValueConsumer);

    boolean containsKey(char key);

    boolean retainAllEntries(CharPredicate2<? super V> charPredicate);

    V replaceValue(char key, V value);

    boolean removeAllEntries(CharPredicate2<? super V> charPredicate);

    char[] toArrayOf(char[] array);

    void copyFrom(CharValueMap<? extends V> charValueMap);

    char[] toCharArray();

    Collection<V> valueCollection();

    void clear();

    boolean containsValue(Object value);

    char getNoEntryKey();

    @Override
    boolean equals(Object other);

    V get(char key);

    V put(char key, V value);

    @Override
    int hashCode();

    boolean isEmpty();

    CharValueIterator<V> iterator();

    CharSet keySet();

    boolean retainValues(ValuePredicate<? super V> predicate);

    V remove(char key);

    void putAll(Map<? extends Character, ? extends V> map);

    int size();

    Object[] values();

    V[] toTypedValues(V[] other);

    boolean forEachEntry(CharDoubleFilter charDoubleFilter);
}
