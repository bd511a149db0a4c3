package unnamed;

/**
 * Walks the values of a byte collection; remove() takes out the value next() returned last.
 */
public interface ByteIterator {
    boolean hasNext();

    byte next();

    void remove();
}
