package unnamed;

import java.util.Collection;

/**
 * A collection of long values; the value that stands for "no entry" is cardinality().
 */
public interface LongCollection2 {
    long cardinality();

    int size();

    boolean isEmpty();

    boolean containsValue(long value);

    LongIterator iterator();

    long[] toArray();

    long[] retainArray(long[] dest);

    boolean add(long value);

    boolean removeValue(long value);

    boolean containsAll(Collection<?> collection);

    boolean containsAllSet(LongCollection2 collection);

    boolean removeAllArray(long[] array);

    boolean addAll(Collection<? extends Long> collection);

    boolean addAllSet(LongCollection2 collection);

    boolean addAllArray(long[] array);

    boolean retainAll(Collection<?> collection);

    boolean removeAllSet(LongCollection2 collection);

    boolean containsAllArray(long[] array);

    boolean removeAll(Collection<?> collection);

    boolean retainAllSet(LongCollection2 collection);

    boolean retainAllArray(long[] array);

    void clear();

    boolean retainPredicate(KeyCollection procedure);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
