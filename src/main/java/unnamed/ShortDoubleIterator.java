package unnamed;

/**
 * Walks the entries of a ShortDoubleMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortDoubleIterator {
    boolean hasNext();

    void advance();

    short key();

    double value();

    void remove();
}
