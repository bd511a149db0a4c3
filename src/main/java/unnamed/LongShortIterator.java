package unnamed;

/**
 * Walks the entries of a LongShortMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface LongShortIterator {
    boolean hasNext();

    void advance();

    long key();

    short value();

    void remove();
}
