package unnamed;

/**
 * Walks the entries of a ByteShortMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ByteShortIterator {
    boolean hasNext();

    void advance();

    byte key();

    short value();

    void remove();
}
