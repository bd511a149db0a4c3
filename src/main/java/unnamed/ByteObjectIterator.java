package unnamed;

/**
 * Walks the entries of a ByteObjectMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface ByteObjectIterator<V> {
    boolean hasNext();

    void advance();

    byte key();

    V value();

    void remove();
}
