package unnamed;

/**
 * Walks the entries of a BackingMap: advance() moves to the next entry, key() and value() read it,
 * remove() takes it out.
 */
public interface BackingIterator<K> {
    boolean hasNext();

    void advance();

    K key();

    double value();

    void remove();
}
