package unnamed;

/**
 * Walks the entries of a ShortByteHashTable: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ShortByteTableIterator {
    boolean hasNext();

    void advance();

    short key();

    byte value();

    void remove();
}
