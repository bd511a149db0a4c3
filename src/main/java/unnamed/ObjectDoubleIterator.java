package unnamed;

/**
 * Walks the entries of an ObjectDoubleMap: advance() moves to the next entry, key() and value()
 * read it, remove() takes it out.
 */
public interface ObjectDoubleIterator<K> {
    boolean hasNext();

    void advance();

    K key();

    double value();

    void remove();
}
