/*
 * Declares a list of primitive double values addressed by int index. It covers element access and
 * update, bulk copies to and from arrays, range edits, searches, reordering, and aggregates such
 * as sum, min, max and average. It extends DoubleCollection and redeclares several of its members
 * with Override. No behaviour is defined here, so every result and every bounds rule comes from
 * the implementing class.
 */
package unnamed;

import java.util.Random;

public interface DoubleList extends DoubleCollection {
    double get(int index);
    void setValue(int index, double value);

    @Override
    boolean add(double element);

    void push(double element);
    void addAllArray(double[] elements);
    void setFromArray(double[] elements, int offset, int length);

    void fillArray(int count, double[] initializer);

    double[] sliceArray(double[] indices, int from, int until);

    DoubleList minus(ByteIterable other);
    boolean removeAll2(ByteIterable other);
    DoubleList plus(ByteIterable elements);
    @Override
    boolean containsAll2(ByteIterable elements);

    double getOrDefault(int index, double defaultValue);

    @Override
    void clear();

    void fillRange(int fromIndex, int toIndex, double value);

    @Override
    boolean remove3(double element);

    int indexOf(double element);
    int lastIndexOf(double lastIndexOf);
    @Override
    boolean contains(double element);

    /**
     * Like fillRange, subList and toArrayRange, this takes a fromIndex and toIndex pair whose end
     * handling is left to the implementation.
     */
    void removeRange(int fromIndex, int toIndex);


    void compact();

    double[] toArrayRange(int fromIndex, int toIndex);
    void forEach(ByteDoubleProcedure action);

    int searchFrom(int searchFrom, double value);
    int indexOfFrom(int fromIndex, double value);

    int binarySearch(double element, int fromIndex, int toIndex);

    void swap(int indexA, int indexB);

    DoubleList subList(int fromIndex, int toIndex);

    @Override
    double[] transform(double[] operation);

    void shuffle(Random random);

    void sort();

    void move(int fromIndex, int toIndex);

    double sum();

    @Override
    double average();

    double max();
    double min();
    double[] copyInto(double[] destination, int destinationIndex, int sourceIndex, int length);

    double multiplyAt(int index, double c);
    int frequency(double value);
    void copyFrom(int index, double[] array, int from, int until);
    void readInto(int index, double[] array);
    void readRange(int index, double[] array, int from, int until);

    double valueAt(int index);

    @Override
    int size();

    @Override
    boolean isEmpty();

    @Override
    double[] toArray();
}
