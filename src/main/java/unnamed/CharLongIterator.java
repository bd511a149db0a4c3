package unnamed;

/**
 * Walks the entries of a CharLongMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface CharLongIterator {
    boolean hasNext();

    void advance();

    char key();

    long value();

    void remove();
}
