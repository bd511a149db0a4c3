package unnamed;

/**
 * Walks the entries of a PrimitiveDoubleMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface PrimitiveDoubleIterator<V> {
    boolean hasNext();

    void advance();

    double key();

    V value();

    void remove();
}
