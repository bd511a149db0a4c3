package unnamed;

/**
 * Walks the entries of a DoubleIntMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface DoubleIntIterator {
    boolean hasNext();

    void advance();

    double key();

    int value();

    void remove();
}
