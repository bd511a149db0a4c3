package unnamed;

import java.util.Collection;

/**
 * A collection of byte values. getByte() is the value that stands for "no entry".
 */
public interface ByteCollection {
    byte getByte();

    int size();

    boolean isEmpty();

    boolean contains(byte value);

    ByteIterator iterator();

    byte[] toArray();

    /** Copies the values into arr (a new array if arr is too small) and returns it. */
    byte[] fillArray(byte[] arr);

    boolean add2(byte value);

    boolean remove2(byte value);

    boolean containsAll(Collection<?> collection);

    boolean containsSource(ByteCollection other);

    boolean containsArray(byte[] arr);

    boolean addAll(Collection<? extends Byte> collection);

    boolean addAllFrom(ByteCollection other);

    boolean addArray(byte[] arr);

    boolean retainAll(Collection<?> collection);

    boolean retainArray(byte[] arr);

    boolean removeAll(Collection<?> collection);

    boolean removeSource(ByteCollection other);

    boolean removeAllFrom(ByteCollection other);

    boolean removeArray(byte[] arr);

    /** Runs pred on each value until it answers false; true if it never did. */
    boolean containsMatch(BytePredicate pred);

    void clear();
}
