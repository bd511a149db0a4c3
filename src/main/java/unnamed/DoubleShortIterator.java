package unnamed;

/**
 * Walks the entries of a double-to-short map: advance() moves to the next entry, key() and
 * value() read it.
 */
public interface DoubleShortIterator {
    boolean hasNext();

    void advance();

    double key();

    short value();

    void remove();
}
