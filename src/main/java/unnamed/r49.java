package unnamed;

import java.util.Collection;

/**
 * A set of long values (the form SynchronizedLongSet wraps): bulk operations against arrays and
 * other sets, membership, and iteration.
 */
public interface r49 {
    boolean C2(long[] array);

    boolean D2(long[] array);

    boolean E1(r49 other);

    boolean G1(r49 other);

    long[] M0(long[] array);

    boolean W0(c69 procedure);

    /** The value that stands for "no entry". */
    long a();

    boolean add(long value);

    boolean addAll(Collection<? extends Long> values);

    void clear();

    boolean containsAll(Collection<?> values);

    boolean f1(long value);

    boolean h2(long[] array);

    boolean isEmpty();

    n59 iterator();

    boolean j(long value);

    boolean q2(long[] array);

    boolean removeAll(Collection<?> values);

    boolean retainAll(Collection<?> values);

    int size();

    boolean t1(r49 other);

    long[] toArray();

    boolean v1(r49 other);
}
