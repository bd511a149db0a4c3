package unnamed;

/**
 * Walks the entries of an {@link Object2LongMap}: advance() moves to the next entry, key() and
 * value() read it, setValue(v) replaces its value and returns the old one, remove() takes it out.
 */
public interface Object2LongIterator<K> {
    boolean hasNext();

    void advance();

    K key();

    long value();

    long setValue(long value);

    void remove();
}
