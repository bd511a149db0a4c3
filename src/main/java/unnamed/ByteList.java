package unnamed;

import java.util.Random;

/**
 * An ordered, indexed collection of byte values.
 */
public interface ByteList extends ByteCollection {
    byte get(int index);

    byte set(int index, byte value);

    void set(int index, byte[] values, int offset, int length);

    void setArray(int index, byte[] values);

    byte replaceAt(int index, byte value);

    void add(byte[] values);

    void addRange(byte[] values, int offset, int length);

    void insertAt(int index, byte value);

    void insertArray(int index, byte[] values);

    void insertArrayRange(int index, byte[] values, int offset, int length);

    byte removeAt(int index);

    void removeRange(int offset, int length);

    void transformValues(ByteFunction function);

    void reverseRange(int from, int to);

    void shuffle(Random random);

    ByteList subList(int from, int to);

    byte[] toArray(int offset, int length);

    byte[] copyInto(byte[] dest, int offset, int length);

    byte[] copyRangeInto(byte[] dest, int srcPos, int destPos, int length);

    boolean forEachByte(BytePredicate predicate);

    void sort();

    void sortRange(int from, int to);

    void fill(byte value);

    void fillRange(int from, int to, byte value);

    /** Binary search for value between from and to of a sorted list. */
    int searchRange(byte value, int from, int to);

    int indexOf(byte value);

    int indexOfFrom(int offset, byte value);

    int lastIndexOf(byte value);

    int lastIndexOfFrom(int offset, byte value);

    ByteList filter(BytePredicate predicate);

    ByteList filterOut(BytePredicate predicate);

    int countOf(byte value);

    byte max();

    byte min();

    byte sum();

    void trimToSize();
}
