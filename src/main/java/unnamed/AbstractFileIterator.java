package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator whose next element is {@link #current}; when it is taken, {@link #advance()} looks for
 * the following one and sets it there.
 */
abstract class AbstractFileIterator implements Iterator {

    protected Object current;

    /** Sets {@link #current} to the next element; false when there is none. */
    protected abstract boolean advance();

    @Override
    public boolean hasNext() {
        return current != null || advance();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object element = current;
        current = null;
        return element;
    }
}
