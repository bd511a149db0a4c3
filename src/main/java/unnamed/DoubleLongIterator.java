package unnamed;

/**
 * Walks the entries of a DoubleLongMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface DoubleLongIterator {
    boolean hasNext();

    void advance();

    double key();

    long value();

    void remove();
}
