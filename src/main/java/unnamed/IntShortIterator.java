package unnamed;

/**
 * Walks the entries of a IntShortMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface IntShortIterator {
    boolean hasNext();

    void advance();

    int key();

    short value();

    void remove();
}
