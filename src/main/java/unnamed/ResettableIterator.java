package unnamed;

import java.util.Iterator;

/**
 * An iterator that can start over from its first element.
 */
public interface ResettableIterator<T> extends Iterator<T> {
    void reset();
}
