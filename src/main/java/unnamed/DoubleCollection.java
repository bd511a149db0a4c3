package unnamed;

/**
 * A collection of double values.
 */
public interface DoubleCollection {
    int size();

    boolean isEmpty();

    boolean contains(double element);

    boolean add(double element);

    boolean remove3(double element);

    boolean containsAll2(ByteIterable elements);

    boolean removeAll2(ByteIterable elements);

    double[] toArray();

    /** The values run through operation in place of a plain copy. */
    double[] transform(double[] operation);

    double average();

    void clear();
}
