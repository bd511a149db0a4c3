package unnamed;

/**
 * Walks the entries of a DoubleByteMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface DoubleByteIterator {
    boolean hasNext();

    void advance();

    double key();

    byte value();

    void remove();
}
