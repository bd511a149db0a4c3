package unnamed;

/**
 * Walks the entries of a Long2ByteMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ValueIterator {
    boolean hasNext();

    void advance();

    long key();

    byte value();

    void remove();
}
