package unnamed;

/**
 * Walks the entries of a FloatObjectMap: advance() moves to the next entry, key() and value() read it,
 * setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface FloatObjectIterator<V> {
    boolean hasNext();

    void advance();

    float key();

    V value();

    V setValue(V value);

    void remove();
}
