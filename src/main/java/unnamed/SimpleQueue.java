package unnamed;

import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * An unbounded queue that operators fill from their signal callbacks and empty in their drain
 * loops; poll gives null when it is empty. Nulls are refused.
 */
public class SimpleQueue<T> implements BoundedQueue<T> {
    private final ConcurrentLinkedQueue<T> items = new ConcurrentLinkedQueue<>();

    @Override
    public boolean offer(T value) {
        return items.offer(Objects.requireNonNull(value, "Null is not a valid element"));
    }

    /** Offers both values, first then second, as two elements. */
    @Override
    public boolean offer(T first, T second) {
        return offer(first) && offer(second);
    }

    @Override
    public T poll() {
        return items.poll();
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
