package unnamed;

/**
 * Walks the entries of a IntIntMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface IntIntIterator {
    boolean hasNext();

    void advance();

    int key();

    int value();

    void remove();
}
